package com.talletia.ucsp.android.support.util;

import android.graphics.Rect;
import android.view.View;

public class ViewUtil {

    /**
     * The bounds of view in the coordinates of relativeTo, both taken from their places on screen.
     */
    public static Rect convertRect(View view, View relativeTo) {
        int[] viewLocation = new int[2];
        int[] relativeLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        relativeTo.getLocationOnScreen(relativeLocation);
        int left = viewLocation[0] - relativeLocation[0];
        int top = viewLocation[1] - relativeLocation[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
