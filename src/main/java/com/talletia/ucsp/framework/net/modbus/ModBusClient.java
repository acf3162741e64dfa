/*
 * Modbus TCP client that builds request frames with ModBusMessage's static builders and sends them
 * over the inherited TCP connection. It also turns received bytes back into ModBusMessage objects.
 * Inbound chunks go from onTcpClientConnectionRecv into a PacketReorganizer set up with the
 * four-byte frame head and the two-byte length field. Each complete frame comes back through
 * onPacketFound, is decoded and, if valid, is handed to _onProtocolFound, which notifies the
 * registered OnModBusClientListener. The constructor wires the reorganizer before any bytes can
 * arrive.
 */
package com.talletia.ucsp.framework.net.modbus;

import com.talletia.ucsp.framework.net.socket.TcpClient;
import com.talletia.ucsp.framework.net.socket.TcpClientConnection;
import com.talletia.ucsp.framework.protocol.PacketReorganizer;

/*
 * ModBus TCP 客户端对象
 * 
 */

public class ModBusClient extends TcpClient implements PacketReorganizer.OnPacketFoundListener {

    /**
     * The well-known Modbus TCP port, used when connect is given only an address.
     */
    public final static int DEFAULT_PORT = 502;

    // ModBus客户端监听器
    private OnModBusClientListener __modBusClientListener;

    // 消息组装器
    private final PacketReorganizer __packetReorganizer = new PacketReorganizer(ModBusMessage.DEFAULT_FRAME_HEAD_BYTES,
            null, ModBusMessage.FRAME_HEAD_LEN, ModBusMessage.FRAME_LENGTH_LEN);

    public ModBusClient() {

        // The fixed part is the head (4) plus the length field (2). Because the builders store
        // data length + 2 in the length field, a frame's total size is 6 plus that value; for
        // example, a 12-byte readBit frame stores 6.
        __packetReorganizer.fixedLength = ModBusMessage.FRAME_FIXED_LEN;
        // Registers this client as the callback, so each frame the reorganizer assembles reaches
        // onPacketFound.
        __packetReorganizer.setListener(this);
    }

    /**
     * 连接到指定的ModBus地址，默认采用ModBus TCP的默认端口
     * 
     * @param addr
     *            要连接的服务器地址
     */
    public void connect(String addr) {
        connect(addr, DEFAULT_PORT);
    }

    /**
     * 发送读离散请求
     * 
     * @param address
     *            要读的起始地址
     * @param count
     *            访问的bit数量
     */
    public void readBit(short address, short count) {
        // The frame is the 8-byte header area plus 4 data bytes (address, count), 12 bytes in all.
        send(ModBusMessage.readBitMessageBytes(address, count));
    }

    /**
     * 发送读保持寄存器请求
     * 
     * @param address
     *            要读的起始地址
     * @param count
     *            读的字数量
     */
    public void readWord(short address, short count) {
        send(ModBusMessage.readWordMessageBytes(address, count));
    }

    /**
     * 写单一离散量
     * 
     * @param address
     *            要写的地址
     * @param value
     *            要写入的值
     */
    public void writeBit(short address, boolean value) {
        send(ModBusMessage.writeBitMessageBytes(address, value));
    }

    /**
     * 写单一寄存器
     * 
     * @param address
     *            要写的地址
     * @param value
     *            要写入的值
     */
    public void writeWord(short address, short value) {
        send(ModBusMessage.writeWordMessageBytes(address, value));
    }

    /**
     * 写多个离散量
     * 
     * @param address
     *            要写的起始地址
     * @param count
     *            写入的bit值的数量
     * @param values
     *            要往寄存器写的值
     */
    public void writeBits(short address, short count, byte[] values) {
        // values must hold exactly count / 8 bytes rounded up to match what the builder expects,
        // e.g. 2 bytes for 10 bits.
        send(ModBusMessage.writeBitsMessageBytes(address, count, values));
    }

    /**
     * 写多个寄存器
     * 
     * @param address
     *            要写的起始地址
     * @param count
     *            写入的字数量
     * @param values
     *            要往寄存器写的值
     */
    public void writeWords(short address, short count, short[] values) {
        send(ModBusMessage.writeWordsMessageBytes(address, count, values));
    }

    @Override
    public void onPacketFound(byte[] packetBytes) {
        // Frames shorter than 8 bytes, or with a sentinel field, decode to null and are dropped
        // without notifying the listener.
        ModBusMessage msg = ModBusMessage.decodeMessageBytes(packetBytes);
        if (null != msg) {
            _onProtocolFound(msg);
        }
    }

    /**
     * 处理解码得到的ModBusMessage，如果子类需要重新实例化ModBusMessage，重写此方法进行<br/>
     * 
     * @param modBusMessage
     *            解码得到的消息
     * @return 返回处理的ModBusMessage
     */
    protected ModBusMessage _onProtocolFound(ModBusMessage modBusMessage) {
        // 通知监听者收到协议
        if (null != __modBusClientListener)
            __modBusClientListener.onModBusClientGetProtocol(this, modBusMessage);
        // onPacketFound discards the returned message.
        return modBusMessage;
    }

    @Override
    public void onTcpClientConnectionSent(TcpClientConnection connection, byte[] bytes) {
        super.onTcpClientConnectionSent(connection, bytes);
    }

    @Override
    public void onTcpClientConnectionRecv(TcpClientConnection connection, byte[] bytes) {
        // The superclass handler runs first. The raw chunk then goes to the reorganizer, which
        // splits frames by the head and length fields, so a chunk need not line up with frame
        // boundaries.
        super.onTcpClientConnectionRecv(connection, bytes);
        __packetReorganizer.process(bytes);
    }

    /**
     * 设置ModBus客户端监听器
     * 
     * @param listener
     */
    public void setModBusClientListener(OnModBusClientListener listener) {
        // The new listener applies from the next decoded frame; null turns notification off.
        __modBusClientListener = listener;
    }

    /**
     * 获取ModBus客户端监听器
     * 
     * @return
     */
    public OnModBusClientListener getModBusClientListener() {
        return __modBusClientListener;
    }

    /**
     * ModBus客户端监听器 <br/>
     * 监听ModBus客户端收到了协议消息
     */
    public interface OnModBusClientListener {
        /**
         * 监听ModBus客户端收到了协议消息
         * 
         * @param client
         *            接收到消息的客户端
         * @param protocol
         *            接收到的协议消息
         */
        void onModBusClientGetProtocol(ModBusClient client, ModBusMessage protocol);
    }

}
