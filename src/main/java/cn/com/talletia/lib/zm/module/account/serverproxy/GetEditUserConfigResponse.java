/*
 * Response type for the EditBC user-config edit, carrying a String payload.
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;

public class GetEditUserConfigResponse extends AppReturnData<String> {
	private static final long serialVersionUID = -2063628925623053253L;

}
