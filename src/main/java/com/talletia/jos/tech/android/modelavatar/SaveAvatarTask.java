/*
 * doInBackground decodes the downloaded bytes, scales them to SIZE square, saves the result
 * through ExtAvatarStorage and keeps it in a field. onPostExecute then caches that bitmap, which
 * notifies the watchers, and frees the user in AvatarService's set.
 */
package com.talletia.jos.tech.android.modelavatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.jos.tech.android.logger.Logger;
import com.talletia.jos.tech.android.sdk.platformtools.AbstractSyncTask;

/**
 * Turns downloaded picture bytes into the 96x96 small avatar, stores it on disk and then in the
 * memory cache.
 */
final class SaveAvatarTask implements AbstractSyncTask {

    private static final int SIZE = 96;

    final AvatarService avatarService;
    final ImgFlag imgFlag;
    final byte[] bytes;
    /**
     * Written in doInBackground and read in onPostExecute. It stays null only when decoding fails,
     * and it is still set when saving to disk fails, so the avatar is cached anyway.
     */
    Bitmap bitmap = null;

    SaveAvatarTask(AvatarService avatarService, ImgFlag imgFlag, byte[] bytes) {
        this.avatarService = avatarService;
        this.imgFlag = imgFlag;
        this.bytes = bytes;
    }

    @Override
    public boolean doInBackground() {
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (decoded == null) {
            Logger.debug2("ConferenceChat.SaveAvatarTask", "decode failed user:%s", imgFlag.getUsername());
            return false;
        }
        // AvatarStorage reads a small bitmap back as 96x96 ARGB_8888.
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, SIZE, SIZE, true);
        // Copies only when the scaled bitmap came back in another config.
        bitmap = scaled.getConfig() == Bitmap.Config.ARGB_8888 ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, false);
        ExtAvatarStorage storage = AvatarService.getExtAvatarStorage();
        return storage != null && storage.saveSmallBitmap(imgFlag.getUsername(), bitmap);
    }

    @Override
    public boolean onPostExecute() {
        ExtAvatarStorage storage = AvatarService.getExtAvatarStorage();
        if (storage != null && bitmap != null) {
            storage.setToCache(imgFlag.getUsername(), bitmap);
        }
        // The user is removed whatever happened, so after a failed fetch the next findAvatar call
        // starts a new one.
        AvatarService.getSet(avatarService).remove(imgFlag.getUsername());
        return false;
    }
}
