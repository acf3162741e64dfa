/*
 * Converts RTP packets between raw datagram bytes and a set of public fields. decode clears the
 * fields, then parses the 12-byte fixed header, the CSRC list, an optional header extension and
 * trailing padding, checking each section against the array length, and copies what remains into
 * payloadBytes. The instance encode narrows the fields and hands them to the static encode. The
 * static encode writes header, CSRC entries, extension, payload and padding, in that order, into a
 * new array.
 */
package com.talletia.ucsp.framework.net.rtp;

import com.talletia.ucsp.framework.util.ByteUtil;

public class RtpPacket
{
    /**
     * Fixed header size: flags byte, marker/type byte, 2-byte sequence number, 4-byte timestamp
     * and 4-byte SSRC, 1+1+2+4+4 = 12.
     */
    public static byte RTP_PACKET_HEADER_LENGTH = 12;
    public static byte RTP_VERSION = 2;

    public byte v;              // rtp协议版本号
    public byte p;              // 填充标志
    public byte x;              // 扩展标志
    public byte cc;             // csrc列表长度
    public byte m;              // 标记
    public byte pt;             // 负载类型
    public int seq;             // 序列号
    public long timestamp;      // 时间戳
    public long ssrc;           // ssrc标识
    public long[] csrc;         // 贡献源列表

    public int extensionType;   // 扩展项类型
    /**
     * Counts bytes of extensionBytes only, excluding the 4-byte type and length word; the static
     * encode writes extensionContent.length in the same units, so the two agree.
     */
    public int extensionLength; // 扩展项长度
    public byte[] extensionBytes;// 扩展数据

    public byte[] payloadBytes; // 负载数据
    /**
     * decode leaves this null and only trims the padding off the payload; the static encode
     * appends it after the payload.
     */
    public byte[] paddingBytes; // 填充数据

    public RtpPacket()
    {
        clear();
    }

    public void clear()
    {
        v = 0;
        p = 0;
        x = 0;
        cc = 0;
        m = 0;
        pt = 0;
        seq = 0;
        timestamp = 0;
        ssrc = 0;
        csrc = null;
        extensionType = 0;
        extensionLength = 0;
        extensionBytes = null;
        payloadBytes = null;
        paddingBytes = null;
    }

    /**
     * Array fields are assigned by reference, so after copy both packets share the same csrc,
     * extension, payload and padding arrays.
     */
    public void copy(RtpPacket source)
    {
        v = source.v;
        p = source.p;
        x = source.x;
        cc = source.cc;
        m = source.m;
        pt = source.pt;
        seq = source.seq;
        timestamp = source.timestamp;
        ssrc = source.ssrc;
        csrc = source.csrc;
        extensionType = source.extensionType;
        extensionLength = source.extensionLength;
        extensionBytes = source.extensionBytes;
        payloadBytes = source.payloadBytes;
        paddingBytes = source.paddingBytes;
    }

