/*
 * Starts the application under Robolectric and checks that the application's start initialised
 * both push clients. It then launches the activity the manifest marks as launcher, followed by
 * NativeUserActivity, and prints each screen. show prints the class name and title and then calls
 * dump. dump walks the content view depth-first, printing each view's class, plus the text and any
 * hint of TextViews, indented two more spaces per level.
 */
package com.talvato.goodscity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: the application, the manifest's launcher activity and NativeUserActivity, printing what each shows. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startsBothScreens() {
        val app = RuntimeEnvironment.getApplication()
        // Both clients here report true only after init was given a non-null Context, so the
        // application's start must have called both.
        assertTrue(HonorPushClient.getInstance().isInitialized && HeytapPushManager.isInitialized())
        // The launch intent is resolved from the manifest; its component is then checked to be
        // MainActivity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        assertEquals(MainActivity::class.java.name, launcher.component!!.className)
        show(main)
        val user = Robolectric.buildActivity(NativeUserActivity::class.java, Intent(app, NativeUserActivity::class.java)).setup().get()
        // Idling the main looper runs work the activity posted to the main thread before the
        // button label is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("保存用户", user.findViewById<TextView>(R.id.loginButton).text.toString())
        show(user)
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}: ${activity.title}")
        dump(activity.window.decorView.findViewById(android.R.id.content), "  ")
    }

    private fun dump(view: View, indent: String) {
        // The hint is appended only when one is set; views that are not TextViews print just their
        // class name.
        val text = (view as? TextView)?.let { " \"${it.text}\"" + if (it.hint != null) " hint \"${it.hint}\"" else "" } ?: ""
        println("$indent${view.javaClass.simpleName}$text")
        // Only ViewGroups are descended into; each child is printed at one deeper indent.
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
