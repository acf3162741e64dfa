/*
 * Builds and checks frames laid out as head bytes, a length field, a body and tail bytes, where
 * the length field holds the size of the whole frame. The constructor fixes every offset once from
 * the head, tail and length-field sizes. encode wraps a body with these parts. decode accepts a
 * frame only when the head, the length and the tail all agree, and keeps the frame and its body
 * size.
 */
package com.talletia.ucsp.framework.protocol;

import com.talletia.ucsp.framework.util.ByteUtil;

public class BaseProtocol
{
    /**
     * 帧头
     */
    public byte[] frameHeadBytes;
    
    /**
     * 帧尾
     */
    public byte[] frameTailBytes;
    
    /**
     * 帧完整字节
     */
    public byte[] frameBytes;
    
    /**
     * 帧头字节数
     */
    public int frameHeadSize = 0;
    
    /**
     * 帧长字节数
     */
    public int frameLengthSize = 0;
    
    /**
     *帧尾字节数
     */
    public int frameTailSize = 0;
    
    
    /**
     * 帧头偏移量
     */
    public int frameHeadOffset = 0;
    
    /**
     * 帧长度偏移量
     */
    public int frameLengthOffset = 0;
    
    /**
     * 帧体偏移量
     */
    public int frameBodyOffset = 0;
    
    /**
     * 帧固定长度（帧头、帧长、帧尾长度）
     */
    public int frameFixedLength = 0;
    
    /**
     * 帧体长度
     */
    public int frameBodyLength = 0;
    
    /**
     * Set by decode and returned by isValid; each decode resets it to false first.
     */
    protected boolean _isValid = false;
    
    /**
     * The head starts at offset 0. With a 2-byte head, a 1-byte tail and a 2-byte length field,
     * the length sits at 2, the body at 4, and the fixed part is 5 bytes. Neither array may be
     * null, since their lengths are read here.
     */
    public BaseProtocol(byte[] headBytes, byte[] tailBytes, int lengthSize)
    {
        frameHeadBytes = headBytes;
        frameTailBytes = tailBytes;
        frameLengthSize = lengthSize;
        frameHeadSize = frameHeadBytes.length;
        frameTailSize = frameTailBytes.length;
        frameLengthOffset = frameHeadOffset + frameHeadSize;
        frameBodyOffset = frameLengthOffset + frameLengthSize;
        frameFixedLength = frameHeadSize + frameTailSize + frameLengthSize;
    }
    
    public boolean decode(byte[] frameBytes)
    {
        this.frameBytes = null;
        _isValid = false;
        
        // Arrays shorter than the head, length field and tail together are rejected before any
        // field is read.
        if(frameBytes != null && frameBytes.length >= frameFixedLength
                && ByteUtil.equals(frameHeadBytes, frameBytes, frameHeadOffset))
        {
            int packetLength = ByteUtil.getInt(frameBytes, frameLengthOffset, frameLengthSize);
            // The array must be exactly as long as its length field says, so a buffer with extra
            // or missing bytes fails.
            if(frameBytes.length == packetLength)
            {
                int offset = packetLength-frameTailSize;
                if(ByteUtil.equals(frameTailBytes, frameBytes, offset))
                {
                    this.frameBytes = frameBytes;
                    // Only updated on success, so after a failed decode this still holds the last
                    // good value.
                    frameBodyLength = packetLength-frameFixedLength;
                    _isValid = true;
                }
            }
        }
        
        return _isValid;
    }
    
    public byte[] encode(byte[] frameBody)
    {
        // With the layout above, a 3-byte body gives an 8-byte frame; that total, not the body
        // size, goes into the length field.
        int framelen = frameFixedLength+frameBody.length;
        
        byte[] frameBytes = new byte[framelen];
        byte[] bytes = ByteUtil.bytesFromInt(framelen);
        
        ByteUtil.copy(frameHeadBytes, 0, frameBytes, frameHeadOffset, frameHeadSize);
        // Copies frameLengthSize bytes from the start of the 4-byte big-endian form of the total.
        ByteUtil.copy(bytes, 0, frameBytes, frameLengthOffset, frameLengthSize);
        ByteUtil.copy(frameBody, 0, frameBytes, frameBodyOffset, frameBody.length);
        ByteUtil.copy(frameTailBytes, 0, frameBytes, framelen-frameTailSize, frameTailSize);
        
        return frameBytes;
    }
    
    public boolean isValid()
    {
        return _isValid;
    }
}
