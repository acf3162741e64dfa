/*
 * Re-encodes the first video track of a file and copies its first audio track unchanged into an
 * MP4. Samples flow from the extractor to the decoder, are copied frame by frame into the
 * encoder's input images, and the encoded output goes to the muxer. The video track is added and
 * the muxer started only when the encoder reports its output format. Audio is written in a second
 * pass once the video has ended. Every path releases the extractor, both codecs and the muxer in
 * the finally block, and all failures are logged and reported as false.
 */
package com.talletia.softda.moa.smallvideo.videocompressor;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.talletia.softda.util.UcsLogger;

import java.nio.ByteBuffer;

/**
 * Compresses a video before it is sent: the picture is decoded and encoded again as H.264 at the
 * bit rate of the compress level (same size and rotation), the sound is copied as it is.
 */
public class VideoController
{
    private static final String TAG = "VideoController";
    private static final String AVC = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue waits at most 10 ms, so one loop pass can feed, move and drain all stages
     * without blocking on any one of them.
     */
    private static final long TIMEOUT_US = 10_000;
    private static final int FRAME_RATE = 30;
    /**
     * The I-frame interval is in seconds, so there is one key frame per second of video.
     */
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * Bit rate of levels 1 (light) to 3 (strong).
     */
    private static final int[] LEVEL_BIT_RATES = {2_500_000, 1_600_000, 1_000_000};

    /**
     * compressVideo keeps all its state in locals, so calls on this shared instance share no
     * state.
     */
    private static VideoController instance;

    public static synchronized VideoController getInstance()
    {
        if (instance == null)
        {
            instance = new VideoController();
        }
        return instance;
    }

    public interface CompressProgressListener
    {
        /**
         * @param percent 0 to 100
         */
        void onProgress(float percent);
    }

    /**
     * @return true when destPath holds the compressed video
     */
    public boolean compressVideo(String srcPath, String destPath, int level, CompressProgressListener listener)
    {
        // The level is clamped to 1..3 before indexing. Level 0 gives min(0,3)=0, max(1,0)=1,
        // index 0, which is 2,500,000. Level 5 gives 3, which is 1,000,000.
        int bitRate = LEVEL_BIT_RATES[Math.max(1, Math.min(level, LEVEL_BIT_RATES.length)) - 1];
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try
        {
            extractor.setDataSource(srcPath);
            int videoIndex = -1;
            int audioIndex = -1;
            // Takes only the first video and the first audio track; any further tracks are not
            // copied.
            for (int i = 0; i < extractor.getTrackCount(); i++)
            {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && videoIndex < 0)
                {
                    videoIndex = i;
                }
                else if (mime != null && mime.startsWith("audio/") && audioIndex < 0)
                {
                    audioIndex = i;
                }
            }
            if (videoIndex < 0)
            {
                return false;
            }
            MediaFormat inFormat = extractor.getTrackFormat(videoIndex);
            int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // An unknown duration is kept as 0, which turns off per-frame progress; only the final
            // 100 is reported.
            long durationUs = inFormat.containsKey(MediaFormat.KEY_DURATION) ? inFormat.getLong(MediaFormat.KEY_DURATION) : 0;

            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The rotation is kept as a playback hint only; the pixels and the width and height
            // are not rotated.
            if (inFormat.containsKey(MediaFormat.KEY_ROTATION))
            {
                muxer.setOrientationHint(inFormat.getInteger(MediaFormat.KEY_ROTATION));
            }

            // Asks both codecs for flexible YUV so that getOutputImage and getInputImage return
            // planes that copyYuv can read and write.
            inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inFormat, null, null, 0);
            MediaFormat outFormat = MediaFormat.createVideoFormat(AVC, width, height);
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            encoder = MediaCodec.createEncoderByType(AVC);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            decoder.start();
            encoder.start();

