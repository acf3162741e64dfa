package cn.com.talletia.lib.zm.base.service;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

/**
 * 服务结果码（联系人搜索），ResponseInfo 的结果码；传输错误也是失败
 */
public class ServiceResponseCode {

    public static final ResponseInfo.enumResponseCode SUCCESS = ResponseInfo.enumResponseCode.SUCCESS;

    public static final ResponseInfo.enumResponseCode FAILURE = ResponseInfo.enumResponseCode.FAILURE;

    public static final ResponseInfo.enumResponseCode ERROR = ResponseInfo.enumResponseCode.FAILURE;
}
