/*
 * Shows an about screen with the app icon, the build time from manifest meta-data and the version
 * name, plus entries for version history, a debug panel, an update check and the privacy policy.
 * onCreate binds every view and wires its click handlers. Two hidden tap detectors run on the
 * screen: the icon one writes a "debug_on" preference, and the version-text one shows a toast. The
 * update service is resolved through ARouter once, lazily, and is shared by the update button and
 * onDestroy. The sign service is looked up anew on each privacy-policy click.
 */
package cn.com.talletia.app.settings.ui

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.utils.AppLogger
import cn.com.talletia.commonutils.AppConfig
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.appupdate.AppUpdateInterface
import cn.com.talletia.router.sign.LanguageType
import cn.com.talletia.router.sign.SignInterface
import cn.com.talletia.router.watermark.IWatermark

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 描述：关于界面 <br/>
 */
class SettingAboutActivity:BaseActivity(),IWatermark{



    /**1秒内连续点击图标的次数*/
    var debugTapCount: Int = 0
    /**
     * Default shared preferences and their editor, created once in onCreate; the icon tap handler
     * writes through the editor.
     */
    private var prefs: SharedPreferences? = null
    private var prefsEditor: SharedPreferences.Editor? = null
    /**设置界面图标*/
    private lateinit var settingAboutIcon: ImageView
    /**关于界面，版本layout*/
    private lateinit var versionLayout: RelativeLayout
    private lateinit var appReleaseTimeTextView: TextView
    /**关于界面，版本号tv*/
    private lateinit var appVersionTextView: TextView
    /**检测新版本*/
    private lateinit var aboutUpdateButton: TextView
    /**返回键*/
    private lateinit var topbarBackButton: ImageView
    /**隐私政策*/
    private lateinit var privacyPolicy: TextView

    private var headerText: String = ""
    private var footerText: String = ""

    /**表示用户的点击设置按钮的时间*/
    var lastTapTime: Long = System.currentTimeMillis()
        // getter、setter 方法
        get() = field
        set(value) {
            field = value
        }

