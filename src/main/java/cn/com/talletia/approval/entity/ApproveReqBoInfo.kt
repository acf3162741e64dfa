package cn.com.talletia.approval.entity

import java.io.Serializable

/**
 * Serializable request parameters: from/to Longs, optional keyword and platform list.
 */
class ApproveReqBoInfo : Serializable {
    var from:Long=0
    var to:Long=0
    var keyword: String? = null
    var platform:List<String>?=null
}
