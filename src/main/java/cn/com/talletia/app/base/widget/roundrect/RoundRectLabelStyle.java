/*
 * Extends the basic style with label settings: a background colour, a text colour, a text size, a
 * width ratio and the text. It keeps a reference to a Resettable, which the view sets to its
 * renderer. After the setters change values, refresh calls that object's reset.
 */
package cn.com.talletia.app.base.widget.roundrect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.com.talletia.app.base.widget.Resettable;
import cn.com.talletia.lib.R;

public class RoundRectLabelStyle extends RoundRectStyle {
    // label 背景色
    public int labelBgColor;
    // label 文本字体色
    public int labelTextColor;
    // label文本字体大小
    public float labelTextSize;
    // label宽度占比，格式：30代表30%
    public int labelRatio;
    // 背景文本属性
    public String labelText;
    // 背景Label管理
    Resettable label;

    @Override
    public void readAttributes(Context context, AttributeSet attrs, TypedArray typedArray) {
        super.readAttributes(context, attrs, typedArray);

        // This opens a second attribute array for the label attributes and recycles only that one;
        // the caller still owns and recycles the array it passed in.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectViewWithLabel);
        // The default of 30 means the label takes 30% of the width.
        this.labelRatio = typedArray.getInt(R.styleable.RoundRectViewWithLabel_rrt_label_ratio, 30);
        this.labelText = typedArray.getString(R.styleable.RoundRectViewWithLabel_rrt_label_text);
        this.labelBgColor = typedArray.getColor(R.styleable.RoundRectViewWithLabel_rrt_label_bg_color, Color.BLUE);
        this.labelTextColor = typedArray.getColor(R.styleable.RoundRectViewWithLabel_rrt_label_text_color, Color.BLACK);
        // getDimension returns pixels, and the default of 24 is used as a raw pixel value, not
        // scaled for density.
        this.labelTextSize = typedArray.getDimension(R.styleable.RoundRectViewWithLabel_rrt_label_text_size, 24);
        typedArray.recycle();
    }

    /**
     * Setters return this so calls can be chained before refresh.
     */
    public RoundRectLabelStyle setLabelBgColor(int color) {
        this.labelBgColor = color;
        return this;
    }

    public RoundRectLabelStyle setLabelText(String text) {
        this.labelText = text;
        return this;
    }

    /**
     * This does nothing until setLabel has stored an object; otherwise it resets that object so it
     * rebuilds from the current fields.
     */
    public void refresh() {
        if(this.label == null) {
            return;
        }

        this.label.reset();
    }

    @Override
    public void setLabel(Resettable label) {
        this.label = label;
    }
}
