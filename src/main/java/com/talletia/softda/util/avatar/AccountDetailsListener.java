/*
 * Callback for an account-detail lookup: success gets the id string and detail list, failure one
 * id.
 */
package com.talletia.softda.util.avatar;

import cn.com.talletia.router.account.data.AccountDetails;

import java.util.List;

public interface AccountDetailsListener {
    void onSuccess(String accountIds, List<AccountDetails> accountDetails);

    void onError(String accountId);
}
