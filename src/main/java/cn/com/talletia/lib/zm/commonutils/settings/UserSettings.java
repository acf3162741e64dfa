/*
 * Holds the user's mail preferences as public fields of one shared object that is filled from
 * SharedPrefsUtil the first time getInstance is called. getInstance runs ensureInitialized, whose
 * atomic flag lets loadSettings run once; later calls return the loaded object without reading
 * storage again. Most preferences are stored as strings, either "Y"/"N" or UserConfig names, and
 * each reader compares the stored value with a single enabling value, using a default when the key
 * is missing. The domain list comes from a semicolon-separated stored string or, failing that, a
 * copy of GlobalConfig.emailDomains, and updateDomains saves a new string and reparses it into the
 * same list.
 */
package cn.com.talletia.lib.zm.commonutils.settings;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.commonutils.SharedPrefsUtil;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.commonutils.enums.LanguageType;
import cn.com.talletia.lib.zm.commonutils.enums.UserConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用户配置信息，首次获取实例时从本地存储中读取
 */
public class UserSettings {

    /**
     * Built eagerly at class load with the field defaults below; those defaults hold only until
     * getInstance first triggers loadSettings.
     */
    private static volatile UserSettings instance = new UserSettings();


    /**
     * 是否支持新邮件提醒
     */
    public boolean newMailRemind = true;

    /**
     * 是否支持取件语音提醒
     */
    public boolean voiceEnabled = true;

    /**
     * 是否支持上课模型
     */
    public boolean classModeEnabled = false;

    /**
     * 课程是否弹窗提醒<p>
     * true : 弹窗提示<p>
     * false: 取消弹窗提示
     */
    public boolean classModePopup = false;

    /**
     * 用户设置的课程：不再提醒
     */
    public boolean classModeNoRemind = false;

    /**
     * 调整是否详情页删除弹框提示 默认开启
     * to 用户提示是否关闭
     */
    public boolean deleteTip = true;

    /**
     * 是否禁用邮箱
     */
    public boolean disabled = false;

    /***
     * 自动保存草稿
     */
    public boolean autoSave = true;

    /***
     * 邮件自动回复
     */
    public boolean autoReply = true;


    /**
     * 邮箱语言设置
     */
    public LanguageType language = LanguageType.CHINA;

    /**
     * 设置设备标识
     */
    public String deviceInfo = TimeZoneUtil.getDefaultTimeZoneId();

    /**
     * 日志上传开关
     */
    public boolean logUpload = true;

    /**
     * GPS开启开关
     */
    public boolean gpsEnabled = true;

    /**
     * 邮件请求限制
     */
    public int dateLimit = -1;

    /**
     * 获取全部收藏的邮件限制时间段
     */
    public int starDateLimit = -1;


    /**
     * 邮箱域名后缀列表
     */
    public List<String> domains;


    /**
     * 邮件附件默认打开方式
     */
    public String attOpenType = UserConfig.ReadAttDefault.toString();

    /**
     * 解析邮件添加联系人开关
     */
    public String autoAddLinkMan = UserConfig.AutoAddLinkMan.toString();

    /**
     * loadSettings never sets this, so it keeps its initial true.
     */
    public boolean enabled = true;



    /**
     * 默认搜索框中不展示邮件主题和附件
     */
    public boolean headerShowInSearch;

    /**
     * 是否邮件详情页展示图片 默认 true显示图片
     */
    public boolean detailShowPicture;

    /**
     * 自动重发快捷键确定功能
     */
    public boolean confirmAutoResend;

    /**
     * 发件通知
     */
    public boolean outgoingReminder;

    /**
     * 记录是否开启邮件末重复签名开关
     * ture折叠签名 false 关闭折叠
     */
    public boolean signatureFold = true;

    /**
     * 文件复制、下载的适配判定,默认禁用
     */
    public boolean copyDownloadPermission;

    /**
     * 历史邮件折叠开关
     */
    public boolean historyMailFold = true;

