/*
 * Merges the user-info response and the area-list response into one PersonHandleDatas once both
 * have arrived. Person fields are filled first from the user-info body; the two city lists are set
 * only when the location body is present, so a null location body leaves them as PersonHandleDatas
 * starts them.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.settings.old.personinfo.bean.PersonHandleDatas
import cn.com.talletia.app.settings.old.personinfo.keyboard.PhoneInfoUtils
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.LocationListResult
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PersonInfoResult
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.functions.BiFunction

object PersonInfoZipper : BiFunction<BaseResponse<PersonInfoResult>, BaseResponse<LocationListResult>, PersonHandleDatas> {
    override fun apply(personInfoResponse: BaseResponse<PersonInfoResult>, locationResponse: BaseResponse<LocationListResult>): PersonHandleDatas {
        val personHandleDatas = PersonHandleDatas()
        // The user-info body is passed on even when null, so fillPersonData decides how an absent
        // body is represented.
        return PhoneInfoUtils.fillPersonData(personInfoResponse.bo, personHandleDatas).apply {
            locationResponse.bo?.let {
                val toCityBeans = PhoneInfoUtils.toCityBeans(it.areaNum)
                val toInternalCityBeans = PhoneInfoUtils.toCityBeans(it.internalNum)
                // Only the internal list is grouped, using the application context; the area list
                // stays as converted.
                val groupedInternalCityBeans = PhoneInfoUtils.groupTopCities(BaseApp.instance, toInternalCityBeans)
                normalCityData = toCityBeans
                internalCityData = groupedInternalCityBeans
            }
        }
    }
}
