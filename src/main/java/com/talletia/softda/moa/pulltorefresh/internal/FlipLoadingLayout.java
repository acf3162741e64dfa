/*
 * Loading layout whose header image is an arrow that turns half a turn in onReleaseToRefresh and
 * turns back in onPullToRefresh. The constructor builds this pair of 150 ms rotations, and the
 * mode decides their direction. onLoadingDrawableSet makes the image view square and centres the
 * drawable so it turns about its middle. onRefreshing hides the image and shows the text, and
 * onReset restores both. The header views, the mode, the orientation and the interpolator come
 * from BaseLoadingLayout.
 */
package com.talletia.softda.moa.pulltorefresh.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.talletia.softda.R;
import com.talletia.softda.moa.pulltorefresh.BasePullToRefresh;

@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends BaseLoadingLayout {

  private final Animation rotateAnimation, resetRotateAnimation;

  public FlipLoadingLayout(Context context, BasePullToRefresh.Mode mode,
      BasePullToRefresh.Orientation scrollDirection, TypedArray attrs) {
    super(context, mode, scrollDirection, attrs);

    // PULL_FROM_START turns counter-clockwise by 180 degrees and every other mode turns clockwise.
    // The reset animation runs the same angle back to 0.
    final int rotateAngle = mode == BasePullToRefresh.Mode.PULL_FROM_START ? -180 : 180;

    rotateAnimation =
        new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
    rotateAnimation.setDuration(150L);
    // Fill-after keeps the image at the end angle until another animation or clearAnimation
    // replaces it.
    rotateAnimation.setFillAfter(true);

    resetRotateAnimation =
        new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    resetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
    resetRotateAnimation.setDuration(150L);
    resetRotateAnimation.setFillAfter(true);
  }

  @Override
  protected void onLoadingDrawableSet(Drawable drawable) {
    // 判断是否需要调整drawable
    if (null == drawable) {
      // A null drawable leaves the image's size and matrix untouched.
      return;
    }
    int dHeight = drawable.getIntrinsicHeight();
    int dWidth = drawable.getIntrinsicWidth();

    /*
     * We need to set the width/height of the ImageView so that it is square
     * with each side the size of the largest drawable dimension. This is so
     * that the drawable's rotate around the center
     */
    ViewGroup.LayoutParams lp = headerImage.getLayoutParams();
    lp.width = lp.height = Math.max(dHeight, dWidth);
    headerImage.requestLayout();

    headerImage.setScaleType(ImageView.ScaleType.MATRIX);

    /*
     * Now we need to set the matrix so that the image is centered, and it's
     * rotation origin is set to the center.
     */
    Matrix matrix = new Matrix();
    // Example: a 40×60 drawable gives a 60×60 view, a shift of (10, 0) and a rotation pivot at
    // (30, 30).
    matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
    matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
    headerImage.setImageMatrix(matrix);
  }

  @Override
  protected void onPull(float scaleOfLayout) {
  }

  @Override
  protected void onPullToRefresh() {
    // The arrow turns back only when the last animation was the forward turn. Otherwise an arrow
    // at rest would jump to 180 degrees and then rotate back.
    if (rotateAnimation == headerImage.getAnimation()) {
      headerImage.startAnimation(resetRotateAnimation);
    }
  }

  @Override
  protected void onRefreshing() {
    headerImage.clearAnimation();
    // INVISIBLE rather than GONE keeps the image's space, so the header layout does not shift
    // while refreshing.
    headerImage.setVisibility(View.INVISIBLE);
    headerText.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onReleaseToRefresh() {
    headerImage.startAnimation(rotateAnimation);
  }

  @Override
  protected void onReset() {
    /*
     * Always reset to initial state
     */
    headerImage.clearAnimation();
    headerText.setVisibility(View.GONE);
    headerImage.setVisibility(View.VISIBLE);
  }

  @Override
  protected int getDefaultDrawableResId() {
    return R.drawable.default_ptr_flip;
  }

  /**
   * This is the fixed turn applied through the matrix so the arrow points along the pull. Vertical
   * end pulls turn it 180 degrees. Horizontal pulls turn it 90 (end) or 270 (start). Vertical
   * start pulls, and any other mode, leave it at 0.
   */
  private float getDrawableRotationAngle() {
    float angle = 0f;
    switch (mode) {
      case PULL_FROM_END:
        if (orientation == BasePullToRefresh.Orientation.HORIZONTAL) {
          angle = 90f;
        } else {
          angle = 180f;
        }
        break;
      case PULL_FROM_START:
        if (orientation == BasePullToRefresh.Orientation.HORIZONTAL) {
          angle = 270f;
        } else {
          angle = 0f;
        }
        break;
    }
    return angle;
  }
}