    /**
     * Set to true before loadSettings runs; if loading throws, the flag stays true and later calls
     * return the object with only the fields assigned before the failure.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    public static synchronized UserSettings getInstance(){
        // Static synchronization plus the lock on the flag make the first load happen on one
        // thread while the others wait, and every caller receives the same instance.
        return instance.ensureInitialized();
    }

    /**
     * Returns the static instance rather than this, so calling it on any other UserSettings object
     * loads that object but hands back the shared one.
     */
    public UserSettings ensureInitialized(){
        synchronized (initialized) {
            // compareAndSet succeeds only for the first caller, so each object runs loadSettings
            // at most once.
            if(initialized.compareAndSet(false, true)){
                loadSettings();
            }
        }
        return instance;
    }

    private void  loadSettings(){
        // Runs first and, besides returning the type, applies the saved locale to the app.
        language = this.loadLanguageType();
        newMailRemind = this.isOpenNewMailRemind();
        voiceEnabled = this.isOpenVoice();
        classModeEnabled = this.isOpenClassModel();
        classModePopup = this.isClassModeNeedPopWindow();
        classModeNoRemind = this.isClassModeNoLongerRemind();
        deleteTip = this.isDeleteTip();
        disabled = this.isDisabled();
        autoSave = this.isAutoSave();
        autoReply = this.isAutoReply();
        logUpload = this.isLogUpload();
        // GlobalConfig returns the fixed 7 and -1 here when its contacts switch is off, ignoring
        // storage.
        dateLimit = GlobalConfig.getRequestDateLimit();
        starDateLimit= GlobalConfig.getStarDateLimit();
        // loadDomains already assigns the field, so this stores the same list again.
        domains = this.loadDomains();
        attOpenType = this.getAttOpenType();
        gpsEnabled = this.isGPSOpen();
        autoAddLinkMan = this.getAutoAddLinkMan();
        headerShowInSearch = isHeaderShowInSearch();
        confirmAutoResend = this.isConfirmAutoResend();
        detailShowPicture = isDetailShowPicture();
        outgoingReminder = isOutgoingReminder();
        signatureFold = isSignatureFold();
        copyDownloadPermission = isCopyDownloadPermission();
        historyMailFold = isHistoryMailFold();
        Logger2.error("configxzg","-----初始化用户配置信息完成-------");
    }

    /**
     * Unlike most keys here this is a real boolean preference; a missing "confirmAutoReSend" key
     * means false.
     */
    private boolean isConfirmAutoResend(){
        return  SharedPrefsUtil.getBoolean2("confirmAutoReSend", false);
    }

    /**
     * 获取 邮件搜索结果是否显示主题和附件，默认关闭，打开 Y 否则 N
     *
     * @return
     */
    public static boolean isHeaderShowInSearch() {
        // Only the exact string "Y" turns this on; a missing key gives "N", and any other value
        // such as "y" counts as off.
        String showHeaderInSearch = SharedPrefsUtil.getString4("isHeaderShowInSearch", "N");
        if ("Y".equals(showHeaderInSearch)) {
            return true;
        } else {
            return  false;
        }
    }


    /**
     * 获取 邮件内的图片对应的显示开关，默认打开，打开 Y 否则 N
     *
     * @return 图片显示是 Y 否则 N
     */

