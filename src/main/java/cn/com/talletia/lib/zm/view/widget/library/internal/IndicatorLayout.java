/*
 * A badge built for one pull mode; that mode fixes its slide animations, its background and
 * whether the arrow is drawn upside down. show and hide slide the whole layout, and the animation
 * callbacks set visibility. The view turns VISIBLE when either slide starts and GONE only after
 * the out slide ends. releaseToRefresh and pullToRefresh turn only the arrow image, a half turn
 * and back, each in 150 ms.
 */
package cn.com.talletia.lib.zm.view.widget.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.view.widget.library.BasePullToRefresh;

/**
 * 下拉刷新的指示箭头（列表一端的小角标）。
 * A floating arrow badge that slides in and out and flips its arrow. It listens to its own slide
 * animations to keep visibility in step.
 */
@SuppressLint("ViewConstructor")
public class IndicatorLayout extends FrameLayout implements Animation.AnimationListener {

  private ImageView arrowImage;
  private Animation inAnim;
  private Animation outAnim;

  /**
   * Built once in the constructor and reused for every turn.
   */
  private final Animation rotateAnimation, resetRotateAnimation;

  public IndicatorLayout(Context context, BasePullToRefresh.Mode mode) {
    super(context);

    arrowImage = new ImageView(context);
    Drawable arrowD = ContextCompat.getDrawable(getContext(), R.drawable.indicator_arrow);
    arrowImage.setImageDrawable(arrowD);

    int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
    arrowImage.setPadding(padding, padding, padding, padding);
    addView(arrowImage);

    int inAnimResId, outAnimResId;
    // Only PULL_FROM_END gets the bottom variant; every other mode takes the start branch.
    switch (mode) {
      case PULL_FROM_END: {
        inAnimResId = R.anim.slide_in_from_bottom;
        outAnimResId = R.anim.slide_out_to_bottom;
        setBackgroundResource(R.drawable.indicator_bg_bottom);

        // Rotate Arrow so it's pointing the correct way
        arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
        // Turns the drawable half round its own centre (for a 24x24 drawable, about (12,12)).
        // MATRIX scale type leaves the drawable unscaled.
        Matrix matrix = new Matrix();
        matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f, arrowD.getIntrinsicHeight() / 2f);
        arrowImage.setImageMatrix(matrix);
        break;
      }

      // default sits just above PULL_FROM_START, so unlisted modes run that block.
      default:
      case PULL_FROM_START: {
        inAnimResId = R.anim.slide_in_from_top;
        outAnimResId = R.anim.slide_out_to_top;
        setBackgroundResource(R.drawable.indicator_bg_top);
        break;
      }
    }

    inAnim = AnimationUtils.loadAnimation(context, inAnimResId);
    // Both slides report to this view; onAnimationEnd tells them apart by identity.
    inAnim.setAnimationListener(this);

    outAnim = AnimationUtils.loadAnimation(context, outAnimResId);
    outAnim.setAnimationListener(this);

    final Interpolator interpolator = new LinearInterpolator();
    // A counter-clockwise half turn about the view's centre (0.5 of its own width and height).
    rotateAnimation =
        new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setInterpolator(interpolator);
    rotateAnimation.setDuration(150L);
    rotateAnimation.setFillAfter(true);

    // Always starts at -180, so calling it on an unturned arrow snaps the arrow to -180 before it
    // turns back.
    resetRotateAnimation =
        new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    resetRotateAnimation.setInterpolator(interpolator);
    resetRotateAnimation.setDuration(150L);
    resetRotateAnimation.setFillAfter(true);
  }

  public final boolean isShowing() {
    // While a slide runs, the answer follows its direction: just after hide() the view is still
    // VISIBLE, yet this returns false.
    Animation currentAnim = getAnimation();
    if (null != currentAnim) {
      return inAnim == currentAnim;
    }

    return getVisibility() == View.VISIBLE;
  }

  public void hide() {
    // On a GONE badge the out slide still runs: onAnimationStart shows the badge, then
    // onAnimationEnd hides it again.
    startAnimation(outAnim);
  }

  public void show() {
    // Dropping the filled-after rotation makes the arrow point its initial way each time the badge
    // appears.
    arrowImage.clearAnimation();
    startAnimation(inAnim);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (animation == outAnim) {
      // Resets the arrow so the next show starts unturned.
      arrowImage.clearAnimation();
      setVisibility(View.GONE);
    } else if (animation == inAnim) {
      setVisibility(View.VISIBLE);
    }
    // With no animation left, getAnimation returns null and isShowing falls back to visibility.
    clearAnimation();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    // NO-OP
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // Applies to the out slide too, so the badge stays visible while it slides away.
    setVisibility(View.VISIBLE);
  }

  /**
   * Released far enough: the arrow turns to say "release to refresh".
   */
  public void releaseToRefresh(){
    // Fill-after keeps the arrow at -180 until pullToRefresh, show or hide clears it.
    arrowImage.startAnimation(rotateAnimation);
  }

  public void pullToRefresh(){
    // Without a releaseToRefresh before it, the arrow jumps to -180 and then turns back to 0.
    arrowImage.startAnimation(resetRotateAnimation);
  }
}
