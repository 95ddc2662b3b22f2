package com.netease.nimlib.push.net.lbs;

import com.netease.nim.highavailable.HighAvailableLBSService;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The IP protocol this device can reach the network with.
 */
public final class IpProtocolHelper {
    public enum IpProtocol {
        IPV4,
        IPV6;

        public HighAvailableLBSService.AddressFamily toAddressFamily() {
            return this == IPV6 ? HighAvailableLBSService.AddressFamily.kIPV6 : HighAvailableLBSService.AddressFamily.kIPV4;
        }
    }

    private IpProtocolHelper() {
    }

    /** IPV6 when the interfaces that are up have global IPv6 addresses and no IPv4 one, else IPV4. */
    public static IpProtocol getCurrent() {
        boolean v4 = false;
        boolean v6 = false;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        v4 = true;
                    } else if (address instanceof Inet6Address && !address.isLinkLocalAddress()) {
                        v6 = true;
                    }
                }
            }
        } catch (Exception ignored) {
            // No interface list: keep IPV4.
        }
        return v6 && !v4 ? IpProtocol.IPV6 : IpProtocol.IPV4;
    }
}
