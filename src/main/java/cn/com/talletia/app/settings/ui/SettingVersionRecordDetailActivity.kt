/*
 * Shows one past version record whose Chinese and English titles and HTML bodies arrive as intent
 * extras. LanguageUtils.isEnglish picks which pair is shown, and nothing is fetched here, so the
 * starting activity must supply all four extras.
 */
package cn.com.talletia.app.settings.ui

import android.os.Bundle
import cn.com.talletia.app.settings.R
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.watermark.IWatermark
import kotlinx.android.synthetic.main.activity_setting_version_record_detail.*

/**
 * 功  能：版本记录历史版本详细页
 */
class SettingVersionRecordDetailActivity : BaseActivity(),IWatermark {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_version_record_detail)
        initContent()
    }

    private fun initContent() {
        // getStringExtra returns null for a missing key, and such nulls are passed on unchanged to
        // the title and the WebView.
        val detailCn = intent.getStringExtra("detail_cn")
        val detailEn = intent.getStringExtra("detail_en")
        val titleCn = intent.getStringExtra("title_cn")
        val titleEn = intent.getStringExtra("title_en")

        val webSettings = wbVersionDetail.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.displayZoomControls = false

        version_record_topbar.setTitleText(if (LanguageUtils.isEnglish()) titleEn else titleCn)
        wbVersionDetail.loadDataWithBaseURL(null, if (LanguageUtils.isEnglish()) detailEn else detailCn, "text/html", "utf-8", null)

        // Finishing is the only action besides showing the content.
        version_record_topbar.setLeftImageClickListener {
            finish()
        }
    }
}
