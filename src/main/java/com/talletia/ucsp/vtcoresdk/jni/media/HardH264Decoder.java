/*
 * Wraps one Android MediaCodec H.264 decoder that takes encoded buffers and passes raw decoded
 * frames to the native layer through sendDecodeData. The codec, its buffer arrays, the frame size
 * and the timestamp counter are static, so every instance and the
 * createDecoder/getDecoder/destoryHardH264Decoder singleton share one codec. The calls run in this
 * order: createHardDecoder with SPS and PPS, then processHardDecoder once per input buffer,
 * controlHardDecoder when new parameter sets arrive, and deleteDecoder to release the codec.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.IOException;
import java.nio.ByteBuffer;

public class HardH264Decoder {
	
    private static final String TAG = "HardH264Decoder";
    private static ByteBuffer[] mInputBuffers;
    private static ByteBuffer[] mOutputBuffers;
    private static MediaCodec mediaDecoder;
    /**
     * Passed to both dequeue calls, which MediaCodec reads in microseconds, so each waits up to 10
     * ms.
     */
    private static long BUFFER_TIMEOUT = 10000;
    /**
     * Stamp for each queued input; it starts at 0, grows by 6000 per buffer and is not reset by
     * deleteDecoder.
     */
    private static long m_timestamp = 0;
    private static int startBit = 0;
    private static HardH264Decoder decoder = null;

    static int m_width;
    static int m_height;

    /**
     * Replaces the singleton, releasing any existing codec first; the new instance has no codec
     * until createHardDecoder runs.
     */
    public static synchronized void  createDecoder(){
        if(null != decoder){
            destoryHardH264Decoder();
        }
        decoder = new HardH264Decoder();
    }
    public static synchronized HardH264Decoder getDecoder(){
        return decoder;
    }

    public static synchronized void  destoryHardH264Decoder(){
        if(null != decoder){
            decoder.deleteDecoder();
            decoder = null;
        }
    }

    // 从startbit位开始，按高位在前读取nbits位
    public static short u(byte[] buffer, int nbits, int startbit)
    {
        // Reads bits most significant first, e.g. buffer {0xB0}, nbits 3, startbit 0 gives bits
        // 1,0,1, which is 5. A 16th bit lands in the sign of the short, and further bits push the
        // earliest ones out.
        short result = 0;  //注意短整型所占字节数

        for(int i = 0; i < nbits; i++)
        {         
            result <<= 1;
            if( (buffer[startbit/8] & (0x80 >> ((startbit)%8))) != 0  )
            {                
                result++;   
            }            
            startbit++;            
        }        
        return result;    
        
    }
    

    public static native void sendDecodeData(byte[] yuvData,int width,int height);

    public int createHardDecoder(byte[] sps, byte[] pps){

      // The format is always built at 1280x720, and controlHardDecoder reuses these statics when
      // it reconfigures.
      m_width = 1280;
      m_height = 720;
      //创建硬解码

      LoggerNative.info("HardH264DecodercreateHardDecoder begin");
      MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", m_width, m_height);
      mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
      mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));

      mediaFormat.setInteger("width", m_width);
      mediaFormat.setInteger("height", m_height);
      try
      {
        mediaDecoder = MediaCodec.createDecoderByType("video/avc");
      }
      catch (IOException e) {
        mediaDecoder = null;
        e.printStackTrace();
        LoggerNative.info(TAG + "[createHardDecoder]" + " MediaCodec.createDecoderByType() failed,reason:" + e.toString());
        return -1;
      }
      // With no output surface, decoded frames come back in byte buffers that processHardDecoder
      // copies out; exceptions from configure() or start() are not caught here and reach the
      // caller.
      mediaDecoder.configure(mediaFormat, null, null, 0);

      mediaDecoder.start();

      mediaDecoder.flush();
      LoggerNative.info("HardH264DecodercreateHardDecoder end");
      return 1;
    }


    /**
     * Rebuilds the existing codec with new parameter sets at the stored size: flush, stop,
     * configure, start. Each failing step returns -1 and leaves the codec at that step; a null
     * codec fails at flush() and also gives -1.
     */
    public int controlHardDecoder(byte[] sps, byte[] pps) {
      LoggerNative.info("HardH264DecodercontrolHardDecoder begin");

      try {
        mediaDecoder.flush();
      }catch(Exception e){
        LoggerNative.info(TAG + "[controlHardDecoder]" + " mediaDecoder.flush()  failed,reason:" + e.toString());
        return -1;
      }

      try {
        mediaDecoder.stop();
      }catch(Exception e){
        LoggerNative.info(TAG + "[controlHardDecoder]" + " mediaDecoder.stop()  failed,reason:" + e.toString());
        return -1;
      }

      MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", m_width, m_height);
      mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
      mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));

      mediaFormat.setInteger("width", m_width);
      mediaFormat.setInteger("height", m_height);

      try
      {
        mediaDecoder.configure(mediaFormat, null, null, 0);
        mediaDecoder.start();
      }
      catch (Exception e) {
        e.printStackTrace();
        LoggerNative.info(TAG + "[controlHardDecoder]" + " MediaCodec.createDecoderByType() failed,reason:" + e.toString());
        return -1;
      }
      LoggerNative.info("HardH264DecodercontrolHardDecoder end");
      return 1;
    }

    public int processHardDecoder(byte[] recvData,int dataLen, long timeStamp) {
        // Only the first dataLen bytes are copied, so recvData may be a larger array.
        byte[] data = new byte[dataLen];
        System.arraycopy(recvData,0,data,0, dataLen);
        int result = -1;

        if (mediaDecoder != null)
        {
            // When no input slot frees up within the timeout, this frame is skipped and logged,
            // and an output is still polled.
            int inIndex = mediaDecoder.dequeueInputBuffer(BUFFER_TIMEOUT);

            if(inIndex >= 0)
            {
              mInputBuffers = mediaDecoder.getInputBuffers();
              ByteBuffer buffer = mInputBuffers[inIndex];
              buffer.clear();
              buffer.put(data, 0, data.length);
              mediaDecoder.queueInputBuffer(inIndex, 0, data.length, m_timestamp, 0);
              m_timestamp += 6000;
            }
            else
            {
                
                LoggerNative.info("HardH264Decoder processHardDecoder is failure");
            }
        
            
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // At most one output buffer is taken per call; any negative index, including
            // MediaCodec's try-again and format-change codes, returns -1.
            int outIndex = mediaDecoder.dequeueOutputBuffer(info, BUFFER_TIMEOUT);
            if(outIndex >= 0)
            {
              MediaFormat temp = mediaDecoder.getOutputFormat();
              int height = temp.getInteger("height");
              int width = temp.getInteger("width");
              mOutputBuffers = mediaDecoder.getOutputBuffers();
              if(mOutputBuffers[outIndex] != null)
              {
                ByteBuffer buf = mOutputBuffers[outIndex];
                byte[] outData = new byte[info.size];
                buf.position(info.offset);
                buf.limit(info.offset + info.size);
                buf.get(outData, 0, info.size);

                // Only a full frame of width*height*3/2 bytes for the current output format is
                // sent, e.g. 1280x720 needs 1382400 bytes; any other size is released unsent and
                // the call returns -1.
                if(info.size == width * height *3 /2)
                {
                  sendDecodeData(outData, width, height);
                  result = 0;
                }
                
                // Equality matches only a buffer whose flags are exactly the key-frame bit.
                if( info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME )
                {
                  LoggerNative.info("HardH264Decoder processHardDecoder get I frame");
                }
              }

              mediaDecoder.releaseOutputBuffer(outIndex, true);
            }
            else
            {
                LoggerNative.info("HardH264Decoder processHardDecoder is failure");
                return -1;
            }
        }
        else
        {
          LoggerNative.info("HardH264Decoder"+ "[HardH264Encoder]" + " processHardEncoder mediaDecoder is null");
          return -1;
        }

          return result;
    }

    /**
     * Each teardown step has its own try, so a failing flush() or stop() still reaches release().
     * The statics are then cleared and 1 is returned even when every step failed, including when
     * there was no codec.
     */
    public int deleteDecoder()
    {
        LoggerNative.info("HardH264DecoderdeleteDecoder begin");
        try
        {
          mediaDecoder.flush();
        }catch(Exception e){
          LoggerNative.info(TAG + "[deleteDecoder]" + " mediaDecoder.flush()  failed,reason:" + e.toString());
        }

      try {
        mediaDecoder.stop();
      }catch(Exception e){
        LoggerNative.info(TAG + "[deleteDecoder]" + " mediaDecoder.stop()  failed,reason:" + e.toString());
      }

      try
        {
            mediaDecoder.release();
        }catch(Exception e){
          LoggerNative.info(TAG + "[deleteDecoder]" + " mediaDecoder.release()  failed,reason:" + e.toString());
        }
        mediaDecoder = null;
        mInputBuffers = null;
        mOutputBuffers = null;
      LoggerNative.info("HardH264DecoderdeleteDecoder end");
        return 1;
    }
}
