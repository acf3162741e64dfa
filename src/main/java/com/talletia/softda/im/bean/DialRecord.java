/*
 * Plain record of one call: its time, the other party, direction, network type and number or URI.
 * The string constants are key names kept beside the fields.
 */
package com.talletia.softda.im.bean;

/**
 * 通话记录实体
 * 
 */
public class DialRecord {
    public static final String NAME = "name";
    public static final String PHONENUM = "phoneNum";
    public static final String NETTYPE = "nettype";
    public static final String USERURI = "userUri";
    public static final String TIME = "time";
    public static final String CALLTYPE = "calltype";
    public static final String ID = "id";

    /** 通话时间 */
    public String time;

    /** 通话方 */
    public String name;

    /** 通话类型(呼入/呼出) */
    public int callType;

    /** 通话网络类型（互联网/WI-FI） */
    public int netType;

    /** 电话号码或用户URI */
    public String phoneNum;

}
