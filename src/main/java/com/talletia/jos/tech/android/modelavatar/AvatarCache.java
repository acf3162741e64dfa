/*
 * Callback handed to the avatar CacheMap; preRemoveCallback recycles the Bitmap value of the entry
 * being removed, freeing its pixel memory.
 */
package com.talletia.jos.tech.android.modelavatar;

import android.graphics.Bitmap;

import com.talletia.jos.tech.android.cache.ICacheCallback;
import com.talletia.jos.tech.android.logger.Logger;

final class AvatarCache implements ICacheCallback {

    final AvatarCacheControl avatarCacheControl;

    AvatarCache(AvatarCacheControl avatarCacheControl) {
        this.avatarCacheControl = avatarCacheControl;
    }

    @Override
    public final void preRemoveCallback(Object keyObject, Object valueObject) {
        String key = (String) keyObject;
        Bitmap bitmap = (Bitmap) valueObject;
        // A null value is skipped without logging; after recycle the Bitmap can no longer be
        // drawn, so no other holder of it may use it.
        if (bitmap != null) {
            bitmap.recycle();
            Logger.debug2("ConferenceChat.AvatarCache", "dkavatar LRUMap:preRemoveCallback key: %s", new Object[]{key});
        }
    }
}
