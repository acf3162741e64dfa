/*
 * Groups one employee's short id and signature with that employee's contact numbers; toString
 * leaves out the signature.
 */
package cn.com.talletia.app.base.data.api.model

class ContactWithDetailInfo {

    var employeeShortId: String?=null
    var signature:String?=""
    var contactList: List<ContactDetailInfo>? = null

    override fun toString(): String {
        return "ContactWithDetailInfo(employeeShortId=$employeeShortId, contactList=$contactList)"
    }

}
