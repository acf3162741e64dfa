/*
 * Runs a non-blocking TCP server on one NioEngine. start opens and binds a TcpServerConnection,
 * whose bind callback registers it for accepts before the engine starts. Each accept wraps the new
 * SocketChannel in a TcpClientConnection, registers it for reads and stores it in _clientMap under
 * that channel. Read events are routed to the right connection through this map. A client close
 * removes its entry, closing the server closes every client channel and empties the map, and
 * OnTcpServerListener hears of binds, accepts and server closes.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.io.NioEngine;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

public class TcpServer implements NioEngine.OnNioEngineListener, TcpClientConnection.OnTcpClientConnectionListener, TcpServerConnection.OnTcpServerConnectionListener {

    protected OnTcpServerListener _tcpServerListener;

    /**
     * Keyed by the channel that the selection key hands back, so a lookup needs the same channel
     * object that was registered on accept.
     */
    protected final Map<SocketChannel, TcpClientConnection> _clientMap = new HashMap<>();

    protected TcpServerConnection _connection;
    protected NioEngine _engine;

    public TcpServer() {
        super();

        try {
            _engine = new NioEngine();
            _engine.setListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            // With no engine nothing could run, so construction fails instead of leaving _engine
            // null.
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return _connection.getPort();
    }

    public OnTcpServerListener getTcpServerListener() {
        return _tcpServerListener;
    }

    @Override
    public void onNioEngineSelectionKey(NioEngine engine, SelectionKey key) {
        if (!key.isValid()) return;
        if (key.isAcceptable()) {
            // accept calls onTcpServerConnectionAccept back on this same thread.
            _connection.accept();
        } else if (key.isReadable()) {
            try {
                TcpClientConnection connection = _clientMap.get(key.channel());
                // A read event for a channel that is not in the map is printed and dropped.
                if (null == connection) throw new Exception("client cann't find");
                connection.recv();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTcpClientConnectionClosed(TcpClientConnection connection, int reason) {
        System.out.println("\nTcpClient.onTcpClientConnectionClosed()");
        connection.printInfo();
        System.out.println("Reason: " + reason);
        // recv's _close leaves the channel set, so after a peer close the entry can still be
        // removed by its channel.
        if (connection.getChannel() != null) {
            _clientMap.remove(connection.getChannel());
        }
        System.out.println("TcpServer.onTcpClientConnectionClosed() clients: " + _clientMap.size());
    }

    @Override
    public void onTcpClientConnectionError(TcpClientConnection connection, int reason, String error) {
        System.out.println("\nTcpClient.onTcpClientConnectionFailed()");
        connection.printInfo();
        System.out.println("Reason: " + reason);
    }

    @Override
    public void onTcpClientConnectionEstablished(TcpClientConnection connection) {
        System.out.println("\nTcpClient.onTcpClientConnectionEstablished()");
        connection.printInfo();
    }

    @Override
    public void onTcpClientConnectionRecv(TcpClientConnection connection, byte[] data) {
        System.out.println("\nTcpClient.onTcpClientConnectionRecv()");
    }

    @Override
    public void onTcpClientConnectionSent(TcpClientConnection connection, byte[] data) {
        System.out.println("\nTcpClient.onTcpClientConnectionSent()");
    }

    @Override
    public void onTcpServerConnectionAccept(TcpServerConnection connection, SocketChannel channel) {
        System.out.println("TcpServer.onTcpServerConnectionAccept()");

        TcpClientConnection clientConnection = new TcpClientConnection(channel);
        // Must come before register, because selector registration rejects channels in blocking
        // mode.
        clientConnection.setBlocking(false);
        clientConnection.setListener(this);

        _engine.register(clientConnection.getChannel(), SelectionKey.OP_READ);
        _clientMap.put(clientConnection.getChannel(), clientConnection);

        if (null != _tcpServerListener) _tcpServerListener.onTcpServerAccept(this, connection, clientConnection);

        System.out.println("TcpServer.onTcpServerConnectionAccept() clients: " + _clientMap.size());
    }

    @Override
    public void onTcpServerConnectionBind(TcpServerConnection connection, int port) {
        System.out.println("TcpServer.onTcpServerConnectionBind()");
        // bind calls this before start(port) reaches _engine.start, so the engine watches for
        // accepts from its first select.
        _engine.register(connection.getChannel(), SelectionKey.OP_ACCEPT);
        if (null != _tcpServerListener) _tcpServerListener.onTcpServerBind(this, connection, port);
    }

    @Override
    public void onTcpServerConnectionClosed(TcpServerConnection connection) {
        System.out.println("TcpServer.onTcpServerConnectionClosed()");
        if (null != _tcpServerListener) _tcpServerListener.onTcpServerClose(this, connection);
        // The server listener is told first. Each client channel is then closed directly rather
        // than through its TcpClientConnection, so no client close callbacks fire.
        for (SocketChannel channel : _clientMap.keySet()) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        _clientMap.clear();
    }

    public void setTcpServerListener(OnTcpServerListener tcpServerListener) {
        _tcpServerListener = null;
        _tcpServerListener = tcpServerListener;
    }

    public void start() {
        start(TcpServerConnection.DEFAULT_PORT);
    }

    public synchronized void start(int port) {
        // A second start while running does nothing; stop sets _connection back to null so that
        // start can run again.
        if (null != _connection) return;
        try {
            _connection = null;
            _connection = new TcpServerConnection();
            _connection.setListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Needed before the bind callback registers the channel with the selector.
        _connection.setBlocking(false);
        _connection.bind(port);
        _engine.start();
    }

    public synchronized void stop() {
        _engine.stop();
        // close fires onTcpServerConnectionClosed, which shuts down all clients after the engine
        // has stopped.
        _connection.close();
        _connection = null;
    }

    public interface OnTcpServerListener extends TcpClient.OnTcpClientListener {
        void onTcpServerBind(TcpServer server, TcpServerConnection connection, int port);
        void onTcpServerClose(TcpServer server, TcpServerConnection connection);
        void onTcpServerAccept(TcpServer server, TcpServerConnection connection, TcpClientConnection clientConnection);
    }
}
