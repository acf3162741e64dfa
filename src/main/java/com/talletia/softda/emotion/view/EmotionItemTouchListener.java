/*
 * Watches touches on an emoji grid, turning quick taps into EmojiOnClickEvent posts on the default
 * EventBus and long presses into a floating preview window that follows the finger. handleTouch
 * sees each event first, and then the gesture detector receives it. The detector's long press
 * creates the preview, MOVE events reposition it, and UP or CANCEL remove it, turn grid scrolling
 * back on and let the parent intercept again. selectedEmotion and gifView are shared state, and
 * only a long press creates gifView. The grid must use CustomGridLayoutManager and
 * EmotionRecycleAdapter holders, because both are cast without checks.
 */
package com.talletia.softda.emotion.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.MainService;
import com.talletia.softda.emotion.EmotionCache;
import com.talletia.softda.emotion.adapter.EmotionRecycleAdapter;
import com.talletia.softda.emotion.event.EmojiOnClickEvent;
import com.talletia.softda.sdk.emotion.bean.Emotion;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class EmotionItemTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;

    private final WindowManager windowManager;

    private GifViewLayout gifView;

    private WindowManager.LayoutParams layoutParams;

    private final Context context;

    private RecyclerView recyclerView;

    private String chatTag;

    private Emotion selectedEmotion;

    private long pressTime;// 记录手指按下屏幕时间

    public EmotionItemTouchListener(final String chatTag, final Context context,
            RecyclerView recyclerView) {

        this.recyclerView = recyclerView;
        this.chatTag = chatTag;
        // The detector is built on the RecyclerView's context and is fed every event after
        // handleTouch has processed it.
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new LongPressListener());

        this.context = context;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();

        // The preview window never takes focus or touches, so the ongoing gesture keeps reaching
        // the grid underneath it.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        layoutParams.format = -3;
        // The window is 60 by 120 dp, and updatePreviewPosition lifts it by that same 120 dp so it
        // sits above the pressed icon.
        layoutParams.width = ScreenUtil.dipToPx(context, 60.0F);
        layoutParams.height = ScreenUtil.dipToPx(context, 120.0F);
        // With left/top gravity, layoutParams.x and y act as offsets from the top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never claims the gesture, so the RecyclerView keeps scrolling normally
        // while this listener only observes.
        handleTouch(rv, e);
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        handleTouch(rv, e);
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            UcsLogger.logDebug("EmotionItemTouchListener", "child != null ");
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

            // Scrolling is switched off so that a drag after the long press moves the preview
            // instead of scrolling the grid. The UP or CANCEL branch in handleTouch switches it
            // back on.
            CustomGridLayoutManager customGridLayoutManager =
                    (CustomGridLayoutManager)recyclerView.getLayoutManager();
            customGridLayoutManager.setScrollEnabled(false);

            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);

                EmotionRecycleAdapter.ViewHolder viewHolder = (EmotionRecycleAdapter.ViewHolder)holder;
                // This is the only call with isCreate true, so a long press on a cell is what
                // brings the preview window into existence.
                showPreview(viewHolder, e);
            }
            else {
                // With no cell under the finger, the raw event coordinates are used with isCreate
                // false, so this only moves a preview that already exists.
                int[] location = new int[2];
                location[0] = (int)e.getX();
                location[1] = (int)e.getY();
                showPreviewAt(location, false);
            }
        }
    }

    public void handleTouch(RecyclerView rv, MotionEvent e) {
        // getAction keeps the pointer-index bits, so secondary-pointer actions fall into default
        // and are ignored.
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up within 800 ms of down, with the grid idle, counts as a tap; cancel never does.
                // A long press released before 800 ms also posts one. Resetting pressTime to 0
                // makes an up without a down exceed 800 ms.
                if (e.getAction() == MotionEvent.ACTION_UP
                        && System.currentTimeMillis() - pressTime <= 800L
                        && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    postEmotionEvent(e);
                }
                pressTime = 0;
                // This undoes the MOVE branch's request, so the parent may intercept touches
                // again.
                rv.getParent().requestDisallowInterceptTouchEvent(false);
                CustomGridLayoutManager customGridLayoutManager =
                        (CustomGridLayoutManager)rv.getLayoutManager();
                customGridLayoutManager.setScrollEnabled(true);
                // hidePreview also clears selectedEmotion, so each new long press starts with
                // nothing selected.
                hidePreview();
                break;
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move stops the parent from taking over the gesture while the finger is on
                // the grid.
                rv.getParent().requestDisallowInterceptTouchEvent(true);
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    EmotionRecycleAdapter.ViewHolder viewHolder = (EmotionRecycleAdapter.ViewHolder)holder;
                    if (viewHolder != null) {
                        // The Emotion comes from the icon's tag; a cell without one leaves the
                        // preview where it was.
                        Emotion emotion = (Emotion)viewHolder.icon.getTag();
                        if (emotion != null) {
                            int[] location = new int[2];
                            viewHolder.icon.getLocationOnScreen(location);
                            this.selectedEmotion = emotion;
                            // isCreate is false, so before a long press gifView is null and
                            // nothing is shown, although selectedEmotion is still updated.
                            showPreviewAt(location, false);
                        }
                    }
                    else {
                        int[] location1 = new int[2];
                        location1[0] = (int)e.getX();
                        location1[1] = (int)e.getY();
                        showPreviewAt(location1, false);
                    }

                }
                break;
            default:
                break;
        }
    }

    private void postEmotionEvent(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // If nothing is under the tap, cells 5 dp to the left and then 5 dp to the right are
        // tried. For example, a tap at x = 100 in a gap between cells checks 100, then 100 minus 5
        // dp, then 100 plus 5 dp.
        if (child == null) {
            child = recyclerView.findChildViewUnder(e.getX() - ScreenUtil.dipToPx(5.0F), e.getY());
        }

        if (child == null) {
            child = recyclerView.findChildViewUnder(e.getX() + ScreenUtil.dipToPx(5.0F), e.getY());
        }

        if (null != child) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            EmotionRecycleAdapter.ViewHolder viewHolder = (EmotionRecycleAdapter.ViewHolder)holder;

            if (null != viewHolder) {
                Emotion emotion = (Emotion)viewHolder.icon.getTag();
                if (null != emotion) {
                    // The event carries chatTag so subscribers can tell which chat the emoji was
                    // picked for.
                    EventBus.getDefault().post(new EmojiOnClickEvent(emotion, chatTag));
                }
            }
        }
    }

    /**
     * Positions the preview over the holder's icon in screen coordinates. With a null holder it
     * falls back to the raw event point without creating a window.
     */
    public void showPreview(EmotionRecycleAdapter.ViewHolder viewHolder, MotionEvent e) {
        if (viewHolder == null) {
            int[] location1 = new int[2];
            location1[0] = (int)e.getX();
            location1[1] = (int)e.getY();
            showPreviewAt(location1, false);
            return;
        }
        int[] location = new int[2];
        Emotion emotion = (Emotion)viewHolder.icon.getTag();
        if (emotion != null) {
            // If the icon has no tag, the previous selectedEmotion is kept.
            selectedEmotion = emotion;
        }
        viewHolder.icon.getLocationOnScreen(location);
        showPreviewAt(location, true);
    }

    private void showPreviewAt(int[] location, boolean isCreate) {
        // With nothing selected there is nothing to draw, so no window is created or moved.
        if (null == selectedEmotion) {
            return;
        }
        if (gifView == null && isCreate) {
            gifView = new GifViewLayout(context);
        }

        if (gifView != null) {

            updatePreviewPosition(location);

            // The window is added once, and later calls only relayout it with the updated x and y.
            if (gifView.getParent() == null) {
                windowManager.addView(gifView, layoutParams);
            }
            else {
                windowManager.updateViewLayout(gifView, layoutParams);
            }
            // The drawable and caption are set again on every call, including each MOVE.
            gifView.setImg(EmotionCache.loadEmotionDrawable(context, selectedEmotion.shortCut, false));
            //描述菜单跟随语言设定的语言显示
            if(MainService.isSdCardReady()){
                gifView.setDesc(selectedEmotion.chName);
            }else {
                gifView.setDesc(selectedEmotion.enName);
            }

        }
    }

    /**
     * Detaches the window if it is attached and drops gifView, so the next long press builds a
     * fresh one.
     */
    private void hidePreview() {
        if (gifView == null) {
            return;
        }
        if (gifView.getParent() != null) {
            windowManager.removeView(gifView);
        }
        gifView = null;
        selectedEmotion = null;
    }

    private void updatePreviewPosition(int[] location) {
        // y is the anchor's y minus 120 dp minus 15 dp, and x is the anchor's x minus 15 dp, each
        // clamped at 0. For example, if dipToPx2 gives 240 px for 120 dp and 30 px for 15 dp, an
        // icon at (40, 300) yields x = 10, y = 30, while one at (20, 200) gives x = -10 and y =
        // -70, both clamped to 0.
        layoutParams.y =
                location[1] - ScreenUtil.dipToPx2(context, 120.0F)
                        - ScreenUtil.dipToPx2(context, 15.0F);
        layoutParams.x = location[0] - ScreenUtil.dipToPx2(context, 15.0F);

        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        }
    }

}
