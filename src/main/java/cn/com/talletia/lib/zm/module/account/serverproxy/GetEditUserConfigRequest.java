/*
 * Sends the EditBC call to the account's user-config URL from CalendarConfig. The configuration
 * items to change go out as filters, and GetEditUserConfigResponse holds the String result.
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import android.content.Context;

import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.config.CalendarConfig;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.List;

public class GetEditUserConfigRequest extends AppEMailAccountHttpRequest {
	private static final long serialVersionUID = -3617151331707172383L;
	
	/**
	 * Any account-level request setup is done by the superclass first, and the URL and function id
	 * are set after it.
	 */
	public GetEditUserConfigRequest(Context context, EMailAccountInfo account, List<FilterInfo> configItems) {
		super(context, account);
		setUrl(CalendarConfig.getUserConfig(account));
		setFuncId("EditBC");
		addFilters(configItems);
	}
}
