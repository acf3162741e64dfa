/*
 * Checks that ARouter finds the app's SerializationService by its interface, with no route path.
 * It also checks that the service turns Kotlin data classes into JSON and back while keeping the
 * element type of a generic list. The test runs under BaseApp as its Application.
 */
package cn.com.talletia.router.services

import cn.com.talletia.app.base.ui.BaseApp
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class JsonServiceImplTest {

    data class Item(val name: String, val count: Int)

    @Test
    fun routerFindsTheJsonServiceAndItKeepsGenericTypes() {
        val service = ARouter.getInstance().navigation(SerializationService::class.java)

        val json = service.object2Json(listOf(Item("a", 1), Item("b", 2)))
        assertEquals("""[{"name":"a","count":1},{"name":"b","count":2}]""", json)
        /**
         * The anonymous TypeToken subclass carries List<Item> at run time, so parseObject builds
         * Item objects instead of plain maps.
         */
        val items: List<Item> = service.parseObject(json, object : TypeToken<List<Item>>() {}.type)
        assertEquals(Item("b", 2), items[1])
        assertEquals(Item("c", 3), service.json2Object("""{"name":"c","count":3}""", Item::class.java))
    }
}
