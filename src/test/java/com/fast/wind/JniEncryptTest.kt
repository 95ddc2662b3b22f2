/*
 * Checks that the native JniEncrypt library loads under Robolectric and that for each sample text,
 * encrypt returns something different that decrypt turns back into the original.
 */
package com.fast.wind

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The native encrypt library loads under Robolectric and its cipher round-trips text. */
@RunWith(RobolectricTestRunner::class)
class JniEncryptTest {
    @Test
    fun loadsAndRoundTrips() {
        assertTrue(JniEncrypt.isLoaded())
        // The second sample holds non-ASCII characters, so the round trip also covers multi-byte
        // UTF-8 text.
        for (text in listOf("order=42&sku=A1", "商品城 ✓ Größe")) {
            val sealed = JniEncrypt.encrypt(text)
            assertNotEquals(text, sealed)
            assertEquals(text, JniEncrypt.decrypt(sealed))
        }
    }
}
