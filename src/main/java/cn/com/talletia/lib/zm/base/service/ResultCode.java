package cn.com.talletia.lib.zm.base.service;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

/**
 * 服务结果码（占用时段代理），ResponseInfo 的结果码；没有应答也是失败
 */
public class ResultCode {

    public static final ResponseInfo.enumResponseCode SUCCESS = ResponseInfo.enumResponseCode.SUCCESS;

    public static final ResponseInfo.enumResponseCode FAILURE = ResponseInfo.enumResponseCode.FAILURE;

    public static final ResponseInfo.enumResponseCode NO_RESPONSE = ResponseInfo.enumResponseCode.FAILURE;
}
