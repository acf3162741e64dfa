/*
 * Declares the contract between the version-history screen and its presenter: view callbacks for
 * the first load, pull-to-refresh and paging, each with a success and an error form, plus showing
 * one version's detail; the presenter side adds nothing beyond Lifecycle.
 */
package cn.com.talletia.app.settings.Presenter

import cn.com.talletia.app.settings.netentity.VersionRecordInfo
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.base.mvp.BaseView

interface VersionRecordContract {

    interface View: BaseView {
        //region 列表相关
        fun showEmpty()

        /**
         * When finish is true, no further page is expected; VersionRecordPresenter sets it when a
         * page holds fewer than 10 rows.
         */
        fun showInitialRecords(data: List<VersionRecordInfo>, finish: Boolean)

        fun showInitialError(e: Throwable?)

        fun showRefreshedRecords(data: List<VersionRecordInfo>, finish: Boolean)

        fun showRefreshError(e: Throwable?)

        fun showMoreRecords(data: List<VersionRecordInfo>, finish: Boolean)

        fun showMoreError(e: Throwable?)
        //endregion 列表相关

        fun showVersionDetail(record: VersionRecordInfo?)
    }

    /**
     * VersionRecordPresenter implements this but exposes its load methods as its own public
     * functions, not through this interface.
     */
    interface RecordPresenterContract: Lifecycle {

    }

}
