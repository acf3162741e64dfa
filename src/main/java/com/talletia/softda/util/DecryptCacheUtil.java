/*
 * Deletes decrypted temporary files kept in a dec_files folder under the app's external cache
 * directory. scheduleClear passes the work to ExecutorUtil's cached executor, which runs
 * clearOnStartup and then the synchronized clearDecryptedFiles, so overlapping clears run one at a
 * time. The directory path and the file-encryption flag are each computed on first use and kept in
 * static fields for later calls.
 */
package com.talletia.softda.util;

import android.text.TextUtils;

import com.talletia.softda.R;

import java.io.File;

/**
 * 解密后临时文件的管理类
 */
public class DecryptCacheUtil {
    private static final String TAG = "p";
    private static String cacheDirPath;
    /**
     * Boxed so that null can mean the flag has not yet been read from AppConfig2.
     */
    private static Boolean fileEncryptEnable;

    static void clearOnStartup() {
        clearDecryptedFiles();
    }

    public static boolean isFileEncryptEnable2() {
        if (fileEncryptEnable == null) {
            fileEncryptEnable = AppConfig2.isFileEncryptEnable();
            LogUtil.info(TAG, "isFileEncryptEnable() isFileEncryptEnable=" + fileEncryptEnable);
        }
        return fileEncryptEnable;
    }

    private static String getCacheDirPath2() {
        if (TextUtils.isEmpty(cacheDirPath)) {
            String _cacheDirPath = null;
            File cacheDir = GlobalVarManager.getAppContext().getExternalCacheDir();
            if (cacheDir != null) {
                _cacheDirPath = cacheDir.getAbsolutePath();
            }
            if (TextUtils.isEmpty(_cacheDirPath)) {
                // Fallback used when the external cache directory is unavailable or has an empty
                // path.
                _cacheDirPath = "/sdcard/Android/data/com.talletia.softdacloud/cache";
            }
            cacheDirPath = _cacheDirPath + "/dec_files";
            LogUtil.info(TAG, "getCacheDirPath() cacheDirPath=" + cacheDirPath);
        }
        return cacheDirPath;
    }

    public static void scheduleClear() {
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                clearOnStartup();
            }
        });
    }

    private static synchronized void clearDecryptedFiles() {
        String dirPath = DecryptCacheUtil.getCacheDirPath2();
        boolean isClearOk = deleteRecursive(new File(dirPath));

        // The user sees a toast only when deletion failed and file encryption is enabled; the
        // result is logged in both cases.
        if (!isClearOk && isFileEncryptEnable2()) {
            String toastMsg = String.format(GlobalVarManager.getString(R.string.netdisk_clear_decrypt_file_fail), dirPath);
            ToastUtil.postShortToast(toastMsg);
        }
        LogUtil.info(TAG, "clear() isClearOk=" + isClearOk);
    }

    /**
     * 递归删除路径文件
     */
    private static boolean deleteRecursive(File deleteRoot) {
        // A missing path counts as success.
        if (!deleteRoot.exists()) {
            return true;
        }

        if (deleteRoot.isFile()) {
            boolean isDelSuccess = deleteRoot.delete();
            String filePath = deleteRoot.getAbsolutePath();
            LogUtil.debug(TAG, "delFile(path=" + filePath + ") isDelSuccess=" + isDelSuccess);
            if (!isDelSuccess) {
                LogUtil.error(TAG, "clearDecrpytTmepFile(...) del file failed filePath=" + filePath);
            }
            return isDelSuccess;
        }

        // A null from listFiles also counts as success. Directories themselves are not deleted,
        // only the files beneath them.
        File[] children = deleteRoot.listFiles();
        if (children == null) {
            return true;
        }

        boolean isDelOk = true;
        for (File child : children) {
            // Continues after a failure so every child is tried; a single failure makes the whole
            // result false.
            if (!deleteRecursive(child)) {
                isDelOk = false;
            }
        }
        return isDelOk;
    }
}
