package cn.com.talletia.lib.zm.base.service;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

/**
 * 服务结果码（日程代理），ResponseInfo 的结果码；请求失败与未知错误都是失败
 */
public class ServiceConstants {

    public static final ResponseInfo.enumResponseCode SUCCESS = ResponseInfo.enumResponseCode.SUCCESS;

    public static final ResponseInfo.enumResponseCode REQUEST_FAILED = ResponseInfo.enumResponseCode.FAILURE;

    public static final ResponseInfo.enumResponseCode UNKNOWN_ERROR = ResponseInfo.enumResponseCode.FAILURE;
}
