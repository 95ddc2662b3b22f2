package com.netease.nimlib.v2.base.util;

import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * Tells IP address literals apart. Host names are neither.
 */
public final class IpAddressUtil {
    private IpAddressUtil() {
    }

    /** Four dot-separated decimal numbers, each 0-255. */
    public static boolean isIPv4(String host) {
        if (host == null) {
            return false;
        }
        String[] parts = host.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3 || !part.chars().allMatch(c -> c >= '0' && c <= '9')
                    || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /** An IPv6 literal, with or without brackets; in brackets the text is never looked up by name. */
    public static boolean isIPv6(String host) {
        if (host == null || !host.contains(":")) {
            return false;
        }
        try {
            return InetAddress.getByName(host.startsWith("[") ? host : "[" + host + "]") instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }
}
