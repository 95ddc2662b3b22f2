/*
 * Drives the WebSocketLinkCache singleton with LBS responses passed through
 * HighAvailableLBSService, then checks the current link, the response stored in shared
 * preferences, and how connect failures and successes move the current link. lbs builds a response
 * whose common.weblink array lists host:port strings, and answer delivers it with an HTTP code.
 * Before each test SdkCore is set up with app key "key1" and the singleton is dropped, so each
 * test's first use builds the cache again from preferences.
 */
package com.netease.nimlib.push.websocket

import com.netease.nim.highavailable.HighAvailableLBSService
import com.netease.nimlib.SdkCore
import com.netease.nimlib.biz.BizConfig
import com.netease.nimlib.net.common.ConnectionConfig
import com.netease.nimlib.push.net.lbs.LinkAddress
import com.netease.nimlib.sdk.SDKOptions
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** WebSocketLinkCache fed by LBS responses through the LBS service. */
@RunWith(RobolectricTestRunner::class)
class WebSocketLinkCacheTest {
    /**
     * This is the preference key under which the cache keeps the last accepted response; it ends
     * with the app key given to SdkCore.setup.
     */
    private val key = "CachedLbsResponse_key1"
    private val prefs get() = BizConfig.getSharedPreferences()
    private val cache get() = WebSocketLinkCache.getInstance()
    private val current get() = cache.currentLink?.toString()

    /** The LBS service answering the cache (made first, so it has registered its callback). */
    private fun answer(code: Int, body: String) = cache.let { HighAvailableLBSService.onLbsResponse(code, body) }

    private fun lbs(vararg links: String) =
        JSONObject().put("common", JSONObject().put("weblink", JSONArray(links.toList()))).toString()

    @Before
    fun setUp() {
        // This supplies the app key that the stored-response key ends with, and the options whose
        // config object the links share (see seedsFromStoredResponse).
        SdkCore.setup(RuntimeEnvironment.getApplication(), "key1", SDKOptions(ConnectionConfig()))
        newStart()
    }

    /** Drops the singleton as a new process start does; the class has no other way to. */
    private fun newStart() =
        WebSocketLinkCache::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @Test
    fun seedsFromStoredResponse() {
        // commit writes the value synchronously, so the cache built on the next line reads it.
        prefs.edit().putString(key, lbs("h1:1001", "h2:1002")).commit()
        val link = cache.currentLink
        assertEquals("h1:1001", link.toString())
        // assertSame shows that the link holds the SDK's own config instance, not a copy.
        assertSame(SdkCore.getOptions().config, link.config)
    }

    @Test
    fun lbs200ReplacesStoresAndRestarts() {
        prefs.edit().putString(key, lbs("o1:1", "o2:2")).commit()
        // When the seeded current link o1:1 fails, o2:2 becomes current; a later 200 response
        // resets the cache to its own first link and stores the body under key.
        cache.onConnectFailed(LinkAddress("o1:1"))
        assertEquals("o2:2", current)
        answer(200, lbs("h1:1001", "h2:1002"))
        assertEquals("h1:1001", current)
        assertEquals(lbs("h1:1001", "h2:1002"), prefs.getString(key, null))
    }

    @Test
    fun failureOfCurrentLinkMovesOn() {
        answer(200, lbs("h1:1001", "h2:1002"))
        // Links advance in list order and wrap, so after h2:1002 fails the cache is back at
        // h1:1001.
        cache.onConnectFailed(LinkAddress("h1", 1001))
        assertEquals("h2:1002", current)
        cache.onConnectFailed(LinkAddress("h2", 1002))
        assertEquals("h1:1001", current)
    }

    @Test
    fun failureOfAnotherLinkMovesNothing() {
        answer(200, lbs("h1:1001", "h2:1002"))
        cache.onConnectFailed(LinkAddress("h2", 1002))
        // A failure moves the link only when host and port both match the current one: h2:1002 is
        // not current, and h1:1002 differs from h1:1001 by port.
        cache.onConnectFailed(LinkAddress("h1", 1002))
        assertEquals("h1:1001", current)
    }

    @Test
    fun repeatedSuccessKeepsFirstTime() {
        // Three successes for the same link, 5 ms apart, so the logged times differ.
        repeat(3) { cache.onConnectSucceeded("h1", 1001); Thread.sleep(5) }
        // Picks out the log lines of the cache's tag that end in "first -> latest" millisecond
        // pairs.
        val times = ShadowLog.getLogsForTag("WebSocketLinkCache").mapNotNull {
            Regex("(\\d+) -> (\\d+)$").find(it.msg)?.groupValues?.let { g -> g[1].toLong() to g[2].toLong() }
        }
        // Three calls produce two such lines, because the first success logs no pair; both lines
        // keep the first time while the second number grows.
        assertEquals(2, times.size)
        assertEquals(times[0].first, times[1].first)
        assertTrue(times[0].first < times[0].second && times[0].second < times[1].second)
    }

    @Test
    fun otherResponsesChangeNothing() {
        answer(200, lbs("h1:1001", "h2:1002"))
        cache.onConnectFailed(LinkAddress("h1", 1001))
        // A non-200 code, a body without common, common without weblink, and a list with an entry
        // lacking a port are each rejected as a whole, so the current link and the stored body
        // stay as they were.
        answer(500, lbs("x:1"))
        answer(200, "{}")
        answer(200, "{\"common\":{}}")
        answer(200, lbs("x:1", "bad"))
        assertEquals("h2:1002", current)
        assertEquals(lbs("h1:1001", "h2:1002"), prefs.getString(key, null))
    }

    @Test
    fun newInstanceFindsStoredLinks() {
        answer(200, lbs("h1:1001", "h2:1002"))
        // The next instance reads the links stored by the earlier 200 response and starts again
        // from the first one.
        newStart()
        assertEquals("h1:1001", current)
    }
}
