/*
 * Draws one day cell of the calendar grid: a filled dot for the selected day, a ring for today,
 * the day number, then either a small marker dot or a list of coloured event lines, chosen by the
 * CalendarAttr item type. Cell geometry is computed once in the constructor from the screen width
 * split into seven columns and fixed dp sizes. drawDay translates the canvas to each cell, so the
 * same rectangles serve every day. Text layouts are cached in a static map keyed by rectangle top
 * and text, shared by every instance.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.core.CalendarAttr;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw.DayDrawer;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDate;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarDayEvents;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.CalendarEventVoFactory;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.vo.Day;

import java.util.List;

/**
 * 自定义的事件章节视图区
 */
public class CustomDetailDayView extends RelativeLayout implements DayDrawer {
	Paint rectPaint = new Paint();
	Paint ringPaint, dotPaint;
	TextPaint dayTextPaint, eventTextPaint, moreTextPaint;
	protected Day day;
	Rect cellRect;
	int textBaseline;
	/**
	 * Static, so every instance shares it; keys are hashes of rect.top joined to the text, so
	 * equal text at the same height reuses one layout.
	 */
	static final SparseArray<CalendarTextLayout> viewCache = new SparseArray<>();
	/**
	 * Scratch date reused on each drawDay call as the target of copyTo.
	 */
	private final CalendarDate tempDate = new CalendarDate();
	int tinyGap = ViewUtils.dpToPx(getContext(), 3);
	int cellSize = ViewUtils.dpToPx(getContext(), 33);
	private int lineHeight = ViewUtils.dpToPx(getContext(), 12);
	/**
	 * One of seven columns across the screen width; 1080 pixels gives 154.
	 */
	int cellWidth = ViewUtils.getScreenWidth(getContext()) / 7;
	ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
	int ovalPadding = ViewUtils.dpToPx(getContext(), 2);
	int strokeWidth = ViewUtils.dpToPx(getContext(), 1);

	public CustomDetailDayView(Context context) {
		super(context);

		ringPaint = new Paint();
		ringPaint.setColor(CalendarUtils.colorAccent);
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);

		dotPaint = new Paint();
		dotPaint.setColor(CalendarUtils.colorAccent);
		dotPaint.setColor(ContextCompat.getColor(getContext(), R.color.calendar_bg_view));
		dotPaint.setAntiAlias(true);

		dayTextPaint = new TextPaint();
		dayTextPaint.setAntiAlias(true);
		dayTextPaint.setTextSize(ViewUtils.spToPx(getContext(), 15));

		eventTextPaint = new TextPaint();
		eventTextPaint.setAntiAlias(true);
		eventTextPaint.setTextSize(ViewUtils.spToPx(getContext(), 8));

		moreTextPaint = new TextPaint();
		moreTextPaint.setAntiAlias(true);
		moreTextPaint.setTextSize(ViewUtils.spToPx(getContext(), 8));
		moreTextPaint.setColor(CalendarUtils.colorAccent);

		//准备小圆点的绘制参数
		int center = (cellWidth - cellSize) / 2;
		// Centers a cellSize square horizontally in the column, ovalPadding below the top; with
		// cellWidth 154, cellSize 99 and ovalPadding 6, center is 27 and the rect spans 27..126 by
		// 6..105.
		cellRect = new Rect(center, ovalPadding, center + cellSize, ovalPadding + cellSize);
		dotDrawable.setBounds(cellRect);

