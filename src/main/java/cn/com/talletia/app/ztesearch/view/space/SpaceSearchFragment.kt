/*
 * Shows space results in the shared category search screen and lets the user follow or unfollow a
 * space. Tapping the fav view flips the row's isFollow at once and asks the view model to follow
 * or unfollow. followResult then confirms that change against the row's id and broadcasts a
 * SearchSpaceEvent on LiveEventBus, or on failure shows a toast and restores the flag.
 * SPACE_FOLLOW events are handed to the adapter's setSpaceOnTop, and member and page count results
 * go to the adapter's update methods.
 */
package cn.com.talletia.app.ztesearch.view.space

import android.app.Application
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.SpaceSearchAdapter
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseFragment
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.utils.RecyclerUtils
import cn.com.talletia.app.ztesearch.viewmodel.SpaceSearchViewModel
import cn.com.talletia.framework.data.extension.ifTrue
import cn.com.talletia.framework.data.extension.ifFalse
import cn.com.talletia.router.search.SearchEnumEventType
import cn.com.talletia.router.search.SearchSpaceEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.ArrayList
import java.util.HashMap

class SpaceSearchFragment : CategorySearchBaseFragment<SpaceInfo, SpaceSearchViewModel>() {

    companion object {
        /**
         * Stores the keyword in arguments under "extra_keywords", the same key the activity's
         * start uses for its intent extra.
         */
        fun newInstance(keyword: String) = SpaceSearchFragment()
            .apply {
                arguments = Bundle()
                    .apply {
                        putString("extra_keywords", keyword)
                    }
            }
    }

    override fun createViewModel(): SpaceSearchViewModel {
        // The view model is scoped to this fragment and created by the Android application
        // factory, with BaseApp.instance as the Application.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)).get(
            SpaceSearchViewModel::class.java
        )
    }

    override fun getHintTextRes(): Int {
        return R.string.search_space_hint
    }

    override fun getCategoryTitleRes(): Int {
        return R.string.search_space
    }

    override fun initListener() {
        super.initListener()
        // The listener is set on whatever getAdapter returns; if that is null, child clicks are
        // not handled.
        getAdapter()?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.fav -> {
                    // follow receives the negated current state, so an unfollowed row (false)
                    // requests true. The local flag is flipped right after, so the row redraws
                    // before any response arrives.
                    val spaceInfo = adapter.data?.get(position) as SpaceInfo
                    mViewModel.follow(spaceInfo, !spaceInfo.isFollow, position)
                    spaceInfo.isFollow =  !spaceInfo.isFollow
                    RecyclerUtils.notifyItemChangedIfVisible(position, requireView()
                        .findViewById(R.id.mRecyclerView))
                }
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each result carries isSuccess, position, spaceId, follow and spaceInfo, where position
        // is the index of the tapped row.
        mViewModel.followResult.observe(this, Observer {
            it?.apply {
                if (isSuccess) {
                    position.apply {
                        if (this != null) {
                            // The row at position is checked by id, so if a different space now
                            // sits there, both the update and the event are skipped.
                            val spaceInfo = getAdapter()?.data?.get(this) as SpaceInfo?
                            if (spaceInfo != null && spaceInfo.id == spaceId) {
                                spaceInfo.isFollow = follow ?: false
                                RecyclerUtils.notifyItemChangedIfVisible(this, requireView().findViewById(R.id.mRecyclerView))
                                //发送空间关注事件
                                val map: HashMap<String, Any> = HashMap()
                                // The event data uses the keys "spaceId" and "follow", which the
                                // SPACE_FOLLOW observer below reads and casts to String and
                                // Boolean.
                                map["spaceId"] = spaceId ?: ""
                                map["follow"] = follow ?: false
                                LiveEventBus.get(SearchSpaceEvent::class.java).post(
                                    SearchSpaceEvent(
                                        SearchEnumEventType.SPACE_FOLLOW,
                                        map
                                    )
                                )
                            }
                        }
                    }
                } else {
                    // At most one toast appears: true means following failed, false means
                    // unfollowing failed, and a null follow shows neither.
                    follow?.apply {
                        ifTrue {
                            //关注失败
                            Toast.makeText(context, R.string.search_attention_fail, Toast.LENGTH_SHORT).show()
                        }
                    }
                    follow?.apply {
                        ifFalse {
                            //取消关注失败
                            Toast.makeText(context, R.string.search_attention_cancle_fail, Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The flag is set to the opposite of the requested state, undoing the flip
                    // made in the click listener; a null position is passed as -1.
                    spaceInfo?.let { info ->
                        follow?.let { requested -> info.isFollow = !requested }
                        RecyclerUtils.notifyItemChangedIfVisible(position ?: -1, requireView().findViewById(R.id.mRecyclerView))
                    }
                }
            }
        })

        // Every posted SearchSpaceEvent reaches this observer, including the ones this fragment
        // sends on a successful follow.
        LiveEventBus.get(SearchSpaceEvent::class.java).observe(this, Observer<SearchSpaceEvent> { event ->
            when (event.type) {
                SearchEnumEventType.SPACE_FOLLOW -> {
                    //空间信息关注或取消事件
                    (getAdapter() as SpaceSearchAdapter).apply {
                        setSpaceOnTop(
                            event.data["spaceId"] as String,
                            event.data["follow"] as Boolean
                        )
                    }
                }
            }
        })

        mViewModel.memberCountResult.observe(this, Observer {
            // If a response has no bo list, the adapter is updated with an empty list.
            it?.spaceMemberCountResponse?.let { response ->
                getAdapter()?.apply {
                    (this as SpaceSearchAdapter).updateMemberCounts(response.bo ?: ArrayList())
                }
            }
        })

        mViewModel.pageCountResult.observe(this, Observer {
            it?.spacePageCountResponse?.let { response ->
                getAdapter()?.apply {
                    (this as SpaceSearchAdapter).updatePageCounts(response.bo ?: ArrayList())
                }
            }
        })
    }

    /**
     * The adapter is built with the inherited keyword.
     */
    override fun createAdapter(): BaseCategoryAdapter<SpaceInfo>? {
        return SpaceSearchAdapter(keyword)
    }
}
