/*
 * Single-method callback that takes a raw, untyped ResponseInfo result.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.callback;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

/**
 * 行动回调接口
 */
public interface ActionCallback {
    void onResponse(ResponseInfo action);
}
