/*
 * Sends and receives UDP datagrams through a channel connected to one remote address. connect
 * returns at once and does its work on a new thread. On success it puts the channel in
 * non-blocking mode, registers it with the engine for read events, starts the engine and calls the
 * listener's onUdpPeerConnected.
 */
package com.talletia.ucsp.framework.net.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;

public class UdpClient extends UdpPeer {
	public UdpClient() {
		super();
	}
	
	private void __performConnectedListener(String inetHost, int port) {
		if (_udpPeerListener!=null) _udpPeerListener.onUdpPeerConnected(this, inetHost, port);
	}
	
	private void __performConnectFailedListener(String msg) {
		if (_udpPeerListener!=null) _udpPeerListener.onUdpPeerError(this, UdpConnection.REASON_CONNECT_ERROR, msg);
	}
	
	public void connect(final String hostAddress_, final int port_) {
		if (_connection.isConnected()) return;
		
		new Thread() {
			public void run() {
				InetSocketAddress iSocketAddr = new InetSocketAddress(hostAddress_, port_);
				DatagramChannel dgrChannel = null;
				try {
					// DatagramChannel.connect returns the same channel, so a null here means
					// connect threw an IOException.
					dgrChannel = _connection.getChannel().connect(iSocketAddr);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (dgrChannel!=null) {
					//-- 置非阻塞模式.
					_connection.setBlocking(false);
					_engine.register(_connection.getChannel(), SelectionKey.OP_READ);
					_engine.start();
					__performConnectedListener(hostAddress_,port_);
				}
				else {
					// A failure callback is only made while the channel is still in blocking mode.
					if (_connection.isBlocking()) {
						__performConnectFailedListener("Connect failed");
					}
				}
			};
		}.start();
		
	}
	
	@Override
	public void onUdpConnectionRecv(UdpConnection c, byte[] data, String inetHost, int port) {
		super.onUdpConnectionRecv(c, data, inetHost, port);
	}
	



	

}
