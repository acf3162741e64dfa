/*
 * Drives a favorites search screen: searchByKey fetches the first page of matches and loadMore
 * fetches the next one, both through the repository, with results, errors and end-of-list flags
 * pushed to the view. currentPage is the only state shared between calls, and it is overwritten
 * from each successful response's current field, so loadMore should follow a successful search.
 * Removing an item deletes it through the repository and reports success or failure to the view.
 */
package com.example.ztefavorite.contract

import com.example.ztefavorite.bean.BoBean
import com.example.ztefavorite.bean.FavoriteInfo
import com.example.ztefavorite.bean.FavoritePage
import com.example.ztefavorite.data.FavoriteRepository
import com.example.ztefavorite.data.remote.RequestFavoriteData
import io.reactivex.observers.DisposableCompletableObserver

class FavoriteSearchPresenter(components: AppComponents?, view: FavoriteSearchContract.View) :
        AbstractPresenter<FavoriteSearchContract.View>(components, view),
        FavoriteSearchContract.Presenter<FavoriteSearchContract.View> {
    /**
     * Page size sent as rows; a response with fewer rows than this marks the last page.
     */
    private val maxRows = 30
    private var currentPage = 1
    private var favoriteRepository: FavoriteRepository?=null
    init {
        // Resolved once at construction; a null components throws here.
        this.favoriteRepository=components!!.getInstanceOf(FavoriteRepository::class.java)
    }
    override fun start() {

    }

    override fun retry() {
    }

    override fun searchByKey(searchKey: String, searchType: String) {
        val boBean=BoBean(dataType = searchType,searchKey = searchKey)
        val requestFavoriteData = RequestFavoriteData(bo=boBean,page = 1,rows = maxRows)
        val favoriteSingle = favoriteRepository!!
                .getFavoriteList(requestFavoriteData)
                .doFinally {

                    // Hides the progress indicator whether the request succeeds, fails or is
                    // disposed.
                    view!!.hideProgress()
                }
        perform(favoriteSingle,
                { favoritePage -> onInitFavoriteSuccess(favoritePage) },
                { throwable -> onInitFavoriteError(throwable) })
    }

    override fun remove(favoriteInfo: FavoriteInfo) {
        // id!! requires the item to carry an id; on completion the same object is handed back so
        // the view can drop it.
        perform(favoriteRepository!!.deleteFavoriteById(favoriteInfo.id!!),
                object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        view!!.removeSuccess(favoriteInfo)
                    }

                    override fun onError(e: Throwable) {
                        view!!.removeFailure()
                    }
                })
    }

    override fun loadMore(time: String?, searchKey: String?, searchType: String?) {
        val boBean=BoBean(dataType = searchType,searchKey = searchKey)
        // Requests the page after the last one the server reported, e.g. current 3 gives page 4.
        val requestFavoriteData = RequestFavoriteData(bo=boBean,page = currentPage+1,rows = maxRows)
        val favoriteSingle = favoriteRepository!!
                .getFavoriteList(requestFavoriteData)
                .doFinally {
                    view!!.hideProgress()
                }
        perform(favoriteSingle,
                { favoritePage -> onLoadMoreFavoriteSuccess(favoritePage) },
                { throwable -> onLoadMoreFavoriteError(throwable) })
    }

    private fun onInitFavoriteSuccess(favoritePage: FavoritePage) {
        // current!! throws if the response omits the page number.
        currentPage = favoritePage.current!!
        // When rows is null the view gets no callback at all.
        favoritePage.rows?.let {
            // The second argument is the no-more-data flag: 12 rows gives true, 30 gives false.
            view!!.onInitLoadSearchListSuccess(it, it.size < maxRows)
            // An empty result still reaches the list callback first, then the empty state is
            // shown.
            if (it.isEmpty()) view!!.showEmpty()
        }
    }

    private fun onInitFavoriteError(throwable: Throwable) {
        view!!.onInitLoadSearchListError(throwable)
    }

    private fun onLoadMoreFavoriteSuccess(favoritePage: FavoritePage) {
        currentPage = favoritePage.current!!
        if (favoritePage.rows != null) {
            favoritePage.rows?.let {
                view!!.onLoadMoreFavoriteSuccess(it, it.size < maxRows)
            }
        } else {
            // Unlike the first load, a null rows is reported to the view as a load-more error.
            view!!.onLoadMoreFavoriteError(IllegalArgumentException("favoritePage.rows == null"))
        }
    }

    private fun onLoadMoreFavoriteError(throwable: Throwable) {
        view!!.onLoadMoreFavoriteError(throwable)
    }
}
