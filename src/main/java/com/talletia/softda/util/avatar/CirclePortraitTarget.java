package com.talletia.softda.util.avatar;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talletia.softda.R;

import java.lang.ref.WeakReference;

/**
 * Draws a loaded head picture into its view, if the view still shows filePath (its tag
 * R.id.head_image_url); a view reused for another head meanwhile is left alone.
 */
public class CirclePortraitTarget extends CustomTarget<Bitmap> {

    protected final WeakReference<ImageView> viewRef;
    protected final String filePath;
    protected final int defaultIcon;

    public CirclePortraitTarget(WeakReference<ImageView> viewRef, String filePath, int defaultIcon) {
        this.viewRef = viewRef;
        this.filePath = filePath;
        this.defaultIcon = defaultIcon;
    }

    /** The view, when it still waits for filePath. */
    @Nullable
    protected ImageView currentView() {
        ImageView view = viewRef.get();
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.id.head_image_url);
        return tag != null && tag.equals(filePath) ? view : null;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        ImageView view = currentView();
        if (view != null) {
            view.setImageBitmap(resource);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        ImageView view = currentView();
        if (view != null) {
            view.setImageResource(defaultIcon);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
