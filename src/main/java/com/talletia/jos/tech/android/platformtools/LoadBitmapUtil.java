/*
 * Serves pictures keyed by the storage path from ReaaderAppGetPicStrategy. load checks memory,
 * then decodes the stored file, and otherwise queues a DownloadTask unless one is already pending
 * for that path. The task downloads, decodes and writes the bytes on the worker thread. Its
 * onPostExecute frees the path, caches the bitmap and calls each live listener. Listeners are held
 * weakly, so one that is no longer referenced is dropped rather than kept alive.
 */
package com.talletia.jos.tech.android.platformtools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.jos.tech.android.ChatApplication;
import com.talletia.jos.tech.android.appmsg.ReaaderAppGetPicStrategy;
import com.talletia.jos.tech.android.cache.CacheMap;
import com.talletia.jos.tech.android.logger.Logger;
import com.talletia.jos.tech.android.network.GprsSetting;
import com.talletia.jos.tech.android.sdk.platformtools.AbstractSyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Loads pictures: from memory, else from the stored file, else downloads and stores them on the
 * chat core's worker thread and then tells the registered IAfterDownload listeners.
 */
public final class LoadBitmapUtil {

    private static final String TAG = "ConferenceChat.LoadBitmapUtil";

    /**
     * Keyed by storage path, not url, so the size suffix in the path keeps sizes of one picture
     * apart.
     */
    private static final CacheMap cache = new CacheMap(50);

    /**
     * Holds the paths whose DownloadTask is queued or running. When add returns false, a second
     * download of the same path is not started.
     */
    private static final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    private static final Vector<WeakReference<IAfterDownload>> listeners = new Vector<WeakReference<IAfterDownload>>();

    public static void add(IAfterDownload listener) {
        if (listener != null && !contains(listener)) {
            listeners.add(new WeakReference<IAfterDownload>(listener));
        }
    }

    public static void remove(IAfterDownload listener) {
        synchronized (listeners) {
            // Walks backwards so that removing index i does not shift the entries still to be
            // visited. Cleared references are dropped on the way.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                IAfterDownload l = listeners.get(i).get();
                if (l == null || l == listener) {
                    listeners.remove(i);
                }
            }
        }
    }

    private static boolean contains(IAfterDownload listener) {
        synchronized (listeners) {
            for (WeakReference<IAfterDownload> ref : listeners) {
                if (ref.get() == listener) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the picture, or null while it is being downloaded (or cannot be stored)
     */
    public static Bitmap load(ReaaderAppGetPicStrategy strategy) {
        final String url = strategy.getUrl();
        final String path = strategy.getStoragePath();
        if (url == null || url.length() == 0 || path == null) {
            return null;
        }
        // A forced download skips both memory and file. The stored file is still overwritten only
        // after the new bytes decode.
        if (!strategy.isForceDownload()) {
            Bitmap bitmap = (Bitmap) cache.get(path);
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            // A file that fails to decode falls through to a download, which overwrites it.
            if (new File(path).isFile()) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    cache.putCache(path, bitmap);
                    return bitmap;
                }
            }
        }
        // Returns null while the download is pending, even for a repeated call. The picture
        // reaches the caller only through notifyRefresh to a registered listener.
        if (loading.add(path)) {
            ChatApplication.getChatCore().getMMHandlerThread().postSyncTask(new DownloadTask(url, path));
        }
        return null;
    }

    private static void notifyRefresh(String url, Bitmap bitmap) {
        // Iterates over a snapshot, so a listener may call add or remove during its callback.
        Object[] refs = listeners.toArray();
        for (Object ref : refs) {
            @SuppressWarnings("unchecked")
            IAfterDownload listener = ((WeakReference<IAfterDownload>) ref).get();
            if (listener != null) {
                listener.notifyRefresh(url, bitmap);
            }
        }
    }

    private static final class DownloadTask implements AbstractSyncTask {
        final String url;
        final String path;
        Bitmap bitmap;

        DownloadTask(String url, String path) {
            this.url = url;
            this.path = path;
        }

        @Override
        public boolean doInBackground() {
            HttpURLConnection conn = GprsSetting.getHttpURLConnection(url, null);
            if (conn == null) {
                return false;
            }
            try {
                // Gives 5000 ms for connecting and 5000 ms for each read, so a stalled server ends
                // the task instead of holding the worker.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // Only HTTP 200 continues. A 404, for example, returns false with bitmap still
                // null, so no listener is told.
                if (0 != GprsSetting.checkHttpConnection(conn)) {
                    Logger.debug2(TAG, "download failed url:%s", url);
                    return false;
                }
                InputStream input = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                input.close();
                byte[] bytes = out.toByteArray();
                // Decoded before writing, so bytes that are not a picture never reach the file.
                // The raw downloaded bytes are stored, not a re-encoded bitmap.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    return false;
                }
                // If creating or writing the file throws, the catch returns false, but bitmap is
                // already set, so onPostExecute still caches the picture and notifies.
                File file = new File(path);
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(bytes);
                } finally {
                    fos.close();
                }
                return true;
            } catch (Exception e) {
                Logger.debug2(TAG, "download url:%s failed: %s", url, e.getMessage());
                return false;
            } finally {
                conn.disconnect();
            }
        }

        @Override
        public boolean onPostExecute() {
            // Freed before the bitmap check, so after a failed download the next load queues a new
            // one.
            loading.remove(path);
            if (bitmap != null) {
                cache.putCache(path, bitmap);
                notifyRefresh(url, bitmap);
            }
            return false;
        }
    }
}
