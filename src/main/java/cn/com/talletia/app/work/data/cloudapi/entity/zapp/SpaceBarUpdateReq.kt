/*
 * Serializable request naming an employee, a space and a list of bar strings.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

import java.io.Serializable

class SpaceBarUpdateReq : Serializable{
    var employeeShortId: String? = null
    var spaceId: String? = null
    var bar: List<String>? = null
}
