package cn.com.talletia.app.base.provider

import android.Manifest
import android.net.Uri
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckContentProviderTest {

    private val app = RuntimeEnvironment.getApplication()
    private val uri = Uri.parse("content://com.talletia.softda.CheckContentProvider/check")

    private fun ask(): JSONObject {
        app.contentResolver.query(uri, null, "who", null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            return JSONObject(it.getString(it.getColumnIndexOrThrow("CheckContentProvider")))
        }
    }

    @Test
    fun answersWhetherPhoneStateMayBeRead() {
        Robolectric.setupContentProvider(CheckContentProvider::class.java, "com.talletia.softda.CheckContentProvider")

        val refused = ask()
        assertEquals("0001", refused.getJSONObject("code").getString("code"))
        assertEquals("Failed", refused.getJSONObject("code").getString("msg"))
        assertEquals(false, refused.getJSONObject("bo").getBoolean("isSupport"))
        assertEquals("应用未打开过", refused.getJSONObject("other").getString("message"))

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val granted = ask()
        assertEquals("0000", granted.getJSONObject("code").getString("code"))
        assertEquals(true, granted.getJSONObject("bo").getBoolean("isSupport"))
        assertEquals("", granted.getJSONObject("other").getString("message"))
    }
}
