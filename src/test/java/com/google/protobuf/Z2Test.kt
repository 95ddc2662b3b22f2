/*
 * Checks the generated z_2 message on the real protobuf runtime: its exact wire bytes, parsing
 * from every input type and from a length-delimited stream, builder merge, reflection through
 * field descriptors, and the exception thrown on cut-off input.
 */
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
    private fun msg(f: Long, g: Int) = z_2.newBuilder().setField1(f).setField2(g).build()

    @Test
    fun serialisesAndParsesBack() {
        val m = msg(5, 7)
        val bytes = m.toByteArray()
        // Both fields are varints, so field 1's tag is (1<<3)|0 = 8 and field 2's is (2<<3)|0 =
        // 16, each followed by a one-byte value. The values 5 and 7 therefore give 8, 5, 16, 7.
        assertArrayEquals(byteArrayOf(8, 5, 16, 7), bytes)
        val delimited = ByteArrayOutputStream().also { m.writeDelimitedTo(it) }.toByteArray()
        for (back in listOf(z_2.parseFrom(bytes), z_2.parseFrom(ByteString.copyFrom(bytes)), z_2.parseFrom(ByteBuffer.wrap(bytes)),
                z_2.parseFrom(ByteArrayInputStream(bytes)), z_2.parseFrom(CodedInputStream.newInstance(bytes)),
                z_2.parseDelimitedFrom(ByteArrayInputStream(delimited)))) {
            assertEquals(m, back)
            assertEquals(m.hashCode(), back.hashCode())
        }
    }

    @Test
    fun mergeKeepsFieldsTheOtherLeavesZero() {
        // The merge copies only the fields the other message sets to non-zero: field1 0 leaves 5
        // in place, and field2 9 replaces 7.
        val merged = z_2.newBuilder(msg(5, 7)).mergeFrom(msg(0, 9) as Message).build()
        assertEquals(5L, merged.field1)
        assertEquals(9, merged.field2)
    }

    @Test
    fun reflectionReachesBothFields() {
        val m = msg(300, 1)
        // Text format prints each field by name, in field-number order, one per line.
        assertEquals("field1: 300\nfield2: 1\n", m.toString())
        assertEquals(2, m.allFields.size)
        val (f1, f2) = m.descriptorForType.fields
        // Destructuring takes the first two descriptors, field1 then field2. Setting field1 to 7
        // and clearing field2 gives the same message as msg(7, 0).
        assertEquals(msg(7, 0), m.toBuilder().setField(f1, 7L).clearField(f2).build())
        assertFalse(m.equals(Int32Value.of(1)))
    }

    @Test
    fun truncatedBytesThrow() {
        // The first input ends after field 2's tag with no value. In the second, the value byte
        // has its continuation bit set but no byte follows, so the varint is cut off.
        assertThrows(InvalidProtocolBufferException::class.java) { z_2.parseFrom(byteArrayOf(8, 5, 16)) }
        assertThrows(InvalidProtocolBufferException::class.java) { z_2.parseFrom(byteArrayOf(8, (-128).toByte())) }
    }
}
