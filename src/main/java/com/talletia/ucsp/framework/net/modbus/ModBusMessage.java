/*
 * Encodes and decodes the Modbus frames used by ModBusClient: a 4-byte head, a 2-byte length
 * field, a 1-byte identifier, a 1-byte function code, then the data area from offset 8. Static
 * builders assemble a request's data area and pass it to messageBytes, which wraps it in that
 * header. In the other direction, decodeMessageBytes runs decode on a fresh instance. decode fills
 * the public fields through the static accessors, each of which returns a null or -1 sentinel for
 * input under 8 bytes. It then attaches a result parser for the two read function codes.
 */
package com.talletia.ucsp.framework.net.modbus;

import com.talletia.ucsp.framework.util.ByteUtil;

/*
 * ModBus信息类
 * 
 */

public class ModBusMessage {

    // 头部字段 长度4，偏移0
	public final static byte[] DEFAULT_FRAME_HEAD_BYTES = new byte[] { 0x00, 0x00, 0x00, 0x00 };
    public final static int FRAME_HEAD_OFFSET = 0;
    /**
     * messageBytes accepts only a head of exactly this length.
     */
    public final static int FRAME_HEAD_LEN = 4;

    // 总长度字段 长度2，偏移4
    public final static int FRAME_LENGTH_OFFSET = 4;
    /**
     * The value stored here counts the identifier, the function code and the data area, i.e. data
     * length + 2; the head and this field itself are not counted.
     */
    public final static int FRAME_LENGTH_LEN = 2;

    // 客户机标识字段 长度1，偏移6
    public final static byte DEFAULT_IDENTIFER = 0x01;
    /**
     * messageBytes(byte, byte[]) stamps this identifier at offset 6.
     */
    public final static int IDENTIFER_OFFSET = 6;
    public final static int IDENTIFER_LEN = 1;

    // 功能码 长度1，偏移7
    public final static int FUNCTION_CODE_OFFSET = 7;
    /**
     * The data area starts right after this byte, so any frame has at least 8 bytes, and the
     * accessors below reject shorter input.
     */
    public final static int FUNCTION_CODE_LEN = 1;

    // 数据起始偏移
    public final static int DATA_OFFSET = 8;

    // 定长，指头部字段+总长度字段，用于TCP粘包处理
    public final static int FRAME_FIXED_LEN = 6;
    // 固定帧数据长度
    public final static int FRAME_DATA_FIXED_LEN = 8;

    // _______________________功能码________________________________
    public final static byte FUNCTION_CODE_READ_BIT = 0x01;
    /**
     * decode attaches a result parser only for 0x01 and 0x03; frames with any other code decode
     * with a null dataParser.
     */
    public final static byte FUNCTION_CODE_READ_WORD = 0x03;
    public final static byte FUNCTION_CODE_WRITE_BIT = 0x05;
    public final static byte FUNCTION_CODE_WRITE_WORD = 0x06;
    public final static byte FUNCTION_CODE_WRITE_BITS = 0x0F;
    public final static byte FUNCTION_CODE_WRITE_WORDS = 0x10;

    // _______________________出错代码________________________________
    public final static byte ERROR_CODE_READ_BIT = (byte) 0x81;
    /**
     * Each error code is the matching function code with the high bit set, e.g. 0x01 | 0x80 =
     * 0x81. decode handles these like any other code that has no parser.
     */
    public final static byte ERROR_CODE_READ_WORD = (byte) 0x83;
    public final static byte ERROR_CODE_WRITE_BIT = (byte) 0x85;
    public final static byte ERROR_CODE_WRITE_WORD = (byte) 0x86;
    public final static byte ERROR_CODE_WRITE_BITS = (byte) 0x8f;
    public final static byte ERROR_CODE_WRITE_WORDS = (byte) 0x90;

    // _______________________异常信息________________________________
    public final static byte EXCEPTION_CODE_UNSUPPORTED = 0x01;
    public final static byte EXCEPTION_CODE_EXCEED_LEN = 0x02;
    public final static byte EXCEPTION_CODE_EXCEED_ADDRESS = 0x03;
    public final static byte EXCEPTION_CODE_OPERATION_FAILED = 0x04;

    // 写单一离散量时表示开/关的值
    public final static byte[] DEFAULT_ON_BYTES = new byte[] { (byte) 0xFF, 0x00 };

    /**
     * writeBitMessageBytes copies one of these two arrays into data bytes 2 and 3 as the on/off
     * value.
     */
    public final static byte[] DEFAULT_OFF_BYTES = new byte[] { 0x00, 0x00 };

