/*
 * Bundles five private string fields; equality and hashing compare all five.
 */
package cn.com.talletia.app.work.domain.model

data class VersionReqParam(
    private val userId: String,
    private val terminalType: String,
    private val sdkVersion: String,
    private val env: String,
    private val versionId: String
)
