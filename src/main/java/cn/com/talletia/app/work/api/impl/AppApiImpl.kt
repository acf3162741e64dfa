/*
 * Answers whether an app is in the current user's saved apps using only local caches, and if the
 * app appears only in the cached scenes, it tries to save it to the server. isAppInMyApps reads
 * the per-user my-apps cache and then the scenes cache, builds the full serverId list, and passes
 * it to saveMyApps. saveMyApps sends that list through the lazily built Retrofit api and checks
 * the reply with unwrapResponse. Results reach the caller through the returned LiveData.
 */
package cn.com.talletia.app.work.api.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.data.cache.MemFsObjectCache
import cn.com.talletia.app.base.data.cache.ObjectCache
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.work.core.basecomponents.impl.WorkLogger
import cn.com.talletia.app.work.data.mapper.ZappMapper
import cn.com.talletia.app.work.data.cloudapi.api.HttpConstant
import cn.com.talletia.app.work.data.cloudapi.api.WorkbenchAppApi
import cn.com.talletia.app.work.data.cloudapi.client.ApiErrorMsgParser
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.SceneInfo
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.ZappInfo
import cn.com.talletia.app.work.data.impl.WorkbenchAppRepositoryImpl
import cn.com.talletia.app.work.data.impl.buildKey
import cn.com.talletia.app.work.data.impl.buildVersionParam
import cn.com.talletia.app.work.domain.model.SaveAppsReqParam
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.domain.model.ZappScene
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.exception.InvalidServerResponseException
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.framework.data.utils.OkHttpConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object AppApiImpl {
    private const val TAG = "AppApiImpl"

    val logger = WorkLogger()

    /**
     * Built on first use from the application context; both cache readers derive per-user keys
     * from it.
     */
    private val cache : ObjectCache by lazy {
        MemFsObjectCache(context = BaseApp.instance)
    }

    var baseUrl = HttpConstant.BASE_URL
        private set


    /**
     * Built on first use, so it reads baseUrl only once; the shared OkHttp client is extended via
     * newBuilder, so the error-parsing interceptor is added only to this client.
     */
    private val api by lazy {
        val factory = GsonConverterFactory.create()
        val callAdapterFactory = RxJava2CallAdapterFactory.create()

        Retrofit.Builder().also {
            it.baseUrl(baseUrl)
            it.addConverterFactory(factory)
            it.addCallAdapterFactory(callAdapterFactory)
            it.client(OkHttpConfig.clientLazy.value.newBuilder().addInterceptor(ApiErrorMsgParser(logger)).build())
        }.build().create(WorkbenchAppApi::class.java)
    }

    /**
     * 判断应用是否在我的应用中
     * @param appId 应用id
     */
    fun isAppInMyApps(appId: String): LiveData<Boolean> {

        // Returned immediately and filled by postValue; in the save path the value arrives only
        // after the request finishes or times out.
        val ifContains = MutableLiveData<Boolean>()

        // 1.检查我的应用缓存是否有
        val cache = getCachedMyApps()

        // A missing cache, no logged-in user or a read error all count as not contained, and no
        // request is made.
        if(cache == null) {
            ifContains.postValue(false)
            return ifContains
        }

        val saveApps = arrayListOf<String>()

        // 在我的应用中直接有，返回true
        val containsApp = cache.any {
            saveApps.add(it.serverId)
            it.appId == appId
        }

        if(containsApp){
            ifContains.postValue(true)
            return ifContains
        }

        // 2.不在的话检查场景缓存是否有
        val cacheScene = getCachedSceneApps()

        // 根本没有缓存
        if(cacheScene == null) {
            ifContains.postValue(false)
            return ifContains
        }

        // 3.将场景中该应用的serverId放进数组
        cacheScene.any {
            if (it.appId == appId){
                saveApps.add(it.serverId)
            }
            false
        }

        // 场景中也没有该应用，返回false
        if (saveApps.size == cache.size) {
            ifContains.postValue(false)
            return ifContains
        }

        // 4.尝试新增我的应用，返回true则说明添加成功
        GlobalScope.launch {
            val saved = withTimeoutOrNull(10000) {
                saveMyApps(saveApps)
            }
            if (saved == true) {
                ifContains.postValue(true)
            } else {
                // 请求超时或保存失败，返回false
                ifContains.postValue(false)
            }

        }

        return ifContains

    }

    /**
     * Returns null when there is no user number, no cache entry, or when reading or mapping
     * throws.
     */
    private fun getCachedMyApps(): List<Zapp>? {
        var uid = AccountApiUtils.getCurrUserNo() ?: ""
        if (uid.isEmpty()) return null

        var apps: List<Zapp>? = null

        val key = cache.getCacheApiKey(WorkbenchAppRepositoryImpl.myAppsCacheKey, uid)
        try {
            val list = cache.getCollection(key, ZappInfo::class.java)

            if (list != null) {
                logger.debug(TAG, "MyAppCache list uid=$uid,cache size=${list.size}")
                apps = ZappMapper.toZapps(list.toList())
            }
        }catch (e: Exception){
            logger.error(TAG,"MyAppCache list ", e)
        }

        return apps
    }

    /**
     * Scenes are keyed by buildKey applied to the all-apps key, then flattened into apps; it
     * returns null under the same conditions as getCachedMyApps.
     */
    private fun getCachedSceneApps(): List<Zapp>? {
        var uid = AccountApiUtils.getCurrUserNo() ?: ""
        if (uid.isEmpty()) return null

        var apps: List<Zapp>? = null

        val key = cache.getCacheApiKey(buildKey(WorkbenchAppRepositoryImpl.allAppsCacheKey), uid)
        try {
            val list = cache.getCollection(key, SceneInfo::class.java)
            if (list != null) {
                logger.info(TAG,"listCachedScenes size=${list.size}")
                apps = ZappMapper.toZappSceneListCopy(list.toList()).toZapps()
            }
            logger.info(TAG,"listCachedScenes no cache ")
        } catch (e: Exception) {
            logger.error(TAG,"listCachedScenes",e)
        }

        return apps
    }

    /**
     * Flattens scenes, then categories, then apps in order, keeping duplicates.
     */
    private fun List<ZappScene>.toZapps(): List<Zapp> {
        logger.info(TAG,"toZapps scenes ${this.size}")
        return this.flatMap { it.categories }.flatMap { it.apps }.toMutableList()
    }


    /**
     * 保存我的应用
     * @param saveMyApps 全部应用的id数组
     */
    private suspend fun saveMyApps(saveMyApps: List<String>): Boolean {
        var uid = AccountApiUtils.getCurrUserNo() ?: ""
        if (uid.isEmpty()) return false
        return try {
            val param = SaveAppsReqParam(buildVersionParam(uid),saveMyApps)
            api.saveMyAppsSync(param).unwrapResponse()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 解析服务响应数据，范型 T 用于支持多种响应数据
     *
     * @receiver BaseResponse<T> 待解析的BaseResponse
     * @return T 无异常才返回
     * @exception InvalidServerResponseException bo为空时抛出
     * @exception ServiceApiFailureError 服务返回码为非成功时构造
     */
    private fun <T> BaseResponse<T>.unwrapResponse(): T {
        if (isSuccess && bo != null) {
            return bo!!
        } else if (isSuccess && bo == null) {
            throw InvalidServerResponseException("bo is null.")
        } else {
            logger.debug(TAG, " not success code=${svcCode},msg=${message}")
            throw ServiceApiFailureError.create(svcCode,"response msg:$message")
        }
    }

}
