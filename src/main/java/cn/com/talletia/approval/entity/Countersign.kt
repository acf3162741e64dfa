/*
 * One countersign participant's email, image URL, id and name. All start null, and private setters
 * leave outside code read-only access.
 */
package cn.com.talletia.approval.entity

import java.io.Serializable

/**
 * description 会签人员实体
 */
class Countersign : Serializable {
    /**
     * 这些都是通过json产生才有的，set方法被private修饰，只采用get方法
     */
    var email : String? = null
        private set

    var imgUrl : String? = null
        private set

    var userId : String? = null
        private set

    var userName : String? = null
        private set
}
