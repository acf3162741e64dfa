/*
 * Draws a white double ring at the screen centre over the camera preview and erases it on request.
 * onDraw draws both circles and then clears the whole canvas whenever a clear is pending or the
 * view has never been touched, so nothing shows before a first touch. resetFocusCircle and handler
 * message 1 set clearRequested and trigger a redraw, and onDraw resets the request after clearing.
 */
package com.talletia.softda.takepicturecamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class CircleOnCamera extends View {
	private int screenWidth, screenHeight;
	private Paint paint;
	private Point centerPoint;
	private int circleRadius;
	private AutoFocusListener autoFocusListener;
	int clearRequested = 0;
	int notTouched = 1;
	Canvas lastCanvas;
	private int areaWeight = 1000;
	private int ringWidth = 20;
	public void setIAutoFocus(AutoFocusListener autoFocusListener) {
		this.autoFocusListener = autoFocusListener;
	}

	private DelayedInvalidator delayedInvalidator;

	public CircleOnCamera(Context context) {
		this(context, null);
	}

	public CircleOnCamera(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleOnCamera(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initScreenMetrics(context);
		initPaint(context);
		delayedInvalidator = new DelayedInvalidator();
	}

	// 初始化屏幕的宽高
	private void initScreenMetrics(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	// 初始化画笔
	private void initPaint(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(5);
		paint.setStyle(Style.STROKE);
		centerPoint = new Point(screenWidth / 2, screenHeight / 2);
		// A tenth of the screen width, e.g. 108 px on a 1080-wide screen; onDraw draws the inner
		// ring 20 px smaller.
		circleRadius = (int) (screenWidth / 10.0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		lastCanvas = canvas;
		paint.setColor(Color.RED);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(centerPoint.x, centerPoint.y, circleRadius, paint);
		canvas.drawCircle(centerPoint.x, centerPoint.y, circleRadius - ringWidth, paint);
		if (clearRequested == 1 || notTouched == 1) {
			Paint transparentPaint = new Paint();
			// CLEAR mode wipes every pixel drawn so far, including the two circles just drawn
			// above.
			transparentPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.CLEAR));
			canvas.drawPaint(transparentPaint);
			transparentPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC));
			clearRequested = 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		notTouched = 0;
		// Returning false leaves the touch unconsumed, so the gesture goes on to views beneath
		// such as the preview, and this view gets only the down event.
		return false;
	}

	public void resetFocusCircle() {
		clearRequested = 1;
		// Dropping any queued clearTask before invalidating keeps a delayed clear from firing
		// after this immediate one.
		delayedInvalidator.cancelPending();
		invalidate();
		
	}

	public class DelayedInvalidator {
		private InvalidateHandler invalidateHandler = new InvalidateHandler();

		/**
		 * Only sends message 1, so the clear itself happens in handleMessage on the handler's
		 * thread.
		 */
		private Runnable clearTask = new Runnable() {
			@Override
			public void run() {

				invalidateHandler.obtainMessage(1).sendToTarget();

			}
		};

		/**
		 * Built on the thread that constructs the view, so invalidate runs on that thread.
		 */
		public class InvalidateHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					clearRequested = 1;
					CircleOnCamera.this.invalidate();
				}
			}
		}

		public void cancelPending() {
			// Removes only clearTask runnables posted to this handler; messages with what 1 that
			// were already sent stay queued.
			invalidateHandler.removeCallbacks(clearTask);
		}
	}

	public interface AutoFocusListener {

	}
}
