/*
 * Lets the user drag a view inside its FrameLayout parent, and posts a ConfLockEvent on the
 * default EventBus when the touch counts as a tap. A down sets touchState to 1 and schedules a
 * runnable that sets it to 2 after 250 ms. A move of more than 10 px between two events also sets
 * 2, and an up posts only while the state is still 1. downTime and eventPosted limit posting: once
 * an event is posted, further taps do not post until a down comes more than 1000 ms after the down
 * that opened the window.
 */
package com.talletia.softda.sdk_ucsp.localvideo;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talletia.softda.sdk_ucsp.event.ConfLockEvent;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class LocalVideoOnTouchListener implements View.OnTouchListener
{
    private final String TAG = "LocalVideoOnTouchListener";

    int lastRawX;
    int lastRawY;

    private FrameLayout.LayoutParams layoutParams;

    private int maxWidth;  //有效的宽高
    private int maxHeight;

    private int downRawX;
    private int downRawY;

    long downTime;
    boolean eventPosted;

    /**
     * width and height bound the right and bottom edges that view.layout may reach while dragging.
     */
    public LocalVideoOnTouchListener(int width, int height)
    {
        maxWidth = width;
        maxHeight = height;
    }

    /**
     * 为0时表示手指抬起，等待按下
     * 为1时表示手指按下，仍可能是点击
     * 为2时表示不再视为点击
     */
    int touchState;

    Runnable longPressRunnable =  this::markOtherResult;

    private void markOtherResult()
    {
        UcsLogger.logDebug(TAG,"LocalVideoOnTouchListener TOUCH_RESULT_OTHER");
        touchState = 2;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                //记录按下的坐标
                downRawX = (int)motionEvent.getRawX();
                downRawY = (int)motionEvent.getRawY();

                //连续双击操作
                long now = System.currentTimeMillis();
                // For example, a tap at 0 ms posts. A tap whose down comes at 600 ms is blocked,
                // because eventPosted is set and only 600 ms have passed. A down at 1500 ms resets
                // the window and can post again.
                if (downTime==0||(eventPosted&&(now - downTime)>1000))
                {
                    downTime = now;
                    eventPosted = false;
                }

                touchState = 1;
                //250毫秒内未抬起则不再视为点击
                view.postDelayed(longPressRunnable,250);
                break;
            case MotionEvent.ACTION_MOVE:
                //计算出x、y坐标变化
                int diffX = (int)motionEvent.getRawX() - downRawX;
                // Differences are measured from the previous move event, since downRawX and
                // downRawY are overwritten at the end of each move.
                int diffY = (int)motionEvent.getRawY() - downRawY;

                FrameLayout.LayoutParams layoutParams =  (FrameLayout.LayoutParams)view.getLayoutParams();
                ViewGroup parent = (ViewGroup)view.getParent();


                int left = layoutParams.leftMargin + diffX;
                int top = layoutParams.topMargin + diffY;
                // Margins are clamped so the view stays inside its parent. For example, with
                // parent width 1000, view width 200, left margin 750 and a move of 100, left is
                // 850 and right would be -50, so right becomes 0 and left 800.
                int bottom = parent.getHeight() - top - view.getHeight();
                int right = parent.getWidth() -left - view.getWidth();

                /**
                 * 布局范围判断
                 */
                if(left<0)
                {
                    left = 0;
                    right = parent.getWidth() - view.getWidth();
                }
                if(top<0)
                {
                    top = 0;
                    bottom = parent.getHeight() - view.getHeight();
                }
                if(right < 0)
                {
                    right = 0;
                    left = parent.getWidth() - view.getWidth();
                }
                if(bottom<0)
                {
                    bottom = 0;
                    top = parent.getHeight() - view.getHeight();
                }

                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                layoutParams.bottomMargin = bottom;
                layoutParams.rightMargin = right;
                this.layoutParams =  layoutParams;

                //对控件的视图范围进行修改
                left = view.getLeft() + diffX;
                // view.layout moves the view at once, clamped to 0 and to the constructor's
                // maxWidth and maxHeight rather than to the parent size.
                top = view.getTop() + diffY;
                right = view.getRight() + diffX;
                bottom = view.getBottom() + diffY;


                // 如果左上右下越界的情况的话，就赋值边界值

                if (left < 0)
                {
                    left = 0;
                    right = left + view.getWidth();
                }
                if (right > maxWidth)
                {
                    right = maxWidth;
                    left = maxWidth - view.getWidth();
                }
                if (top < 0)
                {
                    top = 0;
                    bottom = top + view.getHeight();
                }
                if (bottom > maxHeight)
                {
                    bottom = maxHeight;
                    top = maxHeight - view.getHeight();
                }

                view.layout(left, top, right, bottom);

                //将当前移动的位置设置成初始位置
                lastRawX = (int)motionEvent.getRawX();
                lastRawY = (int)motionEvent.getRawY();

                // The check is per move event, so a slow drag of a few pixels per event never
                // crosses 10 px, and only the 250 ms runnable ends the tap.
                if(Math.abs(lastRawX - downRawX) > 10 ||Math.abs(lastRawY - downRawY) > 10)
                {
                    touchState = 2;      //标记无考虑
                    view.removeCallbacks(longPressRunnable);
                }
                downRawX = lastRawX;
                downRawY = lastRawY;

                break;
            case MotionEvent.ACTION_UP:
                // The stored margins are applied on release so the position is kept through the
                // next layout pass, which would otherwise undo what view.layout set.
                if(this.layoutParams!=null)
                {
                    view.setLayoutParams(this.layoutParams);
                }

                //取消长按监听
                view.removeCallbacks(longPressRunnable);

                //判定为点击且尚未发送过时才发消息
                if(touchState ==1)
                {
                    if(!eventPosted)
                    {
                        ConfLockEvent confLockEvent = new ConfLockEvent();
                        EventBus.getDefault().post(confLockEvent);
                        eventPosted = true;
                    }
                }

                touchState = 0;
                break;
            // A cancelled gesture also resets the post window, so the next down can post again at
            // once.
            case MotionEvent.ACTION_CANCEL:
                touchState = 0;
                view.removeCallbacks(longPressRunnable);
                downTime = 0;
                eventPosted = false;
                break;
        }
        // Returning true consumes every event, so this listener receives the whole gesture.
        return true;
    }

}
