/*
 * Holds one conference entry for a conference list, whether booked or in progress: identity and
 * ownership fields, booking details and member collections. Callers set the public fields
 * directly, and toString turns them into one log line.
 */
package com.talletia.softda.sdk.ucsp.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class: 会议列表-预约中/进行中会议信息
 */
public class ConfCallBriefInfo {
    /**
     * Public static and not final, so it is shared by all instances and can be reassigned.
     * allowModify is a String, so compare it against this value with equals rather than ==.
     */
    public static String ALLOW_NOT_MODIFY = "0";
    //公共信息
    public String callID;                           //呼叫id
    public String confUri;                          //会议id
    public String confName;                         //会议名称
    public String chatRoomUri;                      //群id
    public int mediaType;                           //会议类型
    public String ownerVt100Uri;                     //VT100侧-会议主席Vt100唯一id
    public CmdSenderName ownerName;                 //VT100侧-会议主席姓名（中英文对象：中英文可设置，根据本地语言显示）
    public String ownerUri;                          //UCSDK侧-会议主席Uri（第三方入会input=true有值）
    public String createrVt100Uri;                   //VT100侧-会议创建人Vt100唯一id
    public CmdSenderName createrName;               //VT100侧-会议创建人姓名（中英文对象：中英文可设置，根据本地语言显示）
    public String createrUri;                        //UCSDK侧-会议创建人Uri及名称（第三方入会input=true有值）
    /**
     * The three timestamps are Strings and are neither parsed nor ordered here.
     */
    public String creatTime;                        //创建会议时间戳
    public String endTime;                          //结束会议时间戳
    public String updateTime;                       //会议信息更新时间戳
    //预约会议信息
    public String confSubject;                      //会议主题
    public String confID;                           //会议号码
    public String allowModify;                      //当前登录用户是否可以修改会议
    /**
     * Counted in minutes, so 90 means an hour and a half; this class does not fix a unit for
     * notifyTime.
     */
    public int bookDuration;                        //预约时长 单位为分钟
    public int notifyTime;                          //提醒时间
    public String reservStatus;                     //预约状态
    public CmdSenderName createrDeptName;            //创建人部门，需要中英文对象（翻译支持）
    public String confPassword;                     //会议密码
    //Map成员变长数组信息
    public HashMap<String, ConfCallMemberBriefInfo> memberInfo;     //会议成员
    public HashMap<String, String> connectedMemberMap;              //多方协议-进行中会议期间,连接相关入会成员信息
    public ArrayList<ConfCallMemberBriefInfo> memberInfoList;       //会议成员列表


    @Override
    public String toString() {
        // bookDuration and notifyTime are quoted even though they are ints, so 30 prints as
        // bookDuration='30'. createrDeptName is quoted around its own toString output, and
        // confPassword is left out of the string.
        return "ConfCallBriefInfo{" +
                "callID='" + callID + '\'' +
                ", confUri='" + confUri + '\'' +
                ", confName='" + confName + '\'' +
                ", chatRoomUri='" + chatRoomUri + '\'' +
                ", mediaType=" + mediaType +
                ", ownerVt100Uri='" + ownerVt100Uri + '\'' +
                ", ownerName=" + ownerName +
                ", ownerUri='" + ownerUri + '\'' +
                ", createrVt100Uri='" + createrVt100Uri + '\'' +
                ", createrName=" + createrName +
                ", createrUri='" + createrUri + '\'' +
                ", creatTime='" + creatTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", confSubject='" + confSubject + '\'' +
                ", confID='" + confID + '\'' +
                ", allowModify='" + allowModify + '\'' +
                ", bookDuration='" + bookDuration + '\'' +
                ", notifyTime='" + notifyTime + '\'' +
                ", reservStatus='" + reservStatus + '\'' +
                ", createrDeptName='" + createrDeptName + '\'' +
                ", memberInfo=" + memberInfo +
                ", connectedMemberMap=" + connectedMemberMap +
                ", memberInfoList=" + memberInfoList +
                '}';
    }
}
