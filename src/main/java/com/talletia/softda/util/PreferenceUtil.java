/*
 * Wraps SharedPreferences for the app. One default preferences instance is held in a static field
 * and created lazily from either a passed context or the global app context. Helpers for named
 * preference files validate their arguments and log failures instead of throwing. The class also
 * applies the stored language choice ("0" follow system, "1" simplified Chinese, "2" English) to a
 * context and to the default locale, and keeps a cached Chinese flag that it pushes to PSManager.
 * Many feature flags are stored under a fixed prefix plus the current account, user number or user
 * URI, so each user keeps separate values. Writes use commit, so they finish on disk before
 * returning.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talletia.softda.MainService;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.ps.PSManager;

import java.util.Locale;

public class PreferenceUtil
{
    /**
     * 保存key，value键值对的类
     */
    private static SharedPreferences preferences = null;
    /**
     * Computed once when the class initialises, by reading the stored language through the global
     * app context; afterwards it changes only through setChinese. It must stay declared after
     * preferences: static initialisers run in textual order. If it came first, the explicit null
     * initialiser of preferences would then discard the instance created while detecting the
     * language.
     */
    private static volatile boolean isZh = detectChineseLanguage();

    /**
     * Creates the instance from the given context only when none exists yet; a later call with a
     * different context does not replace it.
     */
    private static void initPreferences(Context context)
    {
        if (null == preferences) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * 通过GlobalVarManager的应用上下文初始化
     */
    private static void ensurePreferences()
    {
        if (null == preferences) {
            preferences = PreferenceManager.getDefaultSharedPreferences(GlobalVarManager.getAppContext());
        }
    }

    /**
     * commit writes synchronously and its boolean result is ignored. This is the same for every
     * setter below that goes through the default preferences.
     */
    public static void setString(String desKey, String desValue)
    {
        ensurePreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(desKey, desValue);
        editor.commit();
    }

    public static String getString(String desKey, String defaultValue)
    {
        ensurePreferences();
        return preferences.getString(desKey, defaultValue);
    }

    public static void setInt(String desKey, int desValue)
    {
        ensurePreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(desKey, desValue);
        editor.commit();
    }

    public static int getInt(String desKey, int defaultValue)
    {
        ensurePreferences();
        return preferences.getInt(desKey, defaultValue);
    }

    public static void setBoolean(String tagkey, boolean value)
    {
        ensurePreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(tagkey, value);
        editor.commit();

    }

    /**
     * Boxes the primitive result, so the returned Boolean is not null.
     */
    public static Boolean getBoolean(String tagkey, boolean defaultTag)
    {
        ensurePreferences();
        return preferences.getBoolean(tagkey, defaultTag);
    }

    /**
     * Picks a locale from the stored "language" value and applies it to this context's
     * configuration and to Locale.getDefault. On API 17+ it returns a new context built from that
     * configuration; on older levels it returns the passed context. The returned context's
     * application context becomes GlobalVarManager's app context. Example: "2" gives ENGLISH; "0"
     * on a zh_TW system gives SIMPLIFIED_CHINESE; an unknown value such as "3" keeps the context's
     * current locale. The cached isZh flag is not updated here.
     */
    public static Context applyLanguage(Context context)
    {

        // Runs first so the preferences come from this context, rather than from
        // ensurePreferences' fallback to the global app context inside getString.
        initPreferences(context);
        String language = PreferenceUtil.getString("language", "0");

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale current = config.locale;
        Locale systemLocale = current;

        // "0" reads the system-wide configuration, not this context's own, so a locale forced
        // earlier by this method does not persist once the user picks "follow system".
        if ("0".equals(language))
        {
            // 如果是跟随手机设置,则判断当前手机是中文还是英文
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            }else{
                systemLocale = Resources.getSystem().getConfiguration().locale;
            }
            String lang = systemLocale.getLanguage();
            // Any Chinese system locale, including traditional variants, maps to simplified
            // Chinese. Other languages are kept exactly as the system reports them, e.g. en_US
            // stays en_US.
            if ("zh".equals(lang))
            {
                systemLocale = Locale.SIMPLIFIED_CHINESE;
            }
        } else if ("1".equals(language))
        {
            systemLocale = Locale.SIMPLIFIED_CHINESE;
        } else if ("2".equals(language))
        {
            systemLocale = Locale.ENGLISH;
        }
        // setLocale replaces the locale list from API 24 on; older levels only have the single
        // locale field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            config.setLocale(systemLocale);
        }else{
            config.locale = systemLocale;
        }
        // Also changes the JVM default locale, which later feeds detectChineseLanguage's check of
        // the default language.
        Locale.setDefault(systemLocale);
        // 如果android版本是4.2以后的话,则使用createConfigurationContext来设置语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // createConfigurationContext returns a new context; the original context itself is
            // left unchanged.
            context = context.createConfigurationContext(config);
        }

        // Also pushes the locale into the original Resources. This covers holders of the old
        // context, and API levels below 17 where no new context is created.
        resources.updateConfiguration(config, dm);
        UcsLogger.logDebug("PreferenceUtil", "switchLanguage: Default:" + Locale.getDefault());

        GlobalVarManager.setAppContext(context.getApplicationContext());

        return context;
    }

    /**
     * 返回当前语言环境
     */
    public static boolean isChinese()
    {
        return isZh;
    }

    /**
     * Updates the cached flag and tells PSManager the language environment: 0 for Chinese, 1
     * otherwise. Nothing is written to preferences, so a later applyLanguage does not see this
     * change.
     */
    public static void setChinese(boolean isZhNew)
    {
        UcsLogger.logInfo("PreferenceUtil", "setZhValue isZh[" + isZh + "] isZhNew["
                + isZhNew + "]");
        isZh = isZhNew;
        
        if(isZh){
            PSManager.getInstance().setLanEnv(0);
        }else{
            PSManager.getInstance().setLanEnv(1);
        }
    }

    /**
     * True when the stored language is "1", or when it is "0" and the default locale's language
     * contains "zh". Example: stored "0" with default "en" gives false; stored "2" gives false
     * whatever the locale. A stored value rejected by SipDeviceUtil.isBlank gives false.
     */
    public static boolean detectChineseLanguage()
    {
        String defaultLang = Locale.getDefault().getLanguage();
        if (null == defaultLang)
        {
            defaultLang = "";
        }
        String language = PreferenceUtil.getString("language", "0");
        boolean isCn = false;
        if (!SipDeviceUtil.isBlank(language))
        {
            isCn = (language.equals("0") && defaultLang.contains("zh"))
                    || language.equals("1");
        }

        UcsLogger.logInfo("PreferenceUtil", "isZh defaultLang[" + defaultLang
                + "] language[" + language + "] isCn[" + isCn + "]");
        return isCn;
    }

    /**
     * Writes to a named preferences file opened with readMode. A blank file name or key, or a null
     * context, is logged and ignored. Any exception from the store is logged rather than thrown. A
     * blank value is allowed.
     */
    public static void setStringValue(Context context , String sharePreferenceName , int readMode, String key,String value){
        if(SipDeviceUtil.isBlank(sharePreferenceName) || context ==null || SipDeviceUtil.isBlank(key)){
            UcsLogger.logError("PreferenceUtil", "setStringValue exception "
                    + "context[" + context + "] sharePreferenceName[" + sharePreferenceName + "] readMode[" + readMode + "] key[" + key + "]");
            return;
        }
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences(sharePreferenceName,readMode);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key,value);
            editor.commit();
        }catch(Exception e){
            UcsLogger.logError("PreferenceUtil", "setStringValue exception "
                    + "context[" + context + "] sharePreferenceName[" + sharePreferenceName + "] readMode[" + readMode + "] key[" + key + "] value[" + value +"]");
        }
    }
    
    /**
     * Boolean counterpart of setStringValue, with the same argument checks and the same swallowing
     * of exceptions.
     */
    public static void setBooleanValue(Context context , String sharePreferenceName , int readMode, String key, boolean value){
        if(SipDeviceUtil.isBlank(sharePreferenceName) || context ==null || SipDeviceUtil.isBlank(key)){
            UcsLogger.logError("PreferenceUtil", "setStringValue exception "
                    + "context[" + context + "] sharePreferenceName[" + sharePreferenceName + "] readMode[" + readMode + "] key[" + key + "]");
            return;
        }
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences(sharePreferenceName,readMode);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key,value);
            editor.commit();
        }catch(Exception e){
            UcsLogger.logError("PreferenceUtil", "setStringValue exception "
                    + "context[" + context + "] sharePreferenceName[" + sharePreferenceName + "] readMode[" + readMode + "] key[" + key + "] value[" + value +"]");
        }
    }

    /**
     * 读取对应的sharepreference
     * @return 返回string 值，若没有返回默认值
     */
    public static String getStringValue(Context context , String sharePreferenceName , int readMode, String key,String defaultVal){
        // Stays null unless the read succeeds, so invalid arguments or a failed read return null
        // rather than defaultVal.
        String value = null;
        if(SipDeviceUtil.isBlank(sharePreferenceName) || context ==null || SipDeviceUtil.isBlank(key)){
            UcsLogger.logError("PreferenceUtil", "getStringValue exception "
                    + "context[" + context + "] sharePreferenceName[" + sharePreferenceName + "] readMode[" + readMode + "] key[" + key + "] value[" + value +"] defaultVal[" + defaultVal+"]");
            return value;
        }
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences(sharePreferenceName,readMode);
            value = sharedPreferences.getString(key,defaultVal);
        }catch(Exception e){
            UcsLogger.logError("PreferenceUtil", "getStringValue exception "
                    + "context[" + context + "] sharePreferenceName[" + sharePreferenceName + "] readMode[" + readMode + "] key[" + key + "] value[" + value +"] defaultVal[" + defaultVal+"]");
        }
        return value;
    }
    /**
     * 读取对应的sharepreference
     * @return 返回bool 值，若没有返回默认值
     */
    public static boolean getBooleanValue(Context context , String sharePreferenceName , int readMode, String key,boolean defaultVal){
        // Stays false unless the read succeeds, so invalid arguments or a failed read return false
        // whatever defaultVal is.
        boolean value = false;
        if(SipDeviceUtil.isBlank(sharePreferenceName) || context ==null || SipDeviceUtil.isBlank(key)){
            UcsLogger.logError("PreferenceUtil", "getStringValue exception "
                    + "context[" + context + "] sharePreferenceName[" + sharePreferenceName + "] readMode[" + readMode + "] key[" + key + "] value[" + value +"] defaultVal[" + defaultVal+"]");
            return value;
        }
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences(sharePreferenceName,readMode);
            value = sharedPreferences.getBoolean(key,defaultVal);
        }catch(Exception e){
            UcsLogger.logError("PreferenceUtil", "getStringValue exception "
                    + "context[" + context + "] sharePreferenceName[" + sharePreferenceName + "] readMode[" + readMode + "] key[" + key + "] value[" + value +"] defaultVal[" + defaultVal+"]");
        }

        return value;
    }

    public static void setLoginStateChangeTip(String tip){
        // A null or empty tip is ignored, leaving any earlier tip in place.
        if(!TextUtils.isEmpty(tip)){
            setString("loginStateChangeTip",tip);
        }
    }

    /**
     * 设置订阅公众号的弹窗提示标记
     */
    public static void setSubscribePubaccTip(boolean promiseSubscribePubacc)
    {
        // Keyed per account number, so each account has its own flag; the getter below defaults to
        // true.
        setBoolean("isSubscribPubaccTip_" + MainService.getAccountNumber(), promiseSubscribePubacc);
    }
    /**
     * 获取订阅公众号的弹窗提示标记
     */
    public static boolean isSubscribePubaccTip()
    {
        return getBoolean("isSubscribPubaccTip_" + MainService.getAccountNumber(), true);
    }

    /**
     * 设置文件列表的view类型
     */
    public static void setSelectFileType(int selectFileType){
        // Keyed per user number from LoginUtil, unlike the URI-keyed flags below; the getter
        // returns 2 when nothing is stored for that user.
        setInt("selectFileType_"+LoginUtil.getUserNo(),selectFileType);
    }
    /**
     * 获取文件列表的view类型
     */
    public static int getSelectFileType(){
        return getInt("selectFileType_"+LoginUtil.getUserNo(), 2);
    }

    /**
     * 是在显示消息页面左右模式
     */
    public static boolean isMessageModel() {
        // Stored under one fixed key, so this setting is shared by all users.
        return getBoolean("isShowMessageModel", false);
    }

    public static void setMessageModel(boolean isMessageModel) {
        setBoolean("isShowMessageModel", isMessageModel);
    }


    public static boolean isTagAudioToText(){
        // This and the following flags append MainService.getUserUri to a fixed prefix with no
        // separator, so each user URI has its own value. This flag defaults to false; the prompt
        // flags below default to true.
        return getBoolean("tagAudioToText" + MainService.getUserUri(), false);
    }
    public static void setTagAudioToText(boolean isTagAudioToText){
        setBoolean("tagAudioToText" + MainService.getUserUri(), isTagAudioToText);
    }

    public static boolean isPromiseAudioToText(){
        //默认是提示，且选择转换
        return getBoolean("promiseAudioToText" + MainService.getUserUri(), true);
    }

    /**
     * 设置不再提示转换文字操作
     */
    public static void setPromiseAudioToText(boolean isPromiseAudioToText){
        setBoolean("promiseAudioToText" + MainService.getUserUri(), isPromiseAudioToText);
    }

    public static boolean isPromiseTranslate(){
        //默认是提示,且选择转换
        return getBoolean("promiseTranslate" + MainService.getUserUri(), true);
    }

    /**
     * 是否不在提示对语音内容进行翻译（转文字+翻译）
     */
    public static void setPromiseTranslate(boolean isPromiseAudioToText){
        setBoolean("promiseTranslate" + MainService.getUserUri(), isPromiseAudioToText);

    }


    public static boolean isPromiseEditImage(){
        //默认是提示,且选择编辑
        return getBoolean("promiseEditImage" + MainService.getUserUri(), true);
    }

    /**
     * 是否不再提示编辑图片
     */
    public static void setPromiseEditImage(boolean isPromiseEditImage){
        setBoolean("promiseEditImage" + MainService.getUserUri(), isPromiseEditImage);
    }


    /**
     * 是否不再提示音视频会议（设置入会提示）操作
     */
    public static boolean isPromiseMeetingNotifySettingButton(){
        //默认是提示
        return getBoolean("promiseMeetingNotifySettingButton" + MainService.getUserUri(), true);
    }

    /**
     * 是否不再提示音视频会议（设置入会提示）操作
     */
    public static void setPromiseMeetingNotifySettingButton(boolean isPromise){
        setBoolean("promiseMeetingNotifySettingButton" + MainService.getUserUri(), isPromise);
    }


    /**
     * 是否不再提示隐藏/显示本地延迟的音视频会议操作
     */
    public static boolean isPromiseMeetingDelayTimeButton(){
        //默认是提示
        return getBoolean("promiseMeetingDelayTimeButton" + MainService.getUserUri(), true);
    }

    /**
     * 是否不再提示隐藏/显示本地延迟的音视频会议操作
     */
    public static void setPromiseMeetingDelayTimeButton(boolean isPromise){
        setBoolean("promiseMeetingDelayTimeButton" + MainService.getUserUri(), isPromise);
    }

    /**
     * 获取是否支持YUV图像设置
     * @return true 支持
     *         false 不支持
     */
    public static boolean isYuvImage() {
        //默认是YUV图像
        return getBoolean("YUV_Image" + MainService.getUserUri(), true);
    }

    /**
     * 是否支持YUV图像设置
     * @param isOpen true 支持
     *               false 不支持
     */
    public static void setYuvImage(boolean isOpen) {
        setBoolean("YUV_Image" + MainService.getUserUri(), isOpen);
    }

    /**
     * 是否关闭入会提示
     * @return true 关闭入会提示
     * false 打开入会提示
     */
    public static boolean isCloseJoinNotify() {
        // Defaults to true, so join notices stay off until a user stores false.
        return getBoolean("isCloseJoinNotify" + MainService.getUserUri(), true);
    }

    public static void setCloseJoinNotify(boolean isCloseJoinNotify) {
        setBoolean("isCloseJoinNotify" + MainService.getUserUri(), isCloseJoinNotify);
    }

    /**
     * 是否关闭离会提示
     * @return true 关闭离会提示
     * false 打开离会提示
     */
    public static boolean isCloseQuitNotify() {
        return getBoolean("isCloseQuitNotify" + MainService.getUserUri(), true);
    }

    public static void setCloseQuitNotify(boolean isCloseQuitNotify) {
        setBoolean("isCloseQuitNotify" + MainService.getUserUri(), isCloseQuitNotify);
    }

    /**
     * 设置是否登录过
     */
    public static void setLoginDone(boolean tag){
        UcsLogger.logDebug("PreferenceUtil", "setLoginDone 1 tag=" + tag);
        // Saved in the private file moa_common_file under "hasLoginDone" plus whatever getLastUser
        // returns right now. setLastUser must therefore run first for the flag to land under the
        // intended user.
        setBooleanValue(MainService.appContext,"moa_common_file", Context.MODE_PRIVATE, "hasLoginDone" + getLastUser(), tag);
    }

    /**
     * 是否登录过
     */
    public static boolean isLoginDone(){
        // Reads the same per-last-user key, defaulting to false when it was never set.
        boolean tag = getBooleanValue(MainService.appContext,"moa_common_file", Context.MODE_PRIVATE, "hasLoginDone" + getLastUser(), false);
        UcsLogger.logDebug("PreferenceUtil", "getLoginDone 2 tag=" + tag);
        return tag;
    }

    /**
     * 保存最后登录的用户
     */
    public static void setLastUser(String user){
        UcsLogger.logDebug("PreferenceUtil", "setLastUser 1 user=" + user);
        setStringValue(MainService.appContext,"moa_common_file", Context.MODE_PRIVATE, "LAST_LOGIN_USER", user);
    }

    /**
     * 获取最后登录的用户
     */
    public static String getLastUser(){
        // Returns an empty string when nothing is stored, and null when MainService.appContext is
        // null, because getStringValue rejects a null context.
        String user = getStringValue(MainService.appContext,"moa_common_file", Context.MODE_PRIVATE, "LAST_LOGIN_USER", "");
        UcsLogger.logDebug("PreferenceUtil", "getLastUser 2 user=" + user);
        return user;
    }
}
