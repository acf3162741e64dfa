/*
 * Prepares an AccountDisplayDetails' extendInfo list in place for display. prepareExtendInfo drops
 * hidden or empty entries. expandDetails then replaces the first mobile, outline-phone and
 * inline-phone entries with one entry per detail number, each built by createInfoFromDetail. It
 * then flags the first entry of each phone kind and rebuilds the list around the first email or
 * signature entry, using isLocationEmpty for the office location step.
 */
package cn.com.talletia.app.zteaccount.ui

import android.text.TextUtils
import cn.com.talletia.framework.data.extension.optionalIf
import cn.com.talletia.router.account.AccountDisplayDetails
import cn.com.talletia.router.officelocation.OfficeLocationInfo

/**
 * description：AccountDisplayDetails的处理方法类
 */


internal fun prepareExtendInfo(data: AccountDisplayDetails) {
    with(data) {
        // A null list becomes an empty one and the function returns at once, so none of the later
        // steps run.
        if (extendInfo == null) {
            extendInfo = mutableListOf()
            return
        }

        extendInfo = extendInfo!!.filter {
            // An entry is kept only when isShow is exactly "Y" and value is non-empty. Phone kinds
            // also need a non-empty detail list, since each is later replaced by its details.
            val isShow = ("Y" == it.isShow && !TextUtils.isEmpty(it.value))

            // 号码类信息需要有明细才显示
            val isCantainsNum = if (it.isMobile() || it.isOutlinePhone() || it.isInlinePhone()) {
                isShow && it.detail != null && it.detail!!.isNotEmpty()
            } else {
                isShow
            }

            return@filter isCantainsNum
        }.toMutableList()

        val mobileInfo = extendInfo!!.find { it.isMobile() }
        // Only the first entry of each phone kind is expanded; a second mobile entry stays as it
        // is.
        expandDetails(extendInfo!! as MutableList,mobileInfo)

        val outlinePhoneInfo = extendInfo!!.find { it.isOutlinePhone() }
        expandDetails(extendInfo!! as MutableList,outlinePhoneInfo)

        val inlinePhoneInfo = extendInfo!!.find { it.isInlinePhone() }
        expandDetails(extendInfo!! as MutableList,inlinePhoneInfo)

        var isMobileFirst = false
        var isOutlineFirst = false
        var isInlineFirst = false
        // This runs after expansion, so each flag lands on the first expanded number of its kind.
        extendInfo!!.forEach {
            if (it.isMobile() && !isMobileFirst){
                it.isFirstMobile = true
                isMobileFirst = true
            }
            if (it.isOutlinePhone() && !isOutlineFirst) {
                it.isFirstOutlinePhone = true
                isOutlineFirst = true
            }
            if (it.isInlinePhone() && !isInlineFirst) {
                it.isFirstInlinePhone = true
                isInlineFirst = true
            }
        }

        // 在第一个邮箱或签名项之前插入办公地点项
        var isLocationAdded = false
        // The flag is set by the first email or signature entry even when locationInfo is null. So
        // at most one officeLocation entry is added, and none if the list has no such entry.
        extendInfo = extendInfo!!.asSequence().fold(mutableListOf<AccountDisplayDetails.ExtendInfo>()) { acc, extendInfo ->
            if ((extendInfo.isEmail() || extendInfo.isSignature()) && !isLocationAdded) {
                if (locationInfo != null) {
                    optionalIf(isLocationEmpty()) {
                        acc.add(AccountDisplayDetails.ExtendInfo().apply {
                            code = "officeLocation"
                            value = ""
                        })
                    }
                }
                isLocationAdded = true
            }
            acc.add(extendInfo)
            acc
        }
    }
}

private fun AccountDisplayDetails.isLocationEmpty(): Boolean {
    // True when locationInfo is null, or when all four fields are empty or the literal text
    // "null".
    val location: OfficeLocationInfo = this.locationInfo ?: return true
    return (TextUtils.isEmpty(location.countryName) || "null" == location.countryName) &&
            (TextUtils.isEmpty(location.provinceName) || "null" == location.provinceName) &&
            (TextUtils.isEmpty(location.cityName) || "null" == location.cityName) &&
            (TextUtils.isEmpty(location.detailLocation) || "null" == location.detailLocation)
}

/**
 * 将号码明细展开为多条ExtendInfo，替换原来的那一条
 */
private fun expandDetails(extendInfo: MutableList<AccountDisplayDetails.ExtendInfo>,mobileInfo: AccountDisplayDetails.ExtendInfo?){
    if (mobileInfo == null){
        return
    }

    // Worked case: [A, M, B] where M holds d1 and d2 gives [A, M1, M2, M, B] after addAll, then
    // [A, M1, M2, B] after remove. A single detail gets both isFirst and isEnd.
    val indexOf = extendInfo.indexOf(mobileInfo)
    if (mobileInfo.detail?.isNotEmpty() == true){
        mobileInfo.detail!![0].isFirst = true
        mobileInfo.detail!![mobileInfo.detail!!.size - 1].isEnd = true

        val mobileInfo2 = mobileInfo.detail!!.map {
            createInfoFromDetail(it,mobileInfo)
        }
        extendInfo.addAll(indexOf,mobileInfo2.toList())
        extendInfo.remove(mobileInfo)
    }
}

/**
 * Label fields come from the parent entry and number fields from the detail, with null turned into
 * empty text. lineValue reuses the province names.
 */
private fun createInfoFromDetail(it: AccountDisplayDetails.ExtendDetail,mobileInfo: AccountDisplayDetails.ExtendInfo) = AccountDisplayDetails.ExtendInfo().apply {
    name = mobileInfo.name
    code = mobileInfo.code
    dataType = mobileInfo.dataType
    isShow = mobileInfo.isShow
    cityCode = it.cityCode ?: ""
    countryCode = it.countryCode ?: ""
    value = it.mainNumber ?: ""
    isFirst = it.isFirst
    isEnd = it.isEnd
    countryCodeAlias = it.countryCodeAlias ?: ""
    remark = it.remark ?: ""
    provinceCode = it.provinceCode ?: ""
    extNumber = it.extNumber ?: ""
    provinceName = it.provinceName ?: ""
    provinceNameEn = it.provinceNameEn ?: ""
    countryName = it.countryName ?: ""
    countryNameEn = it.countryNameEn ?: ""
    cityName = it.cityName ?: ""
    cityNameEn = it.cityNameEn ?: ""
    infoType = it.infoType.toString()
    countryMdmCode = it.countryMdmCode ?: ""
    provinceMdmCode = it.provinceMdmCode ?: ""
    cityMdmCode = it.cityMdmCode ?: ""

    dialPrefix = it.dialPrefix ?: ""
    lineValue = it.provinceName ?: ""
    lineValueEn = it.provinceNameEn ?: ""
}
