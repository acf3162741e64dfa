/*
 * A slide-to-confirm control. The user drags a slider layout to the right, and a release past a
 * share of the view's width animates it to the far end and reports an unlock. Touch events move
 * the slider, fade the hint text and report each offset to a SlideListener. ACTION_UP chooses
 * between the unlock animation and the return animation, and the stop callbacks of those
 * animations set the final state. Once unlocked, new touches are refused until reset() brings the
 * slider back.
 */
package com.talletia.softda.sdk_ucsp.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.talletia.softda.R;
import com.talletia.softda.util.ScreenUtil;

public class CustomSlideToUnlockView extends RelativeLayout{

    protected Context context;
    /**
     * 滑动图片
     */
    private ImageView slideImage;
    /**
     * 滑动图片的宽度
     */
    private int slideImageWidth;
    /**
     * 滑动启动的背景
     */
    private RelativeLayout slideLayout;
    /**
     * 根部布局
     */
    private RelativeLayout rootLayout;
    /**
     * 滑动的图片
     */
    private int slideImageResId;
    /**
     * 滑动之后的图片
     */
    private int slideImageResIdAfter;

    /**
     * 整个view的背景
     */
    private int backgroundResId;

    /**
     * 滑动过程中显示的提示文字
     */
    private TextView hintText;

    /**
     * 滑动过程中的提示文字
     */
    private String hintString;
    /**
     * 文字字号
     */
    private int hintTextSize;
    /**
     * 文字颜色
     */
    private int hintTextColor;
    /**
     * 解锁回调
     */
    private SlideListener callback;

    /**
     * 判断手指触摸时的坐标
     */
    private int touchDownX = 0;
    /**
     * 记录手指上一次移动距离坐标
     */
    private int lastRawX = 0;
    /**
     * 记录滑动的距离偏移量
     */
    private int slideOffset = 0;
    /**
     * 滑动的最大距离
     */
    private int maxSlideDistance;
    /**
     * 滑动解锁距离
     */
    private static int unlockDistance = 220;
    /**
     * 滑动解锁距离比例
     */
    private float unlockRatio = 0.5f;

    /**
     * 是否已经解锁
     */
    private boolean unlocked = false;

