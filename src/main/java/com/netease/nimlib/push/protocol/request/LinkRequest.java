package com.netease.nimlib.push.protocol.request;

import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.Packer;
import com.netease.nimlib.push.packet.model.Property;

/**
 * The login request sent over a link. Its body is its Property.
 */
public class LinkRequest {
    public static final byte SID = 1;
    public static final byte CID = 2;

    /** The link this request is sent over. */
    private final LinkAddress link;
    private Property property = new Property();

    public LinkRequest(LinkAddress link) {
        this.link = link;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public PacketHeader getHeader() {
        return new PacketHeader(SID, CID);
    }

    public Packer pack() {
        return new Packer().put(property);
    }
}
