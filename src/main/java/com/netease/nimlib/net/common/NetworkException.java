/*
 * A checked exception for network failures that also records which link protocol failed. The
 * two-argument constructor passes a null cause.
 */
package com.netease.nimlib.net.common;

import com.netease.nimlib.push.net.lbs.LinkAddress;

/**
 * A network failure on a link of the given protocol.
 */
public class NetworkException extends Exception {

    private final LinkAddress.Protocol protocol;

    public NetworkException(LinkAddress.Protocol protocol, String message) {
        this(protocol, message, null);
    }

    public NetworkException(LinkAddress.Protocol protocol, String message, Throwable cause) {
        super(message, cause);
        this.protocol = protocol;
    }

    public LinkAddress.Protocol getProtocol() {
        return protocol;
    }
}
