/*
 * Static helpers that convert numbers to byte arrays and back in big-endian order and
 * little-endian order, where the L suffix marks little-endian. Others compare, copy and slice
 * arrays, move data between NIO buffers and arrays, and print bytes as hex. The readers funnel
 * through getLong and getLongL, which fold count bytes into a long; the typed getters narrow or
 * convert that value. None of the methods keeps state between calls.
 */
package com.talletia.ucsp.framework.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class ByteUtil
{
    /**
     * Only the low 32 bits of value are written, high byte first; 0x0102 gives {0, 0, 1, 2}.
     */
    public static byte[] bytesFromLong(long value)
    {
        return new byte[] { (byte) ((value >> 24) & 0xff), (byte) ((value >> 16) & 0xff), (byte) ((value >> 8) & 0xff), (byte) ((value) & 0xff) };
    }
    
    /**
     * Low 32 bits, low byte first; 0x0102 gives {2, 1, 0, 0}.
     */
    public static byte[] bytesFromLongL(long value)
    {
        return new byte[] { (byte) (value & 0xff), (byte) ((value & 0xff00) >> 8), (byte) ((value & 0xff0000) >> 16), (byte) ((value & 0xff000000) >> 24) };
    }
    
    public static byte[] bytesFromInt(int value)
    {
        return new byte[] { (byte) ((value >> 24) & 0xff), (byte) ((value >> 16) & 0xff), (byte) ((value >> 8) & 0xff), (byte) ((value) & 0xff) };
    }
    
    /**
     * Low byte first, the reverse of bytesFromInt.
     */
    public static byte[] bytesFromIntL(int value)
    {
        return new byte[] { (byte) (value & 0xff), (byte) (( value & 0xff00) >> 8), (byte) ((value & 0xff0000) >> 16), (byte) ((value & 0xff000000) >> 24)};
    }
    
    /**
     * High byte first; bytesFromShortL writes the low byte first.
     */
    public static byte[] bytesFromShort(short value)
    {
        return new byte[] { (byte) ((value >> 8) & 0xff), (byte) ((value) & 0xff) };
    }
    
    public static byte[] bytesFromShortL(short value)
    {
        return new byte[] { (byte) (0xff & value), (byte) ((0xff00 & value) >> 8) };
    }
    
    /**
     * Each byte becomes two lowercase hex digits, with a space after every fourth byte. {0x0A, 1,
     * 2, 3, 4} gives "[0a010203 04]", and an empty array gives "[]".
     */
    public static String bytesString(byte[] bytes)
    {
        int len = bytes.length;
        String str = "["; // 结果字符串
        String integer; // 单个字节的十六进制表示
        String hexStr = ""; // 十六进制字符串
        String seg = " "; // 用于分隔字节的间隔空格
        for (int i = 0; i < len; i++)
        {
            // Masking with 0xFF keeps a negative byte in 00-ff instead of a sign-extended int.
            integer = Integer.toHexString(bytes[i] & 0xFF);
            if (1 == integer.length()) // 如果十六进制数只有1位，需要加零，
            {
                hexStr = "0" + integer;
            }
            else
            {
                hexStr = integer;
            }
            str += hexStr;

            if ((i+1)%4 == 0) // 每4个字节用空格分隔
            {
                str += seg;
            }
        }
        str += "]";
        return str;
    }
    
    public static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int len)
    {
        System.arraycopy(src, srcPos, dest, destPos, len);
    }
    
    /**
     * Packs the sources one after another from index 0 of dest and returns the number of bytes
     * copied. It stops at the first source that would overflow dest: with a 5-byte dest and
     * sources of 2, 4 and 1 bytes, only the first is copied and 2 is returned.
     */
    public static int copy(byte[] dest, int pos, byte[] ... srcs)
    {
        int destLen = dest.length;
        int total = 0;
        for(byte[] src : srcs)
        {
            int len = src.length;
            if( len+total > destLen )
            {
                break;
            }
            else
            {
                copy(src, 0, dest, total, len);
                total += len;
            }
        }
        return total;
    }
    
    public static boolean equals(byte[] S, byte[] P)
    {
        return equals(S, P, 0);
    }
    
    /**
     * True when all of S appears in P starting at offset. A null array, a negative offset, or S
     * running past the end of P gives false; an empty S at a valid offset gives true.
     */
    public static boolean equals(byte[] S, byte[] P, int offset)
    {
        if(S != null && P != null)
        {
            int len = S.length;
            if(offset >= 0 && len+offset <= P.length)
            {
                for( int i=0; i<len; i++ )
                {
                    if(S[i] != P[i+offset])
                    {
                        return false;
                    }
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }
    
    /**
     * Returns a view of the bytes written so far (0 up to position) that shares content with
     * buffer, whose own position and limit are restored. Returns null when nothing has been
     * written.
     */
    public static ByteBuffer getAvailableByteBuffer(ByteBuffer buffer)
    {
        ByteBuffer tempBuffer = null;
        int limit = buffer.limit();
        int position = buffer.position();
        if(position > 0)
        {
            buffer.limit(position);
            buffer.position(0);
            tempBuffer = buffer.slice();
            buffer.limit(limit);
            buffer.position(position);
        }
        else
        {
            tempBuffer = null;
        }
        
        return tempBuffer;
    }
    
    /**
     * Returns a direct buffer filled with bytes and rewound to 0, ready for reading.
     */
    public static ByteBuffer getByteBuffer(byte[] bytes)
    {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.position(0);
        return buffer;
    }
    
    /**
     * Copies the bytes before position into a new array; null when position is 0.
     */
    public static byte[] getBytes(ByteBuffer buffer)
    {
        byte[] bytes = null;
        int size = buffer.position();
        if( size > 0 )
        {
            bytes = new byte[size];
            getAvailableByteBuffer(buffer).get(bytes, 0, bytes.length);
        }
        
        return bytes;
    }
    
    /**
     * Reads 4 bytes as a big-endian unsigned integer and widens it to double; the bytes are not
     * read as floating-point bits.
     */
    public static double getDouble(byte[] bytes, int offset)
    {
        return getLong(bytes, offset, 4);
    }
    
    public static double getDoubleL(byte[] bytes, int offset)
    {
        return getLongL(bytes, offset, 4);
    }
    
    public static double getDouble(byte[] bytes, int offset, int count)
    {
        return getLong(bytes, offset, count);
    }
    
    public static double getDoubleL(byte[] bytes, int offset, int count)
    {
        return getLongL(bytes, offset, count);
    }
    
    /**
     * Allocates 8 bytes per value in native byte order, then rewinds so the values can be read
     * back from the start.
     */
    public static DoubleBuffer getDoubleBuffer(double[] doubles)
    {
        ByteBuffer buffer = ByteBuffer.allocateDirect(doubles.length*8);
        buffer.order(ByteOrder.nativeOrder());
        DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
        doubleBuffer.put(doubles);
        doubleBuffer.position(0);
        return doubleBuffer;
    }
    
    /**
     * Same integer reading as getDouble, widened to float, so values above 2^24 can lose
     * precision.
     */
    public static float getFloat(byte[] bytes, int offset)
    {
        return getLong(bytes, offset, 4);
    }
    
    public static float getFloatL(byte[] bytes, int offset)
    {
        return getLongL(bytes, offset, 4);
    }
    
    public static float getFloat(byte[] bytes, int offset, int count)
    {
        return getLong(bytes, offset, count);
    }
    
    public static float getFloatL(byte[] bytes, int offset, int count)
    {
        return getLongL(bytes, offset, count);
    }
    
    /**
     * Same pattern as getDoubleBuffer, with 4 bytes per value.
     */
    public static FloatBuffer getFloatBuffer(float[] floats)
    {
        ByteBuffer buffer = ByteBuffer.allocateDirect(floats.length*4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(floats);
        floatBuffer.position(0);
        return floatBuffer;
    }
    
    /**
     * The cast keeps the low 32 bits, so with count 4 a leading byte of 0x80 or more gives a
     * negative int.
     */
    public static int getInt(byte[] bytes, int offset)
    {
        return (int)getLong(bytes, offset, 4);
    }
    
    public static int getIntL(byte[] bytes, int offset)
    {
        return (int)getLongL(bytes, offset, 4);
    }
    
    public static int getInt(byte[] bytes, int offset, int count)
    {
        return (int)getLong(bytes, offset, count);
    }
    
    public static int getIntL(byte[] bytes, int offset, int count)
    {
        return (int)getLongL(bytes, offset, count);
    }
    
    public static IntBuffer getIntBuffer(int[] ints)
    {
        ByteBuffer buffer = ByteBuffer.allocateDirect(ints.length*4);
        buffer.order(ByteOrder.nativeOrder());
        IntBuffer intBuffer = buffer.asIntBuffer();
        intBuffer.put(ints);
        intBuffer.position(0);
        return intBuffer;
    }
    
    public static long getLong(byte[] bytes, int offset)
    {
        return getLong(bytes, offset, 8);
    }
    
    public static long getLongL(byte[] bytes, int offset)
    {
        return getLongL(bytes, offset, 8);
    }
    
    /**
     * Big-endian: each byte shifts the total left by 8 before it is or-ed in, so {0x01, 0x02} with
     * count 2 gives 0x0102 = 258. With more than 8 bytes, the earlier ones are pushed out.
     */
    public static long getLong(byte[] bytes, int offset, int count)
    {
        long l = 0L;
        for(int i=0; i<count; ++i)
        {
            // & 0xFF stops a negative byte from sign-extending over the bits already collected.
            l = (l<<8)|(bytes[i+offset]&0xFF);
        }
        
        return l;
    }
    
    /**
     * Little-endian: byte i lands at bit 8*i, so {0x01, 0x02} gives 0x0201 = 513.
     */
    public static long getLongL(byte[] bytes, int offset, int count)
    {
        long l = 0L;
        for(int i=0,gap=0; i<count; ++i,gap+=8)
        {
            long nBits = ((long)(bytes[i+offset]&0xff))<<gap;
            l |= nBits;
        }
        
        return l;
    }
    
    public static LongBuffer getLongBuffer(long[] longs)
    {
        ByteBuffer buffer = ByteBuffer.allocateDirect(longs.length*8);
        buffer.order(ByteOrder.nativeOrder());
        LongBuffer longBuffer = buffer.asLongBuffer();
        longBuffer.put(longs);
        longBuffer.position(0);
        return longBuffer;
    }
    
    /**
     * The cast keeps the low 16 bits as a signed short.
     */
    public static short getShort(byte[] bytes, int offset)
    {
        return (short)getLong(bytes, offset, 2);
    }
    
    public static short getShortL(byte[] bytes, int offset)
    {
        return (short)getLongL(bytes, offset, 2);
    }
    
    public static short getShort(byte[] bytes, int offset, int count)
    {
        return (short)getLong(bytes, offset, count);
    }
    
    public static short getShortL(byte[] bytes, int offset, int count)
    {
        return (short)getLongL(bytes, offset, count);
    }
    
    public static ShortBuffer getShortBuffer(short[] shorts)
    {
        ByteBuffer buffer = ByteBuffer.allocateDirect(shorts.length*2);
        buffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = buffer.asShortBuffer();
        shortBuffer.put(shorts);
        shortBuffer.position(0);
        return shortBuffer;
    }
    
    /**
     * Returns null for a null array or a range past its end; otherwise copies the range byte by
     * byte.
     */
    public static byte[] getSubBytes(byte[] bytes, int start, int size)
    {
        if(bytes != null && start+size <= bytes.length)
        {
            byte[] subBytes = new byte[size];
            for(int i=0;i<size;i++ )
            {
                subBytes[i] = bytes[i+start];
            }
            
            return subBytes;
        }
        else
        {
            return null;
        }
    }

    public static void printByteBuffer(ByteBuffer buffer)
    {
        printBytes(getBytes(buffer));
    }
    
    public static void printBytes(byte[] bytes)
    {
        printBytes(null, bytes);
    }
    
    /**
     * With a null prefix, only the hex string is printed.
     */
    public static void printBytes(String prefix, byte[] bytes)
    {
        String test = bytesString(bytes);
        if(prefix != null)
        {
            System.out.println(prefix+test);
        }
        else
        {
            System.out.println(test);
        }
    }
    
    /**
     * Reverses in place; the middle byte of an odd-length array stays where it is.
     */
    public static void reverseBytes(byte[] bytes)
    {
        int len = bytes.length;
        int half_len = len/2;
        byte tmp;
        int pos;
        for( int i=0; i<half_len; i++ )
        {
            pos = len-i-1;
            tmp = bytes[i];
            bytes[i] = bytes[pos];
            bytes[pos] = tmp;
        }
    }
    
    /**
     * Returns null unless start is non-negative and the range ends within the array.
     */
    public static byte[] subBytes(byte[] bytes, int start, int size)
    {
        byte[] data = null;
        int len = bytes.length;
        if(start >= 0 && start+size <= len)
        {
            data = new byte[size];
            copy(bytes, start, data, 0, size);
        }
        
        return data;
    }
    
    /**
     * Takes everything from start to the end of the array.
     */
    public static byte[] subBytes(byte[] bytes, int start)
    {
        return subBytes(bytes, start, bytes.length-start);
    }
}
