/*
 * Request carrying one versionId, empty unless the caller sets it.
 */
package cn.com.talletia.app.zteaccount.request

data class HomeAdverRequest (var versionId: String = "")
