/*
 * Mutable holder for the parameters that identify a shared document when its detail page is
 * opened; every field starts as null or false.
 */
package cn.com.talletia.router.document

/**
 * 文档分享信息
 */
class ShareParamInfo{
    var task_id: String? = null
        private set
    var space_id: String? = null
    var document_id: String? = null
    var version_num: String? = null
    var file_name: String? = null
    var content_id: String? = null
    var language: String? = null
    var isTenantFile: Boolean = false
    var XOriginServiceName: String? = null
    var XAccessKey: String? = null
    var XVerifyCode: String? = null
    var groupKey: String?=null


    /**
     * task_id has a private setter, so callers set it here, where the integer is stored as its
     * decimal string: 42 becomes "42".
     */
    fun setTask_id(task_id: Int) {
        this.task_id = task_id.toString()
    }

}
