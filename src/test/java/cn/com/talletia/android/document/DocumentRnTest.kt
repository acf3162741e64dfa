/*
 * Checks the React Native side of the document module through the native modules and view managers
 * its host creates. setUp clears the store, creates DocumentHelper on channel 1, makes a React
 * context and signs in, so the document service can be reached by route. packages() reads the
 * host's package list through reflection. JsPromise stands in for the JavaScript side and records
 * what is resolved or rejected.
 */
package cn.com.talletia.android.document

import cn.com.talletia.account.closeScreens
import cn.com.talletia.android.document.rnmanager.EMMSwitchManager
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.shell.MainReactPackage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import server.Store

/** What JS gets through a Promise: the value resolved, or the code and message rejected. */
class JsPromise : Promise {
    /**
     * Holds the last value passed to resolve; null until then.
     */
    var value: Any? = null
    /**
     * Each reject overload writes here, using the code and message when given and the throwable's
     * message otherwise.
     */
    var error: String? = null
    override fun resolve(value: Any?) { this.value = value }
    override fun reject(code: String?, message: String?) { error = "$code: $message" }
    override fun reject(code: String?, throwable: Throwable?) { error = "$code: ${throwable?.message}" }
    override fun reject(code: String?, message: String?, throwable: Throwable?) { error = "$code: $message" }
    override fun reject(throwable: Throwable?) { error = throwable?.message }
    override fun reject(throwable: Throwable?, userInfo: WritableMap) { error = throwable?.message }
    /**
     * Only the code is kept; userInfo is ignored.
     */
    override fun reject(code: String?, userInfo: WritableMap) { error = code }
    override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) { error = "$code: ${throwable?.message}" }
    override fun reject(code: String?, message: String?, userInfo: WritableMap) { error = "$code: $message" }
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) { error = "$code: $message" }
    @Deprecated("as RN's") override fun reject(message: String?) { error = message }
}

@RunWith(ServerRunner::class)
class DocumentRnTest {
    private lateinit var context: ReactApplicationContext

    @Before
    fun setUp() {
        Store.reset()
        // as ICenterApp creates it at start (channel 1: the subcontractor flavour)
        DocumentHelper(RuntimeEnvironment.getApplication(), 1)
        context = ReactApplicationContext(app)
        // the routes' interceptor lets a signed-in user through
        cn.com.talletia.account.phone()
        com.talletia.officelocation.signIn()
    }

    @After
    fun tearDown() = closeScreens()

    /** The document host's own packages create their modules and views as the host does (React Native's own left out). */
    @Suppress("UNCHECKED_CAST")
    private fun packages() = com.facebook.react.ReactNativeHost::class.java.getDeclaredMethod("getPackages")
        .apply { isAccessible = true }.invoke(DocumentHelper.documentReactNativeHost) as List<com.facebook.react.ReactPackage>

    /**
     * MainReactPackage is left out so only the document host's own modules get created.
     */
    private fun modules() = packages().filterNot { it is MainReactPackage }
        .flatMap { it.createNativeModules(context) }

    /**
     * first() throws if no module has that name; the cast gives access to EMMSwitchManager's
     * methods.
     */
    private fun switchManager() = modules().first { it.name == "EMMSwitchManager" } as EMMSwitchManager

    @Test
    fun theDocumentHostRegistersItsPackages() {
        // The channel passed to DocumentHelper in setUp comes back through the service.
        assertEquals(1, documentService().channelType)
        val host = documentService().reactNativeHost
        assertTrue(host === DocumentHelper.documentReactNativeHost)
        // Developer support is off, so the host does not look for a development server.
        assertFalse(host.useDeveloperSupport)
        val names = modules().map { it.name }
        assertTrue(names.containsAll(listOf("EMMSwitchManager", "EMMShareManager", "RNCWebView", "RNCNetInfo")))
        val views = packages().filterNot { it is MainReactPackage }.flatMap { it.createViewManagers(context) }.map { it.name }
        assertTrue(views.containsAll(listOf("RCTCustomWebView", "RNCWebView")))
    }

    @Test
    fun theLanguageGoesToJs() {
        val promise = JsPromise()
        switchManager().getLanguageLocaleString(promise)
        // The language string is resolved on the promise at once, so the value can be read without
        // waiting.
        assertEquals("en", promise.value)
    }

    /** The add button's flag comes as a map with a Boolean ShowBtn; a map without it is an error to JS. */
    @Test
    fun showDocumentAddBtnTakesAMapWithShowBtn() {
        val module = switchManager()
        module.showDocumentAddBtn(JavaOnlyMap.of("ShowBtn", false), JsPromise())
        assertFalse(documentService().isShowDocAddBtn)
        // The reset puts the flag back to true after the false set above.
        documentService().resetShowDocAddBtn()
        assertTrue(documentService().isShowDocAddBtn)
        // A map without the ShowBtn key throws out of the call instead of rejecting the promise.
        assertThrows(NullPointerException::class.java) { module.showDocumentAddBtn(JavaOnlyMap.of("show", true), JsPromise()) }
    }

    /** The script awaits the flag being set: its promise is resolved. */
    @Test
    fun showDocumentAddBtnResolvesItsPromise() {
        var resolved = false
        // Delegating to a JsPromise leaves every reject overload as it is and replaces only
        // resolve.
        switchManager().showDocumentAddBtn(JavaOnlyMap.of("ShowBtn", true), object : Promise by JsPromise() {
            override fun resolve(value: Any?) { resolved = true }
        })
        assertTrue(resolved)
    }

}
