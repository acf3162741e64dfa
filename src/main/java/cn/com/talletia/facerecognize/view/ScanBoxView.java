/*
 * Draws a face scan overlay: a translucent mask around a square scan rectangle, its border, four
 * corner brackets, and either a sweeping scan line or a growing grid. The constructor sets dp
 * defaults, applies any FaceRecView XML attributes, builds bitmaps and calls updateLayout, which
 * sizes the rectangle and sets the timing. onSizeChanged re-centers the rectangle once the view
 * width is known. Each onDraw paints the layers, advances the line and posts a delayed invalidate
 * of the scan area, so the animation keeps itself going while the view is drawn. Plain setters
 * only store values; geometry changes need updateLayout to take effect.
 */
package cn.com.talletia.facerecognize.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.talletia.facerecognize.R;
import cn.com.talletia.facerecognize.util.ImageUtils;
import cn.com.talletia.facerecognize.util.SystemUtils;

public class ScanBoxView extends View {
    /**
     * 预览区域
     */
    private Rect scanRect;

    /**
     * 预览顶部偏移量
     */
    private int topOffset;

    /**
     * 蒙版颜色
     */
    private int maskColor;

    /**
     * 拐角颜色
     */
    private int cornerColor;

    /**
     * 拐角长度
     */
    private int cornerLength;

    /**
     * 拐角粗细
     */
    private int cornerSize;

    /**
     * 拐角上下左右偏移
     */
    private float halfCornerSize;

    /**
     * 扫描框宽度
     */
    private int rectWidth;

    /**
     * 扫描框高度
     */
    private int rectHeight;

    /**
     * 扫描线颜色
     */
    private int scanLineColor;

    /**
     * 扫描线左右边距
     */
    private int scanLineMargin;

    /**
     * 扫描线高度
     */
    private int scanLineSize;

    /**
     * 扫描网格动画
     */
    private Drawable customGridDrawable;
    /**
     * Holds a bitmap once initBitmaps has run: the custom grid drawable, or else the bundled
     * scan_grid tinted with scanLineColor. It is drawn only when a custom grid drawable was
     * supplied.
     */
    private Bitmap gridBitmap;

    /**
     * 自定义扫描线
     */
    private Drawable customScanLineDrawable;
    /**
     * Uses the same fallback scheme for the scan line, and is used only when
     * customScanLineDrawable is set.
     */
    private Bitmap defaultScanLineBitmap;

    /**
     * 扫描线（光栅） bitmap
     */
    private Bitmap scanLineBitmap;
    /**
     * A non-null value switches drawing to grid mode, which takes priority over any scan line.
     */
    private Bitmap customGridBitmap;

    /**
     * 扫描线Y轴位置
     */
    private float scanLineY;
    /**
     * The bottom edge of the revealed grid area; it advances the same way scanLineY does.
     */
    private float gridLineY;

    /**
     * 扫描速度
     */
    private int scanSpeed;

    /**
     * 刷新间隔
     */
    private int scanStep;

    /**
     * 扫描边界线
     */
    private int borderSize;
    private int borderColor;

    /**
     * 扫描框垂直居中
     */
    private boolean centerVertical;

    /**
     * 动画时间
     */
    private int animTime;

    /**
     * 扫描框顶部工具View高度
     */
    private int toolbarHeight;

