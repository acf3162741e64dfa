/*
 * Writes a WARN log entry through LogUtils2 when an HTTP request has taken 30 seconds or more
 * since its start time. The entry carries the request URL and JSON body, the user number and the
 * account e-mail. Any exception while building the entry is caught and printed, so the caller is
 * never interrupted.
 */
package cn.com.talletia.lib.zm.commonutils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.log.LogEntry;

public class TimeoutLogger {
	/**
	 * http请求超时日志记录
	 * @param requestStartTime              请求开始时间
	 * @param accountInfo                   当前账号
	 * @param baseRequest                   http 请求基类
	 * @param returnData                    返回data
	 * @param extra                         额外信息
	 */
	public static void logRequestTimeout(long requestStartTime , EMailAccountInfo accountInfo , AppEMailAccountHttpRequest baseRequest, AppReturnData returnData, String extra){
		// The elapsed time is measured against server time, so requestStartTime must come from the
		// same clock. For example, a start of 1000 and a server time of 32000 give 31000 ms, which
		// is logged.
		long time = TimeZoneUtil.getServerTimeMillis() - requestStartTime;
		if(time >= 30000){
            try {
                LogEntry entry = new LogEntry();
                if(baseRequest != null){
                    entry.setUrl(baseRequest.genRequestUrl());
                    entry.setRequestStr(JsonUtil.toJson(baseRequest));
                }
                // The inner try leaves the field unset when the account or its user info is
                // missing, so the rest of the entry is still built.
                try {
                    entry.setTimestamp(accountInfo.getUserInfo().getUserNO());
                } catch (Exception e) {
                }

                if(baseRequest != null){
                    entry.setLogDesc("请求超时异常 :" + baseRequest.getClass().getSimpleName()+"  所花时间："+time);
                }

                if(extra != null){
                    entry.setLogStr(extra);
                }else{
                    // Without extra text, the log text names the request class, or
                    // "checkRequestTimeout" when there is no request.
                    String cls = baseRequest == null ? "checkRequestTimeout" : baseRequest.getClass().getSimpleName();
                    entry.setLogStr(cls + ":请求数据超时");
                }
                entry.setExtraInfo(accountInfo.getEMail());
                LogUtils2.log(enumLogLevel.WARN,entry);
            }catch (Exception e){
                e.printStackTrace();
            }
		}
	}
}
