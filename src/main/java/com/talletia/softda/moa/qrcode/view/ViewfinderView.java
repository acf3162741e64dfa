/*
 * Draws the scanning overlay over the camera preview: the area outside the CameraManager framing
 * rectangle is masked, and while no result bitmap is set, green corner marks, a moving scan line,
 * a hint text and candidate points are drawn inside it. Points come in through
 * addPossibleResultPoint and reach onDraw by a set swap under the view's monitor. Each scanning
 * pass posts a delayed invalidate of the frame, which keeps the animation running.
 * clearResultBitmap returns the view to the scanning state.
 */
package com.talletia.softda.moa.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.talletia.softda.R;
import com.talletia.softda.moa.qrcode.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p/>
 * 此View 是扫描后的效果UI
 * <p/>
 * 画出机扫描到的边框
 */
public final class ViewfinderView extends View
{

    /**
     * Shared by all instances and rewritten by each constructor; it scales the corner length, text
     * size and text offset.
     */
    private static float density;

    // 拐角线的长度
    private int cornerLength;

    /**
     * Set by the first draw that finds a framing rectangle, so the scan line starts at frame.top
     * only once.
     */
    boolean initialized;

    // 遮罩的颜色
    private final int maskColor;

    // 结果页面的颜色，扫描结果成功后，会使用这个颜色掩盖掉其他背景
    private final int resultColor;

    // 小绿点的颜色，冲在扫描框中不停的画点
    private final int pointColor;

    // 扫描线的Y坐标
    private int scanLineY;
    // 扫描框的底部坐标
    private int frameBottom;

    /**
     * When non-null, the mask uses resultColor and this bitmap is drawn at the frame's top-left
     * instead of the scanning decoration.
     */
    private Bitmap resultBitmap;

    // 画笔
    private Paint paint;
    private TextPaint textPaint;

    /**
     * Points added since the last draw; onDraw swaps in a fresh set each time it takes them.
     */
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * Points taken by the previous pass, drawn once more as smaller dots; null when that pass had
     * none.
     */
    private Collection<ResultPoint> lastPossiblePoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // 拐角线的长度
        cornerLength = (int) (20.0F * density);
        paint = new Paint();

