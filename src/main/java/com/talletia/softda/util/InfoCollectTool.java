/*
 * Buffers statistics text in memory, appends it to a per-day text file on a background thread,
 * then zips, uploads and clears the previous day's file. flush2 hands the current StringBuffer to
 * a WriterFileThread, which creates the directory and file at fileFullPath as needed and appends
 * to them. report2 starts a DealCollectInfoThread that runs prepare2, zipYesterdayFile,
 * uploadYesterdayFile and deleteOtherFiles in that order, each step only when the one before
 * returned true. The writerThread and collectThread fields stop a second thread of the same kind
 * from starting while one is registered, and each thread clears its own field when it ends.
 */
package com.talletia.softda.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.receiver.NetWorkReceiver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class InfoCollectTool
{
    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile InfoCollectTool instance = null;
    
    /**
     * Appended to the external storage path, or to "/sdcard", to form the directory used before
     * any file path is set.
     */
    private static final String statsDirSuffix = SipDeviceUtil.ICENTER_DIR + ".statis";
    
    private static final String lineSeparator = System.getProperty("line.separator");
    /**
     * Non-null while a WriterFileThread is registered. flush2 and zipYesterdayFile read it to tell
     * whether a write is still pending.
     */
    private volatile WriterFileThread writerThread;
    private volatile DealCollectInfoThread collectThread;
    
    private String clientVersion;
    
    private String osVersion;
    
    private String deviceId;
    
    /**
     * Suffix of each text file name, giving for example "moastats_<yyyyMMdd>_1.txt" with the
     * starting value 1.
     */
    private int fileIndex = 1;
    /**
     * Target of every write. Once it is set, getFileDir derives the directory from it.
     */
    private String fileFullPath = null;
    /**
     * True only during zipYesterdayFile's 3-second wait, and makes flush2 return without starting
     * a writer.
     */
    private boolean isWaitingSwitchFile;
    
    /**
     * flush2 replaces this with a fresh StringBuffer and passes the old one to the writer. Text
     * added afterwards goes into the new buffer.
     */
    private StringBuffer logBuffer = new StringBuffer();
    private long bufferTime = 0;
    private int maxBufferSize = 60;
    
    private LogUploader zipHelper = new LogUploader();
    
    private ProgressBar progressBar;
    
    private InfoCollectTool()
    {
        try
        {
            // On any failure the version becomes "unknow", which then appears in the zip name
            // built by buildZipName.
            this.clientVersion = MainService.appContext.getPackageManager().getPackageInfo(MainService.appContext.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            this.clientVersion = "unknow";
            UcsLogger.logError("InfoCollectTool", "get clientVersion exception: " + e.getMessage());
        }
        
        this.osVersion = "Android" + android.os.Build.VERSION.RELEASE;
        this.deviceId = GlobalVarManager.getDeviceId();
        
        // fileFullPath is still null when getFileDir runs here, so the directory comes from
        // external storage plus statsDirSuffix. The starting path is
        // "<storage><suffix>/moastats_<today>_1.txt".
        String dateString = getDateString(0);
        if (null != dateString)
        {
            this.fileFullPath = getFileDir() + "/" + buildFileName(dateString) + ".txt";
        }
        
    }
    
    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two first callers from each building one.
     */
    public static InfoCollectTool getInstance()
    {
        if (instance == null)
        {
            synchronized (InfoCollectTool.class)
            {
                if (instance == null)
                {
                    instance = new InfoCollectTool();
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns early while a file switch is waiting or a writer is registered. In that case
     * logBuffer is left untouched, so its text is written by a later flush2.
     */
    public void flush2()
    {
        UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool Enter into flush()... ");
        if (isWaitingSwitchFile)
        {
            UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool flush() isWaitingSwitchFile is true, so return.");
            return;
        }
        
        if (writerThread != null)
        {
            UcsLogger.logDebug("InfoCollectTool",
                "InfoCollectTool flush() writerFileThread is alread running, so return.");
            return;
        }
        
        // The registration check is repeated under the lock because two callers may both pass the
        // unlocked one. Only the first to take the lock starts a writer.
        synchronized (InfoCollectTool.class)
        {
            if (writerThread == null)
            {
                UcsLogger.logDebug("InfoCollectTool",
                    "InfoCollectTool flush() create new WriterFileThread and start it.");
                
                StringBuffer buffer = logBuffer;
                logBuffer = new StringBuffer();
                bufferTime = 0;
                
                try
                {
                    writerThread = new WriterFileThread(buffer);
                    writerThread.start();
                }
                catch (Exception e)
                {
                    // Clearing the field after a failed start lets a later flush2 try again.
                    writerThread = null;
                    UcsLogger.logError("InfoCollectTool", "start WriterFileThread exception: " + e.getMessage());
                }
            }
            else
            {
                UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool flush() writerFileThread is alread running.");
            }
        }
    }
    
    /**
     * Uses the same double-checked pattern as flush2. The thread clears collectThread when it
     * ends, so report2 can start a new run after that.
     */
    public void report2()
    {
        UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool Enter into report()... ");
        try
        {
            if (collectThread == null)
            {
                synchronized (InfoCollectTool.class)
                {
                    if (collectThread == null)
                    {
                        try
                        {
                            UcsLogger.logDebug("InfoCollectTool", "Create new DealCollectInfoThread and start it.");
                            collectThread = new DealCollectInfoThread();
                            collectThread.start();
                        }
                        catch (Exception e)
                        {
                            collectThread = null;
                            UcsLogger.logError("InfoCollectTool", "start dealCollectInfoThread exception: " + e.getMessage());
                        }
                    }
                    else
                    {
                        UcsLogger.logDebug("InfoCollectTool",
                            "dealCollectInfoThread=" + collectThread + " is already running.");
                    }
                }
            }
            else
            {
                UcsLogger.logDebug("InfoCollectTool", "dealCollectInfoThread=" + collectThread + " is already running.");
            }
        }
        catch (Exception e)
        {
            UcsLogger.logError("InfoCollectTool", "InfoCollectTool report failed: " + e.getMessage());
        }
        finally
        {
            UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool Method report() end.");
        }
    }
    
    private class WriterFileThread extends Thread
    {
        private StringBuffer content;
        
        public WriterFileThread(StringBuffer buffer)
        {
            this.content = buffer;
        }
        
        /**
         * Makes sure the directory exists, replacing a plain file of that name, then makes sure
         * the target file exists, replacing a directory of that name. After that it appends the
         * buffer. A failed delete, mkdirs or createNewFile ends the run without writing.
         */
        @Override
        public void run()
        {
            try
            {
                UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool WriterFileThread Enter into run()... ");
                // An empty buffer ends the run without touching the disk. The finally block still
                // clears writerThread.
                if (null == content || "".equals(content.toString()))
                {
                    UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool writeFile(...) bufferTmp is empty, so return.");
                    return;
                }
                
                String dir = getFileDir();
                File dirFile = new File(dir);
                if (dirFile.exists())
                {
                    if (!dirFile.isDirectory())
                    {
                        boolean isDelFileSuccess = dirFile.delete();
                        UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool writeFile(...) dirname has been used by another file, not dir, so delete it, delete result: isDelFileSuccess=" + isDelFileSuccess);
                        if (!isDelFileSuccess || !dirFile.mkdirs())
                        {
                            return;
                        }
                    }
                }
                else
                {
                    boolean isMkdirsSuccess = dirFile.mkdirs();
                    if (!isMkdirsSuccess)
                    {
                        UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool writeFile(...) create dir failed: fileDir=" + dir
                                                + ", so return.");
                        return;
                    }
                }
                
                // fileFullPath is read when the thread runs, not when it was created, so a path
                // change made before this line redirects the write.
                File file = new File(fileFullPath);
                if (file.exists())
                {
                    if (!file.isFile())
                    {
                        boolean isDelDirSuccess = file.delete();
                        UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool writeFile(...) filename has been used by another dir, not file, so delete it, delete result: isDelDirSuccess=" + isDelDirSuccess);
                        if (!isDelDirSuccess)
                        {
                            return;
                        }
                        
                        boolean isCreateNewFileSuccess = file.createNewFile();
                        UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool writeFile(...) filename not exist, create it, create result: isCreateNewFileSuccess=" + isCreateNewFileSuccess);
                        if (!isCreateNewFileSuccess)
                        {
                            return;
                        }
                    }
                }
                else
                {
                    boolean isCreateNewFileSuccess = file.createNewFile();
                    UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool writeFile(...) filename not exist, create it, create result: isCreateNewFileSuccess=" + isCreateNewFileSuccess);
                    if (!isCreateNewFileSuccess)
                    {
                        return;
                    }
                }
                
                FileWriter fw = null;
                try
                {
                    // Opening in append mode makes each flush add to the day's file rather than
                    // overwrite it.
                    fw = new FileWriter(file, true);
                    fw.append(content);
                    fw.flush();
                }
                catch (IOException e)
                {
                    UcsLogger.logError("InfoCollectTool", "write file exception: " + e.getMessage());
                }
                finally
                {
                    if (fw != null)
                    {
                        try
                        {
                            fw.close();
                        }
                        catch (Exception e)
                        {
                            UcsLogger.logError("InfoCollectTool", "close FileWriter fw exception: " + e.getMessage());
                        }
                    }
                }
                
            }
            catch (Exception e)
            {
                UcsLogger.logError("InfoCollectTool", "write file run() exception: " + e.getMessage());
            }
            finally
            {
                // Clearing the field lets the next flush2 start a writer. It also tells
                // zipYesterdayFile's wait that writing has finished.
                writerThread = null;
                UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool WriterFileThread Method run() end.");
            }
        }
    }
    
    private String buildFileName(String date)
    {
        return "moastats_" + date + "_" + fileIndex;
    }
    
    /**
     * Example result: "moastats_<account>_<yyyyMMdd>_<deviceId>_Android<release>_<versionName>".
     * The default account from resources is kept only when getAccountNumber throws.
     */
    private String buildZipName(String date)
    {
        String account = MainService.appContext.getResources().getString(R.string.str_default_00000000);
        try
        {
            account = MainService.getAccountNumber();
        }
        catch (Exception e)
        {
            UcsLogger.logError("InfoCollectTool", "get account exception: " + e.getMessage());
        }
        return "moastats_" + account + "_" + date + "_" + deviceId + "_" + osVersion + "_" + clientVersion;
    }
    
    /**
     * Before a path is set, returns the external storage path plus statsDirSuffix, falling back to
     * "/sdcard" when that path is empty or the lookup throws. After that, returns everything
     * before the last '/' of fileFullPath, so "/a/b/c.txt" gives "/a/b". It gives "" when there is
     * no '/' past index 0.
     */
    @SuppressLint({ "SdCardPath" })
    private String getFileDir()
    {
        String fileDir;
        try
        {
            if (TextUtils.isEmpty(fileFullPath))
            {
                if (TextUtils.isEmpty((fileDir = Environment.getExternalStorageDirectory().getAbsolutePath())))
                {
                    fileDir = "/sdcard" + statsDirSuffix;
                }
                else
                {
                    fileDir = fileDir + statsDirSuffix;
                }
            }
            else
            {
                fileDir = "";
                if (fileFullPath != null)
                {
                    int index = fileFullPath.lastIndexOf("/");
                    if (index > 0)
                    {
                        fileDir = fileFullPath.substring(0, index);
                    }
                }
            }
        }
        catch (Exception e)
        {
            fileDir = "/sdcard" + statsDirSuffix;
            UcsLogger.logError("InfoCollectTool", "get file dir exception: " + e.getMessage());
        }
        return fileDir;
    }
    
    /**
     * Adds the argument, in days, to the current date and formats the result as yyyyMMdd, so 0
     * gives today and -1 yesterday. If anything throws, the empty initial value is returned.
     */
    private String getDateString(int daysAgo)
    {
        String dateStr = "";
        final String format = "yyyyMMdd";
        try
        {
            Date myDate = new Date();
            GregorianCalendar greCal = new GregorianCalendar();
            greCal.setTime(myDate);
            greCal.add(Calendar.DATE, daysAgo);
            myDate = greCal.getTime();
            dateStr = new java.text.SimpleDateFormat(format, Locale.US).format(myDate);
        }
        catch (Exception e)
        {
            UcsLogger.logError("InfoCollectTool", "getDateString exception: " + e.getMessage());
        }
        return dateStr;
    }
    
    /**
     * Gates the whole report run. It returns false when no file path is set, the path ends in '/',
     * the network is unavailable, or no account number is available.
     */
    private boolean prepare2()
    {
        UcsLogger.logDebug("InfoCollectTool", "Enter into prepare()... ");
        if (TextUtils.isEmpty(fileFullPath))
        {
            UcsLogger.logDebug("InfoCollectTool", "fileFullPath is empty, so return.");
            return false;
        }
        
        if (fileFullPath.endsWith("/"))
        {
            UcsLogger.logDebug("InfoCollectTool", "fileFullPath is not a file, is a dir, so return.");
            return false;
        }
        
        if (!NetWorkReceiver.isNetworkAvailable())
        {
            UcsLogger.logDebug("InfoCollectTool", "physic network not available, give up to report, so return.");
            return false;
        }
        
        if (TextUtils.isEmpty(MainService.getAccountNumber()))
        {
            UcsLogger.logDebug("InfoCollectTool", "can't get login account, give up to report, so return.");
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns true only when yesterday's text file exists, is non-empty and the zip step reports
     * 999. Any other outcome stops the report run before upload.
     */
    private boolean zipYesterdayFile()
    {
        try
        {
            String fileDir = getFileDir();
            String todayFileName = buildFileName(getDateString(0)) + ".txt";
            String todayFilePath = fileDir + "/" + todayFileName;
            String yesterdayDate = getDateString(-1);
            String yesterdayTxtName = buildFileName(yesterdayDate) + ".txt";
            String yesterdayTxtFilePath = fileDir + "/" + yesterdayTxtName;
            String yesterdayZipName = buildZipName(yesterdayDate) + ".zip";
            String yesterdayZipFilePath = fileDir + "/" + yesterdayZipName;
            UcsLogger.logDebug("InfoCollectTool", "fileFullPath=" + fileFullPath + ", todayFilePath=" + todayFilePath + ", yesterdayTxtFilePath=" + yesterdayTxtFilePath + ", yesterdayZipFilePath=" + yesterdayZipFilePath);
            
            // Switch to today's file, flush the buffer and give the writer thread time to finish before zipping.
            if (!todayFilePath.equals(fileFullPath))
            {
                // The path changes before flush2 runs. The writer flush2 starts therefore reads
                // the new value and appends the buffered text to today's file.
                setFileFullPath2(todayFilePath);
                flush2();
                try
                {
                    // The flag is raised after flush2 has started its writer, so further flush2
                    // calls return at once during the wait. finally lowers it on every exit,
                    // including the early return below.
                    this.isWaitingSwitchFile = true;
                    Thread.sleep(3000);
                    
                    // A writer still registered after the 3000 ms sleep makes the method return
                    // false, so neither zip nor upload happens in this run.
                    if (writerThread != null)
                    {
                        UcsLogger.logDebug("InfoCollectTool", "Wait for 3 seconds, writerFileThread is still runing, so give up to zipFile.");
                        return false;
                    }
                }
                catch (Exception e)
                {
                    UcsLogger.logError("InfoCollectTool", e.getMessage());
                }
                finally
                {
                    this.isWaitingSwitchFile = false;
                }
            }
            
            File yesterdayTxtFile = new File(PathUtils.normalizePath(yesterdayTxtFilePath));
            if (yesterdayTxtFile.exists())
            {
                // An empty file is deleted and counted as failure, so nothing is uploaded or
                // cleaned in this run.
                if (yesterdayTxtFile.length() <= 0L)
                {
                    UcsLogger.logDebug("InfoCollectTool", "because yestaday txt file is empty, so delete it.");
                    yesterdayTxtFile.delete();
                    return false;
                }
                
                List<String> excludedFiles = new ArrayList<>();
                excludedFiles.add(todayFileName);
                // Today's file name is handed to the LogUploader as excluded before it builds the
                // zip from fileDir.
                zipHelper.setExcludedFiles(excludedFiles);
                int zipResult = zipHelper.uploadLogs(fileDir, buildZipName(yesterdayDate) + ".zip", progressBar, null);
                UcsLogger.logDebug("InfoCollectTool", "zipResult=" + zipResult);
                // Only a result of exactly 999 counts as success. Any other result deletes
                // whatever is left at the zip path.
                boolean isZipSuccess = 999 == zipResult;
                if (!isZipSuccess)
                {
                    FileUtil.deleteFile(yesterdayZipFilePath);
                }
                return isZipSuccess;
            }
            
            // With no yesterday file, execution falls through to return false, so upload and
            // cleanup are skipped.
            UcsLogger.logDebug("InfoCollectTool", "yesterday file is not exist.");
        }
        catch (Exception e)
        {
            UcsLogger.logError("InfoCollectTool", "zipFile occured exception: " + e.getMessage());
        }
        
        return false;
    }
    
    private String buildZipPath(String dir, String date)
    {
        return dir + "/" + buildZipName(date) + ".zip";
    }
    
    private String buildTxtPath(String dir, String date)
    {
        return dir + "/" + buildFileName(date) + ".txt";
    }
    
    /**
     * On a 999 result the zip and yesterday's text file are both deleted. When no zip exists it
     * returns true, so deleteOtherFiles still runs.
     */
    private boolean uploadYesterdayFile()
    {
        try
        {
            String fileDir = getFileDir();
            String yesterdayDate = getDateString(-1);
            String yesterdayTxtFilePath = buildTxtPath(fileDir, yesterdayDate);
            String yesterdayZipFilePath = buildZipPath(fileDir, yesterdayDate);
            
            File yesterdayTxtFile = new File(PathUtils.normalizePath(yesterdayTxtFilePath));
            File yesterdayZipFile = new File(PathUtils.normalizePath(yesterdayZipFilePath));
            
            if (yesterdayZipFile.exists())
            {
                int uploadFileResult = zipHelper.uploadFile2(fileDir, buildZipName(yesterdayDate) + ".zip", AppConfig2.getUploadLogUrl(), progressBar);
                UcsLogger.logDebug("InfoCollectTool", "uploadResult=" + uploadFileResult);
                boolean isUploadSuccess = 999 == uploadFileResult;
                if (isUploadSuccess)
                {
                    yesterdayTxtFile.delete();
                    yesterdayZipFile.delete();
                }
                return isUploadSuccess;
            }
            
            return true;
        }
        catch (Exception e)
        {
            UcsLogger.logError("InfoCollectTool", "upload occured exception: " + e.getMessage());
        }
        return false;
    }
    
    /**
     * Deletes every entry in the directory except today's text file, which includes leftover zips
     * and older text files.
     */
    private void deleteOtherFiles(boolean isUploadSuccess)
    {
        String fileDir = getFileDir();
        if (TextUtils.isEmpty(fileDir))
        {
            UcsLogger.logDebug("InfoCollectTool", "dir name is empty, so return.");
            return;
        }
        
        File dirFile = new File(fileDir);
        if ((dirFile.exists()) && (dirFile.isDirectory()))
        {
            String[] fileNameArray = dirFile.list();
            if ((null == fileNameArray) || (fileNameArray.length <= 0))
            {
                UcsLogger.logDebug("InfoCollectTool", "fileNameArray is empty, so return.");
                return;
            }
            // Names are compared exactly with today's file name, so only that one entry is
            // skipped.
            String todayFileName = buildFileName(getDateString(0)) + ".txt";
            for (String fileName : fileNameArray)
            {
                if (todayFileName.equals(fileName))
                {
                    continue;
                }
                
                try
                {
                    UcsLogger.logDebug("InfoCollectTool", "try to del file " + fileName);
                    File file = new File(fileDir + "/" + fileName);
                    file.delete();
                }
                catch (Exception e)
                {
                    UcsLogger.logDebug("InfoCollectTool", "del file " + fileName + " exception: "
                                           + e.getMessage());
                }
            }
        }
        else
        {
            UcsLogger.logDebug("InfoCollectTool", "dirFile is not exist.");
        }
    }
    
    private class DealCollectInfoThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                boolean isPrepareSuccess = prepare2();
                UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool DealCollectInfoThread run() isPrepareSuccess=" + isPrepareSuccess);
                if (isPrepareSuccess)
                {
                    boolean isZipFileSuccess = zipYesterdayFile();
                    UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool DealCollectInfoThread run() isZipFileSuccess=" + isZipFileSuccess);
                    if (isZipFileSuccess)
                    {
                        boolean isUploadSuccess = uploadYesterdayFile();
                        UcsLogger.logDebug("InfoCollectTool", "InfoCollectTool DealCollectInfoThread run() isUploadSuccess=" + isUploadSuccess);
                        if (isUploadSuccess)
                        {
                            deleteOtherFiles(isUploadSuccess);
                        }
                    }
                }
                
            }
            catch (Exception e)
            {
                UcsLogger.logError("InfoCollectTool", "DealCollectInfoThread run() exception: " + e.getMessage());
                
            }
            finally
            {
                // Clearing collectThread lets report2 start a new run. progressBar is reset to
                // null at the end of each run.
                collectThread = null;
                progressBar = null;
            }
        }
    }
    
    /**
     * Rejects null or blank values, and paths ending in a separator after trimming and turning
     * backslashes into '/'. So "logs\" is refused. The stored value is the argument as given,
     * untrimmed.
     */
    public void setFileFullPath2(String fileFullPath)
    {
        UcsLogger.logDebug("InfoCollectTool", "Enter into setFileFullPath(fileFullPath=" + fileFullPath + ")... ");
        if ((fileFullPath == null) || ("".equals(fileFullPath.trim())))
        {
            UcsLogger.logError("InfoCollectTool", "fileFullPath is empty, setFileFullPath failed, so return.");
            return;
        }
        
        if (fileFullPath.trim().replace("\\", "/").endsWith("/"))
        {
            UcsLogger.logError("InfoCollectTool", "fileFullPath can't be a dir path, so return.");
            return;
        }
        
        this.fileFullPath = fileFullPath;
        UcsLogger.logDebug("InfoCollectTool", "Method setFileFullPath(...) finish. this.fileFullPath=" + this.fileFullPath);
    }
}
