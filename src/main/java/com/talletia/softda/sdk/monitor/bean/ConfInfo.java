/*
 * Holds the fields recorded about one conference event, such as sharing, member operations or
 * device switches, together with int code tables for conference type, share type and operation
 * type. The fields confType, shareType and operateType are Strings, so a code from these tables
 * must be turned into text before it is stored; for example, OPERATE_TYPE_MUTE_ALL becomes "110".
 */
package com.talletia.softda.sdk.monitor.bean;

public class ConfInfo extends BaseInfo
{
    /**
     * Only 1 and 3 are defined as conference type codes.
     */
    public static final int CONF_TYPE_GROUP = 1;
    public static final int CONF_TYPE_JOIN = 3;

    public static final int SHARE_TYPE_CARD = 1;
    public static final int SHARE_TYPE_QR_CODE = 2;

    /**
     * Operation codes mostly come in pairs that differ in the last digit: mic open 10 and closed
     * 11, mute all 110 and undo 111, member mute 170 and undo 171. The order is not fixed: camera
     * close is 30 and open 31, leaving the conference UI is 70 and entering 71, and front camera
     * is 90 and rear 91. Read each constant rather than deriving one from its partner.
     */
    public static final int OPERATE_TYPE_OPEN_MIC = 10;//开麦
    public static final int OPERATE_TYPE_CLOSED_MIC  = 11;//闭麦
    public static final int OPERATE_TYPE_MUTE_ALL  = 110;//全体静音
    public static final int OPERATE_TYPE_UN_MUTE_ALL  = 111;//取消全体静音
    public static final int OPERATE_TYPE_MUTE_MEMBER  = 170;//静音
    public static final int OPERATE_TYPE_UN_MUTE_MEMBER  = 171;//取消成员静音
    public static final int OPERATE_TYPE_OPEN_SPEAKER = 20;//开扬声器
    public static final int OPERATE_TYPE_CLOSED_SPEAKER = 21;//关扬声器
    public static final int OPERATE_TYPE_HEADSET = 22;//戴上耳机
    public static final int OPERATE_TYPE_BLUETOOTH = 23;//连接蓝牙
    public static final int OPERATE_TYPE_SWITCH_AUDIO = 50;//切换语音
    public static final int OPERATE_TYPE_OPEN_CAMERA = 31;//开摄像头
    public static final int OPERATE_TYPE_CLOSE_CAMERA  = 30;//关闭摄像头
    public static final int OPERATE_TYPE_OPEN_SHARED_SCREEN = 40;//共享屏幕
    public static final int OPERATE_TYPE_CLOSE_SHARED_SCREEN  = 41;//取消共享屏幕
    public static final int OPERATE_TYPE_SWITCH_VIDEO = 51;//切换视频
    public static final int OPERATE_TYPE_ENTER_MEMBER_LIST_UI = 60;//进入成员列表页面
    public static final int OPERATE_TYPE_ENTER_CONF_UI = 71;//进入会议界面
    public static final int OPERATE_TYPE_EXIT_CONF_UI = 70;//退出会议界面
    public static final int OPERATE_TYPE_LEAVE_CONF = 80;//离开会议
    public static final int OPERATE_TYPE_END_CONF = 81;//结束会议
    public static final int OPERATE_TYPE_SWITCH_REAR_CAMERA = 91;//切换后置摄像头
    public static final int OPERATE_TYPE_SWITCH_FRONT_CAMERA = 90;//切换前置摄像头
    public static final int OPERATE_TYPE_TRANSFER_HOST = 120;//会议转交
    public static final int OPERATE_TYPE_EDIT_MEMBER = 130;//编辑成员
    public static final int OPERATE_TYPE_SEARCH_MEMBER = 140;//搜索成员
    public static final int OPERATE_TYPE_ADD_MEMBER = 180;//添加成员
    public static final int OPERATE_TYPE_INVITE_MEMBER = 150;//再邀请
    public static final int OPERATE_TYPE_INVITE_MEMBER_ALL = 151;//邀请成员
    public static final int OPERATE_TYPE_KICK_MEMBER = 160;//踢出成员

    public String shareType;
    public String confUri;
    public String confName;
    public String shareNameCN;
    public String shareNameEN;
    public String receiverUri;
    public String receiverName;
    public String confType;
    public String mediaType;
    public String operateType;


    @Override
    public String toString() {
        // Prints only the fields declared here, each in quotes, including the three code fields as
        // their stored text.
        return "ConfInfo{" +
                "shareType='" + shareType + '\'' +
                ", confUri='" + confUri + '\'' +
                ", confName='" + confName + '\'' +
                ", shareNameCN='" + shareNameCN + '\'' +
                ", shareNameEN='" + shareNameEN + '\'' +
                ", receiverUri='" + receiverUri + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", confType='" + confType + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", operateType='" + operateType + '\'' +
                '}';
    }
}
