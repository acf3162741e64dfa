/*
 * Holds the settings for one audio capture as five public mutable ints: source, sample rate,
 * channel layout, sample encoding and an interval in milliseconds. The no-argument obtain builds a
 * default set, and obtain(RecordParams) copies another set field by field. equals compares all
 * five fields, so two sets count as equal only when every setting matches.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class RecordParams {
    public int audioSource;
    public int sampleRateInHz;
    public int channelConfig;
    public int audioFormat;
    public int recordIntervalTimeMills;

    @Override
    public boolean equals(Object o) {
        // Same reference short-cuts to true; the getClass check means a subclass instance never
        // equals a plain RecordParams.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecordParams that = (RecordParams) o;
        return audioSource == that.audioSource &&
                sampleRateInHz == that.sampleRateInHz &&
                channelConfig == that.channelConfig &&
                audioFormat == that.audioFormat &&
                recordIntervalTimeMills == that.recordIntervalTimeMills;
    }

    @Override
    public String toString() {
        return "RecordParams{" +
                "audioSource=" + audioSource +
                ", sampleRateInHz=" + sampleRateInHz +
                ", channelConfig=" + channelConfig +
                ", audioFormat=" + audioFormat +
                ", recordIntervalTimeMills=" + recordIntervalTimeMills +
                '}';
    }

    /**
     * Defaults are voice-communication source, 16000 Hz, mono, 16-bit PCM and a 10 ms interval; at
     * these values 10 ms is 16000 × 0.01 = 160 samples, or 320 bytes at 2 bytes per sample.
     */
    public static RecordParams obtain() {
        RecordParams params = new RecordParams();
        params.audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        params.sampleRateInHz = 16000;
        params.channelConfig = AudioFormat.CHANNEL_IN_MONO;
        params.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        params.recordIntervalTimeMills = 10;
        return params;
    }

    /**
     * Returns a new instance, so later changes to the copy leave the source untouched; a null
     * argument throws NullPointerException on the first field read.
     */
    public static RecordParams obtain(RecordParams recordParams) {
        RecordParams params = new RecordParams();
        params.audioSource = recordParams.audioSource;
        params.sampleRateInHz = recordParams.sampleRateInHz;
        params.channelConfig = recordParams.channelConfig;
        params.audioFormat = recordParams.audioFormat;
        params.recordIntervalTimeMills = recordParams.recordIntervalTimeMills;
        return params;
    }
}
