/*
 * Builds one page of a swipeable video viewer: it inflates a layout with a SurfaceVideoView, a
 * thumbnail, a seek bar, time labels, play/pause buttons and a loading indicator, and drives them
 * from playback and page events. A play tap goes out through PlayControlListener, as
 * onPlayRequested when no local video path is known yet or as onPlayPauseRequested otherwise. The
 * host answers with setVideoPath or playVideo, which post message 153 so startPlayback runs on the
 * main looper after interval ms. startPlaying starts the view at the saved seek offset, and
 * ProgressUpdater then refreshes the seek bar and clock every interval ms until isPlaying is
 * cleared. The seek field is shared state: pausing, dragging the seek bar and surface destruction
 * write it, and playback start, completion and page changes reset it.
 */
package com.talletia.softda.moa.smallvideo.videorecorder;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talletia.softda.R;
import com.talletia.softda.moa.smallvideo.videorecorder.report.PlaybackReporter;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.CircleProgressView;
import com.talletia.softda.widget.photoview.HackyViewPager;

import java.io.File;

public class VideoPlayer implements View.OnClickListener, View.OnLongClickListener, ViewPager.OnPageChangeListener
{
    /**
     * Per instance, so one player clearing it stops only its own progress loop.
     */
    boolean isPlaying;
    private View rootView;
    private RelativeLayout rootLayout;
    private int position;
    private Activity mActivity;
    private SurfaceVideoView mVideoView; 

    private int videoWidth; 
    private int videoHeight; 
    private int mOrientation; 
    /**
     * Resume offset in milliseconds, applied by startPlaying through seekTo and then reset to 0.
     */
    private int seek = 0; 
    private RelativeLayout surfaceRoot; 
    private ImageView playPauseButton; 
    private SeekBar seekBar; 
    private TextView currentTime; 
    private TextView totalTime; 
    private LinearLayout playStatusRoot; 

    /**
     * Delay in milliseconds for both the deferred start message and each ProgressUpdater repost.
     */
    private long interval = 100;

    private  VideoThumbnailImageView videoThumbnail;

    private String videoThumbnailPath;
    private String mVideoPath;

    /**
     * Treated as seconds: it becomes the seek bar max and is formatted directly by formatTime,
     * while positions are divided by unitTime before use.
     */
    private int mDuration ;
    /**
     * Milliseconds per second; converts player positions to seek bar seconds and seek bar seconds
     * back to milliseconds.
     */
    private int unitTime = 1000;

    private PlayControlListener playListener;

    /**
     * Width divided by height of the thumbnail, read by loadVideoSize; it stays 0 when no
     * thumbnail file could be read.
     */
    private float ratio; 

    private ImageView playIcon;

    private boolean showPlayIcon = true;
    private VisibilityListener visibilityListener;



    private PlaybackReporter reporter;


    private boolean controlsHidden;

    private  RelativeLayout loadingLayout;
    private  TextView loadingText;
    private  CircleProgressView loadingView;
    /**
     * Squared in setLoadingPercent, so a percent of exactly 100 marks the download as complete.
     */
    private int loadingMax = 10;



    private OnButtonClickListener clickListener;

    private  boolean silent;

    /**
     * Bound to the main looper so startPlayback touches views on the UI thread even when the
     * message is sent from elsewhere.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what == 153)
            {
                startPlayback();
            }
        }
    };

    private void onBackClick(View view){
        if(clickListener != null){
            clickListener.onBtnClick(view);
        }
    }

    private void onPlayPauseClick(View view){
        checkAndPlay();
    }

    /**
     * Uses mDuration rather than anything read from the MediaPlayer, so the seek bar range comes
     * from the duration given to this player.
     */
    private void onPrepared(MediaPlayer mp){
        loadingView.setVisibility(View.GONE);
        seekBar.setMax(mDuration);
        String ttime = formatTime(mDuration);
        totalTime.setText(ttime);
    }

