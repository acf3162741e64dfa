/*
 * Holds an app id and nullable lists of named string, int and float extras, the same lists as
 * AndroidParams.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class RnAppParams {
    var appId: String? = null
    var stringExtras: List<StringExtra>? = null
    var intExtras: List<IntExtra>? = null
    var floatExtras: List<FloatExtra>? = null

    override fun toString(): String {
        return "RnAppParams(appId=$appId, stringExtras=$stringExtras, intExtras=$intExtras, floatExtras=$floatExtras)"
    }
}
