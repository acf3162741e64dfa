/*
 * Finds the next alarm for a reminder rule. getNextAlarm parses the rule's start-date string and
 * asks the subclass's three-argument computeNextDate for the next date. It writes that date back
 * into the rule and lets the strategy build an AlarmBean if it is due. When the strategy returns
 * null, it falls back to getNextAlarmOnNextCycle, which steps forward with the rule's interval
 * through the four-argument overload. Both paths overwrite the caller's RemindInfo start date, and
 * a parse failure is logged and yields null.
 */
package cn.com.talletia.zmail.lib.calendar.alarm.cycle;

import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.LogUtils2;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.lib.zm.module.log.LogEntry;
import cn.com.talletia.zmail.lib.calendar.sync.remind.strategy.RemindStrategy;
import cn.com.talletia.zmail.lib.calendar.entity.information.AlarmBean;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;

import java.text.ParseException;
import java.util.Date;

public abstract class AbstractAlarmCalculator {
    /**
     * Shared log tag for both lookup paths, also visible to subclasses.
     */
    protected final String logTag = "process-alarm";




    /**
     * 获取客户端提醒任务
     * @param currentDate   当前时间
     * @param remindInfo    提醒规则
     * @param strategy      提醒处理策略
     */
    public final AlarmBean getNextAlarm(final Date currentDate, final RemindInfo remindInfo, final RemindStrategy strategy){
        // Stays null when the start date is empty, cannot be parsed, or computeNextDate returns
        // null.
        AlarmBean nextAlarmBean = null;
        if (CalendarUtil.isNotEmpty((Object) remindInfo.getRSDate())) {
            try {
                Date date = computeNextDate(currentDate, DateFormatUtil.parseDefault(remindInfo.getRSDate()), strategy);
                if (date != null) {
                    // The rule is changed in place, so buildIfDue sees the computed date and the
                    // fallback below starts from it rather than from the original start date.
                    remindInfo.setRSDate(DateFormatUtil.formatDefault(date));
                    nextAlarmBean = strategy.buildIfDue(currentDate, remindInfo);
                    //下一提醒时间可能在下个周期，处理前面的返回null的情况
                    if (nextAlarmBean == null) {
                        // Because the start date was already updated, the interval step is applied
                        // on top of the first computed date, not the original one.
                        nextAlarmBean = getNextAlarmOnNextCycle(currentDate,remindInfo,strategy);
                        Logger2.info(logTag, "下个周期(重复): " + (nextAlarmBean!=null?"提醒时间（北京）= "+nextAlarmBean.getStartTimeText():"无"));
                    } else {
                        Logger2.info(logTag, "%s 下次提醒时间（北京）: %s", remindInfo.getTitle(),nextAlarmBean.getStartTimeText());
                    }
                }
            } catch (ParseException e) {
                // Only parseDefault throws ParseException here; the rule is logged as JSON
                // together with the strategy's class name.
                LogUtils2.log(enumLogLevel.WARN,new LogEntry(e.getMessage(), this.getClass().getSimpleName()
                        + ".getNextTimeAlarm("+ JsonUtil.toJson(remindInfo)+","+strategy.getClass().getSimpleName()+")", "",
                        "", ""));
                e.printStackTrace();
            }
        }
        return nextAlarmBean;
    }


    /**
     * 获取下个周期提醒任务
     * @param currentDate 当前时间
     * @param remindInfo    提醒规则
     * @param strategy      提醒处理策略
     */
    public final AlarmBean getNextAlarmOnNextCycle(final Date currentDate, final RemindInfo remindInfo, final RemindStrategy strategy){
        AlarmBean nextAlarmBean = null;

        try {
            // Same empty-date guard as getNextAlarm, here returning null at once.
            if (TextUtils.isEmpty(remindInfo.getRSDate())) {
                return null;
            }
            Date date = computeNextDate(currentDate, DateFormatUtil.parseDefault(remindInfo.getRSDate()), remindInfo.getInterval(), strategy);
            if (date != null) {
                remindInfo.setRSDate(DateFormatUtil.formatDefault(date));
                // Unlike getNextAlarm, a null from buildIfDue is returned as is, with no further
                // cycle attempted.
                nextAlarmBean = strategy.buildIfDue(currentDate, remindInfo);
                Logger2.logDebug(logTag, "getNextTimeAlarmOnNextCycle--1.5()="+date.toString()+"\n\t"+nextAlarmBean);
            }
        } catch (ParseException e) {
            LogUtils2.log(enumLogLevel.WARN,new LogEntry(e.getMessage(), this.getClass().getSimpleName()
                    + ".getNextTimeAlarmOnNextCycle("+ JsonUtil.toJson(remindInfo)+")", "",
                    "", ""));
            e.printStackTrace();
        }
        return nextAlarmBean;
    }


    /**
     * 按提醒规则计算下个周期的提醒时间
     * @param currentDate    当前时间
     * @param startDate      提醒开始时间
     * @param remindInterval 提醒规则中的间隔值
     * @param strategy       提醒策略
     */
    public abstract Date computeNextDate(Date currentDate, Date startDate,int remindInterval,  final RemindStrategy strategy);

    /**
     * 计算下个提醒时间
     * @param currentDate   当前时间
     * @param startDate     提醒开始时间
     * @param strategy      提醒策略
     */
    public abstract Date computeNextDate(Date currentDate, Date startDate,  final RemindStrategy strategy);
}
