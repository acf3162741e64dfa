/*
 * When the server info changes, builds calendar service addresses from the relative path
 * "Calendar/mbasedata" and registers two of them on that server info, under "basic" and
 * "userConfig". The static getters read those keys back. They use either the server info that
 * serverInfoOf returns for an account or one passed in directly, so they find a value only after
 * onServerInfoUpdated has run on that server info.
 */
package cn.com.talletia.lib.zm.entity.config;

import cn.com.talletia.lib.zm.entity.AbstractServerInfoObserver;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.io.File;

/**
 * 功能描述 ： 日历相关的各种服务路径
 *
 **/
public class CalendarConfig extends AbstractServerInfoObserver {

    public static final String BASE_PATH="zte-zmail-calendar-manage"+File.separator+"Calendar/mbasedata";

    /** 日历路径 */
    private String calendarPath = "";
    /** 日历完整路径 */
    private String calendarUrl = "";
    /** 基础数据路径 */
    private String basicPath = "";
    /**基础数据路径*/
    private  String basicDataPath="";
    /**日历用户配置接口*/
    private String userConfigPath;

    @Override
    public void onServerInfoUpdated(ZMailServerInfo serverInfo){
        basicPath = serverInfo.getMailUrl("Calendar/mbasedata");
        basicDataPath = serverInfo.getMailUrl("Calendar/mbasedata");
        calendarPath = serverInfo.getMailUrl("Calendar/mbasedata");
        // Built by joining strings instead of calling getMailUrl: the server info's HTTP prefix, a
        // fixed host name, the calendar-manage context and the base-data path, with File.separator
        // between them.
        calendarUrl = serverInfo.HTTP + "mail.server.example" + File.separator
                + "zte-zmail-calendar-manage" + File.separator + "Calendar/mbasedata";
        userConfigPath=serverInfo.getMailUrl("Calendar/mbasedata");

        serverInfo.putUrlPair("basic", basicPath);
        serverInfo.putUrlPair("userConfig",userConfigPath);

    }

    public static String getUserConfig(EMailAccountInfo accountInfo){
        return serverInfoOf(accountInfo).getUrl("userConfig");
    }

    public static String getBasic(EMailAccountInfo accountInfo){
        return serverInfoOf(accountInfo).getUrl("basic");
    }

    public static String getBasicFromServer(ZMailServerInfo serverInfo){
        return serverInfo.getUrl("basic");
    }
}
