/*
 * Records a short video as a series of press-and-hold segments and returns the finished file to
 * the calling activity. Pressing the record button starts a new numbered segment file in a temp
 * folder under the save directory, and releasing it stops that segment. Segments of 300 ms or less
 * are thrown away; longer ones go into two parallel lists, and their sum is kept in totalDuration.
 * A TimerHandler on the main looper calls recordCallback while recording, which updates the
 * seconds label and pauses automatically at maxDuration. Send joins the segments into outputPath
 * (one segment is renamed, several are merged on a background AsyncTask), makes a thumbnail and
 * passes path, seconds, thumbnail, resolution and id back through setResult.
 */
package com.talletia.softda.moa.smallvideo.videorecorder.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.moa.smallvideo.videorecorder.camera.CameraManager;
import com.talletia.softda.moa.smallvideo.videorecorder.camera.PreviewSize;
import com.talletia.softda.moa.smallvideo.videorecorder.core.VideoRecorder;
import com.talletia.softda.moa.smallvideo.videorecorder.encoder.listener.RecorderListener;
import com.talletia.softda.moa.smallvideo.videorecorder.listener.CameraListener;
import com.talletia.softda.moa.smallvideo.videorecorder.render.frame.FrameListenerImplBitmap;
import com.talletia.softda.moa.smallvideo.videorecorder.util.SegmentMerger;
import com.talletia.softda.moa.smallvideo.videorecorder.util.TimerHandler;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.PhoneStatusChangeEvent;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.Const;
import com.talletia.softda.sdk_monitor.MonitorTraceRegistry;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own TextureView surface listener, click listener for the buttons, and receiver of
 * the recorder and camera callbacks, so every recorder event comes back into this class on the
 * paths below.
 */
