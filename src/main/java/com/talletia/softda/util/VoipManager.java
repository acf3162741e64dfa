/*
 * Singleton that tracks whether the calling screen has finished and controls a call timeout
 * message posted to WatchHandler. Every read or change of the finished flag and the timeout goes
 * through the synchronized operCallingActFlags, so a check and an update from different threads
 * cannot interleave.
 */
package com.talletia.softda.util;

import com.talletia.softda.receiver.WatchHandler;

/**
 * 针对VOIP业务的全局管理类，功能包括做进线程同步之类
 */
public class VoipManager
{
    /**
     * 单例全局管理
     */
    private static VoipManager instance = new VoipManager();

    private boolean isCallingActFlag;

    /**
     * 通话页面是否已经结束，默认值为true
     */
    private boolean isCallingActAlreadyFinished = true;

    private boolean isAnswered = false;

    /**
     * 当前的VOIP业务处理事务的call_id
     */
    private String voipCallId = "";

    private VoipManager()
    {
        super();
    }

    public static VoipManager getInstance()
    {
        return instance;
    }

    public boolean isCallingActAlreadyFinished()
    {
        return operCallingActFlags(0);
    }

    /**
     * 取消呼叫超时检测
     */
    public void cancelCallingActTimeout()
    {
        operCallingActFlags(1);
    }

    /**
     * 标注是否正在呼叫
     * 该标注此服务用于，呼叫超时定时器的取消
     *
     * @param finished 是否通话完成
     */
    public void setCallingActFinished(boolean finished)
    {
        if (finished)
        {
            operCallingActFlags(2);
        }
        else
        {
            operCallingActFlags(3);
        }
    }

    /**
     * Each branch removes any pending timeout before posting, so repeated calls with code 3
     * restart one 10000 ms timer rather than stacking several; whatever the code, the flag value
     * after the change is returned, and an unknown code just reads it.
     */
    private synchronized boolean operCallingActFlags(int operType)
    {
        LogUtil.logFlow("MoaVoipManager", "[VOIP] Enter into operCallingActFlags(operType=" + operType + ")... ");

        if (0 == operType) // 查询状态
        {
            // nothing to do
        }
        else if (1 == operType) // 取消呼叫超时检测
        {
            WatchHandler.getInstance().removeMessages(220114);
        }
        else if (2 == operType) // 设置呼叫结束标志位
        {
            WatchHandler.getInstance().removeMessages(220114);
            isCallingActAlreadyFinished = true;
        }
        else if (3 == operType) // 设置正在通话中的标志位，并启动呼叫超时检测
        {

            WatchHandler.getInstance().removeMessages(220114);
            isCallingActAlreadyFinished = false;
            WatchHandler.getInstance().sendEmptyMessageDelayed(220114, 10000L);
        }

        LogUtil.logFlow("MoaVoipManager", "[VOIP] Method operCallingActFlags(operType=" + operType
                + ") end, isCallingActAlreadyFinished=" + isCallingActAlreadyFinished);
        return isCallingActAlreadyFinished;
    }

    public boolean isCallingActFlag()
    {
        return isCallingActFlag;
    }

    public boolean isAnswered()
    {
        return isAnswered;
    }

    public void setAnswered(boolean isAnswered)
    {
        this.isAnswered = isAnswered;
    }

    public void setVoipCallId(String voipCallId)
    {
        this.voipCallId = voipCallId;
    }

}
