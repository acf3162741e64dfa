/*
 * Base for account holders: logError posts the given object through EventBusHelper, and
 * getServices returns CacheManager2.getInstance().
 */
package cn.com.talletia.lib.zm.module.account.holder;

import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.lib.zm.core.CacheManager2;

public class AccountBase {

	public void logError(Object msg){
		EventBusHelper.postEvent(msg);
	}


	/**
	 * 获取业务centerManager
	 */
	public CacheManager2 getServices(){
		return CacheManager2.getInstance();
	}
}
