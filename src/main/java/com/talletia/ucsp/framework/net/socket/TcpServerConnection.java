/*
 * Owns a ServerSocketChannel. bind attaches it to a local port and accept takes one incoming
 * connection, and each passes its result to OnTcpServerConnectionListener. close releases the
 * channel and reports that as well. __port tracks the local port, with -1 meaning unknown.
 */
package com.talletia.ucsp.framework.net.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class TcpServerConnection extends ChannelConnection<ServerSocketChannel> {
    public static final int DEFAULT_PORT = 12138;

    private OnTcpServerConnectionListener __listener;
    private int __port = -1;

    public TcpServerConnection(ServerSocketChannel channel) {
        super(channel);
    }

    public TcpServerConnection() throws IOException {
        this(ServerSocketChannel.open());
    }

    public synchronized SocketChannel accept() {
        SocketChannel channel = null;
        try {
            channel = getChannel().accept();
            // The listener runs synchronously inside this synchronized method.
            if (null != __listener) __listener.onTcpServerConnectionAccept(this, channel);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when accept throws.
        return channel;
    }

    public void bind() {
        bind(DEFAULT_PORT);
    }

    public synchronized void bind(int port) {
        InetSocketAddress socketAddress;
        try {
            __port = port;
            socketAddress = new InetSocketAddress(__port);
            getChannel().socket().bind(socketAddress);
            // Reads back the actual port, so binding port 0 stores the port the system assigned,
            // while the callback below still receives the requested argument, 0 in that case.
            __port = getChannel().socket().getLocalPort();
            if (null != __listener) __listener.onTcpServerConnectionBind(this, port);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void close() {
        if (null == getChannel()) return;

        try {
            getChannel().close();
            // Reached only when the close succeeds, so a failed close keeps the channel reference.
            _setChannel(null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        __port = -1;

        if (null != __listener) __listener.onTcpServerConnectionClosed(this);
    }

    public OnTcpServerConnectionListener getListener() {
        return __listener;
    }

    public int getPort() {
        // Reads the local port again only while the channel is open and no port is known yet.
        if (-1 == __port && isOpen()) __port = getChannel().socket().getLocalPort();
        return __port;
    }

    public void setListener(OnTcpServerConnectionListener listener) {
        this.__listener = listener;
    }

    public interface OnTcpServerConnectionListener {
        void onTcpServerConnectionBind(TcpServerConnection connection, int port);
        void onTcpServerConnectionClosed(TcpServerConnection connection);
        void onTcpServerConnectionAccept(TcpServerConnection connection, SocketChannel channel);
    }
}