public class SmallVideoRecordingActivity extends PermissionDialogActivity
        implements TextureView.SurfaceTextureListener,
        View.OnClickListener, RecorderListener, CameraListener {
    private static String TAG = "SmallVideoRecordingActivity";

    protected AspectTextureView previewView;
    protected VideoRecorder recorder;
    CameraManager cameraManager;
    protected Handler handler;
    /**
     * Final file path, built in onCreate as saveDir plus the current millis plus ".mp4". No
     * separator is inserted, so the file lands inside the directory only when saveDir ends with
     * one.
     */
    protected String outputPath = null;
    private String saveDir = "";
    /**
     * Preview size as "width*height", computed in initCamera and returned to the caller as
     * video_resolution.
     */
    private String resolution = "";
    private Context context;
    /**
     * Number of the segment last started, which is also the count of segments kept. It is
     * incremented before each recording to name the temp file, decremented when a segment is
     * discarded or deleted, and reset to 0 on finish or reset. The quit dialog and the back key
     * both check it against 0.
     */
    private int segmentIndex;
    private String dialogueUri;
    private int chatType;
    private TimerHandler timerHandler;
    /**
     * Paths of kept segments. The entry at each index pairs with the entry at the same index in
     * segmentDurations, so the two lists are always added to and removed from together.
     */
    private ArrayList<String> segmentPaths;
    private ArrayList<Long> segmentDurations;
    /**
     * Created once per activity. It is sent both in the result intent and in the monitor trace, so
     * the two can be matched.
     */
    private String recordVideoId;
    /**
     * Set by mergeFile and cleared when a merge ends. It stops a second send from starting another
     * merge and blocks delete while a merge runs.
     */
    private boolean merging;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Divisor that turns milliseconds into whole seconds for the label and the result. Integer
     * division drops the remainder, e.g. 14999 / 1000 = 14.
     */
    private int unitMs = 1000;
    private int pollIntervalMs = 500;
    /**
     * Length of the segment in progress, recomputed on each timer tick as now minus
     * segmentStartTime. pauseRecording reads it to decide whether the segment is kept.
     */
    private long currentDuration;
    /**
     * Sum of the kept segments' durations. It does not include the segment being recorded.
     */
    private long totalDuration;
    /**
     * Delete needs two taps: the first arms it and marks the last segment on the bar, and the
     * second deletes. Any other button click or a new record press disarms it.
     */
    private boolean deleteArmed;
    private String conversationId = "";


    private TextView timeView;
    private TextView sendButton;
    private CheckedTextView deleteCheckBox;
    private ProgressBar progressBar;
    private TextView recordButton;
    private ImageView quitButton;
    private RecordProgressView progressView;
    private SmallVideoQuitDialog quitDialog;
    private TextView tipView;
    /**
     * Trace id created lazily on the first record touch and cleared by reportRecordEvent. Each
     * report therefore pairs with one id, and a report made when no id exists is skipped.
     */
    private String recordId;

    /**
     * Static, so it is shared by all instances. onCreate overwrites it from the intent extra and
     * falls back to its current value when the extra is missing; start() never passes a value
     * below 1.
     */
    public static int maxDuration = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        context = this;
        // Registration lets phoneStatusChange receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        recordVideoId = StringUtils.getUniqueStrId();
        maxDuration = getIntent().getIntExtra("can_record_duration",maxDuration);
        saveDir = getIntent().getStringExtra("save_video_dir");
        outputPath = saveDir + System.currentTimeMillis() + ".mp4";
        setContentView(R.layout.activity_small_video_record);
        // Order matters. initViews reads maxDuration (set above) for the progress bar. initCamera
        // needs previewView from initViews and the outputPath built above. positionRecordTip needs
        // both tipView and maxDuration.
        initViews();
        initCamera();
        onInitFinished();
        // Created after initCamera. If prepare fails there, finish() has already been called, but
        // onCreate still runs to its end.
        timerHandler = new TimerHandler(Looper.getMainLooper(),recordCallback);
        segmentPaths = new ArrayList<>();
        segmentDurations = new ArrayList<>();
        dialogueUri = getIntent().getStringExtra("DialogueURI");
        chatType = getIntent().getIntExtra("ChatType", 0);
        // Display name of the chat, used only as the chat name in the monitor trace.
        conversationId = MessageHelper.getSessionDisplayName(chatType, dialogueUri);
        scheduleAlarmPause();
        positionRecordTip();
    }

    /**
     * Sets the tip's left margin to a point on a screen-wide track at 3100 out of maxDuration,
     * centred on the tip's own width, with a 110 dp bottom margin. Example: a 1080 px wide screen
     * and a maxDuration of 15000 give (int)(1080 / 15000 * 3100) = 223 px.
     */
    private void positionRecordTip() {
        Resources resources = getResources();
        if(resources!=null){
            int i = 3100;
            int widths = resources.getDisplayMetrics().widthPixels;
            int leftMargin = (int) (widths * 1.0f / maxDuration * 1.0f * i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
            params.setMargins(leftMargin - params.width / 2, 0, 0, ScreenUtil.dipToPx(this,110));
            tipView.setLayoutParams(params);
        }
    }

    /**
     * Looks up the next alarm set on the device and posts alarmPauseRunnable, delayed by the time
     * left until that alarm. When no alarm is set, nothing is posted. Any exception is only
     * printed. getNextAlarmClock requires API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scheduleAlarmPause() {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                AlarmManager.AlarmClockInfo info = alarmManager.getNextAlarmClock();
                if (info == null) {
                    return;
                }

                long alarmTime = info.getTriggerTime();
                long currentTime = System.currentTimeMillis();
                if (mainHandler != null) {
                    mainHandler.postDelayed(alarmPauseRunnable, alarmTime - currentTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the button and progress bar back into their paused look. pauseRecording does nothing
     * when no recording is running, but the button and bar are set either way.
     */
    private Runnable alarmPauseRunnable = ()-> {
        pauseRecording();
        recordButton.setBackgroundResource(R.drawable.small_video_record_normal);
        progressView.setState(RecordProgressView.RecordState.PAUSE);
    };



    /**
     * Called on every record touch. It keeps an existing id, so all segments up to the next report
     * share one trace id.
     */
    private void ensureRecordId() {
        if (TextUtils.isEmpty(recordId)) {
            recordId = StringUtils.getUniqueStrId();
        }
    }

    /**
     * Last error text attached to a trace. Each error path sets it before reporting, and a report
     * does not clear it.
     */
    private String errorMessage = "";
    /**
     * Sends one trace for the current recordId and then clears the id, so later calls do nothing
     * until ensureRecordId creates a new one.
     */
    private void reportRecordEvent() {
        if (TextUtils.isEmpty(recordId)) return;
        MonitorTraceRegistry.createBuilder(recordId, Const.TRACE_TYPE_VIDEO_RECORD)
                .setVideoId(recordVideoId)
                .setChatType(chatType)
                .setChatName(conversationId)
                .setChatUri(dialogueUri)
                .setError(errorMessage)
                .finish();
        recordId = "";
    }

    /**
     * Launches the recorder for a result. A duration of 0 or less becomes 15000 ms. An empty save
     * directory returns without launching, so the caller gets no result. The extra keys must match
     * the ones onCreate reads.
     */
    public static void start(Activity activity, int requestCode, int canRecordDuration,
                             String saveVideoDir, String dialogueUri, int chatType) {
        Intent intent = new Intent(activity, SmallVideoRecordingActivity.class);
        if (canRecordDuration <= 0) {
            canRecordDuration = 15000;
        }
        if(TextUtils.isEmpty(saveVideoDir)){
            return;
        }
        intent.putExtra("can_record_duration", canRecordDuration);
        intent.putExtra("save_video_dir", saveVideoDir);
        intent.putExtra("DialogueURI", dialogueUri);
        intent.putExtra("ChatType", chatType);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Looks up the views and wires their listeners. The record button gets a touch listener
     * instead of a click listener because recording follows press and release. setMaxRecordTime
     * uses maxDuration, which onCreate must have read already.
     */
    private void initViews() {

        previewView = (AspectTextureView) findViewById(R.id.preview_textureview);
        previewView.setKeepScreenOn(true);
        previewView.setSurfaceTextureListener(this);
        timeView = (TextView) findViewById(R.id.timeview);
        quitButton = (ImageView)findViewById(R.id.quit);
        quitButton.setOnClickListener(this);
        timeView.setText("0\"");
        findViewById(R.id.btn_swap).setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.btn_ok);
        tipView = (TextView)findViewById(R.id.tv_record_tip);
        sendButton.setText(getString(R.string.send_button));
        sendButton.setOnClickListener(this);
        deleteCheckBox = (CheckedTextView) findViewById(R.id.btn_del);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        deleteCheckBox.setText(getString(R.string.small_video_record_delete));
        deleteCheckBox.setOnClickListener(this);
        recordButton = (TextView) findViewById(R.id.record_controller);
        recordButton.setText(getString(R.string.small_video_record_hold));
        progressView = (RecordProgressView) findViewById(R.id.record_progress);
        progressView.setMaxRecordTime(maxDuration);
        recordButton.setOnTouchListener(touchListener);
    }

    /**
     * Delivered on the main thread. For state values 1 or 2 it pauses any running segment and
     * shows the paused look; other values are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void phoneStatusChange(PhoneStatusChangeEvent phoneStatusChangeEvent){
        if(phoneStatusChangeEvent == null)
            return;
        UcsLogger.logDebug(TAG,"phoneStatusChange state:" + phoneStatusChangeEvent.getState());
        if(1 == phoneStatusChangeEvent.getState() || 2 == phoneStatusChangeEvent.getState()){
            pauseRecording();
            if(recordButton != null){
                recordButton.setBackgroundResource(R.drawable.small_video_record_normal);
            }

            if(progressView != null){
                progressView.setState(RecordProgressView.RecordState.PAUSE);
            }

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Pending callbacks (alarm pause, tip hiding, meeting-toast reset) are removed first, so none
     * run after teardown. A running segment is stopped directly on the recorder, so it is not
     * added to the segment lists. The recorder is released after that.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (isRecording && null != recorder) {
            recorder.stopRecording();
            isRecording = false;
            stopTimer();
        }
        if (null != recorder) {
            recorder.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    /**
     * Empty hook for subclasses, called in onCreate right after initCamera.
     */
    protected void onInitFinished() {
    }

    /**
     * Creates the recorder and chooses a preview size, falling back to 640x480 when none
     * qualifies. It then sets orientation values from the cameras' mounting angles and the screen
     * orientation, and prepares. If prepare fails, recorder is set to null and the activity
     * finishes; the surface callbacks check for null.
     */
    private void initCamera() {
        recorder = new VideoRecorder();
        recorder.setCameraListener(this);
        cameraManager = CameraManager.getInstance();
        Camera.Size previewSize = selectPreviewSize();
        if(previewSize!=null){
            UcsLogger.logDebug(TAG,"Camera.Size width : " + previewSize.width + " height:" + previewSize.height);
            cameraManager.setPreviewSize(new PreviewSize(previewSize.width,previewSize.height));
        }else{
            cameraManager.setPreviewSize(new PreviewSize(640, 480));
        }
        PreviewSize pviewSize = cameraManager.getPreviewSize();
        resolution = pviewSize.getWidth() + "*" + pviewSize.getHeight();

        cameraManager.setAutoOrientation(true);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int frontOrientation = -1;
        int backOrientation = -1;
        // Only the first camera of each facing is used. -1 means no camera of that facing was
        // found.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontOrientation < 0) {
                frontOrientation = cameraInfo.orientation;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backOrientation < 0) {
                backOrientation = cameraInfo.orientation;
            }
        }
        Resources resources = getResources();
        // 方向参数为标志位组合，取值依赖前后摄像头的安装角度
        if(resources!= null && resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            int previewOrientation = 1 | 32;
            int pictureOrientation = 128;
            // Only a mounting angle of exactly 90 replaces a default. Any other angle, or -1 when
            // no camera of that facing exists, keeps the values set just above.
            if (frontOrientation == 90) {
                previewOrientation = 1 | 128;
            }

            if (backOrientation == 90) {
                pictureOrientation = 32;
            }
            cameraManager.setPreviewOrientation(previewOrientation);
            cameraManager.setPictureOrientation(pictureOrientation);
        }else{
        	int pictureOrientation = 64;
            int previewOrientation = 1 | 16;
            if (backOrientation == 90) {
                pictureOrientation = 16;
            }
            cameraManager.setPictureOrientation(pictureOrientation);

            if (frontOrientation == 90) {
                previewOrientation = 1 | 64;
            }
            cameraManager.setPreviewOrientation(previewOrientation);
        }
        cameraManager.setOutputPath(outputPath);
        boolean prepared = recorder.prepare(this, cameraManager);
        if (!prepared) {
            recorder = null;
            Log.e(TAG, "prepare,failed!!");
            finish();
            return;
        }

        // Width over height in double division, e.g. 1280x720 gives 1.777.
        PreviewSize previewSize2 = recorder.getPreviewSize();
        previewView.setAspectRatio(0, previewSize2.getWidth()
                / (double) previewSize2.getHeight());
        recorder.setRecorderListener(this);
        recorder.setFrameListener(new FrameListenerImplBitmap());

    }

    /**
     * 选取宽度不小于640、宽高比最接近屏幕高宽比的预览尺寸
     * */
    private Camera.Size selectPreviewSize() {
        // Opens camera 0 just to read its supported sizes and releases it before the recorder
        // opens a camera. The screen ratio is height over width and the sizes are compared as
        // width over height, because camera sizes are listed landscape. Example: a 1080x2340
        // screen gives 2.1667, so 1920x1080 (1.7778, diff 0.389) wins over 1280x960 (1.3333). If
        // any call throws, a toast is shown, the activity finishes and null is returned.
        Camera.Size previewSizeResult = null;
        try{
            int faceId = 0;
            Camera open = Camera.open(faceId);
            Camera.Parameters parameters = open.getParameters();
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            open.release();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float screenHeight = dm.heightPixels / (float) dm.widthPixels;
            int minWidth = 640;
            float minRatio = Float.MAX_VALUE;
            // The loop runs down to index 0, so every listed size is considered. The strict
            // < keeps the first size met, starting from the end of the list, when two sizes are
            // equally close.
            for (int i = (supportedPreviewSizes.size() - 1); i >= 0; i--) {
                Camera.Size previewSize = supportedPreviewSizes.get(i);
                if (previewSize.width >= minWidth) {
                    float ratio = previewSize.width / (float) previewSize.height;
                    float adiff = Math.abs(screenHeight - ratio);
                    if (adiff < minRatio) {
                        UcsLogger.logDebug(TAG,"setSupportCameraSize size width :" + previewSize.width + " height:" + previewSize.height);
                        previewSizeResult = previewSize;
                        minRatio = adiff;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            UcsLogger.logInfo(TAG,"setSupportCameraSize Exception e:"+e.getMessage());
            ToastUtil.postShortToastRes(R.string.fail_to_connect_to_camera);
            finish();
        }
        return previewSizeResult;
    }

    /**
     * CameraListener callback from the recorder. It updates the preview's aspect ratio to the new
     * width over height.
     */
    @Override
    public void onPreviewSizeChanged(int width, int height) {
        previewView.setAspectRatio(1, width
                / (double) height);
    }

    /**
     * Preview starts only once the TextureView has a surface. If prepare failed, recorder is null
     * and nothing happens.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (null != recorder) {
            recorder.startPreview(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (null != recorder) recorder.updatePreviewSize(width, height);
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself, which leaves its
     * release to the app.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (null != recorder) {
            recorder.releaseSurface(true);
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Hidden folder under saveDir, created when missing. The returned path has no trailing slash,
     * so callers add "/" before the file name.
     */
    private String getTempDir() {
        File tempDir = new File(saveDir + ".tmpVideoRecord/");
        if (!tempDir.exists()) tempDir.mkdirs();
        return tempDir.toString();
    }

    /**
     * Wall-clock time when the current segment started. It is also passed to the progress bar, so
     * the bar and the label measure from the same moment.
     */
    private long segmentStartTime = 0;
    private boolean isRecording = false;

    private Runnable resetMeetingToastRunnable = new Runnable() {
        @Override
        public void run() {
            meetingToastShown = false;
        }
    };
    /**
     * Limits the in-meeting toast to once per 3 seconds; resetMeetingToastRunnable clears it after
     * that delay.
     */
    private boolean meetingToastShown = false;
    /**
     * Each tick shows whole seconds of kept time plus the current segment. Example: 4200 kept and
     * 1900 running gives 6100 / 1000 = 6". When the sum reaches maxDuration, the segment is paused
     * and the bar shows END. Otherwise send is enabled once the sum is positive.
     */
    private TimerHandler.TimerCallback recordCallback = new TimerHandler.TimerCallback() {
        @Override
        public void onTick() {
            currentDuration = System.currentTimeMillis() - segmentStartTime;
            String tag = (totalDuration + currentDuration) / unitMs + "\"";
            timeView.setText(tag);
            if (totalDuration + currentDuration >= maxDuration) {
                pauseRecording();
                recordButton.setBackgroundResource(R.drawable.small_video_record_press);
                progressView.setState(RecordProgressView.RecordState.END);
            } else if (totalDuration + currentDuration > 0) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
        }
    };

    /**
     * Does nothing once the kept time has reached maxDuration. The index is incremented before
     * naming, so the first segment is "1.mp4", and a number freed by a discard or delete is used
     * again. The start time is set before the timer starts, so the first tick measures this
     * segment.
     */
    private void resumeRecording() {
        UcsLogger.logDebug(TAG,"resumeRecording totalTime = " + totalDuration);
        if(totalDuration >= maxDuration){
            return;
        }
        segmentIndex++;
        recorder.setOutputFile(getTempDir() + "/" + segmentIndex + ".mp4");
        recorder.startRecording();
        isRecording = true;
        segmentStartTime = System.currentTimeMillis();
        timerHandler.start(0, 100);
    }

    /**
     * The guard makes a second call harmless; for example, the timer pauses at maxDuration and
     * then ACTION_UP calls again while isRecording is already false. A segment of 300 ms or less,
     * or one with no file path, has its file deleted and its number rolled back. Example: a 250 ms
     * tap leaves the label at the previous total and marks the bar DELETE.
     */
    private void pauseRecording() {
        UcsLogger.logDebug(TAG,"pauseRecording isRecording=" + isRecording + " mCurrentDuration = " + currentDuration);
        if (!isRecording || null == recorder || null == progressView) {
            return;
        }

        recorder.stopRecording();
        isRecording = false;
        stopTimer();
        String mp4Path = recorder.getCurrentFilePath();

        if ((currentDuration <= 300 || TextUtils.isEmpty(mp4Path))) {
            if (!TextUtils.isEmpty(mp4Path)) {
                File file = new File(mp4Path);
                if (file.exists()) file.delete();
            }
            segmentIndex--;

            String tag = totalDuration / unitMs + "\"";
            timeView.setText(tag);
            if(totalDuration == 0)
                sendButton.setEnabled(false);
            progressView.setState(RecordProgressView.RecordState.DELETE);
        } else {
            totalDuration += currentDuration;
            segmentDurations.add(currentDuration);
            segmentPaths.add(mp4Path);

            progressView.setState(RecordProgressView.RecordState.PAUSE);

            if (deleteCheckBox != null) {
                deleteCheckBox.setVisibility(View.VISIBLE);
            }
            if (sendButton != null) {
                sendButton.setVisibility(View.VISIBLE);
            }
            // A pause that lands total less than 300 ms below maxDuration is treated as a full
            // recording: total becomes maxDuration and the bar is closed. Example: 14750 -> 15000
            // when maxDuration is 15000.
            if(totalDuration > maxDuration - 300 && totalDuration < maxDuration){
                totalDuration = maxDuration;
                String tag = (int)totalDuration/unitMs + "\"";
                if(timeView!=null){
                    timeView.setText(tag);
                }

                // The second argument is unitMs minus the remainder of the total. With a total of
                // 15000 and unitMs of 1000, that gives 1000 - 0 = 1000.
                progressView.finishPart(RecordProgressView.RecordState.END,unitMs-(int)totalDuration % unitMs);
                if(recordButton != null){
                    recordButton.setBackgroundResource(R.drawable.small_video_record_press);
                }
            }
        }
    }

    /**
     * 避免重复合成，开始合成已录制的分段
     * */
    private void mergeFile() {
        if (merging) {
            UcsLogger.logDebug(TAG,"mergeFile isMergeVideo");
            return;
        }
        merging = true;
        // The merged file always goes to outputPath.
        finishRecording(outputPath);
    }

    /**
     * Returns at once when no segments exist. Otherwise it deletes any existing output first, then
     * either renames the single segment or merges several. The thumbnail must be non-empty and
     * exist on disk; if not, the error is reported, a toast is shown and the activity finishes
     * without setResult. The duration extra is whole seconds: the cast applies before the
     * division, e.g. 12345 gives 12.
     */
    public void finishRecording(String filePath) {
        UcsLogger.logDebug(TAG,"finishRecording filePath:" + filePath + "mp4List.size = " + segmentPaths.size());
        segmentIndex = 0;
        if (segmentPaths.size() == 0) {
            return;
        }

        File outputFile = new File(filePath);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        if (segmentPaths.size() == 1) {
            File file = new File(segmentPaths.get(0));
            file.renameTo(new File(outputPath));
            segmentPaths.clear();
            segmentDurations.clear();
            String thumbnail = VideoThumbnailUtils.getVideoThumbnail(outputPath, saveDir);
            if (TextUtils.isEmpty(thumbnail)) {
                errorMessage = "get video thumbnail file error";
                reportRecordEvent();
                ToastUtil.postShortToast(getString(R.string.small_video_merge_error_tip));
                finish();
            } else if (!TextUtils.isEmpty(thumbnail)) {
                File thumbFile = new File(thumbnail);
                if(!thumbFile.exists()){
                    errorMessage = "video thumbnail file is no exists";
                    reportRecordEvent();
                    ToastUtil.postShortToast(getString(R.string.small_video_merge_error_tip));
                    finish();
                    return;
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("small_video_path", outputPath);
                mIntent.putExtra("small_video_duration", (int) totalDuration / unitMs);
                mIntent.putExtra("small_video_thumbnail_path", thumbnail);
                mIntent.putExtra("video_resolution", resolution);
                mIntent.putExtra("record_video_id", recordVideoId);
                setResult(Activity.RESULT_OK, mIntent);
                reportRecordEvent();
                finish();
            }
            merging = false;
            return;
        }


        // A copy of the list is passed, so clearing segmentPaths in onMergeEnd does not change
        // what the task merges.
        VideoMergeTask task = new VideoMergeTask(new ArrayList<>(segmentPaths), outputPath, new MergeCallback() {
            @Override
            public void onMergeStart(boolean success) {
                // onMergeStart and onMergeEnd are called from onPreExecute and onPostExecute,
                // which run on the main thread, so views can be changed here.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMergeEnd(boolean success) {
                progressBar.setVisibility(View.GONE);
                segmentPaths.clear();
                segmentDurations.clear();
                SmallVideoRecordingActivity.this.merging = false;
                if (success) {
                    final String thumbnail = VideoThumbnailUtils.getVideoThumbnail(outputPath, saveDir);
                    if (TextUtils.isEmpty(thumbnail)) {
                        errorMessage = "get video thumbnail file error";
                        reportRecordEvent();
                        ToastUtil.postShortToast(getString(R.string.small_video_merge_error_tip));
                        finish();
                    } else if (!TextUtils.isEmpty(thumbnail)) {
                        File thumbFile = new File(thumbnail);
                        if(!thumbFile.exists()){
                            errorMessage = "video thumbnail file is no exists";
                            reportRecordEvent();
                            ToastUtil.postShortToast(getString(R.string.small_video_merge_error_tip));
                            finish();
                            return;
                        }
                        Intent mIntent = new Intent();
                        mIntent.putExtra("small_video_path", outputPath);
                        mIntent.putExtra("small_video_duration", (int) totalDuration / unitMs);
                        mIntent.putExtra("small_video_thumbnail_path", thumbnail);
                        mIntent.putExtra("video_resolution", resolution);
                        mIntent.putExtra("record_video_id", recordVideoId);
                        setResult(Activity.RESULT_OK, mIntent);
                        reportRecordEvent();
                        finish();
                    }
                } else {
                    errorMessage = "merge video save error";
                    reportRecordEvent();
                    ToastUtil.postShortToast(getString(R.string.small_video_merge_error_tip));
                    UcsLogger.logDebug(TAG,"Mp4MergeTask onMergeEnd record small video save error");
                    finish();
                }
            }
        });
        // THREAD_POOL_EXECUTOR lets the merge run in parallel instead of waiting on AsyncTask's
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 删除上一段录制视频
     * */
    private void deleteLastSegment() {
        // The index is decremented but never below zero. The last path and its duration are
        // removed together, and the duration is subtracted from the total. Example: segments of
        // 3000 and 2500 make 5500; deleting leaves 3000 and the label reads 3". Send and delete
        // are hidden once the index reaches 0.
        if (segmentIndex > 0) {
            segmentIndex--;
        }
        if (segmentPaths.size() > 0) {
            String path = segmentPaths.remove(segmentPaths.size() - 1);
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
            Long mSegmentTime = segmentDurations.remove(segmentDurations.size() - 1);
            totalDuration -= mSegmentTime;

            String tag = totalDuration / unitMs + "\"";
            timeView.setText(tag);
            if(totalDuration == 0)
                sendButton.setEnabled(false);
            if (segmentIndex == 0) {
                deleteCheckBox.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any button other than delete is ignored while recording, and otherwise first cancels a
        // pending two-tap delete.
        if(v.getId() != R.id.btn_del){//不是删除按钮
            if (isRecording) {//并且正在录制中
                return;
            }
            if(deleteArmed){
                deleteArmed = false;
                deleteCheckBox.setChecked(false);
                progressView.setState(RecordProgressView.RecordState.RESETROLLBACK);
            }
        }
        if (v.getId() == R.id.btn_del) {
            // Delete is ignored while a segment records or a merge runs, so the lists are never
            // changed under either.
            if (isRecording || merging) return;
            if (deleteArmed) {
                deleteArmed = false;
                deleteLastSegment();
                deleteCheckBox.setChecked(false);
                progressView.setState(RecordProgressView.RecordState.DELETE);
                recordButton.setBackgroundResource(R.drawable.small_video_record_normal);
            }else{
                deleteArmed = true;
                deleteCheckBox.setChecked(true);
                progressView.setState(RecordProgressView.RecordState.ROLLBACK);
            }
        } else if (v.getId() == R.id.btn_ok) {
            if (isRecording) return;
            if (totalDuration == 0) return;
            // Sends under 3000 ms only show the tip. Removing the pending hide before posting a
            // new one restarts the 3-second window on repeated taps.
            if (totalDuration < 3000){
                tipView.setVisibility(View.VISIBLE);
                mainHandler.removeCallbacks(hideTipRunnable);
                mainHandler.postDelayed(hideTipRunnable,3000);
                return;
            }
            mergeFile();
        } else if (v.getId() == R.id.btn_swap) {
            // The camera cannot be switched while a segment records.
            if (isRecording) {
                return;
            }
            if (recorder != null) {
                recorder.switchCamera();
            }

        } else if (v.getId() == R.id.btn_flash) {
            recorder.toggleFlash();
        } else if (v.getId() == R.id.quit) {
            showQuitDialog();
        }
    }

    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if(tipView!=null && tipView.getVisibility() == View.VISIBLE){
                tipView.setVisibility(View.GONE);
            }
        }
    };

    private void stopTimer() {
        timerHandler.stop();
    }

    /**
     * Null or empty tags are ignored. Otherwise '|', ';' and '=' become spaces, and the result is
     * stored and reported under the current recordId; the report is skipped when no id exists.
     */
    @Override
    public void onRecordError(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            if (tag.contains("|")) {
                tag = tag.replace("|", " ");
            }
            if (tag.contains(";")) {
                tag = tag.replace(";", " ");
            }
            if (tag.contains("=")) {
                tag = tag.replace("=", " ");
            }
            errorMessage = tag;
            reportRecordEvent();
        }
    }

    /**
     * With no kept segments it finishes at once. Otherwise it builds the dialog once and reuses
     * it, setting texts and listeners again each time. The dialog cannot be closed with back or an
     * outside touch, so one of its three buttons must be chosen.
     */
    private void showQuitDialog() {
        if (segmentIndex == 0) {
            finish();
            return;
        }
        if (null == quitDialog) {
            quitDialog = new SmallVideoQuitDialog(this);
        }
        quitDialog.setCancelable(false);
        quitDialog.setCanceledOnTouchOutside(false);
        quitDialog.setTitleText(getString(R.string.conf_smallvideo_dialog_title));
        quitDialog.setContentText(getString(R.string.conf_smallvideo_dialog_tips));
        quitDialog.setContentGravity(1);
        quitDialog.setContentPadding(20, 10, 20, 10);
        quitDialog.setCancelText(getString(R.string.cancel));
        quitDialog.setSureText(getString(R.string.conf_smallvideo_dialog_quit_record));
        quitDialog.setRecordText(getString(R.string.conf_smallvideo_dialog_retake_record));
        quitDialog.setRecordListener(v -> onRetakeConfirm(v));
        quitDialog.setCancelListener(v-> onKeepRecording(v));
        quitDialog.setSureListener(v-> onQuitConfirm(v));
        quitDialog.show();
    }

    /**
     * Retake clears everything recorded so far but keeps the activity open.
     */
    private void onRetakeConfirm(View view) {
        resetRecordState();
        quitDialog.dismiss();
    }

    private void onKeepRecording(View view){
        quitDialog.dismiss();
    }

    /**
     * Quit clears the state and finishes without setResult.
     */
    private void onQuitConfirm(View view){
        resetRecordState();
        quitDialog.dismiss();
        finish();
    }

    /**
     * Clears the lists, index and total and returns the views to their starting state. It does not
     * touch the recorder or the timer.
     */
    private void resetRecordState() {
        segmentPaths.clear();
        segmentIndex = 0;
        segmentDurations.clear();
        totalDuration = 0;
        progressView.reset();
        recordButton.setBackgroundResource(R.drawable.small_video_record_normal);
        timeView.setText("0\"");
        deleteCheckBox.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    /**
     * Back asks through the quit dialog only when segments exist. Otherwise the default handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && segmentIndex != 0) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks run in order, and each one stops the touch. During a meeting a throttled toast is
     * shown. The two inherited checks block recording when either returns false. At maxDuration a
     * running segment is paused and the button keeps its pressed look. The listener always returns
     * true, so the button receives the whole gesture, including ACTION_UP after ACTION_DOWN.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(UcspManager.getInstance().isMeeting()){
                if(!meetingToastShown){
                    meetingToastShown = true;
                    mainHandler.postDelayed(resetMeetingToastRunnable,3000);
                    ToastUtil.showShortToastRes(context, R.string.str_ucsp_ismeeting);
                }

                return true;
            }

            if(!handleRequestTimeout()){
                return true;
            }
            if( !unregisterScreenShotReceiver()){
                return true;
            }
            if(totalDuration >= maxDuration){
                if(isRecording){
                    pauseRecording();
                }

                recordButton.setBackgroundResource(R.drawable.small_video_record_press);
                return true;
            }
            ensureRecordId();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    UcsLogger.logDebug(TAG, "mOnVideoControllerTouchListener MotionEvent.ACTION_DOWN");
                    if(deleteArmed){
                        deleteArmed = false;
                        deleteCheckBox.setChecked(false);
                        progressView.setState(RecordProgressView.RecordState.RESETROLLBACK);
                    }
                    resumeRecording();
                    // Uses the start time just set in resumeRecording, so the bar and label
                    // measure from the same moment.
                    progressView.setStateWithTime(RecordProgressView.RecordState.START,segmentStartTime);
                    recordButton.setBackgroundResource(R.drawable.small_video_record_press);
                    break;
                case MotionEvent.ACTION_UP:
                    UcsLogger.logDebug(TAG, "mOnVideoControllerTouchListener MotionEvent.ACTION_UP");
                    pauseRecording();
                    recordButton.setBackgroundResource(R.drawable.small_video_record_normal);
                    progressView.setState(RecordProgressView.RecordState.PAUSE);
                    break;
                // Unlike ACTION_UP, the bar state is not set here; it keeps what pauseRecording
                // set.
                case MotionEvent.ACTION_CANCEL:
                    UcsLogger.logDebug(TAG, "mOnVideoControllerTouchListener MotionEvent.ACTION_CANCEL");
                    pauseRecording();
                    recordButton.setBackgroundResource(R.drawable.small_video_record_normal);
                    break;
                default:
                    break;
            }
            return true;
        }
    };




    /**
     * Static, so it holds no implicit reference to the activity; it reaches the activity only
     * through the callback it is given. It merges the copied segment list into one output file off
     * the main thread.
     */
    private static class VideoMergeTask extends AsyncTask {
        private ArrayList<String> segmentPaths;
        private String outputPath;
        private MergeCallback listener;

        public VideoMergeTask(ArrayList<String> segmentPaths, String outputPath, MergeCallback listener) {
            this.segmentPaths = segmentPaths;
            this.outputPath = outputPath;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) listener.onMergeStart(true);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs SegmentMerger on a worker thread and returns its Boolean result for
            // onPostExecute.
            return mergeSegments(objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            notifyListener((Boolean) result);
        }

        protected Boolean mergeSegments(Object... objects) {
            return new SegmentMerger(segmentPaths, outputPath).merge();
        }

        /**
         * Hands the merge result to onMergeEnd, which runs on the main thread.
         */
        protected void notifyListener(Boolean flag) {
            super.onPostExecute(flag);
            if (listener != null) listener.onMergeEnd(flag);
        }
    }

    /**
     * onMergeStart is called before the background merge begins, and onMergeEnd with its result
     * afterwards.
     */
    private interface MergeCallback {
        void onMergeStart(boolean flag);

        void onMergeEnd(boolean flag);
    }
}
