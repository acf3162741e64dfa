/*
 * Clips all child drawing to a rounded rectangle that is rebuilt on every size change. The clip
 * applies only in dispatchDraw, which the view system calls after drawing the background, so the
 * list's own background is not rounded by it.
 */
package com.talletia.softda.moa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose content is clipped to rounded corners (the image folder popup's list).
 */
public class RoundCornerListView extends ListView
{
    private static final float RADIUS_DP = 8f;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundCornerListView(Context context)
    {
        this(context, null);
    }

    public RoundCornerListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RoundCornerListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // 8 dp in pixels; at density 3 this gives 24 px.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset is needed, or each resize would add another rectangle to the path.
        clipPath.reset();
        bounds.set(0, 0, w, h);
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Saving and restoring keeps the clip from affecting drawing done after the children.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
