/*
 * Runs one static Android MediaCodec H.264 encoder that takes camera frames, converts their chroma
 * layout, encodes them, and sends the resulting NAL data to native code through sendOutStream with
 * a type code. createHardEncoder sets up the codec and the size, rate and bitrate fields that the
 * later calls depend on. processHardEncoder then handles one frame per call. ctrlHardEncoder
 * reconfigures the same codec in place. makeKeyFrame requests an IDR frame, and deleteHardEncoder
 * stops the codec. Config output is split into SPS and PPS before it is sent.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 图像硬件编码
 */
public class HardH264Encoder
{
    /**
     * Shared by every static method. It is replaced on each createHardEncoder call.
     */
    private static MediaCodec mediaEncoder;

    /**
     * Output dequeue timeout in microseconds; 50000 is 50 ms.
     */
    private static int TIMEOUT_USEC = 50000;

    private static String TAG = "HardH264Encoder";

    public static byte[] configbyte;

    /**
     * 文件储存的路径
     */
    private static String path = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/test1.h264";

    private static BufferedOutputStream outputStream;

    /**
     * 用于存储视频图片序列号
     */
    static long generateIndex = 0;

    /**
     * The current encode settings. processHardEncoder sizes its conversion buffer from m_width and
     * m_height, and computePresentationTime divides by m_framerate.
     */
    static int m_width = 0;
    static int m_height = 0;
    static int m_framerate = 0;
    static int m_bitrate = 0;
    byte[] m_info = null;

