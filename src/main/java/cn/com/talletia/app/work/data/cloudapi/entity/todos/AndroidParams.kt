/*
 * Plain holder for an Android target: app id, package, component path and three lists of named
 * string, int and float extras, all null until set.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class AndroidParams {
    /** 唯一标识 */
    var appId: String? = null
    /** 包名 */
    var pkg: String? = null

    /** 组件路径 */
    var activity: String? = null
    var stringExtras: List<StringExtra>? = null
    var intExtras: List<IntExtra>? = null
    var floatExtras: List<FloatExtra>? = null

    override fun toString(): String {
        return "AndroidParams(appId=$appId, pkg=$pkg, activity=$activity, stringExtras=$stringExtras, intExtras=$intExtras, floatExtras=$floatExtras)"
    }
}
