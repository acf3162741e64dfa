/*
 * Fetches an image as a local file in the background through a download-only Glide load, then
 * hands the file's path to the subclass's receiveResult on the main thread. A failed or throwing
 * load is only logged, and no callback follows. Helper methods copy a cached file into the temp
 * directory under an account-prefixed name with the URL's extension, encrypt that copy, and return
 * the path of the decrypted, renamed result.
 */
package com.talletia.softda.image.download;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.util.FileEncryptUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;

/***
 * @description 从全局缓存中获取图像
 */
public abstract class BaseGetImageCacheAsyncTask extends AsyncTask<String, Void, File> {
    private static String TAG = "BaseGetImageCacheAsyncTask";
    private final Context context;
    private String imgUrl;

    public BaseGetImageCacheAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... params) {
        // Only the first parameter is used, so execute must be given at least one URL or this
        // indexing throws.
        imgUrl = params[0];
        UcsLogger.logDebug(TAG,"doInBackground imgUrl=>"+imgUrl);
        File result = null;
        try {
            result = GlideUtils.INSTANCE.loadImageDownloadOnly(context, imgUrl);
        } catch (Exception e) {
            e.printStackTrace();
            UcsLogger.logDebug(TAG,"doInBackground Exception=>"+e.getMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(File result) {
        // A null result covers both a failed load and an exception, and in either case subclasses
        // receive no call at all.
        if(result != null){
            UcsLogger.logDebug(TAG,"onPostExecute result.getPath()=>"+result.getPath());
            receiveResult(result.getPath());
        }
    }

    public abstract void receiveResult(String result);

    /**
     * Example: account "1001", tempPath "abc.tmp" and url "x/p.jpg" copy the file to the temp dir
     * plus "1001abc.jpg" before encryption. The decrypted path is returned, which is null if every
     * attempt fails.
     */
    public String transfFileEndenx(String url, String tempPath) {
        String temp = SipDeviceUtil.getTempDir();
        String currentExtTem = MainService.getAccountNumber() +
                getFileNameNoEx(tempPath) + "." + getExtensionName(url);
        String currentPathAddExtTem = temp + currentExtTem;
        FileUtil.copyFile(tempPath, currentPathAddExtTem); // 拷贝到新目录
        int maxtry = 3;
        String encryPath = null;
        String decyFilePath = null;
        // Up to three attempts stop once encryptFile returns a path. The unencrypted copy is
        // deleted after the first attempt and its path is set to null.
        for (int i = 0; i < maxtry && encryPath == null; i++) {
            encryPath = FileEncryptUtil.encryptFile(currentPathAddExtTem);
            FileUtil.deleteFile(currentPathAddExtTem);// 删除不加密的源文件
            currentPathAddExtTem = null;
        }
        // Decryption is likewise retried up to three times until it yields a non-null path.
        for (int i = 0; i < maxtry && decyFilePath == null; i++) {
            decyFilePath = FileEncryptUtil.decryptAndRename(encryPath);
        }
        UcsLogger.logDebug(TAG, "imgUrl--->" + url +"  targetpath--->" + tempPath +"   targetFilePath---->" + decyFilePath);
        return decyFilePath;
    }

    /**
     * Returns the text after the last dot, for example "p.jpg" gives "jpg". The input comes back
     * unchanged when it has no dot or ends with one, as "file." does.
     */
    public String getExtensionName(String fileName) {
        if ((fileName != null) && (fileName.length() > 0)) {
            int dot = fileName.lastIndexOf('.');
            if ((dot > -1) && (dot < (fileName.length() - 1)))
                return fileName.substring(dot + 1);
        }
        return fileName;
    }

    /**
     * Returns everything before the last dot, so "abc.tmp" gives "abc" and "file." gives "file".
     * Input with no dot, and null or empty input, comes back unchanged.
     */
    public String getFileNameNoEx(String fileName) {
        if ((fileName != null) && (fileName.length() > 0)) {
            int dot = fileName.lastIndexOf('.');
            if ((dot > -1) && (dot < (fileName.length())))
                return fileName.substring(0, dot);
        }
        return fileName;
    }

}
