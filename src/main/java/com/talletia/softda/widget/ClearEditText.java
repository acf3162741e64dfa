/*
 * An edit text that shows a clear mark at its end only while it holds text, and empties itself
 * when a touch is released on that mark. The constructor picks the mark: the end compound drawable
 * from the attributes, or else a platform close icon. It sizes the mark, hides it, and adds a text
 * watcher that shows it whenever the text is non-empty. showClear changes only the end slot.
 * onTouchEvent treats a non-null end slot as "mark visible".
 */
package com.talletia.softda.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * A search field with a clear mark at its end while it holds text; a tap on the mark empties it.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of getCompoundDrawablesRelative is the end slot; the order is start, top, end,
        // bottom.
        clearDrawable = getCompoundDrawablesRelative()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearDrawable != null) {
            // For example, a 40px text size gives 48x48 bounds. setCompoundDrawablesRelative draws
            // with bounds already set, so without this the mark would have no size.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires for setText(""), so clearing hides the mark again.
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showClear(boolean visible) {
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In RTL the end is the left edge, so the tap must fall within paddingEnd plus the mark's
        // width of it. In LTR the same distance counts from the right edge: with width 500,
        // paddingEnd 10 and a 48px mark, x > 442 clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && (getLayoutDirection() == LAYOUT_DIRECTION_RTL
                        ? event.getX() < getPaddingEnd() + clearDrawable.getBounds().width()
                        : event.getX() > getWidth() - getPaddingEnd() - clearDrawable.getBounds().width())) {
            setText("");
            // The release is consumed here and never reaches super.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
