/*
 * Keeps one configuration record per server address and port, stored encrypted on disk, and
 * fetches it over HTTP when it is missing, expiring or forced. downloadConfig first reads the
 * cached record, then either calls handler.onFinish directly or posts an EMMConfigHttpRequest
 * through HttpManager. Before posting, it gives the handler this manager, and the handler's
 * success callback calls saveEMMConfigDataToFile. Saving stamps the record with an expiry of now
 * plus expTimeMils. The file name is derived from the record's own address and port, so reads and
 * saves must use the same pair to find each other.
 */
package cn.com.talletia.android.emm.config;

import android.content.Context;
import android.os.Environment;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpRequest;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponse;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponseHandler;
import cn.com.talletia.android.emm.config.vo.EMMConfigData;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.resource.util.ResourceUtil;
import cn.com.talletia.crypto.hash.HashOperator;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EMMConfigManager {

    private static final String TAG = "EMMConfigManager";
    private static final String CONFIG_DATA_FILE_DIR = ".cn.com.talletia.emm.config";
    private static final String CONFIG_DATA_FILE_NAME_SUFFIX = "emm.cfg";
    /**
     * This flag is read only when the four-argument downloadConfig builds its handler. Changing it
     * later affects only later calls.
     */
    protected boolean isShowDialogFlag = false;

    /**
     * 配置数据的有效时长
     */
    private static long expTimeMils = 24 * 60 * 60 * 1000;

    private Context context;
    private ResourceUtil resourceUtil;

    public EMMConfigManager(Context context) {
        this.context = context;
        this.resourceUtil = new ResourceUtil(context);
    }

    /**
     * Builds a handler that adds logging on top of the base callbacks. It also sets the handler's
     * server address and port to the same values used for the cache read. The saved record takes
     * its address and port from the handler, and those values name the file that
     * readEMMConfigDataFromFile later looks for.
     */
    public void downloadConfig(String token, boolean isSecurityConnect, String ipAddress, String port) {
        EMMConfigHttpResponseHandler<EMMConfigHttpResponse> handler = new EMMConfigHttpResponseHandler<EMMConfigHttpResponse>(
                this.isShowDialogFlag) {
            @Override
            public void onSuccessTrans(EMMConfigHttpResponse emmConfigHttpResponse) {
                super.onSuccessTrans(emmConfigHttpResponse);
                Log.i(TAG, "downloadConfig Success");
            }

            @Override
            public void onFailureTrans(EMMConfigHttpResponse emmConfigHttpResponse) {
                super.onFailureTrans(emmConfigHttpResponse);
                Log.w(TAG, "downloadConfig Failure");
            }
        };
        handler.setConfigServerIp(ipAddress);
        handler.setConfigServerPort(port);
        this.downloadConfig(token, isSecurityConnect, ipAddress, port, handler);
    }

    /**
     * The caller supplies the handler here. It should already carry the same server address and
     * port, or the record it saves lands under a different file name than the one this method
     * reads.
     */
    public void downloadConfig(String token, boolean isSecurityConnect, String ipAddress, String port, EMMConfigHttpResponseHandler handler) {
        this.downloadConfig(token, isSecurityConnect, ipAddress, port, handler, false);
    }

    /**
     * 配置保护通讯验证，check的过期时间也在这个里面
     *
     * @param forceDownload 是否强制下载
     */
    public void downloadConfig(String userToken, boolean isSecurityConnect,
                               String serverIPAddr, String serverPort, EMMConfigHttpResponseHandler handler, boolean forceDownload) {
        // A forced download skips reading the cache entirely.
        if (forceDownload) {
            Log.i(TAG, "EMMConfigData forceDownload = true, try to downloadConfig...");
            downloadConfigData(userToken, isSecurityConnect, serverIPAddr, serverPort, handler);
        } else {
            EMMConfigData emmConfigData = readEMMConfigDataFromFile(serverIPAddr,serverPort);
            if (emmConfigData == null) {
                Log.i(TAG, "EMMConfigData is null, try to downloadConfig...");
                downloadConfigData(userToken, isSecurityConnect, serverIPAddr, serverPort, handler);
            } else {
                // If isExpiring or onFinish throws, the error is only logged, and neither a
                // download nor any further step follows.
                try {
                    // The Gson dump exists only for logging. Its own failure is swallowed so that
                    // it cannot stop the expiry check.
                    try {
                        Log.i(TAG, "checkEMMConfigData:" + new Gson().toJson(emmConfigData));
                    } catch (Exception e) {
                        Log.i(TAG, "EMMConfigData log error");
                    }
                    /** 保护通讯数据是否进行更新 **/
                    if (emmConfigData.isExpiring()) {
                        Log.i(TAG, "EMMConfigData is Expiring, try to downloadConfig...");
                        downloadConfigData(userToken, isSecurityConnect, serverIPAddr, serverPort, handler);
                    } else {
                        Log.i(TAG, "EMMConfigData is not Expiring, skip download");
                        //如果不需要更新，则执行onFinish方法
                        handler.onFinish();
                    }
                } catch (Throwable e) {
                    Log.i(TAG, "checkEMMConfigData  error :" + e.getMessage());
                }
            }
        }
    }

    /**
     * The manager is attached before posting because the handler's success callback saves through
     * emmConfigManager. Without it, that field would be null when the reply arrives.
     */
    private void downloadConfigData(String userToken, boolean isSecurityConnect,
                                    String serverIPAddr, String serverPort, EMMConfigHttpResponseHandler handler) {
        EMMConfigHttpRequest emmConfigHttpRequest = new EMMConfigHttpRequest(userToken, isSecurityConnect, serverIPAddr, serverPort);
        handler.setEmmConfigManager(this);
        HttpManager.post(context, emmConfigHttpRequest, handler);
    }

    /**
     * 保护通讯信息保存文件中
     *
     * @param emmConfigData 保存的数据信息
     * @return result true为保存成功  false为失败
     */
    public boolean saveEMMConfigDataToFile(EMMConfigData emmConfigData) {
        boolean result = false;
        if (emmConfigData == null) {
            return false;
        }
        try {
            // The timestamp stores the expiry moment, not the save time. For example, with the
            // default 86,400,000 ms, a record saved at time T is stamped T + 24 h, formatted with
            // EMMConfigData's pattern. A failure here is only logged, and saving continues with
            // whatever timestamp the record already had.
            long curYMDWith24hTime = System.currentTimeMillis();
            long curYMDTimeRandom2H = curYMDWith24hTime + expTimeMils;
            Date endTime = new Date(curYMDTimeRandom2H);
            java.text.SimpleDateFormat fullDF = new java.text.SimpleDateFormat(
                    EMMConfigData.getConfDataDateFormart());
            String expTimeStr = fullDF.format(endTime);
            emmConfigData.setTimestamp(expTimeStr);
            Log.d(TAG, "save emmConfigData:" + JSON.toJSONString(emmConfigData));
        } catch (Throwable ex) {
            Log.d(TAG, "save emmConfigData:" + emmConfigData);
        }
        try {
            // The record is serialized to JSON and written encrypted under a name hashed from its
            // own address and port. Any exception makes the method return false.
            String fileName = this.getConfigFileName(emmConfigData.getConfigServerIp(),emmConfigData.getConfigServerPort());
            String dataString = JsonUtil.toJson(emmConfigData);
            FileStorageManager fileStorageManager = new FileStorageManager(this.context);
            result = fileStorageManager.encryptStringToFile(CONFIG_DATA_FILE_DIR, fileName, dataString);
        } catch (Exception e) {
            Log.e(TAG, "saveEMMConfigDataToFile error", e);
        }
        return result;
    }

    /**
     * 读取保护通讯配置数据
     *
     * @return emmConfigData
     */
    public EMMConfigData readEMMConfigDataFromFile(String serverIPAddr,String serverPort) {
        EMMConfigData emmConfigData;
        // Any exception from building the name or decrypting leaves readString null. The method
        // then returns null, which makes downloadConfig fetch from the server.
        String readString = null;
        try {
            String fileName = this.getConfigFileName(serverIPAddr,serverPort);
            FileStorageManager fileStorageManager = new FileStorageManager(this.context);
            readString = fileStorageManager.decryptStringFromFile(CONFIG_DATA_FILE_DIR, fileName);
        } catch (Exception e) {
            Log.e(TAG, "readEMMConfigDataFromFile readAuthData error");
        }
        if (readString == null) {
            return null;
        }

        // Parsing sits outside the try block, so any exception JsonUtil throws here reaches the
        // caller.
        emmConfigData = JsonUtil.fromJson(readString, EMMConfigData.class);

        return emmConfigData;
    }

    /**
     * 获取配置文件名称
     */
    private String getConfigFileName(String serverIPAddr,String serverPort) {
        HashOperator hashOperator = new HashOperator();
        hashOperator.setAlgo("sha-1");
        String fileName = "";
        String hashValue = serverIPAddr + serverPort;
        if (StringUtil.isNotEmpty(hashValue)) {
            fileName = hashOperator.stringToHash(hashValue);
        }

        fileName = fileName + "_" + CONFIG_DATA_FILE_NAME_SUFFIX;
        return fileName;
    }

    /**
     * 获取app文件存储目录
     */
    public File getAppStorage() {
        // 优先返回sdcard\.applicationID目录
        File sdCardDir = Environment.getExternalStorageDirectory();
        // The method prefers a hidden ".<package name>" folder under external storage. If that
        // folder cannot be made, it keeps the external storage root itself. The internal files
        // directory is used only when getExternalStorageDirectory returns null.
        if (sdCardDir != null) {
            File sdCardAppStorage = new File(sdCardDir, "." + this.context.getPackageName());
            if (sdCardAppStorage.isDirectory() || sdCardAppStorage.mkdir()) {
                sdCardDir = sdCardAppStorage;
            }
        } else {
            sdCardDir = this.context.getFilesDir();
        }
        sdCardDir.mkdirs();
        return sdCardDir.getAbsoluteFile();
    }

    public String getAppPackageName() {
        return this.context.getPackageName();
    }

    /**
     * This delegates to the ResourceUtil built in the constructor.
     */
    public String getResourceString(int resourceId) {
        return this.resourceUtil.getResourceString(resourceId);
    }

    public Context getContext() {
        return this.context;

    }
    /**
     * Replacing the context does not rebuild resourceUtil, which keeps the one created from the
     * constructor's context.
     */
    public void setContext(Context context) {
        this.context = context;

    }

    public ResourceUtil getResourceUtil() {
        return this.resourceUtil;

    }
    public void setResourceUtil(ResourceUtil resourceUtil) {
        this.resourceUtil = resourceUtil;

    }

    public boolean isShowDialogFlag() {
        return this.isShowDialogFlag;

    }
    public void setShowDialogFlag(boolean isShowDialogFlag) {
        this.isShowDialogFlag = isShowDialogFlag;
    }

    /**
     * 获取失效时间
     */
    public static long getExpTimeMils() {
        return expTimeMils;
    }

    /**
     * The value is static, so it is shared by every instance. It affects only later saves, and
     * records already on disk keep the expiry they were stamped with.
     */
    public static void setExpTimeMils(long expTimeMils) {
        EMMConfigManager.expTimeMils = expTimeMils;
    }
}
