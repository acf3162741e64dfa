/*
 * Keeps process-wide switches and mail settings in public static fields, plus getters that read
 * these fields, the shared UserSettings object, or values saved through SharedPrefsUtil. All
 * fields get their values when the class loads, and the static block then fills emailDomains with
 * the default domain list. UserSettings copies that list when no saved domain string exists, and
 * also calls getRequestDateLimit and getStarDateLimit while it loads. getUserConfig is the single
 * way the getters here reach UserSettings, and it triggers the one-time load from storage on first
 * use.
 */
package cn.com.talletia.lib.zm.commonutils.constants;

import android.content.Context;

import cn.com.talletia.lib.zm.commonutils.SharedPrefsUtil;
import cn.com.talletia.lib.zm.commonutils.enums.LanguageType;
import cn.com.talletia.lib.zm.commonutils.settings.UserSettings;
import cn.com.talletia.zmail.lib.calendar.CalendarManager;

import java.util.ArrayList;
import java.util.List;

/***********************************************
 * 功能：系统全局配置工具类
 ***********************************************/
public class GlobalConfig
{

    /**
     * 调试模式开关
     */
    public static boolean debugEnabled = false;

    /**
     * 域名后缀列表
     */
    public static List<String> emailDomains = new ArrayList<>(15);

    /**
     * Runs once at class load, so the sixteen defaults are in place before any caller reads the
     * list; the initial capacity of 15 is one short, and the list simply grows.
     */
    static
    {
        emailDomains.add("corp-mail.example");
        emailDomains.add("chip-unit.example");
        emailDomains.add("video-unit.example");
        emailDomains.add("branch-de.example");
        emailDomains.add("branch-fr.example");
        emailDomains.add("branch-no.example");
        emailDomains.add("branch-ca.example");
        emailDomains.add("capital-unit.example");
        emailDomains.add("services-eu.example");
        emailDomains.add("branch-tx.example");
        emailDomains.add("branch-us.example");
        emailDomains.add("webmail.corp-mail.example");
        emailDomains.add("patrol.corp-mail.example");
        emailDomains.add("patrol.corp-global.example");
        emailDomains.add("software-unit.example");
        emailDomains.add("linux-unit.example");
    }

    /**
     * 工作邮邮件客户端包名
     */
    public static String mailPackage = "cn.com.talletia.mobilemail";

    /**
     * 轻易加客户端包名
     */
    public static String softdaPackage = "com.talletia.softda";

    /**
     * 邮箱域名后缀
     */
    public static String domainSuffix = "@corp-mail.example";

    /**
     * --------------------------------
     * 邮箱相关配置:第一部分：应用部分
     * --------------------------------
     */
    public static boolean zmailEnabled = true;

    /**
     * 邮箱默认密码
     */
    public static String defaultPassword = "YOUR_PASSWORD";

    /**
     * 邮箱账户号
     */
    public static String accountId = "YOUR_ACCOUNT_ID";

    /**
     * 邮箱账户名
     */
    public static String accountName = "YOUR_ACCOUNT_ID";

    /**
     * 是否自动登录
     */
    public static boolean autoLogin = false;

    /**
     * --------------------------------
     * 邮箱相关配置:第二部分：服务器
     * --------------------------------
     */
    public static String serverUrl = "";

    /**
     * 邮箱同步接口地址
     */
    public static String syncUrl = "";

    /**
     * 邮箱日志上传地址
     */
    public static String uploadUrl = "";

    /**
     * --------------------------------
     * 邮箱相关配置:第三部分：邮箱功能开关
     * --------------------------------
     */



    /**
     * 邮件提醒
     */
    public static boolean notifyEnabled = true;

    /**
     * 邮箱同步
     */
    public static boolean syncEnabled = true;

    /**
     * 邮件推送
     */
    public static boolean pushEnabled = true;

    /**
     * 自动刷新
     */
    public static boolean autoRefresh = true;



    public static boolean encryptEnabled = true;

    /**
     * 缓存开关
     */
    public static boolean cacheEnabled = true;

    /**
     * 请求/响应数据加密
     */
    public static boolean sslEnabled = true;

    /**
     * 附件管理
     */
    public static boolean attachmentEnabled = true;

    /**
     * 阅读回执
     */
    public static boolean readReceipt = true;

    /**
     * 签名管理
     */
    public static boolean signatureEnabled = true;

    /**
     * 日历管理
     */
    public static boolean calendarEnabled = true;

    /**
     * 通讯录管理
     */
    public static boolean contactsEnabled = true;

    /**
     * 震动提醒
     */
    public static boolean vibrateEnabled = true;

    /**
     * 音频提醒
     */
    public static boolean soundEnabled = true;

    /**
     * 邮件预览
     */
    public static boolean previewEnabled = true;

    /**
     * 会话管理
     */
    public static boolean threadEnabled = true;

    /**
     * 离线管理
     * service
     */
    public static boolean offlineEnabled = true;

    /**
     * 搜索功能
     */
    public static boolean searchEnabled = true;

    /**
     * 是否忽略https证书校验
     */
    public static boolean ignoreCert = false;

    /**
     * 日志调试开关
     */
    public static boolean logEnabled = true;

    /**
     * 共享功能开关
     */
    public static boolean sharingEnabled = true;

    /**
     * 备份功能开关
     */
    public static boolean backupEnabled = true;

