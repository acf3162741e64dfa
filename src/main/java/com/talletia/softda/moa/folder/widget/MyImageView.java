/*
 * An ImageView that stores its measured width and height in one reused Point after each measure
 * pass; getPoint returns that same object, so a caller holding it sees later updates.
 */
package com.talletia.softda.moa.folder.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView
{
    private Point point = new Point();

    public MyImageView(Context context)
    {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        point.x = getMeasuredWidth();
        point.y = getMeasuredHeight();
    }

    public Point getPoint()
    {
        return point;
    }
}
