/*
 * Plays one video file full screen, and downloads it first when no finished local copy is
 * available. onCreate reads the launch intent and checks the id and file path. It then either
 * shows the player controls for the existing file, or shows the cover image and starts an
 * asynchronous download. The download's start, progress, cancel and finish messages arrive on
 * messageHandler and are filtered by the video id. Playback runs through handlePlayerCommand:
 * creating the surface starts it, the toggle pauses or resumes it, and destroying the surface or
 * the activity releases the player. A timer posts a remaining-time message every second, and
 * player callbacks post completion and error messages to the same handler.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.download.DownloadTool;
import com.talletia.softda.download.PubAccountDownloadTool;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;

public class ShowVideoActivity extends UcsActivity implements View.OnClickListener {
    private static final String TAG = "ShowVideoActivity";
    private SurfaceView videoSurface;
    private SurfaceHolder surfaceHolder;

    private RelativeLayout videoArea;
    private RelativeLayout downloadingArea;
    private RelativeLayout bottomToolbar;

    private TextView videoSizeText;
    private TextView videoTimeText;
    private TextView downloadingProgress;

    private ImageView downloadingImage;
    private ToggleButton playPauseToggle;
    private ProgressBar downloadingBar;

    private MediaPlayer mediaPlayer;
    private Handler messageHandler;

    private String videoId;
    private String coverImagePath;
    private String localFilePath;
    private String downloadUrl;
    /**
     * Both hold -1 when the intent lacks them, and the setup code treats negative values as
     * unknown. mediaDuration is replaced by the player's own duration in milliseconds once the
     * player is prepared.
     */
    private Integer fileSize;
    private Integer mediaDuration;
    /**
     * Set from the player when it is prepared, and used only to size the surface.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private CountDownTimer progressTimer;
    /**
     * Filled lazily by getScreenSize and then reused.
     */
    private Point screenSize;
    /**
     * Taken from the intent. An existing local file is shown directly only when this is true.
     */
    private boolean hasDownloadSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UcsLogger.logDebug(TAG, "Enter into onCreate(...)... ");
        
        // The window goes full screen, turns the screen on and dismisses the keyguard while this
        // activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        // The framework requires requestWindowFeature before setContentView and throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_video);

        // Views and listeners must be bound before the next call, which reads the intent and sets
        // their visibility.
        execute2();

        // Reads and validates the intent extras, then either shows the local file or starts the
        // download. It may finish the activity.
        unregisterScreenShotReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UcsLogger.logDebug(TAG, "Enter into onNewIntent(...), finish activity.");
        // Any new intent delivered to a running instance closes it instead of switching to another
        // video.
        finish();
    }

    @SuppressWarnings("deprecation")
    private void execute2() {
        videoArea = (RelativeLayout) findViewById(R.id.rl_video_area);
        videoSurface = (SurfaceView) findViewById(R.id.sv_display_video);

        downloadingArea = (RelativeLayout) findViewById(R.id.rl_downloading_area);
        downloadingImage = (ImageView) findViewById(R.id.iv_downloading_image);
        downloadingBar = (ProgressBar) findViewById(R.id.pb_downloading_bar);
        downloadingProgress = (TextView) findViewById(R.id.tv_downloading_progress);

        bottomToolbar = (RelativeLayout) findViewById(R.id.btn_bottom_toolbar);
        videoTimeText = (TextView) findViewById(R.id.tv_video_time);
        videoSizeText = (TextView) findViewById(R.id.tv_video_size);
        playPauseToggle = (ToggleButton) findViewById(R.id.tb_video_play_pause);
        playPauseToggle.setOnClickListener(this);

        videoArea.setOnClickListener(this);
        // Tells a tap from a drag on the video area, so that only a tap reaches onClick and closes
        // the activity.
        videoArea.setOnTouchListener(new View.OnTouchListener() {
            private Float lastPressPosX;
            private Float lastPressPosY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isMoved = false;
                try {
                    if (MotionEvent.ACTION_DOWN == event.getAction()) {
                        lastPressPosX = event.getX();
                        lastPressPosY = event.getY();
                        UcsLogger.logDebug(TAG, "MotionEvent.ACTION_DOWN lastPressPosX=" + lastPressPosX
                                + ", lastPressPosY=" + lastPressPosY);
                    } else if (MotionEvent.ACTION_UP == event.getAction()) {
                        float currPosX = event.getX();
                        float currPosY = event.getY();
                        UcsLogger.logDebug(TAG, "MotionEvent.ACTION_UP currPosX=" + currPosX + ", currPosY="
                                + currPosY);

                        // Compares the squared distance with 10 squared, so no square root is
                        // needed. A move of (6, 8) gives 100 and still counts as a tap, while (8,
                        // 8) gives 128 and counts as a drag.
                        double moveDistance = Math.pow((currPosX - lastPressPosX), 2)
                                + Math.pow((currPosY - lastPressPosY), 2);
                        if (moveDistance > Math.pow(10, 2)) {
                            isMoved = true;
                        }
                    }
                } catch (Exception e) {
                    // An ACTION_UP without an earlier ACTION_DOWN leaves the stored positions
                    // null. Unboxing them throws, the exception lands here, and the event is
                    // treated as a tap.
                    UcsLogger.logError(TAG, "Methdo onTouch(...) occurred Exception: " + e.getMessage());
                    e.printStackTrace();
                }

                // Returning true for a drag consumes the ACTION_UP, so the view never performs its
                // click and the activity stays open.
                return isMoved;
            }
        });

        surfaceHolder = videoSurface.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                UcsLogger.logDebug(TAG, "Enter into surfaceCreated(holder=" + holder + ")... ");
                // An unchecked toggle shows the playing state. Playback starts as soon as the
                // surface exists.
                playPauseToggle.setChecked(false);
                handlePlayerCommand(0);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                UcsLogger
                        .logDebug(TAG, "Enter into surfaceChanged(holder=" + holder + ", format=" + format
                                + ", width=" + width + ", height=" + height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                UcsLogger.logDebug(TAG, "Enter into surfaceDestroyed(holder=" + holder + ")... ");
                // The player draws into this surface, so it is released here. A later
                // surfaceCreated builds a new player from the start because mediaPlayer is null
                // again.
                handlePlayerCommand(3);
            }
        });
        // The handler is created on the UI thread in onCreate. Every message, including those from
        // the download tool and the player callbacks, is therefore handled on the thread where
        // views may be changed.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // download started
                case 160201:
                    // Messages for other downloads also reach this shared handler. Only those
                    // whose obj equals videoId are applied.
                    if ((null != msg.obj) && msg.obj.equals(videoId)) {
                        downloadingProgress.setText("1%");
                    }
                    break;

                // download cancelled
                case 160202:
                    if ((null != msg.obj) && msg.obj.equals(videoId)) {
                        UcsLogger.logDebug(TAG, "ConstMsgType.MSG_DOWNLOAD_ON_CANCELLED: ");
                        downloadingBar.setVisibility(View.GONE);
                        downloadingProgress.setVisibility(View.GONE);
                        downloadingProgress.setText("");
                    }
                    break;

                // download progress
                case 160203:
                    UcsLogger.logDebug(TAG,"ConstMsgType.MSG_DOWNLOAD_ON_PROGRESS_UPDATE: msg.obj=" + msg.obj + ", id=" + videoId + ", msg.arg1=" + msg.arg1);
                	if ((null != msg.obj) &&(msg.obj).equals(videoId)) { 
                    	UcsLogger.logDebug(TAG,"equeals=========");
                    	// A zero progress value is skipped, so the "1%" set by the start message
                    	// is not overwritten with "0%".
                    	if (msg.arg1 > 0) { 
                    		downloadingProgress.setText(msg.arg1 + "%");
                    	}
                    }
                    else {
                    	UcsLogger.logDebug(TAG,"not equeals=========");
                    }
                    break;

                // download finished
                case 160204:
                    if ((null != msg.obj) && msg.obj.equals(videoId)) {
                        UcsLogger.logDebug(TAG, "case ConstMsgType.MSG_DOWNLOAD_ON_POST_EXECUTE: msg.arg1="
                                + msg.arg1 + ", msg.arg2=" + msg.arg2);

                        // An arg1 of 0 is handled as success, and arg2, when not negative, carries
                        // the file size. Any other arg1 is shown to the user as a code, and the
                        // downloading area stays visible.
                        if (0 == msg.arg1) {
                            if (msg.arg2 >= 0) {
                                fileSize = msg.arg2;
                                videoSizeText.setText(ImUtil.formatFileSize(fileSize));
                            }

                            // Making the surface visible lets it be created, which fires
                            // surfaceCreated and starts playback.
                            downloadingArea.setVisibility(View.GONE);
                            videoSurface.setVisibility(View.VISIBLE);
                            bottomToolbar.setVisibility(View.VISIBLE);
                        } else {
                            downloadingBar.setVisibility(View.GONE);
                            downloadingProgress.setVisibility(View.GONE);
                            Toast.makeText(ShowVideoActivity.this, getString(R.string.video_download_failed) + "(" + msg.arg1 + ")", Toast.LENGTH_SHORT).show();
                            UcsLogger.logDebug(TAG, "Video file download failed");
                        }
                    }
                    break;

                // playback complete
                case 210301:
                    UcsLogger.logDebug(TAG, "ConstMsgType.MSG_VIDEO_PLAY_COMPLETE: ");
                    // A checked toggle shows the paused state, so the next tap plays again. play2
                    // rewinds first because the position has reached the end.
                    playPauseToggle.setChecked(true);
                    progressTimer.cancel();
                    videoTimeText.setText(ImUtil.formatDuration(mediaDuration));
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;

                // playback error
                case 210302:
                    UcsLogger.logDebug(TAG, "ConstMsgType.MSG_VIDEO_PLAY_ERROR: ");
                    Toast.makeText(ShowVideoActivity.this, R.string.vidoe_play_abnormal, Toast.LENGTH_SHORT).show();
                    UcsLogger.logDebug(TAG, "Abnormal playback");
                    playPauseToggle.setChecked(true);
                    progressTimer.cancel();                                         
                    videoTimeText.setText(ImUtil.formatDuration(mediaDuration));                    
                    // The failed player is released, so the next play request creates a new one.
                    handlePlayerCommand(3);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;

                // remaining play time tick
                case 210303:
                    // A negative remaining time is not shown.
                    if (msg.arg1 >= 0) {
                        videoTimeText.setText(ImUtil.formatDuration(msg.arg1));
                    }
                    break;

                default:
                    break;
                }
            }
        };

        registerMessageHandler();

        // With Long.MAX_VALUE as the total, the timer in practice never reaches onFinish. It ticks
        // once per second until cancelled, and is started on play and cancelled on pause,
        // completion, error and destroy.
        progressTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millSecond) {
                try {
                    // Ticks can still arrive after the player has been released, hence the null
                    // checks.
                    if ((null != messageHandler) && (null != mediaPlayer)) {
                        Message msg = Message.obtain();
                        msg.what = 210303;
                        // The value is the remaining time in milliseconds: a 60000 ms video at
                        // position 15000 gives 45000.
                        msg.arg1 = mediaDuration - mediaPlayer.getCurrentPosition();

                        messageHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    UcsLogger.logError(TAG, "Method onTick(millSecond=" + millSecond
                            + ") occurred Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                UcsLogger.logDebug(TAG, "Enter into onFinish()... ");
            }
        };
    }

    /**
     * Loads the extras, then stops with a toast and finish when the id or path is empty or the
     * path ends in a separator. Code after these checks can rely on videoId and localFilePath
     * being non-empty.
     */
    private void unregisterScreenShotReceiver() {
        handleRequestTimeout();

        if (TextUtils.isEmpty(videoId)) {
            UcsLogger.logError(TAG, "id is empty, so finish activity.");
            Toast.makeText(this, R.string.str_uniqueness_id_null, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (TextUtils.isEmpty(localFilePath)) {
            UcsLogger.logError(TAG, "localFilePath is empty, so finish activity.");
            Toast.makeText(this, R.string.file_path_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (localFilePath.endsWith("/") || localFilePath.endsWith("\\")) {
            UcsLogger.logError(TAG, "localFilePath=" + localFilePath + " is not a file path, so finish activity.");
            Toast.makeText(this, R.string.file_path_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        File localFile = new File(localFilePath);
        // A local copy is used only when it exists as a regular file, the intent reports a
        // completed download, and the download tool is not still working on this id. Otherwise the
        // video is downloaded again.
        if (localFile.exists() && localFile.isFile() && hasDownloadSuccess
                && !DownloadTool.getInstance().isDownloading(videoId)) {
            String videoFileSizeStr;
            // The size from the intent wins. When it is -1, the size is read from the file on
            // disk.
            if ((null != fileSize) && (fileSize >= 0)) {
                videoFileSizeStr = ImUtil.formatFileSize(fileSize);
            } else {
                videoFileSizeStr = ImUtil.formatFileSize(localFile.length());
            }

            UcsLogger.logDebug(TAG, "videoFileSize=" + videoFileSizeStr);
            videoSizeText.setText(videoFileSizeStr);

            // An unknown duration leaves the label empty.
            String mediaDurationStr = "";
            if ((null != mediaDuration) && (mediaDuration >= 0)) {
                mediaDurationStr = ImUtil.formatDuration(mediaDuration);
            }
            videoTimeText.setText(mediaDurationStr);

            videoSurface.setVisibility(View.VISIBLE);
            bottomToolbar.setVisibility(View.VISIBLE);

            downloadingArea.setVisibility(View.GONE);
        } else {
            // Without a usable local file, a download URL is required.
            if (TextUtils.isEmpty(downloadUrl)) {
                UcsLogger.logError(TAG, "localFilePath=" + localFilePath
                        + " is not a exist file and downloadUrl is empty, so finish activity.");
                Toast.makeText(this, R.string.download_address_null, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // The cover image is optional. A missing file or a failing decode only leaves the
            // downloading area without it.
            if (!TextUtils.isEmpty(coverImagePath)) {
                File coverFile = new File(coverImagePath);
                if (coverFile.exists() && coverFile.isFile()) {
                    try {
                        downloadingImage.setImageURI(Uri.parse(coverImagePath));
                    } catch (Exception e) {
                        UcsLogger.logError(TAG, "setImageURI coverImgFilePath=" + coverImagePath
                                + " occurred Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            // The surface stays hidden, so surfaceCreated and playback wait until the
            // download-finished message shows it.
            videoSurface.setVisibility(View.GONE);
            bottomToolbar.setVisibility(View.GONE);

            downloadingArea.setVisibility(View.VISIBLE);

            checkFlowWindowPermission();
        }

    }

    /**
     * Copies the launch extras into fields. Missing ints default to -1 and the missing boolean to
     * false, which the validation treats as unknown or not downloaded.
     */
    private void handleRequestTimeout() {
        UcsLogger.logDebug(TAG, "Enter into getInitParamInfo()... ");
        Intent intent = getIntent();
        videoId = intent.getStringExtra("id");
        coverImagePath = intent.getStringExtra("cover_img_path");
        localFilePath = intent.getStringExtra("local_file_path");
        downloadUrl = intent.getStringExtra("download_url");
        fileSize = intent.getIntExtra("file_size", -1);
        mediaDuration = intent.getIntExtra("media_duration", -1);
        hasDownloadSuccess = intent.getBooleanExtra("is_has_download_success", false);

        UcsLogger.logDebug(TAG, "id=" + videoId + ", coverImgFilePath=" + coverImagePath + ", localFilePath="
                + localFilePath + ", downloadUrl=" + downloadUrl + ", fileSize=" + fileSize
                + ", mediaDuration=" + mediaDuration + ", isHasDownloadSuccess=" + hasDownloadSuccess);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler stays registered until onDestroy, so download messages sent while paused
        // are received too.
        registerMessageHandler();
    }

    @Override
    public void onClick(View view) {
        // The toggle state is already flipped when onClick runs, so checked means the user has
        // just asked to pause.
        int viewId = view.getId();
        if (viewId == R.id.tb_video_play_pause) {
            if (playPauseToggle.isChecked()) {
                handlePlayerCommand(1);
            } else {
                handlePlayerCommand(0);
            }
        } else if (viewId == R.id.rl_video_area) {
            UcsLogger.logDebug(TAG, "user clicked video area, so finish activity.");
            finish();
        }
    }

    /**
     * Resets the progress display to 0%, then starts an asynchronous download. Its messages come
     * back to messageHandler, which is registered under TAG.
     */
    private void checkFlowWindowPermission() {

        downloadingProgress.setText("0%");
        downloadingProgress.setVisibility(View.VISIBLE);
        downloadingBar.setVisibility(View.VISIBLE);
        PubAccountMsg msg = new PubAccountMsg();
        // msgId becomes the value that download messages carry in obj, which the handler compares
        // with videoId.
        msg.msgId = videoId;
        msg.img = downloadUrl;
        msg.filePath = localFilePath;
        PubAccountDownloadTool.downloadByAsyncTask(msg);

    }

    /**
     * The display size is measured on the first call and cached for every later scaling.
     */
    private Point getScreenSize() {
        if (null == screenSize) {
            screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
        }

        return screenSize;
    }

    // 0 = play, 1 = pause, 2 = no action, 3 = stop and release the player
    private synchronized void handlePlayerCommand(int operateType) {
        UcsLogger.logDebug(TAG, "Enter into dealVideoBtnClick(type=" + operateType + ")... ");
        switch (operateType) {
        case 0:
            play2();
            break;

        case 1:
            pause2();
            break;

        case 2:
            break;

        case 3:
            // Release is skipped when there is no player, so repeated stops, such as
            // surfaceDestroyed followed by onDestroy, do nothing.
            if (null != mediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            break;

        default:
            break;
        }
    }

    private void play2() {
        try {
            // The screen stays on while playing. Pause, completion and error clear the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (null == mediaPlayer) {
                Uri videoUri = Uri.parse(localFilePath);
                // MediaPlayer.create returns null when it cannot open the file. The next call then
                // throws, and the outer catch shows the error toast and sets the toggle to paused.
                mediaPlayer = MediaPlayer.create(MainService.appContext, videoUri, surfaceHolder);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        try {
                            UcsLogger.logDebug(TAG, "Enter into onPrepared(player=" + player + ")... ");
                            videoWidth = player.getVideoWidth();
                            videoHeight = player.getVideoHeight();
                            mediaDuration = player.getDuration();
                            UcsLogger.logDebug(TAG, "videoWidth=" + videoWidth + ", videoHeight=" + videoHeight
                                    + ", mediaDuration=" + String.valueOf(mediaDuration));

                            progressTimer.start();

                            Point screenSize = getScreenSize();
                            UcsLogger.logDebug(TAG, "screenSize=" + screenSize);

                            // The scale factor is the larger of the two video-to-screen ratios,
                            // clamped to at least 1 so small videos are never enlarged. 1920x1080
                            // on a 1080x1920 screen gives ratios 1.78 and 0.56, so the size
                            // becomes 1080x608. A 640x360 video gives a ratio of 1 and keeps its
                            // size.
                            double widthRatio = videoWidth * 1.0 / screenSize.x;
                            double heightRatio = videoHeight * 1.0 / screenSize.y;
                            double ratio = (widthRatio > heightRatio) ? widthRatio : heightRatio;
                            if (ratio < 1) {
                                ratio = 1;
                            }

                            int scaledWdith = (int) Math.ceil(videoWidth / ratio);
                            int scaledHeight = (int) Math.ceil(videoHeight / ratio);

                            UcsLogger.logDebug(TAG, "widthRatio=" + widthRatio + ", heightRatio=" + heightRatio
                                    + ", ratio=" + ratio + ", scaledWdith=" + scaledWdith + ", scaledHeight="
                                    + scaledHeight);
                            // The surface is given the scaled size, so it keeps the video's aspect
                            // ratio.
                            videoSurface.setLayoutParams(new RelativeLayout.LayoutParams(scaledWdith, scaledHeight));

                            mediaPlayer.start();
                        } catch (Exception e) {
                            UcsLogger.logError(TAG,
                                    "Method onPrepared(...) occurred Exception: " + e.getMessage());
                            e.printStackTrace();

                            // Any failure during setup is reported as a playback error, whose
                            // handling releases the player.
                            Message msg = Message.obtain();
                            msg.what = 210302;
                            msg.obj = player;
                            messageHandler.sendMessage(msg);
                        }
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        UcsLogger.logDebug(TAG, "Enter into onCompletion(mp=" + mp + ")... ");
                        Message msg = Message.obtain();
                        msg.what = 210301;
                        msg.obj = mp;
                        messageHandler.sendMessage(msg);
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        UcsLogger.logError(TAG, "Enter into onError(mp=" + mp + ", what=" + what + ", extra="
                                + extra + ")... ");
                        Message msg = Message.obtain();
                        msg.what = 210302;
                        msg.obj = mp;
                        messageHandler.sendMessage(msg);
                        // Returning false makes the player also call the completion listener, so a
                        // completion message follows the error message.
                        return false;
                    }
                });
            } else {
                // The local mediaDuration shadows the field. When the position has reached the
                // end, the player seeks to 0 so a replay starts from the beginning.
                int playPosition = mediaPlayer.getCurrentPosition();
                int mediaDuration = mediaPlayer.getDuration();
                if (playPosition >= mediaDuration) {
                    rewindToStart();
                }

                mediaPlayer.start();
                // Resumes the remaining-time ticks together with playback.
                progressTimer.start();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.vidoe_playback_is_abnormal, Toast.LENGTH_SHORT).show();
            // A checked toggle marks the paused state, which matches the failed start.
            playPauseToggle.setChecked(true);
            UcsLogger.logDebug(TAG, "Method play() occurred Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void pause2() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (null != mediaPlayer) {
                mediaPlayer.pause();
            }

            progressTimer.cancel();
        } catch (Exception e) {
            UcsLogger.logError(TAG, "Method pause() occurred Exception: " + e.getMessage());
        }
    }

    /**
     * A failed seek is only logged, and the following start continues from the current position.
     */
    private void rewindToStart() {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.seekTo(0);
            }
        } catch (Exception e) {
            UcsLogger.logError(TAG, "reset mediaPlayer occurred Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Registers under TAG, so unregisterMessageHandler can remove the handler by the same key.
     */
    private void registerMessageHandler() {
        PubAccountDownloadTool.registerHandler(TAG, messageHandler);
    }

    private void unregisterMessageHandler() {
        PubAccountDownloadTool.unregisterHandler(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UcsLogger.logDebug(TAG, "Enter into onDestroy()... ");
        // The handler is removed first, so later download messages do not reach this destroyed
        // activity's views. The timer and player are stopped after that.
        unregisterMessageHandler();

        if (null != progressTimer) {
            progressTimer.cancel();
        }

        handlePlayerCommand(3);

    }

}
