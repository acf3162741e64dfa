/*
 * Finds the device's most recent camera and screenshot images through the Android media store.
 * getImagePaths picks up to three folder paths from the device brand and which folders exist.
 * queryRecentImages turns each path into a bucket key with hashPath and queries each bucket newest
 * first. It merges the rows, sorts them newest first through RecentImgBean's ordering and trims
 * the result. getLatestImage builds on that to return a single image, or null when it is older
 * than five minutes.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talletia.softda.R;
import com.talletia.softda.MainService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentImageUtils
{
    /**
     * Slots in the three-element array that getImagePaths returns; queryRecentImages reads paths
     * back by these same indices.
     */
    private static  int CAMERA_INDEX = 0;
    private static  int SCREENSHOTS_INDEX = 1;
    private static  int Pictures_SCREENSHOTS_INDEX = 2;
    /**
     * Pairs an image file path with its media-store modified time, which is in seconds. Its
     * natural ordering puts newer images first.
     */
    public static class RecentImgBean implements Comparable {

        public long time;
        public String imgUrl;

        @Override
        public int compareTo(Object o) {
            return compareTime((RecentImgBean) o);
        }

        public RecentImgBean(long time, String imgUrl) {
            this.time = time;
            this.imgUrl = imgUrl;
        }

        @Override
        public String toString() {
            return "RecentImgBean{" +
                    "mTime=" + time +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }


        /**
         *  时间倒序排序
         * @return 0:time相等
         *          负数：time大
         *          正数：time小，向后面移
         */
        public int compareTime(RecentImgBean other) {
            // Larger times sort earlier: for times 200 and 100, comparing 200 to 100 gives -1, so
            // 200 comes first.
            return this.time == other.time ? 0 : (this.time > other.time ? -1 : 1);
        }
    }

    /**
     * return the newly images
     *
     * @param maxImageSize get the maximum number of images
     */
    public static List<RecentImgBean> queryRecentImages(Context context, int maxImageSize) {

        List<RecentImgBean> recentImgBeans = new ArrayList<>();

        String[] imagePaths = getImagePaths();
        UcsLogger.logDebug("GetImgUtils", "imagePaths[0]:" + imagePaths[CAMERA_INDEX] + " imagePaths[1]:" + imagePaths[SCREENSHOTS_INDEX] + " imagePaths[2]:" + imagePaths[Pictures_SCREENSHOTS_INDEX]);

        String cameraImagePath = imagePaths[CAMERA_INDEX];
        String screenImagePath = imagePaths[SCREENSHOTS_INDEX];

        // Each folder path becomes a bucket key string that is matched against the media store's
        // bucket_id column.
        String cameraKey = hashPath(cameraImagePath);
        String screenKey = hashPath(screenImagePath);


        String[] queryColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        String[] screenQueryBucket = {screenKey};
        String[] cameraQueryBucket = {cameraKey};

        // Collects rows from every bucket before the merge, so it can briefly hold up to three
        // times maxImageSize entries.
        List<RecentImgBean> tempList = new ArrayList<>();
        Cursor cursor = null;

        // Any exception, including a failed query, is swallowed; rows gathered up to that point
        // stay in tempList and the next bucket is still tried.
        try {
            // Rows come back sorted by modified time, newest first, so taking the first rows takes
            // the newest in this folder.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    queryColumns,
                    "bucket_id = ?",
                    cameraQueryBucket,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            int i = 0;
            // Each bucket adds at most maxImageSize rows; with maxImageSize 3, three buckets add
            // up to 9 candidates.
            while (cursor.moveToNext() && i < maxImageSize) {
                long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                String imgUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                RecentImgBean recentImgBean = new RecentImgBean(time, imgUrl);

                tempList.add(recentImgBean);
                ++i;
            }
            if(!cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    queryColumns,
                    "bucket_id = ?",
                    screenQueryBucket,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            int i = 0;
            while (cursor.moveToNext() && i < maxImageSize) {
                long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                String imgUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                RecentImgBean recentImgBean = new RecentImgBean(time, imgUrl);
                tempList.add(recentImgBean);
                ++i;
            }
            if(!cursor.isClosed()){
                cursor.close();
            }


        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursor = null;
        //读取Pictures/Screenshots目录
        try {
            // An empty path marks that there is no separate Pictures/Screenshots folder to read,
            // so no third query is made.
            if(!TextUtils.isEmpty(imagePaths[Pictures_SCREENSHOTS_INDEX])) {
                String[] pictureQueryBucket = {hashPath(imagePaths[Pictures_SCREENSHOTS_INDEX])};
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        queryColumns,
                        "bucket_id = ?",
                        pictureQueryBucket,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                int i = 0;
                while (cursor.moveToNext() && i < maxImageSize) {
                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    String imgUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    RecentImgBean recentImgBean = new RecentImgBean(time, imgUrl);
                    tempList.add(recentImgBean);
                    ++i;
                }
                if(!cursor.isClosed()){
                    cursor.close();
                }
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        // Merges the per-bucket lists into one newest-first order using compareTime.
        Collections.sort(tempList);


        // Keeps only the overall newest maxImageSize entries. With 9 candidates and maxImageSize
        // 3, the three newest across all folders are returned.
        int i = 0;
        for (RecentImgBean bean : tempList) {
            if (i >= maxImageSize) {
                break;
            }

            recentImgBeans.add(bean);
            ++i;
        }


        return recentImgBeans;
    }

    /**
     * get the latest image
     */

    public static RecentImgBean getLatestImage(Context context) {

        // Asking for one image returns the single newest across all queried folders, or an empty
        // list if none were found.
        List<RecentImgBean> recentImgBeans = queryRecentImages(context,1);
        RecentImgBean recentImgBean = null;

        if(recentImgBeans.size() > 0) {
            recentImgBean = recentImgBeans.get(0);
            // The time is in seconds, so it is multiplied by 1000 before comparing with
            // milliseconds. At now = 1,400,000 ms and time = 1,000 s, the gap is 400,000 ms, which
            // exceeds 300,000 ms, so null is returned.
            long now =  System.currentTimeMillis();
            //超过5分钟视为过期,不返回
            if(now - recentImgBean.time * 1000 > 300000 ) {
                recentImgBean = null;
            }
        }

        return recentImgBean;
    }

    private static String hashPath(String dirPath)
    {
        // Lowercasing first makes paths that differ only in letter case give the same key.
        dirPath = dirPath.toLowerCase();
        return String.valueOf(dirPath.hashCode());
    }

    /**
     * 获取图片文件夹路径
     */
    public static String[] getImagePaths() {
        // Upper-casing the brand lets the switch match it regardless of how the platform reports
        // its case.
        String brand = android.os.Build.BRAND.toUpperCase();
        String[] imagePaths = new String[3];
        switch (brand) {
            case "VIVO":
                // For this brand, the folder names come from string resources, so
                // MainService.appContext must already be set when this runs.
                imagePaths[CAMERA_INDEX] = Environment.getExternalStorageDirectory().toString() + "/" + MainService.appContext.getResources().getString(R.string.str_camera);
                imagePaths[SCREENSHOTS_INDEX] = Environment.getExternalStorageDirectory().toString() + "/" + MainService.appContext.getResources().getString(R.string.str_screen_shots);
                imagePaths[Pictures_SCREENSHOTS_INDEX] = "";
                break;
            default:
                imagePaths[CAMERA_INDEX] = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
                String dcimSS = Environment.getExternalStorageDirectory().toString() + "/DCIM/Screenshots";
                File file = new File(dcimSS);
                // Screenshots go to DCIM/Screenshots when that folder exists. Pictures/Screenshots
                // is kept as a third bucket because screenshots may also be stored there.
                // Otherwise, Pictures/Screenshots becomes the only screenshot folder and the third
                // slot is left empty.
                if(file.exists()) {
                    imagePaths[SCREENSHOTS_INDEX] = dcimSS;
                    //截图也可能在Pictures/Screenshots下
                    imagePaths[Pictures_SCREENSHOTS_INDEX] = Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots";
                }else {
                    imagePaths[SCREENSHOTS_INDEX] = Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots";
                    imagePaths[Pictures_SCREENSHOTS_INDEX] = "";
                }

                break;
        }

        return imagePaths;
    }
}
