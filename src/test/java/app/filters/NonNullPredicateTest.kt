package app.filters

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NonNullPredicateTest {
    @Test
    fun filtersNulls() {
        assertEquals(listOf(1, 2), listOf(1, null, 2).filter(NonNullPredicate))
    }
}
