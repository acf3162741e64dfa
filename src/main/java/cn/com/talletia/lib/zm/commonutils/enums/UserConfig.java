/*
 * Holds the keys and flag values of user settings, exchanged as strings; each constant's toString
 * returns its wire value. Constants come in groups: a Param key followed by its allowed values.
 * Three Request constants instead list several keys in one quoted, bracketed string.
 */
package cn.com.talletia.lib.zm.commonutils.enums;

/**
 * 用户配置
 */
public enum  UserConfig {
    /**
     * Lists the keys sent when requesting the general settings; it includes 'as' and 'mast', which
     * RequestAutoSaveParam also lists on its own.
     */
    RequestCommentParam("['lan','rp','fd','as','mast','aqvd','adt','tz','tzCode', "+
                                "'aatc','iul','inr','ssc','ssd','pfot','snd','gps','npw', "+
                                "'owmr', 'scsu', 'scu', 'cdp', 'verinfo']"),
    RequestAutoReplyParam("['iar','arst','aret','arc']"),
    RequestAutoSaveParam("['as','mast']"),

    TimeZoneCodeParam("tzCode"),
    TimeZoneParam("tz"),
    TimeZoneLocal("0"),
    TimeZoneBJ("1"),

    FolderInBoxParam("fd"),
    FolderInBoxOpen("1"),
    FolderInBoxClose("0"),

    ClassModeParam("rp"),
    ClassModelOpen("1"),
    ClassModeClose("0"),

    ClassModeNeedPopWindowParam("npw"),
    NeedPopWindow("1"),
    NotNeedPopWindow("0"),

    SignatureFoldParam("scsu"),
    /**
     * For this key '0' means open and '1' means closed, the reverse of most groups. LogUploadOpen
     * and CalendarRemindOpen are reversed the same way, so compare with the constants rather than
     * with literals.
     */
    SignatureFoldOpen("0"),
    SignatureFoldClose("1"),

    HistoryMailFoldParam("scu"),
    HistoryMailFoldOpen("0"),
    HistoryMailFoldClose("1"),

    LangueParam("lan"),
    LangueEn("en_US"),
    LangueCh("zh_CN"),

    AutoSaveTimeParam("mast"),

    CacheClearDay("adt"),
    ReqDataLimite("aqvd"),
    ReqStarDataLimite("ssd"),

    LogUploadParam("iul"),
    LogUploadOpen("0"),
    LogUploadClose("1"),

    AutoSaveParam("as"),
    AutoSaveOpen("1"),
    AutoSaveClose("0"),

    GPSParam("gps"),
    GPSOpen("1"),
    GPSClose("0"),

    AutoReplyParam("iar"),
    AutoReplyOpen("1"),
    AutoReplyClose("0"),
    AutoReplyStartTParam("arst"),
    AutoReplyEndTParam("aret"),
    AutoReplyContentParam("arc"),


    CalendarRemindParam("inr"),
    CalendarRemindOpen("0"),
    CalendarRemindClose("1"),
    SyncSystemCalendarParam("ssc"),
    SyncSystemCalendarOpen("1"),
    SyncSystemCalendarClose("0"),

    IncidentalOrgText("rtwo"),
    IncidentalOrgTextOpen("1"),
    IncidentalOrgTextClose("0"),
    IncidentalOrgAtt("rtwa"),
    IncidentalOrgAttOpen("1"),
    IncidentalOrgAttClose("0"),

    AutoAddLinkMan("aatc"),
    AutoAddLinkManOpen("1"),
    AutoAddLinkManClose("0"),

    ReadAttTypeParam("pfot"),
    /**
     * Shares the value '3' with ReadAttOnline, so the default reading mode is the online one.
     */
    ReadAttDefault("3"),
    ReadAttNO("0"),
    ReadAttAll("1"),
    ReadAttWPS("2"),
    ReadAttOnline("3"),

    CalendarSaveNoteDays("snd"),

    CalendarSaveNoteDaysSwitch("sndw"),

    OutgoingOpen("1"),
    OutgoingClose("0"),
    OutgoingReminder("owmr"),


    CopyAndDownloadNoAllow("0"),
    CopyAndDownloadPermission("cdp");




    /**
     * Many constants share a value such as '0' or '1', so a value cannot be mapped back to a
     * single constant.
     */
    private String value;

    UserConfig(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
