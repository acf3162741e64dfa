/*
 * Parses a read-bits reply. It checks that the announced byte count is present, then unpacks each
 * of those bytes into eight booleans, lowest bit first.
 */
package com.talletia.ucsp.framework.net.modbus;

/*
 * 读离散量应答解析器
 * 数据区：字节数(1) + 离散量状态，每字节8个，低位在前
 * 
 */

public class ReadBitResultParser extends AbsModBusDataParser {

    // 离散量的值。应答不带请求的数量，所以最后一个字节的补位也在其中
    public boolean[] bits;

    @Override
    public boolean parse(byte[] data) {
        // Reset first, so bits is null after any false return.
        bits = null;
        if (data.length < 1)
            return false;
        int byteCount = data[0] & 0xFF;
        if (data.length - 1 < byteCount)
            return false;
        bits = new boolean[byteCount * 8];
        for (int i = 0; i < bits.length; i++) {
            // Bit i comes from data[1 + i / 8] under mask 1 << (i % 8); i = 10 reads bit 2 of
            // data[2].
            bits[i] = 0 != (data[1 + i / 8] & (1 << (i % 8)));
        }
        return true;
    }
}
