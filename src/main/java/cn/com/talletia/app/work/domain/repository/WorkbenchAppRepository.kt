package cn.com.talletia.app.work.domain.repository

import android.content.Context
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.domain.model.ZappScene
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Work app repository.
 */
interface WorkbenchAppRepository {

    /**
     * Remove apps.
     */
    fun removeApps(appIds: List<String>): Completable

    /**
     * Get app.
     */
    fun getApp(id: String): Single<Zapp>

    /**
     * Get cached apps.
     */
    fun getCachedApps(): Single<List<Zapp>>

    /**
     * Get remote apps.
     */
    fun getRemoteApps(): Single<List<Zapp>>

    /**
     * Get cached scenes.
     */
    fun getCachedScenes(): Single<List<ZappScene>>

    /**
     * Get remote scenes.
     */
    fun getRemoteScenes(): Single<List<ZappScene>>

    /**
     * Collect apps.
     */
    fun collectApps(context: Context, done: ConcurrentLinkedQueue<Zapp>)

    /**
     * Update download count.
     */
    fun updateDownloadCount(zapp: Zapp)


}
