/*
 * Describes a contact or group entry: uri, names, business flag, photo and logo data, forwarding
 * limits, recording limits and a capability bitmask. Each capability method tests a single bit of
 * userCapability, and clone is a shallow copy that PubAccount extends.
 */
package com.talletia.softda.sdk.ps.bean;

import com.talletia.softda.sdk.util.SdkLog;

import java.io.Serializable;

public class Roster implements Serializable, Cloneable
{
    /**
     * 用户URI或群组ID
     */
    public String uri;

    /**
     * 名字
     */
    public String name;
    /**
     * 英文名字
     */
    public String enName;

    /**
     * true:统信；false:OTD
     */
    public boolean isBusiness;

    /**
     * 拼音首字母
     */
    public String pinyinName;

    /**
     * 性别
     */
    public String csex;

    /**
     * 原始用户图像坐标
     */
    public String photoIndex;

    /**
     * 用户头像所在文件路径
     */
    public String logoPath;

    /**
     * 标签签名
     */
    public String sign;

    /**
     * 人员能力位掩码,详见bitset常量
     */
    public int userCapability;

    //以下为统信判断是否可以转发的依据
    /**
     * 转发最大时间范围
     */
    public int iMaxLookBackMsgHours;

    /**
     * 转发最大消息数量
     */
    public int iMaxLookBackMsgNum;

    /**
     * 统信使用
     */
    public String icenterLogoutDec;

    public String moaLogoutDec;

    /**
     * 人员录音上限时长,单位:分钟
     */
    public int recDuration;
    /**
     * 人员本地最大存储视频大小
     */
    public int localVideoDuration;
    /**
     * Leaves every field at its Java default: null strings, false and 0.
     */
    public Roster()
    {
        return;
    }

    /**
     * Only a type of 6 sets isBusiness; any other value leaves it false. The remaining fields keep
     * their defaults.
     */
    public Roster(String uri, String name, String enName, int type)
    {
        this.uri = uri;
        this.name = name;
        this.enName = enName;
        this.isBusiness = (type == 6);
    }

    /**
     * Object.clone copies fields shallowly. Here that is a full copy, since every field is a
     * String, boolean or int.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public String toString()
    {
        return "Roster{" + "uri=" + uri + "', isBusiness=" + isBusiness + ", name=" + name + "', enName=" + enName + "', pinyinName=" + pinyinName + "', photoIndex=" + photoIndex + "', logoPath="  + logoPath + "', userCapability=" + userCapability + ", iMaxLookBackMsgHours=" + iMaxLookBackMsgHours + ", iMaxLookBackMsgNum=" + iMaxLookBackMsgNum + ", icenterLogoutDec=" + icenterLogoutDec + ", moaLogoutDec=" + moaLogoutDec + '}';
    }

    /**
     * OTD是否具有VOIP能力
     */
    public boolean isHasVOIP()
    {
        // For userCapability 0x28 this returns true, as does isHasAudioCall through bit 0x08.
        // isHasReceipt (0x40) and isHasMobileCall (0x2) return false for the same mask.
        return 0x20 == ( userCapability & 0x20 );
    }

    /**
     * 是否具有已读回执
     */
    public boolean isHasReceipt()
    {
        return 0x40 == ( userCapability & 0x40 );
    }

    public boolean isHasMobileCall()
    {
        return 0x2 == ( userCapability & 0x2 );
    }

    public boolean isHasAudioCall()
    {
        return 0x08 == ( userCapability & 0x08 );
    }

    /**
     * 判断是否有 RTC 加入会议能力
     * Bit[15] 表示是否有加入语音多方会议的权限
     * @return 有加入会议的权限返回 true, 没有返回 false
     */
    public boolean isHasJoinCall()
    {
        // Bit 15 is 0x8000. A mask of 0x18000 (0x10000 plus 0x8000) makes this true and
        // isHasFileTransport, which tests 0x20000, false.
        return 0x8000 == ( userCapability & 0x8000 );
    }

    /**
     * 判断是否有文件传输能力
     * @return 有文件传输能力返回 true, 没有返回 false
     */
    public boolean isHasFileTransport()
    {
        return 0x20000 == ( userCapability & 0x20000 );
    }

    /**
     * 是否支持语音消息批量转发
     */
    public boolean isHasAudioForward()
    {
        // Unlike the other capability checks, this one logs the whole mask on every call.
        SdkLog.d("Roster", "isHasAudioForward userCapability=" + userCapability);
        return 0x200 == ( userCapability & 0x200 );
    }

    /**
     * 是否支持合并转发
     */
    public boolean isHasCombineForwardAbility()
    {
        return 0x400 == ( userCapability & 0x400 );
    }

    /**
     * 是否能发送原图
     */
    public boolean hasSendOriginalImage()
    {
        return 0x10 == (userCapability & 0x10);
    }
}
