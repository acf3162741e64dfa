/*
 * Adds drag-to-select to a TextView showing a chat message. The text is rendered through
 * FaceParser, and two CursorHandle popups mark the ends of the selection. Showing the selection
 * selects the whole range 0..length and then posts updateHandlesRunnable to place the handles.
 * Dragging a handle maps the touch to a character offset, rebuilds the highlight through
 * selectRange and moves the popups; the handles swap roles when they cross. mSelectionInfo holds
 * the start, end and text that both handles share, and each ACTION_UP reports the text to the
 * bound listener. All delayed show, placement and reset work runs on one main-looper Handler, so
 * scrolling or touching a handle can cancel pending runnables.
 */
package com.talletia.softda.widget.selectable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessage;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.BatchDeleteHelper.BatchDeleteListener;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.UrlPoint;
import com.talletia.softda.widget.LongClickMenu;

import java.util.ArrayList;

public class SelectableTextHelper
{

    private static final String TAG = "c";

    private TextView textView;
    /**
     * The start and end are offsets into the text shown by textView. Both handles read them, while
     * showSelectView and selectRange write them.
     */
    private SelectionInfo mSelectionInfo = new SelectionInfo();

    /**
     * Both handles are created lazily by showSelectView. After a crossing drag, startHandle may be
     * the handle drawn as the end, so getHandle looks up handles by isStartHandle rather than by
     * field.
     */
    private CursorHandle startHandle;
    private CursorHandle endHandle;

    private Context context;
    private String text;

    // 手柄是否隐藏
    private boolean isHidden = true;
    /**
     * Set by onScrollHide and scheduleResetAndHide, and cleared when a handle is touched. Only
     * while it is true does hideHandles reset a LongClickMenu menu view.
     */
    private boolean keepMenu = false;

    private int highlightColor;
    private int handleColor;
    /**
     * Pixel size converted from the builder's dp text size. Each handle's radius is half of this
     * value.
     */
    private int textSizePx;

    private Layout layout;
    /**
     * baseText is the highlight over the whole text built in initText, and every partial highlight
     * is derived from it. selectedText is whatever the view currently shows while selecting.
     * originalText is what hide and reset put back.
     */
    private SpannableStringBuilder baseText;
    private SpannableStringBuilder selectedText;
    private SpannableStringBuilder originalText;
    /**
     * Holds FaceParser.containsEmoticon for the text. moveTo uses it when deciding whether to
     * replace x past the right edge.
     */
    private boolean isMultiLine = false;

    private OnTextSelectedListener selectionListener;
    private View menuView;

    // 显示SelectView的范围控制
    private int minY;
    private int maxY;

    /** 根据当前选区定位两个手柄 */
    private final Runnable updateHandlesRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            UcsLogger.logDebug(TAG, "mShowSelectViewRunnable isHide:" + isHidden);
            // Returns early if the selection was hidden before this delayed run fired. This makes
            // a stale post harmless.
            if (isHidden)
                return;
            if (startHandle != null)
            {
                updateHandlePosition(startHandle);
            }

