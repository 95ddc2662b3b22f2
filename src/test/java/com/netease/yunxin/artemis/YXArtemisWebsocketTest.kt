/*
 * Runs the YXArtemisWebsocket probe task through start against LocalWss endpoints and captures the
 * JSON report it POSTs to a local MockWebServer. run builds the task with the given extra, which
 * holds hostname and port. It then requires that the finish callback received this same task
 * before start returned, so the whole probe runs on the calling thread, and returns the parsed
 * report body. Tests cover a reachable endpoint, a port with nothing listening, and an extra
 * missing hostname or port.
 */
package com.netease.yunxin.artemis

import com.netease.yunxin.artemis.Artemis.BaseArtemisTask
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisWebsocket
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.LocalWss

/** The probe task run as its scheduler would, against local wss endpoints and a local report server. */
class YXArtemisWebsocketTest {
    /**
     * A single report server, started at construction, serves every run of a test and is shut down
     * in stop.
     */
    private val reports = MockWebServer().apply { start() }

    @After
    fun stop() = reports.shutdown()

    /** Builds and starts a task; returns the report JSON the report server received. */
    private fun run(extra: JSONObject): JSONObject {
        // One empty response is queued per run, so each report POST gets an answer.
        reports.enqueue(MockResponse())
        var finished: BaseArtemisTask? = null
        // The last argument is the URL the report is posted to; the trailing lambda records which
        // task finished.
        val task = YXArtemisWebsocket("websocket", "goodscity", "session-1", 30, extra, "app", "task-1", 1, "",
            null, reports.url("/report").toString()) { finished = it }
        task.start()
        assertSame(task, finished)
        // takeRequest waits up to 5 s and gives null if no report came, which !! turns into a test
        // failure.
        val request = reports.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST /report", "${request.method} ${request.path}")
        return JSONObject(request.body.readUtf8()).also { println(it.toString(2)) }
    }

    @Test
    fun reachableEndpointReportsSuccess() {
        // Two rounds, each on a new server and port, must each give the same success report.
        repeat(2) {
            val wss = LocalWss.server()
            wss.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    // The server echoes the probe's own close code, completing the closing
                    // handshake.
                    webSocket.close(code, null) // answers the probe's close
                }
            }))
            val report = run(JSONObject().put("hostname", "localhost").put("port", wss.port))
            assertEquals("connect success!", report.getString("resultInfo"))
            val result = report.getJSONObject("result")
            assertEquals(0, result.getInt("code"))
            assertEquals("localhost", result.getString("hostname"))
            // The port is reported as a string, although the extra holds it as an int.
            assertEquals(wss.port.toString(), result.getString("port"))
            assertEquals("wss://localhost:${wss.port}/websocket", result.getString("url"))
            assertTrue(result.getLong("cost_time") >= 0)
            // On success message is empty; on failure it holds the event log, one event per line.
            assertEquals("", result.getString("message"))
            assertEquals("/websocket", wss.takeRequest(5, TimeUnit.SECONDS)!!.path)
            wss.shutdown()
        }
    }

    @Test
    fun nothingListeningReportsFailureWithEventLog() {
        // The port is free and the socket is closed once use returns, so the task's connection
        // fails.
        val port = ServerSocket(0).use { it.localPort }
        val report = run(JSONObject().put("hostname", "localhost").put("port", port))
        assertEquals("task_failed", report.getString("resultInfo"))
        val result = report.getJSONObject("result")
        // -108 is the result code the task reports for this failed connection.
        assertEquals(-108, result.getInt("code"))
        assertEquals("wss://localhost:$port/websocket", result.getString("url"))
        val log = result.getString("message").lines()
        assertTrue(log[0].startsWith("newWebSocket "))
        assertTrue(log[1].startsWith("notifyResult onFailure: wss://localhost:$port/websocket"))
    }

    @Test
    fun missingHostnameOrPortTriesNoConnection() {
        val wss = LocalWss.server()
        // Each extra lacks one of hostname and port.
        for (extra in listOf(JSONObject().put("port", wss.port), JSONObject().put("hostname", "localhost"))) {
            val report = run(extra)
            assertEquals("task_failed", report.getString("resultInfo"))
            val result = report.getJSONObject("result")
            assertNotEquals(0, result.getInt("code"))
            // With no URL to build, the report gives "nullUrl" as its url.
            assertEquals("nullUrl", result.getString("url"))
        }
        // The server got no request in either run, so neither task tried to connect.
        assertEquals(0, wss.requestCount)
        wss.shutdown()
    }
}
