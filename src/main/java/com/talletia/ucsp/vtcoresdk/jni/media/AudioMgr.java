/*
 * Runs the audio side of a call over the shared AudioGrabber, AudioPlayer and system AudioManager,
 * which the one instance built by shareInstance stores in static fields that the static methods
 * use. initRecord applies the stored screen mode and speaker type to the system before preparing
 * the grabber, and initPlayer prepares the player. startCapture runs one background loop that
 * pulls frames from the grabber, while playWithdData pushes received frames into the player.
 * changeScreenMode switches between share mode and call mode, adjusting system mode and focus
 * stream and rebuilding player and grabber while the capture loop is paused.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements the focus listener so the instance can be passed to requestAudioFocus, and the
 * grabber's transfer listener so captured frames come back through outputData.
 */
public class AudioMgr implements AudioManager.OnAudioFocusChangeListener, AudioGrabber.OnAudioTransferListener {

    private static String TAG = "AudioManeger";
    private static AudioManager _audioManeger;
    static private AudioGrabber _audioGrabber;
    static private AudioPlayer  _audioPlayer;
    private static int          _audioMode;                         //设置的系统音频模式

    private static boolean      _isPlayStart;                       //是否开始播放
    /**
     * Loop condition of recordRunnable; volatile so a write from a caller thread is seen by the
     * capture worker.
     */
    private static volatile boolean      _isRecoedStart;                     //是否开始采集

    private static Thread       _threadRecord = null;               //采集线程

    private static AudioMgr     _Instance = null;

    /**
     * TYPE_NONE, and any value other than the two below, takes the loudspeaker branch in
     * changeSpeakerType.
     */
    public final static int TYPE_NONE = 1;             //当前无耳机，没有正在连接的蓝牙耳机
    public final static int TYPE_HEADER = 2;           //有耳机，正常使用
    public final static int TYPE_BLUETOOTH = 3;        //有正在使用的蓝牙耳机

    private Context _context = null;

    private static final Object initModeLock = new Object();
    private static final Object changeModeLock = new Object();
    private static final Object changeTypeLock = new Object();
    /**
     * Held around each getFrame call and around the grabber's screen-mode change, so the grabber
     * is never reconfigured in the middle of a frame read.
     */
    private static final Object frameLock = new Object();
    /**
     * Only stored by the setter; initRecord passes it to changeSpeakerType.
     */
    private static int initSpeakerType = TYPE_NONE; //当前耳机类型
    public static void setInitSpeakerType(int initSpeakerType) {
        AudioMgr.initSpeakerType = initSpeakerType;
    }

    /**
     * true means share mode (MODE_NORMAL, STREAM_SYSTEM focus); false means call mode
     * (MODE_IN_COMMUNICATION, STREAM_VOICE_CALL focus). The player and grabber are also built with
     * this flag.
     */
    private static boolean initScreenMode = false;
    public static void setInitScreenMode(boolean initScreenMode) {
        AudioMgr.initScreenMode = initScreenMode;
    }
    public static boolean getInitScreenMode() { return AudioMgr.initScreenMode; }

    /**
     * Routing chosen by the previous changeSpeakerType call; used to stop Bluetooth SCO when
     * leaving it, and by releaseAudioMode.
     */
    private static int lastSpeakerType = TYPE_NONE; //上次耳机类型

