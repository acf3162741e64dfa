/*
 * Extends the shared return data with a list of space member counts.
 */
package cn.com.talletia.app.ztesearch.source.http.response

import cn.com.talletia.app.ztesearch.bean.SpaceMemberCountInfo
import cn.com.talletia.app.ztesearch.source.http.base.AppReturnData

class SpaceMemberCountResponse : AppReturnData() {
    var bo: List<SpaceMemberCountInfo>? = null
        /**
         * The private setter leaves other code able only to read the list.
         */
        private set
}
