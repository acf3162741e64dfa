package com.talletia.ucsp.framework.net.modbus;

/*
 * ModBus数据区解析器
 * 
 */

public abstract class AbsModBusDataParser {

    /**
     * 解析modbus消息的数据区
     * 
     * @param data
     *            数据区字节，不含帧头、长度、标识与功能码
     * @return 解析成功返回true，数据区不完整返回false
     */
    public abstract boolean parse(byte[] data);
}
