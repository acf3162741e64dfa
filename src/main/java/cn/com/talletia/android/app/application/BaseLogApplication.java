/*
 * Collects app, device and display details once at startup and exposes them through getters for
 * logging. onCreate calls initBase, which reads display metrics and the locale, loads
 * /system/build.prop, reads package info, picks a storage directory, then logs a summary. Fields
 * are filled in that order. If any step throws, the later fields keep their defaults, so getters
 * may return null or zero. Setters let callers replace most values afterwards.
 */
package cn.com.talletia.android.app.application;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import cn.com.talletia.android.common.android.AndroidVersion;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.logmgr.LogContentInterface;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;

public class BaseLogApplication extends Application implements LogContentInterface{
	private static final String  TAG = BaseApplication.class.getSimpleName();
	private File extStorage;
	private File appStorage;
	private String appName;
	private String appPackage;
	private Integer appVersionCode;
	private String appVersionName;
	private Properties buildProps;
	private Locale defaultLocale;
	private float density;
	private int widthPixels;
	private int heightPixels;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "BaseLogApplication onCreate...");
		// Runs after super.onCreate so that resources, the package manager and the application
		// context are ready to be queried.
		initBase();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i(TAG, "BaseLogApplication onLowMemory...");
	}
	
	@Override
	public void onTerminate() {
		Log.i(TAG, "BaseLogApplication onTerminate...");
		super.onTerminate();
	}

	protected void initBase(){
		// Declared outside the try so the finally block can close the stream even when loading or
		// a later step throws.
		FileInputStream fileInputStream = null;
		try{
    		Configuration config = getApplicationContext().getResources().getConfiguration();		
			
			// get density
			DisplayMetrics dm = getResources().getDisplayMetrics();
		    // A scale factor rather than a dpi value; for example, a 320 dpi screen gives 2.0.
		    density = dm.density;
		    
		    widthPixels = dm.widthPixels;
			heightPixels = dm.heightPixels;
			
			// get config info
			defaultLocale = config.locale;	 
		    buildProps = new Properties();
		    // If this file cannot be opened, control jumps to the catch. Package info, the storage
		    // directories and all of the summary logging are then skipped.
		    fileInputStream = new FileInputStream("/system/build.prop");
			buildProps.load(fileInputStream);
			
			// get package info
		    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    // loadLabel resolves a label resource and also accepts a label given as literal text.
		    appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
		    appVersionCode = packageInfo.versionCode;
		    // A null or empty versionName becomes "1.0". The int versionCode above is boxed into
		    // the Integer field.
		    appVersionName = StringUtil.isNotEmpty(packageInfo.versionName) ? packageInfo.versionName : "1.0";
		    appPackage = packageInfo.packageName;
		    
		  	// get external storage dir
			extStorage = Environment.getExternalStorageDirectory();
			// Must come after extStorage is assigned, because getAppStorage reads that field
			// rather than taking it as an argument.
			appStorage = getAppStorage(appPackage);
			
			// log some
		    Log.i(appName, appName + " " + "(" + appPackage + ")"
					+ " " + appVersionName + "(" + appVersionCode + ")");
			
			Log.i(appName, "Root             dir: " + Environment.getRootDirectory());
			Log.i(appName, "Data             dir: " + Environment.getDataDirectory());
			Log.i(appName, "External storage dir: " + extStorage);
			Log.i(appName, "App      storage dir: " + appStorage);
			// The null checks print an empty string instead of letting a null directory reach
			// getAbsoluteFile.
			Log.i(appName, "Files            dir: " + (getFilesDir() == null ? "" : getFilesDir().getAbsoluteFile()));
			Log.i(appName, "Cache            dir: " + (getCacheDir() == null ? "" : getCacheDir().getAbsoluteFile()));
			Log.i(appName, "System locale       : " + defaultLocale);
			
			Log.i(appName, "VERSION             : " + AndroidVersion.VERSION);
			Log.i(appName, "BOARD               : " + Build.BOARD);
			Log.i(appName, "BRAND               : " + Build.BRAND);
			// These values come from raw build.prop keys, so a key missing on a device prints as
			// null.
			Log.i(appName, "CPU_ABI             : " + buildProps.getProperty("ro.product.cpu.abi"));
			Log.i(appName, "CPU_ABI2            : " + buildProps.getProperty("ro.product.cpu.abi2"));
			Log.i(appName, "DEVICE              : " + Build.DEVICE);
			Log.i(appName, "DISPLAY             : " + Build.DISPLAY);
			Log.i(appName, "FINGERPRINT         : " + Build.FINGERPRINT);
			Log.i(appName, "ID                  : " + Build.ID);
			Log.i(appName, "MANUFACTURER        : " + buildProps.getProperty("ro.product.manufacturer"));
			Log.i(appName, "MODEL               : " + Build.MODEL);
			Log.i(appName, "PRODUCT             : " + Build.PRODUCT);
			Log.i(appName, "DENSITY             : " + density);
			Log.i(appName, "WIDTHPIXELS         : " + widthPixels);
			Log.i(appName, "HEIGHTPIXELS        : " + heightPixels);
		} catch (Exception e) {
			// Any exception ends initialisation. Fields assigned before the failure keep their
			// values.
			Log.w(TAG, "init NameNotFoundException", e);
		}finally{
			if(fileInputStream != null){
				try {
					fileInputStream.close();
					fileInputStream = null;
				} catch (Exception e) {
					Log.w(TAG, "fileInputStream close error", e);
				}
			}
		}
	}
	
	/**
	 * Prefers a hidden folder named "." plus the package inside external storage; for package "p"
	 * under /sdcard, this gives /sdcard/.p. If that folder can't be found or made, the external
	 * root is used. When there is no external storage, the app's files dir is used instead.
	 */
	private File getAppStorage(String packageName) {
		
		// falls back to the external storage root if the private dir can't be made
		File storageDir = extStorage;
		
		// private storage
		if (extStorage != null) {
			
			File tempStorageDir = new File(extStorage, "." + packageName);
			
			// The isDirectory check comes first so an existing folder is reused. mkdir creates
			// only this one level, so it fails if extStorage itself is missing.
			if (tempStorageDir.isDirectory() || tempStorageDir.mkdir()) {
				storageDir = tempStorageDir;
			}
		} else {
			storageDir = getApplicationContext().getFilesDir();
		}
		
		// make directories
		storageDir.mkdirs();
		
		// The absolute form is stored so that logged and returned paths don't depend on how the
		// directory was built.
		return storageDir.getAbsoluteFile();
	}

	public File getExtStorage() {
		return extStorage;
	}

	public void setExtStorage(File extStorage) {
		this.extStorage = extStorage;
	}

	@Override
	public File getAppStorage() {
		return appStorage;
	}

	public void setAppStorage(File appStorage) {
		this.appStorage = appStorage;
	}

	@Override
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public Integer getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(Integer appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	@Override
	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	@Override
	public Properties getBuildProps() {
		return buildProps;
	}

	public void setBuildProps(Properties buildProps) {
		this.buildProps = buildProps;
	}

	public Locale getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(Locale defaultLocale) {
		this.defaultLocale = defaultLocale;
	}

	/**
	 * Density, width and height have no setters; only initBase assigns them, and they stay zero if
	 * it fails first.
	 */
	public float getDensity() {
		return density;
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	public int getHeightPixels() {
		return heightPixels;
	}
	
}
