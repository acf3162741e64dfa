/*
 * Compresses pictures the user selects into a big, a small and an original copy in the temp
 * directory, working in the background so jobs run one at a time in the order they were queued.
 * picInfoCache maps a source path to its PicInfoBean: selectPic adds and queues a bean or, on
 * deselection, removes it and deletes its files; popPic hands a bean to the caller and forgets it;
 * clearPics deletes the files of every cached bean. resultCode is the outcome: -1 not done yet, 0
 * compressed, 1 failed, 3 cancelled, 999 exception.
 */
package com.talletia.softda.util;

import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.service.NamedThreadFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class CompressPicUtil {

    private static CompressPicUtil instance = new CompressPicUtil();

    public static class PicInfoBean {

        private String srcPath;                 //初始输入路径
        private String bigPath;                 //压缩后的大图
        private String originalPath;            //原始图
        private String smallPath;               //压缩后的小图
        private boolean selected;               //是否被选中
        /**
         * Only compressPic sets the three output paths, and it sets them only together with 0.
         */
        private int resultCode = -1;

        public PicInfoBean(String srcPath, boolean isSelected){
            if(srcPath == null){
                this.srcPath = null;
            }else if(srcPath.startsWith("file://")){
                this.srcPath = srcPath.substring(7);
            }else {
                this.srcPath = srcPath;
            }

            this.selected = isSelected;
        }

        public String getBigPath() {
            return bigPath;
        }

        public String getOriginalPath() {
            return originalPath;
        }

        public String getSmallPath() {
            return smallPath;
        }

        public int getResultCode() {
            return resultCode;
        }

        @Override
        public String toString() {
            return "PicInfoBean{" +
                "srcPath='" + srcPath + '\'' +
                ", bigPath='" + bigPath + '\'' +
                ", originalPath='" + originalPath + '\'' +
                ", smallPath='" + smallPath + '\'' +
                ", isSelected=" + selected +
                ", resultCode=" + resultCode +
                '}';
        }

    }

    private final String tag = getClass().getSimpleName();

    private ConcurrentHashMap<String, PicInfoBean> picInfoCache = new ConcurrentHashMap<>();
    /**
     * One core thread with an unbounded queue, so tasks run strictly one after another.
     */
    private ExecutorService executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("CompressPicUtil"));

    private CompressPicUtil(){}

    public static CompressPicUtil getInstance() {
        return instance;
    }

    /**
     * 点击选择操作
     */
    public void selectPic(final PicInfoBean bean) {
        UcsLogger.logInfo(tag, "Enter into select(bean=" + bean + ")... ");

        if(bean == null) {
            return;
        }

        if (TextUtils.isEmpty(bean.srcPath)) {
            return;
        }

        if(!bean.selected){         // 取消选择
            // Deselecting a cached path removes it and deletes its files only if a result already
            // exists; a task that is still queued sees selected false and cleans up on its own.
            final PicInfoBean cached = picInfoCache.get(bean.srcPath);
            if (null != cached) {
                picInfoCache.remove(bean.srcPath);
                cached.selected = false;
                if(-1 != cached.resultCode) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            UcsLogger.logDebug(tag, "singleThreadExecutor.execute delTmpPic");
                            deleteTempPics(cached);
                        }
                    });
                }
                cached.resultCode = 3;      //被取消标识为已取消
                return;
            }
        }

        // Selecting a path that is already cached does nothing. A deselect for a path not in the
        // cache also reaches here and gets queued; its task only removes the entry and cleans up.
        if (null != picInfoCache.get(bean.srcPath)) {
            return;
        }

        // 选择操作，对象注册到缓存中
        picInfoCache.put(bean.srcPath, bean);
        executor.execute(new Runnable() {   //线程池持续执行压缩
            @Override
            public void run() {
                // Checked when the task starts, so a bean deselected while it waited in the queue
                // is never compressed.
                if(!bean.selected){
                    bean.resultCode = 3;    //被取消标识为已取消
                    picInfoCache.remove(bean.srcPath);
                    deleteTempPics(bean);
                    return;
                }

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try{
                    compressPic(bean);      //当bean在线程池队列中时被取消，则直接删除 否则继续压缩
                }catch (Exception e){
                    // Any exception becomes 999, so the cleanup below still runs.
                    bean.resultCode = 999;
                }
                // Also covers a deselect that arrives during compression: the files already
                // written are deleted.
                if(!bean.selected || bean.resultCode != 0){         // 已取消或压缩失败
                    deleteTempPics(bean);
                }

                UcsLogger.logDebug(tag, "singleThreadExecutor run thread="+this+" end, bean="+bean);
            }
        });
    }

    /**
     * 删除bean所有对应图片文件，包括原图（自己压缩的）
     * @param bean
     */
    private void deleteTempPics(PicInfoBean bean){
        if (bean == null) return;

        FileUtil.deleteFile(bean.originalPath);
        FileUtil.deleteFile(bean.bigPath);
        FileUtil.deleteFile(bean.smallPath);
    }

    /**
     * 压缩
     */
    public synchronized void compressPic(PicInfoBean bean) {
        String fileDir = SipDeviceUtil.getTempDir();

        if (fileDir == null) {
            UcsLogger.logError(tag, "fileDir is null, compressPic failed.");
            bean.resultCode = 1;
            return;
        }
        // Account number, a fresh message id and the source extension, so each call writes to new
        // paths.
        String fileName = MainService.getAccountNumber()
                + MessageIdGenerator.nextMessageId()
                + ImageUtils.getFileExtension(bean.srcPath);

        String bigPicPath = fileDir + fileName;
        // The small and original paths come from the big path by adding a suffix.
        String smallPicPath = ImageUtils.appendSmallSuffix(bigPicPath);
        String originalPicPath = ImageUtils.appendOriginSuffix(bigPicPath);

        UcsLogger.logDebug(tag, "compressPic srcPath=" + bean.srcPath
                + ", bigPath=" + bigPicPath + ", smallPicPath=" + smallPicPath);

        boolean ret;
        // 根据照片exif角度给原图路径旋转一份
        String pictureAngleInExif = bean.srcPath;
        MainService.isForeground();
        int exifRotation = ChatBgImageUtil.getExifRotation(pictureAngleInExif);

        // When EXIF reports a rotation, an upright copy is saved as the original and compression
        // reads that copy; otherwise the source is compressed as is and copied as the original.
        if (exifRotation != 0) {
            boolean res = ChatBgImageUtil.saveRotatedBitmapTo(pictureAngleInExif, originalPicPath);
            if (res) {
                ret = ImageUtils.compressImage2(originalPicPath, bigPicPath, smallPicPath);
            }else {
                ret = false;
            }
        } else {
            ret = ImageUtils.compressImage2(pictureAngleInExif, bigPicPath, smallPicPath);
            FileUtil.copyFile(pictureAngleInExif, originalPicPath);
        }

        // Paths are set on the bean only on success, so a failed bean keeps null paths.
        if (!ret) {
            LogUtil.error(tag, "compress image srcPath=" + bean.srcPath
                    + " failed.");
            bean.resultCode = 1;
            return;
        } else {
            bean.resultCode = 0;
            bean.bigPath = bigPicPath;
            bean.originalPath = originalPicPath;
            bean.smallPath = smallPicPath;
        }
    }

    public PicInfoBean popPic(String key) {

        LogUtil.info(tag, "Enter into popup(key=" + key + ")... ");
        if (null == key) {
            return null;
        }

        if (key.startsWith("file://")) {
            key = key.substring(7);
        }

        PicInfoBean bean = picInfoCache.get(key);
        if (null != bean) {
            picInfoCache.remove(key);
        }
        return bean;
    }

    public void clearPics() {
        // Deletes each cached bean's files but leaves the entries in the map.
        if (picInfoCache != null && picInfoCache.size() > 0) {
            Set<Map.Entry<String, PicInfoBean>> enter = picInfoCache.entrySet();
            Iterator<Map.Entry<String, PicInfoBean>> it = enter.iterator();
            while (it.hasNext()) {
                Map.Entry<String, PicInfoBean> me = it.next();
                PicInfoBean bean = me.getValue();
                deleteTempPics(bean);
            }
        }
    }
}
