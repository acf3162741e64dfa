/*
 * Draws a segmented recording progress bar from partEndTimes, the cumulative end time in ms of
 * each recorded part, scaled by pixelsPerMs. setStateWithTime drives the transitions: starting
 * opens a new part that refreshTask extends while in START, and DELETE drops the last part.
 * finishPart pads the last part at END. onDraw paints parts, split lines, the threshold marker,
 * the rollback highlight and the cursor, then posts refreshTask 16 ms later. refreshTask
 * invalidates again, so once drawn the view keeps redrawing itself about every 16 ms.
 */
package com.talletia.softda.moa.smallvideo.videorecorder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * @FileName:RecordProgressView.java
 * @Description: 录制视频的进度条
 */
public class RecordProgressView extends View {
	/**
	 * This is static, so a change through setMaxRecordTime affects every instance; it sets the
	 * scale in pixelsPerMs.
	 */
	public static float maxRecordTime = 7500;//最大录制时间
	/**
	 * The marker at this time is drawn only until the recorded total passes it.
	 */
	public static int thresholdTime = 3100;//阈值时间
	private static String colorRecord = "#FF3B30";
	private static String colorWhite = "#FFFFFF";
	private static String colorTrack = "#10000000";
	private static String colorBlack = "#000000";
	/**
	 * This is the cumulative time before the open part; refreshTask adds the wall time elapsed
	 * since startTimeMillis to it.
	 */
	private int baseTime;//最后一次暂停的时间
	private Paint progressPaint;//播放进度画笔
	private Paint cursorPaint;//进度条上游标画笔
	private Paint thresholdPaint;//进度条上阈值画笔
	private Paint splitPaint;
	private Paint rollbackPaint;
	/**
	 * For example, a 1080 px wide screen and 7500 ms give 0.144 px per ms.
	 */
	private float pixelsPerMs;//像素每单位毫秒
	private float cursorWidth = 0;//游标宽度
	private float thresholdWidth = 5;//阈值宽度
	private float splitWidth = 0;//分割线

	private long startTimeMillis;//启动跑马灯需要的开始时间

