/*
 * Stateless function object that logs at debug level on each call and returns true only for a
 * non-null argument.
 */
package app.filters

import android.util.Log
import app.diagnostics.Diagnostics

object NonNullPredicate: (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean {
        Diagnostics.log(Log.DEBUG, "R")
        return value != null
    }
}