        maskColor = ContextCompat.getColor(context, R.color.viewfinder_mask);
        resultColor = ContextCompat.getColor(context, R.color.result_view);
        pointColor = ContextCompat.getColor(context, R.color.possible_result_points);
        possibleResultPoints = new HashSet<ResultPoint>(5);
        textPaint = new TextPaint();
    }

    // 画图
    // 扫描框以外的部分用maskColor遮盖
    @Override
    public void onDraw(Canvas canvas)
    {
        // Without a rectangle nothing can be placed, so the pass draws nothing and posts no
        // further invalidate.
        Rect frame = CameraManager.getInstance().getFramingRect();
        if (frame == null)
        {
            return;
        }

        // 初始化扫描线的Y坐标
        if (!initialized)
        {
            initialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The mask strips meet the frame at frame.left and frame.top but start one pixel past
        // frame.right and frame.bottom, so the frame's right column and bottom row stay unmasked.
        float ftop = frame.top;
        float fleft = frame.left;
        float fright = frame.right;
        float fbottom = frame.bottom;
        // 画出取景框以外的部分成色
        // top
        canvas.drawRect(0.0F, 0.0F, width, ftop, paint);
        // left
        canvas.drawRect(0.0F, ftop, fleft, fbottom + 1, paint);
        // right
        canvas.drawRect(fright + 1, ftop, width, fbottom + 1, paint);
        // bottom
        canvas.drawRect(0.0F, fbottom + 1, width, height, paint);

        // 扫描成功，需要画出扫描成功后的聚焦框
        if (resultBitmap != null)
        {
            // 因为有扫描到框，所以需要画出中间Bitmap
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            // 在扫描框位置画出扫描到的Bitmap
            canvas.drawBitmap(resultBitmap, frame.left, ftop, paint);
        }
        else
        {
            // 画出四个拐角
            paint.setColor(Color.GREEN);
            // Each corner is an L of two 10-pixel-thick bars cornerLength long; for a frame from
            // (100,200) with cornerLength 40, the top-left bars cover x 100–140 by y 200–210 and x
            // 100–110 by y 200–240.
            canvas.drawRect(fleft, ftop, fleft + cornerLength, ftop + 10, paint);
            canvas.drawRect(fleft, ftop, fleft + 10, ftop + cornerLength, paint);

            canvas.drawRect(fright - cornerLength, ftop, fright, ftop + 10, paint);
            canvas.drawRect(fright - 10, ftop, fright, ftop + cornerLength, paint);

            canvas.drawRect(fleft, fbottom - 10, fleft + cornerLength, fbottom, paint);
            canvas.drawRect(fleft, fbottom - cornerLength, fleft + 10, fbottom, paint);

            canvas.drawRect(fright - cornerLength, fbottom - 10, fright, fbottom, paint);
            canvas.drawRect(fright - 10, fbottom - cornerLength, fright, fbottom, paint);

            // Draw a "laser scanner" line through the frame to show decoding
            // is active
            scanLineY += 5;
            // The line moves 5 pixels per pass and wraps to frame.top at the bottom; for a frame
            // from y 200 to 600 that takes 80 passes.
            if (scanLineY >= fbottom)
            {
                scanLineY = frame.top;
            }

            // 画出中间移动的扫描线
            canvas.drawRect(fleft + 5, scanLineY - 3, fright - 5, scanLineY + 3, paint);
            textPaint.setARGB(255, 255, 255, 255);
            textPaint.setTextSize(16.0F * density);
            textPaint.setAntiAlias(true);
            // The width frame.left + frame.right equals the canvas width when the frame is centred
            // horizontally, e.g. 60 + 660 on a 720-pixel canvas, so the centred text sits under
            // the frame.
            StaticLayout textLayout = new StaticLayout(getResources().getString(R.string.scan_text),
                    textPaint, frame.right + frame.left, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            float textOffsetY = 30.0F * density;
            // The translation is undone after the text, so the result points drawn below are in
            // frame coordinates.
            canvas.save();
            canvas.translate(0.0F, fbottom + textOffsetY);
            textLayout.draw(canvas);
            canvas.restore();

            Collection<ResultPoint> lastPoints;
            // The lock is shared with addPossibleResultPoint: the pending set is swapped for an
            // empty one, so new points go to the new set while this pass draws the old one.
            synchronized (this)
            {
                Collection<ResultPoint> currentPoints = possibleResultPoints;
                lastPoints = lastPossiblePoints;
                if (currentPoints.isEmpty())
                {
                    lastPossiblePoints = null;
                }
                else
                {
                    possibleResultPoints = new HashSet<ResultPoint>(5);
                    lastPossiblePoints = currentPoints;
                    paint.setAlpha(255);
                    paint.setColor(pointColor);
                    Iterator<ResultPoint> iterator = currentPoints.iterator();
                    // 画出扫描框中的小绿点
                    while (iterator.hasNext())
                    {
                        ResultPoint point = iterator.next();
                        // Points are offset by the frame's top-left, so their coordinates are
                        // treated as relative to the framing rectangle.
                        canvas.drawCircle(fleft + point.getX(), ftop + point.getY(), 6F, paint);
                    }

                }
            }
            // The previous pass's points, drawn with radius 3 against radius 6 for new ones.
            if (lastPoints != null)
            {
                paint.setAlpha(127);
                paint.setColor(pointColor);
                Iterator<ResultPoint> localIterator = lastPoints
                        .iterator();
                // 画出留在扫描框中的小绿点
                while (localIterator.hasNext())
                {
                    ResultPoint point = localIterator.next();
                    canvas.drawCircle(fleft + point.getX(), ftop + point.getY(), 3F, paint);
                }

            }
            // Only request an update for the frame area.
            long looptime = 10L;
            // A repeat about every 10 ms drives the scan line animation.
            postInvalidateDelayed(looptime, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * The next draw then returns to the mask colour and the scanning decoration.
     */
    public void clearResultBitmap()
    {
        resultBitmap = null;
        invalidate();
    }

    // 可能的结果点，小绿点
    public synchronized void addPossibleResultPoint(ResultPoint point)
    {
        // This uses the same monitor onDraw holds while swapping sets, so a point added during a
        // draw shows in the next pass.
        possibleResultPoints.add(point);
    }
}
