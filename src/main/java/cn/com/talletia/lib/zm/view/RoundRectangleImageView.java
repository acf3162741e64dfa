/*
 * Image view that draws its image into an off-screen bitmap and cuts it to a rounded rectangle
 * inset by the border width. It then strokes a rounded border, optionally lays a hover image
 * scaled to the view on top, and copies the result to the screen. Corner radii, border color and
 * width, the hover resource and the initial hover state come from the RoundRectangleImageView
 * attributes. setHoveredRes and setHovering change the hover image or its visibility and request a
 * redraw.
 */
package cn.com.talletia.lib.zm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.com.talletia.app.base.commonutils.soft.BitmapUtils;
import cn.com.talletia.lib.calapplog.R;

/**
 * 圆角矩形图片自定义view
 */
public class RoundRectangleImageView extends AppCompatImageView {
    /**
     * Set to DST_IN in initPaints, so drawing the mask keeps buffer pixels only where the mask is
     * opaque.
     */
    Paint maskPaint;
    Paint borderPaint;
    Paint fillPaint;
    Bitmap drawBuffer;
    Bitmap maskBitmap;
    Bitmap hoverBitmap;

    Canvas bufferCanvas;
    Canvas maskCanvas;
    RectF contentRect;
    RectF borderRect;

    private float cornerX;
    private float cornerY;
    private int borderColor;
    private float borderWidth;
    private int hoverRes;

    /**
     * Public, but assigning it directly does not request a redraw; setHovering does.
     */
    public boolean hovering = false;


    public RoundRectangleImageView(Context context) {
        super(context);
        // Without attributes the border color, border width and radii stay 0, so corners are
        // square and no border shows.
        initPaints();
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(attrs);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomAttributes(attrs);
    }

    /**
     * 设置自定义属性集合
     *
     * @param attrs 属性集合
     */
    private void setCustomAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundRectangleImageView);
        // The default border color is fully transparent, so no border is visible unless a color is
        // set.
        borderColor = a.getColor(R.styleable.RoundRectangleImageView_border_color,Color.argb(0,0,0,0));
        cornerX = a.getDimension(R.styleable.RoundRectangleImageView_corner_x,0);
        cornerY = a.getDimension(R.styleable.RoundRectangleImageView_corner_y,0);
        borderWidth = a.getDimension(R.styleable.RoundRectangleImageView_border_width,0);
        hoverRes = a.getResourceId(R.styleable.RoundRectangleImageView_hover_src,-1);
        hovering = a.getBoolean(R.styleable.RoundRectangleImageView_hovering,false);
        a.recycle();
        initPaints();
    }

    /**
     * 初始化paint
     */
    private void initPaints() {
        if(fillPaint == null) {
            fillPaint = new Paint();

            fillPaint.setAntiAlias(true);
        }
        if(maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskPaint.setAntiAlias(true);
        }
        // Color and width are copied once from the attribute values, so they must be read before
        // this runs.
        if(borderPaint == null){
            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setAntiAlias(true);
        }
    }


    /**
     * 设置覆盖图片
     *
     * @param res 覆盖图片res.id
     */
    public void setHoveredRes(int res){
        if(hoverRes != res){
            // Clearing the bitmap makes onDraw decode the new resource on the next draw.
            hoverBitmap = null;

            hoverRes = res;

            postInvalidate();
        }
    }

    /**
     * 设置是否显示覆盖图片
     *
     * @param visible boolean型
     */
    public void setHovering(boolean visible){

        if(hovering != visible){
            hovering = visible;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();


        // Buffers and rectangles are sized from the view and are recreated when the view is
        // resized.
        if (drawBuffer == null || drawBuffer.getWidth() != width || drawBuffer.getHeight() != height) {
            contentRect = null;
            borderRect = null;
            // The hover bitmap is dropped so it is rescaled to the new size.
            hoverBitmap = null;

            PaintFlagsDrawFilter pf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            drawBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            bufferCanvas = new Canvas(drawBuffer);
            bufferCanvas.setDrawFilter(pf);

            maskCanvas = new Canvas(maskBitmap);
            maskCanvas.setDrawFilter(pf);
        }

        // Cleared every frame so the previous frame does not show through transparent pixels of
        // the new image.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.onDraw(bufferCanvas);

        if(contentRect == null) {
            // For example, a 100×100 view with border 4 gets a content rect of 4..96 and a border
            // rect of 2..98. A 4-pixel stroke centered on 2 then fills the outer band 0..4.
            contentRect = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
        }
        maskCanvas.drawRoundRect(contentRect, cornerX, cornerY,fillPaint);
        // After this, image pixels outside the rounded content rectangle are transparent.
        bufferCanvas.drawBitmap(maskBitmap,0,0,maskPaint);
        if(borderRect == null) {
            borderRect = new RectF(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2);
        }
        // The border is drawn after masking so it is not clipped away.
        bufferCanvas.drawRoundRect(borderRect, cornerX, cornerY,borderPaint);


        if(hovering) {
            if (hoverBitmap == null) {

                // Decoded once per resource. setHoveredRes clears the bitmap so the next draw
                // decodes the new one. The hover image goes into the buffer before the buffer is
                // copied to the screen.
                hoverBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), hoverRes), width, height);

            }
            if (hoverBitmap != null) {
                bufferCanvas.drawBitmap(hoverBitmap, 0, 0, fillPaint);
            }
        }
        canvas.drawBitmap(drawBuffer,0,0,fillPaint);
    }
}
