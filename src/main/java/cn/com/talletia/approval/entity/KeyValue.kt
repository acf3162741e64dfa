/*
 * Describes one form control by type, title, value, required flag, order and input type.
 * Contact-picker choices are kept in controlValueArray. Both methods interpret inputType according
 * to controlType.
 */
package cn.com.talletia.approval.entity

import cn.com.talletia.approval.commonutils.TextPatternUtil
import cn.com.talletia.approval.commonutils.enums.EnumApproveControlType
import java.io.Serializable
import java.util.ArrayList

/**
 * description 这里的就属于控件类实体
 */
class KeyValue: Serializable {

    /**
     * 控件类型
     */
    var controlType : String? = null

    /**
     * 控件值（具针对属性而定，可为null）
     */
    var controlValue : String? = null
    /**
     * 控件标题
     */
    var controlTitle : String? = null
    /**
     * 控件是否填写（REQ：必填；OPT：选填）
     */
    var requireType : String? = null
    /**
     * 控件顺序
     */
    var controlSeq : String? = null
    /**
     * 控件inputType（controlType为DROPLIST时为数字）
     */
    var inputType : String? = null
    /**
     * 联系人选择控件，存储区分抄送人还是审批人
     */
    var controlValueArray : ArrayList<NextApprover>? = null


    /**
     * description 处理仲裁数据的实现：inputType为数字且控件类型为CHECKBOXPERSON
     */
    fun isArbitrationType() : Boolean{
        var result = false
        // The && chain short-circuits, so inputType is confirmed non-empty before the !! runs and
        // isNumeric never sees null.
        if(inputType.isNullOrEmpty().not() && TextPatternUtil.isNumeric(inputType!!) &&
                EnumApproveControlType.CHECKBOXPERSON.value == controlType){
            /**
             * 属于仲裁
             */
            result = true

        }

        return result
    }

    /**
     * description 获取type对应额int判断，非DROPLIST或非数字时为1
     */
    fun getInputTypeInt() : Int{
        // For example, DROPLIST with "3" gives 3, while DROPLIST with "abc", or any other
        // controlType with "3", falls back to 1. toInt only runs after all three checks pass.
        return if(EnumApproveControlType.DROPLIST.value != controlType || inputType.isNullOrEmpty() || TextPatternUtil.isNumeric(inputType!!).not()) 1 else inputType!!.toInt()
    }
}
