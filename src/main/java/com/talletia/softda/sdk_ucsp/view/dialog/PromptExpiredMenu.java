/*
 * Shows an inflated notice panel with a tip text, an optional delay-time button with its sign, and
 * a close icon. The panel hides itself when the icon is clicked or when it is swiped up. The
 * constructor inflates the content, attaches it, and only then wires the close icon, so
 * inflateContent must assign closeView before bindCloseListener runs. Swiping takes two steps:
 * onInterceptTouchEvent records the start point on ACTION_DOWN and claims the gesture once it has
 * moved up more than 20 dp; after that, onTouch receives the moves and hides the view.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ScreenUtil;

public class PromptExpiredMenu extends FrameLayout implements View.OnTouchListener
{
    private Context context;
    private View contentView;

    private TextView delayTimeView;
    private TextView tipView;
    private ImageView closeView;
    private TextView signView;

    /**
     * Y position of the last ACTION_DOWN in this view's pixels, written by onInterceptTouchEvent
     * and read by both touch methods.
     */
    private float touchStartY = 0;

    public PromptExpiredMenu(Context context)
    {
        this(context, null);
    }

    public PromptExpiredMenu(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PromptExpiredMenu(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;

        contentView = inflateContent();

        addView(contentView);

        bindCloseListener();

        setOnTouchListener(this);

        // Because the view is long-clickable, its default onTouchEvent consumes ACTION_DOWN after
        // onTouch returns false, so later moves keep reaching this view.
        setLongClickable(true);
    }

    private void bindCloseListener()
    {
        closeView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * The layout is inflated against this view without being attached, so its root gets
     * FrameLayout params. The cast of notify_window's params below holds when that view is the
     * root. An override must still assign the four view fields.
     */
    protected View inflateContent()
    {
        View menuView = LayoutInflater.from(context).inflate(R.layout.video_meeting_expire_dialog, this, false);
        menuView.setVisibility(View.VISIBLE);
        delayTimeView = (TextView)menuView.findViewById(R.id.dialog_delay_time);
        closeView = (ImageView)menuView.findViewById(R.id.dialog_delay_closed);
        tipView = (TextView)menuView.findViewById(R.id.text_tip);
        signView = (TextView)menuView.findViewById(R.id.sign);

        RelativeLayout menuWindow = (RelativeLayout)menuView.findViewById(R.id.notify_window);

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        LayoutParams windowParams = (LayoutParams) menuWindow.getLayoutParams();

        // Chinese text gets a 12 dp top margin in a 55 dp window; every other language gets 8 dp
        // in a 62 dp window.
        if (PreferenceUtil.isChinese())
        {
            linearParams.topMargin = ScreenUtil.dipToPx(12.0F);
            tipView.setLayoutParams(linearParams);

            windowParams.height = ScreenUtil.dipToPx(55.0F);
            menuWindow.setLayoutParams(windowParams);
        }
        else
        {
            linearParams.topMargin = ScreenUtil.dipToPx(8.0F);
            tipView.setLayoutParams(linearParams);

            windowParams.height = ScreenUtil.dipToPx(62.0F);
            menuWindow.setLayoutParams(windowParams);
        }

        return menuView;
    }

    /**
     * Hiding the button also cuts the tip's end margin to 0 so the text can use the freed width;
     * showDelayTime restores the 78 dp margin.
     */
    public void hideDelayTime()
    {
        delayTimeView.setVisibility(View.GONE);
        signView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        linearParams.setMarginEnd(ScreenUtil.dipToPx(0.0F));
        tipView.setLayoutParams(linearParams);
    }

    public void showDelayTime()
    {
        delayTimeView.setVisibility(View.VISIBLE);
        signView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        linearParams.setMarginEnd(ScreenUtil.dipToPx(78.0F));
        tipView.setLayoutParams(linearParams);
    }

    public void setDelayTimeButtonClickListener(OnClickListener listener)
    {
        delayTimeView.setOnClickListener(listener);
    }

    public void setTextTip(String message)
    {
        tipView.setText(message);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive only when the finger has moved up. Example: down at 100 px and now at
                // 50 px gives 50, which hides the view if 20 dp is less than 50 px.
                if (touchStartY-event.getY() > ScreenUtil.dipToPx(20.0F))
                {
                    setVisibility(View.GONE);
                }
                break;

            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        // Returning false lets the default onTouchEvent run as well.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture away from child views such as the
                // close icon, so later events go to onTouch.
                if (touchStartY-event.getY() > ScreenUtil.dipToPx(20.0F))
                {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        return false;
    }

}
