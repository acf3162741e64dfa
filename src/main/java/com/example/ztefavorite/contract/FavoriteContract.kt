/*
 * Defines the MVP contract for the favorite list: the presenter starts, refreshes, pages, retries
 * and removes entries, and reports each outcome to the view through a matching success or error
 * callback.
 */
package com.example.ztefavorite.contract

import cn.com.talletia.framework.base.mvp.Startable
import cn.com.talletia.framework.base.mvp.BaseView

import com.example.ztefavorite.bean.FavoriteInfo

interface FavoriteContract {

    /**
     * Each success callback carries noMore, which the presenter sets when a page holds fewer rows
     * than it asked for; error callbacks may receive a null throwable.
     */
    interface View : BaseView {
        /**
         * [FavoritePresenter.start]
         */
        fun onInitLoadFavoriteSuccess(data: List<FavoriteInfo>, noMore: Boolean)

        /**
         * [FavoritePresenter.start]， [FavoritePresenter.retry] 中远程请求
         */
        fun onInitLoadFavoriteError(throwable: Throwable?)

        /**
         * [FavoritePresenter.refresh] 中远程请求
         */
        fun onRefreshFavoriteSuccess(data: List<FavoriteInfo>, noMore: Boolean)

        /**
         * [FavoritePresenter.refresh]中远程请求
         */
        fun onRefreshFavoriteError(throwable: Throwable?)

        /**
         * [FavoritePresenter.loadMore]中远程请求
         */
        fun onLoadMoreFavoriteSuccess(data: List<FavoriteInfo>, noMore: Boolean)

        /**
         * [FavoritePresenter.loadMore]中远程请求
         */
        fun onLoadMoreFavoriteError(throwable: Throwable?)

        fun removeSuccess(favoriteInfo: FavoriteInfo)

        fun removeFailure()

        /**
         * 展示本地缓存的通知
         */
        fun showCachedFavorite(data: List<FavoriteInfo>)

        /**
         * 展示空数据的界面
         */
        fun showEmpty()

    }

    interface Presenter<in V : View> : Startable {

        fun refresh()

        fun loadMore(time: String?)

        fun remove(favoriteInfo: FavoriteInfo?)

        /**
         * 重新拉取数据
         */
        fun retry()

    }
}
