/*
 * Process-wide singleton around the application context. It stores string sets in named private
 * SharedPreferences files and reads and writes whole text files.
 */
package com.talletia.app.android.event.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;

public class EventCache {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EventCache instance;

    private final Context appContext;

    private EventCache(Context context) {
        // Keeping the application context means the singleton does not hold on to an Activity
        // passed in, for example, by GuideHelper.create.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static EventCache getInstance(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any set under the key; apply updates memory at once and writes to disk in the
     * background.
     */
    public void saveStringSet(String preName, String key, Set<String> value) {
        appContext.getSharedPreferences(preName, Context.MODE_PRIVATE)
                .edit()
                .putStringSet(key, value)
                .apply();
    }

    public Set<String> getStringSet2(String preName, String key, Set<String> defaultValue) {
        return appContext.getSharedPreferences(preName, Context.MODE_PRIVATE)
                .getStringSet(key, defaultValue);
    }

    /**
     * mkdir creates only the last directory level. If that fails, the write is still tried and its
     * IOException is logged. FileWriter replaces the whole file, using the default charset.
     */
    public void writeFile(String cacheDir, String cacheFileName, String content) {
        File cachedJsonFileDir = new File(cacheDir);
        EventLog.info("FileUtil", "cache file is " + cachedJsonFileDir.getAbsolutePath());
        if (!cachedJsonFileDir.exists()) {
            boolean mdkir = cachedJsonFileDir.mkdir();
            if (!mdkir) {
                EventLog.warn("FileUtil", "cache dir create fail.");
            }
        }

        FileWriter fileWriter = null;

        try {
            File file = new File(cachedJsonFileDir, cacheFileName);
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
        } catch (IOException e) {
            EventLog.error("FileUtil", "save json to file fail.", e);
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                EventLog.warn("FileUtil", "fileWriter close fail.");
            }
        }
    }

    /**
     * readLine drops line breaks, so lines are joined with no separator; for example, a file with
     * "{" and "}" on two lines yields "{}". A missing file, or an IOException before the final
     * assignment, returns "".
     */
    public String readFile(String dirPath, String fileName) {
        String mdl = "";
        BufferedReader bufferedReader = null;
        try {
            File file = new File(dirPath, fileName);
            if (file.exists()) {
                EventLog.info("FileUtil", "Load cache from " + file.getAbsolutePath());
                StringBuilder builder = new StringBuilder();
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                mdl = builder.toString();
            }
        } catch (IOException e) {
            EventLog.error("FileUtil", "Load json to file fail. fileName is " + fileName, e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }

            } catch (IOException e) {
                EventLog.error("FileUtil", "bufferedReader close fail.", e);
            }
        }
        return mdl;
    }
}
