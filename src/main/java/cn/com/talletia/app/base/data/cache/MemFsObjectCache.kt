/*
 * Keeps objects in two in-memory LRU maps and writes whole objects or lists to JSON files in the
 * app's private files directory. Each update call serializes the value with Gson and compares the
 * MD5 hex of that JSON with the MD5 of the value already in memory. Memory and the file are
 * rewritten only when the digests differ or there is no entry in memory. The get and getCollection
 * reads try memory first, then parse the "<key>.fsc" file. Tiny objects live only in the second
 * map and are never written to disk.
 */
package cn.com.talletia.app.base.data.cache

import android.content.Context
import android.text.TextUtils
import android.util.LruCache
import cn.com.talletia.commons.HexEncoder
import cn.com.talletia.framework.data.log.Logger2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.internal.closeQuietly
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.security.MessageDigest

/**
 * desc　　: 对象缓存，对象保存在 LruCache 中，并以 json 的形式持久化保存在内部存储中。
 *          支持保存和读取大对象集和小对象集。
 */

internal class MemFsObjectCache(private val context: Context) : ObjectCache {

    /** 数据层应该做的本地实现。内存缓存 */
    private val memLruCache: LruCache<String, Any> = LruCache(10)
    /**
     * Holds up to 100 entries, since LruCache counts each entry as one by default. It is filled
     * only by updateTinyObjectsCache and read by getObjectFromMem and getTinyObjectsFromMem.
     */
    private val memTinyObjLruCache: LruCache<String, Any> = LruCache(100)

    //缓存的文件夹
    private var folder: File? = null

    // Lazily create folder
    private fun getCacheStoreFolder(): File? {
        // Returns the folder resolved by an earlier call; otherwise it is resolved under the
        // instance lock.
        if (folder != null) {
            return folder
        }
        synchronized(this) {

            // The folder is "json_cache" inside context.filesDir, so no storage permission is
            // involved.
            val appFilesDir = context.filesDir
            folder = File(appFilesDir, CACHE_FOLDER)

            if (folder!!.exists()) {
                //已存在不需要新建
                Logger2.info(TAG, "dir=${folder!!.absolutePath}")
                return folder
            }

            // Create folder
            val folderCreated = folder!!.mkdirs()
            if (!folderCreated) {
                //创建失败
                Logger2.warnWithThrowable(TAG, "ZLogger folder not created " + folder!!.absolutePath, Exception("folder not useful"))
                // Resetting to null makes the next call try to create the folder again instead of
                // returning a directory that does not exist.
                folder = null
                return null
            }

            Logger2.info(TAG, "dir=${folder!!.absolutePath}")
            return folder
        }
    }


    override fun <T> update(key: String, objects: List<T>) {
        val gson = Gson()
        // The same type is used to serialize both the new list and the cached old value, so equal
        // contents produce equal JSON and equal digests.
        val resultType = object : TypeToken<MutableList<T>>() {}.type
        val jsonString = gson.toJson(objects, resultType)
        val newMd5 = md5Hex(jsonString)
        var updateCache = true

        //从内存缓存中取出旧缓存，并转换成字符串摘要
        val oldCache = memLruCache.get(key)
        if (oldCache == null) {
            memLruCache.put(key, objects)
            Logger2.debug(TAG, "cache key=$key")
        } else {
            //对内存缓存的对象进行转型
            val oldJson: String = gson.toJson(oldCache, resultType)
            val oldMd5 = md5Hex(oldJson)
            //比较摘要是否相同，不相同时更新缓存，否则不更新缓存
            updateCache = !TextUtils.equals(oldMd5, newMd5)

            Logger2.debug(TAG, "update   newMd5 =$newMd5,oldMd5=$oldMd5,updateCache=$updateCache")
        }

        if (updateCache) {
            // The memory put and the file write run under the same lock that getCacheStoreFolder
            // uses.
            synchronized(this@MemFsObjectCache) {
                memLruCache.put(key, objects)
                Logger2.debug(TAG, "save cache to file newMd5=$newMd5,key=$key")
                //只保存文件，不保存二位表数据库
                updateFileCache(key, jsonString)
            }
        }
    }

