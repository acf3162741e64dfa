/*
 * Base activity whose overridable currentUserNo defaults to AccountApiUtils.getCurrUserNo().
 */
package cn.com.talletia.lib.faceauth.ui

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.framework.base.mvp.PresentationActivity

open class BaseFaceActivity : PresentationActivity(){

    open val currentUserNo:String?
        get() = AccountApiUtils.getCurrUserNo()

}
