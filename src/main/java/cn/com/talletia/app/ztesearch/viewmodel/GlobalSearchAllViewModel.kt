/*
 * Holds the state of a global search and the follow and count requests for spaces found by it.
 * Assigning a new non-empty value to mKeywords does several things in order: it cancels pending
 * work, makes fresh per-category track ids, builds a new GlobalSearchAll request sorted by
 * searchType, and passes everything to SearchRepository.search. That repository posts into the
 * result and loading LiveData. The space calls run on the io scheduler and deliver on the main
 * thread, posting SpaceItem values to their own LiveData. Every subscription is added to the base
 * disposables, so any keyword assignment cancels follow and count requests still in flight.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import android.annotation.SuppressLint
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.bean.GlobalSearchAll
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.bean.SpaceItem
import cn.com.talletia.app.ztesearch.repository.SearchRepository
import cn.com.talletia.app.ztesearch.source.http.base.AppReturnData
import cn.com.talletia.app.ztesearch.source.http.request.ElectionSetContactTopReq
import cn.com.talletia.app.ztesearch.source.http.response.SpaceMemberCountResponse
import cn.com.talletia.app.ztesearch.source.http.response.SpacePageCountResponse
import cn.com.talletia.app.ztesearch.source.search.ContactTopRepository
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.UUID

import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class GlobalSearchAllViewModel(
  private val mRepository: SearchRepository = SearchRepository()
) : BaseSearchViewModel<SearchRepository>(mRepository) {

  /**
   * These track ids stay unset until the first non-empty keyword triggers generateTrackIds;
   * reading them before that throws UninitializedPropertyAccessException.
   */
  lateinit var mContactTrackId: String
  lateinit var mServiceTrackId: String
  lateinit var mDocumentTrackId: String
  lateinit var mContentTrackId: String
  lateinit var mNewsTrackId: String
  lateinit var mEntityTrackId: String
  lateinit var mSupportTrackId: String
  lateinit var mSpaceTrackId: String
  lateinit var mGroupTrackId: String
  lateinit var mChatTrackId: String
  lateinit var mPubaccInfoTrackId: String
  /**
   * Replaced by a fresh GlobalSearchAll on every changed non-empty keyword, so no request state
   * carries over between searches.
   */
  private var searchRequest: GlobalSearchAll? = null
  /** Log tag: the model's class name. */
  val TAG: String = getSimpleName()
  /**
   * Time of the previous keyword request, used only to log the gap between consecutive requests;
   * null until set here or by the first search.
   */
  private var requestStartTime : Long? = null

  private val followLiveData: MutableLiveData<SpaceItem> = MutableLiveData()
  fun getFollowLiveData(): MutableLiveData<SpaceItem> = followLiveData
  private val pageCountLiveData: MutableLiveData<SpaceItem> = MutableLiveData()
  fun getPageCountLiveData(): MutableLiveData<SpaceItem> = pageCountLiveData
  private val memberCountLiveData: MutableLiveData<SpaceItem> = MutableLiveData()
  fun getMemberCountLiveData(): MutableLiveData<SpaceItem> = memberCountLiveData

  fun getKeywordLiveData(): MutableLiveData<String> = keywordLiveData
  private val keywordLiveData: MutableLiveData<String> = MutableLiveData()

  fun getTrackIdLiveData(): MutableLiveData<String> = trackIdLiveData
  private val trackIdLiveData: MutableLiveData<String> = MutableLiveData()

  fun getSearchResultLiveData(): MutableLiveData<SearchResult> = searchResultLiveData
  private val searchResultLiveData: MutableLiveData<SearchResult> = MutableLiveData()

  fun getLoadingLiveData(): MutableLiveData<Boolean> = loadingLiveData
  private val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

  /**
   * Copied into the repository and the request's sortType only when a keyword search starts, so
   * changing it alone does not re-run the current search.
   */
  private var searchType: Int = 2

  /**
   * 设置搜索类型
   */
  fun setSearchType(type: Int) {
    searchType = type
  }

  /**
   * 获取当前搜索类型
   */
  fun getSearchType(): Int {
    return searchType
  }

  /**
   * 设置搜索开始时间
   */
  fun setRequestStartTime(time : Long?){
    requestStartTime = time
  }

  /**
   * 获取搜索开始时间
   */
  fun getRequestStartTime() : Long?{
    return requestStartTime
  }

  /** 联系人置顶 */
  private val contactTopSource = ContactTopRepository()

  /**
   * 发起搜索请求
   */
  private fun startSearch() {
    // Called from the observable callback, which runs after the new value is stored, so this reads
    // the keyword that triggered the search.
    val keyword = this.mKeywords
    // A new transaction id per search, unlike the track ids, which are shared by all categories of
    // one keyword.
    val requestId = StringUtils2.generateId()

    mRepository.search(
      keyword = keyword,
      contactTrackId = mContactTrackId,
      serviceTrackId = mServiceTrackId,
      documentTrackId = mDocumentTrackId,
      contentTrackId = mContentTrackId,
      newsTrackId = mNewsTrackId,
      entityTrackId = mEntityTrackId,
      spaceTrackId = mSpaceTrackId,
      supportTrackId = mSupportTrackId,
      groupTrackId = mGroupTrackId,
      chatTrackId = mChatTrackId,
      pubaccTrackId = mPubaccInfoTrackId,
      transId = requestId,
      bean = searchRequest,
      liveData = searchResultLiveData,
      liveLocalData = loadingLiveData
    )
  }

  /**
   * Also clears the repository's own subscriptions, so the running search is cancelled together
   * with this model's follow and count requests.
   */
  override fun clearDisposables() {
    super.clearDisposables()
    mRepository.clearDisposables()
  }

  /** 搜索关键字，变化且不为空时重新发起搜索 */
  var mKeywords: String by Delegates.observable("") { _: KProperty<*>, oldValue: String, newValue: String ->
    keywordLiveData.postValue(newValue)
    // Runs on every assignment, even an unchanged or empty keyword, so an empty keyword cancels
    // the running search without starting another.
    clearDisposables()
    mRepository.clearDisposables()
    if(oldValue != newValue){
      if (!TextUtils.isEmpty(newValue)) {
        // On the first search the start time is set to now, so the logged gap is 0; for example, a
        // keyword at 1000 ms followed by one at 1350 ms logs time=350.
        if(requestStartTime == null){
          requestStartTime = System.currentTimeMillis()
        }
        val tempTime = System.currentTimeMillis()
        SearchLogger.log("KeyRequest", "请求关键字--->$newValue ---->time=" + (tempTime - requestStartTime!!))
        requestStartTime = tempTime
        // Must come before startSearch, which reads every lateinit track id.
        generateTrackIds()
        val searchData = GlobalSearchAll()
        searchRequest = searchData
        // The repository and the new request get the same sort type from searchType.
        mRepository.searchType = searchType
        searchRequest?.sortType = searchType
        // A failure while starting the search is only logged; this code then posts nothing to the
        // result or loading LiveData.
        try {
          startSearch()
        } catch (e: Exception) {
          SearchLogger.log(TAG, "startSearch exception msg=" + e.localizedMessage)
        }
      }
    }
  }


  /**
   * 生成trackIds
   */
  private fun generateTrackIds() {
    mContactTrackId = UUID.randomUUID().toString()
    mServiceTrackId = UUID.randomUUID().toString()
    mDocumentTrackId = UUID.randomUUID().toString()
    mContentTrackId = UUID.randomUUID().toString()
    mNewsTrackId = UUID.randomUUID().toString()
    mEntityTrackId = UUID.randomUUID().toString()
    mSupportTrackId = UUID.randomUUID().toString()
    mSpaceTrackId = UUID.randomUUID().toString()
    mGroupTrackId = UUID.randomUUID().toString()
    mChatTrackId = UUID.randomUUID().toString()
    mPubaccInfoTrackId = UUID.randomUUID().toString()
    // Only the contact track id is published; observers of trackIdLiveData never see the other
    // categories' ids.
    trackIdLiveData.postValue(mContactTrackId)
  }

  /**
   * 搜索结果置顶
   * @param employeeShortId 要被置顶的employeeShortId
   */
  fun setContactTop(employeeShortId: String) {
    // The top-contact request is made for the currently signed-in user with a single-element list.
    val userId = AccountApiUtils.getServer().getCurrentUserId()
    val request = ElectionSetContactTopReq(
      userId, listOf(employeeShortId)
    )
    contactTopSource.setContactTop(request)
  }

  /**
   * Does nothing when the space has no id; place is carried unchanged into SpaceItem.position of
   * the posted result.
   */
  fun followSpace(spaceInfo: SpaceInfo, follow: Boolean, place : Int) {
    //判断id是否为空,空则不请求
    spaceInfo.id?.let { id ->
      SearchLogger.log(TAG, "请求关注--->follow=$follow ---->id=$id")
      // Subscribed on io and delivered on the main thread; the disposable is registered so a
      // keyword change cancels it.
      val disposable = mRepository.spaceRepository.fetchSpaceData(id, follow)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          FollowResultHandler(id, this, follow, spaceInfo, place),
          FollowErrorHandler(id, this, follow, spaceInfo, place)
        )
      addDisposable(disposable)
    }
  }

  /**
   * Posts to followLiveData for both outcomes, so observers must check isSuccess; only the success
   * item carries spaceId.
   */
  class FollowResultHandler(private val id: String,
                            private val model: GlobalSearchAllViewModel,
                            private val follow: Boolean,
                            private val info: SpaceInfo,
                            private val place: Int) : Consumer<AppReturnData> {
    override fun accept(result: AppReturnData) {
      if (result.isSuccess) {
        SearchLogger.log(model.TAG, "请求关注成功--->follow=$follow ---->id=$id")
        val bean = SpaceItem(
          spaceId = info.id, isSuccess = true, spaceInfo = info,
          follow = follow, position = place
        )
        model.getFollowLiveData().postValue(bean)
      } else {
        SearchLogger.log(model.TAG, "请求关注失败--->follow=$follow ---->id=$id  code=$result")
        val bean = SpaceItem(
          isSuccess = false, spaceInfo = info,
          follow = follow, position = place
        )
        model.getFollowLiveData().postValue(bean)
      }
    }
  }

  /**
   * Handles thrown errors such as transport failures; it posts the same failure shape as a
   * non-success response, without inspecting any code.
   */
  class FollowErrorHandler(private val id: String,
                           private val model: GlobalSearchAllViewModel,
                           private val follow: Boolean,
                           private val info: SpaceInfo,
                           private val place: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
      //错误不检查code
      SearchLogger.log(model.TAG, "请求关注失败--->follow=$follow ---->id=$id  error->" + error.localizedMessage)
      val bean = SpaceItem(
        isSuccess = false, spaceInfo = info,
        follow = follow, position = place
      )
      model.getFollowLiveData().postValue(bean)
    }
  }

  /**
   * Only a successful response reaches pageCountLiveData; a non-success response or an error is
   * just logged, so observers receive nothing for it.
   */
  @SuppressLint("CheckResult")
  fun loadPageCount(spaceIds: MutableList<String>) {
    SearchLogger.log(TAG, "请求页面数目--->spaceIds=$spaceIds")
    val disposable = mRepository.spaceRepository.getPageCounts(spaceIds)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        { response: SpacePageCountResponse ->
          SearchLogger.log(
            TAG,
            "请求页面数目success--->spaceIds=$spaceIds" + "  code=$response"
          )
          if (response.isSuccess) {
            // The page count response is passed as the seventh positional argument with isSuccess
            // true and all other fields null.
            val spaceItem = SpaceItem(
              null, true, null,
              null, null, null, response
            )
            pageCountLiveData.postValue(spaceItem)
          }
        },
        {
          SearchLogger.log(
            TAG,
            "请求页面数目失败-->spaceIds=$spaceIds" + "  msg=" + it.localizedMessage
          )
        }
      )
    addDisposable(disposable)
  }

  /**
   * Same flow as loadPageCount, but for member counts posted to memberCountLiveData; failures are
   * only logged.
   */
  @SuppressLint("CheckResult")
  fun loadMemberCount(spaceIds: MutableList<String>) {
    SearchLogger.log(TAG, "请求成员数目--->spaceIds=$spaceIds")
    val disposable = mRepository.spaceRepository.getMemberCounts(spaceIds)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        { response: SpaceMemberCountResponse ->
          SearchLogger.log(
            TAG,
            "请求成员数目success--->spaceIds=$spaceIds" + "  code=$response"
          )
          if (response.isSuccess) {
            // Here the member count response takes the sixth positional argument and the seventh
            // stays null, the reverse of the page count item.
            val spaceItem = SpaceItem(
              null, true, null,
              null, null, response, null
            )
            memberCountLiveData.postValue(spaceItem)
          }
        },
        {
          SearchLogger.log(
            TAG,
            "请求成员数目失败-->spaceIds=$spaceIds" + "  msg=" + it.localizedMessage
          )
        }
      )
    addDisposable(disposable)
  }
}
