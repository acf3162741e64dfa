/*
 * Exposes the workbench module to other modules as a router service: it registers badge-count
 * suppliers and launches apps through the AppClickHandler held by WorkComponentHolder. startApp by
 * id looks the app up on an IO thread. On success it starts turning throttled download events into
 * AppStatus values on the returned LiveData and then hands the app to the click handler; a lookup
 * failure is posted as DownloadFailure. One lookup and one download subscription are kept, each
 * new call disposing the previous, so only the latest caller's LiveData gets updates until
 * onDestroy disposes both. init sets up the encrypted Realm store, removing an older unencrypted
 * file once.
 */
package cn.com.talletia.app.work

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.work.api.impl.AppApiImpl
import cn.com.talletia.app.work.core.WorkComponentHolder
import cn.com.talletia.app.work.db.ZTEWorkbenchRealmModule
import cn.com.talletia.app.work.device.ApkDownloadManager
import cn.com.talletia.app.work.device.getThrottledEvents
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.domain.repository.WorkbenchAppRepository
import cn.com.talletia.app.work.presenters.ApiCallRegistry
import cn.com.talletia.app.work.ui.AllAppsActivity
import cn.com.talletia.app.work.ui.WorkBenchTabFragment
import cn.com.talletia.app.work.ui.helper.AppClickHandler
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.framework.data.extension.Migrations
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.key.RealmKey
import cn.com.talletia.router.faceauth.FaceAuthService
import cn.com.talletia.router.work.AppStatus
import cn.com.talletia.router.work.WorkApp
import cn.com.talletia.router.work.WorkInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.vicpin.krealmextensions.RealmConfigStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmConfiguration

import me.yokeyword.fragmentation.ISupportFragment

@Route(path = "/cn_com_talletia_work/workService")
class WorkService : WorkInterface {
    private var downloadDisposable: Disposable? = null
    private var appStatusDisposable: Disposable? = null

    override fun setAppIconBadgeCountUpdater(appId: String, function: () -> Single<Int>) {
        // A second registration for the same appId replaces the first; onDestroy clears every
        // entry.
        ApiCallRegistry.registry[appId] = function
    }

    override fun startApp(activity:Activity,app: WorkApp) {
        // If no handler is registered, the lambda logs the error and requireNotNull then throws
        // IllegalArgumentException.
        val handler = requireNotNull(WorkComponentHolder.instance.get(AppClickHandler::class.java)) {
            WorkLogger.error("WorkService", "appClickHandler is null")
        }
        handler.startApp(activity, Zapp.from(app) , null)
    }

    override fun getWorkbenchMainFragment(index: Int): ISupportFragment {
        return WorkBenchTabFragment.FACTORY.newInstance(index) as ISupportFragment
    }
    /**
     * 将应用添加至我的应用*/
    override fun addToMyApp(appId: String): LiveData<Boolean> {
       return AppApiImpl.isAppInMyApps(appId)
    }

    override fun startAllAppActivitySelectMode(activity: Activity) {
        val intent = Intent(activity,AllAppsActivity::class.java)
        intent.putExtra("SELECT_MODE",true)
        // The caller receives the picker's result in its onActivityResult under request code
        // 10001.
        ActivityCompat.startActivityForResult(activity, intent, 10001, null)
    }