	private int backgroundColor = Color.parseColor(colorTrack);//进度条背景
	private int progressColor = Color.parseColor(colorWhite);//进度条的进度颜色（白色）
	private int cursorColor = Color.parseColor(colorWhite);//进度条上跑动的游标的颜色
	private int thresholdColor = Color.parseColor(colorWhite);//阈值颜色
	private int splitColor = Color.parseColor(colorBlack);//分割线颜色
	private int rollbackColor = Color.parseColor(colorRecord);//回退颜色
	private boolean blinkOn = true;//是否亮着
	private long lastBlinkTime = 0;//上次亮的时间
	private final long blinkTime = 800;//闪烁间隔
	private float currentX = 0;//当前进度条的绘制到的位置
	/**
	 * Elements are cumulative end times, not lengths, so each part spans from the previous element
	 * to its own.
	 */
	private LinkedList<Integer> partEndTimes = new LinkedList<>();//记录每段视频的结束时间
	private volatile RecordState state = RecordState.PAUSE;//当前录制的状态，默认为暂停
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {

			switch (state) {
				case START:
					//录制时刷新最后一段视频的结束时间（暂停时不需要更新）
					if(partEndTimes.size()> 0){
						// This replaces the open part's end; e.g. baseTime 2000 with 500 ms
						// elapsed gives 2500.
						partEndTimes.removeLast();
						partEndTimes.add(baseTime
								+ (int)(System.currentTimeMillis() - startTimeMillis));
					}else{
						// With no parts yet, the first tick seeds one ending at 16 ms, matching
						// the refresh delay.
						partEndTimes.add(16);
					}

					break;
				default:
					break;
			}
			// Invalidating in every state keeps the cursor blink running outside START.
			invalidate();
		}
	};

	public RecordProgressView(Context context) {
		super(context);
		initPaints();
	}

	public RecordProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public RecordProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints() {
		// The scale uses the screen width, not this view's width.
		pixelsPerMs = getResources().getDisplayMetrics().widthPixels / maxRecordTime;

		progressPaint = new Paint();
		cursorPaint = new Paint();
		thresholdPaint = new Paint();
		splitPaint = new Paint();
		rollbackPaint = new Paint();

		setBackgroundColor(backgroundColor);
		progressPaint.setColor(progressColor);
		cursorPaint.setColor(cursorColor);
		thresholdPaint.setColor(thresholdColor);
		splitPaint.setColor(splitColor);
		rollbackPaint.setColor(rollbackColor);
	}

	public void setMaxRecordTime(int maxRecordTime) {
		if (maxRecordTime > 0) {
			// This writes the static field; a non-positive value keeps the old maximum but still
			// recomputes the scale and clears all parts.
			this.maxRecordTime = maxRecordTime * 1.0F;
		}
		initPaints();
		reset();
	}

	public void setState(RecordState recordState) {
		setStateWithTime(recordState, 0L);
	}

	/**
	 * This acts only for END and needs at least one part, since getLast throws on an empty list;
	 * it lengthens the last part by note capped at 300 ms, e.g. note 450 adds 300.
	 */
	public void finishPart(RecordState recordState, int note) {
		if (recordState != RecordState.END) {
			return;
		}

		state = recordState;
		int delta = note;

		if (note <= 300) {
			delta = note;
		} else {
			delta = 300;
		}
		int lastTime = this.partEndTimes.getLast();

		this.partEndTimes.removeLast();
		this.partEndTimes.add(lastTime + delta);
	}

	public int getRecordPartListLastTime() {
		// This returns -1 for no parts, whereas getLastTime returns 0.
		if (this.partEndTimes.isEmpty()) return -1;

		return this.partEndTimes.getLast();
	}

	public void setStateWithTime(RecordState recordState, long millis) {
		// Repeating the same state is ignored, so a second START does not open another part.
		if (state == recordState) return;
		if (state != RecordState.START &&
				recordState == RecordState.START && !partEndTimes.isEmpty()) {
			// Resuming with parts present appends a zero-length part at the current total, which
			// refreshTask then grows; e.g. [2000] becomes [2000, 2000] with baseTime 2000.
			baseTime = partEndTimes.getLast();
			partEndTimes.add(partEndTimes.getLast());
		}
		if (recordState == RecordState.START) {
			//记录开始时间
			if (millis == 0) {
				// A millis value of 0 means the current clock is used instead.
				startTimeMillis = System.currentTimeMillis();
			} else {
				startTimeMillis = millis;
			}
		}
		state = recordState;
		if (recordState == RecordState.DELETE) {
			//删除视频则删除列表中的最后一个元素
			if (partEndTimes != null && !partEndTimes.isEmpty()) {
				partEndTimes.removeLast();

				// Emptying the list resets baseTime, so the next recording counts from zero.
				if (partEndTimes.isEmpty()) {
					baseTime = 0;
				}
			}
		}
	}

	public void reset() {
		state = RecordState.PAUSE;
		baseTime = 0;
		partEndTimes.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = getMeasuredHeight();
		long now = System.currentTimeMillis();
		// currentX is rebuilt from zero each frame and ends at the last part's end, where the
		// rollback span and cursor are drawn.
		currentX = 0;
		if (!partEndTimes.isEmpty()) {

			long lastTime = 0;
			for (int time : partEndTimes) {
				// For example, [2000, 3500] at 0.144 px/ms gives boxes of 288 px and 216 px.
				float boxLen = (time - lastTime) * pixelsPerMs;
				if (state == RecordState.END) {//录制结束
					// At END the first iteration starts at zero, so the whole width is filled.
					canvas.drawRect(currentX, 0, getMeasuredWidth(), height, progressPaint);
				}


				canvas.drawRect(currentX, 0, currentX + boxLen - splitWidth, height, progressPaint);

				currentX += boxLen;

				canvas.drawRect(currentX - splitWidth, 0, currentX, height, splitPaint);
				lastTime = time;
			}
		}

		// 绘制阈值时间竖线
		boolean thresholdTimeFlag = partEndTimes.isEmpty() || (!partEndTimes.isEmpty()
				&& partEndTimes.getLast() <= thresholdTime);
		// The marker is shown only while the total is at most thresholdTime, and it disappears
		// once recording passes 3100 ms.
		if (thresholdTimeFlag) {
			canvas.drawRect(pixelsPerMs * thresholdTime, 0,
					pixelsPerMs * thresholdTime + thresholdWidth, height, thresholdPaint);
		}

		//回退效果
		if (state == RecordState.ROLLBACK) {

			int del1 = 0, del2 = 0;

			if (partEndTimes.size() > 1)
				del1 = partEndTimes.get(partEndTimes.size() - 2);

			if (partEndTimes.size() > 0)
				del2 = partEndTimes.get(partEndTimes.size() - 1);

			// The last part is highlighted over its own duration; with a single part del1 stays 0,
			// so the whole part is covered.
			canvas.drawRect(currentX - (del2 - del1) * pixelsPerMs, 0, currentX, height, rollbackPaint);
		}

		if (state == RecordState.RESETROLLBACK) {

			int del1 = 0, del2 = 0;

			if (partEndTimes.size() > 1)
				del1 = partEndTimes.get(partEndTimes.size() - 2);

			if (partEndTimes.size() > 0)
				del2 = partEndTimes.get(partEndTimes.size() - 1);

			// This repaints the same span in the progress colour, undoing the rollback highlight.
			canvas.drawRect(currentX - (del2 - del1) * pixelsPerMs, 0, currentX, height, progressPaint);
		}

		//绘制跑动的游标
		if (state == RecordState.START) {
			canvas.drawRect(currentX, 0, currentX + cursorWidth, getMeasuredHeight(), cursorPaint);
		} else {
			// Outside START the cursor toggles every 800 ms; a lastBlinkTime of 0 forces a toggle
			// on the first frame.
			if (lastBlinkTime == 0 || now - lastBlinkTime >= blinkTime) {
				blinkOn = !blinkOn;
				lastBlinkTime = System.currentTimeMillis();
			}

			if (blinkOn) {
				canvas.drawRect(currentX, 0, currentX + cursorWidth, getMeasuredHeight(), cursorPaint);
			}
		}

		/*录制结束，把游标移到最后，若需要播放而不是覆盖时就需要去掉。*/
		if (state == RecordState.END) {
			canvas.drawRect(currentX, 0, currentX + cursorWidth, getMeasuredHeight(), cursorPaint);
		}

		getHandler().postDelayed(refreshTask, 16);

	}

	public int getLastTime() {
		if (partEndTimes == null || partEndTimes.isEmpty()) {
			return 0;
		} else {
			return partEndTimes.getLast();
		}
	}

	/**
	 * 获取前一个视频片段的结束时间
	 */
	public int getLastStartTime() {
		try {
			if (partEndTimes == null || partEndTimes.isEmpty()) {
				return 0;
			} else {
				// With one part, index -1 throws, and the catch returns 0.
				return partEndTimes.get(partEndTimes.size() - 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Each state carries an int code from 1 to 6, readable through getValue.
	 */
	public enum RecordState {
		START(1),
		PAUSE(2),
		ROLLBACK(3),
		DELETE(4),
		RESETROLLBACK(5),
		END(6);

		private int value;

		RecordState(int i) {
			this.value = i;
		}

		int getValue() {
			return value;
		}
	}
}
