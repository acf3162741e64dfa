/*
 * Works as a UDP client built on a bound server socket rather than a connected channel. connect
 * stores the remote IP and port, marks the object connected and returns. A background thread then
 * binds a local port equal to BASE_PORT plus a RandomUtil offset and reports success or failure to
 * the peer listener. Every send goes to the stored remote address, which redirRemote and
 * redirRemoteIp can change at any time. disconnect clears the connected flag after the inherited
 * teardown.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.util.RandomUtil;

public class UdpClientSvr extends UdpServer {
	public static int BASE_PORT = 10000;//-- 本地端口基数
	
	private String __remoteIp;//-- 远端IP
                private int __remotePort;//-- 远端端口

	private boolean __isConnected=false;

	private int __localPort=0;
	
	public UdpClientSvr() {
		super();
	}
	
	private void __performConnectedListener(String inetHost, int port) {
		if (_udpPeerListener!=null) _udpPeerListener.onUdpPeerConnected(this, inetHost, port);
	}
	
	private void __performConnectFailedListener(String msg) {
		if (_udpPeerListener!=null) _udpPeerListener.onUdpPeerError(this, UdpConnection.REASON_CONNECT_ERROR, msg);
	}
	
	public void connect(final String hostAddress_, final int port_) {
		// The flag is set before the bind thread starts, so a second call returns at once, even
		// while binding is still running or after it has failed.
		if (__isConnected) return;
		
		//-- 设置远端地址和端口
		__remoteIp=hostAddress_;
		__remotePort=port_;
		__isConnected=true;
		
                		new Thread() {
			public void run() {
                                                                       //-- 使用随机端口范围内进行监听
                                                                       int port_rnd = RandomUtil.generate(4);
                                                                       // The chosen port is stored before bind, so
                                                                       // getLocalPort reports it even if the bind then
                                                                       // fails.
                                                                       __localPort = BASE_PORT+port_rnd;
                                                                       try {
                                                                               bind(__localPort);
                                                                               __performConnectedListener(hostAddress_,port_);
                                                                       } 
                                                                       catch (Exception e)
                                                                       {
                                                                               e.printStackTrace();
                                                                               // Any exception from bind is reported with
                                                                               // REASON_CONNECT_ERROR and the text "Connect
                                                                               // failed"; the connected flag stays true.
                                                                               __performConnectFailedListener("Connect failed");
                                                                       }
			}
		}.start();
		
	}
	
	@Override
	public void disconnect()
        {
	    	super.disconnect();
                    		// The flag is cleared only after the parent disconnect returns, so
                    		// connect can be called again.
                    		__isConnected=false;
	}
	
	/**
	 *@return 获取本地绑定端口
	 */
	public int getLocalPort()
        {
		return __localPort;
	}
	
	/**
	 * @return 获取远端IP
	 */
	public String getRemoteIp()
        {
		return __remoteIp;
	}
	
	/**
	 * @return 获取远端端口
	 */
	public int getRemotePort()
        {
		return __remotePort;
	}
	
	/**
	 * @return 获取连接状态
	 */
	public boolean isConnected()
        {
		return __isConnected;
	}
	
	/**
	 * 调整远端IP和PORT
	 */
	public void redirRemote(String ip, int port)
        {
                    		// Takes effect on the next send; the bound local port is unchanged.
                    		__remoteIp = ip;
		__remotePort = port;
	}

	/**
	 * 调整远端IP
	 */
	public void redirRemoteIp(String ip) {
                    		__remoteIp = ip;
	}
	
        public void onUdpConnectionRecv(UdpConnection c, byte[] data, String inetHost, int port) {
                    		super.onUdpConnectionRecv(c, data, inetHost, port);
	}	
	
	
	@Override
	public synchronized void send(final byte[] data) {
		// Overrides the parent's send, so data always goes to the stored remote IP and port rather
		// than to a connected channel address.
		_connection.send(data, __remoteIp, __remotePort);
	}
        
}
