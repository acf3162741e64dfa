/*
 * Callback with a start signal and a Bitmap success result, but no failure method.
 */
package com.talletia.softda.callback;

import android.graphics.Bitmap;

public interface ImageCallback {

    void onStart();

    void onSuccess(Bitmap bitmap);

}
