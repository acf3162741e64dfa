/*
 * Runs an RTP endpoint on a UdpServer bound to a fixed local port. Outgoing payloads are wrapped
 * by RtpPacket.encode with an advancing sequence number and timestamp and sent to each registered
 * destination. Incoming datagrams arrive through the UdpPeer receive callback. They are decoded,
 * filtered by payload type according to the receive mode, and inserted in sequence order into a
 * QoS list guarded by __qosLock. start launches a thread that every 50 ms takes that list under
 * the lock and hands each packet to the listener. stop clears the running flag that ends the
 * thread and discards queued packets.
 */
package com.talletia.ucsp.framework.net.rtp;

import com.talletia.ucsp.framework.net.socket.AddressInfo;
import com.talletia.ucsp.framework.net.socket.UdpPeer;
import com.talletia.ucsp.framework.net.socket.UdpServer;
import com.talletia.ucsp.framework.util.RandomUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RtpSession implements UdpPeer.OnUdpPeerListener
{
    public static final byte RECEIVE_MODE_ACCEPT_ALL = 0; // 全部接收
    public static final byte RECEIVE_MODE_ACCEPT_SOME = 1; // 部分接收

    /**
     * RTP会话回调接口
     */
    public interface OnRtpSessionListener
    {
        /**
         * 接收到RTP会话时回调
         * @param rtpSession
         * @param packet
         */
        void onRtpSessionReceivePacket(RtpSession rtpSession, RtpPacket packet);
    }

    private OnRtpSessionListener __rtpSessionListener;

    /**
     * Starts at 0, equal to RECEIVE_MODE_ACCEPT_ALL; any value other than the two constants makes
     * onUdpPeerRecv drop every packet.
     */
    private byte __mode;                // 接收模式
    /**
     * Starts at 0, so until it is set the one-argument sendPacket keeps the same timestamp on
     * every packet.
     */
    private int __timestampIncrement;   // 默认时间戳自增量
    private boolean __mark;             // Mark
    private byte __payloadType;         // 默认负载类型

    private volatile boolean __running = false;
    private long __seqBase = 0; // 包序号种子
    private long __timestampBase = RandomUtil.generate(8); // 随机数做时间戳种子
    private long __ssrc = RandomUtil.generate(9); // ssrc
    private final List<AddressInfo> __destinationList = new ArrayList<>();
    private final List<Integer> __acceptList = new ArrayList<>();

    /**
     * Kept in ascending seq order between drains; filled on the UDP receive callback, emptied on
     * __qosThread, and changed only while __qosLock is held.
     */
    private List<RtpPacket> __qosPacketList = new ArrayList<>();
    /**
     * Baseline below which non-zero sequence numbers are discarded; taken from the first packet
     * added to an empty list and reset to 0 when seq 0 arrives.
     */
    private int __qosSeqStart = 0;
    private Lock __qosLock = new ReentrantLock();
    private Thread __qosThread;

    protected UdpServer _udpServer = new UdpServer();

    public RtpSession()
    {
        _udpServer.setUdpPeerListener(this);
    }

    /**
     * 增加一个RTP发送目标地址
     * @param hostAddress
     * @param port
     */
    public void addDestination(String hostAddress, int port)
    {
        // A host and port already in the list is ignored, so each destination gets each packet
        // once.
        int index = getDestinationIndex(hostAddress, port);
        if(index >= 0)
            return;
        AddressInfo addressInfo = new AddressInfo(hostAddress, port);
        __destinationList.add(addressInfo);
    }

    /**
     * 清空所有发送目标地址
     */
    public void clearDestinations()
    {
        __destinationList.clear();
    }

    /**
     * 删除一个发送目标地址
     * @param hostAddress
     * @param port
     */
    public void deleteDestination(String hostAddress, int port)
    {
        int count = __destinationList.size();
        for(int i = 0; i < count; ++i)
        {
            AddressInfo addressInfo = __destinationList.get(i);
            if(addressInfo.equals(hostAddress, port))
            {
                // Only the first match is removed; the break also keeps the loop from running to
                // the now stale count and indexing past the shortened list.
                __destinationList.remove(i);
                break;
            }
        }
    }

    /**
     * 返回一个发送目标地址在发送列表中的位置
     * @param hostAddress
     * @param port
     * @return
     */
    public Integer getDestinationIndex(String hostAddress, int port)
    {
        int count = __destinationList.size();
        for(int i = 0; i < count; ++i)
        {
            AddressInfo addressInfo = __destinationList.get(i);
            if(addressInfo.equals(hostAddress, port))
                return i;
        }
        return -1;
    }

    /**
     * 返回一个发送目标地址
     * @param hostAddress
     * @param port
     * @return
     */
    public AddressInfo getDestination(String hostAddress, int port)
    {
        Integer index = getDestinationIndex(hostAddress, port);
        if(index < 0)
            return null;
        return  __destinationList.get(index);
    }

    /**
     * 返回本地侦听端口，默认为12138
     * @return
     */
    public int getDefaultLocalPort()
    {
        // start binds this port; the method is public and non-final, so a subclass can override it
        // to listen elsewhere.
        return 12138;
    }

    /**
     * 获取默认的时间戳自增量
     * @return
     */
    public long getDefaultTimestampIncrement()
    {
        return __timestampIncrement;
    }

    /**
     * 设置默认的时间戳自增量
     * @param value
     */
    public void setDefaultTimestampIncrement(int value)
    {
        __timestampIncrement = value;
    }

    /**
     * 获取默认mark
     * @return
     */
    public boolean getDefaultMark()
    {
        return __mark;
    }

    /**
     * 设置默认mark
     * @param value
     */
    public void setDefaultMark(boolean value)
    {
        __mark = value;
    }

    /**
     * 获取默认负载类型
     * @return
     */
    public byte getDefaultPayloadType()
    {
        return __payloadType;
    }

    /**
     * 设置默认负载类型
     *
     * @param value
     */
    public void setDefaultPayloadType(byte value)
    {
        __payloadType = value;
    }

    /**
     * 设置回调接口
     *
     * @param listener
     */
    public void setListener(OnRtpSessionListener listener)
    {
        __rtpSessionListener = null;
        __rtpSessionListener = listener;
    }

    /**
     * 获取回调接口
     * @return
     */
    public OnRtpSessionListener getListener()
    {
        return __rtpSessionListener;
    }

    /**
     * 设置接收配置。
     * <p>
     * 该成员准备用于设置RTP接收配置，以对特定参数的RTP包进行接收。
     * <p>默认值为RECEIVE_MODE_ACCEPT_ALL，表示接收全部RTP包。
     * @param mode RECEIVE_MODE_ACCEPT_ALL 或 RECEIVE_MODE_ACCEPT_SOME
     */
    public void setReceiveMode(byte mode)
    {
        __mode = mode;
    }

    /**
     * 将接收到的RTP包交给回调接口处理
     */
    public void packetProcess(RtpPacket packet)
    {
        // Runs on the QoS thread; with no listener the packet is dropped.
        if(null != __rtpSessionListener)
            __rtpSessionListener.onRtpSessionReceivePacket(this, packet);
    }

    /**
     * 加入要接收的Rtp负载类型
     * <p>
     * 用于指定要接收的RTP包的负载类型，仅当ReceiveMode为RECEIVE_MODE_ACCEPT_SOME时生效。
     * <p>
     * 多次调用该方法，可以指定多个负载类型。
     * @param pt    负载类型
     */
    public void addToAcceptList(Integer pt)
    {
        if(__acceptList.contains(pt))
            return;
        __acceptList.add(pt);
    }

    /**
     * 从接收列表中删除指定负载类型
     * @param pt
     */
    public void deleteFromAcceptList(Integer pt)
    {
        // With an Integer argument, List.remove(Object) is chosen, so the value pt is removed, not
        // the element at index pt.
        __acceptList.remove(pt);
    }

    /**
     * 清空接收列表
     */
    public void clearAccpetList()
    {
        __acceptList.clear();
    }

    /**
     * 启动RTP会话。
     */
    public void start()
    {
        // start cannot bind twice or launch a second QoS thread until stop clears the flag.
        if(__running)
            return;

        __running = true;

        _udpServer.bind(getDefaultLocalPort());

        __qosThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(__running)
                {
                    __processQosList();

                    try {
                        // Received packets therefore wait up to about 50 ms, plus listener time,
                        // before delivery.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        __qosThread.start();
    }

    /**
     * 停止Rtp会话。
     */
    public void stop()
    {
        // The flag is cleared first so the QoS loop exits at its next check; the thread is not
        // joined, so it may still deliver a batch already taken from the list.
        __running = false;
        _udpServer.disconnect();
        __qosThread = null;
        __qosLock.lock();
        try {
            __qosPacketList.clear();
        } finally {
            __qosLock.unlock();
        }
    }

    /**
     * 判断Rtp会话是否有效。
     * @return 如果UDP服务已打开则返回true，否则false。
     */
    public boolean isValid()
    {
        return _udpServer.isOpen();
    }

    /**
     * 判断Rtp会话是否已启动。
     * @return 如果Rtp会话状态为启动则返回true，否则false。
     */
    public boolean isRunning()
    {
        return __running;
    }

    /**
     * 发送Rtp包。
     *
     * @param content 待发送Rtp包内容，将直接作为Rtp包的有效载荷发送。
     */
    public void sendPacket(byte[] content)
    {
        sendPacket(content, __payloadType, __mark,__timestampIncrement);
    }

    /**
     * 方式一发送Rtp包。
     *
     * @param content 待发送Rtp包内容，将直接作为Rtp包的有效载荷发送。
     * @param pt Rtp包负载类型，默认值可通过DefaultPayloadType属性设置。
     */
    public void sendPacket(byte[] content, byte pt, boolean mark, long timestampIncrement)
    {
        // With no destinations nothing is sent, and neither sequence number nor timestamp
        // advances.
        if(__destinationList.size() == 0)
            return;

        // Example: with increment 160 and base B, the first packet carries timestamp B+160 and seq
        // 1; the cast keeps only the low 16 bits of the sequence, so 65537 goes out as 1.
        __timestampBase += timestampIncrement;
        __seqBase++;
        byte[] rtpContent = RtpPacket.encode(content, pt, mark, (short)(int)__seqBase, (int)__timestampBase, (int)__ssrc, null, (short)0, null, null);
        for(AddressInfo addressInfo : __destinationList)
        {
            _udpServer.send(rtpContent, addressInfo.hostAddress, addressInfo.port);
        }
    }

    @Override
    public final void onUdpPeerBinded(UdpPeer peer, int localPort)
    {

    }

    @Override
    public final void onUdpPeerConnected(UdpPeer peer, String hostAddress, int port)
    {

    }

    @Override
    public final void onUdpPeerSent(UdpPeer peer, byte[] bytes, String hostAddress, int port)
    {

    }

    /**
     * 接收到UDP包时触发
     * @param peer 触发事件的UDP対等端实例
     * @param packetData 接收到的数据
     * @param hostAddress 接收到数据的目的主机地址
     * @param port 接收到数据的目的端口
     */
    @Override
    public final void onUdpPeerRecv(UdpPeer peer, byte[] packetData, String hostAddress, int port)
    {
        RtpPacket packet = new RtpPacket();
        // Datagrams that fail to decode are dropped silently; the sender's address is not checked.
        if(packet.decode(packetData))
        {
            if(__mode == RECEIVE_MODE_ACCEPT_ALL)
                __addToQosList(packet);
            else if(__mode == RECEIVE_MODE_ACCEPT_SOME)
            {
                // pt is boxed to Integer so contains compares by value against the entries from
                // addToAcceptList.
                Integer payloadType = (int)packet.pt;
                if(__acceptList.contains(payloadType))
                    __addToQosList(packet);
            }
        }
    }

    @Override
    public final void onUdpPeerDisconnected(UdpPeer peer)
    {

    }

    @Override
    public final void onUdpPeerError(UdpPeer peer, int errorCode, String errorInfo)
    {

    }

    /**
     * 增加RTP到QOS列表，并按序号排列
     * @param packet
     */
    private void __addToQosList(RtpPacket packet)
    {
        // The discard branch unlocks before returning; other paths, including caught exceptions,
        // reach the unlock after the catch.
        try {
            __qosLock.lock();
            if(__qosPacketList.size() == 0)
            {
                // After each drain the list is empty, so the next packet received sets a new
                // baseline.
                __qosSeqStart = packet.seq;
                __qosPacketList.add(packet);
            }
            else
            {
                // qosStart较大时为了防止收到一些qosStart前的包，直接丢弃
                if(packet.seq == 0)
                {
                    __qosSeqStart = 0;
                    __qosPacketList.add(packet);
                }
                else if(packet.seq < __qosSeqStart)
                {
                    __qosLock.unlock();
                    return;
                }
                else
                {
                    // Scans from the tail for the first queued packet with a lower seq and inserts
                    // after it; e.g. [5, 7, 9] plus 8 stops at 7 and gives [5, 7, 8, 9]. An equal
                    // seq ends the scan, so duplicates are dropped, and a packet lower than every
                    // queued one is not inserted.
                    int end = __qosPacketList.size() - 1;
                    for(int i = end; i >= 0; --i)
                    {
                        RtpPacket packet0 = __qosPacketList.get(i);
                        if(packet.seq > packet0.seq)
                        {
                            try
                            {
                                __qosPacketList.add(i + 1, packet);
                            }
                            catch (Exception e)
                            {
                                __qosPacketList.add(packet);
                            }
                            break;
                        }
                        else if(packet.seq == packet0.seq)
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        __qosLock.unlock();
    }

    /**
     * 处理RTP的QOS列表
     */
    private void __processQosList()
    {
        if(__qosPacketList.size() == 0)
            return;
        try {
            __qosLock.lock();
            // The list is copied and cleared under the lock, and the lock is released before the
            // callbacks so the receive path can keep queueing while the listener runs.
            List<RtpPacket> qosList = new ArrayList<>();
            qosList.addAll(__qosPacketList);
            __qosSeqStart = qosList.get(qosList.size() - 1).seq;
            __qosPacketList.clear();
            __qosLock.unlock();
            for(RtpPacket packet : qosList)
                packetProcess(packet);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from the listener comes after the unlock above, so the lock is released
            // here only if this thread still holds it.
            if(((ReentrantLock) __qosLock).isHeldByCurrentThread())
                __qosLock.unlock();
        }
    }
}
