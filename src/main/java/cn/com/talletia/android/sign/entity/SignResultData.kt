/*
 * Parcelable carrier for a signing outcome, passed between Android components through the CREATOR
 * companion. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them, with isFinishApp third rather than in declaration order, or values shift into the wrong
 * fields. Helper predicates compare scenes, isFinishApp and isSign against fixed values.
 */
package cn.com.talletia.android.sign.entity

import android.os.Parcel
import android.os.Parcelable

import cn.com.talletia.router.sign.FinishModel

private const val OPERATED = "operated"
/**
 * Compared with scenes by scenesIsAgreed().
 */
private const val AGREED = "agreed"

class SignResultData() : Parcelable {
    var userId: String = ""
    /**
     * The -1 default keeps isSigned() false until a value is set.
     */
    var isSign: Int = -1
    var treatyVersion: String = ""
    var treatyContentCn: String = ""
    var treatyContentEn: String = ""
    var fromArea: String = ""
    var appId: String = ""
    var scenes: String = ""
    var languageType: String = ""//语言环境
    var isFinishApp: Int = 0
    var treatyFrom: Int = 0
    var signStatusCode: Int = 0
    constructor(parcel: Parcel) : this() {
        // readString may return null, so each string is coerced to empty to keep these non-null
        // fields valid.
        userId = parcel.readString() ?: ""
        isSign = parcel.readInt()
        isFinishApp = parcel.readInt()
        treatyVersion = parcel.readString() ?: ""
        treatyContentCn = parcel.readString() ?: ""
        treatyContentEn = parcel.readString() ?: ""
        fromArea = parcel.readString() ?: ""
        appId = parcel.readString() ?: ""
        scenes = parcel.readString() ?: ""
        languageType = parcel.readString() ?: ""
        treatyFrom = parcel.readInt()
        signStatusCode = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // A null dest is ignored and nothing is written.
        dest?.run{
            writeString(userId)
            writeInt(isSign)
            writeInt(isFinishApp)
            writeString(treatyVersion)
            writeString(treatyContentCn)
            writeString(treatyContentEn)
            writeString(fromArea)
            writeString(appId)
            writeString(scenes)
            writeString(languageType)
            writeInt(treatyFrom)
            writeInt(signStatusCode)
        }
    }

    override fun toString(): String {
        return "SignResultData(userId='$userId', isSign=$isSign, treatyVersion='$treatyVersion', treatyContentCn='$treatyContentCn', treatyContentEn='$treatyContentEn', fromArea='$fromArea', isFinishApp=$isFinishApp, appId='$appId', treatyFrom=$treatyFrom, scenes='$scenes', languageType='$languageType', signStatusCode=$signStatusCode)"
    }

    companion object CREATOR : Parcelable.Creator<SignResultData> {
        override fun createFromParcel(parcel: Parcel): SignResultData {
            return SignResultData(parcel)
        }

        /**
         * Every slot starts null until the caller fills it.
         */
        override fun newArray(size: Int): Array<SignResultData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    fun scenesIsAgreed() = AGREED == scenes

    /**
     * True only when isFinishApp equals the type of FinishModel.FINISH.
     */
    fun finishApp() = isFinishApp == FinishModel.FINISH.type

    fun isSigned() = isSign == 1
}
