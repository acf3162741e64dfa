/*
 * Holds shared aliases for three ResponseInfo response codes: success, failure and the pop-up HTTP
 * error, so service code can refer to them through one class.
 */
package cn.com.talletia.lib.zm.base.service;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

public class AppResponseCodes {

    // 成功相应码
    public static final ResponseInfo.enumResponseCode successCode = ResponseInfo.enumResponseCode.SUCCESS;

    // 失败相应码
    public static final ResponseInfo.enumResponseCode failureCode = ResponseInfo.enumResponseCode.FAILURE;

    //弹出http异常对应的结果码
    public static final ResponseInfo.enumResponseCode popUpHttpErrorCode = ResponseInfo.enumResponseCode.PopUpHttpError;

}
