/*
 * View that can clear its input and display one non-null office location.
 */
package com.talletia.officelocation.adapter

import cn.com.talletia.framework.base.mvp.BaseView
import cn.com.talletia.router.officelocation.OfficeLocationInfo

interface PositionEditView :BaseView{

    fun clearInput()
    fun showOfficeLocation(location: OfficeLocationInfo)
}
