/*
 * Draws a view's drawable as a bordered circle. attach stores the style and calls reset, which
 * builds the two paints from the style's border colour and width. setSize takes the diameter and
 * radius from the measured view. drawRoundImage then rasterizes the drawable, masks it to a circle
 * in an offscreen bitmap, copies it inside the border and strokes the border. bitmapPaint is
 * shared between the mask step and the final copy, so its mode has to be cleared in between.
 */
package cn.com.talletia.app.base.widget.roundrect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import cn.com.talletia.app.base.widget.ResettableWidget;

public class RoundRectRenderer extends ResettableWidget<RoundRectStyle, RoundRectImageView> {
    protected RoundRectStyle style;
    protected int viewWidth;                    // 由父视图指定的宽，不是drawable的宽
    protected int viewHeight;                   // 由父视图指定的高，不是drawable的高
    protected int diameter;                     // 直径
    protected int radius;                       // 半径

    protected Paint bitmapPaint;
    protected Paint borderPaint;
    protected Matrix matrix;
    protected Bitmap drawableBitmap;
    protected Bitmap viewBitmap;
    protected Canvas canvas;

    /**
     * Worked example: a 100x80 view with a 4 px border gives diameter 80 and radius 40.
     * borderRadius is then 38 and drawableSize is 72, so the circle fills target (4,4)-(76,76) at
     * the left of the view. The stroke centred on radius 38 reaches out to 40.
     */
    public void drawRoundImage(Canvas canvas, RoundRectImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        // The white fill covers the whole canvas before the circle is drawn. When there is no
        // drawable, the method returns before this and paints nothing.
        canvas.drawColor(Color.WHITE);
        int borderWidth = (int) style.borderWidth;
        int borderRadius = this.radius - borderWidth/2;
        int drawableSize = this.diameter - borderWidth * 2;
        // 将drawable按drawableSize展开，缩放drawable
        Bitmap drawable2bitmap = drawableToBitmap(drawable, drawableSize, drawableSize);
        // 将drawable2bitmap缩放并裁剪为圆形
        Bitmap cropedBitmap = cropToCircle(drawable2bitmap, drawableSize, Math.min(drawable2bitmap.getWidth(), drawable2bitmap.getHeight()));
        // 定义切割区域
        Rect rc = new Rect(0, 0, cropedBitmap.getWidth(), cropedBitmap.getHeight());
        // 定义目标区域，
        int size = this.diameter;
        // targetRc is drawableSize wide, the same as the cropped bitmap, so the copy is not
        // rescaled.
        Rect targetRc = new Rect(borderWidth, borderWidth, size - borderWidth, size - borderWidth);
        // 绘图
        bitmapPaint.reset();
        // The reset paint draws with the default mode. Without that reset, the SRC_IN mode left
        // over from cropToCircle would apply to the view's canvas.
        canvas.drawBitmap(cropedBitmap, rc, targetRc, bitmapPaint);
        if(borderWidth > 0) {
            //画圆
            canvas.drawCircle(this.radius, this.radius, borderRadius, borderPaint);
        }
    }

    /**
     * The drawable is stretched to width by height with no aspect-ratio handling. Opaque drawables
     * use RGB_565, which takes 2 bytes per pixel instead of 4.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 将bitmap缩放并处理为圆
     *
     * @param src        源图片
     * @param size       缩放大小
     * @param realRadius 切割圆角的半径
     */
    private Bitmap cropToCircle(Bitmap src, int size, int realRadius) {
        // The output bitmap is ARGB_8888 so the corners outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        final Rect rect2 = new Rect(0, 0, size, size);
        final RectF rectF = new RectF(rect);
        bitmapPaint.setAntiAlias(true);
        //清空画布为透明
        canvas.drawARGB(0, 0, 0, 0);
        bitmapPaint.setColor(Color.WHITE);
        //绘制圆角矩形作为遮罩，再改变画笔模式
        canvas.drawRoundRect(rectF, realRadius, realRadius, bitmapPaint);
        // With SRC_IN, the source pixels survive only where the mask was painted. This mode stays
        // on bitmapPaint after the method returns.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //把src的图片按照rect这个区域绘制到画布上，画布上已经有一层圆形效果。
        canvas.drawBitmap(src, rect, rect2, bitmapPaint);
        return output;
    }

    @Override
    public void reset() {
        // Both paints are rebuilt from the current style fields, so this must only run once style
        // is set; attach makes sure of that.
        super.reset();
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setStyle(Paint.Style.FILL);

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(this.style.borderColor);
        this.borderPaint.setStrokeWidth(this.style.borderWidth);
    }


    public void attach(RoundRectImageView view, RoundRectStyle style) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        this.style = style;
        this.reset();
    }

    /**
     * This reads getMeasuredWidth and getMeasuredHeight, so it has to run after super.onMeasure.
     * The diameter is the shorter side; for example, 100x80 gives diameter 80 and radius 40.
     */
    public void setSize(RoundRectImageView view, int widthMeasureSpec, int heightMeasureSpec) {
        this.viewWidth = view.getMeasuredWidth();
        this.viewHeight = view.getMeasuredHeight();
        this.diameter = Math.min(this.viewWidth, this.viewHeight);
        this.radius = this.diameter / 2;
        this.viewBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.viewBitmap);
        this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }


    public void setDrawable(Drawable drawable) {
        updateDrawable(drawable);
    }

    /**
     * Returns false, and leaves the earlier bitmap alone, for a null drawable or one with no
     * positive intrinsic size. Otherwise the previous bitmap is recycled before a new one is made.
     */
    protected boolean updateDrawable(Drawable drawable){
        if(drawable == null) {
            return false;
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if(width <= 0 || height <= 0) {
            return false;
        }
        if(drawableBitmap != null && !drawableBitmap.isRecycled()) {
            drawableBitmap.recycle();
        }
        drawableBitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas drawableCanvas = new Canvas(drawableBitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(drawableCanvas);
        matrix = new Matrix();
        // 按位图的长边计算缩放比例
        float scale =  diameter * 1.0F / Math.max(drawableBitmap.getHeight(), drawableBitmap.getWidth());
        if(scale > 1) {
            // When scaling up, the pivot is the bitmap centre; when scaling down, the pivot is the
            // view's circle centre at (radius, radius).
            matrix.postScale(scale, scale, drawableBitmap.getWidth()/2, drawableBitmap.getHeight()/2);
            matrix.postTranslate((diameter - drawableBitmap.getWidth()) / 2 * scale, (diameter - drawableBitmap.getHeight()) / 2 * scale);
            Log.w("Render", "render: " + (drawableBitmap.getWidth() - viewWidth) / 2 + " x " + (drawableBitmap.getHeight()- viewHeight) / 2 + " = " + scale + "(" + drawableBitmap.getHeight() + " x " + drawableBitmap.getWidth() +")");
        } else {
            matrix.postScale(scale, scale, radius, radius);
            matrix.postTranslate((diameter - drawableBitmap.getWidth()) / 2 * scale, (diameter - drawableBitmap.getHeight()) / 2 * scale);
        }
        return true;
    }


}
