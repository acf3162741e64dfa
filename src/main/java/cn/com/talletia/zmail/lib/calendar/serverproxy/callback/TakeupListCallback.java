/*
 * Callback receiving a ResponseInfo whose payload is a list of T_CAL_Takeup records, typed through
 * generics.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.callback;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup;

import java.util.List;

/**
 * 占用信息列表回调
 */
public interface TakeupListCallback {
     void onResponse(ResponseInfo<List<T_CAL_Takeup>> response);
}
