/*
 * Checks that NonNullPredicate, used as a list filter, drops nulls and writes one debug-level log
 * under the Diagnostics tag for each element it is given.
 */
package app.filters

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NonNullPredicateTest {
    @Test
    fun filtersNullsLoggingEachCall() {
        // Three elements are tested, including the null, so three log entries are expected.
        assertEquals(listOf(1, 2), listOf(1, null, 2).filter(NonNullPredicate))
        val logs = ShadowLog.getLogsForTag("Diagnostics")
        assertEquals(3, logs.size)
        assertEquals(Log.DEBUG, logs[0].type)
    }
}
