/*
 * Maps encrypted files to decrypted copies under the "/moa_decfile/" cache directory and runs both
 * directions through MsgManager.moaEncryptFile, where mode 1 decrypts and mode 0 encrypts. When
 * AppConfig2 reports file encryption off, decryptFile and getDecryptFilePath hand back the
 * original path and encryptFile returns it unchanged. decryptFile writes into a timestamped temp
 * file and, when asked, renames it onto the stable path from getDecryptFilePath, so later calls
 * can reuse the finished copy. deleteDecryptFiles clears the whole cache directory in the
 * background.
 */
package com.talletia.softda.util;

import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;

import java.io.File;

/**
 * 文件加解密相关的工具类
 *
 */
public class FileEncryptUtil
{
    private static final String tag = "af";

    /**
     * 获取文件解密后的文件地址
     *
     * @param oriFilePath 原始文件地址
     * @return 文件解密后的文件路径
     */
    public static String getDecryptFilePath(String oriFilePath)
    {
        String decryptFilePath = oriFilePath;

        // With encryption off or an empty path, the original path is returned. Otherwise the
        // file name is prefixed with a hash of the full path, so same-named files in different
        // dirs map to different cache paths.
        if (AppConfig2.isFileEncryptEnable() && !SipDeviceUtil.isBlank(oriFilePath))
        {
            String fileName = FileUtil.getFileName(oriFilePath);
            // toHexString treats the int as unsigned, so a negative hashCode still gives a prefix
            // of up to eight hex digits with no minus sign.
            decryptFilePath = MainService.getCachePath("/moa_decfile/")
                    + Integer.toHexString(oriFilePath.hashCode()) + "_" + fileName;
        }

        return decryptFilePath;
    }

    /**
     * 获取解密后生成的临时文件路径。
     *
     * @param oriFilePath 原始文件地址
     * @return 临时文件路径
     */
    public static String getTempFilePath(String oriFilePath)
    {
        // Appends ".tmp" and the current milliseconds, e.g. "x.jpg" at time 12345 becomes
        // "x.jpg.tmp12345", so calls made in different milliseconds get distinct names.
        return oriFilePath + ".tmp" + System.currentTimeMillis();
    }