    /**
     * No attributes are read here: slideImageWidth, hintTextSize, hintTextColor and the resource
     * ids keep their field default of 0.
     */
    public CustomSlideToUnlockView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomSlideToUnlockView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // 引入自定义的属性
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SlideToUnlockView);
        // Attributes must be read before initView, which applies the stored width, text size,
        // colour and hint.
        readAttributes(typedArray);
        initView();
    }

    public CustomSlideToUnlockView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SlideToUnlockView);
        readAttributes(typedArray);
        initView();
    }

    private void readAttributes(TypedArray typedArray) {
        slideImageWidth = (int) typedArray.getDimension(R.styleable.SlideToUnlockView_slideImageViewWidth, ScreenUtil.dipToPx2(getContext(), 50.0F));
        // -1 marks a missing attribute; updateSlideImage ignores any id that is not above 0.
        slideImageResId = typedArray.getResourceId(R.styleable.SlideToUnlockView_slideImageViewResId, -1);
        slideImageResIdAfter = typedArray.getResourceId(R.styleable.SlideToUnlockView_slideImageViewResIdAfter,-1);
        backgroundResId = typedArray.getResourceId(R.styleable.SlideToUnlockView_viewBackgroundResId, -1);
        hintString = typedArray.getString(R.styleable.SlideToUnlockView_slideTextHint);
        // The integer is later passed to TextView.setTextSize, which reads it as sp, so the
        // default is 7 sp.
        hintTextSize = typedArray.getInteger(R.styleable.SlideToUnlockView_slideTextSize, 7);
        hintTextColor = typedArray.getColor(R.styleable.SlideToUnlockView_slideTextColorResId,
                getResources().getColor(android.R.color.white));
        // unlockRatio is per instance; instances built without attributes keep the default.
        unlockRatio = typedArray.getFloat(R.styleable.SlideToUnlockView_slideThreshold, 0.5f);
        // The TypedArray is handed back here and must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * 初始化View
     */
    protected void initView() {
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_view_slide_to_unlock, this, true);
        rootLayout = findViewById(R.id.rl_root);
        slideLayout = findViewById(R.id.rl_slide);
        slideImage = findViewById(R.id.iv_slide);
        hintText = findViewById(R.id.tv_hint);

        // Resolves to RelativeLayout.LayoutParams, so the cast holds only when iv_slide sits in a
        // RelativeLayout.
        LayoutParams layoutParams = (LayoutParams) slideImage.getLayoutParams();
        layoutParams.width = slideImageWidth;
        slideImage.setLayoutParams(layoutParams);
        updateSlideImage();

        hintText.setTextSize(hintTextSize);
        hintText.setTextColor(hintTextColor);
        hintText.setText(TextUtils.isEmpty(hintString) ? context.getString(R.string.ucsp_ring_slide_view_hint) : hintString);

        // Before the first layout, getWidth returns 0, so this value is negative until onMeasure
        // recomputes it.
        maxSlideDistance = rootLayout.getWidth() - slideImageWidth - ScreenUtil.dipToPx(6.0F);
        slideImage.setVisibility(View.VISIBLE);
        // The handler translates the same view it receives, which is slideLayout.
        this.slideLayout.setOnTouchListener((v, event) -> handleTouch(v, event));
    }

    private boolean handleTouch(View v, MotionEvent event) {
        // The field is static, so one value is shared by all instances and rewritten on every
        // event from the touched view: a width of 600 with ratio 0.5 gives 300.
        unlockDistance = (int) (getWidth() * unlockRatio);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // dx is the movement since the previous event, and slideOffset is the total since
                // ACTION_DOWN. The translation follows dx, clamped to [0, maxSlideDistance], while
                // the fade, the callbacks and the unlock test use the total.
                int dx = (int) event.getRawX() - lastRawX;
                slideOffset = (int) event.getRawX() - touchDownX;
                float slideDistance = v.getTranslationX() + dx;
                if (slideDistance > maxSlideDistance) {
                    slideDistance = maxSlideDistance;
                }
                if (slideDistance < 0) {
                    slideDistance = 0;
                }
                if (slideOffset > 0) {
                    // Past the end the slider is pinned at maxSlideDistance, but onSlide still
                    // receives the unclamped offset, for example 900 when the maximum is 732.
                    if (slideOffset > maxSlideDistance) {
                        v.setTranslationX(maxSlideDistance);
                        updateHintAlpha(slideOffset);
                        if(callback != null){
                            callback.onSlide(slideOffset);
                        }
                        // lastRawX is refreshed in every branch so that the next dx counts only
                        // new movement.
                        lastRawX = (int) event.getRawX();
                    } else {
                        v.setTranslationX(slideDistance);
                        updateHintAlpha(slideOffset);
                        if(callback != null){
                            callback.onSlide(slideOffset);
                        }
                        lastRawX = (int) event.getRawX();
                    }
                } else {
                    // A drag left of the start point snaps the slider to 0 and shows the hint
                    // fully, yet the callback still gets the negative offset.
                    v.setTranslationX(0);
                    updateHintAlpha(0);
                    if(callback != null){
                        callback.onSlide(slideOffset);
                    }
                    lastRawX = (int) event.getRawX();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The test is strict and uses total finger travel: with unlockDistance 300, a 300
                // px drag returns and a 301 px drag unlocks.
                if (slideOffset > unlockDistance) {
                    animateUnlock(v);
                } else {
                    animateBack(v);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always returns, even past the threshold.
                animateBack(v);
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN stops Android from delivering the rest of that
                // gesture here, so an unlocked slider ignores drags until the flag is cleared.
                if(unlocked){
                    return false;
                }
                lastRawX = (int) event.getRawX();
                touchDownX = (int) event.getRawX();
                break;
        }
        // Returning true keeps MOVE and UP events coming.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure has just measured the children, so this width is current. Example: a 900
        // px root, a 150 px image and 6 dp at 3x density (18 px) give 732.
        maxSlideDistance = rootLayout.getMeasuredWidth() - slideImageWidth - ScreenUtil.dipToPx(6.0F);
    }

    private void updateHintAlpha(int slideOffset){
        // The hint fades linearly: with unlockDistance 300, an offset of 150 gives alpha 0.5, and
        // 300 or more hides it.
        if(Math.abs(slideOffset) >= Math.abs(unlockDistance)){
            hintText.setAlpha(0);
        }else {
            hintText.setAlpha(1 - Math.abs(slideOffset) * 1f / Math.abs(unlockDistance));
        }
    }

    private void animateBack(final View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // slideLayout is always the view animated; the passed view supplies only the start
        // translation and the left margin, whose negative is the end value rather than 0.
        ViewAnimator.animate(slideLayout).translationX(view.getTranslationX(), -marginLayoutParams.leftMargin)
                .interpolator(new AccelerateInterpolator()).duration(200L)
                .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // This state is reset only when the 200 ms animation ends; until then
                        // slideOffset and the hint keep their drag values.
                        slideOffset = 0;
                        hintText.setAlpha(1);
                        unlocked = false;
                        if(callback != null){
                            callback.onSlide(slideOffset);
                        }
                        updateSlideImage();
                    }
                }).start();
    }

    /**
     * Rearms the control after an unlock: the flag is cleared at once, and the image and position
     * are restored by the animation.
     */
    public void reset(){
        unlocked = false;
        slideImage.setVisibility(View.VISIBLE);
        updateSlideImage();
        animateBack(slideLayout);
    }

    /**
     * 滑动到末端并完成解锁
     */
    private void animateUnlock(final View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The slider ends at slideLayout's width less its left margin and the image width, for
        // example 900 - 10 - 150 = 740.
        ViewAnimator.animate(slideLayout)
                .translationX(view.getTranslationX(), slideLayout.getWidth() - marginLayoutParams.leftMargin - slideImageWidth)
                .interpolator(new AccelerateInterpolator()).duration(100L)
                .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        // unlocked is set only when the 100 ms animation stops, so a new touch
                        // during the animation is still accepted.
                        slideOffset = 0;
                        hintText.setAlpha(0);
                        unlocked = true;
                        slideImage.setVisibility(GONE);
                        if(callback != null){
                            callback.onUnlocked();
                        }
                    }
                }).start();
    }

    private void updateSlideImage(){
        // Only ids above 0 are applied, so the -1 default keeps whatever image the layout set.
        if(slideImageResId > 0){
            this.slideImage.setImageResource(slideImageResId);
        }
    }

    public SlideListener getmCallBack() {
        return callback;
    }

    /**
     * The callback may stay null; every call site checks for null before using it.
     */
    public void setmCallBack(SlideListener mCallBack) {
        this.callback = mCallBack;
    }

    /**
     * onSlide gets the raw finger offset in pixels, which can be negative or beyond the slider's
     * reach, and 0 after a return animation; onUnlocked fires once the unlock animation stops.
     */
    public interface SlideListener {

        /**
         * 当滑块的位置发生变化时回调
         */
        void onSlide(int position);

        /**
         * 滑块解锁成功回调
         */
        void onUnlocked();
    }
}
