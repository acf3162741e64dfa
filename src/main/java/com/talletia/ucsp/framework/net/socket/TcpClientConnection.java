/*
 * Wraps a SocketChannel for one TCP peer and reports each result through
 * OnTcpClientConnectionListener instead of throwing. These results come from a blocking connect
 * with a timeout, reads into a fixed buffer, complete writes and closes. A read-write lock lets
 * recv and send overlap, while connect and _close take exclusive access, so a close waits for any
 * read or write in progress. recv and send release their read lock before any callback or close,
 * because a read lock cannot be upgraded to the write lock. rebirth swaps in a new channel and
 * resets the cached peer address, so one object can serve several connections.
 */
package com.talletia.ucsp.framework.net.socket;

import com.talletia.ucsp.framework.util.ByteUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TcpClientConnection extends ChannelConnection<SocketChannel> {

    /**
     * Reason codes are grouped by tens: connect 1 and 2, send 11 and 12, receive 21 and 22, close
     * 31 and 32.
     */
    public static final int REASON_CONNECT_ERROR = 1;
    public static final int REASON_CONNECT_TIMEOUT = 2;

    public static final int REASON_SENT_ERROR = 11;
    public static final int REASON_SENT_TIMEOUT = 12;

    public static final int REASON_RECV_ERROR = 21;
    public static final int REASON_RECV_TIMEOUT = 22;

    public static final int REASON_CLOSED_PEER = 31;
    public static final int REASON_CLOSED_LOCAL = 32;

    private String __hostAddress = null;
    private int __port = 0;

    private OnTcpClientConnectionListener __listener;

    /**
     * One recv reads at most 1500 bytes, so a 4000-byte arrival reaches the listener in several
     * pieces over several read events.
     */
    private ByteBuffer __recvByteBuffer = ByteBuffer.allocate(1500);

    private final ReadWriteLock __rwLock = new ReentrantReadWriteLock();

    public static String info(String hostAddress, int port) {
        return hostAddress + ":" + port;
    }

    public TcpClientConnection(SocketChannel channel) {
        // The base class gets no channel, so rebirth can run clear on an empty state and then
        // install the given one.
        super(null);

        rebirth(channel);
    }

    public TcpClientConnection() throws IOException {
        this(SocketChannel.open());
    }

    protected void _close() {
        __rwLock.writeLock().lock();
        try {
            // Closing keeps the channel reference, so callers such as TcpServer can still find the
            // connection by its channel afterwards.
            if (null != getChannel() && getChannel().isOpen()) getChannel().close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            __rwLock.writeLock().unlock();
        }
    }

    protected void _configureSocketChannel() {
        if (null == getChannel()) return;
        try {
            // Turns off Nagle batching so that small writes go out at once.
            getChannel().socket().setTcpNoDelay(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    protected void _performClosedListener(int reason) {
        if (null != __listener) __listener.onTcpClientConnectionClosed(this, reason);
    }

    protected void _performEstablishedListener() {
        if (null != __listener) __listener.onTcpClientConnectionEstablished(this);
    }

    protected void _performFailedListener(int reason, String error) {
        if (null != __listener) __listener.onTcpClientConnectionError(this, reason, error);
    }

    protected void _performRecvListener(byte[] data) {
        if (null != __listener) __listener.onTcpClientConnectionRecv(this, data);
    }

    protected void _performSentListener(byte[] data) {
        if (null != __listener) __listener.onTcpClientConnectionSent(this, data);
    }

    public void clear() {
        _close();
        _setChannel(null);
        __hostAddress = null;
        __port = 0;
    }

    public synchronized void connect(String hostAddress, Integer port, int timeout) {
        if (isConnected()) return;
        // A connect already in progress is left alone rather than started a second time.
        if (getChannel().isConnectionPending()) return;
        InetSocketAddress socketAddress = new InetSocketAddress(hostAddress, port);
        __rwLock.writeLock().lock();
        try {
            // Blocks for up to timeout milliseconds and needs blocking mode. The established
            // callback runs while the write lock is still held.
            getChannel().socket().connect(socketAddress, timeout);
            _performEstablishedListener();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            _performFailedListener(REASON_CONNECT_TIMEOUT, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            _performFailedListener(REASON_CONNECT_ERROR, e.getMessage());
        } finally {
            __rwLock.writeLock().unlock();
        }
    }

    public synchronized void disconnect() {
        if (!isConnected()) return;
        _close();
        // The close callback fires only if a connection was open, with REASON_CLOSED_LOCAL.
        _performClosedListener(REASON_CLOSED_LOCAL);
    }

    public String getIpAndPort() {
        String s = null;
        try {
            s = info(getRemoteHostAddress(), getRemotePort());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    public OnTcpClientConnectionListener getListener() {
        return __listener;
    }

    public String getRemoteHostAddress() throws IOException {
        // Cached after the first lookup; clear resets the cache so a rebirth reads the new peer.
        if (null == __hostAddress && isConnected()) __hostAddress = getRemoteSocketAddress().getAddress().getHostAddress();
        return __hostAddress;
    }

    public int getRemotePort() throws IOException {
        // Port 0 serves as the not-yet-cached marker.
        if (0 == __port && isConnected()) __port = getRemoteSocketAddress().getPort();
        return __port;
    }

    public InetSocketAddress getRemoteSocketAddress() {
        if (getChannel() == null) return null;
        return (InetSocketAddress) getChannel().socket().getRemoteSocketAddress();
    }

    public boolean isConnected() {
        if (null == getChannel()) return false;
        return getChannel().isConnected();
    }

    public void printInfo() {
        try {
            System.out.println("Host: " + getRemoteHostAddress() + "\n" + "Port: " + getRemotePort());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void rebirth() {
        try {
            rebirth(SocketChannel.open());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void rebirth(SocketChannel channel) {
        clear();
        _setChannel(channel);
        _configureSocketChannel();
    }

    public void recv() {
        if (!isConnected()) return;
        try {
            __rwLock.readLock().lock();
            // clear sets the position to 0 and the limit to capacity, so each read starts at the
            // front of the buffer.
            __recvByteBuffer.clear();

            int dataSize = getChannel().read(__recvByteBuffer);

            // Any result of zero or less, including -1 at end of stream, is handled as a close by
            // the peer.
            if (dataSize > 0) {
                byte[] data = new byte[dataSize];

                // After a read of 200 bytes the position is 200, so rewinding to 0 and copying 200
                // bytes gives exactly the bytes just read.
                __recvByteBuffer.position(0);
                __recvByteBuffer.get(data, 0, dataSize);

                // Released before the callback so that a listener can send or close without this
                // thread holding the read lock.
                __rwLock.readLock().unlock();
                _performRecvListener(data);
            }
            else {
                System.out.println("TcpClientConnection.recv() dataSize = 0!");
                __rwLock.readLock().unlock();
                // _close takes the write lock, which could not be acquired while this thread still
                // held the read lock, so the unlock has to come first.
                _close();
                _performClosedListener(REASON_CLOSED_PEER);
            }
        } catch (NotYetConnectedException e) {
            e.printStackTrace();
            // Each catch releases the read lock itself, because no finally block does it.
            __rwLock.readLock().unlock();
        } catch (ClosedChannelException e) {
            e.printStackTrace();
            __rwLock.readLock().unlock();
            _performClosedListener(REASON_CLOSED_PEER);
        } catch (IOException e) {
            e.printStackTrace();
            __rwLock.readLock().unlock();
            _performFailedListener(REASON_RECV_ERROR, e.getMessage());
        }
    }

    public synchronized void send(byte[] data) {
        if (!isConnected()) return;
        int dataSize = data.length;
        if (dataSize > 0) {
            try {
                __rwLock.readLock().lock();
                int needSendSize = data.length;
                ByteBuffer buffer = ByteUtil.getByteBuffer(data);
                // Loops until every byte is written; a zero-byte write only prints a message and
                // tries again.
                while (needSendSize > 0) {
                    int sentSize = getChannel().write(buffer);

                    if (sentSize == 0) {
                        System.out.println("TcpClientConnection.send() - sentSize == 0");
                    } else {
                        needSendSize -= sentSize;
                        // For example, when sending 1000 bytes, a first write of 600 leaves
                        // needSendSize at 400 and sets the position to 600, so the next write
                        // starts at the first unsent byte.
                        int i = dataSize - needSendSize;
                        buffer.position(i);
                    }
                }
                __rwLock.readLock().unlock();
                // The sent callback gets the whole array once, after all of it has been written.
                _performSentListener(data);
            } catch (IOException e) {
                e.printStackTrace();
                ByteUtil.printBytes(data);

                __rwLock.readLock().unlock();
                // A failed write closes the channel but reports REASON_SENT_ERROR rather than a
                // close reason.
                _close();
                _performFailedListener(REASON_SENT_ERROR, e.getMessage());
            }
        }
    }

    public void setListener(OnTcpClientConnectionListener listener) {
        __listener = null;
        __listener = listener;
    }

    public interface OnTcpClientConnectionListener {
        void onTcpClientConnectionClosed(TcpClientConnection connection, int reason);
        void onTcpClientConnectionError(TcpClientConnection connection, int reason, String error);
        void onTcpClientConnectionEstablished(TcpClientConnection connection);
        void onTcpClientConnectionRecv(TcpClientConnection connection, byte[] data);
        void onTcpClientConnectionSent(TcpClientConnection connection, byte[] data);
    }

}