    /**
     * 转换文件路径为解密后的文件路径
     *
     * @param oriFilePath 原始文件路径
     * @return 解密后的文件路径
     */
    public static String makeDecryptedFilePath(String oriFilePath)
    {
        // Creates the cache directory if it is missing, so a file can be written at the returned
        // path right away.
        String cachePath = MainService.getCachePath("/moa_decfile/");
        File file = new File(cachePath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        String extend = ImageUtils.getFileExtension(oriFilePath);

        String decryptFilePath;

        // An original whose path contains "_s." keeps an "_s" marker before the extension; the
        // rest of the name is account number plus current date-time millis, so two calls in the
        // same millisecond give the same name.
        if (oriFilePath.contains("_s."))
        {
            decryptFilePath = cachePath + MainService.getAccountNumber() + DateFormatUtil.getCurrentDateTimeMillis() + "_s" + extend;
        }
        else
        {
            decryptFilePath = cachePath + MainService.getAccountNumber() + DateFormatUtil.getCurrentDateTimeMillis() + extend;
        }
        return decryptFilePath;

    }

    /**
     * Builds a path the same way as makeDecryptedFilePath: cache directory created if needed, then
     * account number, current date-time millis, optional "_s" and the extension from ImageUtils.
     */
    public static String makeDecryptedFileTarget(String oriFilePath)
    {
        String cachePath = MainService.getCachePath("/moa_decfile/");
        File file = new File(cachePath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        String extend = ImageUtils.getFileExtension(oriFilePath);

        String decryptFilePath;

        if (oriFilePath.contains("_s."))
        {
            decryptFilePath = cachePath + MainService.getAccountNumber() + DateFormatUtil.getCurrentDateTimeMillis() + "_s" + extend;
        }
        else
        {
            decryptFilePath = cachePath + MainService.getAccountNumber() + DateFormatUtil.getCurrentDateTimeMillis() + extend;
        }
        return decryptFilePath;

    }

    /**
     * 对加密文件进行解密并获取文件路径
     *
     * @param oriFilePath 原始文件路径
     * @param isNeedRename 是否需要文件重命名
     * @return 重命名后的文件路径
     */
    public synchronized static String decryptFile(String oriFilePath, boolean isNeedRename)
    {
        UcsLogger.logInfo(tag, "decryptFile oriFilePath=" + oriFilePath + "isNeedRename=" + isNeedRename);
        if (oriFilePath == null)
        {
            return null;
        }

        if (!AppConfig2.isFileEncryptEnable())
        {
            return oriFilePath;
        }

        String decryptFilePath = getDecryptFilePath(oriFilePath);

        // An empty input comes back empty from getDecryptFilePath and ends here with null.
        if (TextUtils.isEmpty(decryptFilePath))
        {
            UcsLogger.logError(tag, "decryptFile(oriFilePath=" + oriFilePath + "), decryptFilePath=" + decryptFilePath + ", so return null.");
            return null;
        }

        // With rename requested, an existing file at the stable path is returned without
        // decrypting again; every file check and rename resolves paths through
        // UserMailDao.getRealPath.
        if (isNeedRename && new File(UserMailDao.getRealPath(decryptFilePath)).isFile())
        {
            //解密后的文件已存在
            return decryptFilePath;
        }

        // Decrypting into a temp name first means that, within this method, the stable path only
        // appears through the rename after a successful decrypt.
        String decryptTempFilePath = getTempFilePath(decryptFilePath);
        boolean renameSuccess = false;
        try
        {
            // 1：解密模式
            renameSuccess = MsgManager.getInstance().moaEncryptFile(oriFilePath,
                    decryptTempFilePath, 1);
            if (renameSuccess) // 解密文件成功
            {
                if (isNeedRename) // 需要重命名文件
                {
                    // A failed rename leaves renameSuccess false, so the method returns null even
                    // though the temp file holds decrypted data.
                    renameSuccess = new File(UserMailDao.getRealPath(decryptTempFilePath)).renameTo(
                            new File(UserMailDao.getRealPath(decryptFilePath)));
                    if (!renameSuccess)
                    {
                        UcsLogger.logError(tag, "renameTo" + " tempFile(" + decryptTempFilePath + ") failed.");
                    }
                }
            }
        }
        catch (SdkException e)
        {
            e.printStackTrace();
            return null;
        }
        if (renameSuccess)
        {
            // Without rename the caller gets the temp path, which is new on each call; with rename
            // it gets the stable path.
            return isNeedRename ? decryptFilePath : decryptTempFilePath;
        }
        else
        {
            return null;
        }
    }

    /**
     * 对加密文件进行解密并获取文件路径
     *
     * @param oriFilePath 原始文件路径
     * @return 重命名后的文件路径
     */
    public static String decryptAndRename(String oriFilePath)
    {
        // Always asks for the rename, so repeat calls reuse the decrypted copy once it exists.
        return decryptFile(oriFilePath, true);
    }

    /**
     * 文件加密
     *
     * @param oriFilePath 原始文件路径
     * @return 加密后的文件路径
     */
    public static String encryptFile(String oriFilePath)
    {
        if (SipDeviceUtil.isBlank(oriFilePath))
        {
            UcsLogger.logError(tag, "encryptFile oriFilePath is null");
            return null;
        }

        boolean isFileExit = false;
        boolean isSuccess = false;
        // Encrypts in place, with the same input and output path, only when encryption is on and
        // nothing exists at the path; with encryption off or an existing file, isFileExit is set
        // and the path is returned as is.
        if (AppConfig2.isFileEncryptEnable() && !new File(oriFilePath).exists())
        {
            try
            {
                // 0：加密模式
                isSuccess = MsgManager.getInstance().moaEncryptFile(oriFilePath, oriFilePath, 0);
            }
            catch (SdkException e)
            {
                e.printStackTrace();
                // An SdkException or a false result from the encryptor yields null.
                isFileExit = false;
            }

        }
        else
        {
            isFileExit = true;
        }
        if (!isSuccess && !isFileExit)
        {
            UcsLogger.logDebug(tag, "encryptFile filePath = " + oriFilePath + ", isSuccess = " + isSuccess + ", isFileExit = " + isFileExit);
            oriFilePath = null;
        }
        return oriFilePath;
    }

    /**
     * 删除解密文件
     */
    public static void deleteDecryptFiles()
    {
        UcsLogger.logDebug(tag, "Enter into deleteDecryptFile..");
        // Deletion runs on the cached executor, so this returns before the directory is gone.
        ExecutorUtil.executeCached(new Runnable()
        {
            public void run()
            {
                FileUtil.deleteDirectory(MainService.getCachePath("/moa_decfile/"));
            }
        });
    }
}
