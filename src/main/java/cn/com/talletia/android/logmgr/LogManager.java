package cn.com.talletia.android.logmgr;

import android.content.Context;

import java.io.File;
import java.util.Properties;

/**
 * The app's log files: they live in a "logs" directory of the app storage, and each one starts
 * with the app header (name, package, version, device).
 */
public class LogManager {

    public static final String LOG_DIR_NAME = "logs";

    private final Context context;

    private final LogContentInterface logContent;

    public LogManager(Context context, LogContentInterface logContent) {
        this.context = context;
        this.logContent = logContent;
    }

    /**
     * The log directory, made if missing; null while the app storage is unknown.
     */
    public File getLogDir() {
        File storage = logContent == null ? null : logContent.getAppStorage();
        if (storage == null) {
            return null;
        }
        File dir = new File(storage, LOG_DIR_NAME);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The header of a log file, e.g. "App (com.x) 1.0 MODEL".
     */
    public String buildHeader() {
        if (logContent == null) {
            return "";
        }
        Properties props = logContent.getBuildProps();
        String model = props == null ? null : props.getProperty("ro.product.model");
        return logContent.getAppName() + " (" + logContent.getAppPackage() + ") " + logContent.getAppVersionName()
                + (model == null ? "" : " " + model);
    }

    public Context getContext() {
        return context;
    }
}
