/*
 * Parses a read-registers reply. It checks that the byte count is even and fully present, then
 * reads two bytes per register with ByteUtil.getShort.
 */
package com.talletia.ucsp.framework.net.modbus;

import com.talletia.ucsp.framework.util.ByteUtil;

/*
 * 读保持寄存器应答解析器
 * 数据区：字节数(1) + 寄存器值，每个2字节，高位在前
 * 
 */

public class ReadWordResultParser extends AbsModBusDataParser {

    // 寄存器的值
    public short[] words;

    @Override
    public boolean parse(byte[] data) {
        words = null;
        if (data.length < 1)
            return false;
        int byteCount = data[0] & 0xFF;
        // An odd count, or fewer bytes than announced, returns false and leaves words null.
        if (0 != byteCount % 2 || data.length - 1 < byteCount)
            return false;
        words = new short[byteCount / 2];
        for (int i = 0; i < words.length; i++) {
            // Register i starts at data[1 + 2i]; register 2 reads from data[5].
            words[i] = ByteUtil.getShort(data, 1 + i * 2);
        }
        return true;
    }
}