    /**
     * Shared by every draw step, so each step sets its own style, color and stroke width before
     * drawing.
     */
    private Paint paint = new Paint();

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);

        maskColor = Color.parseColor("#33FFFFFF");
        cornerColor = scanLineColor = borderColor = Color.WHITE;
        cornerLength = SystemUtils.dpToPx(context, 20);
        cornerSize = SystemUtils.dpToPx(context, 3);
        scanLineSize = SystemUtils.dpToPx(context, 1);
        rectWidth = SystemUtils.dpToPx(context, 200);

        customScanLineDrawable = null;
        scanLineBitmap = null;

        borderSize = SystemUtils.dpToPx(context, 1);
        scanSpeed = SystemUtils.dpToPx(context, 2);

        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FaceRecView);
        int n = ta.getIndexCount();

        // Only attributes actually present in XML are visited, so the constructor defaults remain
        // for the rest. animTime has no constructor default and stays 0 when frc_animTime is
        // absent.
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);

            applyAttribute(attr, ta);
        }

        ta.recycle();

        // Bitmaps and layout are built only after every attribute is read, because the tint color,
        // drawables and sizes come from those attributes.
        initBitmaps();
    }

    private void applyAttribute(int attr, TypedArray ta) {
        if (attr == R.styleable.FaceRecView_frc_topOffset) {
            topOffset = ta.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.FaceRecView_frc_cornerSize) {
            cornerSize = ta.getDimensionPixelSize(attr, cornerSize);
        } else if (attr == R.styleable.FaceRecView_frc_cornerLength) {
            cornerLength = ta.getDimensionPixelSize(attr, cornerLength);
        } else if (attr == R.styleable.FaceRecView_frc_scanLineSize) {
            scanLineSize = ta.getDimensionPixelSize(attr, scanLineSize);
        } else if (attr == R.styleable.FaceRecView_frc_rectWidth) {
            rectWidth = ta.getDimensionPixelSize(attr, rectWidth);
        } else if (attr == R.styleable.FaceRecView_frc_maskColor) {
            maskColor = ta.getColor(attr, maskColor);
        } else if (attr == R.styleable.FaceRecView_frc_cornerColor) {
            cornerColor = ta.getColor(attr, Color.WHITE);
        } else if (attr == R.styleable.FaceRecView_frc_scanLineColor) {
            scanLineColor = ta.getColor(attr, Color.WHITE);
        } else if (attr == R.styleable.FaceRecView_frc_scanLineMargin) {
            scanLineMargin = ta.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.FaceRecView_frc_customScanLineDrawable) {
            customScanLineDrawable = ta.getDrawable(attr);
        } else if (attr == R.styleable.FaceRecView_frc_borderSize) {
            borderSize = ta.getDimensionPixelSize(attr, borderSize);
        } else if (attr == R.styleable.FaceRecView_frc_borderColor) {
            borderColor = ta.getColor(attr, Color.WHITE);
        } else if (attr == R.styleable.FaceRecView_frc_animTime) {
            animTime = ta.getInteger(attr, 1000);
        } else if (attr == R.styleable.FaceRecView_frc_isCenterVertical) {
            centerVertical = ta.getBoolean(attr, false);
        } else if (attr == R.styleable.FaceRecView_frc_customGridScanLineDrawable) {
            customGridDrawable = ta.getDrawable(attr);
        } else if (attr == R.styleable.FaceRecView_frc_toolbarHeight) {
            toolbarHeight = ta.getDimensionPixelSize(attr, 0);
        }
    }

    /**
     * 初始化 bitmap 信息
     */
    private void initBitmaps() {

        if (customGridDrawable != null) {
            // drawableToBitmap can return null, in which case the bundled bitmap below takes over.
            gridBitmap = drawableToBitmap(customGridDrawable);
        }

        if (gridBitmap == null) {
            gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_grid);
            gridBitmap = ImageUtils.tintBitmap(gridBitmap, scanLineColor);
        }

        if (customScanLineDrawable != null) {
            defaultScanLineBitmap = drawableToBitmap(customScanLineDrawable);
        }

        if (defaultScanLineBitmap == null) {
            defaultScanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line);

            defaultScanLineBitmap = ImageUtils.tintBitmap(defaultScanLineBitmap, scanLineColor);
        }

        // toolbarHeight is added once, here. When centerVertical is set, updateLayout recomputes
        // topOffset and replaces this sum.
        topOffset = topOffset + toolbarHeight;
        // Half the corner stroke, e.g. 4.5 for a 9 px cornerSize. It is only computed here, so
        // setCornerSize alone does not change it.
        halfCornerSize = 1.0f * cornerSize / 2;

        updateLayout();
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is returned, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // A drawable without an intrinsic size, such as a ColorDrawable reporting -1, cannot be
        // rasterized and yields null.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // Any other drawable is rendered once at its intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no rectangle, nothing is drawn and no next frame is scheduled.
        if (scanRect == null) {
            return;
        }

        // The mask, border and corners are painted first, so the scan line lands on top of them.
        drawMask(canvas);

        drawBorder(canvas);

        drawCorners(canvas);

        drawScanLine(canvas);

        // Advancing after drawing schedules the next frame, which keeps the animation running.
        advanceScanLine();
    }

    /**
     * 绘制扫描框的蒙版
     */
    private void drawMask(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // A fully transparent mask is skipped. Otherwise four bands cover everything outside
        // scanRect, and the +1 on the right and bottom leaves the rectangle's last column and row
        // unmasked.
        if (maskColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskColor);
            // 上
            canvas.drawRect(0, 0, width, scanRect.top, paint);
            // 左
            canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom + 1, paint);
            // 右
            canvas.drawRect(scanRect.right + 1, scanRect.top, width, scanRect.bottom + 1, paint);
            // 下
            canvas.drawRect(0, scanRect.bottom + 1, width, height, paint);
        }
    }

    /**
     * 绘制扫描框的边框
     */
    private void drawBorder(Canvas canvas) {
        if (borderSize > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderSize);
            // The stroke is centered on the rectangle's edges, so half of borderSize falls outside
            // scanRect.
            canvas.drawRect(scanRect, paint);
        }
    }

    /**
     * 绘制扫描框的四个角
     */
    private void drawCorners(Canvas canvas) {
        // Each corner is two strokes, cornerSize wide and cornerLength long. A stroke is centered
        // on its line, so each horizontal one starts halfCornerSize beyond the corner and covers
        // the outer half of the vertical one, closing the corner. With left 240 and halfCornerSize
        // 4.5, the top-left horizontal starts at 235.5.
        if (halfCornerSize > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(cornerColor);
            paint.setStrokeWidth(cornerSize);

            // 左上角
            canvas.drawLine(scanRect.left - halfCornerSize, scanRect.top,
                    scanRect.left - halfCornerSize + cornerLength, scanRect.top, paint);
            canvas.drawLine(scanRect.left, scanRect.top - halfCornerSize, scanRect.left,
                    scanRect.top - halfCornerSize + cornerLength, paint);
            // 右上角
            canvas.drawLine(scanRect.right + halfCornerSize, scanRect.top,
                    scanRect.right + halfCornerSize - cornerLength, scanRect.top, paint);
            canvas.drawLine(scanRect.right, scanRect.top - halfCornerSize, scanRect.right,
                    scanRect.top - halfCornerSize + cornerLength, paint);
            // 左下角
            canvas.drawLine(scanRect.left - halfCornerSize, scanRect.bottom,
                    scanRect.left - halfCornerSize + cornerLength, scanRect.bottom, paint);
            canvas.drawLine(scanRect.left, scanRect.bottom + halfCornerSize, scanRect.left,
                    scanRect.bottom + halfCornerSize - cornerLength, paint);
            // 右下角
            canvas.drawLine(scanRect.right + halfCornerSize, scanRect.bottom,
                    scanRect.right + halfCornerSize - cornerLength, scanRect.bottom, paint);
            canvas.drawLine(scanRect.right, scanRect.bottom + halfCornerSize, scanRect.right,
                    scanRect.bottom + halfCornerSize - cornerLength, paint);
        }
    }

    /**
     * 绘制扫描线
     */
    private void drawScanLine(Canvas canvas) {
        // Grid mode reveals the grid from the inner top down to gridLineY, inset on both sides by
        // halfCornerSize plus scanLineMargin.
        if (customGridBitmap != null) {
            RectF lineRect = new RectF(scanRect.left + halfCornerSize + scanLineMargin, scanRect.top
                    + halfCornerSize + 0.5f, scanRect.right - halfCornerSize - scanLineMargin,
                    gridLineY);
            // The source is the bottom slice of the grid bitmap with the revealed height, scaled
            // to the inner width, so the grid seems to grow downward. A 300 px bitmap with 100 px
            // revealed uses rows 200 to 300.
            Rect bitmapRect = new Rect(0, (int) (customGridBitmap.getHeight() - lineRect.height()),
                    customGridBitmap.getWidth(), customGridBitmap.getHeight());

            // Once the revealed height exceeds the bitmap, e.g. 400 px, the source would start at
            // -100. It is clamped to the whole bitmap, and the destination is shortened so the
            // grid keeps its natural height and still ends at gridLineY.
            if (bitmapRect.top < 0) {
                bitmapRect.top = 0;
                lineRect.top = lineRect.bottom - bitmapRect.height();
            }

            canvas.drawBitmap(customGridBitmap, bitmapRect, lineRect, paint);
        } else {
            if (scanLineBitmap != null) {
                RectF lineRect = new RectF(scanRect.left + halfCornerSize + scanLineMargin,
                        scanLineY, scanRect.right - halfCornerSize - scanLineMargin, scanLineY
                        + scanLineBitmap.getHeight());

                // A custom line bitmap is stretched to the inner width but keeps its own height.
                canvas.drawBitmap(scanLineBitmap, null, lineRect, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(scanLineColor);

                // Without a line bitmap, a solid bar scanLineSize tall is drawn in scanLineColor.
                canvas.drawRect(scanRect.left + halfCornerSize + scanLineMargin, scanLineY,
                        scanRect.right - halfCornerSize - scanLineMargin, scanLineY + scanLineSize,
                        paint);
            }

        }
    }

    /**
     * 更新扫描线位置
     */
    private void advanceScanLine() {
        if (customGridBitmap == null) {
            // Each frame moves the line down by scanSpeed pixels.
            scanLineY += scanSpeed;

            int lineH;

            if (scanLineBitmap != null) {
                lineH = scanLineBitmap.getHeight();
            } else {
                lineH = scanLineSize;
            }

            // The line wraps to the inner top once its bottom edge would pass the inner bottom.
            // With top 660, bottom 1260, halfCornerSize 4.5 and a 3 px line, it restarts at 665.0
            // once scanLineY goes past 1252.5.
            if (scanLineY + lineH > scanRect.bottom - halfCornerSize) {
                scanLineY = scanRect.top + halfCornerSize + 0.5f;
            }
        } else {
            gridLineY += scanSpeed;

            // The grid wraps on its bottom edge alone, since its revealed area grows from the top.
            if (gridLineY > scanRect.bottom - halfCornerSize) {
                gridLineY = scanRect.top + halfCornerSize + 0.5f;
            }
        }

        // Schedules the next frame after scanStep ms and invalidates only the scan rectangle. With
        // scanStep 0, the redraw is posted without delay.
        postInvalidateDelayed(scanStep, scanRect.left, scanRect.top, scanRect.right, scanRect.bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangle is centered on the view width, which is still 0 during construction, so it
        // is recomputed once the real size arrives. rectWidth 600 gives left -300 at first, then
        // 240 on a 1080 px wide view.
        calcScanRect();
    }

    private void calcScanRect() {
        int width = getWidth();

        int scanLeft = (width - rectWidth) / 2;
        int scanTop = topOffset;

        int scanRight = scanLeft + rectWidth;
        int scanBottom = scanTop + rectHeight;

        scanRect = new Rect(scanLeft, scanTop, scanRight, scanBottom);
        // Both animations restart at the inner top, half a pixel below the corner inset.
        gridLineY = scanLineY = scanRect.top + halfCornerSize + 0.5f;
    }

    /**
     * 这个方法主要用来处理设置属性后的布局和扫描步长计算
     */
    public void updateLayout() {
        // A custom grid wins over a custom scan line. With neither, scanLineBitmap is left as it
        // is, and a plain bar is drawn if it is null.
        if (customGridDrawable != null) {
            customGridBitmap = gridBitmap;
        } else {
            if (customScanLineDrawable != null) {
                scanLineBitmap = defaultScanLineBitmap;
            }
        }

        // 计算扫描节奏，扫描框是正方形
        rectHeight = rectWidth;
        // Sets the per-frame delay so that a full sweep takes about animTime. For example,
        // animTime 1000 ms, scanSpeed 6 px and height 600 px give 10 ms per 6 px step, 100 steps
        // in all. The int cast truncates the result.
        scanStep = (int) (1.0f * animTime * scanSpeed / rectHeight);

        // Centering uses the display height, not the view height. A 1920 px screen and a 600 px
        // box give topOffset 660; a 100 px toolbar moves it up to 610.
        if (centerVertical) {
            // 屏幕高度
            int screenHeight = SystemUtils.getDisplaySize(getContext()).y;

            if (toolbarHeight == 0) {
                topOffset = (screenHeight - rectHeight) / 2;
            } else {
                topOffset = (screenHeight - rectHeight) / 2 - toolbarHeight / 2;
            }
        }

        // The rectangle is rebuilt from the new offset and size, which also restarts the line at
        // the top.
        calcScanRect();
        postInvalidate();
    }

    public int getMaskColor() {
        return maskColor;
    }

    /**
     * These setters do not invalidate the view; a new color shows on the next animated frame.
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public int getCornerColor() {
        return cornerColor;
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
    }

    public int getCornerLength() {
        return cornerLength;
    }

    public void setCornerLength(int cornerLength) {
        this.cornerLength = cornerLength;
    }

    public int getCornerSize() {
        return cornerSize;
    }

    /**
     * halfCornerSize is not updated here; setHalfCornerSize sets it separately.
     */
    public void setCornerSize(int cornerSize) {
        this.cornerSize = cornerSize;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    /**
     * Reaches the rectangle only after updateLayout or a size change.
     */
    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    /**
     * updateLayout replaces rectHeight with rectWidth, so a value set here lasts only until that
     * call.
     */
    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
    }

    public int getScanLineSize() {
        return scanLineSize;
    }

    public void setScanLineSize(int scanLineSize) {
        this.scanLineSize = scanLineSize;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public int getScanLineMargin() {
        return scanLineMargin;
    }

    public void setScanLineMargin(int scanLineMargin) {
        this.scanLineMargin = scanLineMargin;
    }

    public Drawable getCustomScanLineDrawable() {
        return customScanLineDrawable;
    }

    /**
     * A non-null drawable makes updateLayout switch to defaultScanLineBitmap. The drawable itself
     * is converted only in initBitmaps, which runs during construction.
     */
    public void setCustomScanLineDrawable(Drawable customScanLineDrawable) {
        this.customScanLineDrawable = customScanLineDrawable;
    }

    public Bitmap getScanLineBitmap() {
        return scanLineBitmap;
    }

    /**
     * updateLayout overwrites this with defaultScanLineBitmap when customScanLineDrawable is set
     * and there is no custom grid.
     */
    public void setScanLineBitmap(Bitmap scanLineBitmap) {
        this.scanLineBitmap = scanLineBitmap;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getAnimTime() {
        return animTime;
    }

    /**
     * Changes scanStep only once updateLayout runs.
     */
    public void setAnimTime(int animTime) {
        this.animTime = animTime;
    }

    /**
     * Read only by updateLayout.
     */
    public void setCenterVertical(boolean centerVertical) {
        this.centerVertical = centerVertical;
    }

    public float getHalfCornerSize() {
        return halfCornerSize;
    }

    public void setHalfCornerSize(float halfCornerSize) {
        this.halfCornerSize = halfCornerSize;
    }
}
