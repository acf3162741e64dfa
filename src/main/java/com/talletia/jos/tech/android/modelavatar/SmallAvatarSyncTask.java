/*
 * Looks up a small bitmap for a key in the background. On the posting side it either caches that
 * bitmap and drops the key from the service's set, or pushes the key to AvatarService.
 */
package com.talletia.jos.tech.android.modelavatar;

import android.graphics.Bitmap;

import com.talletia.jos.tech.android.sdk.platformtools.AbstractSyncTask;
import com.talletia.jos.tech.android.sdk.platformtools.PlatformUtil;

final class SmallAvatarSyncTask implements AbstractSyncTask {
    final AvatarService avatarService;

    String key;
    Bitmap bitmap = null;

    public SmallAvatarSyncTask(AvatarService avatarService, String key) {
        this.avatarService = avatarService;
        bitmap = null;
        this.key = key;
    }

    @Override
    public boolean doInBackground() {
        if (PlatformUtil.isNullOrEmpty(key)) {
            return false;
        }
        ExtAvatarStorage extAvatarStorage = AvatarService.getExtAvatarStorage();
        if (null != extAvatarStorage) {
            // Returns true whenever storage exists, even when the lookup gives null; that case is
            // handled in onPostExecute.
            bitmap = extAvatarStorage.getSmallBitmap(key);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPostExecute() {

        // A miss, including an empty key, sends the key to AvatarService.push; a hit goes into the
        // storage cache.
        if (null == bitmap) {
            AvatarService.push(avatarService, key);
        } else {
            ExtAvatarStorage extAvatarStorage = AvatarService.getExtAvatarStorage();
            if (null != extAvatarStorage) {
                extAvatarStorage.setToCache(key, bitmap);
            }
            
            AvatarService.getSet(avatarService).remove(key);
        }

        return false;
    }

}
