/*
 * Converts server entities for apps, scenes and categories into domain models, nested as scene,
 * then category, then app. Scene mapping maps each category, and each category maps each of its
 * app rows through toZapp. A missing app or category id at any depth therefore throws
 * InvalidServerResponseException and aborts the whole conversion. Null or empty input lists yield
 * empty result lists rather than null.
 */
package cn.com.talletia.app.work.data.mapper

import cn.com.talletia.app.work.data.cloudapi.entity.zapp.CategoryInfo
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.SceneInfo
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.ZappInfo
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.domain.model.ZappCategory
import cn.com.talletia.app.work.domain.model.ZappScene
import cn.com.talletia.app.work.domain.model.ZappType
import cn.com.talletia.framework.data.exception.InvalidServerResponseException
import java.util.ArrayList
import java.util.Random

object ZappMapper {

    fun toZapps(zappInfoList: Collection<ZappInfo>): List<Zapp> {
        val result = ArrayList<Zapp>()
        // Copied into an ArrayList so elements can be read by index; an empty input gives an empty
        // result.
        val list = ArrayList(zappInfoList)

        if (zappInfoList.isNotEmpty()) {
            for (i in list.indices) {
                result.add(toZapp(list[i]))
            }
        }
        return result
    }

    fun toZapp(info: ZappInfo): Zapp {
        if (info.id.isNullOrEmpty()){
            throw InvalidServerResponseException("no id")
        }
        val result = Zapp()
        result.serverId = info.id
        result.sysCode = info.sysCode
        result.iconUrl = info.icon
        result.chName = info.chName
        result.enName = info.enName
        result.appId = info.appId
        // Server flags are integers: only 1 maps to true, and 0 or any other value maps to false.
        result.isFaceRecognition = info.faceRecognition == 1
        result.isEnSupport = info.isEnSupport == 1

        // When appInfo is null, the type, package, version and download fields are not assigned by
        // this mapper.
        info.appInfo?.let {
            result.type = ZappType.from(it.appType)
            // Null ids and package names become empty strings, while versionName, md5, url and the
            // summaries are copied as they come.
            result.versionId = it.id ?: ""
            result.packageName = it.packageName ?: ""
            result.versionCode = it.versionCode
            result.versionName = it.versionName
            result.fileSize = it.size.toLong()
            result.md5 = it.md5
            result.url = it.url
            result.isForceUpdate = it.forceUpgrade == 1
            result.summary = it.summary
            result.enSummary = it.summaryEn
            result.uacAppId = it.appId ?: ""
        }

        return result
    }

    fun toZappScenes(list: List<SceneInfo>?): List<ZappScene> {
        val result = ArrayList<ZappScene>()
        if (list != null && list.isNotEmpty()) {
            for (it in list) {
                result.add(toZappScene(it))
            }
        }
        return result
    }

    fun toZappScene(info: SceneInfo): ZappScene {

        // Scenes without an id get a random placeholder id
        if (info.sceneId.isNullOrEmpty()){
            // The input SceneInfo itself is modified, so the caller's object keeps the generated
            // id; nextInt can be negative, giving ids such as "noid-42".
            info.sceneId = "noid" + Random().nextInt()
        }

        val result = ZappScene(info.sceneId, info.scenesName, info.sceneEnName)
        info.category?.let {
            if (it.isNotEmpty()) {
                it.forEach { item -> result.categories.add(toZappCategory(item)) }
            }
        }
        return result
    }

    private fun toZappCategory(info: CategoryInfo): ZappCategory {
        if (info.id.isNullOrEmpty()){
            throw InvalidServerResponseException("missing category id")
        }
        val result = ZappCategory()
        result.serverId = info.id
        result.chName = info.chName
        result.enName = info.enName

        val zappInfoList = info.rows
        // Categories whose rows are null or empty keep an empty apps list.
        if (zappInfoList != null && zappInfoList.isNotEmpty()) {
            zappInfoList.forEach { result.apps.add(toZapp(it)) }
        }

        return result
    }


    /**
     * Returns a fresh list holding the mapped scenes; null or empty input gives an empty list
     * without calling toZappScenes.
     */
    fun toZappSceneListCopy( list: List<SceneInfo>?): List<ZappScene> {
        val result = ArrayList<ZappScene>()
        if (list != null && list.isNotEmpty()) {
            result.addAll(toZappScenes(list))
        }
        return result
    }
}
