/*
 * Holds the string constants for user settings. Some are keys under which a setting is stored on
 * the server, some are values compared with a key's stored value to tell whether a switch is on or
 * off, and some are bracketed key lists requested together. Each constant carries one string,
 * which toString returns, so callers build requests and compare values through that string. The
 * on/off values differ by key: for scsu, scu, iul and inr the open value is "0" and the closed
 * value is "1", while most other switches use "1" for open. Many constants share the same string
 * (for example "0", "1" and "3"), so a stored value cannot be mapped back to a single constant.
 */
package cn.com.talletia.lib.zm.base.enums;

/**
 *  配置项
 * key : 配置项在服务器存储的key
 * value :与key配置项来判断是否打开或关闭的情况
 */

public enum UserConfig {
    // 所有用户配置项
    RequestCommentParam("['lan','rp','fd','as','mast','aqvd','adt','tz','tzCode', "
            +"'aatc','iul','inr','ssc','ssd','pfot','snd','gps','npw', 'owmr', 'scsu', 'scu', 'cdp'"
					+ ", 'verinfo']"),

	/**
	 * 请求自动回复参数
	 */
	RequestAutoReplyParam("['iar','arst','aret','arc']"),

    /**
	 * 自动保存参数
	 */
	RequestAutoSaveParam("['as','mast']"),

	/**
	 * 时区code参数
	 */
	TimeZoneCodeParam("tzCode"),

	/**
	 * 时区参数
	 */
	TimeZoneParam("tz"),
	/**
	 * 当前时区
	 */
	TimeZoneLocal("0"),
	/**
	 * 北京时间
	 */
	TimeZoneBJ("1"),

	/**
	 * 邮件列表文件夹参数
	 */
	FolderInBoxParam("fd"),
	/**
	 * 邮件列表无文件夹打开
	 */
	FolderInBoxOpen("1"),
	/**
	 * 邮件列表无文件夹关闭
	 */
	FolderInBoxClose("0"),

	/**
	 * 分级显示配置项
	 */
	ClassModeParam("rp"),
	/**
	 * 分级显示打开
	 */
	ClassModelOpen("1"),
	/**
	 * 分级显示关闭
	 */
	ClassModeClose("0"),


	/**
	 * 分级显示是否需要弹窗参数
	 */
	ClassModeNeedPopWindowParam("npw"),
	/**
	 * 需要弹出分级显示窗口参数
	 */
	NeedPopWindow("1"),
	/**
	 * 不需要弹出分级显示窗口参数
	 */
	NotNeedPopWindow("0"),

	// 签名是否自动折叠
	SignatureFoldParam("scsu"),
	// 签名自动折叠打开
	SignatureFoldOpen("0"),
	// 签名自动折叠关闭
	SignatureFoldClose("1"),
	// 历史邮件自动折叠
	HistoryMailFoldParam("scu"),
	// 历史邮件自动折叠打开
	HistoryMailFoldOpen("0"),
	// 历史邮件自动折叠关闭
	HistoryMailFoldClose("1"),

	/**
	 * 语言配置项
	 */
    LangueParam("lan"),
    /**
     * 英文
     */
    LangueEn("en_US"),
    /**
     * 中文
     */
    LangueCh("zh_CN"),


    /**
     * 自动保存配置项
     */
    AutoSaveTimeParam("mast"),


    /**
     * 缓存无访问清除时间配置
     */
    CacheClearDay("adt"),

    /**
     * 请求数据限制配置
     */
    ReqDataLimite("aqvd"),

    /**
     * 请求星标记数据限制配置
     */
    ReqStarDataLimite("ssd"),

    /**
     * 日志上传配置项
     */
    LogUploadParam("iul"),
    /**
     * 日志上传开关打开
     */
    LogUploadOpen("0"),
    /**
     * 日志上传开关关闭
     */
    LogUploadClose("1"),



    /**
     * 自动保存配置项
     */
    AutoSaveParam("as"),
    /**
     * 自动保存开关打开
     */
    AutoSaveOpen("1"),
    /**
     * 自动保存开关关闭
     */
    AutoSaveClose("0"),


