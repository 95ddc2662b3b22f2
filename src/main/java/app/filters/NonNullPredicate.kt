package app.filters

import app.diagnostics.Diagnostics

object NonNullPredicate: (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean {
        // Logs on every call, whether or not the value is null.
        Diagnostics.log(3, "R")
        // Only null yields false.
        return value != null
    }
}
