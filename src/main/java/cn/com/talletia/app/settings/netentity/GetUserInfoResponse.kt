/*
 * Extends AppReturnData with a nullable UserInfo payload in bo and can be serialized.
 */
package cn.com.talletia.app.settings.netentity

import cn.com.talletia.framework.base.response.AppReturnData
import java.io.Serializable

class GetUserInfoResponse : Serializable, AppReturnData() {
    companion object {
        private const val serialVersionUID = 3027033949487761166L
    }

    /**
     * Defaults to null, so readers must check it before use.
     */
    var bo: UserInfo? = null
}
