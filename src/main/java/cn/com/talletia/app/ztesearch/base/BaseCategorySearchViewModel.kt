package cn.com.talletia.app.ztesearch.base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.source.search.BaseSearchSource
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.exception.ErrorMessageMapper
import java.util.UUID
import kotlin.properties.Delegates

open class BaseCategorySearchViewModel<R : BaseSearchSource>(  baseRepository :R): BaseSearchViewModel<BaseSearchSource>(baseRepository) {




    val keywordLiveData = MutableLiveData<String>()
    val trackIdLiveData  = MutableLiveData<String>()
    /**
     * 搜索的结果
     * */
    val resultLiveData = MutableLiveData<SearchResult>()
    /**
     * 当前请求的页码
     * */
    protected  var currentPage = getInitialPage()
    /**
     * 每页请求的个数
     * */
    protected  val pageSize = 10
    /**
     * 当前页码下已加载的个数用于记录加载更多是否再加载。
     * */
    protected var loadedCount = 0
    /**
     * 搜索结果总数,用于记录加载更多是否再加载。
     * */
    protected var totalCount = 0
    /**
     * 主线程handler
     * */
    protected  val mainHandler = Handler(Looper.getMainLooper())
    /**
     * 异常处理者。
     * */
    protected  val exceptionHandler = ErrorMessageMapper()

    /**
     * 加载更多次数。
     * */
    protected var loadMoreCount = 0

    /**
     * Log tag: the view model's class name.
     */
    protected val TAG: String = javaClass.simpleName

    /**
     * Offset of the page being requested: 0 for a new keyword, the number of items already shown
     * when more are loaded.
     */
    protected var start = 0

    /**
     * The keyword being searched.
     */
    val keyword: String
        get() = mKeyword

    fun currentKeyword(): String = mKeyword

    /**
     * Searches for the keyword; the same keyword again only posts it.
     */
    fun setKeyword(keyword: String) {
        mKeyword = keyword
    }

    /**
     * Set while updateKeyword stores a keyword.
     */
    private var storeOnly = false

    /**
     * Stores the keyword without posting it or searching: after a result the pickers clear it, so
     * the same words typed again search again.
     */
    fun updateKeyword(keyword: String) {
        storeOnly = true
        mKeyword = keyword
        storeOnly = false
    }

    /**
     * Requests the page that starts at the given offset.
     */
    open fun loadMore(start: Int) {
        this.start = start
        loadMoreCount++
        startRequest()
    }

    /**
     * 关键字改变时重置参数，关键字不为空时重新发起搜索。
     * */
    var mKeyword:String by Delegates.observable("") { _, oldValue, newValue ->
        if (storeOnly) return@observable
        SearchLogger.log("emptyKeyword", "BaseCategorySearchViewModel  oldValue=$oldValue   newValue=$newValue")
        // Posted on every assignment, even when the keyword is unchanged.
        keywordLiveData.postValue(newValue)
        if (oldValue != newValue) {
            // Cancels requests for the old keyword so their results cannot arrive after the reset.
            clearDisposables()
            onSearchReset()

            currentPage = getInitialPage()
            totalCount = 0
            loadedCount = 0
            loadMoreCount = 0
            start = 0

            // After the reset above, the page check always holds, so a new search starts only when
            // the new keyword is non-empty.
            if (newValue.isNotEmpty() && (loadedCount < totalCount || currentPage == getInitialPage())) {
                // setValue must run on the main thread, so changing mKeyword to a non-empty value
                // must happen there.
                trackIdLiveData.value  = UUID.randomUUID().toString()
                println("搜索记录${mKeyword}  开始post trackId=${trackIdLiveData.value}")
                // Errors from startRequest are only logged, so assigning mKeyword never throws.
                try {
                    startRequest()
                } catch (e: Exception) {
                    SearchLogger.log(getSimpleName(),"startSearch exception msg=${e.localizedMessage}")
                }
            }
        }
    }

    /**
     * 重置所有参数重新开始搜索。
     * */
    open fun resetSearch() {
        clearDisposables()
        currentPage = getInitialPage()
        loadedCount  = 0
        totalCount = 0
        loadMoreCount = 0
        start = 0

    }

    override fun onCleared() {
        super.onCleared()
        // Drops any pending main-thread callbacks so none run after the view model is cleared.
        mainHandler.removeCallbacksAndMessages(null)
    }
    /**
     * 初始页码。
     * */
    open fun getInitialPage() = 0;

    open fun   startRequest(){

    }

    open  fun  onPageLoaded(page:Int){

    }

    open  fun   onSearchReset(){

    }

}
