/*
 * Result callback for mergeGroupHead: the saved bitmap and path, or a failure message.
 */
package com.talletia.softda.util.avatar;

import android.graphics.Bitmap;

public interface MergeGroupHeadListener {
    void onResourceReady(Bitmap bitmap, String localPath);

    void onMergeFailed(String errorMsg);
}