    /**
     * 判断是否为正确的modbus消息
     * 
     * @param messageBytes
     *            消息的原始数据
     * @return 如果是正确的信息返回ModBusMessage对象，否则返回null
     */
    public static ModBusMessage decodeMessageBytes(byte[] messageBytes) {
        // A new instance per call means no field from an earlier decode survives. The result of
        // decode decides whether the caller gets the message or null.
        ModBusMessage msg = new ModBusMessage();
        if (msg.decode(messageBytes))
            return msg;
        return null;
    }

    /**
     * 生成读离散请求
     * 
     * @param address
     *            要读的起始地址
     * @param count
     *            访问的bit数量
     * @return 生成的读离散请求
     */
    public static byte[] readBitMessageBytes(short address, short count) {
        // The data area is the address (2 bytes) then the count (2 bytes), both from
        // ByteUtil.bytesFromShort. The finished frame is 12 bytes with a length field of 6.
        byte[] data = new byte[4];
        byte[] addrBytes = ByteUtil.bytesFromShort(address);
        byte[] countBytes = ByteUtil.bytesFromShort(count);
        ByteUtil.copy(addrBytes, 0, data, 0, 2);
        ByteUtil.copy(countBytes, 0, data, 2, 2);
        return messageBytes(FUNCTION_CODE_READ_BIT, data);
    }

    /**
     * 生成读寄存器请求
     * 
     * @param address
     *            要读的起始地址
     * @param count
     *            访问的字数量
     * @return 生成的读寄存器请求
     */
    public static byte[] readWordMessageBytes(short address, short count) {
        // Same 4-byte layout as readBitMessageBytes; only the function code differs.
        byte[] data = new byte[4];
        byte[] addrBytes = ByteUtil.bytesFromShort(address);
        byte[] countBytes = ByteUtil.bytesFromShort(count);
        ByteUtil.copy(addrBytes, 0, data, 0, 2);
        ByteUtil.copy(countBytes, 0, data, 2, 2);
        return messageBytes(FUNCTION_CODE_READ_WORD, data);
    }

    /**
     * 生成写单一离散量请求
     * 
     * @param address
     *            要写的地址
     * @param value
     *            要写入的值
     * @return 生成的写单一离散量请求
     */
    public static byte[] writeBitMessageBytes(short address, boolean value) {
        byte[] data = new byte[4];
        byte[] addrBytes = ByteUtil.bytesFromShort(address);
        byte[] valueBytes = value ? DEFAULT_ON_BYTES : DEFAULT_OFF_BYTES;
        ByteUtil.copy(addrBytes, 0, data, 0, 2);
        ByteUtil.copy(valueBytes, 0, data, 2, 2);
        return messageBytes(FUNCTION_CODE_WRITE_BIT, data);
    }

    /**
     * 生成写单一寄存器请求
     * 
     * @param address
     *            要写的地址
     * @param value
     *            要写入的值
     * @return 生成的写单一寄存器请求
     */
    public static byte[] writeWordMessageBytes(short address, short value) {
        // Same layout as the single-bit write, but the second pair holds the register value
        // itself.
        byte[] data = new byte[4];
        byte[] addrBytes = ByteUtil.bytesFromShort(address);
        byte[] valueBytes = ByteUtil.bytesFromShort(value);
        ByteUtil.copy(addrBytes, 0, data, 0, 2);
        ByteUtil.copy(valueBytes, 0, data, 2, 2);
        return messageBytes(FUNCTION_CODE_WRITE_WORD, data);
    }

    /**
     * 生成写多个离散量请求
     * 
     * @param address
     *            要写的起始地址
     * @param count
     *            写入的bit值的数量
     * @param values
     *            要往寄存器写的值
     * @return 生成的写多个离散量请求
     */
    public static byte[] writeBitsMessageBytes(short address, short count, byte[] values) {
        byte[] data = new byte[5 + values.length];
        byte[] addrBytes = ByteUtil.bytesFromShort(address);
        byte[] countBytes = ByteUtil.bytesFromShort(count);

        // The byte count is count / 8 rounded up: count 10 gives 1, plus 1 for the remainder of 2,
        // so 2 bytes.
        int lenByte = count / 8;
        if (0 != count % 8)
            lenByte++;
        // 正确率检查
        if (values.length != lenByte)
            return null;

        // Reached only when values matches that byte count; any mismatch returns null before the
        // frame is built.
        ByteUtil.copy(addrBytes, 0, data, 0, 2);
        ByteUtil.copy(countBytes, 0, data, 2, 2);
        // The byte-count field sits at data[4], followed by the packed bit bytes. For count 10 the
        // data area is 7 bytes, the frame 15 bytes and the length field 9.
        data[4] = (byte) lenByte;
        ByteUtil.copy(values, 0, data, 5, values.length);
        return messageBytes(FUNCTION_CODE_WRITE_BITS, data);
    }

