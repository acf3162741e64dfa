/*
 * Holds a host string and port pair, with null and -1 marking an unset side, and turns them into a
 * "host:port" key or a socket address.
 */
package com.talletia.ucsp.framework.net.socket;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class AddressInfo {

    public String hostAddress = null;
    public int port = -1;

    public AddressInfo() {
        this(null, -1);
    }

    public AddressInfo(String hostAddress, int port) {
        this.hostAddress = hostAddress;
        this.port = port;
    }

    public boolean equals(AddressInfo socketAddressInfo) {
        return equals(socketAddressInfo.hostAddress, socketAddressInfo.port);
    }

    public boolean equals(String hostAddress, int port) {
        // Calls equals on this object's own host, so hostAddress must be set before either
        // comparison is used.
        return this.hostAddress.equals(hostAddress) && this.port == port;
    }

    public String keyString() {
        return this.hostAddress + ":" + this.port;
    }

    public SocketAddress socketAddress() {
        // Either unset marker yields null rather than an address.
        if (null == hostAddress || -1 == port) return null;
        return new InetSocketAddress(hostAddress, port);
    }

    public SocketAddress socketAddress(String hostAddress, int port) {
        // Both fields are overwritten before building, so the object keeps the new pair even when
        // the result is null.
        this.hostAddress = hostAddress;
        this.port = port;
        return socketAddress();
    }

}
