/*
 * Extends the shared return data with a list of space page counts.
 */
package cn.com.talletia.app.ztesearch.source.http.response

import cn.com.talletia.app.ztesearch.bean.SpacePageCountInfo
import cn.com.talletia.app.ztesearch.source.http.base.AppReturnData

class SpacePageCountResponse : AppReturnData() {
    var bo: List<SpacePageCountInfo>? = null
        /**
         * The private setter leaves other code able only to read the list.
         */
        private set
}
