/*
 * Drives NativeUserActivity's buttons and reads its status and user-info text views, with the Dart
 * side of the activity's engine answering NativeUserMiddleware over the method channel. Each test
 * gets a new activity from the field initialisers. click performs a click and then settle, which
 * alternates idling the main looper with short sleeps, so coroutine work and main-thread channel
 * deliveries can finish. Tests cover a save, get and update round trip, the prompts shown without
 * input or without a saved user, and the handling of Dart's save notice before and after the
 * activity is destroyed.
 */
package com.talvato.goodscity

import android.os.Looper
import app.platform.Reply
import app.user.UserProto
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Base64
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** NativeUserActivity's buttons through NativeUserMiddleware and the Dart side of its engine. */
@RunWith(RobolectricTestRunner::class)
class NativeUserActivityTest {
    private val controller = Robolectric.buildActivity(NativeUserActivity::class.java).setup()
    private val activity = controller.get()
    private val status get() = activity.findViewById<TextView>(R.id.statusTextView).text.toString()
    private val info get() = activity.findViewById<TextView>(R.id.userInfoTextView).text.toString()

    private fun click(id: Int) {
        activity.findViewById<Button>(id).performClick()
        settle()
    }

    /** Lets the middleware's coroutines and the channel's main-thread deliveries run. */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }

    @Test
    fun savesGetsAndUpdatesUser() {
        activity.findViewById<EditText>(R.id.nameEditText).setText("张三")
        activity.findViewById<EditText>(R.id.emailEditText).setText("zhang@example.com")
        click(R.id.loginButton)
        assertEquals("保存成功！", status)
        // The saved user's id and creation time are taken from the info text, to be compared after
        // the later get and update.
        val id = Regex("ID: (.+)").find(info)!!.groupValues[1]
        val created = Regex("创建时间: (.+)").find(info)!!.groupValues[1]
        assertTrue(info.startsWith("保存的用户信息:") && id.isNotBlank() && info.contains("姓名: 张三"))
        // A successful save clears the name field.
        assertEquals("", activity.findViewById<EditText>(R.id.nameEditText).text.toString())

        click(R.id.getUserButton)
        assertTrue(info.startsWith("用户信息:") && info.contains("ID: $id") && info.contains("邮箱: zhang@example.com"))

        // The summary button sends an update; the info text then shows the new name under the same
        // id.
        click(R.id.getSummaryButton)
        assertTrue(info.startsWith("更新成功:") && info.contains("ID: $id") && info.contains("姓名: 新名字"))
        click(R.id.getUserButton)
        assertTrue(info.contains("姓名: 新名字") && info.contains("邮箱: new@example.com"))
        // The update keeps the creation time captured at save, and that line ends the info text.
        assertTrue(info.endsWith("创建时间: $created"))  // an update keeps the creation time
    }

    @Test
    fun asksForInputAndForASaveFirst() {
        // With both fields empty, nothing is saved, so the get and summary buttons that follow
        // both prompt for a save first.
        click(R.id.loginButton)
        assertEquals("请输入姓名和邮箱", ShadowToast.getTextOfLatestToast())
        click(R.id.getUserButton)
        assertEquals("请先保存一个用户", ShadowToast.getTextOfLatestToast())
        // Clearing the toasts means the next assertion cannot pass on the toast left by the get
        // button.
        ShadowToast.reset()
        click(R.id.getSummaryButton)
        assertEquals("请先保存一个用户", ShadowToast.getTextOfLatestToast())
        click(R.id.logoutButton)
        assertEquals("显示所有用户功能待实现", info)
    }

    @Test
    fun dartsSaveNoticeIsAnsweredOnTheMainThreadUntilTheScreenCloses() {
        // The engine is looked up in the cache under the activity's ENGINE_ID.
        val engine = FlutterEngineCache.getInstance().get(NativeUserActivity.ENGINE_ID)!!
        val user = UserProto.Contact2.newBuilder().setId("u1").build()
        // This mimics the call Dart sends after a save: a Contact2 with id u1, serialised and
        // Base64-encoded under userData.
        val notice = MethodCall("flutter_onUserSavedWithId", mapOf("userData" to Base64.getEncoder().encodeToString(user.toByteArray())))
        var onMain: Boolean? = null
        // invokeAndroid delivers the call as if from Dart; success records whether the Android
        // handler answered on the main thread.
        engine.dartExecutor.invokeAndroid(NativeUserActivity.CHANNEL_NAME, notice, object : MethodChannel.Result {
            override fun success(result: Any?) { onMain = Looper.myLooper() == Looper.getMainLooper() }
            override fun error(code: String?, message: String?, details: Any?) {}
            override fun notImplemented() {}
        })
        settle()
        assertEquals(true, onMain)

        controller.pause().stop().destroy()
        // Reply collects the outcome, and idling the looper lets the delivery complete before
        // error is read.
        val reply = Reply()
        engine.dartExecutor.invokeAndroid(NativeUserActivity.CHANNEL_NAME, notice, reply)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("notImplemented", reply.error)  // the engine is destroyed with the screen
    }
}
