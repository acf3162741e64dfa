/*
 * Groups optional nativeApp and rnApp parameters; either or both may be null.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class MobileParams {
    var nativeApp: NativeAppParams? = null
    var rnApp: RnAppParams? = null

    override fun toString(): String {
        return "MobileParams(nativeApp=$nativeApp, rnApp=$rnApp)"
    }
}
