/*
 * Tests a_2's two stores: values kept in SharedPreferences and keys kept in a JSON file. Both
 * return the plain text on read but hold something else at rest. An empty name or key, or a null
 * context, makes a write do nothing and a read return null. A stored value that does not decrypt,
 * and a file that is not JSON, both read as null.
 */
package com.alipay.apmobilesecuritysdk.f

import android.content.Context
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files

/** a_2's preference and file stores: round trips, ciphertext at rest, and the null/no-op cases. */
@RunWith(RobolectricTestRunner::class)
class A2StorageTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * Each test instance gets its own temporary folder, so file tests never see one another's
     * files.
     */
    private val dir = Files.createTempDirectory("a2").toFile()

    @Test
    fun prefsRoundTrip() {
        a_2.a(ctx, "sec", "token", "s3cret")
        assertEquals("s3cret", a_2.a(ctx, "sec", "token"))
        val stored = ctx.getSharedPreferences("sec", Context.MODE_PRIVATE).getString("token", null)!!
        // The raw stored value is non-empty and does not contain the plain text.
        assertTrue(stored.isNotEmpty() && !stored.contains("s3cret"))
    }

    @Test
    fun fileRoundTripKeepsOtherKeys() {
        // The sub folder does not exist yet, so the write has to create it.
        val path = File(dir, "sub/store.json").path
        a_2.a(path, "a", "one")
        a_2.a(path, "b", "two")
        assertEquals("one", a_2.a(path, "a"))
        assertEquals("two", a_2.a(path, "b"))
        // The raw JSON value under a is not the plain text.
        assertNotEquals("one", JSONObject(File(path).readText()).getString("a"))
    }

    @Test
    fun emptyMissingAndBrokenCases() {
        // An empty name, an empty key and a null context are each ignored on write, which the null
        // read of sec/k below confirms.
        a_2.a(ctx, "", "k", "v")
        a_2.a(ctx, "sec", "", "v")
        a_2.a(null, "sec", "k", "v")
        assertNull(a_2.a(ctx, "sec", "k"))
        assertNull(a_2.a(null as Context?, "sec", "k"))
        assertNull(a_2.a(ctx, "", "k"))
        // a stored value the cipher did not make reads as null
        ctx.getSharedPreferences("sec", Context.MODE_PRIVATE).edit().putString("k", "plain").commit()
        assertNull(a_2.a(ctx, "sec", "k"))

        val file = File(dir, "f.json")
        // An empty key writes nothing, so the file is never created.
        a_2.a(file.path, "", "v")
        assertTrue(!file.exists())
        assertNull(a_2.a(file.path, "k"))
        a_2.a(file.path, "k", "v")
        assertNull(a_2.a(file.path, "missing"))
        file.writeText("{not json")
        // Unparsable file content reads as null instead of throwing.
        assertNull(a_2.a(file.path, "k"))
        a_2.a(file.path, "k2", "v2")
        assertEquals("v2", a_2.a(file.path, "k2"))
        // Writing over a broken file starts a fresh JSON object, so the earlier key k is lost and
        // only k2 remains.
        assertEquals(setOf("k2"), JSONObject(file.readText()).keys().asSequence().toSet())
    }
}
