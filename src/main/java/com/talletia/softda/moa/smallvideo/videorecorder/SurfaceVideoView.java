/*
 * Plays a video from a URI on its own drawing surface and tracks the player's lifecycle with two
 * integer codes: the state the player has reached and the state callers have asked for. Opening a
 * video is deferred until the surface exists; preparation runs asynchronously, and the prepared
 * callback either notifies the caller or starts playback, depending on the requested state. The
 * MediaPlayer callbacks pass through internal listeners that update state before forwarding to the
 * caller's listeners. A failing start or pause reopens the same URI, up to a shared retry limit.
 * Destroying the surface saves the position, hands it to a listener and releases the player.
 */
package com.talletia.softda.moa.smallvideo.videorecorder;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talletia.softda.moa.smallvideo.videorecorder.report.PlaybackReporter;
import com.talletia.softda.sdk.util.StringUtils;

import java.io.IOException;

public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback {
	private MediaPlayer mediaPlayer = null;
	private SurfaceHolder surfaceHolder = null;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private Uri videoUri;
	private int duration;
	private int videoWidth;
	private int videoHeight;
	private int layoutWidth;
	private int layoutHeight;
	private int layoutMode;
	private boolean silent;
	private int savedPosition;
	// -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed/released
	private int playerState = 0;
	/**
	 * Uses the same codes as playerState, but records what the caller asked for, so the prepared
	 * callback can act on it once asynchronous preparation finishes.
	 */
	private int targetState = 0;
	private PlayStateListener playStateListener;
	private SurfaceDestroyListener surfaceDestroyListener;
	private PlaybackReporter logger;
	/**
	 * Shared by start and pause, and cleared to zero by either on success, so it counts
	 * consecutive failures across both.
	 */
	private int retryCount;

	public SurfaceVideoView(Context context) {
		super(context);
		init();
	}

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The view registers itself as the holder callback, so the surface lifecycle methods below
	 * drive when a video is actually opened.
	 */
	protected void init() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().setFormat(PixelFormat.RGBA_8888);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		this.playerState = 0;
		this.targetState = 0;
	}

	/**
	 * Returns the music stream's current volume as a fraction of its maximum; for example, a
	 * stream at 7 of 15 gives about 0.467. Falls back to 0.5 when there is no context or the audio
	 * service throws.
	 */
	public static float getSystemVolumeRatio(Context context) {
		if (context != null) {
			try {
				AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int streamVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
				return ((1.0F * streamVolume) / maxVolume);
			} catch (UnsupportedOperationException e) {
				return 0.5F;
			}
		}
		return 0.5F;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener videoSizeListener) {
		this.videoSizeListener = videoSizeListener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setOnPlayStateListener(PlayStateListener playStateListener) {
		this.playStateListener = playStateListener;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
		this.seekCompleteListener = seekCompleteListener;
	}

	public void setSilent(boolean flag) {
		silent = flag;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	/**
	 * An empty path changes nothing except the stored reporter; a non-empty one requests the
	 * prepared state, so preparation only notifies the caller and does not start playback.
	 */
	public void setVideoPath(String path, PlaybackReporter logger) {
		this.logger = logger;
		if (StringUtils.isEmpty(path) == false) {
			this.targetState = 2;
			openVideo(Uri.parse(path));
		}
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * Reopens the stored URI. If none is stored, openVideo ignores the null and nothing happens.
	 */
	public void reopenVideo() {
		this.targetState = 2;
		openVideo(videoUri);
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Marks the player as errored and reopens the stored URI; openVideo then resets and reuses the
	 * existing player. targetState is left untouched, so a retry made from start still leads to
	 * playback once preparation completes.
	 */
	private void retryAfterError(Exception e) {
		this.playerState = -1;
		openVideo(videoUri);
	}

	/**
	 * Before preparation the player is not in an allowed state, so the only effect is targetState
	 * = 3, and the prepared callback calls start again later. The player is started only if it is
	 * not already playing, so repeated calls do not restart it.
	 */
	public void start() {
		this.targetState = 3;
		boolean flag = false;
		if (this.mediaPlayer != null) {
			flag = this.playerState == 2 || this.playerState == 4 || this.playerState == 3 || this.playerState == 5;
		}
		if (flag) {
			try {
				if (!isPlaying()) {
					this.mediaPlayer.start();
				}
				this.playerState = 3;
				if (this.playStateListener != null) {
					this.playStateListener.onStateChanged(true);
				}
				this.retryCount = 0;
			} catch (Exception e) {
				if (this.retryCount > 10) {
					String err = "MediaPlayer start funtion error is " + e;
					if (this.logger != null) {
						this.logger.reportError(err);
					}
				} else {
					this.retryCount++;
					retryAfterError(e);
				}
			}
		}
	}

	/**
	 * Only acts while playing. targetState becomes 4 either way, so after a retry the prepared
	 * callback matches neither case and leaves the player paused in the prepared state.
	 */
	public void pause() {
		this.targetState = 4;
		if ((this.mediaPlayer != null) && (this.playerState == 3)) {
			try {
				this.mediaPlayer.pause();
				this.playerState = 4;
				if (this.playStateListener != null) {
					this.playStateListener.onStateChanged(false);
				}
				this.retryCount = 0;
			} catch (Exception e) {
				if (this.retryCount > 10) {
					String err = "MediaPlayer pause funtion error is " + e;
					if (this.logger != null) {
						this.logger.reportError(err);
					}
				} else {
					this.retryCount++;
					retryAfterError(e);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		handleVolumeKey(getContext(), event);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * setVolume does nothing unless the player is in one of the prepared-to-completed states, so
	 * volume keys pressed while preparing have no effect on the player.
	 */
	public void handleVolumeKey(Context context, KeyEvent event) {
		int keyCode = event.getKeyCode();
		// 24 and 25 are the volume up/down key codes. Unless silent is set, the player stays at
		// full scale so the system music volume alone decides loudness.
		if (((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) && !silent) {
			setVolume(1.0F);
		}
	}

	public void setVolume(float volume) {
		boolean flag = false;
		if (this.mediaPlayer != null) {
			flag = this.playerState == 2 || this.playerState == 3 || this.playerState == 4 || this.playerState == 5;
		}
		if (flag) {
			try {
				this.mediaPlayer.setVolume(volume, volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setLooping(boolean looping) {
		boolean flag = false;
		if (this.mediaPlayer != null) {
			flag = this.playerState == 2 || this.playerState == 3 || this.playerState == 4 || this.playerState == 5;
		}
		if (flag) {
			try {
				this.mediaPlayer.setLooping(looping);
			} catch (Exception localException) {
			}
		}
	}

	// time milliseconds
	public void seekTo(int time) {
		boolean flag = false;
		if (this.mediaPlayer != null) {
			flag = this.playerState == 2 || this.playerState == 3 || this.playerState == 4 || this.playerState == 5;
		}
		if (flag) {
			try {
				if (time < 0) {
					time = 0;
				}
				this.mediaPlayer.seekTo(time);
				if (this.logger != null) {
					this.logger.reportSeek();
				}
			} catch (Exception e) {
				e.printStackTrace();
				String err = "MediaPlayer seekTo funtion error is " + e;
				if (this.logger != null) {
					this.logger.reportError(err);
				}
			}
		}
	}

	/**
	 * In state 5 with a non-null player, playback has completed, so the duration is returned.
	 * After release the player is null, so this falls through to 0; any exception also yields 0.
	 */
	public int getCurrentPosition() {
		if ((this.mediaPlayer != null) && ((this.playerState == 3) || (this.playerState == 4))) {
			try {
				return this.mediaPlayer.getCurrentPosition();
			} catch (Exception localException) {
			}
		} else if ((this.mediaPlayer != null) && (this.playerState == 5)) {
			return getDuration();
		}
		return 0;
	}

	public boolean isPlaying() {
		if ((this.mediaPlayer != null) && (this.playerState == 3)) {
			try {
				return this.mediaPlayer.isPlaying();
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Both states are set to 5 before releasing, so a prepared callback still pending afterwards
	 * fails the playerState == 1 check and is ignored. Nulling the player makes the next openVideo
	 * build a fresh one.
	 */
	public void release() {
		this.targetState = 5;
		this.playerState = 5;
		if (this.mediaPlayer != null) {
			try {
				this.mediaPlayer.release();
			} catch (IllegalStateException ei) {
				Log.d("hhg", "release IllegalStateException: " + ei);
			} catch (Exception e) {
				Log.d("hhg", "release Exception: " + e);
			}
			mediaPlayer = null;
		}
	}

	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	/**
	 * Needs a URI, a surface and a context. Without a surface, the URI is only stored, and
	 * surfaceCreated opens it later. duration is zeroed here and set again only when preparation
	 * succeeds.
	 */
	public void openVideo(Uri uri) {
		if ((uri != null) && (this.surfaceHolder != null) && (getContext() != null)) {
			this.videoUri = uri;
			this.duration = 0;
			Exception ex = null;
			try {
				if (this.mediaPlayer == null) {
					this.mediaPlayer = new MediaPlayer();
					this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
					this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
					this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
					this.mediaPlayer.setOnVideoSizeChangedListener(this.internalVideoSizeListener);
					// 3 is the platform value of AudioManager.STREAM_MUSIC, the same stream
					// getSystemVolumeRatio reads.
					this.mediaPlayer.setAudioStreamType(3);
					this.mediaPlayer.setOnSeekCompleteListener(this.internalSeekCompleteListener);
					this.mediaPlayer.setOnInfoListener(this.internalInfoListener);
					this.mediaPlayer.setDisplay(this.surfaceHolder);
				} else {
					// reset returns a reused player to idle so that a new data source can be set,
					// and the display is attached again afterwards.
					this.mediaPlayer.reset();
					this.mediaPlayer.setDisplay(this.surfaceHolder);
				}
				this.mediaPlayer.setDataSource(getContext(), uri);
				this.mediaPlayer.prepareAsync();
				// State 1 is set only after prepareAsync returns without throwing, which is what
				// lets the prepared callback accept the result.
				this.playerState = 1;
			} catch (IOException e) {
				ex = e;
			} catch (IllegalArgumentException e0) {
				ex = e0;
			} catch (Exception e1) {
				ex = e1;
			}
			if (ex != null) {
				this.playerState = -1;
				if (this.logger != null) {
					this.logger.reportError("" + ex);
				}
				if (this.internalErrorListener != null) {
					// Calls the internal error listener with error code 1 and extra 0, so the
					// caller's error listener also hears about setup failures that MediaPlayer
					// itself never reported.
					this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
				}
			}
		} else if ((this.surfaceHolder == null) && (uri != null)) {
			this.videoUri = uri;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder means this is either the first surface or one created after
		// surfaceDestroyed cleared it, so the stored URI must be opened now. Later calls only
		// replace the holder.
		boolean opened = surfaceHolder == null;
		this.surfaceHolder = holder;
		if (opened) {
			reopenVideo();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.surfaceHolder = null;
		// The position has to be read before release, because release nulls the player and
		// getCurrentPosition would then return 0.
		savedPosition = getCurrentPosition();
		if (surfaceDestroyListener != null)
			surfaceDestroyListener.onSurfaceDestroyed(savedPosition);
		release();
	}

	private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Completion moves the state to 5, which keeps start, seekTo and setVolume allowed, so
			// a finished video can be replayed without reopening it.
			SurfaceVideoView.this.playerState = 5;
			if (SurfaceVideoView.this.completionListener != null)
				SurfaceVideoView.this.completionListener.onCompletion(mp);
		}
	};
	MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Ignores callbacks that arrive when the state is no longer 1, for example after
			// release set it to 5 or an error set it to -1 while preparation was still running.
			if (SurfaceVideoView.this.playerState != 1) {
				return;
			}
			SurfaceVideoView.this.playerState = 2;
			try {
				SurfaceVideoView.this.duration = mp.getDuration();
			} catch (IllegalStateException ei) {
				if (SurfaceVideoView.this.logger != null) {
					String error = "MediaPlayer OnPrepared error is " + ei;
					SurfaceVideoView.this.logger.reportError(error);
				}
			}
			try {
				SurfaceVideoView.this.videoWidth = mp.getVideoWidth();
				SurfaceVideoView.this.videoHeight = mp.getVideoHeight();
			} catch (IllegalStateException eii) {
				if (SurfaceVideoView.this.logger != null) {
					String error = "MediaPlayer getVideoWidth or getVideoHeight error is " + eii;
					SurfaceVideoView.this.logger.reportError(error);
				}
			}
			// A requested state of 2 only notifies the caller; 3 means start was called during
			// preparation, so playback begins now. Any other requested state leaves the player
			// idle in the prepared state.
			switch (SurfaceVideoView.this.targetState) {
			case 2:
				if (SurfaceVideoView.this.preparedListener != null)
					SurfaceVideoView.this.preparedListener.onPrepared(SurfaceVideoView.this.mediaPlayer);
				break;
			case 3:
				SurfaceVideoView.this.start();
				break;
			}
		}
	};
	MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			SurfaceVideoView.this.videoWidth = width;
			SurfaceVideoView.this.videoHeight = height;
			if (SurfaceVideoView.this.videoSizeListener != null)
				SurfaceVideoView.this.videoSizeListener.onVideoSizeChanged(mp, width, height);
		}
	};
	MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (SurfaceVideoView.this.infoListener != null) {
				SurfaceVideoView.this.infoListener.onInfo(mp, what, extra);
			}
			// Returning false leaves the info event unmarked as handled, whatever the caller's
			// listener returned.
			return false;
		}
	};
	private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (SurfaceVideoView.this.seekCompleteListener != null)
				SurfaceVideoView.this.seekCompleteListener.onSeekComplete(mp);
		}
	};
	private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int frameworkErr, int implErr) {
			SurfaceVideoView.this.playerState = -1;
			if (SurfaceVideoView.this.errorListener != null) {
				SurfaceVideoView.this.errorListener.onError(mp, frameworkErr, implErr);
			}
			if (SurfaceVideoView.this.logger != null) {
				String error = "MediaPlayer.OnErrorListener frameworkErr is " + frameworkErr + "and implErr is " + implErr;
				SurfaceVideoView.this.logger.reportError(error);
			}
			// Returning true marks the error handled, so MediaPlayer does not follow it with a
			// completion callback, and the state stays -1 rather than becoming 5.
			return true;
		}
	};
	/**
	 * Message 0 pauses. Message 1 seeks to arg1 and posts itself again after arg2 milliseconds,
	 * which loops playback over that point until the player stops playing. The handler uses the
	 * looper of the thread that built this view.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SurfaceVideoView.this.pause();
				break;
			case 1:
				if (SurfaceVideoView.this.isPlaying()) {
					SurfaceVideoView.this.seekTo(msg.arg1);
					sendMessageDelayed(SurfaceVideoView.this.messageHandler.obtainMessage(1, msg.arg1, msg.arg2),
							msg.arg2);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * requestLayout makes the view measure itself again, so onMeasure applies the new mode and
	 * size.
	 */
	public void setLayout(int mode_, int w, int h) {
		this.layoutMode = mode_;
		this.layoutWidth = w;
		this.layoutHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec in the at-most mode has its top bit set and so reads as negative; such
		// passes use the default measurement instead of the stored layout size.
		if ((widthMeasureSpec < 0) || (heightMeasureSpec < 0)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int width = this.layoutWidth;
		int height = this.layoutHeight;
		int mode_ = this.layoutMode;
		// Mode 1 limits a portrait video to the screen height while keeping its aspect ratio. For
		// example, a 720x1280 video with a layout height of 2400 on a 2200-pixel-high screen gets
		// height 2200 and width 720*2200/1280 = 1237. The strict comparison ensures videoHeight is
		// positive before dividing.
		if (mode_ == 1) {
			if ((this.videoWidth < this.videoHeight)) {

				if (height > getResources().getDisplayMetrics().heightPixels) {
					height = getResources().getDisplayMetrics().heightPixels;
					width = this.videoWidth * height / this.videoHeight;
				}
			}
		} else if (mode_ == 0) {
			if (this.videoWidth > this.videoHeight) {
				if(width > getResources().getDisplayMetrics().heightPixels) {
					width = getResources().getDisplayMetrics().heightPixels;
					height = this.videoHeight * width / this.videoWidth;					
				}
			}
		}
		setMeasuredDimension(width, height);
	}

	public void setOnSurfaceDestroyListener(SurfaceDestroyListener listener) {
		this.surfaceDestroyListener = listener;
	}

	/**
	 * Only forwards the value; neither the player nor the layout is changed here.
	 */
	public void setConfigurationChanged(int newConfig) {
		if (this.surfaceDestroyListener != null)
			this.surfaceDestroyListener.onConfigurationChanged(newConfig);
	}

	public static abstract interface SurfaceDestroyListener {
		public abstract void onSurfaceDestroyed(int paramInt);

		public abstract void onConfigurationChanged(int cfg);
	}

	public static abstract interface PlayStateListener {
		public abstract void onStateChanged(boolean paramBoolean);
	}
}
