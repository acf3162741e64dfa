/*
 * Maintains a single meeting log file, Log/appointmeeting.log under the app's files directory,
 * plus one backup. The constructor creates the directory and file if they are absent. With
 * rotation, it also moves the current file to a .bak backup and recreates it empty. append opens,
 * writes and closes the file on each call, and readAll returns the whole content as a string.
 * Because the file reference is static, every instance uses the file set by the most recent
 * constructor.
 */
package com.talletia.softda.sdk_ucsp.util;

import com.talletia.softda.MainService;
import com.talletia.softda.util.UcsLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class MeetingLogFile
{
    private static final String TAG = "a";

    /**
     * This is shared by all instances. Rotating in any constructor empties the log that other
     * instances read and append to.
     */
    private static File logFile;

    /**
     * Create
     *
     * @param needRotate true,create log file then rotate it；false,create log file
     */
    public MeetingLogFile(boolean needRotate)
    {
        logFile = createLogFile();
        if (needRotate)
        {
            rotateLog();
        }
    }

    /**
     * 追加内容
     *
     * @param data 内容
     */
    public void append(String data)
    {
        // The file's existence is checked on each call. If the file is missing, the failure is
        // logged and the data is dropped.
        if (logFile == null || !logFile.exists())
        {
            UcsLogger.logError(TAG, "init failure !!! ");
            return;
        }
        BufferedWriter buf = null;
        try
        {
            // The FileWriter opens in append mode and no newline is added, so callers must include
            // their own separators.
            buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.write(data);
            buf.flush();
        }
        catch(Exception e)
        {
            UcsLogger.logError(TAG, "Write failure !!! " + e.toString());
        }
        finally
        {
            if (buf != null)
            {
                try
                {
                    buf.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取内容
     *
     * @return 内容
     */
    public String readAll()
    {
        if (logFile == null || !logFile.exists())
        {
            UcsLogger.logError(TAG, "read failure !!! ");
            return "";
        }
        // Returns an empty string when the file is missing. On a read error, it returns whatever
        // lines were collected before the error.
        String line = "";
        String allString = "";
        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = new FileInputStream(logFile);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader br = new BufferedReader(inputStreamReader);
            // readLine strips line terminators, and each line is given a "\n" again. So "a\r\nb"
            // becomes "a\nb\n", with a trailing newline even if the file lacked one.
            while((line = br.readLine()) != null)
            {
                allString += line + "\n";
            }
            fileInputStream.close();
        }
        catch(FileNotFoundException e)
        {
            UcsLogger.logDebug(TAG, " read The File doesn't not exist.");
        }
        catch(Exception e)
        {
            UcsLogger.logDebug(TAG, e.getMessage());
        }
        finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return allString;
    }

    /**
     * 将日志文件重命名到备份路径，然后重新创建空的日志文件
     */
    public void rotateLog()
    {
        // Only one backup is kept. Any earlier .bak is deleted first, because how renameTo treats
        // an existing target depends on the platform. The results of delete and renameTo are not
        // checked. If the rename does not happen, createNewFile finds the file still present and
        // leaves its content in place.
        File backFile = new File(logFile.getParent() + "/appointmeeting.log.bak");
        if (backFile.exists())
        {
            backFile.delete();
        }
        logFile.renameTo(backFile);
        try
        {
            logFile.createNewFile();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取log文件(如果存在则返回，不存在则新创建)
     * files/Log/appointmeeting.log
     *
     * @return 文件
     */
    private File createLogFile()
    {
        // MainService.appContext must be set before construction. mkdir creates only the Log
        // level, because getFilesDir already provides the parent directory.
        File tmpParentFile = new File(MainService.appContext.getFilesDir().getPath() + "/Log/");
        if (!tmpParentFile.exists())
        {
            tmpParentFile.mkdir();
        }
        File file = new File(tmpParentFile.getPath() + "/appointmeeting.log");
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return file;
    }

    // 获取MeetingLog文件对应的磁盘路径
    public String getSavePath()
    {
        // Returns an empty string when the file is missing, after logging an error.
        if (logFile != null && logFile.exists())
        {
            return logFile.getPath();
        }
        UcsLogger.logError(TAG, "read getSavePath !!! ");
        return "";
    }
}
