/*
 * Wraps optional Android parameters; toString nests AndroidParams.toString.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class NativeAppParams {
    var android: AndroidParams? = null

    override fun toString(): String {
        return "NativeAppParams(android=$android)"
    }
}
