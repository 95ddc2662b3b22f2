/*
 * Checks ai.a and ai.b, which each take a v_2 built from a type code and return an s_2 or null.
 * check builds a v_2 per code and requires, for each known code, a handler of the listed class
 * holding that same v_2 instance; every code in the unknown list must give null. shared lists the
 * codes that both functions map to the same classes, and each test adds the codes only that
 * function knows.
 */
package com.vivo.push.h

import com.vivo.push.s_2
import com.vivo.push.v_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** ai.a and ai.b: each known type code gives its handler on the same message, others null. */
class AiTest {
    private val shared = mapOf(1 to ac_2::class, 2 to l_2::class, 3 to t_2::class, 4 to u_2::class,
        5 to x_2::class, 6 to z_2::class, 7 to r_2::class, 8 to p_2::class, 9 to k_2::class,
        10 to h_2::class, 11 to af_2::class, 20 to ah_2::class)

    private fun check(map: (v_2) -> s_2?, known: Map<Int, Any>, unknown: List<Int>) {
        for ((code, cls) in known) {
            val msg = v_2(code)
            val handler = map(msg)!!
            assertEquals("code $code", cls, handler::class)
            assertSame(msg, handler.message)
        }
        for (code in unknown) assertNull("code $code", map(v_2(code)))
    }

    @Test
    fun aMapsItsCodes() {
        // For a, code 0 and 2000 through 2015, except 2006 and 2007, all give aj; 2006, 2007, 12,
        // 100 and 101 each have their own class.
        val own = (listOf(0) + (2000..2015).filter { it != 2006 && it != 2007 }).associateWith { aj::class } +
            mapOf(12 to j_2::class, 2006 to a_2::class, 2007 to ak_2::class, 100 to b_2::class, 101 to c_2::class)
        // 2016 and 2023 are among a's unknown codes, although b maps them.
        check(ai::a, shared + own, listOf(-1, 13, 19, 21, 99, 102, 1999, 2016, 2023))
    }

    @Test
    fun bMapsItsCodes() {
        // b adds only 2016 and 2023 to the shared codes, so every code that a alone maps, and
        // 2017, must give null here.
        check(ai::b, shared + mapOf(2016 to o_2::class, 2023 to y_2::class),
            listOf(-1, 0, 12, 13, 100, 101) + (2000..2015) + 2017)
    }
}
