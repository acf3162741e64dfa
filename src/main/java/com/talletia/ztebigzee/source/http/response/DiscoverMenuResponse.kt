/*
 * Response carrying the menu list for both category GET endpoints.
 */
package com.talletia.ztebigzee.source.http.response

import com.talletia.ztebigzee.bean.DiscoverMenu

class DiscoverMenuResponse : cn.com.talletia.framework.base.response.AppReturnData() {
    var bo: List<DiscoverMenu>? = null
}
