/*
 * Service contract whose one operation opens the location editing screen, which may be given no
 * location.
 */
package cn.com.talletia.router.officelocation

import cn.com.talletia.framework.base.IBaseServiceInterface

interface OfficeLocationInterface : IBaseServiceInterface {
    /**
     * 跳转到位置编辑页面
     */
    fun startOfficeLocationEditActivity(locationInfo: OfficeLocationInfo?)
}
