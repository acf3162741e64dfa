// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog (no registry serves it). The real one is a
// native appender; this one writes each record through android.util.Log (when the console is open) and
// appends it as a plain text line to <logDir>/<namePrefix>_<yyyyMMdd>.xlog, starting a new numbered file
// when one passes the maximum size and deleting files older than the maximum alive time when opened.
package com.tencent.mars.xlog;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog {

    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    private static final long DEFAULT_MAX_ALIVE_SECONDS = 10L * 24 * 60 * 60;

    private static boolean consoleLogOpen = true;
    private static long maxFileSize = 0;          // bytes, 0 = no limit
    private static long maxAliveSeconds = DEFAULT_MAX_ALIVE_SECONDS;
    private static int minLevel = LEVEL_DEBUG;
    private static File logDir;
    private static String namePrefix = "default";

    public static synchronized void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static synchronized void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    /** @param aliveSeconds how long a log file is kept, in seconds; 0 keeps the default of ten days */
    public static synchronized void setMaxAliveTime(long aliveSeconds) {
        maxAliveSeconds = aliveSeconds > 0 ? aliveSeconds : DEFAULT_MAX_ALIVE_SECONDS;
    }

    /**
     * Opens the file appender. Records below {@code level} are dropped. The cache directory, the
     * cache mode, the compress mode and the public key have no use in this plain-text appender.
     */
    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String dir,
                                                 String prefix, int compressMode, String pubKey) {
        minLevel = level;
        namePrefix = prefix == null || prefix.isEmpty() ? "default" : prefix;
        logDir = dir == null ? null : new File(dir);
        if (logDir == null) {
            return;
        }
        logDir.mkdirs();
        File[] files = logDir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - maxAliveSeconds * 1000L;
        for (File f : files) {
            if (f.getName().startsWith(namePrefix + "_") && f.getName().endsWith(".xlog") && f.lastModified() < oldest) {
                f.delete();
            }
        }
    }

    public static synchronized void logWrite2(int level, String tag, String fileName, String funcName, int line,
                                              int pid, long tid, long mainTid, String log) {
        if (level < minLevel) {
            return;
        }
        if (consoleLogOpen) {
            Log.println(toPriority(level), tag, log);
        }
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String record = "[" + levelName(level) + "]["
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "]["
                + pid + ", " + tid + (tid == mainTid ? "*" : "") + "][" + tag + "][" + fileName + ", "
                + funcName + ", " + line + "][" + log + "\n";
        try (Writer w = new OutputStreamWriter(new FileOutputStream(currentFile(now), true), StandardCharsets.UTF_8)) {
            w.write(record);
        } catch (IOException e) {
            Log.w("Xlog", "cannot write log file in " + logDir, e);
        }
    }

    private static File currentFile(Date now) {
        String base = namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        File f = new File(logDir, base + ".xlog");
        for (int i = 1; maxFileSize > 0 && f.length() >= maxFileSize; i++) {
            f = new File(logDir, base + "_" + i + ".xlog");
        }
        return f;
    }

    private static int toPriority(int level) {
        switch (level) {
            case LEVEL_DEBUG: return Log.DEBUG;
            case LEVEL_INFO: return Log.INFO;
            case LEVEL_WARNING: return Log.WARN;
            case LEVEL_ERROR: return Log.ERROR;
            default: return level < LEVEL_DEBUG ? Log.VERBOSE : Log.ASSERT;
        }
    }

    private static String levelName(int level) {
        switch (level) {
            case LEVEL_DEBUG: return "D";
            case LEVEL_INFO: return "I";
            case LEVEL_WARNING: return "W";
            case LEVEL_ERROR: return "E";
            default: return level < LEVEL_DEBUG ? "V" : "F";
        }
    }
}
