/*
 * Holds the circle view's border width, border colour and source resource id, read from the view's
 * XML attributes. Subclasses can also keep a label object handed in by the view.
 */
package cn.com.talletia.app.base.widget.roundrect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.com.talletia.app.base.widget.Resettable;
import cn.com.talletia.lib.R;

public class RoundRectStyle {
    public float borderWidth;
    public int srcResId;
    public int borderColor;

    /**
     * Defaults: no border width (drawRoundImage skips the border when it is 0), -1 for the
     * resource id, and gray for the colour.
     */
    public void readAttributes(Context context, AttributeSet attrs, TypedArray typedArray) {
        this.borderWidth = typedArray.getDimension(R.styleable.RoundRectView_rrt_border_width, 0);
        this.srcResId = typedArray.getResourceId(R.styleable.RoundRectView_rrt_src, -1);
        this.borderColor = typedArray.getColor(R.styleable.RoundRectView_rrt_border_color, Color.GRAY);
    }

    // DO nothing
    public void setLabel(Resettable label) {}
}