    override fun <T> update(key: String, obj: T?) {
        // A null object leaves memory and file untouched.
        obj?: return
        val gson = Gson()
        val json = gson.toJson(obj)
        val newMd5 = md5Hex(json)
        var updateCache = true

        //从内存缓存中取出旧缓存，并转换成字符串摘要
        val oldCache = memLruCache.get(key)
        if (oldCache == null) {
            memLruCache.put(key, obj)
            Logger2.debug(TAG, "cache key=$key")
        } else {
            //对内存缓存的对象进行转型
            val oldJson: String = gson.toJson(oldCache as T)
            val oldMd5 = md5Hex(oldJson)

            //比较摘要是否相同，不相同时更新缓存，否则不更新缓存
            updateCache = !TextUtils.equals(oldMd5, newMd5)
        }

        if (updateCache) {
            synchronized(this@MemFsObjectCache) {
                memLruCache.put(key, obj)
                Logger2.debug(TAG, "save cache to file, key=$key,json=$json")
                //只保存文件，不保存二位表数据库
                updateFileCache(key, json)
            }
        }
    }

    override fun updateTinyObjectsCache(keyPrefix: String, cacheables: List<Cacheable>) {
        for (cacheable in cacheables) {
            // The key is the prefix joined directly to the id, for example "user_" and "42" give
            // "user_42". These entries exist only in memory.
            memTinyObjLruCache.put(getCacheKey(keyPrefix,cacheable.getCacheId()),cacheable)
        }
    }


    override fun <T> getObjectFromMem(key: String): T? {
        var cacheObject = memLruCache.get(key)
        // The main map is searched first, so if a key exists in both maps the main map's value is
        // returned.
        if (null == cacheObject) {
            cacheObject = memTinyObjLruCache.get(key)
        }

        return cacheObject as T?
    }

    override fun <T> getTinyObjectsFromMem(clazz: Class<T>, ids: MutableList<String>,keyPrefix: String): MutableList<T> {
        val objects = ArrayList<T>()
        if (ids.isEmpty()) {
            return objects
        }

        ids.forEach {
            // Ids with no entry are skipped, so the result may be shorter than ids; found objects
            // keep the order of ids.
            val cacheObj = memTinyObjLruCache.get(getCacheKey(keyPrefix,it)) as T?
            cacheObj?.let { obj ->
                objects.add(obj)
            }
        }

        return objects
    }

    /**
     * 更新文件缓存，缓存到文件中
     */
    private fun updateFileCache(filename: String, json: String) {
        val folder = getCacheStoreFolder()
        if (null == folder) {
            Logger2.warnWithThrowable(TAG, "updateFileCache folder is null", Exception("folder == null"))
            return
        }

        // The file name is the key plus ".fsc", the same name getCachedJsonFromFile reads.
        val cacheFile = File(folder, "$filename.fsc")

        var writer: BufferedWriter? = null
        try {
            // If the delete fails it is only logged; FileWriter without append mode truncates the
            // file anyway.
            if (cacheFile.exists()) {
                val created = cacheFile.delete()
                if (!created) {
                    Logger2.warnWithThrowable(TAG, "cacheFile is not created", Exception("!cacheFile.delete()"))
                }
            }

            writer = BufferedWriter(FileWriter(cacheFile), BUF_SIZE)
            writer.write(json)
            writer.flush()
        } catch (e: IOException) {
            Logger2.warnWithThrowable(TAG, "updateFileCache write json error", e)
        } finally {
            if (writer != null) {
                writer.closeQuietly()
            }
        }
    }

    override fun getCacheApiKey(uniqueHttpApiName: String, uid: String): String {
        // For example, "login" and uid "7" give "api_login_7".
        return "api_" + uniqueHttpApiName + "_" + uid
    }


    override fun getCacheKey(keyPrefix: String, id: String): String {
        return "$keyPrefix$id"
    }

