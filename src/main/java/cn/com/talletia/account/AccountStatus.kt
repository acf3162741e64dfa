/*
 * Pairs a LoginStatus with an optional Account, which defaults to null, through the generic
 * Resource holder.
 */
package cn.com.talletia.account

import cn.com.talletia.framework.data.resource.Resource

class AccountStatus(status: LoginStatus, data: Account? = null) :
    Resource<LoginStatus, Account>(status, data)