            // The audio track is added before the loop because MediaMuxer accepts no new tracks
            // after start, and start happens once the video format is known.
            int audioTrack = audioIndex >= 0 ? muxer.addTrack(extractor.getTrackFormat(audioIndex)) : -1;
            int videoTrack = -1;
            extractor.selectTrack(videoIndex);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encodeDone = false;
            // Holds an encoder input buffer that was dequeued but not yet filled, so a decoded
            // frame is only taken once there is a place to put it.
            int pendingEnc = -1;
            while (!encodeDone)
            {
                if (!inputDone)
                {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0)
                    {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        if (size < 0)
                        {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                        else
                        {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone)
                {
                    if (pendingEnc < 0)
                    {
                        pendingEnc = encoder.dequeueInputBuffer(TIMEOUT_US);
                    }
                    // Without a held encoder buffer, decoder output is left waiting. Negative
                    // results such as a decoder format change are skipped, and the held buffer
                    // stays for the next pass.
                    int out = pendingEnc >= 0 ? decoder.dequeueOutputBuffer(info, TIMEOUT_US) : MediaCodec.INFO_TRY_AGAIN_LATER;
                    if (out >= 0)
                    {
                        boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        int enc = pendingEnc;
                        pendingEnc = -1;
                        if (info.size > 0)
                        {
                            Image frame = decoder.getOutputImage(out);
                            Image target = encoder.getInputImage(enc);
                            copyYuv(frame, target);
                            // The length is the size of a 4:2:0 frame. For example, 1280x720 gives
                            // 1280*720*3/2 = 1,382,400 bytes.
                            encoder.queueInputBuffer(enc, 0, width * height * 3 / 2, info.presentationTimeUs,
                                    end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            if (listener != null && durationUs > 0)
                            {
                                // With a timestamp of 5,000,000 µs in a 20,000,000 µs video,
                                // progress is 25; it is capped at 100.
                                listener.onProgress(Math.min(100f, info.presentationTimeUs * 100f / durationUs));
                            }
                        }
                        else
                        {
                            // Empty decoder buffers still pass their end flag on, so the encoder
                            // can finish.
                            encoder.queueInputBuffer(enc, 0, 0, info.presentationTimeUs,
                                    end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        }
                        // Released without rendering because the decoder has no output surface.
                        decoder.releaseOutputBuffer(out, false);
                        decodeDone = end;
                    }
                }
                int encOut = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (encOut == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    videoTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
                else if (encOut >= 0)
                {
                    ByteBuffer data = encoder.getOutputBuffer(encOut);
                    // Codec config buffers are skipped because the track format from
                    // getOutputFormat already carries them; nothing is written before the muxer
                    // has started.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted)
                    {
                        muxer.writeSampleData(videoTrack, data, info);
                    }
                    // The loop ends only when the end flag comes out of the encoder, after all
                    // frames have been drained.
                    encodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encoder.releaseOutputBuffer(encOut, false);
                }
            }
            // If the encoder never reported a format, no video was written and the output is not
            // valid.
            if (!muxerStarted)
            {
                return false;
            }
            if (audioIndex >= 0)
            {
                // Reuses the same extractor, so audio is written only after every video sample.
                copyTrack(extractor, videoIndex, audioIndex, muxer, audioTrack);
            }
            // Cleared before stop, so if stop throws, the finally block does not call it a second
            // time.
            muxerStarted = false;
            muxer.stop();
            if (listener != null)
            {
                listener.onProgress(100f);
            }
            return true;
        }
        catch (Exception e)
        {
            UcsLogger.logError(TAG, "compressVideo failed: " + e);
            return false;
        }
        finally
        {
            extractor.release();
            release(decoder);
            release(encoder);
            if (muxer != null)
            {
                try
                {
                    // Stops only a started muxer, because stop on an unstarted one throws.
                    if (muxerStarted)
                    {
                        muxer.stop();
                    }
                    muxer.release();
                }
                catch (Exception e)
                {
                    UcsLogger.logError(TAG, "release muxer: " + e);
                }
            }
        }
    }

    private static void copyTrack(MediaExtractor extractor, int videoIndex, int audioIndex, MediaMuxer muxer, int track)
    {
        extractor.unselectTrack(videoIndex);
        extractor.selectTrack(audioIndex);
        // Rewinds because the extractor was left at the end of the video pass.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // Each audio sample must fit in this 256 KiB buffer.
        ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true)
        {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0)
            {
                break;
            }
            info.set(0, size, extractor.getSampleTime(),
                    (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }

    /**
     * Copies a YUV 4:2:0 picture plane by plane, pixel by pixel (the strides of decoder and
     * encoder may differ).
     */
    private static void copyYuv(Image src, Image dst)
    {
        int width = src.getWidth();
        int height = src.getHeight();
        Image.Plane[] in = src.getPlanes();
        Image.Plane[] out = dst.getPlanes();
        for (int p = 0; p < 3; p++)
        {
            // In 4:2:0 the chroma planes are half the width and half the height, so 1280x720 gives
            // 640x360.
            int w = p == 0 ? width : width / 2;
            int h = p == 0 ? height : height / 2;
            ByteBuffer ib = in[p].getBuffer();
            ByteBuffer ob = out[p].getBuffer();
            for (int y = 0; y < h; y++)
            {
                for (int x = 0; x < w; x++)
                {
                    // Absolute get and put at y*rowStride + x*pixelStride leave buffer positions
                    // untouched and work with either plane layout, for example a pixel stride of 2
                    // for interleaved chroma.
                    ob.put(y * out[p].getRowStride() + x * out[p].getPixelStride(),
                            ib.get(y * in[p].getRowStride() + x * in[p].getPixelStride()));
                }
            }
        }
    }

    private static void release(MediaCodec codec)
    {
        if (codec != null)
        {
            try
            {
                // stop throws on a codec that never started, which is ignored so that release
                // still runs.
                codec.stop();
            }
            catch (Exception ignored)
            {
                // not started
            }
            codec.release();
        }
    }
}
