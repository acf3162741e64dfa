/*
 * Contract of a cache addressed by string keys: update stores a list or a single nullable object,
 * and the getters read them back, typed by a Class, or as raw JSON. Cacheable objects are grouped
 * by a key prefix and their ids.
 */
package cn.com.talletia.app.base.data.cache

/**
 * 对象缓存：按 key 保存对象或对象集，小对象集按前缀加 id 只保存在内存中。
 */
interface ObjectCache {

    fun <T> update(key: String, objects: List<T>)

    fun <T> update(key: String, obj: T?)

    fun updateTinyObjectsCache(keyPrefix: String, cacheables: List<Cacheable>)

    fun <T> getObjectFromMem(key: String): T?

    fun <T> getTinyObjectsFromMem(clazz: Class<T>, ids: MutableList<String>, keyPrefix: String): MutableList<T>

    fun getCacheApiKey(uniqueHttpApiName: String, uid: String): String

    fun getCacheKey(keyPrefix: String, id: String): String

    fun <T> getCollection(key: String, klass: Class<T>): MutableList<T>?

    fun <T> get(key: String, klass: Class<T>): T?

    fun getJsonString(key: String): String
}
