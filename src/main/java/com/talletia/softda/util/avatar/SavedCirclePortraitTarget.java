package com.talletia.softda.util.avatar;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * A CirclePortraitTarget for a head picture loaded from the server: it is also kept at filePath,
 * so the next time it is read from there.
 */
public class SavedCirclePortraitTarget extends CirclePortraitTarget {

    public SavedCirclePortraitTarget(WeakReference<ImageView> viewRef, String filePath, int defaultIcon) {
        super(viewRef, filePath, defaultIcon);
    }

    @Override
    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        ExecutorUtil.executeLoadHead(new Runnable() {
            @Override
            public void run() {
                if (!new File(filePath).exists()) {
                    FileUtil.saveBitmap(resource, filePath);
                }
            }
        });
    }
}
