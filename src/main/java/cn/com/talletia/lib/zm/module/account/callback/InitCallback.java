/*
 * Single-method listener that receives the account initialisation state as an EnumAccountInit.
 */
package cn.com.talletia.lib.zm.module.account.callback;

import cn.com.talletia.zmail.lib.calendar.EnumAccountInit;

public interface InitCallback {
	void onInit(EnumAccountInit state);
}