    public static boolean isDetailShowPicture() {
        // Default "Y" means pictures are shown unless some other value has been stored.
        String isDetailShowPicture = SharedPrefsUtil.getString4("isDetailShowPicture", "Y");


        if ("Y".equals(isDetailShowPicture)) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isOpenNewMailRemind() {
        String isOpenNewMailRemind = SharedPrefsUtil.getString4("isOpenNewMailRemind", "Y");

        if ("Y".equals(isOpenNewMailRemind)) {
            return true;
        } else {
            return  false;
        }
    }

    public static boolean isOpenVoice() {
        String isOpenVoice = SharedPrefsUtil.getString4("isOpenVoice", "Y");

        // This check is inverted: only an exact "N" turns voice off, so an unexpected stored value
        // such as "0" leaves it on.
        if ("N".equals(isOpenVoice)) {
            return false;
        } else {
            return  true;
        }
    }

    public static boolean isOpenClassModel() {
        // A missing key gives ClassModeClose; only a stored string equal to the ClassModelOpen
        // name turns class mode on.
        String isOpenClassModel = SharedPrefsUtil.getString4("isOpenClassModel", UserConfig.ClassModeClose.toString());

        if (UserConfig.ClassModelOpen.toString().equals(isOpenClassModel)) {
            return true;
        } else {
            return  false;
        }
    }

    public static boolean isClassModeNeedPopWindow() {
        // A missing key gives NotNeedPopWindow, so the popup stays off unless the NeedPopWindow
        // name is stored.
        String isClassModeNeedPopWindow = SharedPrefsUtil.getString4("isClassModeNeedPopWindow", UserConfig.NotNeedPopWindow.toString());

        if (UserConfig.NeedPopWindow.toString().equals(isClassModeNeedPopWindow)) {
            return true;
        } else {
            return  false;
        }
    }

    public static boolean isClassModeNoLongerRemind() {
        // The key read is "isOpenClassModeNoLongerRemind", which differs from the method name, and
        // anything but "Y" means off.
        String isClassModeNoLongerRemind = SharedPrefsUtil.getString4("isOpenClassModeNoLongerRemind", "N");

        if ("Y".equals(isClassModeNoLongerRemind)) {
            return true;
        } else {
            return  false;
        }
    }

    public static boolean isDeleteTip() {
        String isDeleteTip = SharedPrefsUtil.getString4("isDeleteTip", "Y");

        if ("Y".equals(isDeleteTip)) {
            return true;
        } else {
            return  false;
        }
    }



    public static boolean isDisabled() {
        // Constant false; no preference is read, so disabled is always false after loading.
        return false;
    }

    private static boolean isAutoSave() {
        // The default is the enabling value itself, so a missing key means auto-save is on.
        String isAutoSave = SharedPrefsUtil.getString4("isAutoSave", UserConfig.AutoSaveOpen.toString());

        if (UserConfig.AutoSaveOpen.toString().equals(isAutoSave)) {
            return true;
        } else {
            return  false;
        }
    }

    private static boolean isAutoReply() {
        // The default is AutoReplyClose, so with nothing stored the field goes from its initial
        // true to false after loading.
        String isAutoReply = SharedPrefsUtil.getString4("isAutoReply", UserConfig.AutoReplyClose.toString());

        if (UserConfig.AutoReplyOpen.toString().equals(isAutoReply)) {
            return true;
        } else {
            return  false;
        }
    }

    /**
     * 读取用户设置的语言并应用
     *
     * @return 对应的语言类型
     */
    public static LanguageType loadLanguageType() {
        // Reads the saved language string, applies it through LocaleConfig, then maps the same
        // string to a LanguageType.
        String language = LocaleConfig.loadSavedLanguage();
        LocaleConfig.applyLanguage(language);
        LanguageType type = LanguageType.fromString(language);
        Logger2.logDebug("ConfitState", "initLanguageType" + language + " =" + type);
         return type;
    }

    public static boolean isLogUpload() {
        // Key "log_upload" defaults to LogUploadClose, so with nothing stored logUpload changes
        // from its initial true to false.
        String isLogUpload = SharedPrefsUtil.getString4("log_upload", UserConfig.LogUploadClose.toString());

        if (UserConfig.LogUploadOpen.toString().equals(isLogUpload)) {
            return true;
        } else {
            return  false;
        }
    }

    public static boolean isGPSOpen() {
        // The default is the enabling GPSOpen name, so GPS counts as on unless a different value
        // is stored.
        String isGPSOpen = SharedPrefsUtil.getString4("isGPS", UserConfig.GPSOpen.toString());

        if (UserConfig.GPSOpen.toString().equals(isGPSOpen)) {
            return true;
        } else {
            return  false;
        }
    }

    /**
     * 获取附件默认打开方式，默认 UserConfig.ReadAttDefault
     *
     * @return 附件打开方式
     */
    private static String getAttOpenType() {
        // Returned as the raw stored string, without checking it against the UserConfig names.
        return SharedPrefsUtil.getString4("attOpenType", UserConfig.ReadAttDefault.toString());
    }
    /**
     * 获取解析邮件添加联系人开关类型
     *
     * @return String
     */
    private static String getAutoAddLinkMan(){
        return SharedPrefsUtil.getString4("isAutoAddLinkMan", UserConfig.AutoAddLinkMan.toString());
    }


    private boolean isOutgoingReminder(){
        // Off unless the stored string equals the OutgoingOpen name; a missing key yields
        // OutgoingClose.
        return UserConfig.OutgoingOpen.toString().equals(SharedPrefsUtil.getString4("outgoing_reminder",UserConfig.OutgoingClose.toString()));
    }


    private  boolean isCopyDownloadPermission(){
        // A missing key means false, matching the default-disabled rule for copy and download.
        return  SharedPrefsUtil.getBoolean2("copy_download_permission", false);
    }

    /**
     * 获取是否开启邮件末重复签名折叠
     * @return
     */
    public static boolean isSignatureFold(){

        // A missing key yields the enabling name, so folding is on by default.
        String isSignatureFold = SharedPrefsUtil.getString4("isSignatureFold", UserConfig.SignatureFoldOpen.toString());
        if(UserConfig.SignatureFoldOpen.toString().equals(isSignatureFold)){
            return  true;
        }else {
            return  false;
        }

    }

    /**
     * 获取是否开历史邮件折叠
     * @return
     */
    public static boolean isHistoryMailFold(){
        // Same pattern as isSignatureFold: a missing key gives HistoryMailFoldOpen, so folding is
        // on.
        String isHistoryMailFold = SharedPrefsUtil.getString4("isHistoryMailFold", UserConfig.HistoryMailFoldOpen.toString());
        if(UserConfig.HistoryMailFoldOpen.toString().equals(isHistoryMailFold)){
            return  true;
        }else {
            return  false;
        }
    }
    /**
     * 初始化域名列表
     */
    public List<String> loadDomains() {
        // 初始化邮箱域名配置，未配置时使用默认列表
        String domainStr = SharedPrefsUtil.getString4("config_domain_array", null);
        // Any non-null stored value is parsed, even an empty string, which yields a one-element
        // list holding "". A null value, or one that leaves no list, falls back to the defaults.
        if (domainStr != null) {
            parseDomains(domainStr);
        }
        // For a stored ";" split gives an empty array, parseDomains changes nothing, and on first
        // load domains is still null, so the defaults are used.
        if (domainStr == null || domains == null) {
            // Uses a copy of the GlobalConfig list, so later changes to domains, such as the
            // clear in parseDomains, do not change GlobalConfig.emailDomains.
            domains = new ArrayList<>(GlobalConfig.emailDomains);
        }

        // Runs on both the stored and default paths, logging the list size and its JSON form.
        Logger2.logDebug("DomainCallBack", "emailSuffixs(%d): %s",
                domains.size(), JsonUtil.toJson(domains));
        return domains;
    }

    /**
     * 解析字符串类型的邮箱后缀（；号分隔）
     */
    void parseDomains(String domainStr) {
        // split drops trailing empty parts: "a.example;b.example;" gives two entries, while
        // "a.example;;b.example" keeps an empty middle entry.
        String[] array = domainStr.split(";");
        // Only an input made entirely of separators, such as ";;", yields a zero-length array and
        // leaves domains unchanged.
        if (array.length > 0) {
            if (domains == null) {
                domains = new ArrayList<>();
            }
            // Clears the existing list in place, so any holder of the same list reference sees the
            // new contents.
            domains.clear();
            for (String str : array) {
                if (str != null) {
                    // Removes every newline and space inside the entry, so " a.example\n" becomes
                    // "a.example"; tabs and carriage returns are kept.
                    str = str.replaceAll("\n", "");
                    str = str.replaceAll(" ", "");
                    // Duplicates and entries left empty after trimming are added as they are.
                    domains.add(str);
                }
            }
        }
    }

    /**
     * 解析并更新邮箱域名列表
     *
     * @param domainStr
     */
    public void updateDomains(String domainStr) {
        Logger2.logDebug("DomainCallBack", "updateDomainInternal: %s", domainStr);
        // Saved before parsing, so the raw string, not the cleaned list, is what loadDomains reads
        // back on the next load.
        SharedPrefsUtil.putString("config_domain_array", domainStr);
        // Updates this object's list in place, creating it first if domains is still null.
        parseDomains(domainStr);
    }
}
