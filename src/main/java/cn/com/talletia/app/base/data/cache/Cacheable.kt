package cn.com.talletia.app.base.data.cache

/**
 * 可放入小对象缓存的对象，以 id 区分。
 */
interface Cacheable {
    fun getCacheId(): String
}
