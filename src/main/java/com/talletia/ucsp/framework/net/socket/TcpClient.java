/*
 * Runs one outgoing TCP connection. connect does a blocking connect with a timeout through
 * TcpClientConnection. The established callback then switches the channel to non-blocking,
 * registers it for reads with NioEngine and starts the engine. Read events reach
 * TcpClientConnection.recv and come back through the connection callbacks to OnTcpClientListener.
 * Outgoing data goes through a queue drained by one background thread, so send never blocks its
 * caller, and disconnect stops the engine, closes the channel and ends that thread with an empty
 * array.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.io.NioEngine;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class TcpClient implements NioEngine.OnNioEngineListener, TcpClientConnection.OnTcpClientConnectionListener {

    protected OnTcpClientListener _tcpClientListener;

    protected TcpClientConnection _connection;
    protected NioEngine _engine;

    /**
     * Timeout in milliseconds handed to Socket.connect, where zero means waiting without limit.
     */
    public int connectTimeout = 10000;

    public int tag = 0;

    private Thread __sendThread;
    private SendRunnable __sendRunnable;
    /**
     * Shared by send and the send thread. Empty arrays are reserved as the wake-up marker, which
     * is why send drops them.
     */
    private BlockingQueue<byte[]> __sendQueue = new LinkedBlockingDeque<byte[]>();

    public TcpClient() {
        super();

        try {
            _connection = new TcpClientConnection();
            _engine = new NioEngine();
            _engine.setListener(this);
            _connection.setListener(this);
            __sendRunnable = new SendRunnable();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        disconnect();
    }

    public synchronized void connect(String hostAddress, int port) {
        if (_connection.isConnected()) return;
        // Installs a fresh channel, since a closed SocketChannel cannot be connected again.
        _connection.rebirth();
        // The socket adapter's timed connect needs blocking mode; the established callback
        // switches back to non-blocking afterwards.
        _connection.setBlocking(true);
        _connection.connect(hostAddress, port, connectTimeout);

        // The send thread starts even when the connect failed, and a retry reuses it. Sends on an
        // unconnected channel return without writing.
        if (null == __sendThread) {
            // Each connect gets a new runnable, so clearing isRun on an old one cannot stop the
            // new thread.
            __sendRunnable = new SendRunnable();
            __sendRunnable.isRun = true;
            __sendThread = new Thread(__sendRunnable);
            __sendThread.start();
        }
    }

    public synchronized void disconnect() {
        _engine.stop();
        _connection.disconnect();

        // wakes the send thread blocked on take() so it can exit
        byte[] wakeUp = new byte[0];
        // The flag is cleared before the marker is queued, so when take() returns the marker the
        // loop test already sees false and exits.
        __sendRunnable.isRun = false;
        __sendQueue.offer(wakeUp);
        __sendThread = null;
    }

    public OnTcpClientListener getTcpClientListener() {
        return _tcpClientListener;
    }

    public boolean isConnected() {
        return _connection.isConnected();
    }

    @Override
    public void onNioEngineSelectionKey(NioEngine engine, SelectionKey key) {
        if (!key.isValid()) return;
        if (key.isConnectable()) {

        } else if (key.isReadable()) {
            try {
                // recv reports every outcome, including a peer close, through the connection
                // callbacks below.
                _connection.recv();
            } catch (Exception e) {
                e.printStackTrace();
                onTcpClientConnectionError(_connection, TcpClientConnection.REASON_RECV_ERROR, e.getMessage());
            }
        }
    }

    @Override
    public void onTcpClientConnectionClosed(TcpClientConnection connection, int reason) {
        System.out.println("\nTcpClient.onTcpClientConnectionClosed()");
        connection.printInfo();
        System.out.println("Reason: " + reason);
        // Also stops the engine and the send thread, so a peer close leaves the client ready for
        // another connect.
        clear();
        if (null != _tcpClientListener) _tcpClientListener.onTcpClientDisconnected(this, reason);
    }

    @Override
    public void onTcpClientConnectionError(TcpClientConnection connection, int reason, String error) {
        System.out.println("\nTcpClient.onTcpClientConnectionFailed()");
        connection.printInfo();
        System.out.println("Reason: " + reason);
        if (null != _tcpClientListener) _tcpClientListener.onTcpClientError(this, reason, error);
    }

    @Override
    public void onTcpClientConnectionEstablished(TcpClientConnection connection) {
        System.out.println("\nTcpClient.onTcpClientConnectionEstablished()");
        connection.printInfo();
        // Must come before register, because a channel in blocking mode cannot be registered with
        // a selector.
        connection.setBlocking(false);

        _engine.register(connection.getChannel(), SelectionKey.OP_READ);
        _engine.start();

        if (null != _tcpClientListener) {
            try {
                _tcpClientListener.onTcpClientConnected(this, connection.getRemoteHostAddress(), connection.getRemotePort());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTcpClientConnectionRecv(TcpClientConnection connection, byte[] data) {
        if (null != _tcpClientListener) _tcpClientListener.onTcpClientRecv(this, data);
    }

    @Override
    public void onTcpClientConnectionSent(TcpClientConnection connection, byte[] data) {
        if (null != _tcpClientListener) _tcpClientListener.onTcpClientSent(this, data);
    }

    public void send(byte[] data) {
        // Returns at once and the write happens later on the send thread; empty arrays are ignored
        // so they are never taken for the stop marker.
        if (data.length > 0) __sendQueue.offer(data);
    }

    public void setTcpClientListener(OnTcpClientListener tcpClientListener) {
        _tcpClientListener = null;
        _tcpClientListener = tcpClientListener;
    }

    private class SendRunnable implements Runnable {
        public boolean isRun = true;
        @Override
        public void run() {
            while (isRun) {
                try {
                    byte[] data = __sendQueue.take();
                    // Skips the marker; TcpClientConnection.send itself returns without writing
                    // when the channel is not connected.
                    if (data.length > 0) _connection.send(data);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            System.out.println("TcpClient.SendRunnable.run() exit.");
        }
    }

    public interface OnTcpClientListener {
        void onTcpClientDisconnected(TcpClient client, int reason);
        void onTcpClientConnected(TcpClient client, String hostAddress, int port);
        void onTcpClientError(TcpClient client, int reason, String error);
        void onTcpClientRecv(TcpClient client, byte[] data);
        void onTcpClientSent(TcpClient client, byte[] data);
    }

}