    /**
     * gps配置项
     */
    GPSParam("gps"),
    /**
     * gps开关打开
     */
    GPSOpen("1"),
    /**
     * gps开关关闭
     */
    GPSClose("0"),


    /**
     * 自动回复开关配置项
     */
	AutoReplyParam("iar"),
    /**
     * 自动回复开关打开
     */
    AutoReplyOpen("1"),
    /**
     * 自动回复开关关闭
     */
    AutoReplyClose("0"),


    /**
     * 自动回复开始时间配置项
     */
	AutoReplyStartTParam("arst"),
    /**
     * 自动回复结束时间配置项
     */
	AutoReplyEndTParam("aret"),
    /**
     * 自动回复内容配置项
     */
	AutoReplyContentParam("arc"),



    /**
     * 日历提醒提醒配置项
     */
	CalendarRemindParam("inr"),
    /**
     * 日历提醒开关打开
     */
	CalendarRemindOpen("0"),
    /**
     * 日历提醒开关关闭
     */
	CalendarRemindClose("1"),


    /**
     * 同步系统日历配置项
     */
	SyncSystemCalendarParam("ssc"),
    /**
     * 同步系统日历开关打开
     */
	SyncSystemCalendarOpen("1"),
    /**
     * 同步系统日历开关关闭
     */
	SyncSystemCalendarClose("0"),



    /**
     * 大邮件文字转附开关配置项
     */
	IncidentalOrgText("rtwo"),
    /**
     * 大邮件文字转附开关打开
     */
	IncidentalOrgTextOpen("1"),
    /**
     * 大邮件文字转附开关关闭
     */
	IncidentalOrgTextClose("0"),


    /**
     * 大邮件附件转文字开关
     */
	IncidentalOrgAtt("rtwa"),
    /**
     * 大邮件附件转文字开关打开
     */
	IncidentalOrgAttOpen("1"),
    /**
     * 大邮件附件转文字开关关闭
     */
	IncidentalOrgAttClose("0"),

    /**
     * 自动添加联系人配置项
     */
	AutoAddLinkMan("aatc"),

    /**
     * 自动添加联系人开关打开
     */
    AutoAddLinkManOpen("1"),
    /**
     * 自动添加联系人开关关闭
     */
    AutoAddLinkManClose("0"),


    /**
     * 读取邮件附件类型配置项 0.不能读取附件  1.读取所有类型附件（包括文档和图片）  2. 读取WPS类型文档 3.在线预览
     */
    ReadAttTypeParam("pfot"),
    /**
     * 不建议使用，默认在线浏览
     */
    ReadAttDefault("3"),
    /**
     * 不能读取附件
     */
    ReadAttNO("0"),

    /**
     * 读取所有类型附件（包括文档和图片）
     */
    ReadAttAll("1"),

    /**
     * 读取WPS类型文档
     */
    ReadAttWPS("2"),

    /**
     * 在线预览
     */
    ReadAttOnline("3"),

    /**
     * 日历提前保存天数保存配置项
     */
	CalendarSaveNoteDays("snd"),

    /**
     * 待外出开关打开
     */
	OutgoingOpen("1"),

    /**
     * 待外出开关关闭
     */
	OutgoingClose("0"),

    /**
     * 待外出和自动回复冲突提醒配置项
     */
	OutgoingReminder("owmr"),
    /**
     * 不允许复制下载
     */
    CopyAndDownloadNoAllow("0"),
    /**
     * 复制下载权限控制
     */
    CopyAndDownloadPermission("cdp");

    /**
     * 配置项的key
     */
    private String value = null;

    /**
     * Every constant passes a non-null literal here, so value is set for all of them once the enum
     * is loaded.
     */
    UserConfig(String value) {
        this.value = value;
    }

    /**
     * Returns the stored string rather than the constant name, so TimeZoneCodeParam prints as
     * "tzCode". Enum.valueOf still matches constant names, not these strings.
     */
    @Override
    public String toString(){
        return value;
    }
}
