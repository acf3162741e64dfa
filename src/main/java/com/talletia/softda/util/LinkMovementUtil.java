/*
 * Movement method for TextViews that turns a tap on a ClickableSpan into a click only when the
 * finger lifts within 500 ms of touching down, and highlights the span meanwhile. getInstance
 * returns one shared instance, so the last touch-down time is shared by every view using it.
 */
package com.talletia.softda.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementUtil extends LinkMovementMethod
{
    private static LinkMovementUtil instance;

    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
    {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
        {
            // Turns the touch point into layout coordinates by removing padding and adding scroll,
            // then maps it to a line and a character offset.
            int x = (int)event.getX();
            int y = (int)event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0)
            {
                if (action == MotionEvent.ACTION_UP)
                {
                    // Example: down at t and up at t+300 ms clicks the first span. Up at t+800 ms
                    // does nothing, though the event is still consumed.
                    if (System.currentTimeMillis() - lastClickTime < 500)
                    {
                        link[0].onClick(widget);
                    }
                }
                else if (action == MotionEvent.ACTION_DOWN)
                {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            }
            else
            {
                // A touch outside any span clears the highlight and falls back to the default
                // handling.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Created on the first call, without locking.
     */
    public static LinkMovementUtil getInstance()
    {
        if (instance == null)
        {
            instance = new LinkMovementUtil();
        }
        return instance;
    }
}
