/*
 * Fetches space-home data through the repository and exposes it either as LiveData pairs, whose
 * Boolean is true only for a successful response, or as values written into SpaceSettings and the
 * "space.mmkv" store. Each public method hands a block to launch or launchBackground from
 * BaseViewModel, and the block's last expression is the response returned to that helper. The two
 * version checks compare a stored string with the server value, both defaulting to "0". When they
 * differ, one refreshes the content cache and the other downloads the editor.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.SpaceConfigRepository
import cn.com.talletia.app.space.entity.netentity.ContentSavePathInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.ResponseCode
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.manager.EditorUpdateManager
import cn.com.talletia.app.space.utils.manager.SpaceSettings
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.JsonObject

/**
 * 知识库空间ViewModel
 */
class SpaceHomeViewModel(mSpaceRepository: SpaceConfigRepository) : BaseViewModel() {

    private val repository = mSpaceRepository

    private val tag = "SpaceHomeViewModel"

    /**
     * The first element is true only after a successful response, and the second element then
     * holds the rows, which may be null. A response that is not successful posts nothing, so
     * observers only hear about failures through the two handlers.
     */
    val spaceListLiveData = MutableLiveData<Pair<Boolean, List<SpaceInfo>?>>()

    val savePathLiveData = MutableLiveData<Pair<Boolean, ContentSavePathInfo?>>()

    /**
     * 加载关注的空间列表
     */
    fun getFollowingSpace() {
        // Both handlers passed before the block post (false, null), so a failure reported through
        // either one still reaches observers as a failure pair.
        launchBackground({ _, _ ->
            spaceListLiveData.postValue(Pair(false, null))
        }, {
            spaceListLiveData.postValue(Pair(false, null))
        }) {
            val responses = repository.getSpaceList()
            if (responses.isSuccess) {
                spaceListLiveData.postValue(Pair(true, responses.bo?.rows))
                Some(Unit)
            } else {
                None
            }
            responses
        }
    }

    /**
     * 加载保存路径
     */
    fun getSavePath() {
        // Uses launch instead of launchBackground but handles errors the same way as
        // getFollowingSpace.
        launch({ _, _ ->
            savePathLiveData.postValue(Pair(false, null))
        }, {
            savePathLiveData.postValue(Pair(false, null))
        }) {
            val responses = repository.getContentSavePath()
            if (responses.isSuccess) {

                savePathLiveData.postValue(Pair(true, responses.bo))

                Some(Unit)
            } else {
                None
            }
            responses
        }
    }

    /**
     * 加载内容配置和UDM配置
     */
    fun getContentConfig() {
        launchBackground {
            val responses = repository.getContentConfig()
            // Both checks are needed because the fields below are read with !!, which would throw
            // on a successful response with a null body.
            if (responses.isSuccess && responses.bo != null) {
                // 保存目录缓存长度
                SpaceSettings.cacheSize = responses.bo!!.treeDepth
                SpaceSettings.defaultUrl = responses.bo!!.spaceSecurityLink
                Some(Unit)
            } else {
                None
            }

            // The UDM request runs after the content config request whatever the first one
            // returned, so a failed first request does not stop the second.
            val udmConfigResponse = repository.getUdmConfig()
            if (udmConfigResponse.isSuccess && udmConfigResponse.bo != null) {
                SpaceSettings.basePath = udmConfigResponse.bo!!.accessKey
                SpaceSettings.wikiKey = udmConfigResponse.bo!!.verifyCode
                Some(Unit)
            } else {
                None
            }
            // 结果取第一个请求的响应
            responses
        }
    }

    /**
     * 检查SSR版本，更新缓存
     */
    fun checkSSRVersion() {
        launchBackground {

            val responses = repository.getContentStatic()

            // A version that was never stored reads as "0", matching the fallback used for a
            // missing timestamp.
            val oldVersion = MmkvUtils.getString("ssr_version", "0", "space.mmkv")
            val newVersion = responses.timestamp ?: "0"
            SpaceLogger.logInfo(tag, "SSR oldVersion[$oldVersion] newVersion[$newVersion]")
            // The null check stops a response without a timestamp from triggering a refresh. For
            // example, stored "171" with a null timestamp gives newVersion "0", which differs from
            // "171" but is skipped.
            if (responses.timestamp != null && oldVersion != newVersion) {
                ContentCacheManager.enabled = true
                MmkvUtils.put("content_preload", true, "space.mmkv")
                // The new version is stored before the cache directories are cleared and the
                // static resources are preloaded.
                MmkvUtils.put("ssr_version", newVersion, "space.mmkv")
                ContentCacheManager.clearCacheDirs()
                // 更新缓存
                ContentCacheManager.preloadStaticResources(responses)
                // The event is recorded only when a tracking instance exists, and it carries both
                // the old and the new version.
                TrackAgentManager.getInstance()?.apply {
                    val track = BaseApp.instance.getString(R.string.track_wiki_ssr_update)
                    val extraData = JsonObject().apply {
                        addProperty("oldVersion", oldVersion)
                        addProperty("newVersion", newVersion)
                    }
                    addWithCustomDataTrackAgent(
                        "EVENT_CONTENT_SSR_UPDATE",
                        track,
                        "/iCenter/Wiki/",
                        extraData
                    )
                }
            }
            // The block always hands back a fixed "0000" code rather than the repository response.
            AppReturnData(ResponseCode("0000"))
        }
    }

    /**
     * 检查编辑器版本，更新编辑器
     */
    fun checkEditorVersion() {
        launchBackground {
            val responses = repository.getEditorConfig()

            val oldVersion = MmkvUtils.getString("editor_version", "0", "space.mmkv")
            val newVersion = responses.updateDate ?: "0"
            SpaceLogger.logInfo(tag, "Editor oldVersion[$oldVersion] newVersion[$newVersion]")
            // There is no null guard here, so a missing updateDate becomes "0". For example,
            // stored "5" with no date still calls downloadEditor with "5".
            if (oldVersion != newVersion) {
                EditorUpdateManager.downloadEditor(responses, oldVersion)
            }
            AppReturnData(ResponseCode("0000"))
        }
    }
}
