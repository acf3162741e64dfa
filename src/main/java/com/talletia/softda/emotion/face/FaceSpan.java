/*
 * An ImageSpan that centers its drawable on the vertical middle of the surrounding font rather
 * than on the baseline, both when reporting line metrics and when painting. It can also paint a
 * colored rectangle behind the image, which FaceParser.applyHighlight uses for emoticons inside a
 * selection. Width comes from the drawable's right bound, so bounds starting at 0 must be set
 * before the span is measured.
 */
package com.talletia.softda.emotion.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.talletia.softda.util.ScreenUtil;

public class FaceSpan extends ImageSpan
{
	// 是否需要高亮表情
	private boolean highlighted;

	// image span background color for emotion
	private int highlightColor;
	
	public FaceSpan(Drawable drawable, int verticalAlignment)
	{
		super(drawable, verticalAlignment);
	}

	public FaceSpan(Drawable d, int verticalAlignment, boolean highlighted, int highlightColor)
    {
        super(d, verticalAlignment);
        this.highlighted = highlighted;
        this.highlightColor = highlightColor;
    }
    
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        // The returned width is rect.right, which equals the image width only when left is 0, as
        // FaceParser sets it.
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null)
        {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // keep it the same as paint's vertical center
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = pfm.ascent + fontHeight / 2;
            
            // Example: ascent -20 and descent 5 give fontHeight 25 and centerY -8; a 22px image
            // then sets ascent and top to -19 and descent and bottom to 3, so the line grows to
            // fit the image.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right ;
    }
    
    
    
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint)
    {
    	Drawable d = getDrawable();
        
        // save and restore keep the translate from shifting whatever the canvas draws after this
        // span.
        canvas.save();
        
        // keep it the same as paint's vertical center
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int fontHeight = fm.descent - fm.ascent;
        // Example: baseline y 100, descent 5 and fontHeight 25 give centerY 93; a 22px image is
        // then translated to 82, so it sits centered on the text.
        int centerY = y + fm.descent -fontHeight/2;
        int drHeight = d.getBounds().bottom - d.getBounds().top;
        int translateY = centerY - drHeight/2;
        
        canvas.translate(x, translateY);
        if(highlighted){
        	Paint paint_ = new Paint();
   			paint_.setStyle(Paint.Style.FILL_AND_STROKE);
   			paint_.setColor(highlightColor);
   			paint_.setStrokeWidth(3);
   			Rect rect = new Rect();
			rect.left = d.getBounds().left;
			rect.top = d.getBounds().top;
			rect.right = d.getBounds().right;
			// extend the background slightly below the image
			rect.bottom = d.getBounds().bottom + ScreenUtil.dipToPx(2f);
			
			canvas.drawRect(rect, paint_);
        }
        
        d.draw(canvas);
        canvas.restore();
    }
}
