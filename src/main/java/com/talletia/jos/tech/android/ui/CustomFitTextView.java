/*
 * Draws text split into at most two lines of its own, optionally with a drawable icon right after
 * the end of the last line, and sizes its height to fit those lines. adjustWH loads the icon and a
 * drawing paint, then adjustWidth splits the text into the shared list of lines using measureText.
 * onMeasure and onSizeChanged redo the split for the new width. calculateHeight and onDraw both
 * read that list, and onDraw draws only after onSizeChanged has set isWHDiff. adjustWH must run
 * before drawing, since it sets the text, the paint and the icon.
 */
package com.talletia.jos.tech.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talletia.jos.tech.android.ChatApplication;

import java.util.LinkedList;

/**
 * Provide drawable view
 *
 */

public class CustomFitTextView extends TextView {
    private final static String TAG = "ConferenceChat.CustomFitTextView";
    
    /**
     * draw drawable
     */
    private Drawable drawable;
    private int drawableId;

    /**
     * paint for draw text
     */
    private Paint paint;
    
    private String textStr;
    /**
     * max line number
     */
    private int maxLines;
    
    /**
     * When true, the last line reserves the drawable's intrinsic width and the drawable is drawn
     * after it, so drawable must already be loaded.
     */
    private boolean useDrawable;
    /**
     * Set by onSizeChanged when width or height differs from the old size; while false,
     * adjustWidth keeps the old lines and onDraw draws nothing.
     */
    private boolean isWHDiff;
    
    private Rect rect = new Rect();
    /**
     * Lines produced by adjustWidth; its size drives calculateHeight and its entries are what
     * onDraw draws.
     */
    private LinkedList<String> list = new LinkedList<String>();
    
    /**
     * Returns the end index for a line beginning at start. It first halves key toward start until
     * the width plus offset fits maxW, then steps forward while the width stays below maxW, and
     * backs off one. With start 0, max 40 and maxW 100, if 40 chars measure 200 then key drops to
     * 20; if those measure exactly 100, the forward loop stops at once and 19 is returned. The
     * result is never below start, so a line can be empty.
     */
    private int measureText(String textStr, int start, int max, int offset, int maxW) {

        int key = max;
        float width;
        while (key > start && (width = getPaint().measureText(textStr, start, key) + offset) > (float)maxW) {
            key = (start + key) >> 1;
        }
        
        // key <= max is tested first, so measuring never passes max; when the whole rest fits, key
        // reaches max + 1 and the decrement gives max.
        while (key <= max && getPaint().measureText(textStr, start, key) + offset < (float)maxW) {
            key++;
        }
        
        key--;
        
        return Math.max(key, start);
        
    }
    
    private boolean adjustWidth(String textStr, int offset) {
        
        if (! isWHDiff) {
            return false;
        }
        
        if (offset <= 0 
                || textStr == null || "".equals(textStr)) {
            return false;
        }
        
        // Cleared only after the guards, so a rejected call leaves the previous lines in place.
        list.clear();
        
        int maxLen = textStr.length();
        int maxW = offset - this.getPaddingLeft() - this.getPaddingRight();
        int drawableWidth = 0;
        if (useDrawable) {
            drawableWidth = drawable.getIntrinsicWidth();
        }
        
        float mesureW = getPaint().measureText(textStr, 0, maxLen) + drawableWidth;
        int lineNum = maxLines;
        // Uses fewer lines than maxLines when the text fits: a width of 250 with maxW 200 and
        // maxLines 2 gives ceil(1.25) = 2, and a width of 150 gives 1. Text beyond maxLines lines
        // is dropped.
        if (Float.compare(mesureW, (float)(maxLines * maxW)) < 0) {
            lineNum = (int)Math.ceil(mesureW / maxW);
        }
        
        int nextOffset = 0;
        for (int i = 0, nextStart = 0; i < lineNum; i++, nextStart = nextOffset) {
            // Only the last line reserves the drawable's width as offset, so the icon drawn after
            // it stays within maxW.
            if (i == lineNum - 1) {
                nextOffset = measureText(textStr, nextStart, maxLen, drawableWidth, maxW);
                addToList(textStr.substring(nextStart, nextOffset));
            } else {
                nextOffset = measureText(textStr, nextStart, maxLen, 0, maxW);
                addToList(textStr.substring(nextStart, nextOffset));
            }
        }
        
        return true;
        
    }
    