            if (endHandle != null)
            {
                updateHandlePosition(endHandle);
            }
        }
    };

    /**
     * Set by scheduleShowSelectView. When true, showSelectView resets selectedText to baseText and
     * reports the text to the listener at once.
     */
    private boolean selectAllOnShow = false;

    private void initText()
    {
        // Caches the layout if one exists already. It can be null before the first layout pass,
        // and updateHandlePosition then falls back to this cache or gives up.
        layout = textView.getLayout();
        // originalText goes into the view now. The version highlighted over 0..text.length()
        // becomes both selectedText and baseText, which is the whole-text selection.
        originalText = FaceParser.getInstance().applyHighlight(context, text, -1, -1);
        textView.setText(originalText);
        isMultiLine = FaceParser.getInstance().containsEmoticon(originalText);
        selectedText = FaceParser.getInstance().applyHighlight(context, text, 0, text.length());
        baseText = selectedText;
    }

    private ImMessage message;
    private String chatUri;
    private BatchDeleteListener batchDeleteStateListener;

    /**
     * Only textView and text go to the constructor. The colors and the 24 dp text size have
     * defaults. message must be set before build, because the constructor reads
     * message.isGroupNotice.
     */
    public static class Builder
    {
        private int handleColor = 0xFF1379D6;
        private int highlightColor = 0xFFAFE1F4;
        private float textSize = 24.0F;
        private TextView textView;
        public String text;
        /**
         * Pixels taken off the screen height to get maxY. Zero or a negative value leaves maxY at
         * the full screen height.
         */
        public int offset;
        public boolean selectAll;
        public String chatUri;
        public ImMessage message;
        public BatchDeleteListener batchDeleteStateListener;
        // 为true时群公告文本前不添加@所有人
        public boolean skipAtAll;

        public Builder(TextView textView, String text)
        {
            this.textView = textView;
            this.text = text;
        }

        public Builder setHandleColor(@ColorInt int handleColor)
        {
            this.handleColor = handleColor;
            return this;
        }

        public Builder setTextSize(float textSize)
        {
            this.textSize = textSize;
            return this;
        }

        public Builder setHighlightColor(@ColorInt int highlightColor)
        {
            this.highlightColor = highlightColor;
            return this;
        }

        public Builder setOffset(int offset)
        {
            this.offset = offset;
            return this;
        }

        public Builder setSelectAll(boolean selectAll)
        {
            this.selectAll = selectAll;
            return this;
        }

        public Builder setChatUri(String chatUri)
        {
            this.chatUri = chatUri;
            return this;
        }

        public Builder setMessage(ImMessage message)
        {
            this.message = message;
            return this;
        }

        public Builder setBatchDeleteStateListener(BatchDeleteListener batchDeleteStateListener)
        {
            this.batchDeleteStateListener = batchDeleteStateListener;
            return this;
        }

        public Builder setSkipAtAll(boolean skipAtAll)
        {
            this.skipAtAll = skipAtAll;
            return this;
        }

        public SelectableTextHelper build()
        {
            return new SelectableTextHelper(this);
        }
    }

    public SelectableTextHelper(Builder builder)
    {
        textView = builder.textView;
        context = textView.getContext();
        message = builder.message;
        batchDeleteStateListener = builder.batchDeleteStateListener;
        this.context = textView.getContext();
        // For group notices the at-all string is put in front unless skipAtAll is set. Selection
        // offsets then count that prefix as part of the text.
        if (message.isGroupNotice && !builder.skipAtAll)
        {
            text = context.getString(R.string.str_at_all) + builder.text;
        }
        else
        {
            text = builder.text;
        }

        highlightColor = builder.highlightColor;
        handleColor = builder.handleColor;
        textSizePx = ScreenUtil.dipToPx2(context, builder.textSize);
        this.chatUri = builder.chatUri;
        // Start handles are kept at or below minY, which is the title height less 5 dp. End
        // handles are kept at or above maxY. For example, a screen height of 2000 with offset 300
        // gives maxY 1700.
        this.minY = (int)context.getResources().getDimension(R.dimen.new_title_height) - ScreenUtil.dipToPx(5);
        this.maxY = ScreenUtil.getScreenHeight();
        if(builder.offset>0){
            this.maxY = this.maxY - builder.offset;
        }

        // initText runs last because it reads text and context, which are set above, and it calls
        // setText on the view.
        initText();
    }

    /**
     * 为文本中的链接设置点击处理
     */
    private void processLinks()
    {
        if (null == textView)
        {
            return;
        }

        // Resets the view to originalText so linkify runs on that text rather than on any
        // selection highlight being shown.
        textView.setText(originalText);

        BatchDeleteHelper.linkify(textView);
        Spannable spannable;
        URLSpan[] urlSpans;
        CharSequence cs = textView.getText();
        // Only a Spannable result can carry URLSpans. Otherwise no link is registered.
        if (cs instanceof Spannable)
        {
            int end = cs.length();
            spannable = (Spannable)cs;
            urlSpans = spannable.getSpans(0, end, URLSpan.class);

            // The same list instance goes into every span's LinkMessage during this pass.
            ArrayList<UrlPoint> urlPointList = new ArrayList<UrlPoint>();

            for (URLSpan urlSpan : urlSpans)
            {
                LinkMessage linkMessage = new LinkMessage();
                linkMessage.url = urlSpan;
                linkMessage.style = originalText;
                linkMessage.sp = spannable;
                linkMessage.context = context;
                linkMessage.chatUri = chatUri;
                linkMessage.urlPointList = urlPointList;
                linkMessage.imMessage = message;
                linkMessage.isCollect = false;
                linkMessage.batchDeleteStateListener = batchDeleteStateListener;
                BatchDeleteHelper.handleLink(linkMessage);
            }

            textView.setText(originalText);
        }
    }

    public void onScrollHide()
    {
        // 滚动时将TextView复原并隐藏手柄
        UcsLogger.logDebug(TAG, "onScollHide");
        // Cancels the pending show and placement so that a delayed run cannot reopen the handles
        // after a scroll. Setting keepMenu makes hideHandles reset the menu selection.
        handler.removeCallbacks(showSelectRunnable);
        handler.removeCallbacks(updateHandlesRunnable);
        if (textView != null && originalText != null)
        {
            textView.setText(originalText);
        }
        keepMenu = true;
        hideHandles();
    }

    /**
     * Only sets isHidden and dismisses the popups. The displayed text and mSelectionInfo are left
     * for callers to restore.
     */
    private void hideHandles()
    {
        this.isHidden = true;
        if (startHandle != null)
        {
            startHandle.dismiss();
        }

        if (endHandle != null)
        {
            endHandle.dismiss();
        }

        // 重置长按菜单
        if (keepMenu && menuView != null && menuView instanceof LongClickMenu)
        {
            ((LongClickMenu)menuView).resetSelection();
        }
    }

    /**
     * Clears only the selected string. The start and end stay, and moveTo relies on them right
     * after calling this.
     */
    private void resetSelection()
    {
        mSelectionInfo.text = null;
        if (originalText != null)
        {
            textView.setText(originalText);
        }
    }

    private final Runnable showSelectRunnable = this::showSelectView;

    public void scheduleShowSelectView(boolean selectAll)
    {
        // The flag is read when the runnable fires, so a later call within the 100 ms overrides
        // it.
        this.selectAllOnShow = selectAll;

        // 延迟显示选择框
        handler.postDelayed(showSelectRunnable, 100);
    }

    public void showSelectView()
    {
        try
        {
            UcsLogger.logDebug(TAG, "showSelectView");
            isHidden = false;
            if (startHandle == null)
            {
                startHandle = new CursorHandle(true);
            }

            if (endHandle == null)
            {
                endHandle = new CursorHandle(false);
            }

            // The range is always reset to the full 0..textView.length(). Without selectAllOnShow,
            // selectedText keeps whatever highlight it last held.
            mSelectionInfo.start = 0;
            mSelectionInfo.end = textView.length();
            if (selectAllOnShow)
            {
                selectedText = baseText; // 全选
            }

            try
            {
                // subSequence throws when end is past selectedText's length. The catch lets the
                // rest of the method go on showing the selection.
                mSelectionInfo.text = selectedText.subSequence(mSelectionInfo.start, mSelectionInfo.end).toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            textView.setText(selectedText);
            // Placement waits 100 ms after setText, so the layout that updateHandlePosition reads
            // has had time to take in the new text.
            handler.postDelayed(updateHandlesRunnable, 100);

            if (selectionListener != null){
                // For select-all the listener is told here. Otherwise the first report comes on a
                // handle's ACTION_UP.
                if(selectAllOnShow){
                    selectionListener.onTextSelected(menuView, mSelectionInfo.text);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            UcsLogger.logDebug(TAG, "showSelectView Exception e:" + e.getMessage());
        }
    }

    /**
     * Every delayed show, placement and reset runs on the UI thread. Each can be cancelled through
     * removeCallbacks using the same runnable field.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable resetRunnable = this::resetAndHide;

    /**
     * The order is: put originalText back, dismiss the popups, then let processLinks link the
     * restored text again.
     */
    private void resetAndHide()
    {
        resetSelection();
        hideHandles();
        processLinks();
    }

    public void scheduleResetAndHide()
    {
        // If a handle is touched within these 100 ms, the reset is cancelled and keepMenu is
        // cleared again.
        keepMenu = true;
        handler.postDelayed(resetRunnable, 100);
    }

    public void hideSelectView()
    {
        this.isHidden = true;
        // Only the pending show is cancelled. An updateHandlesRunnable already posted still runs,
        // but it returns at once because isHidden is true.
        handler.removeCallbacks(showSelectRunnable);
        if (startHandle != null)
        {
            startHandle.dismiss();
        }

        if (endHandle != null)
        {
            endHandle.dismiss();
        }

        mSelectionInfo.text = null;
        if (originalText != null)
        {
            textView.setText(originalText);
        }
    }

    /**
     * 根据选区偏移显示手柄
     */
    private void updateHandlePosition(CursorHandle handle)
    {
        try
        {
            // A fresh layout is preferred and cached. updatePopupPosition reads the cached one.
            Layout currentLayout = textView.getLayout();
            if (currentLayout != null)
            {
                layout = currentLayout;
            }
            else
            { //获取不到重新绘制的layout，就使用老的布局
                if (layout == null)
                {
                    return;
                }
                else
                {
                    currentLayout = layout;
                }
            }
            // Each handle sits at its own bound. x is the caret position and y is the bottom of
            // that offset's line, both in layout coordinates.
            int offset = handle.isStartHandle ? mSelectionInfo.start : mSelectionInfo.end;

            float primaryHorizontal = currentLayout.getPrimaryHorizontal(offset);
            int line = currentLayout.getLineForOffset(offset);
            int bottom = currentLayout.getLineBottom(line);

            handle.showAt((int)primaryHorizontal, bottom);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            UcsLogger.logDebug(TAG, "------showCursorHandle e:" + e.getMessage());
        }
    }

    /**
     * 根据传递进来的偏移，重新绘制选中区域
     */
    private void selectRange(int startPos, int endPos)
    {
        try
        {
            if (startPos != -1)
            {
                mSelectionInfo.start = startPos;
            }

            if (endPos != -1)
            {
                mSelectionInfo.end = endPos;
            }

            //防止start>end
            if (mSelectionInfo.start > mSelectionInfo.end)
            {
                int start = mSelectionInfo.start;
                mSelectionInfo.start = mSelectionInfo.end;
                mSelectionInfo.end = start;
            }

            // The highlight is always built from baseText, never from the previous selection, so
            // only the current range is marked.
            selectedText = FaceParser.getInstance().splitHighlight(context, baseText, mSelectionInfo.start, mSelectionInfo.end);
            if (null == selectedText)
            {
                UcsLogger.logDebug(TAG, "selectText lastSpannableStringBuilder == null and startPos:[" + startPos + "] endPos:[" + endPos + "]");
                // A null result falls back to originalText, so the subSequence below still has
                // text to cut.
                selectedText = originalText;
            }

            mSelectionInfo.text = selectedText.subSequence(mSelectionInfo.start, mSelectionInfo.end).toString();
            textView.setText(selectedText);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            UcsLogger.logDebug(TAG, "selectText startPos:[" + startPos + "] endPos:[" + endPos + "] Exception e:[" + e.getMessage() + "]");
        }
    }

    /**
     * popupView is passed back as the view argument of each onTextSelected call. If it is a
     * LongClickMenu, hideHandles may also reset it.
     */
    public void bindMenuView(View popupView, OnTextSelectedListener called)
    {
        this.menuView = popupView;
        this.selectionListener = called;
    }

    /**
     * One draggable handle drawn inside its own PopupWindow. isStartHandle decides how it is
     * drawn, where it is placed and which bound it moves, and it flips when the handles cross.
     */
    private class CursorHandle extends View
    {
        private PopupWindow popupWindow;
        private Paint circlePaint;
        private Paint linePaint;
        private int bodyWidth;
        private int bodyHeight;
        public int handleX;
        public int handleY;
        private int padding;
        private int startOffset;
        private int endOffset;
        private int[] location;
        private boolean isStartHandle;
        private int radius = textSizePx / 2;
        private int statusBarHeight;

        public CursorHandle(boolean isLeft)
        {
            super(context);
            bodyWidth = 2 * radius;
            bodyHeight = 2 * radius;
            padding = 40;
            location = new int[2];
            isStartHandle = isLeft;
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setColor(handleColor); // 圆的颜色
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(handleColor);
            linePaint.setStrokeWidth(8);
            popupWindow = new PopupWindow(this);
            // With clipping off, the popup may extend past the screen edges.
            popupWindow.setClippingEnabled(false);
            // The size comes from radius and padding. textSizePx 48 gives radius 24, which makes a
            // popup 128 px wide and 88 px high.
            popupWindow.setWidth(bodyWidth + padding * 2);
            popupWindow.setHeight(bodyHeight + padding);
            statusBarHeight = ScreenUtil.getScreenWidth();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            // Both are drawn at x = radius + padding. The start handle's dot is near the top with
            // a line running down, and the end handle's dot is lower with a line running up.
            if (isStartHandle)
            {
                float x = radius + padding;
                canvas.drawCircle(x, radius / 2, radius / 2, circlePaint);
                canvas.drawLine(x, radius / 2, x, radius + ScreenUtil.dipToPx2(getContext(), 20), linePaint);
            }
            else
            {
                float x = radius + padding;
                canvas.drawCircle(x, radius * 2 + padding / 2, radius / 2, circlePaint);
                canvas.drawLine(x, radius * 2 + padding / 2, x, radius - ScreenUtil.dipToPx2(getContext(), 14), linePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // 拖动手柄时取消待执行的复位隐藏
            handler.removeCallbacks(resetRunnable);
            // Clearing keepMenu stops hideHandles from resetting the menu while the user is
            // adjusting the selection.
            keepMenu = false;

            switch (event.getAction())
            {
                // 手指落下 先记录下选中的起始和结束位置
                case MotionEvent.ACTION_DOWN:
                    // Snapshots both bounds at touch-down. moveTo compares new offsets with these
                    // saved values, not with the live ones.
                    startOffset = mSelectionInfo.start;
                    endOffset = mSelectionInfo.end;
                    break;
                // 手指移动
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates are moved up by bodyHeight before being mapped to a
                    // text offset.
                    moveTo((int)event.getRawX(), (int)event.getRawY() - bodyHeight);
                    break;
                // 手指抬起
                case MotionEvent.ACTION_UP:
                    // 回调选中的文字
                    if (selectionListener != null)
                    {
                        selectionListener.onTextSelected(menuView, mSelectionInfo.text);
                    }
                    break;
            }
            // Returning true consumes every event, so this view gets the rest of the gesture.
            return true;
        }

        // 切换手柄的方向
        private void toggleOrientation()
        {
            isStartHandle = !isStartHandle;
            invalidate();
        }

        public void dismiss()
        {
            popupWindow.dismiss();
        }

        /**
         * 手指移动手柄时，重新计算偏移并更新文字选中区域和手柄位置
         */
        public void moveTo(int offsetX, int offsetY)
        {
            handleX = offsetX;
            handleY = offsetY;

            textView.getLocationInWindow(location);

            // The bound this handle owns at the moment.
            int oldOffset = isStartHandle ? mSelectionInfo.start : mSelectionInfo.end;

            // 多行文本中超出右侧边界时改用固定的横坐标
            int maxX = location[0] + textView.getWidth() - ScreenUtil.dipToPx(22);
            if (textView.getId() == R.id.tv_msg)
            {
                maxX = maxX - ScreenUtil.dipToPx(20);
            }
            // maxX is the view's right edge in the window less 22 dp, or 42 dp for tv_msg. Only
            // past it, with emoticon text over more than one line, is statusBarHeight used as x
            // instead of the finger's x.
            int relativeOffsetX = (maxX < offsetX && isMultiLine && textView.getLineCount() > 1) ? statusBarHeight : offsetX;
            int relativeOffsetY = offsetY;

            // 手指移动后的最新偏移值
            int newOffset = ScreenUtil.getTextOffsetAt(textView, relativeOffsetX - location[0], relativeOffsetY - location[1], oldOffset);

            // An unchanged offset does nothing. Otherwise the view is reset and selectRange draws
            // the new range.
            if (newOffset != oldOffset)
            {
                resetSelection();
                if (isStartHandle)
                {

                    // 如果起始手柄新的偏移值大于结束位置的偏移值，切换手柄
                    if (newOffset > endOffset)
                    {
                        // The start handle has been dragged past the end, so both handles swap
                        // roles. With start 2, end 9 and newOffset 12, the selection becomes
                        // 9..12, and later moves in this gesture test against 9 as the fixed
                        // start.
                        CursorHandle handle = getHandle(false);
                        toggleOrientation();
                        handle.toggleOrientation();
                        startOffset = endOffset;
                        selectRange(endOffset, newOffset);
                        // 重新定位另一个手柄弹窗的位置
                        handle.updatePopupPosition();
                    }
                    else
                    {
                        // -1 keeps the current end.
                        selectRange(newOffset, -1);
                    }
                    // 定位当前手柄弹窗的位置
                    updatePopupPosition();
                }
                else
                {
                    // 结束位置的偏移值，小于起始位置的偏移值，说明起始和结束的位置换了
                    if (newOffset < startOffset)
                    {
                        // 切换标记
                        CursorHandle handle = getHandle(true);
                        handle.toggleOrientation();
                        toggleOrientation();
                        // The end handle has been dragged before the start. With start 4, end 10
                        // and newOffset 1, the selection becomes 1..4, and this handle, now the
                        // start, later tests against endOffset 4.
                        endOffset = startOffset;
                        selectRange(newOffset, endOffset);
                        // 重新定位另一个手柄弹窗的位置
                        handle.updatePopupPosition();
                    }
                    else
                    {
                        // Uses the start saved at touch-down, so the start goes back to its value
                        // at ACTION_DOWN.
                        selectRange(startOffset, newOffset);
                    }
                    // 定位当前手柄弹窗的位置
                    updatePopupPosition();
                }
            }
        }

        /**
         * Turns layout coordinates into a window position by adding the view's location and
         * padding. The start popup shifts left by its body width and right by a quarter of the
         * popup width, while the end popup shifts left by a quarter. The start popup is lifted by
         * the full popup height, the end popup by three quarters of it.
         */
        public void showAt(int x, int y)
        {
            textView.getLocationInWindow(location);
            int offsetXN = (isStartHandle ? popupWindow.getWidth() : -popupWindow.getWidth()) / 4;
            int offsetX = x - (isStartHandle ? bodyWidth : 0) + getOffsetX() + offsetXN;
            int offsetY = y + getOffsetY() - (isStartHandle ? popupWindow.getHeight() : popupWindow.getHeight() / 4 * 3);
            // Start y is raised to at least minY and end y is lowered to at most maxY.
            if (isStartHandle)
            {
                offsetY = Math.max(offsetY, minY);
            }
            else
            {
                offsetY = Math.min(offsetY, maxY);
            }
            popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, offsetX, offsetY);
        }

        public int getOffsetX()
        {
            // This is the window x of the text's left content edge, less the popup's side padding.
            return location[0] - padding + textView.getPaddingLeft();
        }

        public int getOffsetY()
        {
            return location[1] + textView.getPaddingTop();
        }

        // 更新现有悬浮框的位置
        private void updatePopupPosition()
        {
            try
            {
                textView.getLocationInWindow(location);
                Layout layout = SelectableTextHelper.this.layout;
                int offsetYN = (isStartHandle ? popupWindow.getHeight() : popupWindow.getHeight() / 4 * 3);
                int offsetXN = isStartHandle ? popupWindow.getWidth() / 4 : -popupWindow.getWidth() / 4;
                if (isStartHandle)
                {
                    int offsetY = layout.getLineBottom(layout.getLineForOffset(mSelectionInfo.start)) + getOffsetY() - offsetYN;
                    int maxOffsetY = Math.max(offsetY, minY);

                    popupWindow.update((int)layout.getPrimaryHorizontal(mSelectionInfo.start) - bodyWidth + getOffsetX() + offsetXN, maxOffsetY, -1, -1);
                }
                else
                {
                    int offsetY = layout.getLineBottom(layout.getLineForOffset(mSelectionInfo.end)) + getOffsetY() - offsetYN;
                    int minOffsetY = Math.min(offsetY, maxY);

                    popupWindow.update((int)layout.getPrimaryHorizontal(mSelectionInfo.end) + getOffsetX() + offsetXN, minOffsetY, -1, -1);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拿到开始标记Point控件和结束标记Point控件
     */
    private CursorHandle getHandle(boolean isLeft)
    {
        if (startHandle.isStartHandle == isLeft)
        {
            return startHandle;
        }
        return endHandle;
    }
}
