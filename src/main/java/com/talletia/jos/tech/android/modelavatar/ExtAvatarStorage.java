package com.talletia.jos.tech.android.modelavatar;

import android.graphics.Bitmap;

import com.talletia.jos.tech.android.cache.CacheUtil;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Avatars of one directory: small bitmaps on disk (file name = MD5 of the user name), a memory
 * cache, and the watchers told when a user's avatar has been put in the cache.
 */
public final class ExtAvatarStorage {

    private static final int CACHE_SIZE = 100;

    private final String path;
    private final AvatarCacheControl cacheControl = new AvatarCacheControl(CACHE_SIZE);
    private final Vector<WeakReference<ILazyNotify>> watchers = new Vector<WeakReference<ILazyNotify>>();
    private final ILazyNotify notifier = new LazyNotifyImpl(this);

    public ExtAvatarStorage(String path) {
        this.path = path;
    }

    static Vector<WeakReference<ILazyNotify>> getVector(ExtAvatarStorage storage) {
        return storage.watchers;
    }

    /**
     * A bitmap can be drawn: not null and not recycled.
     */
    public static boolean isExist(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Held weakly, so a watcher that is no longer used is dropped.
     */
    public void addNotify(ILazyNotify notify) {
        if (notify != null) {
            watchers.add(new WeakReference<ILazyNotify>(notify));
        }
    }

    public Bitmap getFromCache(String username) {
        Bitmap bitmap = cacheControl.getFromAvatarCache(username);
        return isExist(bitmap) ? bitmap : null;
    }

    /**
     * Caches the avatar and tells the watchers that the user's avatar changed.
     */
    public void setToCache(String username, Bitmap bitmap) {
        if (!isExist(bitmap)) {
            return;
        }
        cacheControl.putCache(username, bitmap);
        notifier.notifyChanged(username);
    }

    public Bitmap getSmallBitmap(String username) {
        return AvatarStorage.getSmallBitmap(getFilePath(username));
    }

    boolean saveSmallBitmap(String username, Bitmap bitmap) {
        return AvatarStorage.saveSmallBitmap(getFilePath(username), bitmap);
    }

    String getFilePath(String username) {
        return path + CacheUtil.getMd5Hex(username.getBytes());
    }
}