    /**
     * 生成写多个寄存器请求
     * 
     * @param address
     *            要写的起始地址
     * @param count
     *            写入的字数量
     * @param values
     *            要往寄存器写的值
     * @return 生成的写多个寄存器请求
     */
    public static byte[] writeWordsMessageBytes(short address, short count, short[] values) {
        // The data area is sized from values.length, 2 bytes per register, after the 5-byte prefix
        // of address, count and byte count.
        byte[] data = new byte[5 + values.length * 2];
        byte[] addrBytes = ByteUtil.bytesFromShort(address);
        byte[] countBytes = ByteUtil.bytesFromShort(count);

        ByteUtil.copy(addrBytes, 0, data, 0, 2);
        ByteUtil.copy(countBytes, 0, data, 2, 2);
        // The byte-count field comes from count, not from values.length. The byte cast keeps only
        // the low 8 bits, so count 3 stores 6 while count 128 stores 0.
        data[4] = (byte) (count * 2);

        // Registers follow from offset 5, two bytes each. Three values give an 11-byte data area,
        // a 19-byte frame and a length field of 13.
        int offset = 5;
        for (short s : values) {
            byte[] sBytes = ByteUtil.bytesFromShort(s);
            ByteUtil.copy(sBytes, 0, data, offset, 2);
            offset += 2;
        }
        return messageBytes(FUNCTION_CODE_WRITE_WORDS, data);
    }

    /**
     * 根据modbus功能码与modbus操作的数据生成默认modbus消息的原始数据 <br/>
     * 传入ModBus消息数据，生成modbus消息的原始数据流<br/>
     * 默认的帧头是frameHeadBytes是{0x00,0x00,0x00,0x00} <br/>
     * 标识为:identifer 1
     * 
     * @param functionCode
     *            功能码
     * @param data
     *            数据区
     * @return 生成的modbus消息原始数据流
     */
    public static byte[] messageBytes(byte functionCode, byte[] data) {
        // Fills in the default head and the default identifier 0x01.
        return messageBytes(DEFAULT_FRAME_HEAD_BYTES, DEFAULT_IDENTIFER, functionCode, data);
    }

    /**
     * 根据帧头、标识、功能码与数据生成modbus格式的数据流<br/>
     * 帧头长度不正确时返回null
     * 
     * @param frameHeadBytes
     *            帧头标识，默认为{0x00,0x00,0x00,0x00}
     * @param identifer
     *            标识
     * @param functionCode
     *            功能码
     * @param data
     *            ModBusMessage的数据
     * @return 生成的modbus格式数据流
     */
    public static byte[] messageBytes(byte[] frameHeadBytes, byte identifer, byte functionCode, byte[] data) {
        // Only the head's length is checked; its contents are copied as given.
        if (FRAME_HEAD_LEN != frameHeadBytes.length)
            return null;

        // The frame size is 8 + data length, e.g. 4 data bytes give 12.
        byte[] frameBytes = new byte[ModBusMessage.DATA_OFFSET + data.length]; // 帧数据
        // The length value counts the identifier, the function code and the data, so 4 data bytes
        // store 6; the short cast limits it to 16 bits.
        byte[] dataLenBytes = ByteUtil.bytesFromShort((short) (data.length + 2));// 总长度数据
        ByteUtil.copy(frameHeadBytes, 0, frameBytes, FRAME_HEAD_OFFSET, FRAME_HEAD_LEN);
        ByteUtil.copy(dataLenBytes, 0, frameBytes, FRAME_LENGTH_OFFSET, FRAME_LENGTH_LEN);
        frameBytes[IDENTIFER_OFFSET] = identifer;
        frameBytes[FUNCTION_CODE_OFFSET] = functionCode;
        ByteUtil.copy(data, 0, frameBytes, DATA_OFFSET, data.length);
        return frameBytes;
    }

    /**
     * 根据ModbusMessage原始数据获取帧头数据
     * 
     * @param messageBytes
     *            modbus消息的原始数据
     * @return 帧头数据
     */
    public static byte[] frameHeadByMessageBytes(byte[] messageBytes) {
        byte[] frameHeadBytes = null;
        // Each accessor uses the full 8-byte prefix as its threshold, even for the head at offset
        // 0, and returns its sentinel (here null) for shorter input.
        if (ModBusMessage.DATA_OFFSET > messageBytes.length)
            return frameHeadBytes;
        frameHeadBytes = ByteUtil.subBytes(messageBytes, FRAME_HEAD_OFFSET, FRAME_HEAD_LEN);
        return frameHeadBytes;
    }

