/*
 * Application-level delegate that receives the base framework's lifecycle callbacks and routes
 * them into the app's own services. Creation always sets up logging, the global application
 * context and the group-name helper. The automatic message login runs only when message mode is on
 * and VoIP is not active. Logout and login callbacks forward to the login service and the
 * account-detail fetch. A language change turns the stored setting into an integer code and
 * broadcasts it with the action APP_LAN_CHANGED. Module checks mark a module ready or reset it
 * depending on the same VoIP flag that gates startup.
 */
package com.talletia.softda;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import cn.com.talletia.app.base.ui.delegate.BaseAppDelegate;
import cn.com.talletia.app.base.ui.delegate.Module;
import cn.com.talletia.framework.data.utils.LanguageUtils;
import cn.com.talletia.router.message.bean.MessageLoginType;

import com.talletia.softda.login.LoginService;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.receiver.SystemConfigReceiver;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.AppInitService;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UCSClientApplication extends BaseAppDelegate {

    private static final String TAG = "UCSClientApplication";

    @Override
    public void attachBaseContext(@NotNull Application application) {

    }

    @Override
    public void onCreate(@NotNull Application application) {
        UcsLogger.initLogger(application);
        GlobalVarManager.setAppContext(application);
        GlobalVarManager.setApplication(application);
        GroupNameUtil.init();

        // The logger, global context and name worker are set before this check, so they exist even when message
        // mode is off and the rest of onCreate is skipped.
        if(!PreferenceUtil.isMessageModel()){
            return;
        }

        UcsLogger.logDebug(TAG, "onCreate: init MOA::: ");
        // While VoIP is active the message login is skipped, so startup happens only when message
        // mode is on and VoIP is off.
        if(!GlobalVarManager.isVoipActive()) {
            AppInitService.initMoa2(true, MessageLoginType.MESSAGE_LOGIN_AUTO);
        }
    }

    @Override
    public void startObserve(@NotNull Application application) {
        String methodName = "startObserve::: ";
        UcsLogger.logDebug(TAG, methodName);
    }

    @Override
    public void onConfigurationChanged(@NotNull Application application, @Nullable Configuration configuration) {

    }

    @Override
    public void onLowMemory(@NotNull Application application) {

    }

    @Override
    public void onTrimMemory(@NotNull Application application, int i) {

    }

    @Override
    public void onTerminate(@NotNull Application application) {

    }

    @Override
    public void onLogout(@NotNull Application application) {
        UcsLogger.logDebug(TAG, "onLogout ");
        LoginService.getInstance().logout2();
    }

    @Override
    public void onChangeLanguage(@NotNull Application application) {
        UcsLogger.logInfo(TAG, "onChangeLanguage. ");
        String currentLanguage = LanguageUtils.INSTANCE.getLanguageSetting();
        // The code defaults to 0, so a null or empty setting, or any value other than "1" or "2",
        // broadcasts 0. For example "2" gives 2, while "3" or "" gives 0.
        int lan = 0;
        if(!TextUtils.isEmpty(currentLanguage)){
            if(currentLanguage.equals("1")){
                lan = 1;
            }else if(currentLanguage.equals("2")){
                lan = 2;
            }
        }
        broadcastLanguageChange(lan);
    }

    @Override
    public void onUserLogin(@NotNull Application application) {
        UcsLogger.logDebug(TAG, "onUserLogin");
        LoginUtil.getCurrentAccountDetail();
    }

    @NotNull
    @Override
    public Module checkModule(@NotNull Module module) {
        // The same module instance is changed in place and returned. It is marked ready only while
        // VoIP is active and reset otherwise, so repeated checks follow the current VoIP state.
        if (GlobalVarManager.isVoipActive()) {
            module.markReady();
        } else {
            module.reset();
        }
        return module;
    }

    /**
     * 广播通知语言变化
     * */
    private void broadcastLanguageChange(int lanType) {
        UcsLogger.logDebug(TAG, "changeMessageLanguage[" + lanType + "]");
        Context context = GlobalVarManager.getAppContext();
        // If the global context has not been set yet, nothing is broadcast and there is no error.
        if (context != null){
            // From API 26 the intent names SystemConfigReceiver explicitly, so only that component
            // gets it. On older versions the intent is implicit and any receiver filtering
            // APP_LAN_CHANGED gets it. Both carry the same action and lanType extra.
            if(Build.VERSION.SDK_INT >= 26){
                Intent i = new Intent(context, SystemConfigReceiver.class);
                i.setAction("APP_LAN_CHANGED");
                i.putExtra("lanType", lanType);
                context.sendBroadcast(i);
            }else{
                Intent intent = new Intent();
                intent.setAction("APP_LAN_CHANGED");
                intent.putExtra("lanType", lanType);
                context.sendBroadcast(intent);
            }
        }
    }

}
