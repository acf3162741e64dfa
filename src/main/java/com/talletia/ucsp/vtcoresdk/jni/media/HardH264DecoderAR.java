/*
 * Wraps one Android MediaCodec H.264 decoder that turns compressed frames into raw YUV frames and
 * hands each complete frame to native code through sendDecodeData. A single instance is kept
 * through the synchronized static create, get and destroy methods. The codec and its buffer arrays
 * are static, so every instance method works on the same codec. createHardDecoder must run before
 * processHardDecoder. controlHardDecoder reloads SPS/PPS on the running codec, and deleteDecoder
 * tears it down.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 硬件解码处理
 */
public class HardH264DecoderAR
{
    private static final String TAG = "HardH264DecoderAR";
    
    private static long BUFFER_TIMEOUT = 10000; // 缓冲区出入队超时（微秒）

    /**
     * The current instance. It is replaced by createHardH264Decoder and cleared by
     * destoryHardH264Decoder.
     */
    private static HardH264DecoderAR decoder = null;

    /**
     * Static, so it outlives any one instance. It stays null until createHardDecoder succeeds and
     * is set back to null by deleteDecoder.
     */
    private static MediaCodec mediaDecoder;

    private static ByteBuffer[] mInputBuffers; // 客户缓存填数据

    private static ByteBuffer[] mOutputBuffers; // 系统填数据，解码时使用

    private static int startBit;

    /**
     * Presentation time given to queued input. It is advanced by a fixed step on each queued frame
     * and is never reset by the shown methods.
     */
    private static long m_timestamp = 0;
    
    /**
     * Set to 1280x720 by createHardDecoder and reused when controlHardDecoder rebuilds the format.
     * The real output size is read from the codec instead.
     */
    static int m_width;
    static int m_height;

    /**
     * Destroys any existing instance first, which releases the shared codec. The new instance has
     * no codec until createHardDecoder is called on it.
     */
    public static synchronized void createHardH264Decoder()
    {
        if (decoder != null)
        {
            destoryHardH264Decoder();
        }
        decoder = new HardH264DecoderAR();
    }

    public static synchronized HardH264DecoderAR getHardH264Decoder()
    {
        return decoder;
    }

    /**
     * Releases the codec through deleteDecoder and then drops the instance. A second call does
     * nothing because decoder is already null.
     */
    public static synchronized void destoryHardH264Decoder()
    {
        if (decoder != null)
        {
            decoder.deleteDecoder();
            decoder = null;
        }
    }

    public static native void sendDecodeData(byte[] decodedata, int width,
            int height);

    // 读取多个bit
    public static short u(byte[] data, int bits, int startBit)
    {
        // Reads bits most-significant first, starting at bit offset startBit. For example,
        // data[0]=0xA0 (10100000) with bits=3 and startBit=0 gives 101, which is 5. The compound
        // shift keeps only 16 bits, so longer reads lose their high bits.
        short ret = 0;
        for (int i = 0; i < bits; i++, startBit++)
        {
            ret <<= 1;
            if ((data[startBit / 8] & (128 >> startBit % 8)) != 0)
            {
                ret += 1;
            }
        }
        return ret;
    }