    /**
     * Stores the settings, builds an NV12 (YUV420SemiPlanar) format at High profile, level 5.2,
     * and requests a key frame every 2 seconds. Any previous codec is stopped and released before
     * a new one is created. If creation fails, the method only logs and returns.
     */
    @SuppressLint("NewApi")
    public static void createHardEncoder(int width, int height, int framerate,
            int bitrate)
    {
        LoggerNative.info(TAG + "createHardEncoder begin");

        m_width = width;
        m_height = height;
        m_framerate = framerate;
        m_bitrate = bitrate;

        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc",
                width, height);

        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        mediaFormat.setInteger(MediaFormat.KEY_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        mediaFormat.setInteger(MediaFormat.KEY_LEVEL,
                MediaCodecInfo.CodecProfileLevel.AVCLevel52);

        // Stop and release share one try, so if stop throws, release is skipped for that codec.
        if (mediaEncoder != null)
        {
            try
            {
                mediaEncoder.stop();
                mediaEncoder.release();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                
                  LoggerNative.error(TAG
                  + "[HardH264Encoder]createHardEncoder release mediaCodec error,reason:"
                  + e.toString());
                
            }
        }

        try
        {
            mediaEncoder = MediaCodec.createEncoderByType("video/avc");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            
            LoggerNative.error(TAG
                    + "[HardH264Encoder]createHardEncoder error,reason:"
                    + e.toString());
            return;
        }
        mediaEncoder.configure(mediaFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaEncoder.start();
        
        LoggerNative.info(TAG + "createHardEncoder end");
    }

    /**
     * Stops and releases the codec. The static reference is left as it is.
     */
    @SuppressLint("NewApi")
    public static void deleteHardEncoder()
    {
        if (mediaEncoder != null)
        {
            try
            {
                mediaEncoder.stop();
                mediaEncoder.release();
            }
            catch (Exception e)
            {
                LoggerNative.error(TAG
                        + "[HardH264Encoder]deleteHardEncoder error,reason:"
                        + e.toString());
                
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any file at path with an empty one and opens a buffered stream on it. Open failures
     * are only printed, which leaves outputStream as it was.
     */
    public static void createfile()
    {
        File file = new File(path);
        if (file.exists())
        {
            file.delete();
        }
        try
        {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Implemented in native code. Call sites pass type 0 for SPS/PPS, 1 for key frames and 2 for
     * all other frames.
     */
    public static native void sendOutStream(byte[] encodedata, int length,
            int type);

    /**
     * Returns -1 on bad input, when there is no output in time, or on any exception. It returns 0
     * after sending SPS/PPS, 1 after a key frame and 2 after any other frame.
     */
    public static int processHardEncoder(byte[] byteBuffer)
    {
        int iRet = -1;
        if ((byteBuffer == null) || (mediaEncoder == null))
        {
            if (byteBuffer == null)
            {
                LoggerNative
                .info(TAG
                        + "[HardH264Encoder] processHardEncoder inBuf is null");
            }
            if (mediaEncoder == null)
            {
                LoggerNative
                .info(TAG
                        + "[HardH264Encoder] processHardEncoder mediaEncoder is null");
            }
            return iRet;
        }
        else
        {
            try
            {
                // A 4:2:0 frame buffer; for 640x480 that is 460800 bytes. The caller's frame must
                // be at least this large, or the conversion throws and the call returns -1.
                byte[] input = new byte[m_width * m_height * 3 / 2];

                NV21ToNV12(byteBuffer, input, m_width, m_height);

                long startMs = System.currentTimeMillis();

                ByteBuffer[] inputBuffers = mediaEncoder.getInputBuffers();
                ByteBuffer[] outputBuffers = mediaEncoder.getOutputBuffers();
                // A timeout of -1 blocks until an input slot is free, so this call can stall.
                int inputBufferIndex = mediaEncoder.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0)
                {
                    // generateIndex is not reset by createHardEncoder or ctrlHardEncoder, so
                    // timestamps keep rising across reconfigurations.
                    long pts = computePresentationTime(generateIndex);
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.clear();

                    inputBuffer.put(input);
                    mediaEncoder.queueInputBuffer(inputBufferIndex, 0,
                            input.length, pts, 0);
                    generateIndex += 1;
                }

                MediaCodec.BufferInfo m_BufferInfo = new MediaCodec.BufferInfo();
                // At most one output buffer is taken per call. Encoded data that is not taken in
                // time waits for a later call.
                int outputBufferIndex = mediaEncoder.dequeueOutputBuffer(
                        m_BufferInfo, TIMEOUT_USEC);
                if (outputBufferIndex >= 0)
                {
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                    byte[] outData = new byte[m_BufferInfo.size];
                    outputBuffer.get(outData);
                    // Exact equality with the config flag; a buffer carrying extra flags falls
                    // through to the frame branch.
                    if (m_BufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG)
                    {
                        // 查找第二个起始码，将 SPS 与 PPS 分开发送
                        int i;

                        // Starts at 4 to skip the leading start code and looks for the next 00 00
                        // 00 01. For a 30-byte config with the second code at 22, bytes 0..21 go
                        // out as SPS and bytes 22..29 as PPS.
                        for (i = 4; i < m_BufferInfo.size - 4; i++)
                        {
                            if (outData[i] == 0 && outData[i + 1] == 0
                                    && outData[i + 2] == 0
                                    && outData[i + 3] == 1)
                            {
                                iRet = 0;
                                sendOutStream(outData, i, 0);
                                // The 20 ms pause separates the SPS and PPS sends, and it blocks
                                // the calling thread.
                                Thread.sleep(20);
                                byte[] pps = new byte[m_BufferInfo.size - i];
                                System.arraycopy(outData, i, pps, 0, pps.length);
                                sendOutStream(pps, pps.length, 0);
                                iRet = 0;
                                break;
                            }
                        }

                        // The loop ran to its end without finding a second start code, so nothing
                        // was sent.
                        if (!(i < m_BufferInfo.size - 4))
                        {
                            iRet = -1;
                        }
                    }
                    else
                    {
                        // Exact equality again: only a buffer whose flags are just the key-frame
                        // flag is sent as type 1.
                        if (m_BufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME)
                        {
                            iRet = 1;
                            sendOutStream(outData, m_BufferInfo.size, 1);
                        }
                        else
                        {
                            iRet = 2;
                            sendOutStream(outData, m_BufferInfo.size, 2);
                        }
                    }

                    // false means the buffer is not rendered; it is only given back to the codec.
                    mediaEncoder.releaseOutputBuffer(outputBufferIndex, false);
                }
                else
                {
                    LoggerNative.info(TAG
                            + "processHardEncoder is failure");
                }
            }
            catch (Throwable e)
            {
                    // Any throwable is logged, and the return value is whatever iRet held when it
                    // was thrown.
                    LoggerNative.error(TAG
                            + "[HardH264Encoder]processHardEncoder error,reason:"
                            + e.toString());
                    
                    e.printStackTrace();
            }
            return iRet;
        }
    }

    /**
     * Returns -1 without touching the codec when all four settings are unchanged. Otherwise it
     * returns 0, even if reconfiguring failed.
     */
    public static int ctrlHardEncoder(int width, int height, int framerate,
            int bitrate)
    {
         LoggerNative.info(TAG
         + "ctrlHardEncoder begin");
         
        
        if ((m_width == width) && (m_height == height)
                && (m_framerate == framerate) && (m_bitrate == bitrate))
        {
            LoggerNative.info(TAG + "ctrlHardEncoder prms is not changed");
            
            return -1;
        }

        // The new settings are stored before the codec is rebuilt, so after this call
        // processHardEncoder expects frames of the new size, even if the rebuild fails.
        m_width = width;
        m_height = height;
        m_framerate = framerate;
        m_bitrate = bitrate;

        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc",
                width, height);

        // This format omits the profile and level that createHardEncoder sets, so the rebuilt
        // codec uses its own defaults for them.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

        // Stop, configure and start run in order on the same codec. A null codec or a failure at
        // any step is only logged.
        try
        {
            mediaEncoder.stop();
            mediaEncoder.configure(mediaFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaEncoder.start();
        }
        catch (Throwable e)
        {
            LoggerNative
            .error(TAG
                    + "[HardH264Encoder]ctrlHardEncoder error,reason:"
                    + e.toString());
            
            e.printStackTrace();
        }

        LoggerNative.info(TAG + "ctrlHardEncoder end");
        return 0;
    }

    /**
     * 强制IDR帧
     * 
     */
    public static void makeKeyFrame()
    {
        // If no codec exists, setParameters throws and the error is only logged.
        LoggerNative.info(TAG + "makeKeyFrame begin");

        try
        {
            // The running encoder is asked to make its next frame a sync (IDR) frame.
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            mediaEncoder.setParameters(params);
        }
        catch (Throwable e)
        {
            LoggerNative.error(TAG + "failure,reason:" + e.toString());
            
            e.printStackTrace();

        }
        
         LoggerNative.info(TAG + "makeKeyFrame end");
    }

    /**
     * 
     * Purpose: 根据帧序号计算显示时间戳（微秒）
     * 
     * 
     * @param frameIndex
     */
    private static long computePresentationTime(long frameIndex)
    {
        // Gives microseconds from the frame index plus a fixed 132 offset; at 30 fps, index 3
        // gives 132 + 100000 = 100132. A framerate of 0 throws ArithmeticException, which
        // processHardEncoder catches.
        return 132 + (frameIndex * 1000000L / m_framerate);
    }

    private static void NV21ToNV12(byte[] nv21, byte[] nv12, int width,
            int height)
    {
        // A null array leaves the output untouched, and for processHardEncoder that means all
        // zeros.
        if (nv21 == null || nv12 == null)
            return;
        // The luma plane is width*height bytes and the chroma area is half that. The chroma area
        // is handled as two quarter-size halves.
        int iSize = width * height;
        int uvSize = iSize / 2;
        System.arraycopy(nv21, 0, nv12, 0, iSize);
        // The first chroma half goes to the even chroma bytes of the output. For 4x2,
        // nv12[8]=nv21[8] and nv12[10]=nv21[9].
        for (int index = 0; index < uvSize / 2; ++index)
        {
            nv12[iSize + 2 * index] = nv21[iSize + index];
        }

        // The second chroma half goes to the odd bytes. For 4x2, nv12[9]=nv21[10] and
        // nv12[11]=nv21[11].
        for (int index = 0; index < uvSize / 2; ++index)
        {
            nv12[iSize + 2 * index + 1] = nv21[iSize + uvSize / 2 + index];
        }
    }

}
