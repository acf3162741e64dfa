package com.talletia.softda.sdk.util;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Name lookups and the local address that the engine's SIP signalling goes out from.
 */
public final class SocketUtil {

    private static final String TAG = "SocketUtil";

    private SocketUtil() {
    }

    /**
     * The first IPv4 address of the domain (the first address of any kind if it has none), or ""
     * when it can't be resolved.
     */
    public static String getIpByDomain(String domain) {
        if (StringUtils.isEmpty(domain)) {
            return "";
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(domain);
            for (InetAddress address : addresses) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
            return addresses.length > 0 ? addresses[0].getHostAddress() : "";
        } catch (Exception e) {
            SdkLog.e(TAG, "getIpByDomain domain[" + domain + "] e[" + e + "]");
            return "";
        }
    }

    /**
     * The local address that a packet to destIp:destPort leaves from (a connected UDP socket sends
     * nothing), or "" when there is no route.
     */
    public static String getLocalIp(String destIp, int destPort) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.connect(new InetSocketAddress(destIp, destPort));
            InetAddress local = socket.getLocalAddress();
            return local == null || local.isAnyLocalAddress() ? "" : local.getHostAddress();
        } catch (Exception e) {
            SdkLog.e(TAG, "getLocalIp destIp[" + destIp + "] destPort[" + destPort + "] e[" + e + "]");
            return "";
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
