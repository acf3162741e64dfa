package com.talletia.jos.tech.android.pluginsdk.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talletia.jos.tech.android.app.AvatarImpl;
import com.talletia.jos.tech.android.sdk.platformtools.PlatformUtil;

public final class AvatarUtil {

    private static final AvatarImpl avatar = new AvatarImpl();

    /**
     * Shows the picture of the url in the view, loaded through the avatar service (the chat core
     * gives the url of a user name); the default bitmap stands until it is loaded.
     */
    public static void loadImageViewDrawable(ImageView imageView, String url, Bitmap defaultBitmap) {
        if (imageView == null) {
            return;
        }
        if (PlatformUtil.isNullOrEmpty(url)) {
            imageView.setImageBitmap(defaultBitmap);
            return;
        }
        imageView.setImageDrawable(new LazyBitmapDrawable(avatar, url, defaultBitmap));
    }
}
