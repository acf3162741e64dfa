package cn.com.talletia.lib.zm.module.account.callback;

import cn.com.talletia.lib.zm.module.account.callback.common.AccountCallback;

/**
 * Two-step login: onServerLogin starts it, and onServerLoginResult receives the entered mail and
 * password, the resulting EMail and a fail flag.
 */
public interface LoginCallback extends AccountCallback{

	/**
	 * 开始服务器登陆，结果通过 serverLoginCallback.onResult 返回
	 * @param serverLoginCallback
	 * @param inputMail
	 * @param inputPwd
	 */
	public void onServerLogin(ServerLoginCallback serverLoginCallback,  String inputMail,
							  String inputPwd);

	/**
	 * 服务器登陆结果
	 *
	 * @param serverLoginCallback
	 * @param inputMail
	 * @param inputPwd
	 * @param EMail
	 * @param fail
	 */
	public void onServerLoginResult(ServerLoginCallback serverLoginCallback, String inputMail,
									String inputPwd, String EMail, boolean fail);
}
