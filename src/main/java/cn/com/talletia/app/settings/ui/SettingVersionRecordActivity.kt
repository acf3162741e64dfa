/*
 * Shows the newest version record's title and HTML notes in a WebView, acting as the view for
 * VersionRecordPresenter. initViews reads the BUILD_TIME meta-data, converts it with DateConverter
 * and asks the presenter for the initial records. showInitialRecords then requests the detail of
 * the first record by its id, and showVersionDetail renders that detail in the current language.
 * Empty results and load errors hide the WebView and the list link and show the empty or retry
 * view, and retry restarts the same load. The contract's refresh, paging and toast callbacks do
 * nothing here.
 */
package cn.com.talletia.app.settings.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.settings.Presenter.VersionRecordContract
import cn.com.talletia.app.settings.Presenter.VersionRecordPresenter
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.netentity.VersionRecordInfo
import cn.com.talletia.app.settings.utils.DateConverter
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.watermark.IWatermark
import kotlinx.android.synthetic.main.activity_setting_version_record.*

/**
 * 功  能：版本记录
 */
class SettingVersionRecordActivity : BaseActivity(), VersionRecordContract.View, IWatermark {

    // Set once in initViews and reused by the retry button, so every retry queries the same build
    // time.
    private var buildTime: String = ""
    private lateinit var mPresenter: VersionRecordPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_version_record)
        initViews()
    }

    private fun initViews() {
        val webSettings = wbVersionDetail.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.displayZoomControls = false

        var timeStr = ""
        // Any exception in this lookup is caught and printed, and timeStr then keeps its initial
        // value; the conversion below still runs.
        try {
            val appInfo = BaseApp.instance.packageManager
                .getApplicationInfo(BaseApp.instance.packageName, PackageManager.GET_META_DATA)
            timeStr = appInfo.metaData.getString("BUILD_TIME")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        buildTime = DateConverter.dateStringToMillis(timeStr)

        mPresenter = VersionRecordPresenter(this)
        mPresenter.loadInitialRecords(buildTime)

        settingVersionEmptyView.setSummary(R.string.str_setting_version_no_content)

        settingVersionRetryView.setTitle(R.string.str_setting_version_error)
        settingVersionRetryView.setSummary(R.string.str_setting_version_error_summary)
        settingVersionRetryView.setRetryBtnText(R.string.str_setting_version_retry)
        // The retry view is hidden once the load is restarted; if it fails again, showInitialError
        // shows it again.
        settingVersionRetryView.setOnRetryClickListener {
            mPresenter.loadInitialRecords(buildTime)
            settingVersionRetryView.visibility = View.GONE
        }

        // The right-hand text opens the full record list; it is visible only after a detail has
        // been shown.
        version_record_topbar.setRightTextClickListener {
            val intent = Intent(this, SettingVersionRecordListActivity::class.java)
            startActivity(intent)
        }

        version_record_topbar.setLeftImageClickListener {
            finish()
        }
    }


    // Lifecycle objects handed over by the presenter are not kept.
    override fun addDestroyable(destroyable: Lifecycle) {
    }

    override fun showInitialRecords(data: List<VersionRecordInfo>, hasMore: Boolean) {
        if (data.isNotEmpty()) {
            // Only the first record is shown. For example, with three records only data[0].id is
            // requested, and the other two are ignored.
            mPresenter.loadVersionDetail(data[0].id.toString())
        }else{
            // Same screen state as showEmpty.
            version_record_topbar.setRightTextVisiable(false)
            wbVersionDetail.visibility = View.GONE
            settingVersionEmptyView.visibility = View.VISIBLE
            settingVersionRetryView.visibility = View.GONE
            version_record_topbar.setTitleText(getString(R.string.str_setting_version_record))
        }
    }

    override fun showInitialError(e: Throwable?) {
        version_record_topbar.setRightTextVisiable(false)
        wbVersionDetail.visibility = View.GONE
        settingVersionEmptyView.visibility = View.GONE
        settingVersionRetryView.visibility = View.VISIBLE
        version_record_topbar.setTitleText(getString(R.string.str_setting_version_record))
    }

    override fun showRefreshedRecords(data: List<VersionRecordInfo>, hasMore: Boolean) {
    }

    override fun showRefreshError(e: Throwable?) {
    }

    override fun showMoreRecords(data: List<VersionRecordInfo>, hasMore: Boolean) {
    }

    override fun showMoreError(e: Throwable?) {
    }

    override fun showToast(loading: Int) {
    }

    override fun showVersionDetail(info: VersionRecordInfo?) {
        // A null detail leaves the screen as it was, so no empty or retry view appears in that
        // case.
        if (info != null) {
            version_record_topbar.setRightTextVisiable(true)
            wbVersionDetail.visibility = View.VISIBLE
            version_record_topbar.setTitleText(if (LanguageUtils.isEnglish()) info.titleEn else info.titleCn)
            // The HTML string is loaded with no base URL as UTF-8 text/html, and its language
            // follows the same check as the title.
            wbVersionDetail.loadDataWithBaseURL(null, if (LanguageUtils.isEnglish()) info.detailEn else info.detailCn, "text/html", "utf-8", null)
        }
    }

    override fun showEmpty() {
        version_record_topbar.setRightTextVisiable(false)
        wbVersionDetail.visibility = View.GONE
        settingVersionEmptyView.visibility = View.VISIBLE
        settingVersionRetryView.visibility = View.GONE
        version_record_topbar.setTitleText(getString(R.string.str_setting_version_record))
    }

}
