/*
 * Applies language changes from the system locale or from the app's own "APP_LAN_CHANGED"
 * broadcast, then refreshes everything that depends on language. For the app broadcast, the
 * lanType extra picks the language. PreferenceUtil holds both the stored choice and the Chinese
 * flag. After the branch, any non-null action, not only the two language ones, reapplies the
 * language, signals group messaging, posts a LanguageChangeEvent, updates work-share and resets
 * the chat background watermarks.
 */
package com.talletia.softda.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talletia.softda.MainService;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.modules.message.event.LanguageChangeEvent;
import com.talletia.softda.modules.message.event.SessionInfoUpdateEvent;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.util.SystemUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupMessageSender;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.workshare.util.WorkShareUtil;

import org.greenrobot.eventbus.EventBus;

public class SystemConfigReceiver extends BroadcastReceiver {
    private static final String TAG = "BroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // A missing extra reads as 0, which lands in the switch's default case.
        int type = intent.getIntExtra("lanType", 0);
        UcsLogger.logInfo(TAG, " mReceiver  onReceive  intent.getAction(): " + action+",lanType = "+type);
        if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            // The Chinese flag follows the detected system language; the stored "language" choice
            // is left as it is.
            PreferenceUtil.setChinese(PreferenceUtil.detectChineseLanguage());
        } else if (action.equals("APP_LAN_CHANGED")) {
            switch(type){
                // Any value other than 1 or 2, a missing extra included, stores "0" and takes the
                // Chinese flag from the system default on an executor thread. Nothing here waits
                // for that thread, so the steps after the switch can run before the flag is set.
                default:
                    PreferenceUtil.setString("language", "0");
                    ExecutorUtil.executeCached(new Runnable() {
                        @Override
                        public void run() {
                            if(SystemUtil.isDefaultLanZh()){
                                PreferenceUtil.setChinese(true);
                            }else{
                                PreferenceUtil.setChinese(false);
                            }
                        }
                    });
                    break;
                // 1 forces Chinese and 2 forces non-Chinese; both are stored at once on the
                // broadcast thread.
                case 1:
                    PreferenceUtil.setString("language", "1");
                    PreferenceUtil.setChinese(true);
                    break;
                case 2:
                    PreferenceUtil.setString("language", "2");
                    PreferenceUtil.setChinese(false);
                    break;
            }
        }
        // During a meeting, the translation language from PsDataCache is pushed to PSManager off
        // the broadcast thread.
        if (MeetingState.isInMeeting) {
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    UcsLogger.logInfo(TAG, " mReceiver setTranslateSystemLanguage:" + PsDataCache.getDefaultLanguage());
                    PSManager.getInstance().setTranslateSystemLanguage(PsDataCache.getDefaultLanguage());
                }
            });
        }
        boolean isChinese = MainService.isSdCardReady();
        UcsLogger.logInfo(TAG, "Language change isChinese=" + isChinese);
        // These steps run in this order for every non-null action that reaches the receiver.
        PreferenceUtil.applyLanguage(GlobalVarManager.getAppContext());
        GroupMessageSender.sendSignal();
        EventBus.getDefault().post(new LanguageChangeEvent(isChinese));
        WorkShareUtil.setEnabled(isChinese);
        updateChatBackground();
    }

    /**
     * Overwrites two per-user watermark entries in the "CheckChatBackgroud" preference store with
     * empty strings, then tells UI listeners to refresh the background. Each key is the name taken
     * from the self URI plus a suffix, so a name "abc" gives "abcwatermark" and "abcwatermark_en".
     */
    public void updateChatBackground() {
        String imgPath = GroupNameUtil.extractName(GroupNameUtil.getSelfUri());
        String key = "CheckChatBackgroud";
        if (!TextUtils.isEmpty(key)) {
            String keyWatermark = imgPath + "watermark";
            PreferenceUtil.setStringValue(MainService.appContext, key, 0, keyWatermark, "");
            String keyWatermarkEn = imgPath + "watermark_en";
            PreferenceUtil.setStringValue(MainService.appContext, key, 0, keyWatermarkEn, "");
        }
        // The event goes through a cached executor and then a main-looper Handler, so it is posted
        // from the main thread, and EventBus subscribers that run on the posting thread run there.
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new SessionInfoUpdateEvent("BackgroundChange", 0));
                    }
                });
            }
        });
    }
}
