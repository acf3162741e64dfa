/*
 * Plays PCM data through one AudioTrack built from a private copy of PlayerParams. The track is
 * created in the constructor, rebuilt by resetPlayerParams when the parameters differ, and
 * recreated by start if it is missing or uninitialized. A volatile pausePlaying flag is raised
 * before any state change takes mPlayLock, so writeAudioData returns -1 at once instead of waiting
 * on the lock. Only start, or a reset with unchanged parameters, lowers the flag again.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.media.AudioTrack;
import android.os.Build;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

public class ClientAudioPlayerImpl implements IClientAudioPlayer {
    private static final String TAG = "ClientAudioPlayerImpl, ";

    private AudioTrack mAudioTrack;
    private PlayerParams mPlayerParams;
    //是否正在播放，用于判读 AudioTrack 状态
    private volatile boolean isPlaying = false;
    private volatile boolean pausePlaying = false;
    private final Object mInitLock = new Object();
    private final Object mPlayLock = new Object();

    public ClientAudioPlayerImpl(PlayerParams playerParams) {
        mPlayerParams = PlayerParams.obtain(playerParams);
        initPlayer(playerParams);
    }

    /**
     * Returns false and leaves mAudioTrack unchanged when the minimum-size query fails; if the
     * track is built but not initialized, it is kept in the field and false is returned.
     */
    private boolean initPlayer(PlayerParams playerParams) {
        synchronized (mInitLock) {
            LoggerNative.info(TAG + "initPlayer() start");
            int bufferSize = AudioTrack.getMinBufferSize(playerParams.sampleRateInHz,
                    playerParams.channelConfig,
                    playerParams.audioFormat);

            // Below API 24 the minimum size is quadrupled; error codes are negative, so the
            // multiply only touches valid sizes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && bufferSize > 0) {
                bufferSize = 4 * bufferSize;
            }

            if (bufferSize == AudioTrack.ERROR_BAD_VALUE || bufferSize == AudioTrack.ERROR) {
                LoggerNative.info(TAG + "initPlayer, getMinBufferSize error " + bufferSize);
                LoggerNative.info(TAG + "initPlayer, getMinBufferSize error playerParams = " + playerParams.toString());
                return false;
            }
            // Bytes for one play interval at two bytes per sample, e.g. 16000 Hz and 40 ms give
            // 16000*40/1000*2 = 1280; the buffer is raised to at least this size.
            int requestByteLength = (playerParams.sampleRateInHz * playerParams.playIntervalTimeMills / 1000) * 2;
            LoggerNative.info(TAG + "initPlayer()"
                    + ", expectPlayLength = " + requestByteLength + ", minBufferSize = " + bufferSize);
            if (bufferSize < requestByteLength) {
                bufferSize = requestByteLength;
            }

            mAudioTrack = new AudioTrack(playerParams.streamType,
                    playerParams.sampleRateInHz,
                    playerParams.channelConfig,
                    playerParams.audioFormat,
                    bufferSize,
                    playerParams.playerMode);
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                LoggerNative.info(TAG + "initPlayer(), new AudioRecord error!");
                return false;
            }
            LoggerNative.info(TAG + "initPlayer() success");
            return true;
        }
    }

    @Override
    public boolean resetPlayerParams(PlayerParams playerParams) {
        // Raised before taking the lock so writes stop at once; it is lowered here only when the
        // existing track already matches, otherwise it stays raised until start.
        pausePlaying = true;
        synchronized (mPlayLock) {
            if (mPlayerParams.equals(playerParams) && mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                LoggerNative.info(TAG + "resetPlayerParams()"
                        + ", do not need to resetPlayerParams");
                pausePlaying = false;
                return true;
            }

            LoggerNative.info(TAG + "resetPlayerParams()"
                    + ", need to resetPlayerParams");

            // Cleared so that the next start calls play() on the new track.
            isPlaying = false;
            if (mAudioTrack != null) {
                mAudioTrack.release();
            }

            mPlayerParams = PlayerParams.obtain(playerParams);
            return initPlayer(playerParams);
        }
    }

    @Override
    public boolean start() {
        // A failed init returns with pausePlaying still raised, so writes keep returning -1.
        pausePlaying = true;
        synchronized (mPlayLock) {
            LoggerNative.info(TAG + "start()");
            if (mAudioTrack == null || mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                LoggerNative.info(TAG + "start mAudioTrack == null ||" +
                        " mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED");
                if (!initPlayer(mPlayerParams)) {
                    LoggerNative.info(TAG + "start failed");
                    return false;
                }
            }
            if (!isPlaying) {
                mAudioTrack.play();
                isPlaying = true;
            }
            pausePlaying = false;
            return true;
        }
    }

    @Override
    public void stop() {
        // After stop, both pausePlaying and the cleared isPlaying make writes return -1 until
        // start runs.
        pausePlaying = true;
        synchronized (mPlayLock) {
            LoggerNative.info(TAG + "stop()");
            isPlaying = false;
            if (mAudioTrack == null) {
                return;
            }
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                mAudioTrack.release();
            } else {
                mAudioTrack.stop();
            }
        }
    }

    @Override
    public void release() {
        pausePlaying = true;
        synchronized (mPlayLock) {
            LoggerNative.info(TAG + "release()");
            isPlaying = false;
            // Nulling the track makes the next start or reset build a new one.
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public int writeAudioData(byte[] audiodata, int size) {
        // Checked without the lock so a writer never blocks behind start, stop or reset; otherwise
        // the write holds mPlayLock, and AudioTrack.write returns the bytes written or a negative
        // error.
        if (pausePlaying){
            return -1;
        }
        synchronized (mPlayLock) {
            if (isPlaying && mAudioTrack != null) {
                return mAudioTrack.write(audiodata, 0, size);
            }
        }
        return -1;
    }
}
