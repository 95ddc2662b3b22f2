package com.netease.nimlib.push.packet;

/**
 * Header of a packet: service id, command id and result code. Packer writes it and
 * Unpacker reads it back in this order.
 */
public class PacketHeader {
    private byte serviceId;
    private byte commandId;
    private short resCode;

    public PacketHeader() {
    }

    public PacketHeader(byte serviceId, byte commandId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
    }

    public byte getServiceId() {
        return serviceId;
    }

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }

    public byte getCommandId() {
        return commandId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public short getResCode() {
        return resCode;
    }

    public void setResCode(short resCode) {
        this.resCode = resCode;
    }

    @Override
    public String toString() {
        return "PacketHeader{sid=" + serviceId + ", cid=" + commandId + ", resCode=" + resCode + "}";
    }
}
