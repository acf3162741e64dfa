/*
 * Acts as the process-wide application singleton. onCreate first publishes the instance, then
 * builds shared services in a fixed order: heap preallocation, thread pool, database helpers,
 * resources, HTTP and web-service setup, cache, file storage, SSO data, activity manager, screen
 * observer, text-to-speech and logging. Other classes reach these services through getInstance, so
 * they work only after onCreate. Resource lookups, event-bus posts and speech all go through here,
 * and the online/offline and login modes are read from SharedPreferences on each call. onTerminate
 * and onExitApplication release the observer, caches, speech engine, thread pool and database
 * helper.
 */
package cn.com.talletia.android.app.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import cn.com.talletia.android.app.activity.ActivityManager;
import cn.com.talletia.android.app.activity.BaseActivity;
import cn.com.talletia.android.app.common.observer.ScreenObserver;
import cn.com.talletia.android.cache.CacheManager;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.eventbus.ZteEventBus;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.MySSLSocketFactory;
import cn.com.talletia.android.http.WebServiceManager;
import cn.com.talletia.android.logmgr.LogManager;
import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.android.orm.helper.DBHelper;
import cn.com.talletia.android.resource.BaseResource;
import cn.com.talletia.android.resource.ResourceManager;
import cn.com.talletia.android.resource.SkinResource;
import cn.com.talletia.android.securityauth.manager.SSOAuthDataFileManager;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The class is also its own TextToSpeech init listener, so onInit receives the result for the
 * engine created in initTTS.
 */
