/*
 * Shows a paged list of version records. At creation it reads a build-time value from the app's
 * manifest meta-data, converts it with DateConverter and passes the result on every presenter
 * request: initial load, pull-to-refresh and load-more. The presenter answers through the show*
 * callbacks. These end the refresh or load indicators, turn load-more on or off from the noMore
 * flag, and then fill or append the adapter or switch between the empty and retry views. Load-more
 * starts disabled and becomes enabled only when a successful result reports that more records
 * exist.
 */
package cn.com.talletia.app.settings.ui

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.Presenter.VersionRecordContract
import cn.com.talletia.app.settings.Presenter.VersionRecordPresenter
import cn.com.talletia.app.settings.adapter.VersionRecordAdapter
import cn.com.talletia.app.settings.netentity.VersionRecordInfo
import cn.com.talletia.app.settings.utils.DateConverter
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.router.watermark.IWatermark
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_setting_version_record_list.*

/**
 * 版本记录列表
 */
class SettingVersionRecordListActivity : BaseActivity(), VersionRecordContract.View, IWatermark  {

    // Created in initViews before any listener can fire; every listener below calls into it.
    private lateinit var presenter: VersionRecordPresenter
    private lateinit var adapter: VersionRecordAdapter
    // Stays an empty string until initViews replaces it with the converted build time; every
    // presenter request sends this same value.
    private var buildTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_version_record_list)
        initViews()
    }

    private fun initViews() {
        // If the meta-data lookup throws, the exception is printed and DateConverter receives an
        // empty string, so the screen still loads instead of failing.
        buildTime = DateConverter.dateStringToMillis(try {
            BaseApp.instance.packageManager.getApplicationInfo(
                BaseApp.instance.packageName, PackageManager.GET_META_DATA
            ).metaData.getString("BUILD_TIME")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        })
        presenter = VersionRecordPresenter(this)
        settingVersionListEmptyView.setSummary(R.string.str_setting_version_no_content)
        settingVersionListRetryView.setTitle(R.string.str_setting_version_error)
        settingVersionListRetryView.setSummary(R.string.str_setting_version_error_summary)
        settingVersionListRetryView.setRetryBtnText(R.string.str_setting_version_retry)
        // Retry sends the initial request again with the same buildTime and hides the retry view;
        // the empty view's visibility is left to whichever callback answers.
        settingVersionListRetryView.setOnRetryClickListener(View.OnClickListener {
            presenter.loadInitialRecords(buildTime)
            settingVersionListRetryView.visibility = View.GONE
        })
        version_record_topbar.setLeftImageClickListener(View.OnClickListener {
            finish()
        })
        // Load-more stays off until showInitialRecords, showRefreshedRecords or showMoreRecords
        // reports noMore as false.
        version_record_RefreshLayout.setEnableLoadMore(false) /* 开关加载更多功能（可在数据加载失败时关闭） */
        version_record_RefreshLayout.setEnableAutoLoadMore(false) /* 不自动触发加载更多 */
        version_record_RefreshLayout.setDisableContentWhenRefresh(true) /* 刷新和加载的时候，阻止内容的一切手势 */
        version_record_RefreshLayout.setDisableContentWhenLoading(true)
        version_record_RefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                presenter.refreshRecords(buildTime)
            }
        })
        version_record_RefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Looks up the adapter's last item and requests the next page only when it is
                // non-null; the request itself carries only buildTime.
                val key = adapter.itemCount - 1
                val loadInfo: VersionRecordInfo? = adapter.list[key]
                if (loadInfo != null) {
                    presenter.loadMoreRecords(buildTime)
                }
            }
        })
        // The adapter is assigned before loadInitialRecords runs, so the lateinit field is set
        // when the presenter's callbacks use it.
        version_record_RecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = VersionRecordAdapter(this)
        version_record_RecyclerView.adapter = adapter
        presenter.loadInitialRecords(buildTime)
    }

    // Example: data with two records and noMore true replaces the adapter items and disables
    // load-more. An empty first page shows the empty view and hides the retry view.
    override fun showInitialRecords(data: List<VersionRecordInfo>, noMore: Boolean) {
        version_record_RefreshLayout.finishRefresh(true) /* 将刷新状态结束并显示刷新成功 */
        version_record_RefreshLayout.setEnableLoadMore(!noMore) /* 更新状态 */
        version_record_RefreshLayout.finishLoadMore(noMore)
        if (data.isNotEmpty()) {
            adapter.setItems(data)
        } else {
            settingVersionListEmptyView.visibility = View.VISIBLE
            settingVersionListRetryView.visibility = View.GONE
        }
    }

    // The throwable is not inspected; any initial failure disables load-more, hides the empty view
    // and shows the retry view.
    override fun showInitialError(e: Throwable?) {
        version_record_RefreshLayout.setEnableLoadMore(false) /* 关闭加载更多功能 */
        settingVersionListEmptyView.visibility = View.GONE
        settingVersionListRetryView.visibility = View.VISIBLE
    }

    // Unlike the initial load, an empty refresh result leaves the current items in place and does
    // not show the empty view.
    override fun showRefreshedRecords(data: List<VersionRecordInfo>, noMore: Boolean) {
        version_record_RefreshLayout.finishRefresh(true) /* 将刷新状态结束并显示刷新成功 */
        version_record_RefreshLayout.setEnableLoadMore(!noMore) /* 更新状态 */
        version_record_RefreshLayout.finishLoadMore(noMore)
        if (data.isNotEmpty()) {
            adapter.setItems(data)
        }
    }

    // Load-more stays disabled until a later successful initial, refresh or load-more result turns
    // it back on.
    override fun showRefreshError(e: Throwable?) {
        version_record_RefreshLayout.finishRefresh(false) /* 将刷新状态结束并显示刷新失败 */
        version_record_RefreshLayout.setEnableLoadMore(false) /* 刷新失败时关闭加载更多 */
    }

    // Rows are appended before the loader is closed. A page with noMore true then disables
    // load-more, which ends paging.
    override fun showMoreRecords(data: List<VersionRecordInfo>, noMore: Boolean) {
        adapter.appendItems(data)
        version_record_RefreshLayout.finishLoadMore(true) /* 将加载状态结束并显示加载成功 */
        version_record_RefreshLayout.setEnableLoadMore(!noMore) /* 更新状态 */
        version_record_RefreshLayout.finishLoadMore(noMore)
    }

    // Only ends the load indicator as failed; load-more stays enabled, so the user can try again.
    override fun showMoreError(e: Throwable?) {
        version_record_RefreshLayout.finishLoadMore(false) /* 将加载状态结束并显示加载失败 */
    }

    override fun showVersionDetail(info: VersionRecordInfo?) {
    }

    // Same visibility change as the empty branch of showInitialRecords.
    override fun showEmpty() {
        settingVersionListEmptyView.visibility = View.VISIBLE
        settingVersionListRetryView.visibility = View.GONE
    }

    override fun addDestroyable(destroyable: Lifecycle) {
        //无需处理
    }

    override fun showToast(visibility: Int) {
        //无需处理
    }
}
