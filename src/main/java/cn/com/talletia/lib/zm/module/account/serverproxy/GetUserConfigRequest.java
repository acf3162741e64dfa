/*
 * Sends the QueryBC call to the same user-config URL as the edit request. Unlike the edit, the
 * wanted configuration ids go as extra data rather than filters.
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import android.content.Context;

import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.config.CalendarConfig;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

public class GetUserConfigRequest extends AppEMailAccountHttpRequest {

	private static final long serialVersionUID = -8799731208359790806L;
	
	public GetUserConfigRequest(Context context, EMailAccountInfo account,String configIds) {
		super(context, account);
		setUrl(CalendarConfig.getUserConfig(account));
		setFuncId("QueryBC");
		setExtraData(configIds);
	}
}