    /**
     * 描述：版本升级的路由 <br/>
     */
    private val routerService: AppUpdateInterface? by lazy {
        // Runs at most once per activity. The lookup result is logged with its class name, or
        // "null", and a short stack trace, then cast; a service of another type becomes null
        // instead of throwing.
        val service = ARouter.getInstance().build("/cn_com_talletia_app_update/appUpdateService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_update/appUpdateService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        service as? AppUpdateInterface
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)
        settingAboutIcon = findViewById(R.id.settingAboutIcon)
        versionLayout = findViewById(R.id.versionLayout)
        // A flag of "0" hides the whole version row, which also removes its click and long-click
        // entry points.
        if(AppConfig.getVersionDisplayFlag() == "0"){
            versionLayout.visibility = View.GONE
        }
        appReleaseTimeTextView = findViewById(R.id.appReleaseTimeTextView)
        appVersionTextView = findViewById(R.id.appVersionTextView)
        aboutUpdateButton = findViewById(R.id.aboutUpdateButton)
        topbarBackButton = findViewById(R.id.topbarBackButton)
        privacyPolicy = findViewById(R.id.privacyPolicy)
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this)
            prefsEditor = prefs?.edit()
        }
        // 1秒内连续点击图标5次，打开调试开关
        settingAboutIcon.setImageResource(R.drawable.setting_about_icon)
        settingAboutIcon.setOnClickListener(View.OnClickListener {
            // The window is measured from the previous tap, not the first. Taps at 0, 400, 800,
            // 1200 and 1600 ms raise the count from 1 to 5, and the fifth tap shows the toast and
            // commits debug_on. A pause over a second resets the count to 1, and taps past the
            // fifth do not repeat the toast.
            if ((System.currentTimeMillis() < lastTapTime + 1000)) {
                debugTapCount += 1
                //在1秒内点击了五次
                if (debugTapCount == 5) {
                    Toast.makeText(this, R.string.setting_about_debug_toast
                            , Toast.LENGTH_LONG).show()
                    prefsEditor?.putBoolean("debug_on", true)?.commit()
                }
            } else {
                debugTapCount = 1
            }
            this.lastTapTime = System.currentTimeMillis()
        })
        // Returning true consumes the long press, so the click listener that opens the version
        // history does not also fire.
        versionLayout.setOnLongClickListener {
            val intent = Intent(this@SettingAboutActivity,DebugPanelActivity::class.java)
            this@SettingAboutActivity.startActivity(intent)
            true
        }
        versionLayout.setOnClickListener({
            val intent = Intent(this@SettingAboutActivity, SettingVersionRecordActivity::class.java)
            this@SettingAboutActivity.startActivity(intent)
        })
        // Reads the "BUILD_TIME" meta-data key. Any exception yields an empty string, and a
        // missing key gives null, which the TextView shows as empty text.
        val gradleBuildTime: String? = try {
            val bundle = BaseApp.instance.packageManager.getApplicationInfo(BaseApp.instance.packageName, android.content.pm.PackageManager.GET_META_DATA).metaData
            bundle.getString("BUILD_TIME")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        appReleaseTimeTextView.text = gradleBuildTime
        // Shows "V" plus versionName, for example "V1.2.3"; if there is no name, only "V" is
        // shown.
        appVersionTextView.text = StringBuilder().append("V").append(this.packageManager?.getPackageInfo(this.packageName, 0)?.versionName ?: "").toString()

        topbarBackButton.setOnClickListener {
            this.finish()
        }

        aboutUpdateButton.setOnClickListener {
            // When no update service is routed, the tap does nothing.
            val aui = this@SettingAboutActivity.getAppUpdateService()
            if(aui != null){
                aui.checkNewVersion(this,"APP_ID")
            }
        }

        privacyPolicy.setOnClickListener {
            val service = ARouter.getInstance().build("/cn_com_talletia_sign/SignService").navigation()
            val serviceName = if (service != null) service.javaClass.simpleName else "null"
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_sign/SignService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
            val signRouterService = service as? SignInterface
            if(signRouterService != null){
                signRouterService.config("APP_ID")
                { languageType = if(LanguageUtils.getLanguageSetting() == "2"){LanguageType.EN }else{LanguageType.ZH} }
                // A null user number is treated as empty, and only a non-empty id is passed to
                // signUpdateAppId.
                var userId = AccountApiUtils.getCurrUserNo()
                if(userId == null){
                    userId = ""
                }
                if(userId.length > 0){
                    signRouterService.signUpdateAppId(BaseApp.instance,userId)
                }
                if("ctyun" == "ctyun"){
                    AccountApiUtils.navigate2Privacy()
                }else{
                    signRouterService.showSignHistory(this)
                }

            }else{
                // Without a sign service, the click only logs an error.
                AppLogger.error("Setting","[click privacyPolicy] signRouterService is null.")
            }
        }

        appVersionTextView.setOnClickListener {
            checkRapidTaps()
        }
    }

    companion object


    /**
     * Holds the uptimes of the last five taps on the version text, oldest first.
     */
    private val tapHistorySize = 5
    private val tapWindowMillis = 1500L
    private var tapTimestamps = LongArray(tapHistorySize)
    private fun checkRapidTaps() {
        // Drops the oldest entry and appends the current uptime. The toast fires when the oldest
        // of five taps is within 1500 ms: taps at 10000, 10300, 10600, 10900 and 11200 pass, since
        // 10000 >= 9700. The array is then zeroed, so the next four taps cannot trigger it while
        // uptime exceeds 1500 ms.
        System.arraycopy(tapTimestamps, 1, tapTimestamps, 0, tapTimestamps.size - 1)
        tapTimestamps[tapTimestamps.size - 1] = SystemClock.uptimeMillis()
        if (tapTimestamps[0] >= SystemClock.uptimeMillis() - tapWindowMillis) {

            tapTimestamps = LongArray(tapHistorySize)
            Toast.makeText(this, "7.0.29.0416", Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Calling the getter here runs the lazy router lookup if the service was never used before.
     */
    override fun onDestroy() {
        super.onDestroy()
        /**解注册检测升级服务*/
        getAppUpdateService()?.onDestroy()
    }


    /**
     * 获取升级服务
     * @return
     */
    private fun getAppUpdateService(): AppUpdateInterface? {
        return routerService
    }


}
