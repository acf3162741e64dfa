/*
 * Keeps app-wide language, time-zone and account settings, storing choices in AppPrefs and pushing
 * them into resources, GlobalConfig and AppConfig2. The language is saved under
 * "language_selected" and applied by switching the resource locale to simplified Chinese or US
 * English. Time zones are resolved by findTimeZone from the saved zone ID, the GlobalConfig UTC
 * code and a locale. The resolved code is then copied into GlobalConfig and AppConfig2 by
 * setTimeZoneUtc or refreshTimeZone. syncUserConfig passes server key/value settings to every
 * registered ModuleSetup before preparing them.
 */
package cn.com.talletia.lib.zm.commonutils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.AppConfig2;
import cn.com.talletia.app.base.commonutils.tools.AppPrefs;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.init.ModuleSetup;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.commonutils.enums.LanguageType;
import cn.com.talletia.lib.zm.commonutils.enums.UserConfig;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.UserAccountManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;
import cn.com.talletia.lib.zm.module.account.entity.net.UserConfigInfo;
import cn.com.talletia.lib.zm.module.timezone.TimeZoneDataLogic;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 邮箱控制配置
 */
public class LocaleConfig {

    private static String appName = "ZMail_ZTE";
    /**
     * Holds the last value set by setZmailFlag and starts as true.
     */
    private static boolean isZmailAccount = true;



    public static int getXmlResId(Context context, String resFileName){
        // Looks up an XML resource by file name in the app's own package. Android returns 0 when
        // no such resource exists.
        return context.getResources().getIdentifier(resFileName,"xml", context.getPackageName());
    }
    
    public static void setAppName(String app) {
        appName = app;
    }

    public static String getTimeZoneCode(Locale locale) {
        // findTimeZone replaces a missing match with a fresh T_ZM_TimeZone. In that case the
        // returned code is whatever that default object holds.
        T_ZM_TimeZone code = findTimeZone(locale);
        if (code == null) {
            return "UTC+08:00";
        }
        Logger2.info("TimeZone",
                "初始化时区码 " + (getSavedTimeZone() + " , " + code.getCode()));
        return code.getCode();

    }

    /**
     * 应用语言设置 在应用初始化时也执行该语言设置动作
     */
    public static void setLanguage(String languageType) {
        Logger2.error("configxzg", "languageType: " + languageType);
        // The choice is saved before it is applied. loadSavedLanguage then returns it even when
        // applyLanguage returns early because the locale already matches.
        AppPrefs.putPreference("language_selected", languageType);
        applyLanguage(languageType);
    }

    public static void setLanguageByLocale(Locale language) {
        Logger2.error("configxzg", "setLanguage locale: " + language.toString()+" = "+language.toLanguageTag());
        //修改为根据语言进行参数的设置
        String languageStr = LanguageType.fromString(language.toString()).toString();
        setLanguage(languageStr);
    }

    /**
     * 从参数中获取语言信息
     */
    public static String getLanguage() {

        return loadSavedLanguage();
    }