    /**
     * Hides playIcon when the state listener passes true and shows it when it passes false.
     */
    private void setPlayIconVisible(boolean isVisible){
        playIcon.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Same guards as checkAndPlay, but a missing thumbnail is also reported as an error, and the
     * listener is always told the video is not playing, so a tap on the icon only asks to start.
     */
    private void onPlayStatusClick(View v){
        if (TextUtils.isEmpty(videoThumbnailPath)){
            ToastUtil.showShortToastRes( mActivity , R.string.file_not_found);
            if(reporter != null){
                reporter.reportError("play video error of VideoThumbnailPath is null or no download");
            }
            return;
        }

        if(UcspManager.getInstance().isMeeting())
        {
            ToastUtil.showShortToastRes(mActivity, R.string.str_ucsp_ismeeting);
            return;
        }

        if(playListener == null)
            return;

        if(TextUtils.isEmpty(mVideoPath)){
            playListener.onPlayRequested(this);
            return;
        }

        playListener.onPlayPauseRequested(this,false);
    }

    private void onCompletion(MediaPlayer mp){
        onPlaybackEnded(mp);
    }

    /**
     * Self-reposting tick that mirrors the player position into the seek bar and the current time
     * label.
     */
    private class ProgressUpdater implements Runnable
    {
        private ProgressBar progress;
        private TextView tv;
        private SurfaceVideoView mCheckView;

        public ProgressUpdater(SeekBar seekBar, SurfaceVideoView mView ,TextView textView)
        {
            progress = seekBar;
            tv = textView;
            mCheckView = mView ;
        }

        @Override
        public void run()
        {
            // When isPlaying is false the runnable simply does not repost, and that is how the
            // loop ends; a position of 12345 ms shows as progress 12 and "0:12".
            if (isPlaying)
            {
                progress.setProgress(mCheckView.getCurrentPosition() / unitTime);
                tv.setText(formatTime(mCheckView.getCurrentPosition()/unitTime));
                handler.postDelayed(this, interval);
            }
        }
    }

    /**
     * Splits seconds into minutes and seconds and zero-pads the seconds; minutes are padded to two
     * digits only from 1 to 9, so 65 gives "01:05", 600 gives "10:00" and 3725 gives "62:05", with
     * no hours field.
     */
    private String formatTime(int time)
    {
        int m = time / 60;
        int s = time % 60;

        if (m == 0)
        {
            if (s < 10)
            {
                return String.format("0:0%d", time);
            }

            return String.format("0:%d", time);

        }

        if (m < 10)
        {
            if (s < 10)
            {
                return String.format("0%d:0%d", m, s);
            }

            return String.format("0%d:%d", m, s);
        }

        if (s < 10)
        {
            return String.format("%d:0%d", m, s);
        }

        return String.format("%d:%d", m, s);
    }

    /**
     * The view is inflated without attaching it to parent, so the caller has to add getView() to a
     * container itself.
     */
    public VideoPlayer(Activity activity, String videoPath, String videoThumbnailPath, HackyViewPager viewPager, ViewGroup parent, int position, int orientation , int duration, boolean showPlayIcon, PlaybackReporter reporter, boolean silent){
        rootView = activity.getLayoutInflater().inflate(R.layout.video_player_view, parent,false);
        this.position = position;
        mOrientation = orientation;
        this.videoThumbnailPath = videoThumbnailPath;
        mVideoPath = videoPath;
        mActivity = activity;
        mDuration = duration;
        this.showPlayIcon = showPlayIcon;
        this.reporter = reporter;
        this.silent = silent;
        UcsLogger.logInfo("VideoPlayer", "initPlayer videoPath=" + videoPath + ",videoThumbnailPath=" + videoThumbnailPath + ",duration=" + duration );
        // Must run after every field above is assigned, because initViews reads the paths,
        // orientation, duration, silent flag, showPlayIcon and position.
        initViews(rootView);
        if(viewPager != null){
            viewPager.addOnPageChangeListener(this);
        }
    }

    public int getPosition(){
        return position;
    }

    public View getView(){
        return rootView;
    }


    /**
     * Both screen helpers read the current default display metrics, so their values swap when the
     * device rotates.
     */
    private int getScreenWidth()
    {
        DisplayMetrics  dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private int getScreenHeight2()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Takes the video size from the thumbnail image, so an empty or missing thumbnail leaves
     * videoWidth, videoHeight and ratio unchanged.
     */
    private void loadVideoSize(String videoThumbnailPath)
    {
        if (TextUtils.isEmpty(videoThumbnailPath))
        {
            return;
        }

        File file = new File(videoThumbnailPath);

        if (!file.exists())
        {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        // Only the image header is decoded; no bitmap is allocated, but outWidth and outHeight are
        // filled in.
        options.inJustDecodeBounds = true;

        options.inSampleSize = 1;

        BitmapFactory.decodeFile(videoThumbnailPath, options);

        videoWidth = options.outWidth;

        videoHeight = options.outHeight;

        // For a 720x1280 thumbnail ratio is 0.5625, and for 1280x720 it is about 1.778.
        ratio = (videoWidth * 1.0f) / (videoHeight * 1.0f);

    }

    private void initViews(View view)
    {
        rootLayout = view.findViewById(R.id.rl_video_root);
        // Stores the page index and, at the end of initViews, this player under separate tag keys,
        // so code that holds only the layout can find both.
        rootLayout.setTag(R.id.adapter_position,position);

        view.findViewById(R.id.root).setOnClickListener(this);

        loadingView = view.findViewById(R.id.loading);
        loadingLayout = view.findViewById(R.id.rl_send_video_loading_layout);
        loadingText = view.findViewById(R.id.text_video_loading_progress);

        playIcon = view.findViewById(R.id.play_status);
        if(showPlayIcon){
            playIcon.setVisibility(View.VISIBLE);
        }else{
            playIcon.setVisibility(View.GONE);
        }
        seekBar = view.findViewById(R.id.play_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // Progress is in seconds, so dragging to 30 stores seek = 30000 ms and seeks
                    // the view there at once.
                    seek = progress * unitTime;

                    if (playListener != null)
                    {
                        playListener.onSeekChanged();
                    }

                    if (currentTime != null)
                    {
                        // formatTime turns the seconds into minutes and seconds: 7 shows "0:07"
                        // and 75 shows "01:15".
                        currentTime.setText(formatTime(progress));

                    }

                    if (mVideoView != null)
                    {
                        mVideoView.seekTo(seek);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        currentTime =  view.findViewById(R.id.current_duration);

        playPauseButton = view.findViewById(R.id.paly_pause);
        playStatusRoot =  view.findViewById(R.id.play_status_root);
        rootLayout.setOnClickListener(this);

        currentTime.setText("0:00");

        totalTime =  view.findViewById(R.id.all_duration);

        videoThumbnail = view.findViewById(R.id.video_thumbnail);

        ((ImageView) view.findViewById(R.id.small_video_show_back)).setOnClickListener((v -> {
            onBackClick(v);
        }));
        ((ImageView) view.findViewById(R.id.exit)).setOnClickListener(this);

        videoThumbnail.setVisibility(View.VISIBLE);

        surfaceRoot = view.findViewById(R.id.surface_root);

        mVideoView = view.findViewById(R.id.videoview);

        mVideoView.setOnClickListener(this);
        mVideoView.setOnLongClickListener(this);

        // The size has to be loaded before adjustLayout, which scales from videoWidth, videoHeight
        // and ratio.
        loadVideoSize(videoThumbnailPath);

        adjustLayout(mOrientation);

        if (!TextUtils.isEmpty(videoThumbnailPath))
        {
            videoThumbnail.setImageURI(Uri.parse(videoThumbnailPath));
        }

        // Created here because it needs the seek bar, video view and time label that were just
        // looked up.
        progressUpdater = new ProgressUpdater(seekBar, mVideoView, currentTime);

        playPauseButton.setOnClickListener((v) ->{
               onPlayPauseClick(v);
        });

        mVideoView.setOnPreparedListener(mp -> {
            onPrepared(mp);
        });

        mVideoView.setOnPlayStateListener(status -> {
            setPlayIconVisible(status);
        });

        playIcon.setOnClickListener(v -> {
            onPlayStatusClick(v);
        });

        mVideoView.setOnCompletionListener(mp -> {
            onCompletion(mp);
        });

        mVideoView.setOnSurfaceDestroyListener(new SurfaceVideoView.SurfaceDestroyListener(){
            @Override
            public void onSurfaceDestroyed(int currentPosition)
            {
                // Saving the position here lets the next startPlaying resume where the surface was
                // lost.
                seek = currentPosition;
                isPlaying = false;

                // While a download is still showing its progress, controls stay hidden; otherwise
                // the thumbnail and play icon come back to cover the lost surface.
                if (loadingLayout.getVisibility() == View.VISIBLE){
                    playIcon.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                    currentTime.setVisibility(View.GONE);
                    totalTime.setVisibility(View.GONE);
                    playPauseButton.setVisibility(View.GONE);
                }else{
                    playIcon.setVisibility(View.VISIBLE);
                    videoThumbnail.setVisibility(View.VISIBLE);
                }

                playPauseButton.setImageResource(R.drawable.small_video_play);
            }

            @Override
            public void onConfigurationChanged(int mOriginaltation)
            {
                adjustLayout(mOriginaltation);
            }
        });

        UcsLogger.logInfo("VideoPlayer", " 0213>>initPlayer mVideoPath=" + mVideoPath + ",videoThumbnailPath=" + videoThumbnailPath + ",mDuration=" + mDuration);

        // Without a local path the view gets no source here, and the first play tap goes to
        // onPlayRequested instead.
        if (!TextUtils.isEmpty(mVideoPath))
        {
            mVideoView.setVideoPath(mVideoPath,reporter);
        }

        mVideoView.setSilent(silent);

        // A duration of 0 or less leaves the total time label and the seek bar max untouched until
        // setVideoDuration or onPrepared runs.
        if(mDuration > 0){
            setVideoDuration(mDuration);
            seekBar.setMax(mDuration);
        }

        rootLayout.setTag(R.id.video_player,this);

    }

    /**
     * Fits the video into the screen while keeping the thumbnail aspect ratio, then passes the
     * rotation and size to both the video view and the thumbnail. It does nothing when there is no
     * thumbnail path.
     */
    public void adjustLayout(int rotation)
    {
        if(TextUtils.isEmpty(videoThumbnailPath)){
           return;
        }

        if(mVideoView == null || videoThumbnail == null)
        {
            return;
        }

        ViewGroup.LayoutParams params = surfaceRoot.getLayoutParams();

        // Width is reset to wrap content so the surface root follows the size set on the video
        // view.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        surfaceRoot.setLayoutParams(params);
        int screenHeight = getScreenHeight2();

        int scaledWidth;
        int scaledHeight;

        // Landscape video fills the screen width; on a 1080 px wide screen a 1280x720 video gets
        // height 1080 / 1.778 = 607.
        if (videoWidth > videoHeight)
        {

            screenHeight = getScreenWidth();

            scaledHeight = (int) ((float)screenHeight / ratio);

            scaledWidth = screenHeight;

        }
        else
        {
            // Portrait or square video first fills the screen height; when no size was read, width
            // and height are 0 and this branch yields width 0.
            int screenWidth = getScreenWidth();

            scaledWidth = (int) (ratio * getScreenHeight2());

            // Example: on a 1080x2340 screen a 720x1280 video gives width 0.5625 * 2340 = 1316,
            // which is too wide, so factor = 1316 / 1080 ≈ 1.2185 and height = 2340 / 1.2185 ≈
            // 1920 at width 1080.
            if (scaledWidth > screenWidth)
            {
                UcsLogger.logDebug("VideoPlayer", "setScreenOrientation start getScreenHeight():" + getScreenHeight2() + " getScreenWidth:" + getScreenWidth() + " scaleW:" + scaledWidth);

                float factor = (float) scaledWidth / screenWidth;

                scaledHeight = (int) ((float)getScreenHeight2() / factor);

                UcsLogger.logDebug("VideoPlayer", "setScreenOrientation end width:" + screenWidth + " height:" + scaledHeight);

                scaledWidth = screenWidth;

            }
            else
            {
                // When the width fits, the video takes the full screen height read at the start.
                scaledHeight = screenHeight;
            }

        }

        mVideoView.setLayout(rotation, scaledWidth, scaledHeight);
        videoThumbnail.setDimensions(rotation, scaledWidth, scaledHeight, videoWidth, videoHeight);
    }

    /**
     * Moves the seek bar and clock to the end, resets seek so the next start plays from 0, and
     * reports status "0".
     */
    private void onPlaybackEnded(MediaPlayer mp)
    {
        playIcon.setVisibility(View.VISIBLE);
        seekBar.setMax(mDuration);
        currentTime.setText(formatTime(mDuration));
        seekBar.setProgress(mDuration);
        playPauseButton.setImageResource(R.drawable.small_video_play);
        seek = 0;
        isPlaying = false;
        if(reporter != null){
            reporter.reportStatus("0");
        }
    }

    /**
     * Stops with a toast when there is no thumbnail or a meeting is active, and asks the listener
     * for the download when no local path exists yet. Otherwise it passes the current isPlaying,
     * so the host can choose between pausing and resuming.
     */
    private void checkAndPlay()
    {
        UcsLogger.logDebug("VideoPlayer", "chekCanplay isPlaying=" + isPlaying + ",seek=" + seek);

        if (TextUtils.isEmpty(videoThumbnailPath))
        {
            ToastUtil.showShortToastRes(mActivity, R.string.file_not_found);
            return;
        }

        if(UcspManager.getInstance().isMeeting())
        {
            ToastUtil.showShortToastRes(mActivity, R.string.str_ucsp_ismeeting);
            return;
        }

        if(TextUtils.isEmpty(mVideoPath)){
            if(playListener != null){
                playListener.onPlayRequested(this);
            }
            return;
        }

        // Status "1" is reported only when the tap comes while playing.
        if(isPlaying){
            if(reporter != null){
                reporter.reportStatus("1");
            }
        }

        if(playListener != null){
            playListener.onPlayPauseRequested(this,isPlaying);
        }
    }

    /**
     * The icon is hidden and playback is started by a delayed message, so the source is set before
     * startPlayback runs; seek is left as it is.
     */
    public void setVideoPath(String path){
        mVideoPath = path;
        mVideoView.setVideoPath(path,reporter);
        playIcon.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(153, interval);
    }

    /**
     * Unlike setVideoPath, this also sets the resume offset, which startPlaying applies after
     * starting.
     */
    public void playVideo(String path,int seek){
        UcsLogger.logInfo("VideoPlayer", "setVideoPathAndPlay videoPath=" + path + "seek=" + seek);
        this.seek = seek;
        mVideoPath = path;
        // Muting before the source is set as well as in startPlaying keeps a silent player from
        // making any sound when it starts.
        if(silent){
            mVideoView.setVolume(0);
        }
        mVideoView.setVideoPath(path,reporter);
        playIcon.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(153, interval);
    }

    public void setVideoDuration(int duration){
        mDuration = duration;
        if(totalTime != null){
            totalTime.setVisibility(View.VISIBLE);
            totalTime.setText(formatTime(mDuration));
            UcsLogger.logInfo("VideoPlayer", " 0213>>setVideoDuration =" + mDuration);
        }

        if(seekBar != null){
            seekBar.setMax(mDuration);
        }
    }

    public void setPlayListener(PlayControlListener listener){
        this.playListener = listener;
    }

    /**
     * Returns false, so the long press is not reported to the view as consumed.
     */
    @Override
    public boolean onLongClick(View view)
    {
        if (view.getId() == R.id.videoview)
        {
            if(clickListener != null){
                clickListener.onBtnClick(view);
            }
        }

        return false;
    }

  /**
   * Makes the surface visible before starting, and posts the progress updater again on top of the
   * post inside startPlaying.
   */
  public void startPlayback()
    {
        mVideoView.setVisibility(View.VISIBLE);
        UcsLogger.logDebug("VideoPlayer", "play seek = " + seek);
        startPlaying();
        handler.postDelayed(progressUpdater, interval);
    }


    private ProgressUpdater progressUpdater;

    /**
     * Sets isPlaying before the updater is posted, because ProgressUpdater stops as soon as it
     * sees the flag cleared.
     */
    public void startPlaying()
    {
        UcsLogger.logDebug("VideoPlayer", "0213>>Seekto() videoPath=" + mVideoPath);

        isPlaying = true;

        mVideoView.start();
        if(silent){
            mVideoView.setVolume(0);
        }else{
            mVideoView.setVolume(1.0F);
        }
        videoThumbnail.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        // The seek comes after start, and seek is then cleared, so each saved offset is used only
        // once.
        mVideoView.seekTo(seek);

        playPauseButton.setImageResource(R.drawable.small_video_pause);

        seek = 0;
        if(totalTime != null){
            setVideoDuration(mDuration);
        }

        handler.postDelayed(progressUpdater, interval);
    }

    public void pausePlayback()
    {
        UcsLogger.logDebug("VideoPlayer", "0213>>pause()");
        // The position is read before pausing so a later startPlaying resumes at the same point.
        seek = mVideoView.getCurrentPosition();
        mVideoView.pause();
        playPauseButton.setImageResource(R.drawable.small_video_play);
        isPlaying = false;
    }

    public boolean isPlaying(){
        return isPlaying;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // positionOffsetPixels is the scroll offset in pixels. The controls hide once while a drag is in progress
        // and come back when the offset returns to 0. controlsHidden prevents repeated toggling.
        if (positionOffsetPixels > 0 && !controlsHidden){
            controlsHidden = true;
            if(playStatusRoot != null){
                playStatusRoot.setVisibility(View.GONE);
            }
        }

        if (controlsHidden && positionOffsetPixels == 0){
            controlsHidden = false;
            if(playStatusRoot != null){
                playStatusRoot.setVisibility(View.VISIBLE);
            }
        }

    }

    public void hideControls(){
        if(playStatusRoot != null && playStatusRoot.getVisibility() == View.VISIBLE){
            playStatusRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int i)
    {
        // Only a player whose page was swiped away and that is still playing is rewound to 0 and
        // paused, and it reports status "2"; a paused player keeps its seek offset.
        if(i != position){
            if(mVideoView != null && mVideoView.isPlaying()){
                isPlaying = false;
                seekBar.setProgress(0);
                seek = 0;
                mVideoView.seekTo(0);
                mVideoView.pause();
                if(reporter != null){
                    reporter.reportStatus("2");
                }
                currentTime.setText("0:00");
                playPauseButton.setImageResource(R.drawable.small_video_play);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {

    }

    /**
     * Exit releases the player only while it is playing, reports status "1" and finishes the
     * activity. Taps on the video or on the root view toggle the control bar and tell
     * visibilityListener its new visibility. Any other id is ignored.
     */
    public void onClick(View v)
    {
        if (v.getId() == R.id.exit){
            if (mVideoView != null){
                if (mVideoView.isPlaying()){
                    mVideoView.release();
                }
            }

            if(reporter != null){
                reporter.reportStatus("1");
            }
            mActivity.finish();

        }else if (v.getId() == R.id.videoview || v.getId() == R.id.root){
            if (playStatusRoot.getVisibility() == View.VISIBLE){
                playStatusRoot.setVisibility(View.GONE);
                if(visibilityListener != null){
                    visibilityListener.visibility(View.GONE);
                }
            }else{
                playStatusRoot.setVisibility(View.VISIBLE);
                if(visibilityListener != null){
                    visibilityListener.visibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The percent picks one of three states: 100 completes loading and shows the controls, -1 is
     * the failure state, and any other value shows progress, so 42 shows "42%" with all playback
     * controls hidden.
     */
    public void setLoadingPercent(int loadingPercent){
        UcsLogger.logDebug("VideoPlayer", "setLoadingPercent percent = " + loadingPercent );
        if(loadingPercent == loadingMax * loadingMax){
            loadingLayout.setVisibility(View.GONE);
            if(showPlayIcon){
                playIcon.setVisibility(View.VISIBLE);
            }
            seekBar.setVisibility(View.VISIBLE);
            currentTime.setVisibility(View.VISIBLE);
            totalTime.setVisibility(View.VISIBLE);
            playPauseButton.setVisibility(View.VISIBLE);
        }else if(loadingPercent == -1){
            //加载失败
            playIcon.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            currentTime.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
        else{
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText(String.valueOf(loadingPercent)+"%");
            loadingView.setCurrent(loadingPercent);
            playIcon.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            currentTime.setVisibility(View.GONE);
            totalTime.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);
        }
    }

    public void setVisibilityListener(VisibilityListener visibilityListener)
    {
        this.visibilityListener = visibilityListener;
    }


    /**
     * Implemented by the host to start downloads, toggle playback and react to seek bar drags.
     */
    public interface PlayControlListener{
        void onPlayPauseRequested(final VideoPlayer videoPlayer,boolean isPlaying);
        void onSeekChanged();
        void onPlayRequested(VideoPlayer smallVideoPlayerView);
    }

    public interface VisibilityListener{
        void visibility(int visibility);
    }

    public interface OnButtonClickListener{
        void onBtnClick(View view);
    }

    public void setClickListener(OnButtonClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

}
