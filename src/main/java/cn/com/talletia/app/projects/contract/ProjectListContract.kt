/*
 * Pairs the view and presenter of the project list screen: the presenter's refresh, loadMore and
 * search each end in one view callback on success or one on error.
 */
package cn.com.talletia.app.projects.contract

import cn.com.talletia.framework.base.mvp.Startable
import cn.com.talletia.framework.base.mvp.BaseView
import cn.com.talletia.router.projects.data.ProjectInfo

interface ProjectListContract {
    /**
     * The hasMore flag tells the view whether another loadMore is worth calling, while search
     * results come without it.
     */
    interface View: BaseView {
        /**
         * 显示错误信息
         */
        fun showError(e: Throwable)

        /**
         * 显示项目列表
         */
        fun showProjects(projects: List<ProjectInfo>, hasMore: Boolean)

        /**
         * 追加项目
         */
        fun appendProjects(projects: List<ProjectInfo>, hasMore: Boolean)

        /**
         * 显示搜索结果
         */
        fun showSearchResult(projects: List<ProjectInfo>)

        /**
         * 显示搜索错误
         */
        fun showSearchError(e: Throwable)
    }

    interface ProjectListContractPresenter<V: View>: Startable {
        /**
         * 刷新数据
         */
        fun refresh()
        /**
         * 加载更多
         */
        fun loadMore()
        /**
         * 搜索
         */
        fun search(keyword: String)
    }
}
