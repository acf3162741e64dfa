/*
 * Holds one contact number of an employee and carries it between Android components as a
 * Parcelable. The parcel constructor reads the twelve fields in exactly the order writeToParcel
 * writes them, and CREATOR calls that constructor when a parcel is unpacked. The infoType code
 * string is compared against the private companion codes by isMobilePhone, isOutLineNumber and
 * isInLineNumber.
 */
package cn.com.talletia.app.base.data.api.model

import android.os.Parcel
import android.os.Parcelable

class ContactDetailInfo() :Parcelable{
    /**
     *      * 主键标识
     *      
     */
    var id: String? = null

    /**
     *      * 员工短id
     *      
     */
    var employeeShortId: String? = null

    /**
     *      * 员工全id
     *      
     */
    var employeeFullId: String? = null

    /**
     *      * 号码类型
     *      * 1：传真号码
     *      * 2：手机号码
     *      * 3: 内线号码
     *      * 4:外线号码
     *      
     */
    var infoType: String? = null

    /**
     *      * 国家代码
     *      
     */
    var countryCode: String? = null

    /**
     *      * 国家数字号
     *      
     */
    var countryNum: String? = null

    /**
     *      * （区号 + 电话号码 《或 分机号码》）
     *      
     */
    var cityCode: String? = null

    /**
     *      * 主号码、行政总机
     *      
     */
    var mainNumber: String? = null

    /**
     * 创建时间
     */
    var createdDate: Long? = 0

    /**
     * 更新时间
     */
    var updatedDate: Long? = 0

    var countryChName: String? = null

    var countryEnName: String? = null

    /**
     * Field order here must match writeToParcel step for step, because reordering or adding a
     * field on one side only shifts every later value. The two dates come back as plain longs, so
     * a null date that was written as 0 is read back as 0, not null.
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        employeeShortId = parcel.readString()
        employeeFullId = parcel.readString()
        infoType = parcel.readString()
        countryCode = parcel.readString()
        countryNum = parcel.readString()
        cityCode = parcel.readString()
        mainNumber = parcel.readString()
        createdDate = parcel.readLong()
        updatedDate = parcel.readLong()
        countryChName = parcel.readString()
        countryEnName = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(employeeShortId)
        dest.writeString(employeeFullId)
        dest.writeString(infoType)
        dest.writeString(countryCode)
        dest.writeString(countryNum)
        dest.writeString(cityCode)
        dest.writeString(mainNumber)
        // Parcel longs cannot be null, so a null timestamp is stored as 0.
        dest.writeLong(createdDate ?: 0)
        dest.writeLong(updatedDate ?: 0)
        dest.writeString(countryChName)
        dest.writeString(countryEnName)
    }

    override fun toString(): String {
        return "ContactDetailInfo(id=$id, employeeShortId=$employeeShortId, employeeFullId=$employeeFullId, infoType=$infoType, countryCode=$countryCode, countryNum=$countryNum, cityCode=$cityCode, mainNumber=$mainNumber, createdDate=$createdDate, updatedDate=$updatedDate, countryChName=$countryChName, countryEnName=$countryEnName)"
    }

    /**
     * True only when infoType is exactly the string "2"; a null code or a differently formatted
     * one such as " 2" gives false.
     */
    fun isMobilePhone() = infoType == INFOTYPE_MOBILEPHONE

    val isOutLineNumber: Boolean get() =  INFOTYPE_TELOUT == infoType

    val isInLineNumber: Boolean get() =  INFOTYPE_TELINNER == infoType

    override fun describeContents(): Int {
        return 0
    }

    /**
     * These are the code values matched against infoType; they are private, so callers test a
     * number through the three is... members.
     */
    companion object ContactDetailInfoCompanion{
        private var INFOTYPE_FAX: String = "1"
        private var INFOTYPE_MOBILEPHONE ="2"
        private var INFOTYPE_TELINNER ="3"
        private var INFOTYPE_TELOUT ="4"
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContactDetailInfo> {
            override fun createFromParcel(parcel: Parcel): ContactDetailInfo {
                return ContactDetailInfo(parcel)
            }

            // Only allocates a null-filled array of the requested size.
            override fun newArray(size: Int): Array<ContactDetailInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
