/*
 * Exercises the memory-and-file object cache. Lists written under an API key are read back by a
 * second cache instance, while tiny objects stay only in the instance that stored them. CachedApp
 * supplies the id that each tiny object is stored under, after the prefix.
 */
package cn.com.talletia.app.base.data.cache

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Defaults on every parameter make Kotlin generate a no-argument constructor as well.
 */
data class CachedApp(val id: String = "", val name: String = "") : Cacheable {
    override fun getCacheId() = id
}

@RunWith(RobolectricTestRunner::class)
class MemFsObjectCacheTest {

    @Test
    fun collectionsOutliveTheProcessWhileTinyObjectsStayInMemory() {
        val context = RuntimeEnvironment.getApplication()
        val cache: ObjectCache = MemFsObjectCache(context)
        val key = cache.getCacheApiKey("apps", "u1")
        // The key is api_ followed by the name and the user, joined by an underscore: apps and u1
        // give api_apps_u1.
        assertEquals("api_apps_u1", key)
        cache.update(key, listOf(CachedApp("a", "Mail"), CachedApp("b", "Calendar")))

        // a new cache (a later run) reads the list back from its file
        val later: ObjectCache = MemFsObjectCache(context)
        assertEquals(listOf(CachedApp("a", "Mail"), CachedApp("b", "Calendar")), later.getCollection(key, CachedApp::class.java))
        assertEquals("[{\"id\":\"a\",\"name\":\"Mail\"},{\"id\":\"b\",\"name\":\"Calendar\"}]", later.getJsonString(key))
        assertEquals("", later.getJsonString("api_none_u1"))
        assertNull(later.getCollection("api_none_u1", CachedApp::class.java))

        cache.updateTinyObjectsCache("app_", listOf(CachedApp("a", "Mail"), CachedApp("c", "Notes")))
        // Ids are looked up with the prefix. app_c and app_a exist and app_x does not, so the
        // result follows the requested order c, a and leaves x out.
        assertEquals(listOf(CachedApp("c", "Notes"), CachedApp("a", "Mail")),
            cache.getTinyObjectsFromMem(CachedApp::class.java, mutableListOf("c", "x", "a"), "app_"))
        assertEquals(CachedApp("c", "Notes"), cache.getObjectFromMem<CachedApp>("app_c"))
        // The second instance does not have it, so tiny objects are held only in the memory of the
        // cache that stored them.
        assertNull(later.getObjectFromMem<CachedApp>("app_c"))
    }

    @Test
    fun anObjectReadBackFromItsFileKeepsItsType() {
        val context = RuntimeEnvironment.getApplication()
        MemFsObjectCache(context).update("app_one", CachedApp("a", "Mail"))
        assertEquals(CachedApp("a", "Mail"), MemFsObjectCache(context).get("app_one", CachedApp::class.java))
    }
}
