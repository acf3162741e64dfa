/*
 * An image view that paints its drawable as a circle, optionally with a border, by handing all
 * sizing and drawing to a renderer configured by a style object. The constructor builds both
 * objects from XML attributes and links them; onMeasure then passes the measured size to the
 * renderer, and onDraw delegates to it.
 */
package cn.com.talletia.app.base.widget.roundrect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.com.talletia.app.base.commonutils.tools.ReflectUtil;
import cn.com.talletia.lib.R;

/**
 * <pre>
 *  <b>@describe</b>:
 *      圆角矩形头像视图控件
 * </pre>
 *
 */
public class RoundRectImageView extends AppCompatImageView {
    private RoundRectRenderer render;
    private RoundRectStyle style;

    public RoundRectStyle getStyle() {
        return style;
    }

    public RoundRectRenderer getRender() {
        return render;
    }

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unchecked")
    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same TypedArray feeds the reflective class names and then the style's own attribute
        // reading, so it is recycled only after both.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectView);

        // When these calls return null, the plain renderer and style below are used instead.
        render = ReflectUtil.createInstance(typedArray.getString(R.styleable.RoundRectView_rrt_render));
        style = ReflectUtil.createInstance(typedArray.getString(R.styleable.RoundRectView_rrt_style));

        if (render == null) {
            render = new RoundRectRenderer();
        }

        if (style == null) {
            style = new RoundRectStyle();
        }

        style.readAttributes(context, attrs, typedArray);

        // 注意顺序，这两句必须按照这样的顺序调用，否则会出错
        typedArray.recycle();

        // The renderer's reset reads the style's border fields, so readAttributes must run before
        // attach.
        style.setLabel(render);
        render.attach(this, style);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(render != null) {
            render.setSize(this, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    /**
     * The null check covers calls made before the constructor has assigned render, such as from
     * the superclass constructor.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if(render != null) {
            render.setDrawable(drawable);
        }
    }

    /**
     * super.onDraw is not called, so the renderer's output replaces the normal image drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(render != null) {
            render.drawRoundImage(canvas, this);
        }
    }



}
