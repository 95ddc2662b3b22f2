package app.diagnostics

import android.util.Log

object Diagnostics {
    /** Writes the message to Android's log at the given priority (Log.DEBUG, Log.INFO...). */
    fun log(priority: Int, message: String) {
        Log.println(priority, "Diagnostics", message)
    }
}