    private  AudioMgr(Context context)
    {
        // Registering as transfer listener routes grabber output into outputData.
        _context = context;
        _audioGrabber = AudioGrabber.shareInstance(_context);
        _audioGrabber.setAudioTransferListener(this);
        _audioPlayer = AudioPlayer.shareInstance(_context);
        _audioManeger = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Not synchronized; the first call decides the Context, and later calls return the same
     * instance whatever Context they pass. Until it has run the static objects are null, so the
     * methods that null-check them skip their work.
     */
    public static AudioMgr shareInstance(Context context){
        if (_Instance == null)
            _Instance = new AudioMgr(context.getApplicationContext());
        return _Instance;
    }

    public static void initRecord(int nRecordSampleRate){
        LoggerNative.error("AudioMgr: initRecord()  nRecordSampleRate_=" + nRecordSampleRate);
        // The system mode and routing are set before the recorder is prepared, and the same
        // initScreenMode flag is then passed to the grabber so both agree.
        if (_audioManeger != null){
            // set the audio mode and the speaker type
            initScreenMode(initScreenMode);
            changeSpeakerType(initSpeakerType);
        }
        if (_audioGrabber != null){
            Log.d(TAG, "initRecord111  nRecordSampleRate_="+nRecordSampleRate);
            _audioGrabber.reset();
            _audioGrabber.initRecord(nRecordSampleRate, initScreenMode);
        }
        LoggerNative.error("AudioMgr: initRecord() end");
    }


    public static void initPlayer(int nTrackSampleRate)
    {
        LoggerNative.error("AudioMgr: initPlayer()  nTrackSampleRate_=" + nTrackSampleRate);
        if (_audioPlayer != null){
            Log.d(TAG, "initPlayer");
            // reset releases the previous native track before initTrack builds a new one at the
            // given rate.
            _audioPlayer.reset();
            _audioPlayer.initTrack(nTrackSampleRate, initScreenMode);
        }
        LoggerNative.error("AudioMgr: initPlayer() end");
    }

    public static void startCapture(){
        Log.d(TAG, "startCapture");
        LoggerNative.error("AudioMgr:startCapture() begin");
        if (_audioGrabber == null){
            return;
        }
        _audioGrabber.startRecord();

        // Set before the loop is started, because recordRunnable exits at once when the flag is
        // false.
        _isRecoedStart = true;
        LoggerNative.error("AudioMgr:startCapture() before new Thread");

        // Interrupts any previous loop before a new executor is made; frameLock keeps that loop's
        // last getFrame from overlapping the new loop's reads.
        stopRecordRunnable();
        startRecordRunnable();
        LoggerNative.error("AudioMgr:startCapture() end");
    }

    /**
     * The flag is cleared first so the reading loop ends once its current getFrame call returns.
     * shutdownNow also ends it before its next frame, because the loop checks for interrupts.
     */
    public static void stopCapture(){
        LoggerNative.error("AudioMgr: stopCapture() begin");
        Log.d(TAG, "stopCapture");
        _isRecoedStart = false;

        if (_audioGrabber != null){
            _audioGrabber.stopRecord();
        }

        _threadRecord = null;

        stopRecordRunnable();

        LoggerNative.error("AudioMgr: stopCapture() end ");
    }

    public static int playWithdData(byte[] data, int len)
    {
        // -1 is returned for null data, non-positive length or no player; otherwise the result of
        // AudioPlayer.writeFrame, which is also -1 when it has no track.
        int ret = -1;
        if (data != null && len > 0 && _audioPlayer != null){
            ret =  _audioPlayer.writeFrame(data, len);
            // Called for every frame; AudioPlayer.startPlay only calls play() while its own
            // playing flag is clear, so after a stop or a screen-mode rebuild the next frame
            // restarts playback.
            _audioPlayer.startPlay();
            _isPlayStart = true;
        }
        return ret;
    }

    public static void startPlay(){
        Log.d(TAG, "startPlay");
        LoggerNative.info("AudioMgr: startPlay() begin");
        if (_audioPlayer != null){
            _audioPlayer.startPlay();
            _isPlayStart = true;
        }
        LoggerNative.info("AudioMgr: startPlay() end");
    }
    public static void stopPlay(){
        LoggerNative.info("AudioMgr: stopPlay() begin");
        Log.d(TAG, "stopPlay");
        if (_audioPlayer != null){
           _audioPlayer.stopPlay();
            _isPlayStart = false;
       }
        LoggerNative.info("AudioMgr: stopPlay() end");
    }

    public static void closeCapture(){
        LoggerNative.info("AudioMgr: closeCapture() begin");
        Log.d(TAG, "closeCapture");

        if (_audioGrabber != null){
            // Releases the recorder and then restores the system audio state; the reading loop and
            // its flag are left as they are.
            _audioGrabber.releaseRecord();
        }

        if (_audioManeger != null){
            releaseAudioMode();
        }

        LoggerNative.info("AudioMgr: closeCapture() end");
    }

    public static void closePlay(){
        LoggerNative.info("AudioMgr: closePlay() begin");
        Log.d(TAG, "closePlay");
        if (_audioPlayer != null)
            _audioPlayer.releaseTrack();
        LoggerNative.info("AudioMgr: closePlay() end");
    }


    /**
     * Busy-polls the grabber for as long as the volatile flag stays true and the thread is not
     * interrupted. A write from any thread ends it after the current frame.
     */
    private static Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            LoggerNative.info("AudioMgr: recordRunnable() begin");

            while (_isRecoedStart){
                synchronized (frameLock) {
                    // The flag is checked again after taking the lock, since
                    // setPlayerAndGrabberScreenMode can clear it while this thread waits for
                    // frameLock.
                    if (!_isRecoedStart || Thread.currentThread().isInterrupted())
                        break;
                    _audioGrabber.getFrame();
                }
            }

            LoggerNative.info("AudioMgr: recordRunnable() end");
        }
    };

    private static ExecutorService frameExecutor;

    /**
     * One core and one maximum thread with an unbounded queue gives a single worker; each call
     * replaces the field with a new executor, so stopRecordRunnable has to run first or the old
     * one can no longer be shut down through it.
     */
    private static void startRecordRunnable() {
        //create audio producer thread
        frameExecutor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "AudioConsumerThread");
                    }
                }, new ThreadPoolExecutor.DiscardPolicy() {
            // With an unbounded queue a task is rejected only after shutdown; DiscardPolicy then
            // drops it and the override adds a log line.
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                super.rejectedExecution(r, executor);
                LoggerNative.info("AudioMgr: rejectedExecution");
            }
        });

        frameExecutor.execute(recordRunnable);
    }

    private static void stopRecordRunnable() {
        // shutdownNow interrupts the worker but does not wait for it to end; frameLock is what
        // keeps a finishing getFrame apart from later grabber work.
        if (frameExecutor != null)
            frameExecutor.shutdownNow();
    }

    public static void changeScreenMode(boolean bShareMode) {
        synchronized (changeModeLock) {
            // isChangeMode is true only when the requested mode differs from the stored one;
            // isChange also covers a drifted system mode. Example: in call mode with another app
            // having set MODE_NORMAL, changeScreenMode(false) gives isChangeMode false and
            // isChange true, so only the system mode and focus are reapplied and player and
            // grabber stay as they are.
            boolean isChangeMode = (initScreenMode != bShareMode);
            boolean isChange = isChangeMode || isModeUnExpect();
            LoggerNative.info("AudioMgr, changeModeLock, initScreenMode = " + initScreenMode + ", newScreenMode = " + bShareMode
                    + ", needChange = " + isChange);
            if (isChange) {
                initScreenMode = bShareMode;
                initScreenMode(initScreenMode);
                if (isChangeMode) //如果录放音的RTP模式需要调整
                    setPlayerAndGrabberScreenMode(initScreenMode);
            }
        }
    }

    //判断设置mode是否成功
    private static boolean isModeUnExpect() {
        // Needs _audioManeger, so shareInstance must have run. True when the system mode differs
        // from the one the stored flag expects: MODE_NORMAL in share mode, MODE_IN_COMMUNICATION
        // in call mode.
        if ((initScreenMode &&
                (_audioManeger.getMode() != AudioManager.MODE_NORMAL)) ||
            (!initScreenMode &&
                (_audioManeger.getMode() != AudioManager.MODE_IN_COMMUNICATION))) {
            return true;
        }

        return false;
    }


    private static void initScreenMode(boolean bShareMode) {
        synchronized (initModeLock) {
            // The focus request below passes _Instance as listener and its result is only logged,
            // so setMode runs whether focus is granted or not.
            LoggerNative.info("AudioMgr, initScreenMode, screenMode = " + bShareMode);
            initScreenMode = bShareMode; // 设置audioMode的时候，有可能人的audioMode没设置成功，需要记录手动分享状态
           //获得audio焦点
            LoggerNative.info("AudioMgr: setAudioMode() _audioManeger.requestAudioFocus result= "
                    + _audioManeger.requestAudioFocus(_Instance, bShareMode ? AudioManager.STREAM_SYSTEM : AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN));

            if (!bShareMode) { // 进入Audio通话模式
                _audioManeger.setMode(AudioManager.MODE_IN_COMMUNICATION);
                LoggerNative.info("AudioMgr: setAudioMode() _audioMode= AudioManager.MODE_IN_COMMUNICATION");
            } else {
                _audioManeger.setMode(AudioManager.MODE_NORMAL); // 1、Mode_normal：普通模式 2、MODE_IN_CALL：通话模式
                LoggerNative.info("AudioMgr: setAudioMode() _audioMode= AudioManager.MODE_NORMAL");
            }
        }
    }

    public static void changeSpeakerType(int type) {
        synchronized (changeTypeLock) {
            //获得audio焦点
            int request =_audioManeger.requestAudioFocus(_Instance, initScreenMode ? AudioManager.STREAM_SYSTEM : AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            // Focus is requested for the stream of the current mode, and the system mode is reset
            // if it no longer matches initScreenMode, before routing changes.
            LoggerNative.info("AudioMgr, changeSpeakerType, isModeUnExpect = " + isModeUnExpect());
            if (isModeUnExpect())
                _audioManeger.setMode(initScreenMode ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);

            LoggerNative.info("AudioMgr, changeSpeakerType, type = " + type + ", request result = " + request);
            // Example: going from TYPE_BLUETOOTH to TYPE_HEADER turns SCO off and stops it, then
            // turns the speakerphone off.
            if (type == TYPE_HEADER) {
                if (lastSpeakerType == TYPE_BLUETOOTH) {
                    _audioManeger.setBluetoothScoOn(false);
                    _audioManeger.stopBluetoothSco();
                }

                _audioManeger.setSpeakerphoneOn(false);
            } else if (type == TYPE_BLUETOOTH) {
                _audioManeger.setSpeakerphoneOn(false);
                _audioManeger.startBluetoothSco();//开启SCO连接
                _audioManeger.setBluetoothScoOn(true);
            } else { //喇叭
                // Leaving Bluetooth stops SCO here too; the speakerphone is then on in call mode
                // and off in share mode.
                if (lastSpeakerType == TYPE_BLUETOOTH) {
                    _audioManeger.setBluetoothScoOn(false);
                    _audioManeger.stopBluetoothSco();
                }
                _audioManeger.setSpeakerphoneOn(!initScreenMode); //共享模式下不开启扬声器
            }

            // Recorded so the next call and releaseAudioMode know whether SCO has to be stopped.
            lastSpeakerType = type;
        }
    }

    public static void releaseAudioMode()
    {
        LoggerNative.info("AudioMgr: releaseAudioMode() begin");
        if(_audioManeger != null)
        {
            // A RuntimeException from any call here is logged and swallowed, so closeCapture still
            // completes; the steps after the throwing call are skipped.
            try {
                if (lastSpeakerType == TYPE_BLUETOOTH) {
                    _audioManeger.stopBluetoothSco();
                    _audioManeger.setBluetoothScoOn(false);
                }
                _audioManeger.setMode(AudioManager.MODE_NORMAL);
                _audioManeger.abandonAudioFocus(_Instance);
                LoggerNative.info("AudioMgr: releaseAudioMode() setAudioMode() MODE_NORMAL");
            }
            catch(RuntimeException e)
            {
                e.printStackTrace();
                LoggerNative.info("AudioMgr: releaseAudioMode())"
                        + " _audioManeger.setMode()"
                        + "  failed,reason:" + e.toString());
            }
        }

        LoggerNative.info("AudioMgr: releaseAudioMode() end");
    }

    public static boolean isRecordStart() {
        // Reads the grabber's own state rather than _isRecoedStart.
        return _audioGrabber.getIsRecordStarting();
    }

    public static boolean isPlayStart() {
        // Reads the player's _isAudioPlaying flag rather than _isPlayStart.
        return _audioPlayer.getIsPlayStarting();
    }

    @Override
    public void outputData(byte[] data, int len){

        // Called by the grabber through the listener set in the constructor; hands each captured
        // frame to the grabber's static capture handler.
        AudioGrabber.onAudioGrabberCapture(data, len);
    }

    public interface OnAudioFocusChangedListener {
        public void onAudioFocusChange(int focusChange);
    }

    @Override
    public void onAudioFocusChange(int focusChange) { //判断audio焦点
        // The external listener, if set, hears every focus change before the local logging; the
        // switch below only logs and changes no audio state.
        if(focusChangedListener != null)
            focusChangedListener.onAudioFocusChange(focusChange);

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.e("AudioFocusUtil", "获取焦点");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.e("AudioFocusUtil", "彻底失去焦点");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.e("AudioFocusUtil", "特殊清空下暂时失去焦点");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.e("AudioFocusUtil", "暂时失去焦点");
                break;
        }
    }

    /**
     * One listener at a time; setting replaces it and null turns forwarding off.
     */
    static OnAudioFocusChangedListener focusChangedListener;
    public static void setOnAudioFocusChangedListener(OnAudioFocusChangedListener focusChangedListener) {
        AudioMgr.focusChangedListener = focusChangedListener;
    }

    /**
     * The loop is stopped so getFrame is not called while the grabber is reconfigured. It is then
     * restarted only if capture had been running.
     */
    private static void setPlayerAndGrabberScreenMode(boolean bShareMode) {

        boolean wasRecording = _isRecoedStart;
        // Cleared before the executor is shut down so the loop stops at its next flag check.
        _isRecoedStart = false;

        stopRecordRunnable();

        if (_audioPlayer != null) {
            // The player is rebuilt under its own class lock, which also holds off writeFrame, so
            // it needs no frameLock.
            _audioPlayer.setScreenMode(bShareMode);
        }

        if (_audioGrabber != null){
            // Taking frameLock waits for any getFrame still running in the old worker, since
            // shutdownNow does not wait for it.
            synchronized (frameLock) {
                _audioGrabber.setScreenMode(bShareMode);
            }
        }

        if (wasRecording) {
            _isRecoedStart = true;
            startRecordRunnable();
        }
    }

}
