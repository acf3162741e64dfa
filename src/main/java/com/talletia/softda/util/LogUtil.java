/*
 * Routes app logs by level. Before UcsLogger is initialized, lines go to android.util.Log and,
 * while MoaInitializer reports startup unfinished, also to a startup log file on external storage
 * or in the internal files directory. The first log call after UcsLogger is ready swaps out the
 * buffered list, then on a background thread closes the startup file, moves it into
 * CommonPathUtil.getLogPath() and replays the list. From then on, calls go to UcsLogger alone.
 * When FeatureSwitch.ENABLED is true, each method returns at once and nothing is logged.
 */
package com.talletia.softda.util;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.softda.FeatureSwitch;
import com.talletia.softda.LogService;
import com.talletia.softda.MoaInitializer;
import com.talletia.softda.config.UcsConfigStore;

import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

/**
 * 日志工具类，提供写日志功能
 *
 */
public class LogUtil
{
    /**
     * Set when the startup file is opened and read when it is moved into the log path.
     */
    private static String appInitLogPath;

    /**
     * Opened lazily by writeToInitLogFile and set back to null after stopAppInitLog closes it.
     */
    private static FileWriter appInitLogWriter;

    /**
     * Set to null once the startup handoff has run; bufferLog treats that null as its done marker.
     */
    private static LinkedList<String> bufferedLogs = new LinkedList<String>();

    private static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Rotating number from 1 to 10 that names the startup file, persisted in UcsConfigStore.
     */
    private static int logSeqNum = 0;

    /**
     * 结束app初始化阶段的日志写入
     */
    static void stopAppInitLogTask()
    {
        stopAppInitLog();
    }

