/*
 * Callback that takes a raw ResponseInfo and declares no payload type.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.callback;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

/**
 * 回调接口
 */
public interface ResponseCallback {
    void onResponse(ResponseInfo response);
}
