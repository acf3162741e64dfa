/*
 * Response type for the QueryBC config query, carrying a list of UserConfigInfo entries.
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.module.account.entity.net.UserConfigInfo;

import java.util.List;

public class GetUserConfigResponse extends AppReturnData<List<UserConfigInfo>> {
	private static final long serialVersionUID = -9048448782030524252L;

}
