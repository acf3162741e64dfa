package com.talletia.jos.tech.android.pluginsdk.ui;

import android.graphics.Bitmap;

/**
 * Avatars for drawables: the avatar of a user, and the drawables to tell when it changes.
 */
public interface IAvatar {

    void addLazyNotify(LazyBitmapDrawable notify);

    /**
     * @return the avatar, or null while it is being loaded
     */
    Bitmap getAvatarByUserName(String userName);
}
