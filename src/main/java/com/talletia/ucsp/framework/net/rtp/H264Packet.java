/*
 * Decodes RTP packets that carry H.264 video and rebuilds their NAL units as byte streams prefixed
 * with start codes. H264Packet.decode runs the inherited RTP decode, then decodePayload checks the
 * payload type and the first payload byte. It picks a decoder by the low five bits of that byte
 * and stores it in payload. Each decoder calls H264Payload.decode to read the shared header byte,
 * checks its own type, then fills rawStream. Single units get a four-byte start code, and each
 * unit inside an aggregation gets a three-byte one. A fragment that starts a unit carries the
 * start code and a restored header byte.
 */
package com.talletia.ucsp.framework.net.rtp;

import com.talletia.ucsp.framework.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class H264Packet extends RtpPacket {

    /**
     * Compared against the inherited pt field in decodePayload; any other payload type is
     * rejected.
     */
    public static byte RTP_PAYLOAD_TYPE_H264 = 0x6d;

    public H264Payload payload;

    public H264Packet() {
        super();
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean decode(byte[] data) {
        // 解包
        if (super.decode(data)) {
            // 解载荷
            return decodePayload();
        }
        // A failed RTP decode also drops any payload left from an earlier packet.
        payload = null;
        return false;
    }

    public boolean decodePayload() {
        // Requires non-empty payload bytes and the H.264 payload type before the header byte is
        // examined.
        if (null == payloadBytes || 0 == payloadBytes.length || RTP_PAYLOAD_TYPE_H264 != pt) {
            payload = null;
            return false;
        }

        // 判断是否是h264与其载荷
        if (0 != (payloadBytes[0] >> 7)) {
            // Reached when the first byte's top bit is set: the signed byte is negative, so the
            // shift yields -1, not 0.
            payload = null;
            return false;
        }
        // The low five bits select the decoder: 0x78 gives 24 (STAP-A), 0x7C gives 28 (FU-A), and
        // 0x65 gives 5, a single unit in the range 1 to 23.
        byte nalu_type = (byte) (payloadBytes[0] & 0x1f);
        if (H264Payload.NALU_TYPE_STAP_A == nalu_type) {
            payload = new STAP_A_Playload();
        } else if (H264Payload.NALU_TYPE_FU_A == nalu_type) {
            payload = new FU_A_Playload();
        } else if (H264Payload.NALU_TYPE_NONE < nalu_type && H264Payload.NALU_TYPE_STAP_A > nalu_type) {
            payload = new Single_Playload();
        }

        // The chosen decoder reads the header again itself, and its result becomes this method's
        // result.
        if (null != payload)
            return payload.decode(payloadBytes);
        payload = null;
        return false;
    }

    /**
     * Base decoder for the one-byte payload header. Each subclass calls this decode first and then
     * checks that type matches its own kind.
     */
    public static class H264Payload {
        // 未定义
        public static byte NALU_TYPE_NONE = 0;

        // 单包类型_______________________________________________________________
        // 非I帧
        public static byte NALU_TYPE_SINGLE_NON_I_FRAME = 1;
        // 片数据分区A
        public static byte NALU_TYPE_SINGLE_A_SLICE = 2;
        // 片数据分区B
        public static byte NALU_TYPE_SINGLE_B_SLICE = 3;
        // 片数据分区C
        public static byte NALU_TYPE_SINGLE_C_SLICE = 4;
        // I帧
        public static byte NALU_TYPE_SINGLE_I_FRAME = 5;
        // SEI，Supplemental Enhancement Information
        public static byte NALU_TYPE_SINGLE_SEI = 6;
        // SPS，Sequence Parameter Set
        public static byte NALU_TYPE_SINGLE_SPS = 7;
        // PPS，Picture Parameter Set
        public static byte NALU_TYPE_SINGLE_PPS = 8;
        // 分割符
        public static byte NALU_TYPE_SINGLE_DELIMITER = 9;
        // 序号结束符
        public static byte NALU_TYPE_SINGLE_END_SEQ = 10;
        // 结束码
        public static byte NALU_TYPE_SINGLE_END_STREAM = 11;
        // 填充数据
        public static byte NALU_TYPE_SINGLE_PADDING = 12;

        // 单包 13~23 为保留
        public static byte NALU_TYPE_SINGLE_RESERVED = 13;

        // 24 STAP-A
        public static byte NALU_TYPE_STAP_A = 24;
        // 25 STAP-B
        public static byte NALU_TYPE_STAP_B = 25;
        // 26 MTAP-16
        public static byte NALU_TYPE_MTAP_16 = 26;
        // 27 MTAP-24
        public static byte NALU_TYPE_MTAP_24 = 27;
        // 28 FU-A
        public static byte NALU_TYPE_FU_A = 28;
        // 29 FU-B
        public static byte NALU_TYPE_FU_B = 29;

        /**
         * The two bits just below the top bit, 0 to 3.
         */
        public byte nri;

        public byte type;

        /**
         * Type of the carried NAL unit, unlike type, which is the packet header's own type. The
         * two are equal for single and STAP-A payloads; for FU-A this comes from the second byte.
         */
        public byte nalu_type;

        /**
         * The rebuilt stream with start codes; it stays null unless a subclass decode fills it.
         */
        public byte[] rawStream = null;

        public H264Payload() {

        }

        public void clear() {
            nri = 0;
            type = 0;
            rawStream = null;
            nalu_type = 0;
        }

        public boolean decode(byte[] payloadData) {
            // Clearing first keeps a reused decoder from reporting fields of an earlier payload
            // when this one fails.
            clear();
            if (null == payloadData || 0 == payloadData.length)
                return false;
            // 判断是否是h264
            if (0 != (payloadData[0] >> 7))
                return false;
            // The top bit is already known to be zero, so the shift leaves just the two bits below
            // it: 0x65 gives 3, with type 5.
            nri = (byte) (payloadData[0] >> 5);
            type = (byte) (payloadData[0] & 0x1f);
            return true;
        }

        public boolean isSTAP_A() {
            return NALU_TYPE_STAP_A == type;
        }

        public boolean isSTAP_B() {
            return NALU_TYPE_STAP_B == type;
        }

        public boolean isMTAP_16() {
            return NALU_TYPE_MTAP_16 == type;
        }

        public boolean isMTAP_24() {
            return NALU_TYPE_MTAP_24 == type;
        }

        public boolean isFU_A() {
            return NALU_TYPE_FU_A == type;
        }

        public boolean isFU_B() {
            return NALU_TYPE_FU_B == type;
        }

        public boolean isSingle() {
            // Types 1 through 23 count as single units; 0 and the aggregation or fragment types do
            // not.
            return (NALU_TYPE_NONE < type && NALU_TYPE_STAP_A > type);
        }
    }

    // STAP-A
    public static class STAP_A_Playload extends H264Payload {

        @Override
        public boolean decode(byte[] payloadData) {

            if (super.decode(payloadData)) {
                // 判断是否是STAP_A
                if (!isSTAP_A())
                    return false;

                nalu_type = type;
                // After the one-byte header, the payload is a run of entries, each a 2-byte size
                // followed by that many bytes; dataLength is the part still unread.
                int dataLength = payloadData.length - 1;
                int offset = 1;
                int rawStreamLen = 0;
                List<byte[]> nalus = new ArrayList<byte[]>();
                while (0 < dataLength) {
                    // Fewer than two bytes left means a cut-off size field, and the whole payload
                    // is rejected.
                    if (2 > dataLength)
                        return false;
                    short nalusLen = ByteUtil.getShort(payloadData, offset);
                    // A size that reads as a negative short fails, as does any size larger than
                    // the bytes that follow its size field.
                    if (0 > nalusLen || nalusLen > dataLength - 2)
                        return false;
                    offset += 2;
                    byte[] nalus_bytes = new byte[nalusLen];
                    System.arraycopy(payloadData, offset, nalus_bytes, 0, nalusLen);
                    offset += nalusLen;
                    // Example: a header plus entries of 5 and 3 bytes makes 13 bytes. dataLength
                    // goes 12, 5, 0, and rawStreamLen ends at 8.
                    dataLength -= nalusLen + 2;
                    rawStreamLen += nalusLen;
                    nalus.add(nalus_bytes);
                }
                // 复制元数据
                rawStream = new byte[rawStreamLen + 3 * nalus.size()];
                // The buffer holds every entry plus a three-byte 00 00 01 prefix each, 14 bytes
                // for the example above. Entries keep their received order.
                int offsetRawStream = 0;
                for (byte[] nalu_bytes : nalus) {
                    // 加首部头信息
                    rawStream[offsetRawStream++] = 0;
                    rawStream[offsetRawStream++] = 0;
                    rawStream[offsetRawStream++] = 1;
                    System.arraycopy(nalu_bytes, 0, rawStream, offsetRawStream, nalu_bytes.length);
                    offsetRawStream += nalu_bytes.length;
                }
                // A payload of only the header byte has no entries and still succeeds, with an
                // empty rawStream.
                return true;
            }
            return false;
        }
    }

    // STAP-B
    public static class STAP_B_Playload extends H264Payload {

        @Override
        public boolean decode(byte[] payloadData) {

            if (super.decode(payloadData)) {
                // 判断是否是STAP_B
                if (!isSTAP_B())
                    return false;

                nalu_type = type;
            }
            return false;
        }
    }

    // single
    public static class Single_Playload extends H264Payload {

        @Override
        public boolean decode(byte[] payloadData) {

            if (super.decode(payloadData)) {
                // 判断是否是Single
                if (!isSingle())
                    return false;

                nalu_type = type;
                // The whole payload, header byte included, follows a four-byte 00 00 00 01 start
                // code, so a 10-byte payload gives 14 bytes.
                rawStream = new byte[payloadData.length + 4];
                rawStream[0] = 0x00;
                rawStream[1] = 0x00;
                rawStream[2] = 0x00;
                rawStream[3] = 0x01;
                System.arraycopy(payloadData, 0, rawStream, 4, payloadData.length);
                return true;
            }
            return false;
        }
    }

    // MTAP-24
    public static class MTAP_24_Playload extends H264Payload {

        @Override
        public boolean decode(byte[] payloadData) {
            if (super.decode(payloadData)) {
                // 判断是否是MTAP_24
                if (!isMTAP_24())
                    return false;
                nalu_type = type;
            }
            return false;
        }
    }

    // MTAP-16
    public static class MTAP_16_Playload extends H264Payload {

        @Override
        public boolean decode(byte[] payloadData) {
            if (super.decode(payloadData)) {
                // 判断是否是MTAP_16
                if (!isMTAP_16())
                    return false;

                nalu_type = type;
            }
            return false;
        }
    }

    // FU-A
    public static class FU_A_Playload extends H264Payload {

        /**
         * Each holds one bit of the second payload byte, 0 or 1: s is bit 7, e bit 6, r bit 5.
         */
        public byte e;
        public byte r;
        public byte s;

        @Override
        public void clear() {
            // Resets these bits too, so a failed decode keeps no flags from the previous fragment.
            super.clear();
            s = 0;
            e = 0;
            r = 0;
        }

        @SuppressWarnings("unused")
        @Override
        public boolean decode(byte[] payloadData) {
            if (super.decode(payloadData)) {
                // 判断是否是FU_A
                if (!isFU_A())
                    return false;
                // The second byte is needed for the flag bits and the carried type.
                if (2 > payloadData.length)
                    return false;
                // A second byte of 0x85 gives s 1, e 0, r 0 and nalu_type 5.
                s = (byte) ((payloadData[1] & 0x80) >> 7);
                e = (byte) ((payloadData[1] & 0x40) >> 6);
                r = (byte) ((payloadData[1] & 0x20) >> 5);
                nalu_type = (byte) (payloadData[1] & 0x1f);
                
                // 复制元数据
                int dataLen = payloadData.length - 2;
                // With s set, a four-byte start code and a rebuilt header byte go ahead of the
                // body, so rawStream is the body length plus 5.
                if (1 == s) {
                    rawStream = new byte[dataLen + 5];
                    // 加首部头信息
                    rawStream[0] = 0;
                    rawStream[1] = 0;
                    rawStream[2] = 0;
                    rawStream[3] = 1;
                    // The rebuilt header keeps bits 6 and 5 of the first byte and the carried
                    // type: first byte 0x7C with second byte 0x85 gives 0x60 | 0x05 = 0x65.
                    rawStream[4] = (byte) ((payloadData[0] & 0x60) | (payloadData[1] & 0x1f));
                    System.arraycopy(payloadData, 2, rawStream, 5, payloadData.length - 2);
                } else if (1 == e) {
                    // Without s, only the body after the two header bytes is kept, with no start
                    // code, so these bytes form a unit only when appended after a piece that had s
                    // set.
                    rawStream = new byte[dataLen];
                    System.arraycopy(payloadData, 2, rawStream, 0, dataLen);
                } else {
                    rawStream = new byte[payloadData.length - 2];
                    System.arraycopy(payloadData, 2, rawStream, 0, payloadData.length - 2);
                }
                return true;
            }
            return false;
        }
    }

    // FU-B
    public static class FU_B_Playload extends H264Payload {

        @Override
        public boolean decode(byte[] payloadData) {
            if (super.decode(payloadData)) {
                // 判断是否是FU_B
                if (!isFU_B())
                    return false;
            }
            return false;
        }
    }
}
