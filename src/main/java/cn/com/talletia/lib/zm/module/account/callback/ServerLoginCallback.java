/*
 * Receives the outcome of a server login: a NetResult status together with the server info and the
 * login details returned with it.
 */
package cn.com.talletia.lib.zm.module.account.callback;

import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.entity.NetResult;
import cn.com.talletia.lib.zm.module.account.entity.net.LoginReturnInfo;

public interface ServerLoginCallback {
	public void onResult(NetResult result, ZMailServerInfo info, LoginReturnInfo loginReturnInfo);
}
