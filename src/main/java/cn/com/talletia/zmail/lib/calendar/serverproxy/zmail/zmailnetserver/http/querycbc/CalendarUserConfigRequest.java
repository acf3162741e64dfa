/*
 * Builds the QueryCBC call to the URL from CalendarConfig.getCommonSetting. It asks for the
 * configuration keys in the params' tags for the query objects in its values, with an optional
 * address as the A filter.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.querycbc;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.app.base.commonutils.tools.ReflectUtil;
import cn.com.talletia.lib.zm.base.http.AppEMailAccountHttpRequest;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.config.CalendarConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 查询用户配置请求
 */

public class CalendarUserConfigRequest extends AppEMailAccountHttpRequest {

	public CalendarUserConfigRequest(Context context,CalendarQueryParams queryParams, String address,
                                     EMailAccountInfo accountInfo){
		super(context, accountInfo);

		setUrl(CalendarConfig.getCommonSetting(accountInfo));
		setFuncId("QueryCBC");

		List<FilterInfo> filters = new ArrayList<FilterInfo>();
		if(!TextUtils.isEmpty(address)) {
            filters.add(new FilterInfo("A", address));
        }

		// Tags and values are each flattened by ReflectUtil.joinList into one filter value. For
		// example, params from withValue("x") send CI built from sndw and snd, and EMP built from
		// x alone.
		filters.add(new FilterInfo("CI", ReflectUtil.joinList(queryParams.tags)));
		filters.add(new FilterInfo("EMP", ReflectUtil.joinList(queryParams.values)));

		addFilters(filters);
		setPageInput(null);

	}
}
