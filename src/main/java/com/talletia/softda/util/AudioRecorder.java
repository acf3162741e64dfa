/*
 * Records microphone audio to an AMR file in the temp directory. While it records, a background
 * loop samples the amplitude every 200 ms, advances the elapsed time and, near the limit, vibrates
 * and counts down. The loop never calls listeners directly: it sends message codes 100, 101 and
 * 106 to an inner Handler, which either stops recording or forwards amplitude, seconds and
 * countdown to the caller's Handler and to EventBus. recordState is the flag they share:
 * startRecord sets it to recording before starting the loop, and stopRecord or a time-out sets it
 * to stopped, which ends the loop.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.talletia.softda.modules.message.event.RefreshVoiceVolumEvent;
import com.talletia.softda.modules.message.event.StopRecordOverMaxTimeEvent;
import com.talletia.softda.modules.message.event.VoiceRecordCountDownEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class AudioRecorder {

    private static final File externalDir = Environment.getExternalStorageDirectory();

    private Vibrator vibrator;

    /**
     * Zero turns off the automatic stop in the loop.
     */
    public static int maxRecordSeconds = 60;// 单位秒
    public static int minDuration = 1;
    /**
     * The loop vibrates once when the remaining whole seconds equal this value, and sends a
     * countdown for each lower second; zero turns off the countdown messages.
     */
    public static int countdownThreshold = 10;// 单位秒，剩余多少时间开始录音倒计时

    private String fileName;

    private File recordFile = null;

    private volatile MediaRecorder mediaRecorder = null;

    /**
     * Latest peak amplitude read by the loop; handleStopRecord resets it to 0.
     */
    private static double lastAmplitude = 0;

    /**
     * Advanced by 0.2 after each 200 ms sleep, so it counts loop passes rather than reading a
     * clock.
     */
    private float elapsedSeconds = 0;

    private Handler callbackHandler;

    private Handler innerHandler;

    private static int stateIdle = 0;
    private static int stateRecording = 1;
    private static int stateStopped = 2;

    /**
     * Static, so this state belongs to the class: a start or stop on any instance is seen by the
     * loop of every instance.
     */
    private static int recordState = AudioRecorder.stateIdle;

    /**
     * 录音期间由子线程计时、刷新音量并处理倒计时
     */
    private  Runnable recordRunnable = new Runnable() {

        @Override
        public void run() {

            // Reset on every start so that a new recording counts from zero.
            elapsedSeconds = 0;
            // 当转换到非录音状态时，退出
            int bakCount = 0;
            while (recordState == AudioRecorder.stateRecording) {
                // The continue skips the sleep, so this branch keeps repeating until the handler
                // thread's handleStopRecord changes the state.
                if(elapsedSeconds>=maxRecordSeconds && maxRecordSeconds !=0){
                    //语音结束停止录制
                    EventBus.getDefault().post(new StopRecordOverMaxTimeEvent());
                    innerHandler.sendEmptyMessage(100);
                    continue;
                }
                // Whole seconds remaining, truncated toward zero: with a 60 s limit and 50.2 s
                // elapsed, 9.8 becomes 9.
                int countdownCount = new BigDecimal(maxRecordSeconds - elapsedSeconds).intValue();
                // With the defaults this fires once, when the remaining time first truncates to
                // 10, that is, just after about 49 s elapsed.
                if (bakCount != countdownCount && countdownCount == countdownThreshold) {//振动
                    vibrator = (Vibrator) GlobalVarManager.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(150);
                    bakCount = countdownCount;
                }
                // Fires once for each whole second below the threshold, 9 down to 0 with the
                // defaults; the count goes to the handler as message 106 and is also posted
                // directly as an event.
                if(bakCount != countdownCount && countdownCount<countdownThreshold && countdownThreshold != 0){//环形进度(剩余时间)
                    Message msg = Message.obtain();
                    msg.what = 106;
                    msg.arg1 = countdownCount;
                    innerHandler.sendMessage(msg);
                    bakCount = countdownCount;

                    //发送倒计时通知消息
                    EventBus.getDefault().post(new VoiceRecordCountDownEvent(countdownCount));

                }
                // 动态更新音量到UI界面
                try {
                    // Sets the sampling rate; an interruption is only logged, and the loop goes
                    // on.
                    Thread.sleep(200);// 每隔200ms执行一次音量刷新
                    elapsedSeconds += 0.2;
                    // Checked again after the sleep because stopRecord may have released the
                    // recorder in the meantime.
                    if (recordState == AudioRecorder.stateRecording) {
                        // 获取录音环境下的音量
                        lastAmplitude = getAmplitude();
                        innerHandler.sendEmptyMessage(101);

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            // vibrator is only assigned once the vibration has fired, so it can still be null
            // here.
            if(vibrator != null){
                vibrator.cancel();
            }
            UcsLogger.logDebug("AudioRecorder", "record thead is finished.");
        }
    };

    public AudioRecorder(String fileName, Handler callbackHandler) {
        this.fileName = fileName;
        this.callbackHandler = callbackHandler;
        // The Handler constructor with no arguments binds to the current thread's Looper, so the
        // recorder must be built on a thread that has one; messages from the loop are handled on
        // that thread.
        this.innerHandler = new AudioRecorderHandler(this);
    }

    /**
     * Returns 0 when recording started, -1 when external storage is read-only, -3 when free space
     * is 10 or less, and -2 when any setup step throws, after releasing a partly built recorder.
     */
    public int startRecord() {
        try {

            String dirRecordState = Environment.getExternalStorageState();
            if (dirRecordState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                return -1;
            }

            if (StorageUtil.getTotalFreeSize() <= 10) {
                // 手机剩余空间不足，请清理空间后再试
                return -3;
            }
            // 录音文件存放在 sipDevice/temp 文件路径
            String recordDir = SipDeviceUtil.getTempDir();
            File recordDirFile = new File(recordDir);
            if (!recordDirFile.exists()) {
                UcsLogger.logDebug("AudioRecorder", "[startRecord] " + recordDir + " not exist, now create it");
                recordDirFile.mkdirs();
            }

            // The name comes from the current time to the second, so two recordings started in the
            // same second get the same path.
            String fileName = recordDir + DateFormatUtil.getCurrentDateTimeSec() + ".amr";
            recordFile = new File(fileName);

            mediaRecorder = new MediaRecorder();
            

            // MediaRecorder needs the source, then the output format, then the encoder, then the
            // output file, all before prepare and start; calling them in another order throws
            // IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());

            mediaRecorder.prepare();
            mediaRecorder.start();
            // Set only after start succeeds, so the loop is started only for a recorder that is
            // running.
            recordState = AudioRecorder.stateRecording;
            startRecordThread();

        } catch (Exception e) {
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            return -2;
        }

        return 0;
    }

    public void stopRecord() {

        if (mediaRecorder != null) {

              try {
                    // stop can throw, for example when it is called very soon after start; the
                    // exception is caught, so release and clearing the field below still run.
                    mediaRecorder.stop();
                } catch (Exception e) {
                        e.printStackTrace();
                    }

                mediaRecorder.release();
                mediaRecorder = null;

            // The state changes only when a recorder existed; a second call does nothing.
            recordState = AudioRecorder.stateStopped;
        }
    }

    /**
     * 获取当前最大振幅
     */
    public double getAmplitude() {

        // Reads the volatile field once so that the null check and the call use the same object;
        // any exception from the call gives 0.
        MediaRecorder recorder = mediaRecorder;
        if (recorder != null) {
            synchronized (recorder) {
                try {
                    return recorder.getMaxAmplitude();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    public double getElapsedSeconds(){
        return elapsedSeconds;
    }

    /**
     * 开启录音线程
     */
    private void startRecordThread() {
        // Runs the loop on a pooled thread from ExecutorUtil.
        ExecutorUtil.executeCached(recordRunnable);
    }


    /**
     * 停止录音
     */
    private void handleStopRecord() {
        // Because of this guard, repeated 100 messages do no harm: only the first one that arrives
        // while recording stops the recorder.
        if (recordState == AudioRecorder.stateRecording) {
            // The state is set before stopRecord so the loop leaves on its next check.
            recordState = AudioRecorder.stateStopped;
            lastAmplitude = 0;
            stopRecord();
        }
    }

    /**
     * 发送音量更新
     */
    private void sendVolumeUpdate() {

        // Amplitude and seconds are cut to int, so 3.8 s is sent as 3; they go to EventBus and, if
        // present, to the caller as what 101 with arg1 and arg2.
        EventBus.getDefault().post(new RefreshVoiceVolumEvent((int) lastAmplitude,(int) elapsedSeconds));
        // 发送音量更新
        if (callbackHandler != null) {
            Message msg3 = callbackHandler.obtainMessage();
            msg3.what = 101;
            msg3.arg1 = (int) lastAmplitude;
            msg3.arg2 = (int) elapsedSeconds;
            callbackHandler.sendMessage(msg3);

        }
    }

    /**
     * 发送录音环形进度
     */
    private void sendCountdown(int count) {
        if (callbackHandler != null) {
            Message msg3 = callbackHandler.obtainMessage();
            // The caller receives what 106 with the remaining seconds in arg1.
            msg3.what = 106;
            msg3.arg1 = count;
            callbackHandler.sendMessage(msg3);
        }
        //环形进度通知
        EventBus.getDefault().post(new VoiceRecordCountDownEvent(count));
    }

    public File getRecordFile() {
        return recordFile;
    }

    /**
     * 防内存泄漏的Handler
     */
    private static class AudioRecorderHandler extends Handler {
        /**
         * Static, so every handler resolves to the most recently constructed AudioRecorder.
         */
        private static WeakReference<AudioRecorder> recorderRef;

        public AudioRecorderHandler(AudioRecorder audioRecorder) {
            recorderRef = new WeakReference<AudioRecorder>(audioRecorder);
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg == null) {
                return;
            }

            super.handleMessage(msg);

            UcsLogger.logDebug("AudioRecorder", "[AudioRecorderHandler handleMessage] msg.what : " + msg.what);
            AudioRecorder audioRecorder = recorderRef.get();

            // Once the recorder has been garbage-collected, its messages are dropped.
            if (audioRecorder == null) {
                UcsLogger.logDebug("AudioRecorder", "[AudioRecorderHandler handleMessage] AudioRecorder is null");
                return;
            }

            switch (msg.what) {
                case 100:// 达到最大录音时长，停止录音
                    audioRecorder.handleStopRecord();
                    break;
                case 101:// 发送音量更新
                    audioRecorder.sendVolumeUpdate();
                    break;
                case 106:// 发送录音环形进度及秒数
                    audioRecorder.sendCountdown(msg.arg1);
                    break;
                default:// 其他
                    break;
            }

        }

    }

}
