/*
 * Listener with two no-argument hooks that bracket one account operation.
 */
package cn.com.talletia.lib.zm.module.account.callback;

/**
 * 帐号操作开始与结束的回调。
 */
public interface ActionCallback {

	public void onStart();
	public void onFinish();
}
