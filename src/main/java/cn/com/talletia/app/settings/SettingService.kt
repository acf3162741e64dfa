/*
 * Serves the settings module's API through an ARouter route: it exposes user settings, opens
 * settings screens and clears registered cache files. Settings live in the companion as fields
 * loaded from MMKV once, when the class is initialized; the setters for map type, offline mode and
 * location write MMKV before updating the field. Files passed to registerCache collect in a shared
 * set that clearCache deletes on an IO thread, with the result reported on the main thread. init
 * migrates old per-user preferences, and onDestroy cancels pending clears.
 */
package cn.com.talletia.app.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.settings.debuginfo.DebugInfoManager
import cn.com.talletia.app.settings.ui.SettingBugReportActivity
import cn.com.talletia.app.settings.ui.SettingFaceAuthActivity
import cn.com.talletia.app.settings.ui.SettingGeneralActivity
import cn.com.talletia.app.settings.ui.SettingMainFragment
import cn.com.talletia.app.settings.ui.SettingViewBigPicActivity
import cn.com.talletia.commons.deleteFile
import cn.com.talletia.framework.data.utils.SpUtils
import cn.com.talletia.router.settings.SettingInterface
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import me.yokeyword.fragmentation.ISupportFragment
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.IOException
import java.util.Collections

@Route(path = "/cn_com_talletia_settings/settingService")
class SettingService : SettingInterface {

    companion object {
        /**
         * Shared by all instances. onDestroy clears it, cancelling pending work while later
         * clearCache subscriptions still run.
         */
        private val disposables = CompositeDisposable()

        /**
         * 地图类型
         */
        var mapType = MmkvUtils.getInt("setting_map_type", 0)
            set(value) {
                // Persisting first means the stored value and the field agree once the setter
                // returns; 0 is the value used when nothing is stored.
                MmkvUtils.put("setting_map_type", value)
                field = value
            }

        /**
         * 离线模式
         */
        var offlineMode = MmkvUtils.getBoolean("setting_offline_mode")
            set(value) {
                MmkvUtils.put("setting_offline_mode", value)
                field = value
            }
        /**
         * Has no setter and is read only once, so a later change to the stored flag shows up here
         * only in a new process.
         */
        private var autoLoadImage =
            MmkvUtils.getBoolean("setting_auto_fetch_image")

        /**
         * 地图定位
         */
        var location = MmkvUtils.getBoolean("setting_location")
            set(value) {
                MmkvUtils.put("setting_location", value)
                field = value
            }

        /**
         * A synchronized, insertion-ordered set: registering the same File twice keeps one entry,
         * and deletion follows registration order.
         */
        private val cacheFiles =
            Collections.synchronizedSet(LinkedHashSet<File>())

        /**
         * 清除缓存文件的动作通知
         */
        fun clearCache(callback: (Boolean) -> Unit) {
            // The work starts on subscribe, and its Disposable goes into the shared set so that
            // onDestroy can cancel it.
            disposables.add(Single.create(
                SingleOnSubscribe<Boolean> { emitter ->
                    try {
                        for (i in cacheFiles) {
                            i.deleteFile()
                        }
                        // The set is emptied only after every deletion succeeds; an IOException
                        // leaves all entries, including ones already deleted, for the next call.
                        cacheFiles.clear()
                        emitter.onSuccess(true)
                    } catch (e: IOException) {
                        emitter.onError(e)
                    }
                })
                //子线程运行，消耗时操作
                .compose(SingleTransformer<Boolean, Boolean> {
                    // Deletion runs on the IO scheduler and the callback on the main thread; the
                    // callback gets false whenever the Single fails, such as on an IOException
                    // from deleteFile, and true otherwise.
                    it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                })
                .subscribe(BiConsumer<Boolean, Throwable> { cleanResult, t ->
                    callback(t == null && cleanResult)
                }))
        }
    }

    override fun getSettingsFragment(index: Int): ISupportFragment = SettingMainFragment.newInstance(index)

    override fun init(context: Context?) {
        migrateOldSettings()
    }

    /**
     * 将老版本的配置复制过来
     */
    private fun migrateOldSettings() {
        // Old per-user map types and the migration marker both live in the application's default
        // SharedPreferences.
        val settings = PreferenceManager.getDefaultSharedPreferences(BaseApp.instance)!!

        // old_settings marks a finished migration; once it is set, the copy never runs again.
        if (!settings.getBoolean("old_settings", false)) {
            val userNo = AccountApiUtils.getCurrUserNo()


            // Old keys carry the current user number as a prefix, e.g. user 1234 gives
            // 1234_location from SpUtils and 1234_map from default preferences.
            val locChecked = SpUtils.getCommonBoolean("${userNo}_location", false)
            val oldMapType = settings.getInt("${userNo}_map", 0)

            // With neither an old location flag nor a non-default old map type, old values are
            // not copied.
            if (locChecked || oldMapType != 0) {
                location = locChecked
                mapType = oldMapType
                // commit writes synchronously; the marker is only set when something was copied,
                // so a user with only default values is checked again on each init.
                settings.edit().putBoolean("old_settings", true).commit()
            }
        }
    }

    override fun onDestroy() {
        disposables.clear()
    }

    /**
     * 是否是离线模式
     * @return true 当前是离线模式；false 当前不是离线模式
     */
    override fun isOfflineMode(): Boolean {
        // Returns the cached companion field, not a fresh read from MMKV.
        return offlineMode
    }

    /**
     * 是否是自动加载图片
     * @return true 当前是自动加载图片；false 当前不是自动加载图片
     */
    override fun isAutoLoadImage(): Boolean {
        return autoLoadImage
    }

    /**
     * 是否定位
     * @return true 当前是定位；false 当前不是定位
     */
    override fun isLocation(): Boolean {
        return location
    }

    /**
     * Only records the file or directory; nothing is deleted until clearCache runs.
     */
    override fun registerCache(cacheDirOrFile: File) {
        cacheFiles.add(cacheDirOrFile)
    }

    override fun logDebugMsg(simpleMsg: String, detail: String, content: String?) {
        DebugInfoManager.log(simpleMsg, detail, content)
    }

    /**
     * 打开反馈报告的Activity
     */
    override fun openLogReportActivity(activity: Activity) {
        activity.startActivity<SettingBugReportActivity>()
    }

    /**
     * 打开查看大图的页面
     * @param headUrl 大图路径
     * @param empNo 工号
     */
    override fun openViewBigPicActivity(activity: Activity, headUrl: String, empNo:String) {
        // The employee number is passed under the extra key empId.
        activity.startActivity<SettingViewBigPicActivity>(
            "headUrl" to headUrl, "empId" to empNo)
    }

    /**
     * 打开通用设置页面
     */
    override fun openGeneralSettingActivity(activity: Activity) {
        activity.startActivity<SettingGeneralActivity>()
    }

    /**
     * 打开人像录入页面
     */
    override fun startFaceSetting() {
        // Uses the application instance because this method receives no Activity to start from.
        val intent = Intent(BaseApp.instance, SettingFaceAuthActivity::class.java)
        // started from the application context, so it needs a task of its own
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseApp.instance.startActivity(intent)
    }
}
