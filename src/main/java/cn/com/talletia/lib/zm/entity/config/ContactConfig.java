/*
 * Holds the contact, avatar, group and address-list service addresses. They start as bare relative
 * paths, and each server-info update replaces them with URLs from getMailUrl, getHeadUrl,
 * getMainServerUrl or getMailUrlWithPath. The update registers eight of them on the server info
 * under keys that begin with "contact" or "calendarContact". The static helpers read these back
 * through serverInfoOf for an account, and the avatar helpers then append an image-specific
 * suffix.
 */
package cn.com.talletia.lib.zm.entity.config;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.entity.AbstractServerInfoObserver;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

public class ContactConfig extends AbstractServerInfoObserver {

    public final String BASE_PATH = "zte-zmail-calendar-manage";

    /**头像路径*/
    private String headPath = "head/services.jssm";

    /**头像路径*/
    private String dynamicHeadPath;
    /**
     * 图片的地址
     */
    private final String imagePath = "image/syshead/m1/";

    /**
     * 联系人相关的服务器路径
     */
    private String contactsPath = "contacts/services.jssm";
    private String headM2Path;

    /**
     * 日历联系人路径
     */
    private String calendarContactsPath = "Calendar/mcontacts";

    /**
     * 联系人分组路径
     */
    private String groupPath = "group/service.jssm";

    /**
     * 拿系统头像地址
     */
    private String headSysM1Path;

    /**
     * 通讯子分组权限控制
     */
    private String groupRestrictPath = "comgroupm/services.jssm";
    /**
     * 业务通讯录下载接口
     */
    private String addressListPath = "addressList/services.jssm";

    @Override
    public void onServerInfoUpdated(ZMailServerInfo serverInfo){
        contactsPath = serverInfo.getMailUrl("Calendar/contacts");

        headPath = serverInfo.getHeadUrl("head/services.jssm");
        // The dynamic avatar address is the same head/services.jssm URL as headPath, and headPath
        // is the value registered as contactHeadDynamic.
        dynamicHeadPath=headPath;
        headM2Path=serverInfo.getHeadUrl("image/head/m2/");

        // Unlike its neighbours, this path is resolved against the main server URL, with the
        // calendar-manage context prefixed inline.
        calendarContactsPath = serverInfo.getMainServerUrl("zte-zmail-calendar-manage" + "/Calendar/mcontacts");
        groupPath = serverInfo.getMailUrl("group/service.jssm");
        headSysM1Path= serverInfo.getHeadUrl("image/syshead/m1/");
        groupRestrictPath=serverInfo.getMailUrlWithPath(BASE_PATH,"comgroupm/services.jssm");
        addressListPath=serverInfo.getMailUrl("addressList/services.jssm");
        //联系人
        serverInfo.putUrlPair("contact", contactsPath);
        //日历联系人路径
        serverInfo.putUrlPair("calendarContact",calendarContactsPath);
        //联系人分组
        serverInfo.putUrlPair("contactGroup",groupPath);
        //业务头像下载请求路径(M2)
        serverInfo.putUrlPair("contactHead",headM2Path);

        serverInfo.putUrlPair("contactHeadDynamic", headPath);

        serverInfo.putUrlPair("contactHeadSysM1", headSysM1Path);
        //联系人分组权限控制
        serverInfo.putUrlPair("contactGroupRetrict",groupRestrictPath);

        //业务通讯录下载接口
        serverInfo.putUrlPair("contactAddressList",addressListPath);

    }

    public static String getCalendarContact(EMailAccountInfo accountInfo){
        return serverInfoOf(accountInfo).getUrl("calendarContact");
    }

    public static String getContactGroup(EMailAccountInfo accountInfo){
        return serverInfoOf(accountInfo).getUrl("contactGroup");
    }
    /**
     * 使用业务参数下载头像
     */
    public static String getContactHeadUrl(EMailAccountInfo accountInfo, String headIdReal) {

        // IDs longer than three characters use the M2 image folder, with the last three characters
        // as a subfolder. For example, "123456" gives the contactHead prefix + "456/u123456.jpg".
        if (!TextUtils.isEmpty(headIdReal) && headIdReal.length() > 3) {
            String subHead = headIdReal.substring(headIdReal.length() - 3);
            return serverInfoOf(accountInfo).getUrl("contactHead") + subHead + "/u" + headIdReal + ".jpg";
        } else {
            // Empty or null IDs, and IDs of at most three characters such as "12", go to the
            // dynamic service as prefix + "?pt=2&w=100&id=12". A null ID is concatenated as the
            // text "null".
            return serverInfoOf(accountInfo).getUrl("contactHeadDynamic") + "?pt=" + 2 + "&w=" + 100 + "&id=" + headIdReal;
        }
    }
    /**
     * 系统头像路径
     */
    public static String getSysHeadUrl(EMailAccountInfo accountInfo, String sysHead) {
        // The system-avatar relative path ends in a slash, so sysHead is appended directly as a
        // name under that folder, with no encoding.
        return serverInfoOf(accountInfo).getUrl("contactHeadSysM1") + sysHead;
    }

}
