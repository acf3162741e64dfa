/*
 * Draws a vertical picker that renders a list of strings as if printed on a rotating cylinder,
 * with two divider lines marking the selection band. Touch moves change scrollOffset directly. A
 * release is handed to a GestureDetector, and if the detector does not consume it, settle
 * schedules a ScrollTask every 10 ms; fling schedules a FlingTask every 20 ms, and only one such
 * task is kept at a time. onDraw turns scrollOffset into the current item and a window of visible
 * strings. drawItems projects each string onto the wheel and records, as selectedIndex, the item
 * drawn wholly inside the band. The scheduler is shut down on detach and recreated on attach.
 */
package com.talletia.softda.timepickselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LoopView extends View
{
    /**
     * Runs at most one scroll or fling task at a time through scheduledTask. It is replaced in
     * onAttachedToWindow after a detach has shut it down.
     */
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(); 
    
    private ScheduledFuture<?> scheduledTask;
    
    public Handler handler;
    
    private GestureDetector gestureDetector;
    
    private GestureDetector.SimpleOnGestureListener gestureListener;
    
    public OnItemSelectedListener listener;
    
    public ArrayList items;
    
    /**
     * Vertical scroll in pixels relative to initPosition; positive values move toward later items,
     * and one item step is lineSpacing * textHeight pixels.
     */
    public int scrollOffset;
    
    /**
     * Pixel size from setTextSize, already scaled by display density.
     */
    int textSize;

    int viewWidth;

    int maxTextWidth;

    /**
     * Largest bounds height measured so far; together with lineSpacing it sets the distance
     * between items.
     */
    public int textHeight;

    int normalTextColor;

    int selectedTextColor;

    int dividerColor;

    /**
     * Multiplier on textHeight that gives the distance between items.
     */
    public float lineSpacing;

    public boolean cyclic;

    /**
     * topLineY and bottomLineY are the divider positions, one item step apart and centred on the
     * wheel's diameter.
     */
    int topLineY;

    int bottomLineY;

    /**
     * Index in items of the string last drawn wholly between the dividers. It is found with
     * indexOf, so when strings repeat it is the first match.
     */
    private int selectedIndex;

    /**
     * -1 means not yet chosen; measureItems then picks the middle item for a cyclic list, or 0
     * otherwise.
     */
    public int initPosition;

    int currentItem;

    Paint normalPaint;

    Paint selectedPaint;

    Paint dividerPaint;

    /**
     * Number of strings taken from items for each frame; the wheel's geometry spans visibleCount -
     * 1 item steps.
     */
    int visibleCount;

    int diameter;

    /**
     * Arc length in pixels covered by the visible half of the wheel; diameter and radius are
     * derived from it as for a half circle.
     */
    int halfCircumference;

    int radius;

    int itemIndexOffset;

    float lastY;

    float currentY;

    float deltaY;

    Context context;
    
    public LoopView(Context context)
    {
        super(context);
        init(context);
    }
    
    public LoopView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public LoopView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context)
    {
        textSize = 0;
        
        normalTextColor = 0xffaaaaaa;
        
        selectedTextColor = 0xff333333;
        
        dividerColor = 0xff0085f2;
        
        lineSpacing = 2.0f;
        
        cyclic = true;
        
        initPosition = -1;
        
        visibleCount = 7;
        
        lastY = 0;
        
        currentY = 0;
        
        deltaY = 0;
        
        scrollOffset = 0;
        
        gestureListener = new TouchGestureListener(this);

        handler = new RedrawHandler(this);

        this.context = context;
        
        // setTextSize reads the context field, so this.context must be assigned first. The paints
        // are created afterwards and get the size in measureItems.
        setTextSize(16);
        
        normalPaint = new Paint();
        
        selectedPaint = new Paint();
        
        dividerPaint = new Paint();
        
        if (Build.VERSION.SDK_INT >= 11)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press disabled, the detector does not treat a slow hold-and-drag as a long
        // press.
        gestureDetector.setIsLongpressEnabled(false);
    }
    
    private void measureItems()
    {
        if (items == null)
            return;
        
        Paint p = normalPaint;
        p.setColor(normalTextColor);
        p.setAntiAlias(true);
        p.setTypeface(Typeface.MONOSPACE);
        p.setTextSize(textSize);
        
        p = selectedPaint;
        p.setColor(selectedTextColor);
        p.setAntiAlias(true);
        p.setTextScaleX(1.05f);
        p.setTypeface(Typeface.MONOSPACE);
        p.setTextSize(textSize);
        
        p = dividerPaint;
        p.setColor(dividerColor);
        p.setAntiAlias(true);
        p.setTypeface(Typeface.MONOSPACE);
        p.setTextSize(textSize);
        
        measureTextBounds();
        
        // Example: textHeight 30, lineSpacing 2 and visibleCount 7 give halfCircumference 360,
        // diameter 229, radius 114, topLineY 84 and bottomLineY 144.
        halfCircumference = (int) (textHeight * lineSpacing * (visibleCount - 1));
        
        diameter = (int) (halfCircumference * 2 / Math.PI);
        
        radius = (int) (halfCircumference / Math.PI);
        
        topLineY = (int) ((diameter - textHeight * lineSpacing) / 2.0F);
        
        bottomLineY = (int) ((diameter + textHeight * lineSpacing) / 2.0F);
        
        // Example: a cyclic list of 12 items starts at index (12 + 1) / 2 = 6.
        if (initPosition == -1)
        {
            if (cyclic)
            {
                initPosition = (items.size() + 1) / 2;
            }
            else
            {
                initPosition = 0;
            }
        }
        
        // measureItems runs in every onMeasure, so currentItem is reset to initPosition on each
        // measure pass.
        currentItem = initPosition;
    }
    
    private void measureTextBounds()
    {
        Rect rect = new Rect();

        // maxTextWidth and textHeight only ever grow, so after a shorter list or smaller text they
        // keep the larger earlier values.
        int size = items.size();
        for (int i = 0; i < size; i++)
        {
            // Items must be Strings; any other element type fails this cast.
            String                                                 s1 = (String) items.get(i);

            selectedPaint.getTextBounds(s1, 0, s1.length(), rect);
            int width = rect.width();
            if (width > maxTextWidth)
            {
                maxTextWidth = width;
            }
            // The height comes from a fixed two-character sample string, not from the item, so
            // every item gets the same row height whatever it contains.
            selectedPaint.getTextBounds("星期", 0, 2, rect);
            int height = rect.height();
            if (height > textHeight)
            {
                textHeight = height;
            }
        }
    }
    
    private void settle()
    {
        if (executor.isShutdown())
        {
            return;
        }
        // The remainder of scrollOffset within one item step, with its sign following
        // scrollOffset: 130 with a step of 60 gives 10, and -130 gives -10. It is passed to the
        // ScrollTask scheduled below.
        int n = (int) (scrollOffset % (lineSpacing * textHeight));

        // Cancelling first keeps a single task driving scrollOffset.
        cancelTask();
        scheduledTask = executor.scheduleWithFixedDelay(new ScrollTask(this, n), 0, 10, TimeUnit.MILLISECONDS);
    }
    
    public void cancelTask()
    {
        if (scheduledTask != null && !scheduledTask.isCancelled())
        {
            // cancel(true) interrupts a running task, and dropping the reference makes a later
            // call a no-op.
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }
    
    /**
     * These static accessors let other classes read the selection and start settling, since
     * selectedIndex and settle are private.
     */
    public static int getSelectedIndex(LoopView loopView)
    {
        return loopView.selectedIndex;
    }
    
    public static void settleView(LoopView loopView)
    {
        loopView.settle();
    }
    
    public final void setTextSize(float size)
    {
        if (size > 0.0F)
        {
            // Example: size 16 at density 2.0 gives textSize 32 pixels. A size of zero or less is
            // ignored.
            textSize = (int) (context.getResources().getDisplayMetrics().density * size);
        }
    }
    
    public final void setInitPosition(int initPosition)
    {
        this.initPosition = initPosition;
    }
    
    /**
     * Unlike setInitPosition, this also moves currentItem at once. scrollOffset is unchanged, so
     * onDraw adds it on top of the new position.
     */
    public final void setPosition(int position)
    {
        this.initPosition = position;
        this.currentItem = this.initPosition;
    }
    
    public final void setListener(OnItemSelectedListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Measuring applies initPosition and the paints before the redraw. With null, measureItems
     * returns early and onDraw draws no items.
     */
    public final void setArrayList(ArrayList arrayList)
    {
        items = arrayList;
        measureItems();
        invalidate();
    }
    
    public final int getSelectedItem()
    {
        return this.selectedIndex;
    }
    
    public final void fling(float velocityY)
    {
        if (executor.isShutdown())
        {
            return;
        }
        cancelTask();
        // Flings run every 20 ms, half as often as settling.
        this.scheduledTask = executor.scheduleWithFixedDelay(new FlingTask(this, velocityY), 0, 20, TimeUnit.MILLISECONDS);
    }
    
    public final void notifyListenerDelayed()
    {
        if (this.listener != null)
        {
            // Posted to run on the view's UI thread after 200 ms, and only when a listener is set.
            postDelayed(new SettleTask(this), 200L);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (items == null)
        {
            super.onDraw(canvas);
            return;
        }
        
        int size = items.size();
        String[] visibles = new String[visibleCount];

        // Whole item steps scrolled; the cast truncates toward zero, so -1.5 steps becomes -1.
        itemIndexOffset = (int) (scrollOffset / (lineSpacing * textHeight));

        // Example: size 10, initPosition 5 and itemIndexOffset 13 give 5 + 3 = 8; itemIndexOffset
        // -7 gives -2, which the cyclic branch wraps to 8.
        currentItem = (initPosition + itemIndexOffset % size);
        
        // A non-cyclic wheel clamps at the ends. A cyclic wheel wraps once, which is enough while
        // initPosition lies inside the list, because the remainder above keeps the sum within one
        // list length either side.
        if (!cyclic)
        {
            if (currentItem < 0)
            {
                currentItem = 0;
            }
            if (currentItem > size - 1)
            {
                currentItem = (size - 1);
            }
        }
        else
        {
            if (currentItem < 0)
            {
                currentItem = (size + currentItem);
            }
            if (currentItem > size - 1)
            {
                currentItem = (currentItem - size);
            }
        }
        
        // Remainder in pixels within the current step, used to shift every drawn item smoothly
        // between whole steps.
        int cy = (int) (scrollOffset % (lineSpacing * textHeight));

        for (int i = 0; i < visibleCount; i++)
        {
            // A window of visibleCount indices centred on currentItem; with 7 visible, slots 0 to
            // 6 map to currentItem - 3 through currentItem + 3.
            int index = currentItem - (visibleCount / 2 - i);

            if (cyclic)
            {
                if (index < 0)
                {
                    index += size;
                }
                if (index > size - 1)
                {
                    index %= size;
                }
                // With a single item, every slot shows it.
                if (size == 1)
                {
                    index = 0;
                }
                if (index < 0)
                {
                    index = 0;
                }
                visibles[i] = (String) (items.get(index));
            }
            else
            {
                if (index < 0)
                {
                    // On a non-cyclic wheel, slots beyond either end are drawn as empty strings.
                    visibles[i] = "";
                }
                else
                    if (index > size - 1)
                    {
                        visibles[i] = "";
                    }
                    else
                    {
                        visibles[i] = (String) (items.get(index));
                    }
            }
        }
        
        // Left x of the text, chosen so the widest item is centred.
        int j = (viewWidth - maxTextWidth) / 2;
        
        canvas.drawLine(0.0F, topLineY, viewWidth, topLineY, dividerPaint);
        
        canvas.drawLine(0.0F, bottomLineY, viewWidth, bottomLineY, dividerPaint);
        
        drawItems(canvas, visibles, items, visibleCount, cy, j);
        super.onDraw(canvas);
    }
    
    private void drawItems(Canvas canvas, String[] visibles, ArrayList items, int count, int cy, int j)
    {
        for (int i = 0; i < count; i++)
        {
            canvas.save();

            float itemHeight = textHeight * lineSpacing;

            // Each slot's arc position, less cy, becomes an angle from 0 to pi across
            // halfCircumference, and f is 90 minus that angle in degrees. With the example
            // geometry and cy 0, slot i has angle i*pi/6, so slots 0 and 6 hit the limits and are
            // skipped.
            double radian = ((itemHeight * i - cy) * Math.PI) / halfCircumference;
            final float f = (float) (90D - (180D * (radian / Math.PI)));
            // items rotated out of the visible half of the wheel are skipped
            if (f >= 90.0F || f <= -90.0F)
            {
                canvas.restore();
                continue;
            }
            // radius*(1 - cos) runs from 0 at the top to the diameter at the bottom, minus half
            // the text height scaled by sin. Example: slot 3 at pi/2 gives 114 - 0 - 15 = 99, so
            // its text spans 99 to 129, inside the 84 to 144 band.
            int translateY = (int) (radius - Math.cos(radian) * radius - (Math.sin(radian) * textHeight) / 2.0D);
            canvas.translate(0.0F, translateY);

            // Squashing by sin(angle) keeps full height at the middle and flattens items toward
            // the top and bottom.
            canvas.scale(1.0F, (float) Math.sin(radian));

            // For an item crossing the top divider, the part above the line uses normalPaint and
            // the part below uses selectedPaint, each under its own clip.
            if (translateY <= topLineY && textHeight + translateY >= topLineY)
            {
                canvas.save();
                
                canvas.clipRect(0, 0, viewWidth, topLineY - translateY);
                
                canvas.drawText(visibles[i], j, textHeight, normalPaint);
                
                canvas.restore();
                
                canvas.save();
                
                canvas.clipRect(0, topLineY - translateY, viewWidth, (int) (itemHeight));
                
                canvas.drawText(visibles[i], j, textHeight, selectedPaint);
                
                canvas.restore();
            }
            else
                if (translateY <= bottomLineY && textHeight + translateY >= bottomLineY)
                {
                    // Mirror of the case above: the part above the bottom divider is drawn
                    // selected and the part below it normal.
                    canvas.save();
                    
                    canvas.clipRect(0, 0, viewWidth, bottomLineY - translateY);
                    
                    canvas.drawText(visibles[i], j, textHeight, selectedPaint);
                    
                    canvas.restore();
                    
                    canvas.save();
                    
                    canvas.clipRect(0, bottomLineY - translateY, viewWidth, (int) (itemHeight));
                    
                    canvas.drawText(visibles[i], j, textHeight, normalPaint);
                    
                    canvas.restore();
                }
                else
                    if (translateY >= topLineY && textHeight + translateY <= bottomLineY)
                    {
                        canvas.clipRect(0, 0, viewWidth, (int) (itemHeight));
                        
                        canvas.drawText(visibles[i], j, textHeight, selectedPaint);
                        
                        // Only an item drawn wholly inside the band updates selectedIndex, so
                        // while items straddle a divider the previous value stays.
                        this.selectedIndex = items.indexOf(visibles[i]);
                    }
                    else
                    {
                        canvas.clipRect(0, 0, viewWidth, (int) (itemHeight));
                        
                        canvas.drawText(visibles[i], j, textHeight, normalPaint);
                    }
            
            canvas.restore();
        }
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Recreating the executor lets a view reattached after onDetachedFromWindow scroll and
        // fling again.
        if (executor.isShutdown())
        {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        // Cancelling before shutdown stops a running periodic task; while detached, settle and
        // fling then return early.
        cancelTask();
        executor.shutdown();
        super.onDetachedFromWindow();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Rebuilds the paints and geometry on every measure pass, which also resets currentItem to
        // initPosition.
        measureItems(); 

        viewWidth = getMeasuredWidth();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        {
            cancelTask();
            // Raw screen coordinates, so the deltas below are not affected by where the view sits
            // on screen.
            lastY = event.getRawY();
            
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
            currentY = event.getRawY();
            
            // A finger moving up gives a positive deltaY and moves toward later items.
            deltaY = lastY - currentY;
            
            lastY = currentY;
            
            scrollOffset = (int) (scrollOffset + deltaY);
            
            if (!cyclic)
            {
                // Lower bound, so a non-cyclic wheel cannot scroll back past item 0; for example,
                // initPosition 3 with a step of 60 gives -180.
                int n = (int) ((initPosition * (lineSpacing * textHeight))) * -1;
                if (scrollOffset < n)
                {
                    scrollOffset = n;
                }
            }
            
            break;
        }
        default:
        {
            // Handles ACTION_UP and all other actions, and returns before the bounds check and
            // invalidate. A release the detector does not consume snaps to the nearest item.
            if (!this.gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
            {
                settle();
            }
            return true;
        }
        }
        
        if (!cyclic)
        {
            // Upper bound, so a non-cyclic wheel stops at the last item; for example, 10 items
            // with initPosition 3 and a step of 60 give 360.
            int n = (int) ((((items.size() - 1) - initPosition) * (lineSpacing * textHeight)));
            if (scrollOffset >= n)
            {
                scrollOffset = n;
            }
        }

        invalidate();

        // DOWN and MOVE are passed to the detector as well, so it has seen the whole gesture by
        // the time it judges the release.
        if (!this.gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
        {
            settle();
        }
        return true;
    }
}
