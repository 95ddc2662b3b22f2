package app.platform

import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import com.talvato.goodscity.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The reply the Dart side gets: a value, an error code, or "notImplemented". */
class Reply : MethodChannel.Result {
    val done = CountDownLatch(1)
    var value: Any? = null
    var error: String? = null
    override fun success(result: Any?) { value = result; done.countDown() }
    override fun error(code: String?, message: String?, details: Any?) { error = code; done.countDown() }
    override fun notImplemented() { error = "notImplemented"; done.countDown() }
}

/** Calls [method] on [channel] from the Dart side of the activity's engine and waits for the reply. */
fun MainActivity.call(channel: String, method: String, args: Any? = null): Reply {
    val reply = Reply()
    flutterEngine.dartExecutor.invokeAndroid(channel, MethodCall(method, args), reply)
    shadowOf(Looper.getMainLooper()).idle()
    check(reply.done.await(20, TimeUnit.SECONDS)) { "$method: no reply" }
    return reply
}

/** Gives the app's package these signers, as the device's package manager would report them. */
fun signWith(vararg signers: Signature) {
    val app = RuntimeEnvironment.getApplication()
    val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
    info.signatures = arrayOf(*signers)
    info.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(*signers)) }
}
