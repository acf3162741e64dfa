package com.talletia.jos.tech.android.platformtools;

import android.graphics.Bitmap;

/**
 * Told on the main thread when LoadBitmapUtil has downloaded a picture.
 */
public interface IAfterDownload {

    void notifyRefresh(String url, Bitmap bmp);
}
