/*
 * Generic page wrapper holding a nullable row list plus current and total, both starting at 0.
 */
package cn.com.talletia.router.projects.data

import java.io.Serializable

class BasePagedBo<T> : Serializable {

    var rows:ArrayList<T>? = null
    var current:Int? = 0
    var total:Int? = 0
}