    /**
     * Builds an AVC format from the caller's SPS (csd-0) and PPS (csd-1) at a fixed 1280x720. It
     * then creates, configures, starts and flushes the codec, returning 1 on success or -1 if no
     * decoder can be created.
     */
    public int createHardDecoder(byte[] csd0, byte[] csd1)
    {
        m_width = 1280;
        m_height = 720;

        LoggerNative.info(TAG + "createHardDecoder begin");

        MediaFormat mMediaFormat = MediaFormat.createVideoFormat("video/avc",
                m_width, m_height);
        mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd0));
        mMediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(csd1));
        mMediaFormat.setInteger(MediaFormat.KEY_WIDTH, m_width);
        mMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, m_height);

        try
        {
            mediaDecoder = MediaCodec.createDecoderByType("video/avc");
        }
        catch (IOException e)
        {
            mediaDecoder = null;
            e.printStackTrace();
            
            LoggerNative.info(TAG
                    + "[createHardDecoder] MediaCodec.createDecoderByType() failed,reason:"
                    + e.toString());
            return -1;
        }

        // No output surface is given, so decoded frames come back as bytes in output buffers for
        // processHardDecoder to copy.
        mediaDecoder.configure(mMediaFormat, null, null, 0);
        mediaDecoder.start();

        mediaDecoder.flush();
        LoggerNative.info(TAG + "createHardDecoder end");
        return 1;
    }

    /*
     * 用新的 SPS/PPS（csd-0/csd-1）重新配置解码器
     */
    public int controlHardDecoder(byte[] csd0, byte[] csd1)
    {
        // Reloads SPS/PPS by flushing, stopping, configuring again and starting. Each failing step
        // returns -1 at once and leaves the codec in whatever state that step reached. A null
        // codec throws inside the first try and also returns -1.
        LoggerNative.info(TAG + "controlHardDecoder begin");

        try
        {
            mediaDecoder.flush();
        }
        catch (Exception e)
        {
            LoggerNative.info(TAG
                    + "[controlHardDecoder] mediaDecoder.flush()  failed,reason:"
                    + e.toString());
            return -1;
        }

        try
        {
            mediaDecoder.stop();
        }
        catch (Exception e)
        {
            LoggerNative.info(TAG
                    + "[controlHardDecoder] mediaDecoder.stop()  failed,reason:"
                    + e.toString());
            
            return -1;
        }

        // Uses the stored m_width and m_height, so the format size stays 1280x720 unless those
        // fields change elsewhere.
        MediaFormat mMediaFormat = MediaFormat.createVideoFormat("video/avc",
                m_width, m_height);
        mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd0));
        mMediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(csd1));
        mMediaFormat.setInteger(MediaFormat.KEY_WIDTH, m_width);
        mMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, m_height);


        try
        {
            mediaDecoder.configure(mMediaFormat, null, null, 0);
            mediaDecoder.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            LoggerNative.info(TAG
                    + "[controlHardDecoder] MediaCodec.createDecoderByType() failed,reason:"
                    + e.toString());
            
            return -1;
        }

        LoggerNative.info(TAG + "controlHardDecoder end");
        return 1;
    }

    /**
     * Pushes one compressed frame in and pulls at most one decoded frame out per call. Output can
     * lag input, so the frame that comes out may belong to an earlier call. Returns 0 only when a
     * full frame was sent to native code, otherwise -1.
     */
    public int processHardDecoder(byte[] inBuf, int inSize, long timestamp)
    {
        // The copy throws if inSize is larger than inBuf.length.
        byte[] inputData = new byte[inSize];
        System.arraycopy(inBuf, 0, inputData, 0, inSize);

        int iRet = -1;

        if (mediaDecoder != null)
        {
            // Waits up to BUFFER_TIMEOUT for a free input slot. If none is free, this input frame
            // is dropped, but an output frame is still polled.
            int inputBufferIndex = mediaDecoder
                    .dequeueInputBuffer(BUFFER_TIMEOUT);

            if (inputBufferIndex >= 0)
            {

         
                // The buffer array is fetched again after each dequeue rather than kept from a
                // previous call.
                mInputBuffers = mediaDecoder.getInputBuffers();
                ByteBuffer inputBuba = mInputBuffers[inputBufferIndex];
                inputBuba.clear();

                inputBuba.put(inputData, 0, inputData.length);
                // The queued time comes from m_timestamp rather than the timestamp argument.
                mediaDecoder.queueInputBuffer(inputBufferIndex, 0, inputData.length, m_timestamp, 0);
                m_timestamp += 6000;

            }
            else
            {
                LoggerNative.info(TAG
                        + " processHardDecoder is failure");
            }

            // Each call takes out at most one output buffer. Other results, such as a format
            // change or no frame ready in time, are only logged as failure.
            MediaCodec.BufferInfo m_BufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = mediaDecoder.dequeueOutputBuffer(
                    m_BufferInfo, BUFFER_TIMEOUT);
            if (outputBufferIndex >= 0)
            {

                // The output format gives the real decoded size, which may differ from the
                // configured 1280x720.
                MediaFormat mediaFormat = mediaDecoder.getOutputFormat();

                int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);

                int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);

                mOutputBuffers = mediaDecoder.getOutputBuffers();
                if (mOutputBuffers[outputBufferIndex] != null)
                {
                    ByteBuffer ouBu = mOutputBuffers[outputBufferIndex];
                    byte[] decodedata = new byte[m_BufferInfo.size];
                    ouBu.position(m_BufferInfo.offset);
                    ouBu.limit(m_BufferInfo.offset + m_BufferInfo.size);
                    ouBu.get(decodedata, 0, m_BufferInfo.size);

                    // A complete YUV 4:2:0 frame is width*height*3/2 bytes; for 1280x720 that is
                    // 1382400. A buffer of any other size is read but not forwarded.
                    int frame_size = width * height * 3 / 2;
                    if (m_BufferInfo.size == frame_size)
                    {
                        sendDecodeData(decodedata, width, height);
                        iRet = 0;
                    }

                    // Equality with 1, the key-frame flag value, means a key frame that carries
                    // other flags as well is not logged.
                    if (m_BufferInfo.flags == 1)
                    {
                        LoggerNative.info(TAG + " processHardDecoder get I frame");
                    }
                }

                // The buffer is returned to the codec whether or not it was forwarded, so the
                // codec's output slots do not run out.
                mediaDecoder.releaseOutputBuffer(outputBufferIndex, true);
            }

            else
            {
                LoggerNative.info(TAG
                        + " processHardDecoder is failure");
            }
        }
        else
        {
            LoggerNative.info(TAG
                    + "[HardH264Encoder] processHardEncoder mediaDecoder is null");
        }

        return iRet;
    }

    /**
     * Tears down the codec and always returns 1.
     */
    public int deleteDecoder()
    {
        LoggerNative.info(TAG + "deleteDecoder begin");

        // Flush, stop and release each sit in their own try, so a failure in one step still lets
        // the later steps run. With a null codec, each call throws and is only logged.
        try
        {
            mediaDecoder.flush();
        }
        catch (Exception e)
        {
            LoggerNative
            .info(TAG
                    + "[deleteDecoder] mediaDecoder.flush()  failed,reason:"
                    + e.toString());
        }

        try
        {
            mediaDecoder.stop();
        }
        catch (Exception e)
        {
            LoggerNative
            .info(TAG
                    + "[deleteDecoder] mediaDecoder.stop()  failed,reason:"
                    + e.toString());
        }

        try
        {
            mediaDecoder.release();
        }
        catch (Exception e)
        {
            LoggerNative.info(TAG
                    + "[deleteDecoder] mediaDecoder.release()  failed,reason:"
                    + e.toString());
        }

        // The buffer arrays are cleared as well, because they belong to the released codec.
        mediaDecoder = null;
        mInputBuffers = null;
        mOutputBuffers = null;
        
        LoggerNative.info(TAG + "deleteDecoder end");
        return 1;
    }

}
