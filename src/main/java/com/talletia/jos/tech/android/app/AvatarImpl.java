/*
 * An IAvatar that looks up avatars through AvatarLogic and registers drawables with the avatar
 * storage so they can be notified later. It also holds a default bitmap, which is null until
 * setDefaultBitmap is called.
 */
package com.talletia.jos.tech.android.app;

import android.graphics.Bitmap;

import com.talletia.jos.tech.android.modelavatar.AvatarLogic;
import com.talletia.jos.tech.android.modelavatar.ILazyNotify;
import com.talletia.jos.tech.android.modelavatar.SubCoreAvatar;
import com.talletia.jos.tech.android.pluginsdk.ui.IAvatar;
import com.talletia.jos.tech.android.pluginsdk.ui.LazyBitmapDrawable;

/**
 * Support Lazy Notify.
 *
 *
 */
public final class AvatarImpl implements IAvatar {

    @Override
    public final void addLazyNotify(LazyBitmapDrawable notify) {
        // Drawables that do not also implement ILazyNotify are skipped, so they are never
        // registered for notifications.
        if (notify instanceof ILazyNotify) {
            SubCoreAvatar.getAvatarStorage().addNotify((ILazyNotify) notify);
        }
    }

    /**
     * default bitmap.
     */
    private Bitmap bitmap = null;

    public final void setDefaultBitmap(Bitmap b) {
        bitmap = b;
    }

    public final Bitmap getDefaultBitmap() {
        return bitmap;
    }

    @Override
    public final Bitmap getAvatarByUserName(String userName) {
        // Delegates directly, with no caching and no fallback to the default bitmap here.
        return AvatarLogic.getAvatarByUserName(userName, false, -1);
    }
}