    private int calculateHeight() {
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float topLineHeight = fontMetrics.bottom - fontMetrics.top + fontMetrics.leading;
        // Multiplies the line count by the full font-metric line height and adds vertical padding;
        // with zero lines only the padding remains.
        return (int)(list.size() * topLineHeight + getPaddingTop() + getPaddingBottom());
    }

    private void addToList(String subStr) {
        if (list != null) {
            if (subStr == null || "".equals(subStr)) {
                // An empty piece becomes a single space so each line still counts toward the
                // height and list.getLast() in onDraw has text to measure.
                subStr = " ";
            }
            list.add(subStr);
        }
    }

    /**
     * adjust height and width
     */
    @Deprecated
    public final void adjustWHWithDrawable(String text, boolean d, int drawableId) {
        adjustWH(text, d, drawableId);
    }
    
    public final void adjustWH(String text, boolean d, int drawableId) {
        // The line limit is set to 2 on every call.
        this.maxLines = 2;
        
        this.textStr = text;
        if (this.textStr == null) {
            Log.w(TAG, "ori text is null");
            this.textStr = "";
        }
        
        if (this.maxLines <= 0) {
            Log.w(TAG, "maxLines is invalid");
            this.maxLines = 2;
        }

        this.useDrawable = d;
        this.drawableId = drawableId;
        if (useDrawable) {
            // Loaded before adjustWidth below, which reads its intrinsic width.
            drawable = this.getResources().getDrawable(this.drawableId);
        }
        // onDraw draws with this copy, so a later text color change shows only after adjustWH runs
        // again.
        this.paint = new Paint();
        this.paint.set(getPaint());
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.getCurrentTextColor());
        
        // getWidth() is 0 before layout; adjustWidth then returns without splitting, and onMeasure
        // or onSizeChanged split later.
        adjustWidth(this.textStr, this.getWidth());
        // Height is at least 32 scaled by density, for example 48 px at density 1.5.
        setHeight(Math.max(calculateHeight(), getMeasuredHeight(getContext(), 32)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so these lines replace the TextView's own text drawing.
        if (!isWHDiff || this.textStr == null || "".equals(this.textStr) || list.size() == 0) {
            return;
        }
        Paint.FontMetrics fontMetrics = this.getPaint().getFontMetrics();
        float lineHeight = fontMetrics.descent - fontMetrics.ascent;// lineHeight
        float leading = fontMetrics.leading;// line spacing
        float startX = this.getPaddingLeft();
        // Starting leading above the padding makes the loop's first step put the first baseline at
        // paddingTop + lineHeight.
        float startY = this.getPaddingTop() - leading;// start y coordinate for draw

        //draw text
        for (String linetext : list) {
            startY += (lineHeight + leading);
            canvas.drawText(linetext, startX, startY, paint);
        }

        if (useDrawable) {
            getPaint().getTextBounds(list.getLast(), 0, list.getLast().length(), rect);
            
            //draw drawable
            int m = getPaddingLeft() + rect.right;//add the left padding
            int n = m + drawable.getIntrinsicWidth();

            // Undoing the last step gives the top of the last line's slot, so the icon's top
            // aligns with it.
            int p = (int)(startY - lineHeight - leading);
            int q = p + drawable.getIntrinsicHeight();
            drawable.setBounds(m, p, n, q);
            drawable.draw(canvas);
        }

    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        
        int lastLineHeight = 32;
        lastLineHeight = getMeasuredHeight(getContext(), lastLineHeight);
        
        // Without a split (empty text, zero width or no size change yet), the height is just the
        // scaled minimum of 32.
        setMeasuredDimension(width,
                adjustWidth(textStr, width) ? Math.max(calculateHeight(), lastLineHeight) :
                    lastLineHeight);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        isWHDiff = (w != oldw || h != oldh);
        if (isWHDiff) {
            adjustWidth(textStr, w);
        }
    }

    /**
     * Cached screen density, -1 until the first getDensity call.
     */
    private static float density = -1;

    /**
     * get density
     */
    public static float getDensity(Context context) {
        float d;

        // A null context falls back to the application's chat core context.
        if (context == null) {
            context = ChatApplication.getChatCore().getContext();
        }

        // Read once and cached for all later calls, whatever context they pass.
        if (density < 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            d = displayMetrics.density;

            density = d;
        }

        return density;
    }
    
    /**
     * getMeasuredHeight
     */
    public static int getMeasuredHeight(Context context, int sourceH) {
        // Converts density-independent units to pixels, rounded: 32 at density 2.0 gives 64.
        return Math.round(getDensity(context) * sourceH);
    }

    public CustomFitTextView(Context context) {
        super(context);
    }

    public CustomFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