public class BaseApplication extends BaseLogApplication
        implements
            TextToSpeech.OnInitListener
{
    private static final String TAG = BaseApplication.class.getSimpleName();
    
    protected ActivityManager activityManager = null;
    
    protected ExecutorService threadPool = null;
    
    protected ResourceManager resourceManager;
    
    protected BaseActivity currentActivity = null;
    
    protected BaseResource baseResource;
    
    protected TextToSpeech tts;
    
    protected CacheManager cacheManager;
    
    /**
     * Assigned at the start of onCreate and null before that.
     */
    protected static BaseApplication instance;
    
    /**
     * False by default, so no speech engine is created unless this is set to true before initTTS
     * runs or before a later speechText call, which creates the engine lazily.
     */
    protected boolean openTTSFlag = false;
    
    protected LogManager logManager;
    
    /**
     * Stays null in this class because initDBManager is empty. A subclass or setDBManager must
     * supply it before clearAllUserDBData, getSharedDBHelper or onExitApplication are used.
     */
    protected DBManager dbManager;
    
    /**
     * Size in MB of the first block preallocateHeap tries; zero or less turns preallocation off.
     */
    protected static int DEFAULT_HEAP_SIZE = 16;
    
    protected FileStorageManager fileStorageManager;
    
    /**
     * Read by initFileStorageManager during onCreate, so setSECRET_KEY changes the file storage
     * manager only if it is called before that.
     */
    protected static String SECRET_KEY = "REPLACE_WITH_KEY";
    
    protected SSOAuthDataFileManager ssoAuthDataFileManager;
    
    private String loginUserAcc;
    
    protected ScreenObserver mScreenObserver;
    
    public static BaseApplication getInstance()
    {
        return instance;
    }
    
    public ActivityManager getActivityManager()
    {
        return activityManager;
    }
    
    public void setActivityManager(ActivityManager activityManager)
    {
        this.activityManager = activityManager;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set first so that code run by the init steps below can already use getInstance.
        instance = this;
        preallocateHeap();
        initThreadPool();
        // initDBManager must run before initSharedDBHelper, which does nothing while dbManager is
        // null.
        initDBManager();
        initSharedDBHelper();
        initResourceManager();
        initHttpManager();
        initWebServiceManager();
        initCacheManager();
        initFileStorageManager();
        initSSOAuthDataFileManager();
        initActivityManager();
        initScreenObserver();
        initTTS();
        initLogManager();
    }
    
    protected void initFileStorageManager()
    {
        // Created only once; a manager that a subclass built before this point is kept.
        if (fileStorageManager == null)
        {
            fileStorageManager = new FileStorageManager(this, SECRET_KEY);
        }
    }
    
    private void initSSOAuthDataFileManager()
    {
        if (ssoAuthDataFileManager == null)
        {
            ssoAuthDataFileManager = new SSOAuthDataFileManager(this);
        }
    }
    
    protected void initActivityManager()
    {
        activityManager = ActivityManager.getInstance();
    }
    
    protected void initThreadPool()
    {
        threadPool = Executors.newCachedThreadPool();
    }
    
    protected void initHttpManager()
    {
        try
        {
            // Any exception from proxy or SSL setup is logged, and startup continues.
            HttpManager.initProxy(this);
            HttpManager.setDefaultSSLSocketFactory();
        }
        catch (Exception e)
        {
            Log.e(TAG, "initHttpManager error", e);
        }
    }
    
    protected void initWebServiceManager()
    {
    	try {
    		WebServiceManager.allowAllSSL();
        } catch (Exception e) {
			 Log.e(TAG, "initWebServiceManager error", e);
		} 
    }
    
    protected void initScreenObserver()
    {
        mScreenObserver = new ScreenObserver(this);
        // Screen on and off events go to private hooks whose bodies are empty.
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener()
        {
            @Override
            public void onScreenOn()
            {
                doSomethingOnScreenOn();
            }
            
            @Override
            public void onScreenOff()
            {
                doSomethingOnScreenOff();
            }
        });
    }
    
    protected void initResourceManager()
    {
        // Calls the overridden getResources, so the ResourceManager gets the same BaseResource
        // instance.
        baseResource = getResources();
        resourceManager = new ResourceManager(this, baseResource);
    }
    
    protected void initLogManager()
    {
        logManager = new LogManager(this, this);
    }
    
    public void initCacheManager()
    {
        cacheManager = new CacheManager(this);
        initImageLoaderSSLSocketFactory();
    }
    
    protected void initImageLoaderSSLSocketFactory()
    {
        try
        {
            // load(null, null) sets up an empty key store, which is passed to MySSLSocketFactory
            // for AjaxCallback connections.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            AjaxCallback.setSSF(new MySSLSocketFactory(trustStore));
        }
        catch (Exception e)
        {
            Log.e(TAG, "initImageLoaderSSLSocketFactory error", e);
        }
    }
    
    /**
     * Empty here; an override is where dbManager gets assigned.
     */
    protected void initDBManager()
    {
        
    }
    
    protected void initSharedDBHelper()
    {
        if (dbManager != null)
        {
            dbManager.initSharedDBHelper();
        }
    }
    
    /**
     * Does nothing while dbManager is null; uniqueKey is passed on unchanged.
     */
    public void initUserScopeDBHelper(String uniqueKey)
    {
        if (dbManager != null)
        {
            dbManager.initUserScopeDBHelper(uniqueKey);
        }
    }
    
    protected void initTTS()
    {
        if (openTTSFlag)
        {
            try
            {
                // Passing this as the listener sends the engine's status to onInit.
                tts = new TextToSpeech(this, this);
            }
            catch (Exception e)
            {
                Log.w(TAG, "initTTS error", e);
            }
        }
    }
    
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Frees the shared bitmap memory cache when the system reports low memory.
        BitmapAjaxCallback.clearCache();
    }
    
    @Override
    public void onTerminate()
    {
        super.onTerminate();
        mScreenObserver.stopScreenStateUpdate();
        AQUtility.cleanCacheAsync(this);
        // Any exception here, including when tts was never created, is logged so that
        // onExitApplication still runs.
        try
        {
            tts.shutdown();
        }
        catch (Exception e)
        {
            Log.w(TAG, "tts shutdown error", e);
        }
        onExitApplication();
    }
    
    private Object preallocateHeap()
    {
        // Worked example: with 16, a 16 MB array is tried first. Each OutOfMemoryError or
        // IllegalArgumentException lowers the size by 1 MB until an allocation succeeds or the
        // size reaches 0.
        int n = DEFAULT_HEAP_SIZE;
        if (n <= 0)
        {
            Log.i(TAG, "No heap preallocation");
            return null; // no preallocation
        }
        int heapMb = n;
        Log.i(TAG, "Trying to preallocate " + heapMb + "Mb");
        // try smaller blocks until an allocation succeeds
        while (heapMb > 0)
        {
            try
            {
                // The array is local and dropped at once; only whether the allocation succeeds
                // matters.
                byte[] array = new byte[heapMb * 1024 * 1024];
                array[n - 1] = (byte) n;
            }
            catch (OutOfMemoryError | IllegalArgumentException e)
            {
                heapMb--;
                continue;
            }
            break;
        }
        // heapMb is above 0 only when a pass broke out after a successful allocation. The method
        // returns null on every path.
        if (heapMb > 0)
        {
            Log.i(TAG, "Preallocated " + heapMb + "Mb");
            return null;
        }
        Log.i(TAG, "Heap preallocation failed");
        return null;
    }
    
    @Override
    public BaseResource getResources()
    {
        // Built on the first call from the base class's assets, display metrics and configuration,
        // then reused by every later call.
        if (baseResource == null)
        {
            baseResource = new BaseResource(this, super.getAssets(),
                    super.getResources().getDisplayMetrics(),
                    super.getResources().getConfiguration());
        }
        return baseResource;
    }
    
    public String getResourceString(int resId)
    {
        // All typed lookups below go through the ResourceManager's ResourceUtil, so they need
        // initResourceManager to have run.
        return getResourceManager().getResourceUtil()
                .getResourceString(resId);
    }
    
    public int getResourceInteger(int resId)
    {
        return getResourceManager().getResourceUtil()
                .getResourceInteger(resId);
    }
    
    public int getResourceColor(int resId)
    {
        return getResourceManager().getResourceUtil()
                .getResourceColor(resId);
    }
    
    public String[] getResourceStringArray(int resId)
    {
        return getResourceManager().getResourceUtil()
                .getResourceStringArray(resId);
    }
    
    public int[] getResourceIntArray(int resId)
    {
        return getResourceManager().getResourceUtil()
                .getResourceIntArray(resId);
    }
    
    public Drawable getResourceDrawable(int resId)
    {
        return getResourceManager().getResourceUtil()
                .getResourceDrawable(resId);
    }
    
    public Map<String, String> getResourceHashMap(int resId)
    {
        return getResourceManager().getResourceUtil()
                .getResourceHashMap(resId);
    }
    
    public Map<Integer, String> getResourceIntegerHashMap(int resId)
    {
        return getResourceManager().getResourceUtil()
                .getResourceIntegerHashMap(resId);
    }
    
    public void executeRunnable(Runnable runnable)
    {
        // Needs the pool created by initThreadPool; shutdownThreadPool sets this field to null.
        this.threadPool.execute(runnable);
    }
    
    public void onExitApplication()
    {
        shutdownThreadPool();
        dbManager.closeDBHelper();
    }
    
    public void shutdownThreadPool()
    {
        if (threadPool != null && !threadPool.isShutdown())
        {
            // shutdownNow interrupts running tasks and drops queued ones. Setting the field to
            // null makes a second call do nothing.
            threadPool.shutdownNow();
            threadPool = null;
        }
    }
    
    @Override
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            Log.i(TAG, "TextToSpeech available");
            if (tts != null)
            {
                // Sets Chinese (China) as the speech language; missing data or lack of support is
                // only logged.
                int langResult = tts.setLanguage(Locale.CHINA);
                if (langResult == TextToSpeech.LANG_MISSING_DATA
                        || langResult == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Log.w(TAG, "TextToSpeech language not supported: " + langResult);
                }
            }
        }
        else
        {
            Log.i(TAG, "TextToSpeech unavailable");
        }
    }
    
    public void speechText(int resId)
    {
        // Empty or missing strings are skipped before any engine check.
        String speechText = this.getResourceString(resId);
        if (!StringUtil.isEmpty(speechText))
        {
            this.speechText(speechText);
        }
    }
    
    public void speechText(String content)
    {
    	if (!BaseApplication.getInstance().isOpenTTSFlag()) {
            return;
        }
    	
    	// Creates the engine lazily when the flag was turned on after onCreate. If creation fails,
    	// nothing is spoken.
    	if (this.tts == null) {
    		initTTS();
    		if (this.tts == null) {
    			return;
    		}
    	}
    	
    	// Speech goes ahead only when the default engine's package name equals this exact string;
    	// any other engine causes a logged return.
    	boolean samsungTTSFlag = "com.samsung.SMT".equals(this.tts.getDefaultEngine());
    	if (!samsungTTSFlag) {
    		//如果不是
    		Log.i(TAG, "samsung tts not found , skip speechText...");
    		return;
    	}
    	
        if (!StringUtil.isEmpty(content))
        {
            // Text that matches a filter entry is replaced by the generic server error message
            // from resources.
            if (isFilterTextForSpeech(content))
            {
                content = resourceManager.getResourceUtil()
                        .getResourceString("error_server_common_msg");
            }
            // Long text is cut to 30 characters, so a 45-character message is spoken as its first
            // 30.
            if (content.length() > 30)
            {
                content = content.substring(0, 30);
            }
            try
            {
                // While the engine is speaking, new text is dropped instead of being queued behind
                // the current speech.
                if (tts.isSpeaking())
                {
                    Log.i(TAG, "tts is Speaking, skip speech text: " + content);
                    return;
                }
                tts.speak(content, TextToSpeech.QUEUE_ADD, null);
            }
            catch (Exception e)
            {
                Log.w(TAG, "tts speak text error", e);
            }
        }
    }
    
    private boolean isFilterTextForSpeech(String content)
    {
        boolean result = false;
        // Only the content is lowercased, so filter entries match only if they are written in
        // lowercase in the string array.
        String lowerCaseContent = content.toLowerCase();
        String[] listFilterText = resourceManager.getResourceUtil()
                .getResourceStringArray("filter_text_for_speech");
        // Stops at the first entry found in the text; an empty array gives false.
        for (String str : listFilterText)
        {
            if (lowerCaseContent.contains(str))
            {
                result = true;
                break;
            }
        }
        return result;
    }
    
    public void clearAllUserDBData()
    {
        dbManager.clearAllUserDBData();
    }
    
    public void clearAllSharedDBData()
    {
        dbManager.clearAllSharedDBData();
    }
    
    /**
     * 退出应用程序
     * 
     */
    public void exitApp()
    {
        // Clears the stored login status before closing every activity that ActivityManager
        // tracks.
        this.setUserLoginStatus(null);
        activityManager.popAllActivity();
    }
    
    public void setUserLoginStatus(String loginStatus)
    {
        SharedPreferencesUtil.getInstance(this).addOrModify("currentLoginStatus", loginStatus);
    }
    
    /**
     * 仅仅只适用于apk的安装，
     * 
     * @param file
     * @param activity
     */
    public void installApk(File file, Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start in its own task. The file is passed as a plain file
        // URI with the package-archive MIME type.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
    
    /**
     * uninstall应用
     * 
     * @param packageName
     * @param context
     */
    public void uninstallAPK(String packageName, Context context)
    {
        // ACTION_DELETE on a package: URI asks the system to uninstall that package.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }
    
    public void registerEventBus(Object obj)
    {
        if (obj == null)
        {
            return;
        }
        // Registration is skipped when the object is already registered, so repeated calls are
        // harmless; null is ignored above.
        if (!ZteEventBus.isRegistered(obj))
        {
            Log.i(TAG, obj.getClass().getSimpleName() + " register EventBus...");
            ZteEventBus.register(obj);
        }
    }
    
    public void unregisterEventBus(Object obj)
    {
        if (obj == null)
        {
            return;
        }
        if (ZteEventBus.isRegistered(obj))
        {
            Log.i(TAG, obj.getClass().getSimpleName() + " unregister EventBus...");
            ZteEventBus.unregister(obj);
        }
    }
    
    public void postEvent(Object eventMsg)
    {
        ZteEventBus.postEvent(eventMsg);
    }
    
    private void doSomethingOnScreenOff()
    {
    
    }
    
    private void doSomethingOnScreenOn()
    {
    
    }
    
    public boolean isOnLineModel()
    {
        // Online unless the stored value is something other than "1". A missing key defaults to
        // "1", so a fresh install counts as online.
        return "1".equals(this.getCurrentOnlineModel());
    }
    
    private String getCurrentOnlineModel()
    {
        return SharedPreferencesUtil.getInstance(this).getString("currentOnlineModel", "1");
    }
    
    public boolean isOffLineModel()
    {
        return !isOnLineModel();
    }
    
    public boolean isOnLineLoginModel()
    {
        // Same rule as the online model, read from a separate preference key.
        return "1".equals(this.getCurrentLoginModel());
    }
    
    private String getCurrentLoginModel()
    {
        return SharedPreferencesUtil.getInstance(this).getString("currentLoginModel", "1");
    }
    
    public boolean isOffLineLoginModel()
    {
        return !isOnLineLoginModel();
    }
    
    public DBManager getDBManager()
    {
        return dbManager;
    }
    
    public void setDBManager(DBManager dbManager)
    {
        this.dbManager = dbManager;
    }
    
    public boolean isOpenTTSFlag()
    {
        return openTTSFlag;
    }
    
    public void setOpenTTSFlag(boolean openTTSFlag)
    {
        this.openTTSFlag = openTTSFlag;
    }
    
    public DBHelper getSharedDBHelper()
    {
        // Requires dbManager to be set.
        return dbManager.getSharedDBHelper();
    }
    
    public DBHelper getUserScopeDBHelper()
    {
        return dbManager.getUserScopeDBHelper();
    }
    
    public BaseResource getBaseResource()
    {
        return baseResource;
    }
    
    public SkinResource getSkinResource()
    {
        return this.resourceManager.getSkinResource();
    }
    
    public ResourceManager getResourceManager()
    {
        return resourceManager;
    }
    
    public BaseActivity getCurrentActivity()
    {
        return currentActivity;
    }
    
    /**
     * Adapter helpers call methods on whatever activity is stored here, so it must be set before
     * they run.
     */
    public void setCurrentActivity(BaseActivity currentActivity)
    {
        this.currentActivity = currentActivity;
    }
    
    public ScreenObserver getmScreenObserver()
    {
        return mScreenObserver;
    }
    
    public ExecutorService getThreadPool()
    {
        return threadPool;
    }
    
    public LogManager getLogManager()
    {
        return logManager;
    }
    
    public DBManager getDbManager()
    {
        return dbManager;
    }
    
    public CacheManager getCacheManager()
    {
        return cacheManager;
    }
    
    public TextToSpeech getTts()
    {
        return tts;
    }
    
    public String getLoginUserAcc()
    {
        return loginUserAcc;
    }
    
	public void setLoginUserAcc(String loginUserAcc) {
		this.loginUserAcc = loginUserAcc;
	}

    public static String getTag()
    {
        return TAG;
    }
    
    public FileStorageManager getFileStorageManager()
    {
        return fileStorageManager;
    }
    
    /**
     * 返回加密key
     * 
     * @return
     */
    public static String getSECRET_KEY()
    {
        return SECRET_KEY;
    }
    
    /**
     * 设置加密key
     * 
     * @param secreyKey
     */
    public static void setSECRET_KEY(String secreyKey)
    {
        SECRET_KEY = secreyKey;
    }
    
    public SSOAuthDataFileManager getSsoAuthDataFileManager()
    {
        return ssoAuthDataFileManager;
    }
}