    /**
     * 从文件中读取 json 缓存
     */
    private fun getCachedJsonFromFile(key: String): String? {
        val folder = getCacheStoreFolder()
        if (null == folder) {
            Logger2.warnWithThrowable(TAG, "getCacheStoreFolder is null", Exception("folder == null"))
            return null
        }

        val cacheFile = File(folder, "$key.fsc")

        if (!cacheFile.exists()) {
            Logger2.info(TAG, "getCachedJsonFromFile no cache for key =$key")
            return null
        }

        var reader: BufferedReader? = null

        val jsonBuilder = StringBuilder()

        try {
            reader = BufferedReader(FileReader(cacheFile), BUF_SIZE)
            // Lines are joined without separators; Gson's default toJson output has no line
            // breaks.
            var line = reader.readLine()
            while (null != line) {
                jsonBuilder.append(line)
                line = reader.readLine()
            }

            return jsonBuilder.toString()
        } catch (e: IOException) {
            Logger2.warnWithThrowable(TAG, "read file " + cacheFile.absolutePath + ",error", e)
        } finally {
            if (reader != null) {
                reader.closeQuietly()
            }
        }

        // Reached only when reading threw an IOException.
        return null
    }

    override fun <T> getCollection(key: String, klass: Class<T>): MutableList<T>? {
        //先获取内存缓存
        val collection = memLruCache.get(key)
        if (null != collection) {
            // A memory hit is returned without checking klass.
            return collection as MutableList<T>
        }

        //获取文件缓存
        val cachedJsonString = getCachedJsonFromFile(key)
        // No folder, no file, a read error or an empty file all end here with null.
        if (TextUtils.isEmpty(cachedJsonString)) {
            Logger2.debug(TAG, "getCollection no file cache key=$key")
            return null
        }

        try {
            Logger2.debug(TAG, "getCollection from file key=$key,content=$cachedJsonString")

            // A file hit is parsed on every call and is not put back into memory.
            return parseJsonList(cachedJsonString, klass)
        } catch (e: Exception) {
            Logger2.warnWithThrowable(TAG, "getCollection key=$key", e)
        }

        return null
    }

    override fun <T> get(key: String, klass: Class<T>): T? {
        //先获取内存缓存
        val cachedObject = memLruCache.get(key)
        if (null != cachedObject) {
            return cachedObject as T
        }

        //获取文件缓存
        val cachedJsonString = getCachedJsonFromFile(key)
        if (TextUtils.isEmpty(cachedJsonString)) {
            return null
        }

        return try {
            val gson = Gson()
            // Malformed JSON makes this return null instead of throwing.
            gson.fromJson(cachedJsonString, klass)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads only the file, never memory, and gives an empty string when there is no usable file
     * content.
     */
    override fun getJsonString(key: String): String {
        //获取文件缓存
        val json = getCachedJsonFromFile(key)
        if (json.isNullOrEmpty()) {
            //无文件缓存
            return ""
        }
        return json
    }

    fun <T> parseJsonList(jsonArray: String?, clazz: Class<T>): MutableList<T>? {
        // Builds the runtime type List<clazz>, so Gson creates elements of clazz rather than
        // generic maps.
        val type = TypeToken.getParameterized(MutableList::class.java, clazz).type
        val gson = Gson()
        return gson.fromJson(jsonArray, type)
    }

    companion object {

        private const val TAG = "MemFsObjectCache"
        private const val CACHE_FOLDER = "json_cache"
        /**
         * Buffer of 2048 chars for both reader and writer.
         */
        private const val BUF_SIZE = 2 * 1024

        /**
         * MD5是数字指纹：该指纹只能标识源的身份信息而不能替代源本身
         */
        fun md5Hex(str: String?): String? {
            if (null == str) {
                return null
            }
            return try {
                // Hashes the UTF-8 bytes of the string, which is Kotlin's default for toByteArray,
                // and hex-encodes the 16-byte digest; any exception yields null.
                val md = MessageDigest.getInstance("MD5")
                md.update(str.toByteArray())
                HexEncoder.encodeHex(md.digest())
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
