package cn.com.talletia.rn

import android.app.Activity
import cn.com.talletia.rn.bridge.rnpackage.LibraryPackage
import cn.com.talletia.rn.bridge.rnpackage.PackageManager
import cn.com.talletia.rn.bridge.rnpackage.ZTEPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import org.robolectric.RuntimeEnvironment

/** A JS promise as the bridge hands one to a @ReactMethod: what the module resolved or rejected it with. */
class JsPromise : Promise {
    var value: Any? = null
    var error: String? = null
    val settled get() = value != null || error != null

    override fun resolve(value: Any?) { this.value = value ?: "" }
    override fun reject(code: String?, message: String?) = fail("$code $message")
    override fun reject(code: String?, throwable: Throwable?) = fail("$code ${throwable?.message}")
    override fun reject(code: String?, message: String?, throwable: Throwable?) = fail("$code $message")
    override fun reject(throwable: Throwable?) = fail("${throwable?.message}")
    override fun reject(throwable: Throwable?, userInfo: WritableMap?) = fail("${throwable?.message}")
    override fun reject(code: String?, userInfo: WritableMap) = fail("$code")
    override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) = fail("$code")
    override fun reject(code: String?, message: String?, userInfo: WritableMap) = fail("$code $message")
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = fail("$code $message")
    @Deprecated("as the interface") override fun reject(message: String?) = fail("$message")

    private fun fail(why: String) { error = why }
}

/**
 * The rn part's own native modules by their JS names, made as the container's host makes them: its package list
 * (PackageManager), each package's createNativeModules, on a React context resumed with the RN page.
 */
fun rnModules(page: Activity): Map<String, NativeModule> {
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication()).apply { onHostResume(page) }
    return PackageManager.getRNPackages().filter { it is ZTEPackage || it is LibraryPackage }
        .flatMap { it.createNativeModules(context) }.associateBy { it.name }
}
