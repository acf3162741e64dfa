/*
 * Drives the favorite list screen: it pulls pages of favorites from a FavoriteRepository obtained
 * from the components, tracks the page number the server last returned, and forwards results or
 * failures to the view. The first load, from start or retry, falls back to the cached list when
 * the remote call fails, while refresh and loadMore report their errors directly. Each list
 * request goes through perform with the progress indicator hidden when it finishes, whether it
 * succeeds or fails.
 */
package com.example.ztefavorite.contract

import cn.com.talletia.framework.data.log.Logger2

import com.example.ztefavorite.bean.FavoriteInfo
import com.example.ztefavorite.bean.FavoritePage
import com.example.ztefavorite.data.FavoriteRepository
import com.example.ztefavorite.data.remote.RequestFavoriteData

import io.reactivex.observers.DisposableCompletableObserver

class FavoritePresenter(components: AppComponents?, view: FavoriteContract.View)
    : AbstractPresenter<FavoriteContract.View>(components, view), FavoriteContract.Presenter<FavoriteContract.View> {

    /**
     * Page size for every list request; a returned page shorter than this marks the end, so 12
     * rows gives noMore true while 30 gives false.
     */
    private val maxRows: Int = 30
    /**
     * Holds the server's current page number from the last successful response, so loadMore can
     * ask for the one after it.
     */
    private var currentPage: Int = 1

    private var favoriteRepository: FavoriteRepository?

    init {
        // Must be available before any call below, since each one asserts it non-null.
        favoriteRepository = components?.getInstanceOf(FavoriteRepository::class.java)
    }

    override fun start() {
        view?.showProgress()
        getRemoteFavorite()
    }

    override fun refresh() {
        // Always restarts from page 1 and, unlike start, does not show progress first.
        perform(favoriteRepository!!.getFavoriteList(RequestFavoriteData(page = 1, rows = maxRows)).doFinally {
            view?.hideProgress()
        }, { favoritePage: FavoritePage? ->
            onRefreshFavoriteSuccess(favoritePage)
        }, { throwable: Throwable? ->
            onRefreshFavoriteError(throwable)
        })
    }

    override fun loadMore(time: String?) {
        // With currentPage 2 this requests page 3; the start time is set only when the request's
        // bo object exists.
        val requestFavoriteData = RequestFavoriteData(page = currentPage + 1, rows = maxRows)
        requestFavoriteData.bo?.startTime = time
        perform(favoriteRepository!!.getFavoriteList(requestFavoriteData).doFinally {
            view?.hideProgress()
        }, { favoritePage: FavoritePage? ->
            onLoadMoreFavoriteSuccess(favoritePage)
        }, { throwable: Throwable? ->
            onLoadMoreFavoriteError(throwable)
        })
    }

    override fun remove(favoriteInfo: FavoriteInfo?) {
        // The item's id must be non-null; on completion the same item is passed back to
        // removeSuccess.
        perform(favoriteRepository!!.deleteFavoriteById(favoriteInfo?.id!!), object : DisposableCompletableObserver() {
            override fun onComplete() {
                view?.removeSuccess(favoriteInfo!!)
            }

            override fun onError(e: Throwable) {
                view?.removeFailure()
            }

        })
    }

    override fun retry() {
        view?.showProgress()
        getRemoteFavorite()
    }

    /**
     * 远程请求数据
     */
    private fun getRemoteFavorite() {
        perform(favoriteRepository!!.getFavoriteList(RequestFavoriteData(page = 1, rows = maxRows)).doFinally {
            view?.hideProgress()
        }, { favoritePage: FavoritePage ->
            onInitFavoriteSuccess(favoritePage)
        }, { throwable: Throwable? ->
            onInitFavoriteError(throwable!!)
        })
    }

    private fun onInitFavoriteSuccess(favoritePage: FavoritePage) {
        currentPage = favoritePage.current!!
        val rows = favoritePage.rows
        // When rows is null, the view gets the init load error.
        if (rows != null) {
            view?.onInitLoadFavoriteSuccess(rows, rows.size < maxRows)
        } else {
            view?.onInitLoadFavoriteError(IllegalArgumentException("favoritePage.rows == null"))
        }
    }

    private fun onInitFavoriteError(throwable: Throwable) {
        Logger2.errorWithThrowable("onInitFavoriteError", "Favorite list data load failed. Reason:", throwable)
        // An error without a message is passed on as an empty string.
        getCachedFavorite(throwable.message ?: "")
    }

    /**
     * 读取本地缓存的收藏数据
     */
    private fun getCachedFavorite(error: String) {
        perform(favoriteRepository!!.getCachedFavoriteList(), { favoriteInfoList: List<FavoriteInfo> ->
            if (favoriteInfoList.isEmpty()) {
                // An empty cache after a failure whose message contains "bo is null" is shown as
                // empty data, and after any other failure as an init error with no throwable.
                if (error.contains("bo is null")) {
                    view?.showEmpty()
                } else {
                    view?.onInitLoadFavoriteError(null)
                }
            } else {
                view?.showCachedFavorite(favoriteInfoList)
            }
        }, { throwable: Throwable ->
            view?.onInitLoadFavoriteError(throwable)
        })
    }

    private fun onRefreshFavoriteSuccess(favoritePage: FavoritePage?) {
        currentPage = favoritePage?.current!!
        val list = favoritePage?.rows
        if (list != null) {
            view?.onRefreshFavoriteSuccess(list, list.size < maxRows)
            // After the success callback, an empty first page also switches the view to its empty
            // state.
            if (list.isEmpty()) view?.showEmpty()
        } else {
            view?.onRefreshFavoriteError(IllegalArgumentException("favoritePage.rows == null"))
        }

    }

    private fun onRefreshFavoriteError(throwable: Throwable?) {
        view?.onRefreshFavoriteError(throwable)
    }

    private fun onLoadMoreFavoriteSuccess(favoritePage: FavoritePage?) {
        currentPage = favoritePage?.current!!
        val list = favoritePage?.rows
        if (list != null) {
            view?.onLoadMoreFavoriteSuccess(list, list.size < maxRows)
        } else {
            view?.onLoadMoreFavoriteError(IllegalArgumentException("favoritePage.rows == null"))
        }
    }

    private fun onLoadMoreFavoriteError(throwable: Throwable?) {
        view?.onLoadMoreFavoriteError(throwable)
    }


    override fun destroy() {
        super.destroy()
    }

}
