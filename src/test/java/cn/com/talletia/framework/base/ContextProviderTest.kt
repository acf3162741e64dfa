/*
 * Checks that the framework's context provider, which Robolectric creates when a client is first
 * acquired, hands the application to AppContext. It also checks that its data calls answer
 * nothing: query gives null and delete gives 0.
 */
package cn.com.talletia.framework.base

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ContextProviderTest {

    @Test
    fun providerHandsTheApplicationToAppContextAndServesNoData() {
        val app = RuntimeEnvironment.getApplication() as BaseApp
        // Acquiring a client makes Robolectric create the provider, and that creation is what
        // fills AppContext for the asserts below.
        val client = app.contentResolver.acquireContentProviderClient("com.talletia.softda.framework.contextprovider")
        assertNotNull(client)

        // The identity check asks for the same instance, not merely an equal one.
        assertTrue(AppContext.getApplication() === app)
        assertEquals(app.getString(R.string.loading_text), AppContext.getString(R.string.loading_text))
        assertEquals(app.packageName, AppContext.getPackageName())

        val uri = Uri.parse("content://com.talletia.softda.framework.contextprovider/any")
        assertNull(client!!.query(uri, null, null, null, null))
        assertEquals(0, client.delete(uri, null, null))
        client.close()
    }
}
