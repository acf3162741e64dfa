/*
 * Callback receiving a ResponseInfo whose payload is a list of InviteInfo entries, typed through
 * generics.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.callback;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.InviteInfo;

import java.util.List;

/**
 * 邀请者列表
 */
public interface InviteListCallback {
    void onResponse(ResponseInfo<List<InviteInfo>> response);
}
