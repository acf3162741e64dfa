/*
 * A TextureView that reshapes its measured size to a target width-to-height ratio and then centres
 * itself inside its parent. setAspectRatio stores the mode and ratio, and requests a new layout
 * only when either value changes. onMeasure turns the parent's sizes into EXACTLY specs that fit
 * or fill the ratio. layout then shifts the resulting box so the leftover parent space is split
 * evenly on both sides.
 */
package com.talletia.softda.moa.smallvideo.videorecorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * @FileNamer:AspectTextureView
 * @Description:提供播放视频时使用
 */
public class AspectTextureView extends TextureView {

	/**
	 * A value of -1 means no ratio has been set; onMeasure adjusts only when the ratio is above
	 * zero, so zero also leaves measuring unchanged.
	 */
	private double aspectRatio = -1.0D;
	// 0：不调整，1：按比例完整显示，2：按比例铺满裁剪
	private int mode = 2;

	public AspectTextureView(Context context) {
		super(context);
	}

	public AspectTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setAspectRatio(int mode, double aspectRatio) {

		if (!(mode == 0 || mode == 1 || mode == 2)) {
			throw new IllegalArgumentException("illegal mode");
		}

		if (aspectRatio < 0.0D) {
			throw new IllegalArgumentException("illegal aspect ratio");
		}
		// Skipping equal values avoids a needless relayout when the same mode and ratio are set
		// again.
		if ((this.aspectRatio != aspectRatio) || (mode != this.mode)) {
			this.aspectRatio = aspectRatio;
			this.mode = mode;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.aspectRatio > 0.0D) {
			int originWidth = MeasureSpec.getSize(widthMeasureSpec);
			int originHeight = MeasureSpec.getSize(heightMeasureSpec);

			double viewAspectRatio = (double) originWidth / originHeight;
			// This is positive when the target is wider than the view; e.g. a 1080x1920 view
			// (0.5625) with target 1.778 gives about 2.16, so mode 1 shrinks height to 1080/1.778
			// = 607 and mode 2 widens to 1920*1.778 = 3413.
			double aspectDeformation = this.aspectRatio / viewAspectRatio - 1.0D;

			// Differences within 1%, and mode 0, keep the parent's specs unchanged.
			if (Math.abs(aspectDeformation) > 0.01D && this.mode != 0) {
				int width = originWidth;
				int height = originHeight;

				if (this.mode == 1) {
					if (aspectDeformation > 0.0D)
						height = (int) (originWidth / this.aspectRatio);
					else {
						width = (int) (originHeight * this.aspectRatio);
					}
				} else if (this.mode == 2) {
					if (aspectDeformation > 0.0D)
						width = (int) (originHeight * this.aspectRatio);
					else {
						height = (int) (originWidth / this.aspectRatio);
					}
				}

				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}

		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		int parentWidth;
		int parentHeight;
		View parent = (View) getParent();
		if (parent != null) {
			parentWidth = parent.getMeasuredWidth();
			parentHeight = parent.getMeasuredHeight();
			// Half the leftover space becomes the offset; it goes negative when this view is
			// larger than the parent, as in mode 2, so it overhangs both sides equally.
			parentWidth = parentWidth - getMeasuredWidth();
			parentWidth = parentWidth / 2;
			parentHeight = parentHeight - getMeasuredHeight();
			parentHeight = parentHeight / 2;

			// The incoming l and t are discarded rather than subtracted, so the measured size is
			// kept only when they arrive as zero.
			r += parentWidth;
			t = parentHeight;
			b = parentHeight + b;
			super.layout(parentWidth, t, r, b);
		} else {
			super.layout(l, t, r, b);
		}
	}
}
