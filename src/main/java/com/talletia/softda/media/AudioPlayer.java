/*
 * Plays one local audio file at a time through a single MediaPlayer, with every start and stop run
 * in order on one background thread. startOrEndPlay queues either startPlay, which may decrypt the
 * file, creates the player and reports failures, or playEnd, which tears the player down and
 * reports the end to the caller's AudioPlayerListener. playState and dealFilePath record what is
 * being prepared or played so a repeated start for the same file while preparing is dropped.
 * Completion is routed back through the same queue, while player errors are handled on the
 * player's callback thread.
 */
package com.talletia.softda.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.service.NamedThreadFactory;
import com.talletia.softda.util.FileEncryptUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioPlayer {
    public static final String TAG = "AudioPlayer";

    /**
     * Error codes this class passes to AudioPlayerListener.onError; a MediaPlayer error passes the
     * player's own extra value instead.
     */
    public static final int AUDIO_UNKNOW_EXCEPTION = 0;// 未知原因
    public static final int AUDIO_FILE_PATH_NULL = 1;// 文件路径为空
    public static final int AUDIO_FILE_NOT_EXIST = 2;// 文件不存在
    private static volatile AudioPlayer instance;

    /**
     * Replaced on each start and set to null after teardown; volatile because the error callback
     * reaches it from the player's callback thread.
     */
    private volatile MediaPlayer mediaPlayer;
    private volatile int playState;// 0空闲，1正在准备播放，2正在播放
    /**
     * Holds the path as requested, before any decryption rename, so the duplicate check compares
     * against caller paths.
     */
    private volatile String dealFilePath;// 当前处理过的文件路径

    /**
     * One worker thread with an unbounded queue: tasks run strictly in submission order, so a stop
     * queued before a start completes first.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(
            1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("AudioPlayer"));

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }

        return instance;
    }

    /**
     * Private so the instance from getInstance is the only one.
     */
    private AudioPlayer() {

    }

    /**
     * Returns at once; the chosen work runs later on the worker thread, and for a stop the
     * filePath is ignored.
     */
    public void startOrEndPlay(final boolean isStartPlay, final String filePath, final AudioPlayerListener audioPlayerListener) {
        mExecutorService.submit(() -> {
            if (isStartPlay) {
                startPlay(filePath, audioPlayerListener);
            } else {
                playEnd(audioPlayerListener);
            }
        });
    }

    /**
     * Runs on the worker thread. Example: a second request for the same path while the first is
     * still preparing (state 1) is dropped; once it is playing (state 2), the same path restarts
     * from the beginning.
     */
    private void startPlay(String filePath, final AudioPlayerListener audioPlayerListener) {

        if (this.playState == 1 && !TextUtils.isEmpty(this.dealFilePath) && this.dealFilePath.equals(filePath)) {
            UcsLogger.logDebug(TAG, "startPlay dealFilePath equals filePath so return. filePath:" + filePath);
            return;
        }

        // Checked after the duplicate test, which an empty path can never match.
        if (TextUtils.isEmpty(filePath)) {
            if (audioPlayerListener != null) {
                audioPlayerListener.onError(AUDIO_FILE_PATH_NULL, "FILE_PATH_NULL");
            }

            return;
        }

        // The old player is torn down with no listener, so its owner gets no end callback from
        // this step.
        if (this.playState == 2) {
            playEnd(null);
        }

        this.playState = 1;
        this.dealFilePath = filePath;

        try {
            UcsLogger.logDebug(TAG, "startPlay start filePath:" + filePath);
            File file;
            // When decryptAndRename returns a path, that file is played; with null the requested
            // path is used as is.
            String newPath = FileEncryptUtil.decryptAndRename(filePath);
            if (newPath != null) {
                filePath = newPath;
            }
            file = new File(filePath);
            if (!file.exists()) {
                UcsLogger.logError(TAG, "startPlay error filePath is not exists:" + filePath);
                if (audioPlayerListener != null) {
                    audioPlayerListener.onError(AUDIO_FILE_NOT_EXIST, null);
                }
                // Back to idle so a retry of the same path is not mistaken for one still in
                // preparation.
                this.playState = 0;
                return;
            }
            mediaPlayer = MediaPlayer.create(MainService.appContext, Uri.fromFile(file));
            UcsLogger.logDebug(TAG, "startPlay MediaPlayer.create start filePath:" + filePath + " mediaPlayer:" + this.mediaPlayer);
            // MediaPlayer.create returns null when it cannot prepare the file, and then the failure
            // is reported.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // The callback hops back onto the worker thread; the identity check drops
                // completions from a player that has since been replaced, so they cannot end newer
                // playback.
                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer playerParam) {
                        UcsLogger.logDebug(TAG, "startPlay Enter into onCompletion(playerParam=" + playerParam + ")");
                        mExecutorService.submit(() -> {
                            if (playerParam == mediaPlayer) {
                                playEnd(audioPlayerListener);
                            }
                        });
                    }
                });

                // Runs on the player's callback thread, not the queue. Returning true marks the
                // error handled, so MediaPlayer does not also call the completion listener.
                this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer playerParam, int what, int extra) {
                        UcsLogger.logError(TAG, "Enter into onError(playerParam=" + playerParam + ", what=" + what
                                + ", extra=" + extra + ")");
                        // errorHappen
                        playFailed(audioPlayerListener, extra, null);
                        return true;
                    }
                });

                // Set before start so a later request for this same path sees state 2 and restarts
                // instead of being dropped.
                this.playState = 2;
                this.mediaPlayer.start();
            } else {
                playFailed(audioPlayerListener, AUDIO_UNKNOW_EXCEPTION, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            playFailed(audioPlayerListener, AUDIO_UNKNOW_EXCEPTION, SipDeviceUtil.getStackTraceString(e));
        }
    }

    /**
     * Used for stop requests and normal completion. State is cleared first, so a stop with no
     * player still resets it; the listener is told only when a player existed.
     */
    private void playEnd(final AudioPlayerListener audioPlayerListener) {
        UcsLogger.logDebug(TAG, "playEnd. filePath:" + dealFilePath + " playState:" + playState + " mediaPlayer:" + mediaPlayer);
        this.playState = 0;
        this.dealFilePath = null;
        if (this.mediaPlayer == null) {
            return;
        }

        try {
            // Listeners are detached before stopping so teardown cannot fire callbacks into this
            // class.
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.setOnErrorListener(null);
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (audioPlayerListener != null) {
            audioPlayerListener.onPlayEnd();
        }
    }

    /**
     * Leaves playState at 1 with dealFilePath cleared; since the duplicate check needs a non-empty
     * path, the next start proceeds normally.
     */
    private void playFailed(AudioPlayerListener audioPlayerListener, int errorCode, String errorMsg) {
        UcsLogger.logDebug(TAG, "playFailed errorCode:" + errorCode + " filePath:" + dealFilePath + " playState:" + playState);
        this.playState = 1;
        this.dealFilePath = null;
        try {

            if (this.mediaPlayer != null) {
                UcsLogger.logDebug(TAG, "playFailed. filePath:" + dealFilePath + " playState:" + playState + " mediaPlayer:" + this.mediaPlayer);
                this.mediaPlayer.setOnCompletionListener(null);
                this.mediaPlayer.setOnErrorListener(null);
                this.mediaPlayer.stop();
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // errorCode is one of the constants above or, from the player's error callback, its extra
        // value.
        if (audioPlayerListener != null) {
            audioPlayerListener.onError(errorCode, errorMsg);
        }
    }
}
