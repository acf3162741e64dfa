/*
 * Builds fixed storage paths and per-process identifiers once, when the class is first loaded:
 * log, GPS and zip locations under the external-storage ZMAIL folder, and a crash-log folder named
 * after the app. Every value is a static final, so each one reflects the storage path, the time
 * and the process id as they were at class load.
 */
package cn.com.talletia.app.base.commonutils;

import cn.com.talletia.app.base.commonutils.soft.SystemUtils2;
import cn.com.talletia.framework.base.AppContext;

/**
 * 类摘要：APP共用路径
 *
 * <pre>
 *     增加如：日志路径， 行为分析日志及日志打包压缩路径
 *
 * </pre>
 */

public class AppPaths {

    /**
     * 存放 通用 拷贝 文件目录前缀路径
     */
    public static final String zmailDir = SystemUtils2.getExternalStoragePath() + "/ZMAIL";
    public static final String timeStamp = SystemUtils2.formatTime("%04d%02d%02d.%02d");
    /**
     * 文件 文件 最终名称
     */
    public static final String logFileName = "log_" + timeStamp + "_" + android.os.Process.myPid();
    /**
     * 存放 通用 拷贝 文件目录全路径
     */
    public static final String logDir = zmailDir + "/.LOG/";

    /**
     * gps
     */
    public static final String gpsLocationFile = zmailDir + "/.GPS//.info/user_locationinfo.txt";
    /*.zip文件*/
    public static final String gpsZipFile = zmailDir + "/.GPS//.zip";
    /*指定压缩文件夹（需要压缩的）*/
    public static final String gpsDir = zmailDir + "/.GPS";

    /**
     * log
     */
    public static final String deviceInfoFile = zmailDir + "/.LOG/device_info.txt";
    /*指定.zip*/
    public static final String logZipFile = SystemUtils2.getExternalStoragePath() + "/ZMAIL/.ZIP/log.zip";

    /**
     * Uses the same timeStamp as logFileName, so the session id and the log file name carry the
     * same load-time stamp followed by the process id.
     */
    public static final String sessionId = timeStamp + "_" + android.os.Process.myPid();

    public static final String crashLogDir = SystemUtils2.getExternalStoragePath() + "/." + AppContext.getAppName() + "/logs/crash/";
}
