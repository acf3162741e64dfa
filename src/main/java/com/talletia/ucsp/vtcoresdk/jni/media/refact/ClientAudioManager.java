/*
 * Keeps one shared controller that turns a screen-share flag and an output-device choice into
 * Android audio settings, and drives one recorder and one player. Callers store the mode with
 * setScreenModeAndSpeakerType and the sample rates with the setters. Nothing is applied until
 * startPlay or startRecord reads these values to build parameter objects, pick an implementation
 * and start it. startPlay also requests audio focus, sets the AudioManager mode and routes output
 * before the track plays. The combined start, stop and release methods hold mClientLock, so each
 * group of steps runs without interleaving with the mode setter.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

public class ClientAudioManager {
    /**
     * Read by isLowLatency only when the recorder or player is first built, so changing it later
     * does not swap an implementation that already exists.
     */
    public static boolean LOW_LATENCY = false;
    public static boolean White_List_Track = false;

    public static final int TYPE_SPEAKER = 1;//扬声器
    /**
     * Shares the value 1 with TYPE_SPEAKER, so an unknown device routes to the speaker in
     * checkSpeakerType.
     */
    public static final int TYPE_NONE = TYPE_SPEAKER;//未知
    public static final int TYPE_HEADER = 2;//有线耳机
    public static final int TYPE_BLUETOOTH = 3;//蓝牙设备
    public static final int TYPE_EARPIECE = 4;//听筒

    private static final String TAG = "ClientAudioManager, ";
    /**
     * Zero, the initial value, keeps the rate already in the parameter object; both rates apply on
     * the next initRecord or initPlayer, not at once.
     */
    private volatile int recordSampleRate;
    private volatile int playerSampleRate;

    private static volatile ClientAudioManager instance = null;
    private AudioFocusUtil mAudioFocusUtil;

    private ClientAudioManager(Context context) {
        mAudioFocusUtil = new AudioFocusUtil(context);
    }

    /**
     * Double-checked locking on the volatile instance: only the first call's context is used to
     * build AudioFocusUtil, and contexts passed later are ignored.
     */
    public static ClientAudioManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientAudioManager.class) {
                if (instance == null) {
                    instance = new ClientAudioManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * 设置录音采样率
     */
    public void setRecordSampleRate(int recordSampleRate) {
        this.recordSampleRate = recordSampleRate;
    }

    /**
     * 设置播放采样率
     */
    public void setPlayerSampleRate(int playerSampleRate) {
        this.playerSampleRate = playerSampleRate;
    }

    //设备状态，分享还是音频
    private volatile boolean initScreenMode = false;
    //音频播放设备类型，是扬声器、听筒、有线耳机、还是蓝牙
    private volatile int initSpeakerType = TYPE_SPEAKER;
    private final Object mClientLock = new Object();

    /**
     * 设置音频处于哪种模式下
     *
     * @param isScreenMode 是否屏幕共享
     * @param speakerType TYPE_SPEAKER(扬声器)、TYPE_HEADER(有线耳机)、TYPE_BLUETOOTH(蓝牙) 、TYPE_EARPIECE (听筒)
     */
    public void setScreenModeAndSpeakerType(boolean isScreenMode, int
            speakerType) {
        // Only stores the values; stream type, audio source, mode and route are derived from them
        // on the next startPlay or startRecord.
        synchronized (mClientLock) {
            initScreenMode = isScreenMode;
            initSpeakerType = speakerType;
            LoggerNative.info(TAG +
                    "setScreenModeAndSpeakerType()" + ", isScreenMode = " + isScreenMode +
                    ", " + "speakerType = " + speakerType + ", isPlaying = " +
                    isPlaying() + ", isRecording = " + isRecording());
        }
    }

    private void checkAudioMode() {
        int targetMode = getTargetAudioMode();
        AudioManager audioManager = mAudioFocusUtil.getAudioManager();
        LoggerNative.info(TAG + "checkAudioMode()" + ", currentAudioMode = " + audioManager.getMode() + ", targetMode = " + targetMode);
        // Sets the mode only when it differs, e.g. screen mode wants MODE_NORMAL while a call
        // wants MODE_IN_COMMUNICATION.
        if (audioManager.getMode() != targetMode) {
            audioManager.setMode(targetMode);
        }
    }

    private void checkSpeakerType() {
        // Any value outside the four types falls through without routing anything.
        switch (initSpeakerType) {
            case TYPE_SPEAKER:
                mAudioFocusUtil.connectSpeaker();
                break;
            case TYPE_HEADER:
                mAudioFocusUtil.connectHeader();
                break;
            case TYPE_BLUETOOTH:
                mAudioFocusUtil.connectBlueTooth();
                break;
            case TYPE_EARPIECE:
                mAudioFocusUtil.connectEarPiece();
                break;
        }
    }

    /**
     * Screen sharing uses the system stream and calls use the voice-call stream; the same value
     * feeds both the focus request and the AudioTrack.
     */
    private int getTargetPlayerStreamType() {
        return initScreenMode ? AudioManager.STREAM_SYSTEM : AudioManager.STREAM_VOICE_CALL;
    }

    private int getTargetRecordAudioSource() {
        return initScreenMode ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }

    private int getTargetAudioMode() {
        return initScreenMode ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION;
    }

    public void addOnAudioFocusChangedListener(AudioFocusUtil.OnFocusChangedListener l) {
        mAudioFocusUtil.addOnAudioFocusChangedListener(l);
    }

    public void removeAudioFocusChangedListener(AudioFocusUtil.OnFocusChangedListener l) {
        mAudioFocusUtil.removeOnAudioFocusChangedListener(l);
    }

    /**
     * 释放资源
     *
     * @param isFinal boolean，true释放所有焦点，false 释放临时焦点
     */
    public void releaseAll(boolean isFinal) {
        // Releases the player, then the recorder, then gives up focus fully when isFinal is true
        // or only temporarily otherwise; the implementation objects stay in their fields for
        // reuse.
        LoggerNative.info(TAG + "releaseAudioFocus()");
        synchronized (mClientLock) {
            releasePlay();
            releaseRecord();
            //释放 audio focus
            if (isFinal) {
                mAudioFocusUtil.releaseAudioFocus();
            } else {
                mAudioFocusUtil.tempRelease();
            }
        }
    }

    /**
     * Starting the player first means focus, mode and route are applied before the recorder
     * starts.
     */
    public void startRecordAndPlayer() {
        LoggerNative.info(TAG + "startMedia()");
        synchronized (mClientLock) {
            startPlay();
            startRecord();
        }
    }

    /**
     * Stops in the reverse order: recorder first, then player.
     */
    public void stopRecordAndPlayer() {
        LoggerNative.info(TAG + "stopMedia()");
        synchronized (mClientLock) {
            stopRecord();
            stopPlay();
        }
    }

    ///////////////////////////////Record/////////////////////////////////////////////////////////
    private RecordParams mRecordParams;
    private IClientAudioRecord mRecordImpl;

    /**
     * The same RecordParams object is reused across calls with only rate and source updated; the
     * implementation class is chosen once, on the first call, and later calls pass the new
     * parameters to resetRecordParams.
     */
    private void initRecord() {
        LoggerNative.info(TAG + "initRecord"
                + ", sampleRate = " + recordSampleRate);
        if (mRecordParams == null) {
            mRecordParams = RecordParams.obtain();
        }
        if (recordSampleRate != 0) {
            mRecordParams.sampleRateInHz = recordSampleRate;
        }
        mRecordParams.audioSource = getTargetRecordAudioSource();
        if (mRecordImpl == null) {
            if (isLowLatency()) {
                mRecordImpl = new ClientAudioLowLatencyRecorderImpl(mRecordParams);
            } else {
                mRecordImpl = new ClientAudioRecorderImpl(mRecordParams);
            }
        } else {
            mRecordImpl.resetRecordParams(mRecordParams);
        }
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // initRecord runs first, so the audio source for the current mode is applied before start.
        LoggerNative.info(TAG + "startRecord()");
        initRecord();
        mRecordImpl.start();
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        LoggerNative.info(TAG + "stopRecord()");
        if (mRecordImpl != null) {
            mRecordImpl.stop();
        }
    }

    /**
     * 释放录音
     */
    public void releaseRecord() {
        LoggerNative.info(TAG + "releaseRecord()");
        if (mRecordImpl != null) {
            mRecordImpl.release();
        }
    }

    public boolean isRecording() {
        return mRecordImpl != null && mRecordImpl.isRecording();
    }

    ///////////////////////////////Play/////////////////////////////////////////////////////////
    private PlayerParams mPlayerParams;
    private IClientAudioPlayer mPlayerImpl;

    private void initPlayer() {
        LoggerNative.info(TAG + "initPlayer"
                + ", sampleRate = " + playerSampleRate);
        if (mPlayerParams == null) {
            mPlayerParams = PlayerParams.obtain();
        }
        if (playerSampleRate != 0) {
            mPlayerParams.sampleRateInHz = playerSampleRate;
        }
        mPlayerParams.streamType = getTargetPlayerStreamType();
        // PlayerParams.equals and the copying obtain ignore audioSource, so a change in this field
        // alone does not make resetPlayerParams rebuild the track.
        mPlayerParams.audioSource = getTargetRecordAudioSource();
        if (mPlayerImpl == null) {
            if (isLowLatency()) {
                mPlayerImpl = new ClientAudioLowLatencyPlayerImpl(mPlayerParams);
            } else {
                mPlayerImpl = new ClientAudioPlayerImpl(mPlayerParams);
            }
        } else {
            mPlayerImpl.resetPlayerParams(mPlayerParams);
        }
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Focus is requested for the target stream and the mode is set before the track is built
        // or reset and routed; playback starts last.
        LoggerNative.info(TAG + "startPlay()");
        mAudioFocusUtil.requestAudioFocus(getTargetPlayerStreamType(), AudioManager.AUDIOFOCUS_GAIN);
        checkAudioMode();
        initPlayer();
        checkSpeakerType();
        mPlayerImpl.start();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        LoggerNative.info(TAG + "stopPlay()");
        if (mPlayerImpl != null) {
            mPlayerImpl.stop();
        }
    }

    /**
     * 释放播放
     */
    public void releasePlay() {
        LoggerNative.info(TAG + "releasePlay()");
        if (mPlayerImpl != null) {
            mPlayerImpl.release();
        }
    }

    /**
     * 写入播放数据
     */
    public int playWithData(byte[] data, int len) {
        // Returns -1 when no player exists yet; otherwise returns the player's result, which is
        // also -1 while it is stopped, paused or being reset.
        if (mPlayerImpl != null) {
            return mPlayerImpl.writeAudioData(data, len);
        }
        return -1;
    }

    /**
     * 播放状态
     */
    public boolean isPlaying() {
        return mPlayerImpl != null && mPlayerImpl.isPlaying();
    }

    //Play/////////////////////////////////////////////////////////

    //////////////////是否低延时播放///////////////////
    public boolean isLowLatency() {
        //是否在白名单
        isInWhiteList();
        // Needs LOW_LATENCY and an API level above O_MR1, that is 28 or higher; e.g. with
        // LOW_LATENCY true on API 27 this is false and the plain implementations are built.
        return LOW_LATENCY && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    //检查是否在白名单中，如果在才可以使用低延时方案
    public boolean isInWhiteList() {
        return LOW_LATENCY;
    }
}
