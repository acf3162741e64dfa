/*
 * Tracks the progress of one traced operation, identified by traceType and reqId, through main and
 * sub steps, with a result and an end flag. Steps start at 0 and isEnd starts false, and toString
 * prints every field.
 */
package com.talletia.softda.sdk.monitor.bean;

public class TraceInfo
{
    public int traceType;  //追踪类型，参考 TRACE_TYPE
    public String reqId;
    public int curStep = 0; //当前主步骤
    public int result;
    public boolean isEnd = false;
    public String operateTime; //毫秒级unix时间戳
    public int subStep = 0; //当前子步骤
    public int loginType = 0; //登录类型：异常登录，重连，登录等
    public boolean isIgnoreInterval = false; // 主步骤顺序时间耗时长

    @Override
    public String toString()
    {
        return "TraceInfo{" + "traceType=" + traceType + ", reqId='" + reqId + '\'' +
                ", curStep=" + curStep + ", result=" + result + ", isEnd=" + isEnd +
                ", operateTime='" + operateTime + '\'' + ", subStep=" + subStep +
                ", loginType=" + loginType + ", isIgnoreInterval=" + isIgnoreInterval + '}';
    }
}