    /**
     * 初始化日志工具
     */
    public static void init()
    {
        if (FeatureSwitch.ENABLED)
        {
            return;
        }

        info("LogUtil", "Enter into init()... ");

        try
        {
            // A missing "moa_log_level" setting is passed on as an empty string; starting
            // LogService needs the app context in GlobalVarManager, and any failure is printed
            // while init still logs its end.
            String logLevelStr = UcsConfigStore.getInstance(GlobalVarManager.getAppContext()).getString("moa_log_level", "");
            debug("LogUtil", "LoglevelStr=" + logLevelStr);
            UcsLogger.setLogRank2(logLevelStr);

            //启动日志任务
            GlobalVarManager.getAppContext().startService(new Intent(GlobalVarManager.getAppContext(), LogService.class));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        info("LogUtil", "Method init() end.");
    }

    /**
     * 打印调试日志
     *
     * @param tag     日志标签
     * @param message 待输出的信息
     */
    public static void debug(String tag, String message)
    {
        if (FeatureSwitch.ENABLED)
        {
            return;
        }

        if (UcsLogger.isLogInitialized()) // 日志组件初始化完成后则用UcsLogger来写日志
        {
            UcsLogger.logDebug(tag, message);
        }
        else
        {
            Log.d(tag, message == null ? "null" : message);
        }

        // app初始化阶段的日志写入初始化日志文件
        bufferLog(tag, message);
    }

    /**
     * 打印运行日志
     *
     * @param tag     日志标签
     * @param message 待输出的信息
     */
    public static void info(String tag, String message)
    {
        if (FeatureSwitch.ENABLED)
        {
            return;
        }

        if (UcsLogger.isLogInitialized()) // 日志组件初始化完成后则用UcsLogger来写日志
        {
            UcsLogger.logInfo(tag, message);
        }
        else
        {
            Log.i(tag, message == null ? "null" : message);
        }

        // app初始化阶段的日志写入初始化日志文件
        bufferLog(tag, message);
    }

    /**
     * 打印警告日志
     *
     * @param tag     日志标签
     * @param message 待输出的信息
     */
    public static void warning(String tag, String message)
    {
        if (FeatureSwitch.ENABLED)
        {
            return;
        }

        if (UcsLogger.isLogInitialized())
        {
            UcsLogger.logWarning(tag, message);
        }
        else
        {
            Log.w(tag, message == null ? "null" : message);
        }

        bufferLog(tag, message);
    }

    /**
     * 打印错误日志
     *
     * @param tag     日志标签
     * @param message 待输出的信息
     */
    public static void error(String tag, String message)
    {
        if (FeatureSwitch.ENABLED)
        {
            return;
        }

        if (UcsLogger.isLogInitialized()) // 日志组件初始化完成后则用UcsLogger来写日志
        {
            UcsLogger.logError(tag, message);
        }
        else
        {
            Log.e(tag, message == null ? "null" : message);
        }

        // app初始化阶段的日志写入初始化日志文件
        bufferLog(tag, message);
    }

    /**
     * 打印关键流程日志
     *
     * @param tag     日志标签
     * @param message 待输出的信息
     */
    public static void logFlow(String tag, String message)
    {
        if (FeatureSwitch.ENABLED)
        {
            return;
        }

        // Flow logs carry an "F " prefix and go out at verbose level once UcsLogger is ready, or
        // at info level through android.util.Log before that.
        String newMsg = "F " + message;
        if (UcsLogger.isLogInitialized()) // 日志组件初始化完成后则用UcsLogger来写日志
        {
            UcsLogger.logVerbose(tag, newMsg);
        }
        else
        {
            Log.i(tag, newMsg);
        }

        // app初始化阶段的日志写入初始化日志文件
        bufferLog(tag, newMsg);
    }

    /**
     * 处理app初始化阶段的日志
     *
     * @param tag     日志标签
     * @param message 待输出的信息
     */
    private synchronized static void bufferLog(String tag, final String message)
    {
        if (FeatureSwitch.ENABLED)
        {
            return;
        }

        if (bufferedLogs == null) // 此时bufferedLogs已经被使用过了
        {
            return;
        }

        // Before UcsLogger is ready nothing is added to the list: lines go straight to the startup
        // file, and only while startup is unfinished.
        if (!UcsLogger.isLogInitialized())
        {
            if (!MoaInitializer.isInitFinished()) // app初始化未完成
            {
                writeToInitLogFile(tag + " " + message);
            }

            return;
        }

        // Swapping the list to null inside this synchronized method makes the handoff run once;
        // later callers return at the null check above.
        final LinkedList<String> buffered = bufferedLogs;
        bufferedLogs = null;

        ExecutorUtil.executeCached(new Runnable()
        {
            public void run()
            {
                // Runs off the calling thread, so the logging call does not wait for the file
                // close and move.
                stopAppInitLogTask();

                if ((buffered != null) && (buffered.size() > 0))
                {
                    UcsLogger.logInfo("LogUtil", "===========buffer log begin===========");

                    for (String msg : buffered)
                    {
                        UcsLogger.logInfo("LogUtil", msg);
                    }

                    UcsLogger.logInfo("LogUtil", "===========buffer log end===========");
                }

            }
        });
    }

    /**
     * 写日志到日志文件
     *
     * @param message 待输出的信息
     */
    private static void writeToInitLogFile(String message)
    {
        if (FeatureSwitch.ENABLED)
        {
            return;
        }

        if (appInitLogWriter == null)
        {
            String logDir;
            String sdcardState = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(sdcardState))
            {
                logDir = Environment.getExternalStorageDirectory().getPath();
            }
            else
            {
                logDir = GlobalVarManager.getAppContext().getFilesDir().getAbsolutePath();
            }

            if (TextUtils.isEmpty(logDir))
            {
                Log.e("LogUtil", "logDir=" + logDir + ", so return.");
                return;
            }

            try
            {
                logSeqNum = Integer.parseInt(UcsConfigStore.getInstance().getString("app_init_log_seq_num", "0"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Advances a persisted counter through 1 to 10: stored "0" gives 1, "3" gives 4, "10"
            // gives 1; a value that fails to parse keeps the number already in memory.
            logSeqNum = logSeqNum % 10 + 1;
            UcsConfigStore.getInstance().putString("app_init_log_seq_num", "" + logSeqNum);
            // Pads to two digits by keeping the last two characters, e.g. 7 gives "007" then "07"
            // and 10 gives "0010" then "10", so files run from StartLog01 to StartLog10.
            String logSeqNumStr = "00" + logSeqNum;
            logSeqNumStr = logSeqNumStr.substring(logSeqNumStr.length() - 2);

            String fileName = "StartLog" + logSeqNumStr + ".txt";
            appInitLogPath = logDir + "/" + fileName;
            Log.d("LogUtil", "appInitLogPath=" + appInitLogPath);

            try
            {
                // If opening fails the writer stays null, so the next call repeats this block and
                // advances the counter again.
                appInitLogWriter = new FileWriter(appInitLogPath);
                Log.d("LogUtil", "app init log fw=" + appInitLogWriter + ", save path=" + appInitLogPath);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            if (appInitLogWriter != null)
            {
                // Each line is the record timestamp, the message and the platform line separator.
                String logContent = DateFormatUtil.getRecordDateStr2() + " " + message + lineSeparator;
                appInitLogWriter.write(logContent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 停止app初始化日志写入
     */
    private static void stopAppInitLog()
    {
        if (FeatureSwitch.ENABLED)
        {
            return;
        }

        Log.d("LogUtil", "Enter into stopAppInitLog()... ");

        // No startup file was opened, so there is nothing to close or move.
        if (appInitLogWriter == null)
        {
            Log.d("LogUtil", "fw is null, so return.");
            return;
        }

        ExecutorUtil.executeCached(new Runnable()
        {
            public void run()
            {
                try
                {
                    if (appInitLogWriter != null)
                    {
                        appInitLogWriter.close();

                        Log.d("LogUtil", "fw close ok. save logSeqNum=" + logSeqNum);
                    }

                    if (appInitLogPath != null)
                    {
                        // 将app初始化日志文件移动到app运行期生成的日志路径
                        String newAppInitLogPath = CommonPathUtil.getLogPath() + appInitLogPath.substring(appInitLogPath.lastIndexOf("/"));
                        // The name is cut at the last "/" with the slash kept, so
                        // ".../StartLog03.txt" moves to the log path plus "/StartLog03.txt".
                        boolean isMoveInitLogToLogPathOk = FileUtil.moveFile(appInitLogPath, newAppInitLogPath);
                        Log.d("LogUtil", "move app init log file " + appInitLogPath + " to " + newAppInitLogPath + ", isMoveInitLogToLogPathOk=" + isMoveInitLogToLogPathOk);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Cleared even when closing or moving fails.
                    appInitLogWriter = null;
                }
            }
        });
    }

    /**
     * 滚动日志
     */
    public static void releaseLogger()
    {
        if (FeatureSwitch.ENABLED)
        {
            return;
        }

        UcsLogger.rollLog();
    }
}
