/*
 * Bundles a cache notification: a request id, notify type and user uri, with lists of group uris,
 * groups, roster uris, rosters, public-account uris and public accounts. clone copies the three
 * object lists element by element while the uri lists stay shared. toString prints only the
 * group-related fields, and printInfo logs every list.
 */
package com.talletia.softda.sdk.ps.bean;

import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.util.SdkLog;

import java.util.ArrayList;

/**
 * Class description: 缓存通知结果
 */
public class RosterCacheNotifyResult implements Cloneable
{
    private static final String TAG = "RosterCacheNotifyResult";

    /**
     * 请求ID
     */
    public String reqId;

    /**
     * 1.获取所有人员关系与群组下载关系、获取群组信息、获取人员信息、获取公众号信息
     * 2.更新有效群组。当缓存中有效群组变更时（离开、解散、被踢出、被删除）会主动通知，参数见validGroupUriList与groupList
     * 该成员跟人员关系无关
     * 3.定时获取人员在线状态，人员列表rosterUriList，返回状态存于rosterList
     * 4.获取公众号人员个数，公众号列表pubAccountUriList， 返回列表pubAccountList
     * 5.获取公众号人员列表消息，rosterUriList
     * 6.错误分析，通知类型，调用接口接口错误码视结构体resultCodeInfo
     */
    public int notifyType = 0;

    /**
     * 用户uri
     */
    public String userUri;

    /**
     * 有效群组列表;是否有效群组：true有效群组,false无效群组.
     * 有效群组代表当前终端可以使用的群
     */
    public ArrayList<String> validGroupUriList;

    /**
     * 群组信息，下载群组，下载关系，或有效群组变更通知，退出，被踢出群，群解散时
     */
    public ArrayList<GroupInfo> groupList;

    /**
     * 获取在线状态列表
     */
    public ArrayList<String> rosterUriList;

    /**
     * 获取在线状态时，返回状态存于rosterList
     * 退出和群解散也可以接收到这个通知,确认那一条群已经被删除
     * 此时的参数有groupList，不包含groupMemberList
     * groupState = 2, 群解散. groupState = 3, 当前用户已被踢出群
     * groupState = 1, 当前用户已退出群
     * 当前用户自定义状态变更时，失败,只会返回该成员一条信息
     */
    public ArrayList<Roster> rosterList;

    /**
     * 公众号URI列表
     */
    public ArrayList<String> pubAccountUriList;

    /**
     * 公众号详细信息
     */
    public ArrayList<PubAccount> pubAccountList;

    /**
     * Each GroupInfo, Roster and PubAccount is copied through its own clone. A Roster element that
     * is a PubAccount dispatches to PubAccount.clone, so it comes back as a PubAccount with its
     * own menu list.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        RosterCacheNotifyResult result = (RosterCacheNotifyResult) super.clone();

        // A null list stays null in the copy, and an empty list becomes a new empty list.
        if (groupList != null)
        {
            result.groupList = new ArrayList<GroupInfo>();
            for (GroupInfo curInfo: groupList)
            {
                result.groupList.add((GroupInfo) curInfo.clone());
            }
        }

        if (rosterList != null)
        {
            result.rosterList = new ArrayList<Roster>();
            for (Roster roster : rosterList)
            {
                result.rosterList.add((Roster) roster.clone());
            }
        }

        if (pubAccountList != null)
        {
            result.pubAccountList = new ArrayList<PubAccount>();
            for (PubAccount curInfo: pubAccountList)
            {
                result.pubAccountList.add((PubAccount) curInfo.clone());
            }
        }

        return result;
    }

    /**
     * rosterUriList, rosterList and both public-account lists are not in this text; printInfo
     * covers them.
     */
    @Override
    public String toString()
    {
        return "RosterCacheNotifyResult{" + "reqId='" + reqId + '\'' + ", notifyType=" + notifyType + ", userUri='" + userUri + '\'' + ", validGroupUriList=" + validGroupUriList + ", groupList=" + groupList + '}';
    }

    /**
     * Writes one info log line per list, six in all. Null lists appear as "null" through string
     * concatenation.
     */
    public void printInfo()
    {
        SdkLog.i(TAG, "validGroupUriList[" + validGroupUriList + "]");
        SdkLog.i(TAG, "groupList[" + groupList + "]");
        SdkLog.i(TAG, "rosterUriList[" + rosterUriList + "]");
        SdkLog.i(TAG, "rosterList[" + rosterList + "]");
        SdkLog.i(TAG, "pubAccountUriList[" + pubAccountUriList + "]");
        SdkLog.i(TAG, "PubAccountList[" + pubAccountList + "]");
    }
}
