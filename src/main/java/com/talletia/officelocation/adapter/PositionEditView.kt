package com.talletia.officelocation.adapter

import cn.com.talletia.framework.base.mvp.IView
import cn.com.talletia.router.officelocation.OfficeLocationInfo

/**
 * View for editing a position; showOfficeLocation always receives a non-null location.
 */
interface PositionEditView :IView{

    fun clearInput()
    fun showOfficeLocation(location: OfficeLocationInfo)
}