    /**
     * 同步用户配置
     * @param configInfoList
     */
    @SuppressWarnings("deprecation")
    public static void syncUserConfig(Context context, List<UserConfigInfo> configInfoList) {
    	//模块配置
    	LinkedList<ModuleSetup> setupList = ModuleServerRegistry.getAllServers(ModuleSetup.class);
    	
    	// Only pairs with both a non-empty key and a non-empty value are passed on, and every
    	// setup receives every such pair.
    	if (configInfoList != null && !configInfoList.isEmpty()) {
    		String key;
    		String value;
    		for (UserConfigInfo item : configInfoList) {
    			key = item.getKey();
    			value = item.getValue();
    			if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
    				for (ModuleSetup s : setupList) {
						s.configure(key, value);
					}
    			}
			}
		}
    	// prepare runs on each setup after all configure calls have finished, and it runs even
    	// when the list is null or empty.
    	for (ModuleSetup s : setupList) {
			s.prepare();
		}
    }

    public static String loadSavedLanguage() {
        String languageType;
        languageType = AppPrefs.getPreference("language_selected", null);
        // With nothing saved, the system language is returned without being written to
        // preferences, so the check repeats on each call.
        if (languageType == null) {
            languageType = detectSystemLanguage().toString();
            languageType = languageType.toString();
            String msg = "当前应用没有 语言 ,则设置为系统语言: " + languageType;
            Logger2.logWarn("configxzg", msg);
        }
        return languageType;
    }

    // 实际操作语言
    public static void applyLanguage(String language) {
        Resources resources = AppPrefs.getAppContext().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        Locale format;
        // Only the CHINA string selects simplified Chinese, and every other value, even unknown
        // ones, falls back to US English.
        if (language.equals(LanguageType.CHINA.toString())) {
            format = Locale.SIMPLIFIED_CHINESE;
        } else {
            format = Locale.US;
        }
        if (configuration.locale.toString().equals(format.toString())) {
            // When the resource locale already matches, this returns before the GlobalConfig
            // language is updated.
            return;
        }
        Logger2.error(
                "ConfigState",
                "修改应用语言::" + language + " :: " + configuration.locale + " >>>> "
                        + format);
        // 设置为当前选择语言
        configuration.locale = format;

        resources.updateConfiguration(configuration, metrics);
        //更新全局配置
        GlobalConfig.getUserConfig().language = LanguageType.fromString(language);
    }

    private static LanguageType detectSystemLanguage() {
        Context appContext = AppPrefs.getAppContext();
        String language = appContext.getResources().getConfiguration().locale
                .getLanguage();
        if (language != null
                && language.trim().toLowerCase().endsWith("zh")) {
            return LanguageType.CHINA;
        }
        return LanguageType.ENGLISH;
    }

    public static LanguageType getLanguageType() {
        return LanguageType.fromString(loadSavedLanguage());
    }

    public static void setZmailFlag(EMailAccountInfo account) {
        if(account == null){
            return;
        }
        // A null account leaves the previous flag unchanged.
        isZmailAccount = !account.isNotZMail();
        Logger2.error("configxzg", "是否是Zmail邮箱::" + isZmailAccount);
    }

    /**
     * 账号管理类
     */
    public static CurrentUserManager getAccountManager(){
        return CurrentUserManager.getInstance();
    }

    public static void saveAccountUser(EMailAccountInfo account) {
        UserAccountManager.getInstance().initUserDatabase(account);
    }

    /**
     * 时区配置信息
     */
    public static T_ZM_TimeZone getTimeZone() {
        return findTimeZone(getLanguageType().locale());
    }

    /**
     * 保持在本地的时区配置信息，系统默认情况下为使用系统
     */
    public static String getSavedTimeZone() {
        // Falls back to the UserConfig.TimeZoneLocal string when no zone has been saved.
        return AppPrefs.getPreference("time_zone", UserConfig.TimeZoneLocal.toString());
    }

    public static T_ZM_TimeZone findTimeZone(Locale locale) {
        T_ZM_TimeZone zone = new TimeZoneDataLogic()
                .setTzId(getSavedTimeZone())
                .setTzCode(GlobalConfig.getTimeZoneUtc())
                .setLocale(locale)
                .getTimeZone();
        // 未找到时区码时初始化默认对象
        if (zone == null) {
            // Ensures callers never receive null, so the null checks in setTimeZoneUtc and
            // refreshTimeZone always pass.
            zone = new T_ZM_TimeZone();
        }
        return zone;
    }

    public static void setTimeZoneUtc(String timeZone) {
        //保存用户设置的时区信息
        AppPrefs.putPreference("time_zone_utc", timeZone);
        //转换为数据库的时区信息
        T_ZM_TimeZone zone = getTimeZone();
        if (zone != null) {
            String timeZoneUtc = zone.getCode();

            Logger2.info("TimeZone",
                    ("初始化时区码 " + getSavedTimeZone() + " , 用户配置时区码 setTimeZoneUTC: " + timeZone+" ,实际使用="+timeZoneUtc));
            //更新数据上传静态配置
            GlobalConfig.getUserConfig().deviceInfo = timeZoneUtc;
            // The data directory in AppConfig2 is set to the resolved zone code.
            AppConfig2.getInstance().setDataDir(timeZoneUtc);
        }
    }

    /**
     * Only saves the zone ID; GlobalConfig and AppConfig2 keep the old code until refreshTimeZone
     * or setTimeZoneUtc runs.
     */
    public static void setTimeZone(String timeZone) {
        //保存用户设置的时区信息
        AppPrefs.putPreference("time_zone", timeZone);
    }

    public static void refreshTimeZone() {
        T_ZM_TimeZone zone = getTimeZone();
        if (zone != null) {
            //更新数据上传静态配置
            GlobalConfig.getUserConfig().deviceInfo = zone.getCode();
            AppConfig2.getInstance().setDataDir(zone.getCode());
        }
    }
}
