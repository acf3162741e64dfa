/*
 * Draws a switch in its checked or unchecked state, which is kept in one field. A click goes
 * through toggle to setChecked, which ignores a repeated state, lets the listener veto the change,
 * then stores it, redraws and tells the listener. setCheckedWithOutAnimate stores and redraws
 * without asking or telling the listener. The default size is 48 by 28 dp, and drawing scales with
 * the measured size.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch drawn as a track with a round thumb. A tap toggles it; the listener may
 * intercept a change before it happens.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        /** True stops the change. */
        default boolean interceptCheckedChange(SwitchButton button, boolean isChecked) {
            return false;
        }

        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Toggling rides on the ordinary click listener, so a caller who replaces it with
        // setOnClickListener removes the toggle.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        // The listener sees the new value before it is stored. Returning true leaves checked
        // unchanged and skips onCheckedChanged.
        if (listener != null && listener.interceptCheckedChange(this, checked)) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    /** Sets the state without telling the listener. */
    public void setCheckedWithOutAnimate(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Goes through setChecked, so the listener can veto this like any other change.
     */
    public void toggle(boolean animate) {
        toggle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 48 by 28 dp is the wanted size, and resolveSize keeps it unless the parent's spec forces
        // or caps another size. At a density of 2.0 that is 96 by 56 pixels.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(checked ? Color.rgb(0, 163, 255) : Color.rgb(204, 204, 204));
        // A corner radius of half the height makes both ends of the track full semicircles.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(isEnabled() ? Color.WHITE : Color.rgb(238, 238, 238));
        float r = h / 2 - 2;
        // The thumb's centre sits half a height in from the right end when checked and from the
        // left end when not, 2 pixels inside the track edge. At 96 by 56 pixels the checked centre
        // is at x=68 with radius 26.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