		Paint.FontMetricsInt fm = dayTextPaint.getFontMetricsInt();
		// Baseline that vertically centers text in cellRect; with top 6, bottom 105, fm.top -20
		// and fm.bottom 5 it is (111 - 5 + 20) / 2 = 63.
		textBaseline = (cellRect.top + cellRect.bottom - fm.bottom - fm.top) >> 1;
	}

	@Override
	public void drawDay(CalendarAttr calendarAttr, Canvas canvas, Day day, Rect today, float xOffset, float yOffset) {
		CalendarDate date = day.getDate();
		// Cells without a date draw nothing and leave the canvas and the stored day untouched.
		if (date == null) {
			return;
		}
		this.day = day;

		// The translation applies only to this cell; restoreToCount at the end undoes it, so the
		// next cell's offsets start from the same origin.
		final int saveCount = canvas.save();
		canvas.translate(xOffset, yOffset);

		// copyTo's boolean result is taken as whether this date is today.
		boolean isToday = date.copyTo(tempDate);
		int textColor = CalendarUtils.colorText;
		int pointColor = CalendarUtils.colorAccent;

		//首先根据当前的日期类型来判断文字颜色
		switch (day.type) {
			// The filled accent dot goes under the number, and text and marker turn white so they
			// show on it.
			case SELECT:
				drawDot(canvas, CalendarUtils.colorAccent);
				textColor = pointColor = CalendarUtils.colorWhite;
				break;
			case PAST_MONTH:
			case NEXT_MONTH:
				if (!isToday) {
					textColor = CalendarUtils.colorDisabled;
					break;
				}
				//相邻月份中的今天按普通日期绘制
			default:
				if (isToday) {
					drawSelectionRing(canvas, cellRect);
					textColor = CalendarUtils.colorAccent;
				} else {
					//不设置颜色
				}
				break;
		}
		//绘制文字
		drawText(canvas, textColor, String.valueOf(date.day));

		// Marker color is set before drawDetail, so the marker dot is white on the selected day
		// and accent elsewhere.
		setPaintColor(dotPaint, pointColor);

		drawDetail(calendarAttr, canvas, date, today, cellRect);

		canvas.restoreToCount(saveCount);
	}

	/**
	 * 绘制日期文字
	 * @param textColor 颜色
	 * @param text 文字
	 */
	private void drawText(Canvas canvas, int textColor, String text) {
		setPaintColor(dayTextPaint, textColor);
		drawTextInRect(canvas, text, cellRect, Gravity.CENTER, dayTextPaint);
	}

	/**
	 * 在矩形内绘制文字
	 * @param text 文字
	 * @param rect 矩形
	 * @param alignment 对齐方式
	 * @param paint 画笔
	 */
	private void drawTextInRect(Canvas canvas, String text, Rect rect, int alignment, TextPaint paint) {
		CalendarTextLayout textLayout = getCachedTextView(text, rect, paint);
		textLayout.drawAligned(canvas, alignment);
	}

	private void setPaintColor(Paint paint, int textColor) {
		paint.setColor(textColor);
	}

	private void drawDot(Canvas canvas, int color) {
		Paint paint = dotDrawable.getPaint();
		setPaintColor(paint, color);
		dotDrawable.draw(canvas);
	}

	/**
	 * 在底层绘制事件数据
	 * @param date 当前天
	 * @param today 当前绘制块
	 * @param cellRect 绘制标题框
	 */
	private void drawDetail(CalendarAttr calAttr, Canvas canvas, CalendarDate date, Rect today, Rect cellRect) {
		String currentDate = date.toString();
		// Event data is looked up by date.toString(); cells without mark data or with an empty
		// event list draw neither marker nor events.
		if (TextUtils.isEmpty(currentDate) || !CalendarUtils.hasMarkData(currentDate)) {
			return;
		}
		CalendarDayEvents event = CalendarUtils.getMarkData(currentDate);
		if (event == null || (event.events.isEmpty())) {
			return;
		}

		// DATE_DETAIL lists events starting at the bottom of cellRect; DATE and any other type
		// draw only the marker dot.
		switch (calAttr.itemType) {
			case DATE_DETAIL:
				drawEvents(canvas, today, cellRect.bottom, event);
				break;
			case DATE:
			default:
				drawMarker(canvas, cellRect);
		}
	}

	/**
	 * 画小圆点
	 */
	private void drawMarker(Canvas canvas, Rect rect) {
		// An oval 2 * ovalPadding wide just above the cell bottom; with centerX 76, bottom 105 and
		// ovalPadding 6 it spans 70..82 by 87..99.
		canvas.drawOval(new RectF(rect.centerX() - ovalPadding, rect.bottom - ovalPadding * 3, rect.centerX() + ovalPadding, rect.bottom - ovalPadding), dotPaint);
	}

	/**
	 * 绘制圆边框
	 * @param today 绘制块
	 */
	private void drawSelectionRing(Canvas canvas, Rect today) {
		canvas.drawOval(new RectF(today.left, today.top, today.right, today.bottom), ringPaint);
	}

	private CalendarTextLayout getCachedTextView(String text, Rect rect, TextPaint textPaint) {
		// Different strings can share a hash, so a hit is only used when its source text matches;
		// on a hit the cached paint is overwritten with the caller's, because colors change
		// between calls.
		int hash = (rect.top + text).hashCode();
		CalendarTextLayout textView = viewCache.get(hash);

		// cache miss or text changed, set text, measure and layout the view
		if (textView == null || !textView.source.equals(text)) {
			textView = CalendarTextLayout.createCentered(text, rect, cellWidth, textPaint);
			viewCache.put(hash, textView);
		} else {
			// 参数可能改变,设置新画笔
			textView.getPaint().set(textPaint);
		}

		return textView;
	}

	void drawEvents(Canvas canvas, Rect today, int top, CalendarDayEvents eventVo) {
		final int xPadding = strokeWidth;
		// Lines that fit between the cell bottom and CalendarUtils.markerIndex; with markerIndex
		// 300, top 105 and lineHeight 36 that is 5, so 7 events overflow, 4 are drawn and the last
		// line reads "+3".
		int linesAvailableSpaceForEvents = (CalendarUtils.markerIndex - top) / lineHeight;
		List<CalendarEventVoFactory> events = eventVo.events;
		int eventCount = events.size();
		boolean overflow = eventCount > linesAvailableSpaceForEvents;
		// On overflow one line is kept for the summary; max(0, ...) keeps the count non-negative
		// when no line fits.
		int usedLineCount = Math.max(0, Math.min(eventCount, overflow ? linesAvailableSpaceForEvents - 1 : linesAvailableSpaceForEvents));
		// Each line is inset by strokeWidth on every side and moved down one lineHeight per event,
		// so after the loop it sits on the summary line.
		Rect eventRect = new Rect(
				today.left + xPadding,
				top + xPadding,
				today.right - xPadding,
				top + lineHeight - xPadding);

		for (int i = 0; i < usedLineCount; ++i) {
			CalendarEventVoFactory event = events.get(i);
			drawColoredRect(canvas, eventRect, event.color);
			drawTextInRect(canvas, event.text, eventRect, Gravity.LEFT, eventTextPaint);
			eventRect.offset(0, lineHeight);
		}

		if (overflow) {
			int extraEventCount = eventCount - usedLineCount;
			// Counts above 99 show as "+99"; the "more" label is drawn right-aligned on the same
			// line.
			drawTextInRect(canvas, "+" + (extraEventCount > 99 ? 99 : extraEventCount), eventRect, Gravity.LEFT, eventTextPaint);
			drawTextInRect(canvas, getContext().getResources().getString(R.string.event_summary_more), eventRect, Gravity.RIGHT, moreTextPaint);
		}
	}

	private void drawColoredRect(Canvas canvas, Rect lineRect, int color) {
		// The shared rectPaint takes each event's color just before its rectangle is drawn.
		rectPaint.setColor(color);
		canvas.drawRect(lineRect, rectPaint);
	}
}
