/*
 * Holds a record id and its source system name, both nullable.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class FromRecordBean {
    var recordId: String? = null
    var recordSystem: String? = null

    override fun toString(): String {
        return "FromRecordBean(recordId=$recordId, recordSystem=$recordSystem)"
    }
}
