package cn.com.talletia.android.logmgr;

import java.io.File;
import java.util.Properties;

/**
 * What the log manager needs to know about the app: where it stores files, its name, package and
 * version, and the device's build properties.
 */
public interface LogContentInterface {

    File getAppStorage();

    String getAppName();

    String getAppPackage();

    String getAppVersionName();

    Properties getBuildProps();
}
