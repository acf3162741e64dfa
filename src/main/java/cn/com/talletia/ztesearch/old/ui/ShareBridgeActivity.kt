/*
 * Runs a share flow from a JSON string in the intent's "data" extra. It loads
 * ShareBridgeMainFragment, sets the title from "shareConfig", and wires the top bar and search
 * box. A search opens or reuses ElectionSearchFragment, which calls onItemClick when an item is
 * chosen. shareToChat then builds a request from "shareMsg" and the item's extras, posts it
 * through ShareManager, and on success opens the chat room and finishes.
 */
package cn.com.talletia.ztesearch.old.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.com.talletia.framework.base.mvp.PresentationActivity
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.share.ShareManager
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter.ElectionItem
import cn.com.talletia.ztesearch.old.ui.widget.ElectionSearchView
import cn.com.talletia.ztesearch.old.utils.ElectionStateCache
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_share_bridge.*
import me.yokeyword.fragmentation.ISupportFragment
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

class ShareBridgeActivity : PresentationActivity() {

    private var searchFragment: ElectionSearchFragment? = null
    private var shareData: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_bridge)
        // Called before any fragment is loaded, so they start from the state set by
        // ElectionStateCache.reset(null, false).
        clearSelection()
        initViews()
    }

    fun clearSelection() {
        ElectionStateCache.reset(null, false)
    }


    fun initViews() {
        shareData = intent.getStringExtra("data")
        // A missing or empty extra is passed on as "".
        loadRootFragment(R.id.fragment_container,ShareBridgeMainFragment.newInstance(if (TextUtils.isEmpty(shareData)) "" else shareData) as ISupportFragment)

        // Picks "titleEn" or "title" by language. Any parse failure, including a missing extra, is
        // caught, and the title stays unchanged.
        try {
            val title = if (LanguageUtils.isEnglish()) {
                JSONObject(shareData).getJSONObject("shareConfig").getString("titleEn")
            } else {
                JSONObject(shareData).getJSONObject("shareConfig").getString("title")
            }
            topbar.setTitleText(title)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        topbar.setLeftTextVisiable(true)
        topbar.setLeftText(getString(R.string.str_cancel))
        topbar.setLeftTextClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // With more than one back-stack entry, such as the search fragment above the main
                // one, cancel pops. Otherwise it closes the activity.
                if (supportFragmentManager.backStackEntryCount > 1) {
                    pop()
                } else {
                    finish()
                }
            }
        })
        searchView.setHintText(getString(R.string.share_search_hint))

        searchView.setElectionSearchAction(object :ElectionSearchView.ElectionSearchAction{
            override fun onSearchPerform(content: CharSequence?) {
                if (TextUtils.isEmpty(content)) {
                    return
                }

                // A visible search fragment is reused for the new keyword. Otherwise a new one
                // replaces the stored reference and is started.
                if (searchFragment != null && searchFragment!!.isSupportVisible) {
                    searchFragment!!.search(content.toString().trim())
                } else {
                    searchFragment = ElectionSearchFragment.newInstance(
                        33,content.toString().trim())
                        start(searchFragment)
                }
            }
        })
    }

    fun onItemClick(item: ElectionItem) {
        shareToChat(item)
    }
    /**
     * Progress is shown first. The outcome depends on the item's extras. Without eExtrasJson no
     * request is built, and the chat opens after 500 ms. With extras, chatType 2 marks a group
     * share. A JSONException opens the chat at once and finishes without sharing.
     */
    fun shareToChat(item: ElectionItem) {

        showProgress()

        val data = item.originData!!

        var body: RequestBody? = null
        var isGroup = false
        // Defaults to 1, a non-group chat, when the extras are absent or have no "chatType".
        var chatType: Int = 1
        try {
            if (!TextUtils.isEmpty(data.eExtrasJson)) {
                val eExtras = JSONObject(data.eExtrasJson)
                chatType = eExtras.getInt("chatType")
                isGroup = chatType == 2
                val contentObj = JSONObject(shareData).getJSONObject("shareMsg")
                val shareObj = ShareManager.getIns().createShareParams(data.eId, contentObj, isGroup)
                body = ShareManager.getIns().createJsonObjectRequest(shareObj.toString())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            ShareManager.getIns().enterChatRoom(this, chatType, data.eId, data.eName)
            finish()
            return
        }
        if(body!= null) {
            // The subscription is registered with ShareManager. A successful response waits 500
            // ms, then opens the chat and finishes. An unsuccessful response or an error shows the
            // failure toast and hides progress, and the activity stays open.
            ShareManager.getIns().addDisposable(ShareManager.getIns().shareApi.shareMsg(body)
                .compose(SchedulerTransformer)
                .subscribe(Consumer<BaseResponse<String>> { response ->
                    if (response != null && response.isSuccess) {
                        getHandler().postDelayed(Runnable {
                            ShareManager.getIns().enterChatRoom(this, chatType, data.eId, data.eName)
                            finish()
                        }, 500.toLong())
                    } else {
                        showToast(R.string.share_tips_fail)
                        hideProgress()
                    }
                }, Consumer<Throwable> { throwable ->
                    handleError(throwable)
                }))
        }else{
            getHandler().postDelayed({
                ShareManager.getIns().enterChatRoom(this, chatType, data.eId, data.eName)
                finish()
            }, 500.toLong())
        }

    }

    private fun handleError(e:Throwable) {
        showToast(R.string.share_tips_fail)
        hideProgress()
    }


    /**
     * Runs the share request on the io scheduler and delivers the result on the main thread. This
     * is what lets the callbacks show toasts and post to the handler.
     */
    object SchedulerTransformer : SingleTransformer<BaseResponse<String>,BaseResponse<String>> {
        override fun apply(observable: Single<BaseResponse<String>>): SingleSource<BaseResponse<String>> {
            return observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
