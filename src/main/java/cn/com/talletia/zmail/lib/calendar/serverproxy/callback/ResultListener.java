/*
 * Listener receiving a raw, untyped ResponseInfo as its single argument.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.callback;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

/**
 * 通用结果监听
 */
public interface ResultListener {
     void onResponse(ResponseInfo info);
}
