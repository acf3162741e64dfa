/*
 * Serializable wrapper around a list of SignHistoryEntity, empty by default.
 */
package cn.com.talletia.android.sign.entity

import java.io.Serializable
import java.util.ArrayList

class SignQueryListOtherEntity : Serializable {
    var userSignList: ArrayList<SignHistoryEntity> = ArrayList(0)

}