    override fun startApp(activity: Activity, appId: String): LiveData<AppStatus> {
        val liveData = MutableLiveData<AppStatus>()
        val appRepository = WorkComponentHolder.instance.get(WorkbenchAppRepository::class.java)
        val appClickHandler = WorkComponentHolder.instance.get(AppClickHandler::class.java)

        // If the repository is not registered, nothing is subscribed and the returned LiveData
        // never gets a value.
        appRepository?.also{ repo ->
            appStatusDisposable?.dispose()
            // getApp runs on the IO scheduler while every callback below runs on the main thread,
            // which LiveData.setValue requires.
            appStatusDisposable = repo.getApp(appId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(Consumer<Zapp> {
                    WorkLogger.debug("WorkService" , "findAppById($appId) onSuccess.")

                    // doOnSuccess runs before the subscriber, so observation starts before the app
                    // is launched. If it throws, for example on a missing ApkDownloadManager,
                    // RxJava routes the error to DownloadFailureConsumer and the app is not
                    // started.
                    observeDownloads(WorkComponentHolder.instance.get(ApkDownloadManager::class.java) , liveData)
                })
                .subscribe(
                    AppClickConsumer(appClickHandler , activity),
                    DownloadFailureConsumer(liveData , appId)
                )
        }
        return liveData
    }

    private fun observeDownloads(
        downloadManager: ApkDownloadManager?,
        liveData: MutableLiveData<AppStatus>
    ) {
        WorkLogger.debug("WorkService" ,"Start observe download")
        // Throws a NullPointerException if no ApkDownloadManager is registered. Events of one
        // download closer than 90 ms collapse to the latest, so at most about 11 updates of each
        // download reach the UI per second.
        downloadDisposable?.dispose()
        // Disposing first keeps a single event subscription, so a previous caller's LiveData stops
        // receiving download updates.
        downloadDisposable = downloadManager!!.getThrottledEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(DownloadEventListener(liveData))
    }

    override fun init(context: Context?) {
        println("WorkService init.")

        val migration = Migrations.migration
        migration.apply {
            // The flag stored in MMKV under this key, once true, stops the deletion from running
            // again.
            val key = "has_old_non_encrypt_file_deleted" + "zteworkbench.realm"
            val enabled = MmkvUtils.getBoolean(key, false, "delete_ream_switch_file")
            if (!enabled) {
                val r: RealmConfiguration.Builder = RealmConfiguration.Builder()
                    .name("zteworkbench.realm")
                val configuration: RealmConfiguration = r.modules(Class.forName(ZTEWorkbenchRealmModule::class.java.getName()).newInstance() as ZTEWorkbenchRealmModule)
                    .migration(this)
                    .schemaVersion(1)
                    .deleteRealmIfMigrationNeeded()
                    .build()
                // Deletes the files of the unencrypted store of the same name before the encrypted
                // configuration below is registered for it.
                Realm.deleteRealm(configuration)
                MmkvUtils.put(key, true, "delete_ream_switch_file")
            }
        }
        // Same file name, module and schema version as above, now with the key from RealmKey;
        // deleteRealmIfMigrationNeeded makes a schema mismatch wipe the store instead of keeping
        // its data.
        RealmConfigStore.initModule(
            ZTEWorkbenchRealmModule::class.java, RealmConfiguration.Builder()
                .name("zteworkbench.realm")
                .encryptionKey(RealmKey.getRealmKey().toByteArray())
                .modules(Class.forName(ZTEWorkbenchRealmModule::class.java.getName()).newInstance() as ZTEWorkbenchRealmModule)
                .migration(migration)
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build()
        )

        // Look up the face-auth service through the router and log what was found
        val routerService = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        Logger2.info("Router",
            "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${routerService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        // The cast throws if the router returns null or another type, so init fails when no
        // face-auth service is registered.
        val faceAuthService: FaceAuthService = routerService as FaceAuthService
        "ctyun".contains("icenter")
    }

    override fun onDestroy() {
        WorkLogger.debug("WorkService" ,"WorkService onDestroy")
        // Disposing both subscriptions stops any further LiveData updates, and clearing the
        // registry drops every badge supplier.
        appStatusDisposable?.dispose()
        downloadDisposable?.dispose()
        ApiCallRegistry.registry.clear()
    }

    companion object

    /**
     * Maps the three known download event types to AppStatus values and ignores anything else.
     * After onError the subscription ends, and no more updates arrive until observeDownloads
     * subscribes again.
     */
    class DownloadEventListener(private val liveData: MutableLiveData<AppStatus>): DisposableObserver<Any>(){
        override fun onNext(t: Any) {
            if(t is ApkDownloadManager.DownloadFailureEvent){
                WorkLogger.debug("WorkService" , "download： AppDownloadFailureEvent")
                liveData.value = AppStatus.DownloadFailure(t.id ,t.err)
            }else if(t is ApkDownloadManager.DownloadProgressEvent){
                WorkLogger.debug("WorkService" , "download： AppDownloadProgressEvent")
                liveData.value = AppStatus.DownloadProgress(t.id , t.progress)
            }else if(t is ApkDownloadManager.DownloadSuccessEvent){
                WorkLogger.debug("WorkService" , "download： AppDownloadSuccessEvent")
                liveData.value = AppStatus.DownloadSuccess(t.id , t.url , t.savePath)
            }
        }

        override fun onError(e: Throwable) {
            WorkLogger.debugThrowable("WorkService" , "downloadEventListener onError " ,e)
        }

        override fun onComplete() {

        }

    }

    class AppClickConsumer(private val handler: AppClickHandler?,private val activity: Activity): Consumer<Zapp> {
        override fun accept(t: Zapp) {
            handleAppClick(t)
        }

        fun handleAppClick(app:Zapp){
            // A null handler makes this a no-op.
            handler?.startApp(activity , app , null)
        }
    }

    class DownloadFailureConsumer(private val liveData: MutableLiveData<AppStatus> ,private val appId: String): Consumer<Throwable> {
        override fun accept(t: Throwable) {
            postFailure(t)
        }

        fun postFailure(error:Throwable){
            // Any lookup error, or one thrown while starting download observation, is reported
            // under the requested appId as DownloadFailure.
            liveData.value = AppStatus.DownloadFailure(appId , error)
        }
    }
}
