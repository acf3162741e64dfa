/*
 * One label/value option of a control, plus an isSelected flag used only on the client.
 */
package cn.com.talletia.approval.entity

import android.text.TextUtils
import java.io.Serializable

/**
 * description 这个属于关键属性字段类
 */
class NextApprover: Serializable {

    var labelTitle : String? = null

    var labelValue : String? = null

    /**
     * 是否被选中(客户端使用的字段)
     */
    var isSelected : Boolean = false

    /**
     * Equal only when the other's labelValue is non-empty and matches this one, so two empty
     * values never match; labelTitle and isSelected are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (null == other) {
            return false
        }
        if (other is NextApprover) {

            val preApprover = other as NextApprover?
            return (!TextUtils.isEmpty(preApprover!!.labelValue) && preApprover.labelValue == labelValue)
        }

        return false
    }
}
