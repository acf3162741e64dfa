/*
 * Checks the SSO content provider in one ordered flow. A query that passes "package_name" answers
 * with the provider's own package, and an insert then stores a token for the asking package. After
 * that insert, getType returns the uri of a file served by SSOFileProvider, and that file holds
 * the token.
 */
package cn.com.talletia.app.ztesso

import android.content.ContentValues
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SSOContentProviderTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The address a company app asks, ending with its own package name. */
    private val uri = Uri.parse("content://com.talletia.softda.SSOContentProvider/sso/com.company.other")

    @Test
    fun sharesTheSessionFileThroughTheFileProvider() {
        // The projection is null and "package_name" is passed as the selection.
        app.contentResolver.query(uri, null, "package_name", null, null)!!.use {
            it.moveToFirst()
            assertEquals("com.talletia.softda", it.getString(it.getColumnIndexOrThrow("package_name")))
        }

        app.contentResolver.insert(uri, ContentValues().apply { put("sso_token", "sealed-session") })

        // getType here returns a file uri rather than a MIME type, and it is parsed to reach the
        // stored token.
        val file = Uri.parse(app.contentResolver.getType(uri))
        assertEquals("com.talletia.softda.SSOFileProvider", file.authority)
        assertEquals("sealed-session", app.contentResolver.openInputStream(file)!!.reader().use { it.readText() })
    }
}
