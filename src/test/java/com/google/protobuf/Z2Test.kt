package com.google.protobuf

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** z_2 on the real protobuf runtime: wire bytes, every parse entry, merge, malformed input. */
class Z2Test {
    private fun msg(f: Long, g: Int) = z_2.ta().Ka(f).Ja(g).build()

    @Test
    fun serialisesAndParsesBack() {
        val m = msg(5, 7)
        val bytes = m.toByteArray()
        assertArrayEquals(byteArrayOf(8, 5, 16, 7), bytes)
        val delimited = ByteArrayOutputStream().also { m.writeDelimitedTo(it) }.toByteArray()
        for (back in listOf(z_2.Ha(bytes), z_2.za(ByteString.copyFrom(bytes)), z_2.Fa(ByteBuffer.wrap(bytes)),
                z_2.xa(ByteArrayInputStream(bytes)), z_2.Ba(CodedInputStream.newInstance(bytes)),
                z_2.Da(ByteArrayInputStream(delimited)))) {
            assertEquals(m, back)
            assertEquals(m.hashCode(), back.hashCode())
        }
    }

    @Test
    fun mergeKeepsFieldsTheOtherLeavesZero() {
        val merged = z_2.ua(msg(5, 7)).T8(msg(0, 9)).build()
        assertEquals(5L, merged.o0())
        assertEquals(9, merged.V())
    }

    @Test
    fun reflectionReachesBothFields() {
        val m = msg(300, 1)
        assertEquals("field1: 300\nfield2: 1\n", m.toString())
        assertEquals(2, m.allFields.size)
        val (f1, f2) = m.descriptorForType.fields
        assertEquals(msg(7, 0), m.toBuilder().setField(f1, 7L).clearField(f2).build())
        assertFalse(m.equals(Int32Value.of(1)))
    }

    @Test
    fun truncatedBytesThrow() {
        assertThrows(InvalidProtocolBufferException::class.java) { z_2.Ha(byteArrayOf(8, 5, 16)) }
        assertThrows(InvalidProtocolBufferException::class.java) { z_2.Ha(byteArrayOf(8, (-128).toByte())) }
    }
}
