/*
 * Builds one MP4 from several recorded ones with MediaExtractor and MediaMuxer, without
 * re-encoding. The muxer's tracks are set up once from the first segment. Every segment is then
 * opened in turn, and each of its video and audio tracks is read sample by sample into the
 * matching muxer track. A running time offset makes each segment follow the last. The finally
 * block releases whatever extractor or muxer is still open, whichever step threw.
 */
package com.talletia.softda.moa.smallvideo.videorecorder.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.talletia.softda.util.UcsLogger;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Joins the recorded MP4 segments, one after the other, into one MP4: the video and audio
 * samples of each segment are copied with their times shifted past the segments before it. The
 * tracks' formats are taken from the first segment (all come from the same recorder settings).
 */
public class SegmentMerger
{
    private static final String TAG = "SegmentMerger";
    /**
     * One reusable 1 MB buffer holds each sample while it is copied.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private final List<String> segmentPaths;
    private final String outputPath;

    public SegmentMerger(List<String> segmentPaths, String outputPath)
    {
        this.segmentPaths = segmentPaths;
        this.outputPath = outputPath;
    }

    /**
     * @return true when every segment was copied into the output
     */
    public Boolean merge()
    {
        // An empty list gives false before any output file is created.
        if (segmentPaths == null || segmentPaths.isEmpty())
        {
            return false;
        }
        MediaMuxer muxer = null;
        MediaExtractor first = null;
        MediaExtractor extractor = null;
        boolean started = false;
        try
        {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1;
            int audioTrack = -1;
            first = new MediaExtractor();
            first.setDataSource(segmentPaths.get(0));
            for (int i = 0; i < first.getTrackCount(); i++)
            {
                MediaFormat format = first.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null)
                {
                    continue;
                }
                // Only the first video and the first audio track of the first segment become muxer
                // tracks. A segment with no audio gives an output with no audio track.
                if (mime.startsWith("video/") && videoTrack < 0)
                {
                    videoTrack = muxer.addTrack(format);
                }
                else if (mime.startsWith("audio/") && audioTrack < 0)
                {
                    audioTrack = muxer.addTrack(format);
                }
            }
            first.release();
            first = null;
            // All tracks must be added before start. started tells the finally block whether stop
            // is still needed.
            muxer.start();
            started = true;

            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long offsetUs = 0;
            for (String path : segmentPaths)
            {
                // Tracks the latest shifted sample time of this segment. It starts at the offset,
                // so a segment with no samples still moves the next one by one frame gap.
                long segmentEndUs = offsetUs;
                extractor = new MediaExtractor();
                extractor.setDataSource(path);
                for (int i = 0; i < extractor.getTrackCount(); i++)
                {
                    String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    // Tracks that are neither video nor audio, or whose type the first segment
                    // lacked, get -1 and are skipped.
                    int target = mime == null ? -1
                            : mime.startsWith("video/") ? videoTrack
                            : mime.startsWith("audio/") ? audioTrack : -1;
                    if (target < 0)
                    {
                        continue;
                    }
                    extractor.selectTrack(i);
                    // A track's samples are copied in order until readSampleData returns a
                    // negative size at the end of the track. Each segment's video is written whole
                    // before its audio.
                    while (true)
                    {
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0)
                        {
                            break;
                        }
                        info.offset = 0;
                        info.size = size;
                        // Sample times are shifted by the offset. For example, if segment one ends
                        // at 2,010,000 us, segment two's sample at 0 is written at 2,043,000 us.
                        info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                        // Only the sync flag is carried over, as the muxer's key-frame flag. Other
                        // sample flags are dropped.
                        info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                        muxer.writeSampleData(target, buffer, info);
                        segmentEndUs = Math.max(segmentEndUs, info.presentationTimeUs);
                        extractor.advance();
                    }
                    extractor.unselectTrack(i);
                    // Rewinds the extractor before the next track of the same segment is selected.
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
                extractor.release();
                extractor = null;
                // The next segment starts a frame (about 33 ms) after this one's last sample.
                offsetUs = segmentEndUs + 33_000;
            }
            // A failing stop means the file was not finished: caught below as a failed merge.
            started = false;
            muxer.stop();
            return true;
        }
        catch (Exception e)
        {
            UcsLogger.logError(TAG, "merge failed: " + e);
            return false;
        }
        finally
        {
            if (first != null)
            {
                first.release();
            }
            if (extractor != null)
            {
                extractor.release();
            }
            if (muxer != null)
            {
                try
                {
                    if (started)
                    {
                        // Stops a muxer that started but never reached the normal stop, so release
                        // gets a stopped muxer. Errors here are only logged, and false has already
                        // been returned.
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
}
