/*
 * Watches the external video MediaStore collection and, on any change, records the most recently
 * added video in VideoCompressHelper's shared caches and path-keyed VideoBean map. The Handler
 * given to the constructor decides which thread onChange runs on.
 */
package com.talletia.softda.moa.smallvideo.videocompressor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.UcsLogger;

public class VideoContentObserver extends ContentObserver{

    public VideoContentObserver(Handler handler) {
        super(handler);
    }

    /**
     * The uri is handed on, but the query in handleLatestVideo covers the whole collection, so any
     * change, including a deletion, re-processes the newest video.
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        handleLatestVideo(uri);
    }

    /**
     * 获取最新的视频信息
     *
     * @param uri
     */
    private void handleLatestVideo(Uri uri) {
        String[] projection = new String[] { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION};

        // Sorted by DATE_ADDED descending so the first row is the newest video; only that row is
        // read.
        Cursor cursor = MainService.appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " desc");
        try {
            if (cursor == null) {
                UcsLogger.logError("VideoContentObserver", "cursor is null.");
                return;
            }

            if (!cursor.moveToFirst()) {
                UcsLogger.logDebug("VideoContentObserver","Cursor no data.");
                return;
            }

            int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

            // 获取该视频的信息
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            UcsLogger.logDebug("VideoContentObserver","filePath:"+path);
            String adddate=cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

            String duration=cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DURATION));
            // Non-video paths return before the thumbnail query, leaving the caches untouched.
            if(!StringUtils.isVideoFile(path)){
                return;
            }

            String[] thumbColumns = new String[] { MediaStore.Video.Thumbnails.DATA,
                    MediaStore.Video.Thumbnails.VIDEO_ID };

            // Thumbnail looked up by the row's _ID; an empty result leaves thumbPath empty and
            // nothing is cached for it.
            Cursor thumbCursor = MainService.appContext.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "="
                            + videoId, null, null);

            //视频缩略图路径
            String thumbPath="";
            if (thumbCursor != null)
            {
                if (thumbCursor.moveToFirst())
                {
                    thumbPath = thumbCursor.getString(thumbCursor
                            .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
                thumbCursor.close();
            }
            VideoCompressHelper.cacheVideoDuration(path, duration);

            if(!android.text.TextUtils.isEmpty(thumbPath)){
                VideoCompressHelper.cacheThumbnailPath(path, thumbPath);
            }

            VideoBean vi= new VideoBean();
            vi.setFilePath(path);
            vi.setThumbnailPath(thumbPath);
            vi.setDateAdded(adddate);
            vi.setDuration(duration);

            // put overwrites any entry for the same path, so repeated notifications for one video
            // keep a single entry.
            VideoCompressHelper.getVideoInfoMap().put(path, vi);
        } catch (Exception e) {
            // Any failure is only printed; the finally block still closes the main cursor.
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void registerObserver() {
        // notifyForDescendants is true, so changes to individual item URIs under the collection
        // also call onChange.
        MainService.appContext.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, this);
    }

}
