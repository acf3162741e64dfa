/*
 * Holds a VersionReqParam together with a list of service id strings.
 */
package cn.com.talletia.app.work.domain.model

data class SaveAppsReqParam(
    private val userTerminalInfo: VersionReqParam,
    private val serviceIdList: List<String>
)
