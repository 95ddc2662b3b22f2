/*
 * Drives MainActivity's platform channel from the Dart side, as Flutter would, and checks each
 * reply: the channel name from manifest metadata, signing fingerprints, styled and plain toasts,
 * and removing the splash overlay. Every call goes through the call helper, which idles the main
 * looper and waits for the reply, so results can be asserted right after the call. Some tests
 * pause or destroy the activity to show how replies change when MainActivity is not in front or
 * its engine is gone.
 */
package app.platform

import android.content.pm.Signature
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import com.talvato.goodscity.MainActivity
import com.talvato.goodscity.MainActivity.PLATFORM_CHANNEL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** PlatformChannelHandler's methods, called from the Dart side of a started MainActivity. */
@RunWith(RobolectricTestRunner::class)
class PlatformChannelHandlerTest {
    /**
     * setup() runs create, start and resume, so each test begins with the engine attached and
     * MainActivity in front unless the test pauses it.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val main = controller.get()
    private fun call(method: String, args: Any? = null) = main.call(PLATFORM_CHANNEL, method, args)

    @Test
    fun channelFromManifestAndEmptyDeviceId() {
        assertEquals("official", call("getChannel").value)
        assertEquals("", call("getDeviceId").value)
        assertEquals("notImplemented", call("getImei").error)
        val app = RuntimeEnvironment.getApplication()
        // With the application metadata cleared, getChannel answers an empty string rather than an
        // error.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = null
        assertEquals("", call("getChannel").value)
        controller.pause().stop().destroy()  // the screen's engine goes with it
        // With the engine gone, nothing handles the method, so the reply is notImplemented.
        assertEquals("notImplemented", call("getChannel").error)
    }

    @Test
    fun signingFingerprintsOfFirstSigner() {
        // Two signers are set, and the fingerprints checked below are those of the first one.
        signWith(Signature("cafebabe"), Signature("00"))
        val sha1 = call("getSigningSha1").value as String
        val sha256 = call("getSigningSha256").value as String
        // The lengths follow from colon-separated hex pairs: SHA-1's 20 bytes give 40 digits plus
        // 19 colons = 59, and SHA-256's 32 bytes give 64 digits plus 31 colons = 95.
        assertEquals(59, sha1.length)
        assertEquals("14:65:da:d1:26:d3:2b:f7:aa:5d:3b:95:a5:c7:c3:31:cd:ff:34:df", sha1)
        assertEquals(95, sha256.length)
        assertEquals("65ab12a8ff3263fbc257e5ddf0aa563c64573d0bab1f1115b9b107834cfa6971", sha256.replace(":", ""))
        // With no signers, each call replies with its own error code instead of a value.
        signWith()
        assertEquals("get_sha1_error", call("getSigningSha1").error)
        assertEquals("get_sha256_error", call("getSigningSha256").error)
    }

    @Test
    fun styledToastRepeatsEvery1750msToCoverDuration() {
        // "Bottom" maps to bottom gravity centred horizontally. The later call passes no position,
        // and that toast goes to the top.
        val reply = call("showToast", mapOf("message" to "saved", "durationMs" to 5000, "position" to "Bottom"))
        assertNull(reply.error)
        val toast = ShadowToast.getLatestToast()
        assertEquals("saved", (toast.view as TextView).text.toString())
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, toast.gravity)
        val looper = shadowOf(Looper.getMainLooper())
        // The 5000 ms toast is shown once right away and once more 1750 ms later. After 1749 ms
        // there is still one show, the next 1 ms adds the second, and ten more seconds add
        // nothing.
        assertEquals(1, ShadowToast.shownToastCount())
        looper.idleFor(Duration.ofMillis(1749))
        assertEquals(1, ShadowToast.shownToastCount())
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(2, ShadowToast.shownToastCount())
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(2, ShadowToast.shownToastCount())
        // A 500 ms toast is shown once, so only one more show is counted.
        call("showToast", mapOf("message" to "short", "durationMs" to 500))
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals(Gravity.TOP or Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().gravity)
    }

    @Test
    fun plainToastWhenMainActivityNotInFrontAndNothingWithoutMessage() {
        // With MainActivity paused, showToast falls back to a plain toast that has the text but no
        // custom view.
        controller.pause()
        assertNull(call("showToast", mapOf("message" to "hello", "durationMs" to 5000)).error)
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowToast.getLatestToast().view)
        // A non-map argument and a non-string message both reply without error but show nothing,
        // so the count stays at one even after the looper runs.
        assertNull(call("showToast", "hello").error)
        assertNull(call("showToast", mapOf("message" to 7)).error)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun removeSplashOverlayOnlyWithMainActivityInFront() {
        // With MainActivity not in front, the call fails with no_activity instead of removing
        // anything.
        controller.pause()
        assertEquals("no_activity", call("removeSplashOverlay").error)
        controller.resume()
        val reply = call("removeSplashOverlay")
        assertNull(reply.error)
        // The overlay is removed through the main looper, so the looper is idled before
        // isSplashShown is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.isSplashShown)
    }
}
