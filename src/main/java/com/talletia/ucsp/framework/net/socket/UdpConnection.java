/*
 * Wraps one DatagramChannel and turns its I/O into listener callbacks for received data, completed
 * sends, errors and closing. A fixed 1500-byte buffer is reused by recv for every datagram. Each
 * received datagram is copied out into a new array sized to its length. send resolves a target
 * address and loops until the channel accepts the datagram. rebirth swaps in a fresh channel after
 * a close, so one UdpConnection object can be reused across connections. recv, send and close are
 * synchronized on the instance.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.util.ByteUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class UdpConnection extends ChannelConnection<DatagramChannel> {
	/**
	 * These codes are passed as the reason argument of onUdpConnectionError. This class raises
	 * only the send and receive codes; connect failures are reported by the peers.
	 */
	public static int REASON_CONNECT_ERROR	= 1; //-- 建立连接失败
        
	public static int REASON_SENT_ERROR       = 11; //-- 发送失败
	public static int REASON_RECV_ERROR        = 21; //-- 接收失败
        
	private OnUdpConnectionListener __listener;
	private ByteBuffer __recvByteBuffer;
	public UdpConnection() throws IOException {
		this(DatagramChannel.open());
	}
	
	public UdpConnection(DatagramChannel dgrChannel) {
		super(null);
		// Received datagrams longer than 1500 bytes are cut to this size by
		// DatagramChannel.receive, and the excess is dropped.
		__recvByteBuffer = ByteBuffer.allocate(1500);
		rebirth(dgrChannel);
	}
	
	/**
	 * 配置SocketChannel
	 */
	protected void _configureSocketChannel() {
		if (getChannel()!=null) {
			try {
				// Asks for ten times the current OS receive buffer. For example, a reported 8192
				// becomes a request for 81920, which the OS may round or cap.
				getChannel().socket().setReceiveBufferSize(getChannel().socket().getReceiveBufferSize()*10);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 执行通道关闭监听
	 */
	protected void _performClosedListener() {
		if (__listener!=null) __listener.onUdpConnectionClosed(this);
	}
	
	/**
	 * 执行通道错误监听
	 */
	protected void _performFailedListener(int reason, String msg) {
		if (__listener!=null) __listener.onUdpConnectionError(this, reason, msg);
	}
	
	/**
	 * 执行接收数据监听
	 */
	protected void _performRecvListener(byte[] data, String inetHost, int port) {
		if (__listener!=null) __listener.onUdpConnectionRecv(this, data, inetHost, port);		
	}
	
	/**
	 * 执行发送完成监听
	 */
	protected void _performSentListener(byte[] data, String inetHost, int port) {
		if (__listener!=null) __listener.onUdpConnectionSent(this, data, inetHost, port);		
	}
	
	/**
	 * 关闭通道
	 */
	public synchronized void close() {
		if (!isOpen()) return;
		
		try {
			if (getChannel()!=null) {
				getChannel().close();
				// Setting the channel to null makes isConnected return false until rebirth
				// installs a new one.
				_setChannel(null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The closed callback runs even when closing the channel threw.
		_performClosedListener();
	}
	
	/**
	 * 获取Udp连接监听
	 */
	public OnUdpConnectionListener getListener() {
		return __listener;
	}
	
	/**
	 * 返回Udp是否处于连接状态
	 */
	public boolean isConnected() {
		return (getChannel()!=null&&getChannel().isConnected());
	}
	
	/**
	 * 创建新通道
	 */
	public void rebirth() {
		try {
			rebirth(DatagramChannel.open());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建新通道
	 */
	public void rebirth(DatagramChannel dgrChannel) {
		// Closes any current channel first, which may fire the closed callback, then enlarges the
		// new channel's receive buffer.
		close();
		_setChannel(dgrChannel);
		_configureSocketChannel();
	}
	
	/**
	 * 接收消息
	 */
	public synchronized void recv() {
		if (!isOpen()) return;
		try {
			((Buffer) __recvByteBuffer).clear();
			// In non-blocking mode receive returns null when no datagram is waiting.
			InetSocketAddress iSocketAddr = (InetSocketAddress)getChannel().receive(__recvByteBuffer);
			// clear reset the position to 0, so the position after receive equals the datagram
			// length.
			int recvSize = __recvByteBuffer.position();
			if (iSocketAddr!=null) {
				// An empty datagram carries no data and is ignored; UDP has no close signal.
				if (recvSize>0) {
					byte[] data = new byte[recvSize];
					((Buffer) __recvByteBuffer).position(0);
					__recvByteBuffer.get(data, 0, recvSize);
					_performRecvListener(data, iSocketAddr.getAddress().getHostAddress(), iSocketAddr.getPort());
				}
				else System.err.println("UdpConnection.recv() - empty datagram ignored.");
			}
			else {
				System.err.println("UdpConnection.recv() - SocketAddress is null.");
			}
		} catch (IOException e) {
			e.printStackTrace();
			_performFailedListener(REASON_RECV_ERROR, e.getMessage());
		}
	}
	
	/**
	 * 发送消息
	 */
	public synchronized void send(byte[] data) {
		// This overload needs a connected channel, because the target is read from the socket's
		// remote address. Otherwise it does nothing.
		if (!isConnected()) return;
		InetSocketAddress iSocketAddr = (InetSocketAddress)getChannel().socket().getRemoteSocketAddress();
		send(data, iSocketAddr);
	}
	
	/**
	 * 发送消息
	 */
	public synchronized void send(byte[] data, InetSocketAddress iSocketAddr) {
		if (!isOpen()) return;
		int totalSendSize = data.length;
		// An empty array sends nothing and fires no callback.
		if (totalSendSize<1) return;
		try {
			int remainToSend = data.length;
			ByteBuffer sendByteBuffer = ByteUtil.getByteBuffer(data);
			while (remainToSend>0) {
				// DatagramChannel.send writes the whole datagram or nothing, so sentSize is either
				// 0 or the full length.
				int sentSize = getChannel().send(sendByteBuffer, iSocketAddr);
				if (sentSize==0) {
					//-- 未发送出数据，重试发送
					System.out.println("UdpClientConnection.send() - sentSize == 0");
					continue;
				}
				remainToSend-=sentSize;
				((Buffer) sendByteBuffer).position(totalSendSize-remainToSend);
			}
			// The sent callback fires only after the loop has finished.
			_performSentListener(data, iSocketAddr.getAddress().getHostAddress(), iSocketAddr.getPort());
		} catch (IOException e) {
			e.printStackTrace();
			_performFailedListener(REASON_SENT_ERROR, e.getMessage());
		}		
	}
	
	/**
	 * 发送消息
	 */
	public synchronized void send(byte[] data,String inetHost, int port) {
		InetSocketAddress iSocketAddr = new InetSocketAddress(inetHost, port);
		// An unresolved host is reported as a send error and the send is skipped.
		if (iSocketAddr.isUnresolved()) {
			_performFailedListener(REASON_SENT_ERROR, "Unresolved address: " + inetHost);
			return;
		}
		send(data, iSocketAddr);
	}
	
	/**
	 * 设置Udp连接监听
	 */
	public void setListener(OnUdpConnectionListener listener) {
		__listener = null;
		__listener = listener;
	}
	
	//===================================================================================
	public interface OnUdpConnectionListener {
		public void onUdpConnectionClosed(UdpConnection c);//-- 连接关闭
		public void onUdpConnectionError(UdpConnection c, int reason, String msg);//-- 连接错误
		public void onUdpConnectionRecv(UdpConnection c, byte[] data, String inetHost, int port);//-- 接收数据
		public void onUdpConnectionSent(UdpConnection c, byte[] data, String inetHost, int port);//-- 发送完成
	}
}
