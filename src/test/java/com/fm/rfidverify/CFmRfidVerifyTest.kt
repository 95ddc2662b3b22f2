/*
 * Runs CFmRfidVerify the way an app would, against emulated NfcV tags. start puts an activity on a
 * device with NFC and calls initNFC, and arrive hands a tag to the adapter the SDK holds. After
 * that, the SDK calls act on that tag and report through the callback, with result codes collected
 * in codes and success pairs in results. Tests compare those results with values rebuilt by mac,
 * and they read each chip's commands list to check which command bytes the SDK sent.
 */
package com.fm.rfidverify

import android.app.Activity
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import java.security.MessageDigest
import nfctag.ShadowNfcV
import nfctag.ShadowTagTechnology
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter

/** CFmRfidVerify as an app drives it: reader mode, a tag delivered by the adapter, then the SDK calls. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTagTechnology::class, ShadowNfcV::class])
class CFmRfidVerifyTest {
    /**
     * UID given to every emulated chip here; stringUid is expected to show these bytes in order as
     * uppercase hex.
     */
    private val id = byteArrayOf(0x21, 0x43, 0x65, 0x07, 0x00, 0x01, 0x1D, 0xE0.toByte())
    private val sdk = CFmRfidVerify()
    /**
     * Filled in call order, so the list assertions check the sequence as well as the values.
     */
    private val codes = mutableListOf<Int>()
    private val results = mutableListOf<Pair<String, String?>>()
    private val callback = object : VerifyCallback {
        override fun onSuccess(str: String, str2: String?) { results += str to str2 }
        override fun onResultCode(i: Int) { codes += i }
    }

    /** Starts the SDK in an activity on a device with NFC, switched [on] or off. */
    private fun start(on: Boolean = true): NfcAdapter {
        // The NFC system feature and the shadow's hardware flag are both set so that the device
        // reports NFC hardware before the adapter is fetched.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        // With on false the adapter stays disabled, which the last test uses to show that reader
        // mode is not entered.
        shadowOf(adapter).setEnabled(on)
        sdk.initNFC(activity)
        return adapter
    }

    /**
     * Dispatches the tag to the SDK's own adapter, as the system would when reader mode finds a
     * tag.
     */
    private fun arrive(tag: Tag) = shadowOf(sdk.getmNfcAdapter()).dispatchTagDiscovered(tag)

    /**
     * Expected chip answer: the first 8 bytes of SHA-256 over the command byte, the UID and the
     * parameters, written as hex.
     */
    private fun mac(cmd: Int, vararg params: Byte) = ArrayUtils.byte2hex(MessageDigest.getInstance("SHA-256")
        .digest(byteArrayOf(cmd.toByte()) + id + params).copyOf(8))

    @Test
    fun readerModeDeliversTheTag() {
        val adapter = start()
        assertTrue(shadowOf(adapter).isInReaderMode)
        // No tag has arrived yet, so stringUid is empty.
        assertEquals("", sdk.stringUid)
        var seen: Tag? = null
        sdk.setTagInterface { seen = it }
        val tag = ShadowNfcV.Chip(id, 0).tag()
        arrive(tag)
        assertSame(tag, seen)
        assertEquals("2143650700011DE0", sdk.stringUid)
        assertEquals("4.0.0", sdk.versionCode)
    }

    @Test
    fun freshTagIsOpenedOnceAndLocked() {
        start()
        val chip = ShadowNfcV.Chip(id, 0)
        arrive(chip.tag())
        sdk.checkCardStatus(callback)
        val iso = NfcRfidIso15693.INSTANCE
        // After the first check, block 27 reads back as this string and a write to it is refused,
        // so the check wrote that block and locked it.
        assertEquals("100:AAAAAAAA:00AAAAAAAA", iso.readSingle(chip.tag(), 27))
        assertEquals("100:12:0112", iso.write(chip.tag(), byteArrayOf(1, 2, 3, 4), 27)) // error: block locked
        // Commands are cleared so that the next assertion sees only what the second check sends.
        chip.commands.clear()
        sdk.checkCardStatus(callback)
        // A second check of the already locked tag reports the same 105 as the first.
        assertEquals(listOf(105, 105), codes)
        assertEquals(listOf(0x20), chip.commands) // the second check only reads
    }

    @Test
    fun tagWithTheBitSetIsNotOpened() {
        start()
        // This chip is built with 0x20 as its second argument. The check sends 0x20 and then 0x2B,
        // reports 106, and sends nothing more.
        val chip = ShadowNfcV.Chip(id, 0x20)
        arrive(chip.tag())
        sdk.checkCardStatus(callback)
        assertEquals(listOf(106), codes)
        assertEquals(listOf(0x20, 0x2B), chip.commands)
    }

    @Test
    fun verifySm7GivesTheTagsToken() {
        start()
        arrive(ShadowNfcV.Chip(id, 0).tag())
        // The lower-case hex challenge is accepted and gives bytes 0x0A 0x1B 0x2C 0x3D. The
        // success carries the token and no second value.
        sdk.verifySm7("0a1B2c3D", callback)
        assertEquals(listOf(mac(0xB2, 0x0A, 0x1B, 0x2C, 0x3D) to null), results)
    }

    @Test
    fun verifySm7PufReadsHelpDataThenAuthenticates() {
        start()
        val chip = ShadowNfcV.Chip(id, 0)
        arrive(chip.tag())
        sdk.verifySm7Puf("0A1B2C3D", callback)
        // Help data is seven 0xD6 answers, one for each even offset 0, 2 … 12 (0 until 14 step 2),
        // each with 1 and the four challenge bytes, joined in order.
        val help = (0 until 14 step 2).joinToString("") { mac(0xD6, it.toByte(), 1, 0x0A, 0x1B, 0x2C, 0x3D) }
        assertEquals(listOf(mac(0xB2, 0x0A, 0x1B, 0x2C, 0x3D) to help), results)
        // Seven help-data reads come before the single authentication command.
        assertEquals(List(7) { 0xD6 } + 0xB2, chip.commands)
    }

    @Test
    fun failingStepsReportTheirCode() {
        start()
        arrive(ShadowNfcAdapter.createMockTag()) // a tag without NfcV
        sdk.checkCardStatus(callback)
        sdk.verifySm7Puf("0A1B2C3D", callback) // help data read fails, no authentication follows
        // Without NfcV both calls report 103, and verifySm7Puf reports only once.
        assertEquals(listOf(103, 103), codes)
        // A null tag makes write return 102.
        assertEquals("102", NfcRfidIso15693.INSTANCE.write(null, byteArrayOf(1), 27))
        val chip = ShadowNfcV.Chip(id, 0)
        arrive(chip.tag())
        NfcRfidIso15693.INSTANCE.write(chip.tag(), byteArrayOf(1, 2, 3, 4), 27)  // block 27 holds neither mark
        sdk.checkCardStatus(callback)
        // The check on that block then reports 107, the same code seen with NFC switched off.
        assertEquals(listOf(103, 103, 107), codes)
    }

    @Test
    fun withNfcOffCallsReport107() {
        // With NFC disabled, initNFC does not enter reader mode, and each of the three calls
        // reports 107 while stringUid stays empty.
        assertFalse(shadowOf(start(on = false)).isInReaderMode)
        sdk.checkCardStatus(callback)
        sdk.verifySm7("0A1B2C3D", callback)
        sdk.verifySm7Puf("0A1B2C3D", callback)
        assertEquals(listOf(107, 107, 107), codes)
        assertEquals("", sdk.stringUid)
    }

    @Test
    fun asciiHexOfAString() {
        // Each character becomes its ASCII code in two hex digits: A gives 41 and B gives 42.
        assertEquals("4142", ArrayUtils.INSTANCE.stringToASCIIHexString("AB"))
    }
}
