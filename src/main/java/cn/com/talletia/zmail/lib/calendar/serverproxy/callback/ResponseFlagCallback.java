/*
 * Callback receiving a raw ResponseInfo together with a separate boolean flag.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.callback;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

/**
 * 带标志位的响应结果回调
 */
public interface ResponseFlagCallback {
    void onResponse(ResponseInfo info, boolean flag);
}
