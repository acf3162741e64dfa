/*
 * Static helpers that report whether a file exists at a path, one of them first turning a
 * small-image path into its large-image path.
 */
package com.talletia.softda.moa.folder.file;

import android.text.TextUtils;

import com.talletia.softda.util.UcsLogger;

import java.io.File;

/**
 * <p>Description: 文件辅助类</p>
 *
 */
public class FileUtil {

    private static final String TAG = "a";

    /**
     * 判断大图片是否存在（路径中的"_s."替换为"."）
     *
     * @param originUri
     *            图片路径
     * @return boolean 如果存在则转换后返回true
     */
    public static boolean isBigPicExist(String originUri) {
        // Null or empty paths are logged and return false before any File is built.
        if (TextUtils.isEmpty(originUri)) {
            UcsLogger.logError(TAG, "图片路径为空::FileUtil--->bigPicIsExist");
            return false;
        }

        // Every "_s." is replaced, so /p/img_s.jpg becomes /p/img.jpg.
        String uri = originUri.replace("_s.", ".");

        File file = new File(uri);

        return file.exists();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String originUri) {
        // There is no empty check here, and a null path makes the File constructor throw
        // NullPointerException.
        File file = new File(originUri);
        return file.exists();
    }

}
