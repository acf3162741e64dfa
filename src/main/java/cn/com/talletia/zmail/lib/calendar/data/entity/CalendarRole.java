package cn.com.talletia.zmail.lib.calendar.data.entity;

import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

/**
 * Implemented by the owner, admin, visitor and visitor-detail roles. The getCalType values 1 to 4
 * are what CalendarAccount stores as calType.
 */
public interface CalendarRole {

    /**
     * 代理账号对应的Id
     */
    String getAccountId();

    /**
     * 是否只读
     */
    boolean isReadOnly();

    /**
     * 是否为游客角色
     */
    boolean isVisitor();

    /**
     * 是否为管理员角色
     */
    boolean isAdmin();

    /**
     * 当前账号所属对象唯一标识符，表示一个代理账号拥有的唯一值，
     */
    String getUniqueKey();

    /**
     * 展示用的用户名
     */
    String getDisplayName();

    /**
     * 联系人信息
     */
    T_ZM_ContactInfo getContact();

    /**
     * 服务过滤器代码
     */
    int getFilterCode();

    /**
     * 日历类型
     */
    int getCalType();

    /**
     * 对应的角色访问类型
     */
    String getVisitType();

    /**
     * 注册代理
     */
    void registerProxies(CalendarAccount calendarAccount);

    /**
     * 是否为主人角色
     */
    boolean isOwner();

    /**
     * 游客级别的游客
     */
    boolean isVisitorDetail();
    /**
     * Whether the calendar is a shared one (BaseCalendarRole's)
     */
    boolean isShared();
}
