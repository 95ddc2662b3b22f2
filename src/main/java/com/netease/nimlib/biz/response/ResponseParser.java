package com.netease.nimlib.biz.response;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.Unpacker;

/**
 * Parsed server replies.
 */
public class ResponseParser {
    /** A reply's header, and the Unpacker positioned at its body. */
    public static class UnpackedResponse {
        public PacketHeader header;
        public Unpacker unpacker;

        @Override
        public String toString() {
            return "UnpackedResponse{" + header + "}";
        }
    }
}
