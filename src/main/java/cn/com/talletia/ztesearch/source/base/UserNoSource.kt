/*
 * Gives implementers a default getUserNo that returns the logged-in user's number from the account
 * API, or throws LogicError when there is none.
 */
package cn.com.talletia.ztesearch.source.base

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.framework.data.exception.LogicError

interface UserNoSource {

    fun getUserNo():String{
        return AccountApiUtils.getCurrUserNo()?:throw LogicError("user not logged in")
    }

    companion object
}
