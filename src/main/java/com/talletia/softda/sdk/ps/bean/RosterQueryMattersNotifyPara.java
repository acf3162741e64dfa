/*
 * Holds the notification data for a search: the key, range and limits, hit counts, and the matched
 * keys. It also holds result lists for public accounts, group names, group members and business
 * entries. It extends NotifyData, whose success, result, hadDeal and reqId fields appear in
 * toString.
 */
package com.talletia.softda.sdk.ps.bean;

import com.talletia.softda.sdk.bean.NotifyData;
import com.talletia.softda.sdk.util.StringUtils;

import java.util.ArrayList;

public class RosterQueryMattersNotifyPara extends NotifyData
{
    /**
     * 关键字
     */
    public String searchKey;

    /**
     * 要搜索的人员范围，"0"全部，"1"保留，接口标准，非必填字段，可不填写
     * 暂不使用该参数
     */
    public int searchRange;

    /**
     * 最大返回记录数
     */
    public int maxResultExpectNum;

    /**
     * 实际返回命中条目
     */
    public long maxResultNum;

    /**
     * 公众号.公众号的结构还是用Pubaccount, memberNum值是keyword包含的个数，free是包含keyword的id列表，
     */
    public ArrayList<RosterSearchResult> pubaccResultList;

    /**
     * 群名搜索结果
     */
    public ArrayList<RosterSearchResult> groupNameResultList;

    /**
     * 群成员搜索结果.到时返回按群组、部门、子部门排序的搜索结果；
     * 当团队成员搜索时，memberNum,memberName,memberNameEn，free填从属的群/部门，
     * 当团队名称搜索时，free是包含keyword的成员列表用”，”隔开。 start,num暂不返回
     * 当msgType4中出现管理员发布的公告时，群公告一并返回，memberNum,memberName,memberNameEn填写公告信息，multiType=1
     */
    public ArrayList<RosterSearchResult> groupMemberResultList;

    /**
     * 群组成员信息
     */
    public RosterSearchResult groupMemberSearchResult;

    /**
     * 返回每种类型命中的关键字
     */
    public ArrayList<String> hitKeys;

    public ArrayList<String > hitKeysMember;

    public ArrayList<RosterSearchResult> businessResultList;

    /**
     * searchKey is passed through StringUtils.shieldWithStar before printing, while the result
     * lists are printed in full. businessResultList is the one list left out of this text.
     */
    @Override
    public String toString()
    {
        return "RosterQueryMattersNotifyPara{" + "searchKey='" + StringUtils.shieldWithStar(searchKey) + '\'' + ", searchRange=" + searchRange + ", maxResultExpectNum=" + maxResultExpectNum + ", maxResultNum=" + maxResultNum + ", pubaccResultList=" + pubaccResultList + ", groupNameResultList=" + groupNameResultList + ", groupMemberResultList=" + groupMemberResultList + ", groupMemberSearchResult=" + groupMemberSearchResult + ", success=" + success + ", hitKeys=" + hitKeys + ", hitKeysMember=" + hitKeysMember + ", result=" + result + ", hadDeal=" + hadDeal + ", reqId='" + reqId + '\'' + '}';
    }
}
