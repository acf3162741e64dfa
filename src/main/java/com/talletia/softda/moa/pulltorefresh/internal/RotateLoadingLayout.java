/*
 * Loading layout that turns its header image about the drawable's centre as the user pulls, then
 * spins it without end while refreshing. onLoadingDrawableSet stores the pivot and onPull sets
 * rotateMatrix from the pull fraction. onReset stops the spin and returns the matrix to identity.
 */
package com.talletia.softda.moa.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.talletia.softda.R;
import com.talletia.softda.moa.pulltorefresh.BasePullToRefresh;

public class RotateLoadingLayout extends BaseLoadingLayout {

  private final Matrix rotateMatrix;
  private final boolean rotateWhilePulling;
  private float centerX;
  private float centerY;
  private final Animation rotateAnimation;

  public RotateLoadingLayout(Context context, BasePullToRefresh.Mode mode,
      BasePullToRefresh.Orientation scrollDirection, TypedArray attrs) {
    super(context, mode, scrollDirection, attrs);

    // Defaults to true when the attribute is absent.
    rotateWhilePulling = attrs.getBoolean(
        R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

    headerImage.setScaleType(ImageView.ScaleType.MATRIX);

    rotateMatrix = new Matrix();
    headerImage.setImageMatrix(rotateMatrix);

    rotateAnimation =
        new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
    rotateAnimation.setDuration(1200L);
    // Two full turns every 1.2 seconds, restarted from 0 until onReset clears the animation.
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setRepeatMode(Animation.RESTART);
  }

  @Override
  public void onLoadingDrawableSet(Drawable drawable) {
    if(null == drawable){
      return;
    }

    // Rotation pivot is the center of the drawable
    centerX = Math.round(drawable.getIntrinsicWidth() / 2f);
    // Example: a 41-pixel-wide drawable gives 20.5, which rounds to 21. A null drawable keeps the
    // previous pivot, which is (0, 0) if none was ever set.
    centerY = Math.round(drawable.getIntrinsicHeight() / 2f);
  }

  @Override
  protected void onPull(float scaleOfLayout) {
    float angle;
    if (rotateWhilePulling) {
      // The turn is proportional to the pull: a fraction of 0.5 gives 45 degrees and 1.0 gives 90.
      angle = scaleOfLayout * 90f;
    } else {
      // Here nothing turns until half the pull. The image then reaches 180 degrees at the full
      // pull and stays there: 0.5 gives 0, 0.75 gives 90, and 1.2 is clamped to 180.
      angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
    }
    rotateMatrix.setRotate(angle, centerX, centerY);
    headerImage.setImageMatrix(rotateMatrix);
  }

  @Override
  protected void onPullToRefresh() {

  }

  @Override
  protected void onReleaseToRefresh() {

  }

  @Override
  protected void onRefreshing() {
    headerImage.startAnimation(rotateAnimation);
  }

  @Override
  protected void onReset() {
    headerImage.clearAnimation();
    resetMatrix();
  }

  private void resetMatrix(){
    if (null != rotateMatrix) {
      rotateMatrix.reset();
      headerImage.setImageMatrix(rotateMatrix);
    }
  }

  @Override
  protected int getDefaultDrawableResId() {
    return R.drawable.default_ptr_rotate;
  }
}
