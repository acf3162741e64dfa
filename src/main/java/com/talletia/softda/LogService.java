/*
 * Keeps a logcat child process writing device logs to Logcat.log in the app log folder, rotating
 * it to Logcat_1.log at 50 MB. Every start, stop and restart goes through operLogcatCmd2, which
 * flags the previous worker as cancelled and starts a new LogcatCmdThread. The worker kills
 * running logcat processes found through ps, clears the logcat buffer, checks and rotates the
 * file, and unless stopping launches a new logcat. A background loop checks every 30 s that the
 * file still exists and, if not, destroys the held process and sends this service a restart
 * intent. logcatProcess is shared by the workers and that loop.
 */
package com.talletia.softda;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.talletia.softda.util.CommonPathUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.LogUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LogService extends Service
{
    /**
     * Handle to the logcat process started last; written by worker threads and read by the monitor
     * loop, and null before any start or after a kill.
     */
    private Process logcatProcess;

    /**
     * Most recent worker; replaced on every operation, and onStartCommand checks whether it is
     * still alive.
     */
    private LogcatCmdThread logcatThread;

    /**
     * Cleared in onDestroy to end the monitor loop; the loop only tests it before each 30 s sleep,
     * so one more pass can run after destroy.
     */
    private volatile boolean running = true;

    /**
     * Base name for both Logcat.log and the rotated Logcat_1.log.
     */
    private String logFileName = "Logcat";

    @Override
    public void onCreate()
    {
        LogUtil.debug("LogService", "Enter into onCreate()... ");

        super.onCreate();

        // Operation 0 kills leftover logcat processes and starts a fresh one before the monitor
        // begins.
        startLogcat2("onCreate");

        startLogMonitor();

        LogUtil.debug("LogService", "Method onCreate() end. ");
    }

    private void startLogMonitor()
    {
        ExecutorUtil.executeCached(this::monitorLogFile);
    }

    private void monitorLogFile()
    {
        while (running)
        {
            try
            {
                // The wait comes first, so the first check runs 30 s after onCreate.
                Thread.sleep(30 * 1000);

                String logPath = CommonPathUtil.getLogPath();

                // 当前文件是否存在如果不存在那么重新启动
                File file = new File(logPath + File.separator + logFileName + ".log");

                // A missing file means logcat's output is gone; the held process is torn down and
                // a restart is requested through onStartCommand.
                if (!file.exists())
                {
                    if (logcatProcess != null)
                    {
                        // Both streams are closed before destroy; a failure on one is logged and
                        // does not stop the rest.
                        InputStream in = logcatProcess.getInputStream();
                        if (in != null)
                        {
                            try
                            {
                                in.close();
                            }
                            catch (IOException ex)
                            {
                                ex.printStackTrace();
                                LogUtil.error("LogService", "startLogFileCheck exception:" + ex.getMessage());
                            }
                        }
                        OutputStream out = logcatProcess.getOutputStream();
                        if (out != null)
                        {
                            try
                            {
                                out.close();
                            }
                            catch (IOException ex)
                            {
                                ex.printStackTrace();
                                LogUtil.error("LogService", "startLogFileCheck exception:" + ex.getMessage());
                            }
                        }

                        logcatProcess.destroy();
                        logcatProcess = null;
                    }
                    Intent intent = new Intent(GlobalVarManager.getAppContext(), LogService.class);
                    // The "restart" extra makes onStartCommand run operation 2 without any further
                    // check.
                    intent.putExtra("opertype", "restart");
                    GlobalVarManager.getAppContext().startService(intent);
                }

                if (PackageManager.PERMISSION_GRANTED ==
                        ActivityCompat.checkSelfPermission(GlobalVarManager.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    LogUtil.info("UcsLog", "--------LogService---startLogFileCheck----- LogUtil.checkLogFile()----------------");
                    // The logger is released only while write access to external storage is
                    // granted.
                    LogUtil.releaseLogger();
                }
            }
            catch (Exception ex)
            {
                // Any failure, including an interrupted sleep, is logged and the loop goes on.
                ex.printStackTrace();
                LogUtil.error("LogService", "startLogFileCheck exception:" + ex.getMessage());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        LogUtil.info("LogService", "LogService onStartCommand(intent=" + intent + ", flags=" + flags + ", startId=" + startId + ")... ");

        // A null intent arrives when the system recreates a sticky service after killing it;
        // START_STICKY keeps that behaviour.
        if (intent == null)
        {
            LogUtil.debug("LogService", "onStartCommand param intent is null, so return. ");

            return START_STICKY;
        }

        String operType = intent.getStringExtra("opertype");

        LogUtil.debug("LogService", "operType=" + operType + ", startId=onStartCommand_" + startId);

        if ("restart".equals(operType))
        {
            restartLogcat("onStartCommand_" + startId);
        }
        else
        {
            // Without the restart extra, logcat is restarted only when a worker exists and has
            // finished and checkLogFile2 reports the file missing or rotated; the check may itself
            // rotate the file. While a worker is alive nothing is done.
            if ((logcatThread != null) && !logcatThread.isAlive() && checkLogFile2("onStartCommand_" + startId))
            {
                restartLogcat("onStartCommand_" + startId);
            }
        }

        LogUtil.releaseLogger();

        // super.onStartCommand is called only to log its value; the service returns
        // START_NOT_STICKY.
        LogUtil.info("LogService", "Method onStartCommand(...) end. startId=" + startId + ", result=" + super.onStartCommand(intent, flags, startId));

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        LogUtil.info("LogService", "Enter into onDestroy()... ");

        super.onDestroy();

        // Ends the monitor loop; stopLogcat then kills logcat through operation 1, which starts no
        // new process.
        running = false;

        stopLogcat("onDestroy");

        LogUtil.debug("LogService", "Method onDestroy() end. ");
    }

    /**
     * Returns true when logcat should be restarted: the file is missing, or it reached 50 MB and
     * was moved to Logcat_1.log. Synchronized because onStartCommand and worker threads both call
     * it. Any exception, or an unmounted sdcard, yields false.
     */
    private synchronized boolean checkLogFile2(String startId)
    {
        LogUtil.debug("LogService", "Enter into checkLogFile(startId=" + startId + ")... ");

        boolean isNeedRestartLog = false;
        try
        {
            String logPath = CommonPathUtil.getLogPath();

            boolean isLogFolderOk = false;
            // The folder counts as usable only when FileUtil.checkDir returns false with these
            // arguments.
            if (!FileUtil.checkDir(logPath + "/", false, true))
            {
                isLogFolderOk = true;
            }

            LogUtil.debug("LogService", "logPath=" + logPath + ", isLogFolderOk=" + isLogFolderOk + ", startId=" + startId);
            if (isLogFolderOk)
            {
                File logFile = new File(logPath + "/" + logFileName + ".log");
                if (!logFile.exists())
                {
                    isNeedRestartLog = true;

                    LogUtil.info("LogService", "Logcat.log not exist.");
                }
                else if (logFile.length() >= ((long)50 * 1024 * 1024))
                {
                    // The limit is 50 * 1024 * 1024 = 52,428,800 bytes. The rename moves the file
                    // the running logcat has open, so a restart is needed to get a fresh
                    // Logcat.log.
                    File oldLogFile = new File(logPath + "/" + logFileName + "_1.log");

                    //存在就删除旧的，并把当前日志重命名为_1.log
                    if (oldLogFile.exists())
                    {
                        // Only one old file is kept. If deleting it fails nothing is renamed and
                        // false is returned; e.g. a 60 MB Logcat.log with an existing Logcat_1.log
                        // is rotated only after a successful delete.
                        boolean isDelOldLogSucc = oldLogFile.delete();

                        LogUtil.debug("LogService", "isDelOldLogSuccess=" + isDelOldLogSucc);
                        if (isDelOldLogSucc)
                        {
                            boolean isReNameLogSucc = logFile.renameTo(oldLogFile);

                            LogUtil.debug("LogService", "isReNameLogSuccess=" + isReNameLogSucc);
                            if (isReNameLogSucc)
                            {
                                isNeedRestartLog = true;
                            }
                        }
                    }
                    else
                    {
                        LogUtil.debug("LogService", "old log not exists.");
                        boolean isReNameLogSucc = logFile.renameTo(oldLogFile);

                        LogUtil.debug("LogService", "isReNameLogSuccess=" + isReNameLogSucc);
                        if (isReNameLogSucc)
                        {
                            isNeedRestartLog = true;
                        }
                    }
                }
                else
                {
                    LogUtil.debug("LogService", "current log file size is smaller than limit size.");
                }
            }
        }
        catch (Exception e)
        {
            isNeedRestartLog = false;

            LogUtil.error("LogService", "Method checkLogFile() occurred Exception: " + e.getMessage() + ", startId=" + startId);

            e.printStackTrace();
        }

        if (isNeedRestartLog)
        {
            // The restart is vetoed whenever the sdcard is not mounted, whatever the file check
            // found.
            if (!CommonPathUtil.isSdcardMounted())
            {
                isNeedRestartLog = false;

                LogUtil.info("LogService", "because sdcard is not mounted, so reset isNeedRestartLog to false. ");
            }
        }

        // Runs on every path, including after an exception.
        FileUtil.release();

        LogUtil.info("LogService", "Method checkLogFile() end. isNeedRestartLog=" + isNeedRestartLog + ", startId=" + startId);

        return isNeedRestartLog;
    }

    private void startLogcat2(String startId)
    {
        LogUtil.debug("LogService", "Enter into startLogcat(startId=" + startId + ")... ");

        operLogcatCmd2(0, startId);

        LogUtil.debug("LogService", "Method startLogcatCmd() end. startId=" + startId);
    }

    private void stopLogcat(String startId)
    {
        LogUtil.debug("LogService", "Enter into stopLogcatCmd(startId=" + startId + ")... ");

        operLogcatCmd2(1, startId);

        LogUtil.debug("LogService", "Method stopLogcatCmd() end. startId=" + startId);
    }

    private void restartLogcat(String startId)
    {
        LogUtil.debug("LogService", "Enter into restartLogcatCmd(), startId=" + startId);

        operLogcatCmd2(2, startId);

        LogUtil.debug("LogService", "Method restartLogcatCmd() end. startId=" + startId);
    }

    /**
     * Synchronized so that cancelling the old worker and replacing logcatThread happen as one
     * step. operType 1 means stop; 0 and 2 both start a new logcat after cleanup.
     */
    private synchronized void operLogcatCmd2(int operType, String startId)
    {
        LogUtil.info("LogService", "Enter into operLogcatCmd(operType=" + operType + "), startId=" + startId);

        if (logcatThread != null)
        {
            // The old worker is not interrupted; it returns at its next check of the flag, so a
            // step already under way, such as the ps scan or logcat -c, can still finish.
            logcatThread.setUserCanceled2(true);
        }

        logcatThread = new LogcatCmdThread(operType, startId);

        logcatThread.start();

        LogUtil.debug("LogService", "Method operLogcatCmd(operType=" + operType + ") end, startId=" + startId);
    }

    /**
     * Performs one start, stop or restart off the calling thread, since it spawns and waits on
     * shell commands; it checks userCanceled between steps and returns early once it is set.
     */
    private class LogcatCmdThread extends Thread
    {
        private boolean userCanceled;

        private int operType;

        private String startId;

        public LogcatCmdThread(int operType, String startId)
        {
            this.operType = operType;
            this.startId = startId;
        }

        @Override
        public void run()
        {
            LogUtil.info("LogService", "Enter into OperLogcatCmdThread run(), startId=" + startId);

            // 清理老的logcat进程
            LogUtil.debug("LogService", "clean old logcat process by killProcess. startId=" + startId);

            Process psProcess = null;
            InputStreamReader psReader = null;
            BufferedReader psBufReader = null;
            try
            {
                if (userCanceled)
                {
                    LogUtil.debug("LogService", "OperLogcatCmdThread startId=" + startId + " has been canceled.");

                    return;
                }

                // Lists processes so every running logcat, including one from an earlier run, can
                // be found and killed.
                psProcess = Runtime.getRuntime().exec("ps");
                psReader = new InputStreamReader(psProcess.getInputStream());
                psBufReader = new BufferedReader(psReader);

                String line;
                while ((line = psBufReader.readLine()) != null)
                {
                    if (userCanceled)
                    {
                        LogUtil.debug("LogService", "OperLogcatCmdThread startId=" + startId + " has been canceled.");

                        return;
                    }

                    // Runs of whitespace collapse to one space so that split yields one field per
                    // column.
                    line = line.trim().replaceAll("\\s{1,}", " ");

                    String[] processPropArray = line.split(" ");
                    // Fields are taken by position, the second as PID and the ninth as name; lines
                    // with fewer than nine fields are skipped.
                    if (processPropArray == null || processPropArray.length < 9)
                    {
                        continue;
                    }

                    String processPidStr = processPropArray[1];
                    String processName = processPropArray[8];
                    if ("logcat".equals(processName))
                    {
                        try
                        {
                            LogUtil.debug("LogService", "try to kill process name=" + processName + ", pid=" + processPidStr + ", startId=" + startId);

                            // A non-numeric PID throws here and is logged by the inner catch, so
                            // the scan continues with the next line.
                            android.os.Process.killProcess(Integer.parseInt(processPidStr));
                            // The held process is destroyed and its reference dropped since that
                            // logcat may just have been killed.
                            Process oldProcess = logcatProcess;
                            if (oldProcess != null)
                            {
                                oldProcess.destroy();
                            }
                            logcatProcess = null;

                            LogUtil.debug("LogService", "kill process name=" + processName + ", pid=" + processPidStr + " complete. startId=" + startId);
                        }
                        catch (Exception ex)
                        {
                            LogUtil.error("LogService", "startId=" + startId + " kill process name=" + processName + ", pid=" + processPidStr + " occurred Exception: " + ex.getMessage());

                            ex.printStackTrace();
                        }
                    }
                }

                if (userCanceled)
                {
                    LogUtil.debug("LogService", "OperLogcatCmdThread startId=" + startId + " has been canceled.");

                    return;
                }

                // logcat -c empties the log buffer so the new logcat does not copy old entries
                // into the file again; waitFor lets the clear finish before continuing.
                LogUtil.debug("LogService", "startId=" + startId + " clean old logcat cache by exec cmd logcat -c");
                List<String> cmdList = new ArrayList<>();
                cmdList.add("logcat");
                cmdList.add("-c");
                Process clearProcess = Runtime.getRuntime().exec(cmdList.toArray(new String[cmdList.size()]));
                try
                {
                    clearProcess.waitFor();
                }
                finally
                {
                    clearProcess.destroy();
                }
            }
            catch (Exception ex)
            {
                LogUtil.error("LogService", "Method cleanLogcatProcess() startId=" + startId + " occurred Exception: " + ex.getMessage());

                ex.printStackTrace();
            }
            finally
            {
                // The ps reader and process are released on every exit, including the early
                // returns on cancellation.
                if (psBufReader != null)
                {
                    try
                    {
                        psBufReader.close();
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }

                if (psProcess != null)
                {
                    try
                    {
                        psProcess.destroy();
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }

                if (psReader != null)
                {
                    try
                    {
                        psReader.close();
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }
            }

            if (userCanceled)
            {
                LogUtil.debug("LogService", "OperLogcatCmdThread startId=" + startId + " has been canceled.");

                return;
            }

            LogUtil.info("LogService", "check log file path and size condition. startId=" + startId);

            // Rotates an oversized file before a new logcat opens Logcat.log; the result is not
            // used because this worker starts logcat anyway unless stopping.
            checkLogFile2(startId);

            // 1 为停止操作，不再启动新的logcat进程
            if (1 != operType)
            {
                if (userCanceled)
                {
                    LogUtil.debug("LogService", "OperLogcatCmdThread startId=" + startId + " has been canceled.");
                    return;
                }

                LogUtil.debug("LogService", "start new logcat process. startId=" + startId);
                List<String> cmdList = new ArrayList<>();
                cmdList.add("logcat");
                cmdList.add("-f");
                // -f writes to this file and -v time prefixes each line with a timestamp; the
                // filter appended below applies to all tags.
                cmdList.add(CommonPathUtil.getLogPath() + "/" + logFileName + ".log");
                cmdList.add("-v");
                cmdList.add("time");

                int logRank = UcsLogger.getLogRank();
                // Maps the app log rank to a minimum priority, e.g. rank 2 gives "*:I", keeping
                // info and above. Ranks 4 and 5 both keep only errors, and any other value gives
                // "*:S", which silences every tag.
                switch (logRank)
                {
                    case 0:
                    {
                        cmdList.add("*:V");
                        break;
                    }
                    case 1:
                    {
                        cmdList.add("*:D");
                        break;
                    }
                    case 2:
                    {
                        cmdList.add("*:I");
                        break;
                    }
                    case 3:
                    {
                        cmdList.add("*:W");
                        break;
                    }
                    case 4:
                    case 5:
                    {
                        cmdList.add("*:E");
                        break;
                    }
                    default:
                    {
                        cmdList.add("*:S");
                        break;
                    }
                }

                try
                {
                    // If starting fails, logcatProcess keeps its prior value, which the kill step
                    // has already set to null if it found a logcat.
                    Process currProcess = Runtime.getRuntime().exec(cmdList.toArray(new String[cmdList.size()]));
                    logcatProcess = currProcess;

                    LogUtil.info("LogService", "currProcess=" + currProcess + ", startId=" + startId);
                }
                catch (Exception e)
                {
                    LogUtil.error("LogService", "startId=" + startId + ", start new logcat process occurred Exception: " + e.getMessage());

                    e.printStackTrace();
                }
            }

            LogUtil.info("LogService", "Method OperLogcatCmdThread run() end. startId=" + startId);
        }

        public void setUserCanceled2(boolean userCanceled)
        {
            LogUtil.info("LogService", "Enter into OperLogcatCmdThread setUserCanceled(isUserCanceled=" + userCanceled + "), this=" + this + ", startId=" + startId);

            this.userCanceled = userCanceled;
        }
    }
}
