/*
 * Serializable attachment description whose fields are all nullable strings, so any of them may be
 * absent.
 */
package cn.com.talletia.approval.entity

import java.io.Serializable

class ApproveAttachs : Serializable {

    var fileUrl:String?=null
    var name:String?=null
    var sysCode:String?=null
    var md5:String?=null
    var size:String?=null
    var expiredTime:String?=null
}
