/*
 * Resolves the external storage root and builds the app's storage paths from it: a work directory
 * under the root, with hidden log and image subdirectories, plus an emoticon file in internal
 * storage. The root is one static field that starts as "/sdcard". init() replaces it with the
 * mounted storage directory and then creates the three directories; when storage is not mounted it
 * does neither. Each path getter reads that field at call time, so paths taken before init() point
 * under the default root.
 */
package com.talletia.softda.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.talletia.softda.MainService;

import java.io.File;

/**
 * 各种各样的公用路径，如定位缓存路径以及检查路径是否存在的工具类
 *
 */
public class CommonPathUtil
{
    @SuppressLint("SdCardPath")
    private static String sdcardRootPath = "/sdcard";

    /**
     * 初始化各种各样的路径
     */
    public static void init()
    {
        LogUtil.info("MoaCommonPathUtil", "Enter into init()... ");

        String sdcardState = Environment.getExternalStorageState();
        LogUtil.error("MoaCommonPathUtil", "sdcardState=" + sdcardState);

        // Only the mounted state counts; any other state keeps the current root and creates no
        // directories.
        if (Environment.MEDIA_MOUNTED.equals(sdcardState))
        {
            setDefaultSdcardPath(Environment.getExternalStorageDirectory().toString());
            createCommonPath();
        }

        LogUtil.info("MoaCommonPathUtil", "Method init() end");
    }

    /**
     * 创建各种各样的路径
     */
    private static void createCommonPath()
    {
        LogUtil.info("MoaCommonPathUtil", "Enter into createCommonPath()... ");

        try
        {
            // One try covers all three calls, so an exception here skips the directories after it;
            // it is printed and swallowed and init() still returns normally.
            FileUtil.createDirectory(getIcenterPath() + "/", false, false);
            FileUtil.createDirectory(getLogPath() + "/", false, true);
            FileUtil.createDirectory(getImagePath() + "/", false, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        LogUtil.debug("MoaCommonPathUtil", "Method createCommonPath() end.");
    }

    /**
     * 查看sdcard是否可用
     *
     * @return true：已挂载,false：未挂载
     */
    public static boolean isSdcardMounted()
    {
        LogUtil.debug("MoaCommonPathUtil", "Enter into isSdcardMounted()... ");

        boolean isSdcardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        LogUtil.info("MoaCommonPathUtil", "Method isSdcardMounted() end. result=" + isSdcardMounted);
        return isSdcardMounted;
    }

    /**
     * 设置sdcard的路径
     *
     * @param sdcardPath sdcard的路径
     */
    public static void setDefaultSdcardPath(String sdcardPath)
    {
        LogUtil.info("MoaCommonPathUtil", "Enter into setDefaultSdcardPath(sdcardPath=" + sdcardPath + ")... ");

        if (sdcardPath == null)
        {
            LogUtil.error("MoaCommonPathUtil", "rooPath is null, setDefaultSdcardPath(...) failed.");
            return;
        }

        // Trims spaces, turns backslashes into slashes, then strips every trailing slash, e.g. "
        // \mnt\sd\ " becomes "/mnt/sd"; a null input, or one like "/" that ends up empty, leaves
        // the root unchanged.
        String tmpSdcardPath = sdcardPath.trim().replace("\\", "/");

        while (tmpSdcardPath.endsWith("/")) // 去掉路径末尾的字符"/"，以便后面路径拼接
        {
            tmpSdcardPath = tmpSdcardPath.substring(0, tmpSdcardPath.length() - 1);
        }

        if (tmpSdcardPath.length() == 0)
        {
            LogUtil.error("MoaCommonPathUtil", "rooPath is empty, setDefaultSdcardPath(...) failed.");
            return;
        }

        LogUtil.info("MoaCommonPathUtil", "Method setDefaultSdcardPath(...) end. sdcardPath=" + tmpSdcardPath);
        sdcardRootPath = tmpSdcardPath;
    }

    /**
     * 获取面存储主业务路径
     *
     * @return 文件路径
     */
    public static String getIcenterPath()
    {

        String productId = AppConfig2.getWorkDir();
        // The work directory name is read from AppConfig2 on every call, and null or empty falls
        // back to "ICenter", e.g. root "/storage/emulated/0" gives "/storage/emulated/0/ICenter".
        if (null == productId || productId.length() == 0)
        {
            productId = "ICenter";
        }
        return sdcardRootPath + "/" + productId;
    }

    /**
     * 在面存储主业务路径下创建的日志存储子路径
     *
     * @return 日志存储路径
     */
    public static String getLogPath()
    {
        // The leading dot gives a hidden directory name, e.g. ".../ICenter/.log"; the image path
        // below follows the same pattern.
        return getIcenterPath() + "/.log";
    }

    /**
     * 在面存储主业务路径下创建的previewimage预览图存储子路径
     *
     * @return previewimage存储路径
     */
    public static String getImagePath()
    {
        return getIcenterPath() + "/.image";
    }


    /**
     * 获取表情文件存储路径
     *
     * @return 表情文件路径
     */
    public static String getEmoticonFilePath()
    {
        //使用内部存储
        return MainService.appContext.getFilesDir() + File.separator + "MOAEmoticon.json";
    }

}