    /**
     * 解码
     * @param packetData
     * @return
     */
    public boolean decode(byte[] packetData)
    {
        // If decode returns false, header fields parsed before the failing check stay set while
        // payloadBytes stays null.
        clear();

        int packetSize = packetData.length;

        // A packet of exactly 12 bytes is rejected, so every accepted packet has at least one byte
        // beyond the fixed header.
        if(packetSize <= RTP_PACKET_HEADER_LENGTH)
            return false;

        // Example: bytes 0x90, 0xE0 give v=2, p=0, x=1, cc=0, then m=1 and pt=96; the masks after
        // each shift discard sign-extended bits of negative bytes.
        byte firstByte = packetData[0];

        v = (byte)((firstByte >> 6) & 3);
        p = (byte)((firstByte >> 5) & 1);
        x = (byte)((firstByte >> 4) & 1);
        cc = (byte)(firstByte & 15);
        m = (byte)((packetData[1] >> 7) & 1);
        pt = (byte)(packetData[1] & 127);

        seq = ByteUtil.getShort(packetData, 2);
        timestamp = ByteUtil.getInt(packetData, 4);
        ssrc = ByteUtil.getInt(packetData, 8);

        if(RTP_VERSION != v)
            return false;


        int offset = RTP_PACKET_HEADER_LENGTH;

        int remainSize = packetSize - offset;

        // Example: cc=2 gives extensionOffset 20; with cc=0 it is 12, which always passes the next
        // check because packetSize is above 12.
        int extensionOffset = offset + 4 * cc; // extensionOffset为offset加csrc占用长度

        if (extensionOffset >=packetSize)  // 如果extensionOffset超出packet范围，则头部越界，直接返回false
            return false;

        if(cc > 0) // csrc
        {
            csrc = new long[(int)cc];
            for(int i = 0; i < cc; ++i)
                csrc[i] = ByteUtil.getInt(packetData, RTP_PACKET_HEADER_LENGTH + i * 4);
            offset += 4 * cc;
            remainSize -= 4 * cc;
        }
        // Trace for a 40-byte packet with cc=2, x=1 and extensionLength 4: the extension data is
        // bytes 24..27, offset ends at 28 and remainSize at 12.
        if (1 == x) // 处理扩展位
        {
            if(extensionOffset + 4 >= packetSize) // 如果extensionOffset+4超出packet范围，则头部越界，直接返回false
                return false;
            extensionType = ByteUtil.getShort(packetData, extensionOffset);
            extensionLength = ByteUtil.getShort(packetData, extensionOffset + 2);
            offset += 4;
            remainSize -= 4;

            if(extensionOffset + 4 + extensionLength >= packetSize) // 如果extensionOffset + 4 + extensionLength超出packet范围，则头部越界，直接返回false
                return false;
            extensionBytes = new byte[extensionLength];
            System.arraycopy(packetData, extensionOffset + 4, extensionBytes, 0, extensionLength);
            offset += extensionLength;
            remainSize -= extensionLength;

        }
        if (1 == p) // 处理填充位
        {
            // The packet's last byte holds the padding count, which includes that byte itself; in
            // the 40-byte trace above, a final byte of 4 drops remainSize from 12 to 8.
            int paddingSize = packetData[packetSize - 1] & 0xFF;
            if(remainSize < paddingSize) // 如果剩余长度小于填充长度，直接返回false
                return false;
            remainSize -= paddingSize;
        }

        if (offset + remainSize > packetSize) // 如果处理的数据长度大于packet长度，则说明有数据越界。
            return false;

        // The payload runs from offset for remainSize bytes, bytes 28..35 in that example.
        payloadBytes = new byte[remainSize];
        System.arraycopy(packetData, offset, payloadBytes, 0, remainSize);

        return true;
    }

    /**
     * 编码并输出
     * @return
     */
    public byte[] encode()
    {
        // Stored values are cast down to the widths the static encode takes, and only m == 1 sets
        // the marker.
        int[] csrcList = null;
        if(csrc != null)
        {
            csrcList = new int[csrc.length];
            for(int i = 0; i < csrcList.length; ++i)
                csrcList[i] = (int)csrc[i];
        }

        return encode(payloadBytes,
                pt,
                (m == 1),
                (short)seq,
                (int)timestamp,
                (int)ssrc,
                csrcList,
                (short)extensionType,
                extensionBytes,
                paddingBytes);
    }

