/*
 * Response body for getTransitUrl, adding a string field bo to AppReturnData.
 */
package com.talletia.ztetransiturl.bean

import cn.com.talletia.framework.base.response.AppReturnData
import java.io.Serializable

class GetTransitUrlResponse: AppReturnData(), Serializable
{
    var bo: String = ""
}
