/*
 * Callback whose ResponseInfo payload type is chosen by the type parameter T.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.callback;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;

/**
 * 泛型响应回调接口
 */
public interface GenericCallback<T> {
    void onResponse(ResponseInfo<T> response);
}
