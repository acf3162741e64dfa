package cn.com.talletia.lib.zm.base.service;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

/**
 * 服务结果码（日历服务代理），ResponseInfo 的结果码
 */
public class ServiceResultCode {

    public static final ResponseInfo.enumResponseCode SUCCESS = ResponseInfo.enumResponseCode.SUCCESS;

    public static final ResponseInfo.enumResponseCode FAILURE = ResponseInfo.enumResponseCode.FAILURE;
}
