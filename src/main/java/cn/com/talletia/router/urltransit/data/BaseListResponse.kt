/*
 * Adds a nullable item list, bo, to the inherited response status.
 */
package cn.com.talletia.router.urltransit.data

import java.util.ArrayList

class BaseListResponse<T> : AppReturnData() {

    var bo: ArrayList<T>? = null

}
