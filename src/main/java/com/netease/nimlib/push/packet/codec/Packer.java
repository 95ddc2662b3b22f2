package com.netease.nimlib.push.packet.codec;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.model.Property;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes packet parts in big-endian order. Unpacker reads the same layout.
 */
public class Packer {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /** sid (1 byte), cid (1 byte), result code (2 bytes). */
    public Packer put(PacketHeader header) {
        try {
            out.writeByte(header.getServiceId());
            out.writeByte(header.getCommandId());
            out.writeShort(header.getResCode());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** The remaining bytes of the buffer, as they are. */
    public Packer put(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        bytes.write(data, 0, data.length);
        return this;
    }

    /** Entry count (2 bytes), then for each entry its tag (2 bytes) and its UTF-8 value. */
    public Packer put(Property property) {
        try {
            out.writeShort(property.getMap().size());
            for (Map.Entry<Integer, String> entry : property.getMap().entrySet()) {
                out.writeShort(entry.getKey());
                out.writeUTF(entry.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** What was put so far, ready to read. */
    public ByteBuffer getBuffer() {
        return ByteBuffer.wrap(bytes.toByteArray());
    }
}
