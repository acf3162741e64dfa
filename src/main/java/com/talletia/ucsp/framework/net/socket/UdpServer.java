package com.talletia.ucsp.framework.net.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;

/**
 * Udp服务端：绑定本地端口，接收任意地址发来的数据，并可向任意地址发送。
 */
public class UdpServer extends UdpPeer {
	public UdpServer() {
		super();
	}
	
	private void __performBindedListener(int port) {
		if (_udpPeerListener!=null) _udpPeerListener.onUdpPeerBinded(this, port);
	}
	
	/**
	 * Binds the channel to the port on every local address and starts reading from it. The bind
	 * runs on the caller's thread; a failure is thrown as an IllegalStateException, and nothing is
	 * registered then.
	 */
	public void bind(int port) {
		try {
			_connection.getChannel().socket().bind(new InetSocketAddress(port));
		} catch (IOException e) {
			throw new IllegalStateException("UdpServer.bind() - port "+port+" failed", e);
		}
		//-- 置非阻塞模式后再注册到选择器.
		_connection.setBlocking(false);
		_engine.register(_connection.getChannel(), SelectionKey.OP_READ);
		_engine.start();
		__performBindedListener(port);
	}
}
