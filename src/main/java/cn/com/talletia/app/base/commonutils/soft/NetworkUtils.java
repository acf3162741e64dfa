/*
 * Answers connectivity questions from ConnectivityManager's NetworkInfo. isNetworkAvailable is the
 * core check on the active network. checkNetworkAvailable falls back to the application context
 * when given null, and when offline it posts a toast to the main thread. The two ForApp methods
 * ignore their argument and check the application context. isWifiConnected looks at Wi-Fi on its
 * own.
 */
package cn.com.talletia.app.base.commonutils.soft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.R;
import cn.com.talletia.lib.log.Logger2;

/**
 * 网络相关工具类
 */

public class NetworkUtils {
    private static final String TAG = "e";

    /**
     * 判断Wifi连接
     *
     * @param context 上下文
     *@return boolean
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is null when nothing is connected, which sends control to the
        // fallback below.
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isAvailable()
                && mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            // The fallback asks for the Wi-Fi network directly, so Wi-Fi that is connected but is
            // not the active network still counts.
            NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
            return wifi != null && NetworkInfo.State.CONNECTED == wifi;
        }

    }

    /**
     * 判断网络连接是否畅通
     *
     * @param context 应用上下文
     *@return boolean
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        if (null != context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // The result is isAvailable of the active network, not isConnected; a null context
                // or no active network gives false.
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 检测网络是否可用，若不可用，则提示。
     * @param  context 上下文,可null
     * @return boolean
     *
     */
    public static boolean checkNetworkAvailable(Context context)
    {
        if (context == null){
            context = AppContext.getApplication();
        }

        if (isNetworkAvailable(context)) {
            return true;
        }
        final Context appContext = context;
        // Posting to the main looper lets callers on any thread trigger the toast; this method
        // does not wait for it and returns false at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cn.com.talletia.app.base.commonutils.soft.ToastUtils.showShortToastResId(appContext, R.string.no_network_prompt_str);

            }
        });
        Logger2.logDebug(TAG, "当前网络连接不可用", new Object[0]);

        return false;
    }

    /**
     * 检测网络是否可用
     * @return true :网络可用<br/> false :网络不可用.
     */
    public static boolean isNetworkAvailableForApp(Context context){
        // The context argument is not used; the check always runs on the application context, and
        // the next method does the same.
        return  isNetworkAvailable(AppContext.getApplication());
    }

    /**
     * 检测网络是否可用
     * @return true :网络可用<br/> false :网络不可用.
     */
    public static boolean isNetworkReachableForApp(Context context){
        return  isNetworkAvailable(AppContext.getApplication());
    }
}
