/*
 * Account proxy whose config load asks UserConfigProvider for the calendar settings of its own
 * account.
 */
package cn.com.talletia.zmail.lib.calendar.alarm;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.module.account.service.UserConfigCallback;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.serverproxy.BaseAccountProxy;
import cn.com.talletia.zmail.lib.calendar.module.userconfig.UserConfigProvider;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.util.List;

public class CalendarUserConfigService extends BaseAccountProxy {
    public CalendarUserConfigService(EMailAccountInfo account) {
        super(account);
    }

    @Override
    public void loadUserConfig(UserConfigCallback callback) {
        Logger2.info("CalUserConfigSrv", "queryUserConfig()", new Object[0]);
        // The key comes from CalendarUtils.getInfoKey for the same account, so each account's
        // config is requested under its own key.
        UserConfigProvider.requestConfig(getAccountInfo(), CalendarUtils.getInfoKey(getAccountInfo()), null);
    }

    @Override
    public void submitFilters(List<FilterInfo> filterInfos, UserConfigCallback callback) {
    }
}
