/*
 * Holds the settings used to build an AudioTrack, with defaults, a field-by-field copy, and value
 * equality that the player uses to decide whether its track must be rebuilt.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PlayerParams {
    public int streamType;
    public int sampleRateInHz;
    public int channelConfig;
    public int audioFormat;
    public int playerMode;
    public int audioSource;
    /**
     * Milliseconds of audio in one play interval; the player uses it to set a floor on the
     * AudioTrack buffer size.
     */
    public int playIntervalTimeMills;

    @Override
    public String toString() {
        return "PlayerParams{" +
                "streamType=" + streamType +
                ", sampleRateInHz=" + sampleRateInHz +
                ", channelConfig=" + channelConfig +
                ", audioFormat=" + audioFormat +
                ", playerMode=" + playerMode +
                ", playIntervalTimeMills=" + playIntervalTimeMills +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PlayerParams playerParams = (PlayerParams) obj;

        // Compares six fields; audioSource is not among them, so two objects that differ only
        // there count as equal.
        return !(streamType != playerParams.streamType
                || sampleRateInHz != playerParams.sampleRateInHz
                || channelConfig != playerParams.channelConfig
                || audioFormat != playerParams.audioFormat
                || playerMode != playerParams.playerMode
                || playIntervalTimeMills != playerParams.playIntervalTimeMills);
    }

    /**
     * Defaults give mono 16-bit PCM at 16000 Hz in streaming mode with a 40 ms interval, i.e. 1280
     * bytes per interval in the player's sizing; audioSource stays 0.
     */
    public static PlayerParams obtain() {
        PlayerParams playerParams = new PlayerParams();
        playerParams.sampleRateInHz = 16000;
        playerParams.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        playerParams.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        playerParams.streamType = AudioManager.STREAM_VOICE_CALL;
        playerParams.playerMode = AudioTrack.MODE_STREAM;
        playerParams.playIntervalTimeMills = 40;
        return playerParams;
    }

    /**
     * Copies every field except audioSource, which stays 0 in the copy; srcParams must be
     * non-null.
     */
    public static PlayerParams obtain(PlayerParams srcParams) {
        PlayerParams playerParams = new PlayerParams();
        playerParams.streamType = srcParams.streamType;
        playerParams.audioFormat = srcParams.audioFormat;
        playerParams.channelConfig = srcParams.channelConfig;
        playerParams.sampleRateInHz = srcParams.sampleRateInHz;
        playerParams.playerMode = srcParams.playerMode;
        playerParams.playIntervalTimeMills = srcParams.playIntervalTimeMills;
        return playerParams;
    }
}
