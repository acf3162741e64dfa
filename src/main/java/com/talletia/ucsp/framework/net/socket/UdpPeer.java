/*
 * Joins a UdpConnection to a NioEngine and relays their events to a single OnUdpPeerListener. The
 * peer is the listener of both. When the engine reports a readable key, the peer calls recv on the
 * connection. The connection then calls back here with the data, and the peer forwards it as
 * onUdpPeerRecv. Errors, closing and completed sends take the same route. Subclasses share the
 * engine, the connection and the listener through protected fields.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.io.NioEngine;

import java.io.IOException;
import java.nio.channels.SelectionKey;

/**
 * Udp数据对等体。
 */
public class UdpPeer implements NioEngine.OnNioEngineListener, UdpConnection.OnUdpConnectionListener {
	protected NioEngine		_engine;
	protected UdpConnection	_connection;
	protected OnUdpPeerListener	_udpPeerListener;
	
	public UdpPeer() {
		try {
			// If opening the channel throws, both _connection and _engine stay null.
			_connection = new UdpConnection();
			_engine 	= new NioEngine();
			_engine.setListener(this);
			_connection.setListener(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 斷開Socket連接並清理所有數據
	 */
	public void clear() {
		disconnect();
	}
	
	public void disconnect() {
		// The engine is stopped before the channel closes. The close fires onUdpConnectionClosed,
		// which becomes onUdpPeerDisconnected. rebirth then opens a fresh channel so the peer can
		// be used again.
		_engine.stop();
		_connection.close();
		_connection.rebirth();
	}
	
	/**
	 * Get socket listener
	 */
	public OnUdpPeerListener getUdpPeerListener() {
		return _udpPeerListener;
	}
	
	public boolean isOpen() {
		return _connection.isOpen();
	}
	
	//===========================================================================================
	//-- NioEngine.OnNioEngineListener接口實現函數
	public void onNioEngineSelectionKey(NioEngine ne, SelectionKey key) {
		// Keys that are no longer valid are skipped.
		if (!key.isValid()) return;
		if (key.isReadable()) {
			try {
				// recv delivers any datagram through onUdpConnectionRecv on this same thread. It
				// reports IOExceptions itself.
				_connection.recv();
			} catch (Exception e) {
				e.printStackTrace();
				// Any other exception from recv is reported here as a receive error.
				onUdpConnectionError(_connection, UdpConnection.REASON_RECV_ERROR, e.getMessage());
			}
		}
	}
	
	//===========================================================================================
	//-- UdpConnection.OnUdpConnectionListener接口實現函數
	/**
	 * 通道關閉
	 */
	public void onUdpConnectionClosed(UdpConnection c) {
		System.out.println("\nUdpPeer.onUdpPeerConnectionClosed()");
		if (_udpPeerListener!=null) _udpPeerListener.onUdpPeerDisconnected(this);
	}
	
	/**
	 * 通道發生錯誤
	 */
	public void onUdpConnectionError(UdpConnection c, int reason, String msg) {
		System.out.println("\nUdpClient.onUdpPeerConnectionFailed()");
		System.out.println("Reason: "+reason);
		if (_udpPeerListener!=null) _udpPeerListener.onUdpPeerError(this, reason, msg);
	}
	
	/**
	 * 從通道接收數據
	 */
	public void onUdpConnectionRecv(UdpConnection c, byte[] data, String inetHost, int port) {
		if (_udpPeerListener!=null) _udpPeerListener.onUdpPeerRecv(this, data, inetHost, port);
	}
	
	/**
	 * 從通道發送數據發送完成
	 */
	public void onUdpConnectionSent(UdpConnection c, byte[] data, String inetHost, int port) {
		if (_udpPeerListener!=null) _udpPeerListener.onUdpPeerSent(this, data, inetHost, port);
	}
	
	//===========================================================================================
	public synchronized void send(final byte[] data) {
		// This works only on a connected channel; on an unconnected one the data is silently
		// dropped.
		_connection.send(data);
	}
	
	public synchronized void send(final byte[] data, String inetHost, int port) {
		// Sends to an explicit host and port, so a connected channel is not needed.
		_connection.send(data, inetHost, port);
	}
	
	/**
	 * Set socket listener
	 */
	public void setUdpPeerListener(OnUdpPeerListener listener) {
		_udpPeerListener = null;
		_udpPeerListener = listener;
	}
	
	//==========================================================================================
	public interface OnUdpPeerListener {
		//-- Udp端口绑定成功
		public void onUdpPeerBinded(UdpPeer client, int port);
		
		//-- 已连接到远程服务器
		public void onUdpPeerConnected(UdpPeer client, String inetHost, int port);
		
		//-- 断开与远程服务器连接
		public void onUdpPeerDisconnected(UdpPeer client);
		
		//-- 通道错误异常
		public void onUdpPeerError(UdpPeer client, int reason, String msg);
		
		//-- 从通道可读取数据
		public void onUdpPeerRecv(UdpPeer client, byte[] data, String inetHost, int port);
		
		//-- 从通道发送可发送的数据
		public void onUdpPeerSent(UdpPeer client, byte[] data, String inetHost, int port);
	}


}
