package cn.com.talletia.lib.zm.module.account;

import cn.com.talletia.lib.zm.base.service.BaseService;
import cn.com.talletia.lib.zm.commonutils.CommonUtils;
import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

/**
 *<pre>
 *   模块描述 Description:  帐号模块下，供其它模块调用的外部服务集合。
 *</pre>
 */
public class AccountService extends BaseService {
    private EMailAccountInfo accountInfo;

    public AccountService(EMailAccountInfo eMailAccountInfo) {
        super();
        setAccountInfo(eMailAccountInfo);
    }

    public EMailAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(EMailAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * Only the error code is read. Code 1100005 returns at once, 1100042 and 1100022 go to
     * CommonUtils.refreshAccountData, and a null result, a null code or any other code does
     * nothing.
     */
    public void handleReturnData(AppReturnData<?> returnData) {
        if (returnData != null && returnData.getErrCode() != null) {
            if ("1100005".equals(returnData.getErrCode())) {
                return;
            }
            if ("1100042".equals(returnData.getErrCode())
                    || "1100022".equals(returnData.getErrCode())) {
                CommonUtils.refreshAccountData(returnData);
            }
        }

    }

}
