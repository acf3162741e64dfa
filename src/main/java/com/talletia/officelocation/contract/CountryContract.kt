/*
 * Groups the view callbacks that a division lookup drives: a loading cue first, then either a page
 * of divisions or an error message and code.
 */
package com.talletia.officelocation.contract

import cn.com.talletia.framework.base.mvp.BaseView
import com.talletia.officelocation.http.base.BaseAppData
import com.talletia.officelocation.model.Division

interface CountryContract {

    interface CountryView : BaseView
    {
        fun showLoading()
        fun showCountryList(countryList: BaseAppData<Division>?)
        // Both arguments are nullable; the error consumers pass a possibly null localized message
        // and a blank code.
        fun showError(errMsg: String?, errCode: String?)
    }
}
