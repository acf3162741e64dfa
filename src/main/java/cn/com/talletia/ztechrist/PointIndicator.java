/*
 * Draws a horizontal row of dots, one per page, with a highlighted dot that slides between them as
 * pages scroll. The layout sets the colors, dot size and gap, and built-in defaults apply when it
 * does not; the paints are built from these at construction. onPageScrolled stores the pending
 * page, the current page and the offset, then asks for a redraw. onDraw paints the normal dots and
 * then the selected dot on top.
 */
package cn.com.talletia.ztechrist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class PointIndicator extends View implements PageChangeListener {
    private int normalColor;
    private int selectColor;
    private int pointSize;
    private int pointSpace;
    private int pageCount;

    private Paint normalPaint;
    private Paint selectPaint;
    private Context context;
    private int pendingPage; //正在要去的page
    private int page; //滑动达到的page
    private float offset; //移动的偏移量

    public PointIndicator(Context context) {
        this(context,null);
    }

    public PointIndicator(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PointIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Must run after readAttributes, because the paints copy the colors read there; pageCount
     * starts at 1, so one dot is drawn.
     */
    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
        selectPaint = new Paint();
        selectPaint.setColor(selectColor);
        selectPaint.setAntiAlias(true);
        pageCount = 1;
    }

    /**
     * 从布局属性中读取自定义属性值
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Stored first because dpToPx reads this field to get the display metrics for the defaults
        // below.
        this.context = context;

        //默认的颜色
        normalColor = 0x66cccccc;
        selectColor = 0xfffdd63b;
        pointSize = dpToPx(3);
        pointSpace = dpToPx(3);

        // The defaults set above are the fallbacks, so an attribute missing from the layout keeps
        // its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PointIndicator);
        normalColor = a.getColor(R.styleable.PointIndicator_normal_color, normalColor);
        selectColor = a.getColor(R.styleable.PointIndicator_select_color, selectColor);
        pointSize = (int) a.getDimension(R.styleable.PointIndicator_point_size, pointSize);
        pointSpace = (int) a.getDimension(R.styleable.PointIndicator_point_space, pointSpace);

        a.recycle();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch(mode){
            case MeasureSpec.EXACTLY:  //精准值
                return size;
            case MeasureSpec.AT_MOST: //最大值
            case MeasureSpec.UNSPECIFIED: //任意值
                // Without an exact size the view is exactly one dot tall.
                return pointSize;
        }
        return 0;
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch(mode){
            case MeasureSpec.EXACTLY: //精准值
                return size;
            case MeasureSpec.AT_MOST: //最大值
            case MeasureSpec.UNSPECIFIED: //任意值
                // Dots plus the gaps between them: 3 pages with pointSize 10 and pointSpace 6 give
                // 3*10 + 2*6 = 42 pixels.
                return pageCount * pointSize + (pageCount-1) * pointSpace;
        }
        return  0;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Normal dots go first so the selected dot covers the one under it.
        drawNormal(canvas);
        drawSelected(canvas);
    }

    /**
     * 绘制选中点
     * @param canvas
     */
    private void drawSelected(Canvas canvas) {
        float cx;
        // The selected dot starts at the center of dot page and moves offset fractions of one
        // pitch: right when pending is greater, left otherwise. With pointSize 10, pointSpace 6,
        // page 2, pending 3 and offset 0.5, it gives 20 + 12 + 5 + 8 = 45, halfway between centers
        // 37 and 53.
        if(pendingPage > page){ //C->0,0->C
            cx = page * pointSize + page * pointSpace + pointSize / 2.0f +
                    (pointSize + pointSpace) *offset;
        } else{ //C <-0,0  <- C
            cx = page * pointSize + page*pointSpace + pointSize / 2.0f -
                    (pointSize + pointSpace) * offset;
        }

        int cy = getHeight()/2;
        canvas.drawCircle(cx, cy, pointSize/2.0f, selectPaint);
    }

    /**
     * 绘制普通点
     * @param canvas
     */
    private void drawNormal(Canvas canvas) {
        for(int i=0; i<pageCount; i++){
            // Dot i sits i pitches in, plus half a dot, so the first dot touches the left edge.
            float cx = (pointSize + pointSpace) * i + pointSize / 2.0f;
            int cy = getHeight()/2;
            canvas.drawCircle(cx, cy, pointSize/2.0f, normalPaint);
        }
    }

    /**
     * 页面滚动时回调
     * @param pending 正在要去的page
     * @param position 滑动达到的page
     * @param positionOffset 偏移百分比
     */
    @Override
    public void onPageScrolled(int pending, int position, float positionOffset) {
        pendingPage = pending;
        page = position;
        offset = positionOffset;
        // postInvalidate schedules onDraw and may be called from a thread other than the UI
        // thread.
        postInvalidate(); //重绘
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    /**
     * dp转像素
     * @return
     */
    private int dpToPx(float dp){
        // Converts dp to pixels with the display density and truncates toward zero.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