    /**
     * 云空间功能开关
     */
    public static boolean cloudEnabled = true;

    /**
     * 正式发布管理控制开关
     */
    private static boolean trialEnabled = true;

    /**
     * 主题功能开关
     */
    private static boolean themeEnabled = true;

    /**
     * 使用指南
     */
    private static boolean guideEnabled = true;


    /**
     * 版本信息更新时间存储Key
     */
    public static String versionInfoKey = "versionUpdateInfo";

    /**
     * 最小版本
     */
    private static int minVersion = -1;
    /**
     * 最大版本
     */
    private static int maxVersion = -1;
    /**
     * 正在加载版本信息
     */
    private static boolean updating = false;
    private static boolean pendingFlag = true;


    /**
     * 获取用户配置.
     *
     * @return 参见 {@link cn.com.talletia.lib.zm.commonutils.settings.UserSettings}
     */
    public static synchronized UserSettings getUserConfig()
    {
        // Every call goes through UserSettings.getInstance, which reads stored preferences only
        // the first time and afterwards returns the same loaded object.
        return UserSettings.getInstance();
    }

    /**
     * 是否需要展示标题内容  获取邮件搜索结果是否显示主题和附件
     *
     * @param context
     * @return
     */
    public static boolean isHeaderShowInSearch(Context context)
    {
        // The context argument is not read; the answer comes from the field UserSettings cached at
        // load time, so a later change to the stored string is not seen here unless the field
        // itself is updated.
        UserSettings userSettings = GlobalConfig.getUserConfig();
        return userSettings.headerShowInSearch;
    }



  

    /***
     * 获取语音提醒开关状态
     * 
     * @param context
     * @return true 开启，false 关闭
     */

    public static boolean isVoiceOpen(Context context)
    {
        // Like isHeaderShowInSearch, this ignores the context and returns the value cached when
        // UserSettings loaded.
        return GlobalConfig.getUserConfig().voiceEnabled;
    }

    /***
     * 读取数据交互的时间段
     * 
     * @return 要求请求数据的 时间段 默认7天
     */
    public static int getRequestDateLimit()
    {
        // Stays -1 and is returned as -1 when the stored text does not parse as an int.
        int day = -1;
        // The stored limit is consulted only while the contacts switch is on; otherwise the fixed
        // 7 is returned without touching storage.
        if (isContactsEnabled())
        {
            // An unset key yields "7", so the result is 7 days; a stored value such as "abc"
            // throws in parseInt, the trace is printed, and day stays -1.
            String dayStr = SharedPrefsUtil.getString4("reqDatlimite", "7");

            try
            {

                day = Integer.parseInt(dayStr);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return day;
        }
        else
        {
            return Integer.parseInt("7");
        }
    }


    /** 通讯录管理 */
    public static boolean isContactsEnabled()
    {
        return contactsEnabled;
    }

    /***
     * 读取全部收藏邮件默认时间段
     * 
     * @return -1表示全部收藏的邮件，否则为具体值获取具体的天数范围内的收藏数据
     */
    public static int getStarDateLimit()
    {
        // Here -1 means all starred mail, so a parse failure gives the same meaning as the
        // default.
        int day = -1;
        if (isContactsEnabled())
        {
            // An unset key yields "-1", which parses to -1; a stored "30" gives a 30-day range.
            String dayStr = SharedPrefsUtil.getString4("reqStarDatlimite", "-1");

            try
            {

                day = Integer.parseInt(dayStr);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return day;
        }
        else
        {
            return Integer.parseInt("-1");
        }
    }

    /***
     * 获取当前注册的时区UTC
     * 
     * @return
     */
    public static String getTimeZoneUtc()
    {
        // Returns null when nothing has been saved under "time_zone_utc".
        return SharedPrefsUtil.getString4("time_zone_utc", null);
    }

    /**
     * 获取设备标识
     * 
     * @return
     */
    public static String getDeviceId()
    {
        // deviceInfo starts as the default time zone id and is not reassigned during loadSettings,
        // so this returns that id unless a caller changes the public field.
        return getUserConfig().deviceInfo;
    }

    /***
     * 当前邮箱的语言设置，默认简体中文
     * 
     * @return
     */
    public static LanguageType getLanguageType()
    {
        // Filled by loadLanguageType on first load, which also applies the saved locale to the app
        // as a side effect.
        return getUserConfig().language;
    }

    /** 日历管理 */
    public static boolean isCalendarEnabled()
    {

        return calendarEnabled;
    }

    /** 日历同步 */
    public static boolean isCalendarSyncEnabled()
    {
        // True only when CalendarManager reports the calendar (schedule module) available and sslEnabled is true.
        if(!CalendarManager.INSTANCE.isAvailable())
        {
            return false;
        }
        return sslEnabled;
    }

    /**
     * 主题功能开关
     *
     * @return
     */
    public static boolean isThemeEnabled()
    {
        // themeEnabled is private and nothing in this class assigns it, so this returns true.
        return themeEnabled;
    }

    public static boolean isSupported(){
        // Unconditionally true.
        return true;
    }

    /**
     * 设置手动开启调试模式
     *
     * @param debugEnabled
     */
    public static void setDebugEnabled(boolean debugEnabled)
    {
        // debugEnabled is also public, so callers may bypass this setter and write the field
        // directly.
        GlobalConfig.debugEnabled = debugEnabled;
    }
}
