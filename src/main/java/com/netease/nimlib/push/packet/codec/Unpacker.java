package com.netease.nimlib.push.packet.codec;

import com.netease.nimlib.push.packet.PacketHeader;

import java.nio.ByteBuffer;

/**
 * Reads the layout Packer writes, from the start of the bytes. Reading past the end throws
 * BufferUnderflowException.
 */
public class Unpacker {
    private final ByteBuffer buffer;

    public Unpacker(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }

    public void unmarshal(PacketHeader header) {
        header.setServiceId(buffer.get());
        header.setCommandId(buffer.get());
        header.setResCode(buffer.getShort());
    }
}
