/*
 * Splits a byte stream that arrives in arbitrary chunks into whole frames. Each frame starts with
 * given head bytes, carries a length field at a fixed offset, and may end with tail bytes. Each
 * process call first puts any bytes cached by earlier calls ahead of the new chunk, then walks the
 * joined bytes. A frame whose length and tail check out goes to the listener as its own array. A
 * bad start makes the scan jump to the next head, and an incomplete frame at the end is cached for
 * the next call. setListener sets the receiver, and clear drops the cache.
 */
package com.talletia.ucsp.framework.protocol;

import com.talletia.ucsp.framework.util.ByteUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PacketReorganizer
{
    public static interface OnPacketFoundListener
    {
        void onPacketFound(byte[] packetBytes);
    }
    
    private byte[] __headBytes;
    private byte[] __tailBytes;
    private final int __headSize;
    private final int __tailSize;
    private final int __lengthOffset;
    private final int __lengthSize;
    /**
     * Upper bound on the bytes carried over between calls.
     */
    private final int __cachedBufferCapacity = 1024000;//1000*1024 bytes
    private ByteBuffer __cachedBuffer;
    private OnPacketFoundListener __packetFoundListener;
    
    // PDU头部字节，结构化长度
    public int fixedLength = 0;
    
    /**
     * A null head or tail counts as size 0. lengthOffset is counted from the first head byte.
     */
    public PacketReorganizer(byte[] headBytes, byte[] tailBytes, int lengthOffset, int lengthSize)
    {
        __headBytes = headBytes;
        __tailBytes = tailBytes;
        
        __headSize = headBytes != null ? headBytes.length : 0;
        __tailSize = tailBytes != null ? tailBytes.length : 0;
        __lengthOffset = lengthOffset;
        __lengthSize = lengthSize;
        
        __cachedBuffer = ByteBuffer.allocate(__cachedBufferCapacity);
    }
    
    /**
     * Once the cache holds bytes, the packet is appended only if the total stays below capacity;
     * otherwise it is not kept. An empty cache accepts only a packet that starts with the head
     * bytes.
     */
    protected void _addToBuffer(byte[] packet)
    {
        int size = __cachedBuffer.position();
        if( size > 0 )
        {
            if( size+packet.length < __cachedBufferCapacity )
            {
                __cachedBuffer.put(packet);
            }
        }
        else
        {
            if( size == 0 && _equalHead(packet) )
            {
                __cachedBuffer.put(packet);
            }
        }
    }
    
    protected boolean _equalHead(final byte[] bytes)
    {
        boolean tag = false;
        if(bytes!=null && bytes.length>=__headSize)
        {
            tag = ByteUtil.equals(__headBytes, bytes);
        }
        
        return tag;
    }
    
    /**
     * A null or empty array counts as a match, which covers a reorganizer with no tail. Otherwise
     * the tail must match the array's leading bytes.
     */
    protected boolean _equalTail(final byte[] bytes)
    {
        boolean tag = true;
        if(bytes!=null && bytes.length>0)
        {
            if(bytes.length >= __tailSize)
            {
                tag = ByteUtil.equals(__tailBytes, bytes);
            }
            else
            {
                tag = false;
            }
        }
        
        return tag;
    }
    
    /**
     * Returns the index where P first occurs in S, trying start positions below S.length -
     * P.length, or -1 if there is no match.
     */
    protected int _linearSearch(final byte[] S, final byte[] P)
    {
        int result = -1;
        int max = S.length-P.length;
        
        for(int i=0;i<max;i++)
        {
            if(S[i]==P[0])
            {
                boolean isSame = true;
                for(int j=i+1,len=i+P.length;j<len;j++)
                {
                    if(S[j]!=P[j-i])
                    {
                        isSame = false;
                        break;
                    }
                }
                
                if(isSame)
                {
                    result = i;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Reads the first offset bytes as a big-endian number; {0x00, 0x0C} with offset 2 gives 12.
     */
    public int getLength(byte[] bytes, int offset)
    {
        return ByteUtil.getInt(bytes, 0, offset);
    }
    
    public OnPacketFoundListener getListener()
    {
        return __packetFoundListener;
    }
    
    /**
     * Joins the cache and the new bytes, then scans them. size always counts the bytes not yet
     * consumed from nextPosition on.
     */
    public void process(byte[] bytes)
    {
        if(bytes == null)
        {
            return;
        }
        
        int size = bytes.length;
        boolean hasCache = false;
        if(__cachedBuffer.position() > 0)
        {
            hasCache = true;
            size += __cachedBuffer.position();
        }
        
        // A heap buffer, so buffer.array() below sees the joined bytes from index 0.
        ByteBuffer buffer = ByteBuffer.allocate(size);
        //如果还有遗留包，放入最前面
        if(hasCache)
        {
            // Limits the cache to its written bytes so they can be copied to the front; clear then
            // empties it for this call's leftovers.
            __cachedBuffer.limit(__cachedBuffer.position());
            __cachedBuffer.position(0);
            buffer.put(__cachedBuffer.slice());
            __cachedBuffer.clear();
        }

        buffer.put(bytes);
        ByteBuffer tempBuffer = null;
        byte[] headBytes = new byte[__headSize];
        byte[] tailBytes = new byte[__tailSize];
        byte[] lenBytes = new byte[__lengthSize];
        int nextPosition = 0;
        try
        {
            while(size > 0)
            {
                //比较帧头字节是否对应
                buffer.position(nextPosition);
                // The slice starts at the candidate frame, so positions inside it are relative to
                // the frame start.
                tempBuffer = buffer.slice();
                if(size < Math.max(__headSize, __lengthOffset + __lengthSize))
                {
                    // Too few bytes for the head and length field; they are cached for the next call.
                    byte[] remainBytes = new byte[size];
                    tempBuffer.get(remainBytes, 0, size);
                    __cachedBuffer.put(remainBytes);
                    break;
                }
                tempBuffer.get(headBytes, 0, __headSize);
                if(_equalHead(headBytes))
                {
                    tempBuffer.position(__lengthOffset);
                    tempBuffer.get(lenBytes, 0, __lengthSize);
                    // Frame size is the field value plus fixedLength.
                    int packetLen = getLength(lenBytes, __lengthSize)+fixedLength;
                    //packet length超过收到字节流的长度
                    if(packetLen < 0 || packetLen > size)
                    {
                        // The frame is not complete yet. Everything from its head on is cached and
                        // the scan ends, so the next call resumes at this head. A negative length
                        // takes the same route.
                        byte[] remainBytes = new byte[size];
                        tempBuffer.position(0);
                        tempBuffer.get(remainBytes, 0, size);
                        _addToBuffer(remainBytes);
                        break;
                    }
                    
                    //比较尾部字节
                    boolean validLength = packetLen > 0 && packetLen >= __lengthOffset + __lengthSize + __tailSize;
                    // A frame too short to cover the length field and the tail is handled like a
                    // bad tail.
                    if(validLength)
                    {
                        // The tail sits in the last __tailSize bytes of the frame.
                        tempBuffer.position(packetLen-__tailSize);
                        tempBuffer.get(tailBytes, 0, __tailSize);
                    }
                    if(validLength && _equalTail(tailBytes))
                    {
                        // Without a listener the frame is still consumed, just not delivered.
                        if(__packetFoundListener != null)
                        {
                            byte[] packetBytes = new byte[packetLen];
                            tempBuffer.position(0);
                            tempBuffer.get(packetBytes, 0, packetLen);
                            __packetFoundListener.onPacketFound(packetBytes);
                        }
                        
                        nextPosition += packetLen;
                        size -= packetLen;
                    }
                    else
                    {//尾部不一致，线性查找帧头
                        // The copy starts one byte past the current start, so the found index plus
                        // one is the step from nextPosition; a head at index 4 of the copy means a
                        // step of 5. When no head is found, -1 + 1 gives 0 and the remaining bytes
                        // are dropped.
                        int offset = _linearSearch(Arrays.copyOfRange(buffer.array(), nextPosition+1, nextPosition+size), __headBytes)+1;
                        if(offset > 0)
                        {
                            nextPosition += offset;
                            size -= offset;
                        }
                        else
                        {
                            size = 0;
                        }
                    }
                }
                else
                {
                    //帧头不一致，线性查找帧头
                    if(__headSize < size)
                    {
                        int offset = _linearSearch(Arrays.copyOfRange(buffer.array(), nextPosition+1, nextPosition+size), __headBytes)+1;
                        if(offset > 0)
                        {
                            nextPosition += offset;
                            size -= offset;
                        }
                        else
                        {
                            size = 0;
                        }
                    }
                    else
                    {
                        // With no more bytes than the head size, no later head can fit, so the
                        // rest is dropped.
                        size = 0;
                    }
                }//end of head valid condition
            }//end of while process loop
        }
        catch(Exception ex)
        {
            // Any exception ends this call. Unprocessed bytes are not cached.
            ex.printStackTrace();
            System.out.println("");
            ByteUtil.printBytes("PacketReorganizer.process() error!", bytes);
            if(tempBuffer != null)
            System.out.println("PacketReorganizer.process() tempBuffer position: "+tempBuffer.position()+"limit:"+tempBuffer.limit());
        }
    }
    
    /**
     * Replaces the listener; with null, frames are still scanned and consumed but not delivered.
     */
    public void setListener(OnPacketFoundListener listener)
    {
        __packetFoundListener = null;
        __packetFoundListener = listener;
    }

    /**
     * Drops the cached partial bytes, so the next process call starts with only its own bytes.
     */
    public void clear()
    {
        __cachedBuffer.clear();
    }
}
