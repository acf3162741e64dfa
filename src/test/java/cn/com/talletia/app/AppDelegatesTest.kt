/*
 * Checks that the composite application delegate, driven through attachBaseContext and then
 * onCreate, loads the app-config and account lifecycles and registers the app-config Realm
 * configuration. The anonymous subclass only exposes its modules as lifecycle class names.
 */
package cn.com.talletia.app

import org.koin.core.context.stopKoin
import cn.com.talletia.app.base.ui.delegate.CompositeAppDelegate
import cn.com.talletia.app.db.AppConfigEntity
import cn.com.talletia.app.zteaccount.AccountAppLifecycle
import com.vicpin.krealmextensions.RealmConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDelegatesTest {

    /** The module delegates come from the manifest, as the program's delegate loads them. */
    @Test
    fun appConfigAndAccountDelegatesStartWithTheApplication() {
        val app = RuntimeEnvironment.getApplication()
        val delegate = object : CompositeAppDelegate() {
            fun loaded() = modules.map { it.lifecycle.javaClass.name }
        }
        delegate.attachBaseContext(app)
        stopKoin() // the Application's own delegate started it as the app booted
        delegate.onCreate(app)

        assertTrue(delegate.loaded().containsAll(listOf(AppConfigLifecycle::class.java.name, AccountAppLifecycle::class.java.name)))

        // The configuration is looked up by entity class, and its file name and schema version 2
        // are compared directly.
        val config = RealmConfigStore.fetchConfiguration(AppConfigEntity::class.java)!!
        assertEquals("appconfig.realm", config.realmFileName)
        assertEquals(2L, config.schemaVersion)
    }
}