    /**
     * rtp编码
     * @param content
     * @param pt
     * @param isMarker
     * @param seq
     * @param timestamp
     * @param ssrc
     * @param csrc
     * @param extensionType
     * @param extensionContent
     * @param padding
     * @return
     */
    public static byte[] encode(byte[] content, byte pt, boolean isMarker,
                                short seq, int timestamp, int ssrc,
                                int[] csrc, short extensionType, byte[] extensionContent,
                                byte[] padding)
    {
        // content must be non-null because its length is read unconditionally; csrc,
        // extensionContent and padding may be null to omit their sections.
        byte[] rtpContent = null;
        //==================
        //首字节处理
        //==================
        byte firstByte = 0;
        firstByte += (RTP_VERSION << 6);        // 版本号

        byte csrcCount = 0;
        if(csrc != null)
        {
            csrcCount = (byte)csrc.length;
            csrcCount &= 0x0F; // 标识源只占用4位空间,csrcCount在RTP协议中最多只是用4位表示
        }
        // Example: one CSRC, an extension and padding give 0x80 + 1 + 0x10 + 0x20 = 0xB1; 17 CSRC
        // entries give a count of 1, so only csrc[0] is written.
        firstByte += csrcCount;                 // csrc_count


        int paddingcLength = 0;
        int extensionLength = 0;
        if(extensionContent != null)
        {
            firstByte += 0x10;                 // X
            // The extra 4 bytes hold the extension type and length shorts written before the data.
            extensionLength = extensionContent.length + 4;
        }
        if(padding != null)
        {
            // Any non-null padding sets the P flag, even an empty array.
            firstByte += 0x20;                 // P
            paddingcLength = padding.length;
        }

        //==================
        //第二字节处理
        //==================
        byte secondByte = (byte)(isMarker ? 0x80 : 0); // Mark
        // Only the low 7 bits of pt are kept, so 200 is sent as 72.
        secondByte += (pt & 0x7F);              // 负载类型

        // Example: a 160-byte payload with no CSRC, extension or padding gives 12 + 160 = 172
        // bytes.
        rtpContent = new byte[RTP_PACKET_HEADER_LENGTH + csrcCount * 4 + extensionLength + content.length + paddingcLength];

        byte[] seqBytes = ByteUtil.bytesFromShort(seq);
        byte[] timestampBytes = ByteUtil.bytesFromInt(timestamp);
        byte[] ssrcBytes = ByteUtil.bytesFromInt(ssrc);

        rtpContent[0] = firstByte;
        rtpContent[1] = secondByte;

        // startPos carries the write position through every section below, each loop advancing it
        // once per byte written.
        int startPos = 2;
        for(int i = 0; i < seqBytes.length; ++i, ++startPos)
            rtpContent[startPos] = seqBytes[i];

        for(int i = 0; i < timestampBytes.length; ++i, ++startPos)
            rtpContent[startPos] = timestampBytes[i];

        for(int i = 0; i < ssrcBytes.length; ++i, ++startPos)
            rtpContent[startPos] = ssrcBytes[i];

        if(csrcCount > 0) // csrc
        {
            for(int i = 0; i < csrcCount; ++i)
            {
                byte[] csrcBytes = ByteUtil.bytesFromInt(csrc[i]);
                for(int j = 0; j < csrcBytes.length; ++j, ++startPos)
                    rtpContent[startPos] = csrcBytes[j];
            }
        }
        if (extensionLength > 0) // 处理扩展位
        {
            byte[] etBytes = ByteUtil.bytesFromShort(extensionType);
            for(int j = 0; j < etBytes.length; ++j, ++startPos)
                rtpContent[startPos] = etBytes[j];

            byte[] szBytes = ByteUtil.bytesFromShort((short) extensionContent.length);
            for(int j = 0; j < szBytes.length; ++j, ++startPos)
                rtpContent[startPos] = szBytes[j];

            for(int j = 0; j < extensionContent.length; ++j, ++startPos)
                rtpContent[startPos] = extensionContent[j];
        }

        if (content.length > 0) // 内容数据
        {
            for(int i = 0; i < content.length; ++i, ++startPos)
                rtpContent[startPos] = content[i];
        }

        if (paddingcLength > 0) // 填充位，填充到后面
        {
            // Padding goes last; for decode to strip it, the array's final byte must equal
            // padding.length.
            for(int i = 0; i < padding.length; ++i, ++startPos)
                rtpContent[startPos] = padding[i];
        }

        return rtpContent;
    }
}
