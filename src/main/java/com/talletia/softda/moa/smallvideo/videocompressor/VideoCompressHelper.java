/*
 * Keeps static caches of the device's external-storage videos and decides how a picked video is
 * handled before sending. The caches are a map of VideoBean by file path, a mm:ss duration string
 * per path and a thumbnail path per video whose thumbnail file exists. initAllFiles is the entry
 * point: without storage permission it posts message 10, which the main-looper handler re-posts
 * every 3 seconds until permission appears; with permission it scans MediaStore on a cached
 * executor and registers a VideoContentObserver that adds new videos into the same maps. Separate
 * checks read a file's metadata for its duration limit and whether it needs compressing, and
 * CompressTask runs the compression through VideoController off the main thread.
 */
package com.talletia.softda.moa.smallvideo.videocompressor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.filetransport.filemanager.FileManagerUtil;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoCompressHelper
{
    private static final String TAG = "i";
    
    /**
     * Fallback limit in whole minutes; isDurationSupported uses it only when MainService reports
     * no positive limit, and otherwise overwrites it with that limit's minutes.
     */
    public static int maxDurationMinutes = 2;

    /**
     * Written together with maxDurationMinutes from a positive service limit, e.g. 150 s gives 2
     * and 30; the duration comparison itself works on whole seconds.
     */
    public static int maxDurationSeconds = 0;
    
    /**
     * Keyed by the path passed to cacheVideoDuration; values are mm:ss strings or the "--:--"
     * placeholder.
     */
    private static ConcurrentHashMap<String, String> durationCache = new ConcurrentHashMap<String, String>();
    
    /**
     * Holds only thumbnails whose file existed when cacheThumbnailPath ran.
     */
    private static ConcurrentHashMap<String, String> thumbnailPaths = new ConcurrentHashMap<String, String>();
    
    // 未获得存储权限时每3秒重试一次初始化
    private static Handler permissionHandler = new Handler(MainService.appContext.getMainLooper())
    {
        // Only what == 10 is handled; permission is checked again on each delivery, and
        // initAllFiles runs once it is granted.
        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == 10){
                boolean hasPermission = FileManagerUtil.hasStoragePermission();
                UcsLogger.logDebug(TAG, "loopHandler hasPermission:"+hasPermission);
                if(!hasPermission){
                    // A fresh Message is obtained because the delivered one is recycled by the
                    // Looper after handleMessage returns and cannot be posted again.
                    Message m = Message.obtain();
                    m.what = 10;
                    permissionHandler.sendMessageDelayed(m, 3000);
                }else{
                    initAllFiles();
                }
            }
        };
    };
    
    
    public static interface CompressListener
    {
        public void onStart();
        
        public void onSuccess();
        
        public void onFailure();
        
        public void onProgress(float percent);
    }
    
    /**
     * 获取视频的时长(00:00格式)
     * 
     * @param srcPath 源文件路径
     */
    public static String getVideoDuration(String srcPath)
    {
        UcsLogger.logDebug(TAG, "getVideoDuration srcPath:" + srcPath);
        if (TextUtils.isEmpty(srcPath))
        {
            return "--:--";
        }
        
        if (srcPath.startsWith("file://"))
        {
            srcPath = srcPath.substring(7);
        }
        
        File videoFile = new File(srcPath);
        
        if (!videoFile.exists())
        {
            return "--:--";
        }
        int duration = 0;
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try
        {
            metadataRetriever.setDataSource(srcPath);
            // The metadata is in milliseconds and integer division truncates to seconds, e.g.
            // "95800" becomes 95; missing metadata makes Integer.valueOf throw, which the catch
            // turns into "--:--".
            duration = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    / 1000;
            metadataRetriever.release();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            UcsLogger.logDebug(TAG, "getVideoDuration Exception:" + e.getMessage());
            releaseRetriever(metadataRetriever);
            return "--:--";
        }
        UcsLogger.logDebug(TAG, "getVideoDuration duration:" + duration + "(s)");
        // Clips shorter than one second truncate to 0 and are shown as the placeholder.
        if (duration == 0)
        {
            return "--:--";
        }
        int min = duration / 60;
        int sec = duration % 60;
        
        // Zero padding is chosen per field: 95 s is 1 min 35 s and uses "0%d:%d" giving "01:35";
        // 605 s is 10 min 5 s giving "10:05". Minutes are not split into hours, so 3725 s gives
        // "62:05".
        String format = "%d:%d";
        
        if (min < 10)
        {
            if (sec < 10)
            {
                format = "0%d:0%d";
            }
            else
            {
                format = "0%d:%d";
            }
        }
        else if (sec < 10)
        {
            format = "%d:0%d";
        }
        
        return String.format(format, min, sec);
    }
    
    /**
     * 获取视频的时长(00:00格式)
     * 
     * @param duration 毫秒
     */
    private static String formatDurationMs(String duration)
    {
        UcsLogger.logDebug(TAG, "formatVideoDuration duration:" + duration + "(ms)");
        // A null or unparsable value leaves 0, so null is returned and cacheVideoDuration falls
        // back to reading the file.
        int durationI = 0;
        try
        {
            durationI = Integer.parseInt(duration);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            UcsLogger.logDebug(TAG, "formatVideoDuration Exception e:" + e.getMessage());
        }
        if (durationI == 0)
        {
            return null;
        }
        // The zero check comes before this division, so 500 ms gives "00:00" here, whereas
        // getVideoDuration shows "--:--" for the same clip; 59999 ms gives "00:59".
        durationI = durationI / 1000;
        int min = durationI / 60;
        int sec = durationI % 60;
        
        String format = "%d:%d";
        
        if (min < 10)
        {
            if (sec < 10)
            {
                format = "0%d:0%d";
            }
            else
            {
                format = "0%d:%d";
            }
        }
        else if (sec < 10)
        {
            format = "%d:0%d";
        }
        
        return String.format(format, min, sec);
    }
    
    /**
     * 缓存视频的时长格式(00:00)
     * 
     * @param key 视频路径(_data)
     * @param duration 时长(毫秒ms)
     */
    public static void cacheVideoDuration(String key, String duration)
    {
        String currentDuration = null;
        // The MediaStore millisecond string is tried first because it avoids opening the file.
        currentDuration = formatDurationMs(duration);
        if (!TextUtils.isEmpty(currentDuration))
        {
            durationCache.put(key, currentDuration);
        }
        else
        {
            // Fallback reads the file's own metadata; its "--:--" result is cached too, so later
            // lookups return the placeholder without rereading.
            currentDuration = getVideoDuration(key);
            durationCache.put(key, currentDuration);
        }
    }
    
    /**
     * 获取缓存的时长(00:00格式)
     * 
     * @param filename
     */
    public static String getCachedDuration(String filename)
    {
        // Unknown paths get the same "--:--" placeholder the duration readers use.
        if (durationCache.containsKey(filename))
        {
            return durationCache.get(filename);
        }
        return "--:--";
    }
    
    /**
     * 缓存文件对应的缩略文件路径
     * 
     * @param videoPath
     * @param thumbnailPath
     */
    public static void cacheThumbnailPath(String videoPath, String thumbnailPath)
    {
        if(TextUtils.isEmpty(thumbnailPath)||TextUtils.isEmpty(videoPath)){
            return;
        }
        
        // A thumbnail path whose file no longer exists is not cached, so getThumbnailPath returns
        // null for it.
        if(!new File(thumbnailPath).exists()){
            return;
        }
        
        thumbnailPaths.put(videoPath, thumbnailPath);
    }
    /**
     * 获取缓存的缩略图路径
     * @param videoPath
     */
    public static String getThumbnailPath(String videoPath)
    {
        if (TextUtils.isEmpty(videoPath))
        {
            return null;
        }
        return thumbnailPaths.get(videoPath);
    }
    
    /**
     * 获取视频的时长（单位：秒）
     * 
     * @param srcPath 源文件路径
     * @return 时长
     */
    public static int getVideoDurationInt(String srcPath)
    {
        UcsLogger.logDebug(TAG, "getVideoDurationInt srcPath:" + srcPath);
        if (TextUtils.isEmpty(srcPath))
        {
            return 0;
        }
        
        if (srcPath.startsWith("file://"))
        {
            srcPath = srcPath.substring(7);
        }
        
        File videoFile = new File(srcPath);
        if (!videoFile.exists())
        {
            return 0;
        }
        
        int duration = 0;
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try
        {
            metadataRetriever.setDataSource(srcPath);
            // Truncated to whole seconds; 0 is also returned for an empty, missing or unreadable
            // file, so a caller cannot tell a sub-second clip from a failure.
            duration = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    / 1000;
            UcsLogger.logDebug(TAG, "getVideoDurationInt duration:" + duration);
            metadataRetriever.release();
        }
        catch (Exception e)
        {
            releaseRetriever(metadataRetriever);
            return 0;
        }
        return duration;
    }
    
    /**
     * 
     * 时长是否支持
     * 
     * @param srcPath
     */
    public static boolean isDurationSupported(String srcPath)
    {
        UcsLogger.logDebug(TAG, "isSupportedToFormat srcPath:" + srcPath);
        if (TextUtils.isEmpty(srcPath))
        {
            return false;
        }
        
        if (srcPath.startsWith("file://"))
        {
            srcPath = srcPath.substring(7);
        }
        
        File videoFile = new File(srcPath);
        
        if (!videoFile.exists())
        {
            return false;
        }
        
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        int duration = 0;
        try
        {
            // The retriever is released after the limit is worked out, at the releaseRetriever
            // call below, or in the catch on failure.
            metadataRetriever.setDataSource(srcPath);
            duration = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    / 1000;
        }
        catch (Exception e)
        {
            UcsLogger.logDebug(TAG, "isSupportedToFormat Exception e:" + e);
            releaseRetriever(metadataRetriever);
            return false;
        }
        
        // The limit is in seconds, as the log below shows.
        int localVideoMaxDuraton = MainService.getLocalVideoDuration();
        
        UcsLogger.logDebug(TAG, "isSupportedToFormat srcPath:" + srcPath + " duration:" + duration + "(s)"
                + " localVideoMaxDuraton:" + localVideoMaxDuraton + "(s)");
        
        // A positive limit is split into the static fields, e.g. 150 gives 2 and 30; otherwise the
        // limit is maxDurationMinutes * 60, which is 120 by default or the minutes of the last
        // positive limit, so a previous 150 falls back to 120 with its 30 seconds dropped.
        if (localVideoMaxDuraton > 0)
        {
            maxDurationMinutes = localVideoMaxDuraton / 60;
            maxDurationSeconds = localVideoMaxDuraton % 60;
        }
        else
        {
            localVideoMaxDuraton = maxDurationMinutes * 60;
        }
        
        releaseRetriever(metadataRetriever);
        
        // The comparison is inclusive and uses truncated seconds, so a 120.9 s clip passes a 120 s
        // limit.
        if (duration > localVideoMaxDuraton)
        {
            return false;
        }
        
        return true;
    }
    /**
     * 复制文件到缓存目录
     * @param srcPath
     */
    public static String copyVideoToCache(String srcPath){
        UcsLogger.logDebug(TAG, "copyVideoFile srcPath:"+srcPath);
        // The temp dir string is joined directly with the file name, so it must already end with a
        // separator; the name is the current millisecond time, so two copies in the same
        // millisecond share a name.
        String desDir= SipDeviceUtil.getTempDir();
        if(!TextUtils.isEmpty(desDir)){
            String desDirPath=desDir+System.currentTimeMillis()+".mp4";
            if(FileUtil.copyFile(srcPath, desDirPath)){
                return desDirPath;
            }
        }
        UcsLogger.logDebug(TAG, "copyVideoFile end");
        // Failure is reported as an empty string, not null.
        return "";
    }
    
    /**
     * 判断视频是否需要压缩
     * 
     * @param srcPath 源文件
     * @return true/false
     */
    public static boolean isNeedCompress(String srcPath)
    {
        
        if (TextUtils.isEmpty(srcPath))
        {
            return false;
        }
        if(srcPath.startsWith("file://")){
            srcPath = srcPath.substring(7);
        }
        
        File videoFile = new File(srcPath);
        
        if(!videoFile.exists()){
            return false;
        }
        
        // Size in bytes, compared with standardSize below.
        long srcSize = videoFile.length();
        
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        
        try
        {
            metadataRetriever.setDataSource(srcPath);
            
            String videoWidth =
                    metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight =
                    metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String durationMs=metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            
            // Missing duration, width or height metadata throws on parsing, and the catch then
            // reports that no compression is needed.
            long durationT=Long.valueOf(durationMs);
            // Both checks must pass to skip compression: the longest side within the level for the
            // duration, and the file size within 0.25 MB per second of the duration.
            long standardSize=(long)(durationT/1000.0*0.25*1024*1024);
            
            //视频分辨率标准（120s以内960，以外640）
            int standardLevel=640;
            // Inclusive boundary: exactly 120000 ms still allows 960. Example: 1920x1080 at 60 s
            // has a longest side of 1920, above 960, so it is compressed; 540x960 at 60 s and 10
            // MB is within 960 and the 15 MB limit (60 * 0.25 MB), so it is not.
            if(durationT<=120000){
                standardLevel=960;
            }
            
            UcsLogger.logDebug(TAG, "isNeedCompress origin srcPath:" + srcPath + " duration:" + durationT
                    + " size(B):" + srcSize + " width:" + videoWidth + " height:" + videoHeight
                    + " standardSize:" + standardSize);
            
            int videoWidthT=Integer.valueOf(videoWidth);
            int videoHeightT=Integer.valueOf(videoHeight);
            int maxVal=Math.max(videoWidthT, videoHeightT);
            
            metadataRetriever.release();

            if (maxVal <= standardLevel && srcSize <= standardSize)
            {
                UcsLogger.logDebug(TAG, "isNeedCompress false");
                // Only on this branch the resolution is stored as "width*height" under the path
                // plus "video_resolution".
                PreferenceUtil.setString(srcPath + "video_resolution", videoWidth + "*" + videoHeight);
                return false;
            }
        }
        catch (Exception e)
        {
            UcsLogger.logDebug(TAG, "isNeedCompress Exception:" + e);
            e.printStackTrace();
            releaseRetriever(metadataRetriever);
            return false;
        }
        
        // Reached when either the resolution or the size check fails.
        return true;
    }
    
    /**
     * Takes exactly two string params, source then destination; the level passed to
     * VideoController is fixed at 3 by the constructor.
     */
    public static class CompressTask extends AsyncTask<String, Float, Boolean>
    {
        private int compressLevel;
        
        private CompressListener listener;
        
        public CompressTask(CompressListener listener)
        {
            this.listener = listener;
            this.compressLevel = 3;
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (listener != null)
            {
                listener.onStart();
            }
        }
        
        /**
         * Runs on a worker thread; fewer than two params throws ArrayIndexOutOfBoundsException.
         */
        protected Boolean doInBackground(String... params)
        {
            return compressInBackground(params);
        }
        
        protected void onProgressUpdate(Float... values)
        {
            notifyProgress(values);
        }
        
        protected void onPostExecute(Boolean result)
        {
            notifyResult(result);
        }
        
        /**
         * Bridges VideoController's callback, which fires on the worker thread, into
         * publishProgress so listener.onProgress runs on the main thread via onProgressUpdate.
         */
        private void reportProgress(float progress)
        {
            publishProgress(progress);
        }
        
        protected Boolean compressInBackground(String... params)
        {
            return VideoController.getInstance().compressVideo(params[0],
                    params[1],
                    compressLevel,
                    new VideoController.CompressProgressListener()
                    {
                        public void onProgress(float percent)
                        {
                            reportProgress(percent);
                        }
                    });
        }
        
        protected void notifyProgress(Float... values)
        {
            super.onProgressUpdate(values);
            if (listener != null)
            {
                listener.onProgress(values[0]);
            }
        }
        
        /**
         * Runs on the main thread after doInBackground; the boolean from VideoController picks
         * onSuccess or onFailure.
         */
        protected void notifyResult(Boolean result)
        {
            super.onPostExecute(result);
            if (listener != null)
            {
                if (result)
                {
                    listener.onSuccess();
                }
                else
                {
                    listener.onFailure();
                }
            }
        }
    }
    
    /**
     * 开启视频压缩
     * @param srcPath 源文件
     * @param destPath 压缩之后的文件
     * @param listener
     */
    public static CompressTask compressVideo(String srcPath, String destPath, CompressListener listener)
    {
        UcsLogger.logDebug(TAG, "compressVideo srcPath=" + srcPath + " destPath:" + destPath);
        
        // A new task is built per call because an AsyncTask instance can execute only once;
        // execute must be called on the main thread and uses AsyncTask's default serial executor.
        CompressTask compressTask = new CompressTask(listener);
        
        compressTask.execute(srcPath, destPath);
        
        return compressTask;
    }
    
    /**
     * Keyed by file path; searchVideo clears and refills it, and VideoContentObserver adds to it.
     */
    private static ConcurrentHashMap<String,VideoBean> videoInfoMap=new ConcurrentHashMap<String,VideoBean>();
    
    /**
     * Returns the live map itself, so callers see and can change the shared entries.
     */
    public static Map<String,VideoBean> getVideoInfoMap(){
        return videoInfoMap;
    }
    
    public static void initAllFiles()
    {
        boolean hasPermission = FileManagerUtil.hasStoragePermission();
        UcsLogger.logDebug(TAG, "initAllFiles hasPermission:"+hasPermission);
        if (!hasPermission)
        {
            // Same retry message the handler re-posts, so the loop continues until permission is
            // granted.
            Message m = Message.obtain();
            m.what = 10;
            permissionHandler.sendMessageDelayed(m, 3000);
            return;
        }
        
        //子线程中搜索手机中的视频
        ExecutorUtil.executeCached(new Runnable()
        {
            // The MediaStore scan runs off the calling thread.
            public void run()
            {
                searchVideo();
            }
        });
        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread;
        // each call that passes the permission check registers another observer.
        new VideoContentObserver(new Handler()).registerObserver();
    }
    
    public static void searchVideo(){
        // Cleared first so videos removed from MediaStore disappear; readers can see an empty or
        // partial map while the scan runs.
        videoInfoMap.clear();
        ContentResolver contentResolver =MainService.appContext.getContentResolver();
        long startDate = System.currentTimeMillis();
        
        // 指定要 返回的列
        String[] projection = new String[] { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION};
        // 按修改时间降序排序
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " desc");
        // One extra thumbnail query runs per video row, matched by VIDEO_ID, and only its first
        // row is used.
        String[] thumbColumns = new String[] { MediaStore.Video.Thumbnails.DATA,
        MediaStore.Video.Thumbnails.VIDEO_ID };

        // A null cursor leaves the map empty, since it was already cleared.
        if (cursor == null)
        {
            return;
        }
        
        while (cursor.moveToNext())
        {
            int videoId = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            Cursor thumbCursor = contentResolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "="
                            + videoId, null, null);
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


            // 获取该视频的信息
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DATA));
            String adddate=cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                            
            String duration=cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.DURATION));
            
            // The check follows the thumbnail query, so rows that fail it cost a query but leave
            // no cache or map entry.
            if(!StringUtils.isVideoFile(path)){
                continue;
            }
            cacheVideoDuration(path, duration);
            
            if(!TextUtils.isEmpty(thumbPath)){
                cacheThumbnailPath(path, thumbPath);
            }
            
            VideoBean vi= new VideoBean();
            vi.setFilePath(path);
            vi.setThumbnailPath(thumbPath);
            vi.setDateAdded(adddate);
            vi.setDuration(duration);
            
            // Rows come newest-modified first, so a repeated path keeps the row read last.
            videoInfoMap.put(path, vi);
            
        }
        cursor.close();
        
        long endDate=System.currentTimeMillis();
        long costDate=endDate-startDate;
        UcsLogger.logDebug(TAG, "searchVideo Use time:"+costDate+"(ms)");
        
    }

    /**
     * release() declares IOException from API 29 on (the retriever became AutoCloseable); a
     * failure to release is only logged.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever)
    {
        try
        {
            // Shared by the failure paths and the isDurationSupported success path so a release
            // failure never escapes to callers.
            retriever.release();
        }
        catch (Exception e)
        {
            UcsLogger.logDebug(TAG, "release retriever failed: " + e);
        }
    }
}