    /**
     * 根据ModbusMessage原始数据获取帧总长度数据
     * 
     * @param messageBytes
     *            modbus消息的原始数据
     * @return 帧总长度数据
     */
    public static short frameLengthByMessageBytes(byte[] messageBytes) {
        short frameLength = -1;
        if (ModBusMessage.DATA_OFFSET > messageBytes.length)
            return frameLength;
        byte[] lengthBytes = ByteUtil.subBytes(messageBytes, FRAME_LENGTH_OFFSET, FRAME_LENGTH_LEN);
        // Read from bytes 4 and 5 as a short; decode checks it only against the -1 sentinel.
        frameLength = ByteUtil.getShort(lengthBytes, 0);
        return frameLength;
    }

    /**
     * 根据ModbusMessage原始数据获取识别标识数据
     * 
     * @param messageBytes
     *            modbus消息的原始数据
     * @return 识别标识数据
     */
    public static byte identiferByMessageBytes(byte[] messageBytes) {
        // -1 is the too-short sentinel that decode checks for; functionCodeByMessageBytes uses the
        // same scheme.
        byte identifer = -1;
        if (ModBusMessage.DATA_OFFSET > messageBytes.length)
            return identifer;
        identifer = messageBytes[IDENTIFER_OFFSET];
        return identifer;
    }

    /**
     * 根据ModbusMessage原始数据获取功能码数据
     * 
     * @param messageBytes
     *            modbus消息的原始数据
     * @return 功能码
     */
    public static byte functionCodeByMessageBytes(byte[] messageBytes) {
        byte functionCode = -1;
        if (ModBusMessage.DATA_OFFSET > messageBytes.length)
            return functionCode;
        functionCode = messageBytes[FUNCTION_CODE_OFFSET];
        return functionCode;
    }

    /**
     * 根据ModbusMessage原始数据获取modbus数据
     * 
     * @param messageBytes
     *            modbus消息的原始数据
     * @return modbus数据
     */
    public static byte[] dataByMessageBytes(byte[] messageBytes) {
        byte[] data = null;
        if (ModBusMessage.DATA_OFFSET > messageBytes.length)
            return data;
        // Everything from offset 8 to the end of the array becomes the data area, whatever the
        // length field holds.
        data = ByteUtil.subBytes(messageBytes, DATA_OFFSET);
        return data;
    }

    // 帧头标识，默认为{0x00,0x00,0x00,0x00}
    public byte[] frameHead;

    // 总长度字段的值
    public short frameLength;

    // 识别标识
    public byte identifer;

    // 功能码
    public byte functionCode;

    // 数据区字节
    public byte[] data;

    // modbus数据解析器
    public AbsModBusDataParser dataParser;

    /**
     * 解码modbus指令
     * 
     * @param messageBytes
     *            原始modbus指令数据
     * @return 解码成功返回true，失败返回false
     */
    public boolean decode(byte[] messageBytes) {
        // All fields are assigned before the check, so after a failed decode they hold whatever
        // the accessors returned, sentinels included.
        frameHead = ModBusMessage.frameHeadByMessageBytes(messageBytes);
        frameLength = ModBusMessage.frameLengthByMessageBytes(messageBytes);
        identifer = ModBusMessage.identiferByMessageBytes(messageBytes);
        functionCode = ModBusMessage.functionCodeByMessageBytes(messageBytes);
        data = ModBusMessage.dataByMessageBytes(messageBytes);

        // 正确性检查
        boolean result = (null != frameHead) && (-1 != frameLength) && (-1 != identifer) && (-1 != functionCode)
                && (null != data);

        // 解析数据
        if (result) {
            // 1.读离散量
            // 2.读保持寄存器
            // 其他功能码没有数据解析器

            switch (functionCode) {
                // A read-bit response gets a ReadBitResultParser fed the whole data area;
                // read-word responses below are handled the same way.
                case FUNCTION_CODE_READ_BIT:
                    dataParser = new ReadBitResultParser();
                    dataParser.parse(data);
                    break;
                case FUNCTION_CODE_READ_WORD:
                    dataParser = new ReadWordResultParser();
                    dataParser.parse(data);
                    break;
                // Write echoes, error codes and any other code get no parser. When the checks
                // fail, dataParser is not touched at all.
                default:
                    dataParser = null;
                    break;
            }
        }
        // The result reflects only the sentinel checks; the parser calls do not change it.
        return result;
    }

}
