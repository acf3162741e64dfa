/*
 * Forwards each candidate point to a ViewfinderView that is held only through a weak reference, so
 * this callback never keeps the view alive.
 */
package com.talletia.softda.moa.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.lang.ref.WeakReference;

public final class ViewfinderResultPointCallback implements ResultPointCallback 
{

  private final WeakReference<ViewfinderView> viewfinderRef;

  public ViewfinderResultPointCallback(ViewfinderView viewfinderView) 
  {
    viewfinderRef = new WeakReference<ViewfinderView>(viewfinderView);
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) 
  {
    // Once the view has been collected, the point is simply dropped.
    ViewfinderView viewfinderView = viewfinderRef.get();
    if (viewfinderView != null)
    {
      viewfinderView.addPossibleResultPoint(point);
    }
  }

}
