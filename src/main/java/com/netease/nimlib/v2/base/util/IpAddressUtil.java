package com.netease.nimlib.v2.base.util;

import java.util.Arrays;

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

    /** An IPv6 literal (RFC 4291 text forms), with or without brackets and zone. */
    public static boolean isIPv6(String host) {
        if (host == null || !host.contains(":")) {
            return false;
        }
        String h = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
        int zone = h.indexOf('%');
        if (zone >= 0) {
            h = h.substring(0, zone);
        }
        int compressed = h.indexOf("::");
        if (compressed != h.lastIndexOf("::")
                || (h.startsWith(":") && compressed != 0)
                || (h.endsWith(":") && compressed != h.length() - 2)) {
            return false;
        }
        String[] groups = h.split(":", -1);
        int max = 8;
        if (groups[groups.length - 1].contains(".")) {
            // An embedded IPv4 tail takes the room of two groups.
            if (!isIPv4(groups[groups.length - 1])) {
                return false;
            }
            groups = Arrays.copyOf(groups, groups.length - 1);
            max = 6;
        }
        int count = 0;
        for (String group : groups) {
            if (group.isEmpty()) {
                if (compressed < 0) {
                    return false;
                }
            } else if (group.length() > 4 || !group.chars().allMatch(c -> (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))) {
                return false;
            } else {
                count++;
            }
        }
        return compressed < 0 ? count == max : count < max;
    }
}
