/*
 * Drives a ServiceTopBar from TopBarSet descriptions. applyTopBarSet or showTitle builds a set
 * with a built-in forward button first, and renderTopBar caches it and places the buttons either
 * into two right-hand slots or into the second slot plus a "more" popup. updateTopBar and
 * applyUpdate patch the cached set by button id and render it again, so they do nothing until a
 * set has been rendered. The click listener is checked while rendering, so setOnClickListener must
 * come first for icon slots and click handlers to be set up. Popup taps go to onSelect, first-slot
 * taps to onSelectWithState, second-slot taps to onResultWithState and title-arrow taps to
 * onResult.
 */
package cn.com.talletia.html.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.html.R
import cn.com.talletia.commons.extensions.withTopBar
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.html.adapter.ItemClickListener
import cn.com.talletia.html.adapter.TopBarActionListener
import cn.com.talletia.html.adapter.TopBarMoreAdapter
import cn.com.talletia.html.bean.ServiceBarTitle
import cn.com.talletia.html.bean.TopBarBt
import cn.com.talletia.html.bean.TopBarSet
import cn.com.talletia.html.bean.TopBarUpdate
import cn.com.talletia.html.services.HtmlServices
import cn.com.talletia.html.type.EnumBtType
import cn.com.talletia.html.type.EnumIsUsable
import cn.com.talletia.html.type.EnumIsVisible
import cn.com.talletia.html.view.ServiceTopBar

class TopBarHelper(context: Context,mTopBar:ServiceTopBar){
    private val tag = "ServiceTopBarHelp"
    /**
     * The cast throws ClassCastException unless the context is an Activity. The activity supplies
     * the popup's inflater, layout manager and adapter.
     */
    private val activity = context as Activity
    /**
     * 点击回调
     */
    private var clickListener: TopBarActionListener<TopBarBt, ServiceBarTitle>? = null
    /**
     * 缓存去创建TopBar的TopBarInit信息
     */
    private var topBarSet: TopBarSet? = null

    /**
     * Holds the most recently shown popup so that its item-click handler can dismiss it. Each
     * showMorePopup call replaces it.
     */
    private var popupWindow: PopupWindow?=null
    /**
     * 自定义的TopBar
     */
    var topBar: ServiceTopBar? = null
        private set

    fun hasMoreButton():Boolean{
        // Returns the cached set's isBackHookOther flag. It returns false before the first render,
        // when getTopBarSet also logs an error.
        return getTopBarSet()?.isBackHookOther?:false
    }

    fun hasSecondButton():Boolean{
        // Uses the same fallback as hasMoreButton, but reads isCloseHookOther.
        return getTopBarSet()?.isCloseHookOther?:false
    }

    init {
        this.topBar = mTopBar
    }

    /**
     * 创建顶部图标
     */
    fun applyTopBarSet(set: TopBarSet?) {
        if (set != null) {
            val realBts = ArrayList<TopBarBt>()
            val mergedBts = set.bts
            // The forward button goes in front of the caller's buttons, and the merged list
            // replaces set.bts, so the caller's object is changed. For example, two page buttons
            // become a three-entry list that starts with Comm_Forward.
            realBts.addAll(createDefaultButtons())
            if (mergedBts != null && mergedBts.isNotEmpty()) {
                realBts.addAll(mergedBts)
            }
            set.bts = realBts
            renderTopBar(set)
        } else {
            Logger2.errorWithThrowable(tag, "setTopBar--Exception-- topBarInit == null", null, null)
        }
    }
    /**
     * 显示标题
     */
    fun showTitle(title: String) {
        // A fresh set has no titleobj, so renderTitle hides the title arrow, and the forward
        // button is the only button.
        val set = TopBarSet()
        val list = createDefaultButtons()
        set.title = title
        set.bts = list
        renderTopBar(set)
    }
    private fun createDefaultButtons(): List<TopBarBt> {
        val list: MutableList<TopBarBt> = ArrayList()
        val bt = TopBarBt()
        // renderTopBar checks this id to send the button to the second slot when the buttons are
        // not folded into the popup.
        bt.id = "Comm_Forward"
        bt.isLocal = true
        bt.btType = EnumBtType.ICON.value
        bt.usable = EnumIsUsable.USABLE.value
        bt.visible = EnumIsVisible.VISIBLE.value
        bt.ivResourceId = R.mipmap.icon_comm_forward
        bt.name = BaseApp.instance.getString(R.string.h5_commbar_forward)
        list.add(bt)
        return list
    }

    /**
     * 渲染顶部图标更新
     */
    private fun renderTopBar(set: TopBarSet) {
        // The set is cached before topBar is checked, so later updates can patch it even when
        // nothing could be drawn.
        this.topBarSet = set
        val title = set.title
        val bar: ServiceTopBar? = topBar
        bar?.let {
            //设置标题
            it.setTitleText(title)
            //更新箭头状态
            renderTitle(set)
            //设置右侧按钮
            val list = set.bts
            //隐藏所有右按钮
            it.hideRightViews()
            // An empty list leaves the right side as hideRightViews left it.
            if (list.isNotEmpty()) {
                val size = list.size
                var visibleSize = 0
                for (i in 0 until size) {
                    val visible = list[i].visible
                    if (EnumIsVisible.VISIBLE.value == visible) {
                        visibleSize++
                    }
                }
                // Folding needs more than two visible buttons. Forward plus two visible page
                // buttons gives size 3 and visibleSize 3, so the priority button takes the second
                // slot and the other two go to the popup. If no button has HEIGHT or DEFAULT
                // priority, nothing is rendered on the right.
                if (size > 2 &&visibleSize>2) {
                    //仅在有优先级且前面并显示第二个按钮
                    val button = TopBarBtSorter.findPriorityButton(list)
                    button?.let {
                        renderRightSecond(it)
                        //第二个显示后,换成"更多"
                        setupMoreButton(TopBarBtSorter.excludeButton(list, button))
                    }

                } else if (visibleSize == 1) {
                    // With exactly one visible button, the list's first entry is drawn in the
                    // first slot, whatever its id.
                    renderRightFirst(list[0])
                } else {
                    // This branch covers zero or two visible buttons. The first visibleSize
                    // entries are walked; the forward button goes to the second slot and any other
                    // button to the first.
                    for (i in 0 until visibleSize) {
                        val bt = list[i]
                        if ("Comm_Forward" == bt.id) {
                            renderRightSecond(bt)
                        } else {
                            renderRightFirst(bt)
                        }
                    }
                }
            }
        }
    }

    /**
     * 局部更新顶部图标
     */
    fun updateTopBar(update: TopBarUpdate?) {
        if (update != null) {
            val title = update.title
            // Without a cached set the update is logged and dropped, since there is nothing to
            // patch.
            val set = getTopBarSet()?:run {
                HtmlServices.logger.error(tag,"getTopBarSet--数据为空", null)
                return@updateTopBar
            }
            // A null title keeps the current one.
            title?.let{set.title =it}

            //更新标题状态
            val incomeTitle = update.titleobj
            val localTitle = set.titleobj
            // Only the title status is copied into the local title object, and only when both the
            // update and the set carry one.
            if (incomeTitle != null && localTitle != null) {
                val statusRest = incomeTitle.titlestatus
                localTitle.setTitleStatus(statusRest)
            }

            //更新数据
            applyUpdates(update, set)
            renderTopBar(set)
        }else{
            HtmlServices.logger.error(tag, "updateTopBar-->topBarUpdate == null", null)
        }
    }

    private fun applyUpdates(update: TopBarUpdate, set: TopBarSet) {
        val incomeBts = update.bts
        val localBts = set.bts
        // Nothing happens unless both lists have entries. Each incoming button is matched by id
        // against every local one, and incoming ids with no local match are ignored. The !! throws
        // NullPointerException when the copied incoming fields are null.
        if (incomeBts != null && incomeBts.isNotEmpty() && localBts != null && localBts.isNotEmpty()) {
            val incomeBtsSize = incomeBts.size
            val localBtsSize = localBts.size
            for (i in 0 until incomeBtsSize) {
                val incomeBt = incomeBts[i]
                val targetId = incomeBt.id
                for (j in 0 until localBtsSize) {
                    val bt = localBts[j]
                    if (bt.id == targetId) {
                        bt.visible = incomeBt.name!!
                        bt.usable = incomeBt.icon!!
                    }
                }
            }
        }
    }


    /**
     * 创建更多弹窗
     */
    private fun showMorePopup(bar: ServiceTopBar?, list: List<TopBarBt>) {
        val contentView =
            (activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.h5_pop_more,
                null
            )
        val recyclerView = contentView.findViewById<View>(R.id.recyclerView) as RecyclerView
        val adapter = TopBarMoreAdapter(activity, list)
        recyclerView.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        //点击事件
        adapter.setClickListener( object : ItemClickListener<TopBarBt> {
            // A tap reaches onSelect and closes the popup only when a listener is set; otherwise
            // the popup stays open.
            override fun onItemClick(position: Int, item: TopBarBt) {
                clickListener?.let {
                    it.onSelect(item)
                    popupWindow?.dismiss()
                }
            }
        })
        //显示PopupWindow
        popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow?.let {
            // Making the popup focusable and outside-touchable, with a transparent background,
            // lets a tap elsewhere dismiss it.
            it.isFocusable = true
            it.isOutsideTouchable = true //设置点击屏幕其它地方弹出框消失
            it.setBackgroundDrawable(ColorDrawable(0x00000000)) //设置背景
            // The popup drops down from the bar's more view with no offset, and bar!! throws if no
            // bar is passed.
            it.showAsDropDown(bar!!.getMoreView(), 0, 0)
        }
    }

    /**
     * 渲染右边第一个按钮
     */
    private fun renderRightFirst(bt: TopBarBt) {
        val local = bt.isLocal
        val btType = bt.btType
        val useResute = bt.isUsableDefault
        val visibleResult = bt.isVisibleDefault

        // Icon buttons are set up only when a click listener exists, so without one nothing is
        // drawn into this slot. Text buttons are always set up, and only their click handler
        // depends on the listener.
        if (EnumBtType.ICON.value == btType) {
            //创建图标TopBar
            if (clickListener != null) {
                val rigthFirst: ImageView? = topBar?.rightFirst

                //设置可见性
                topBar!!.setIvRightFirstVisible(visibleResult)

                //设置背景
                rigthFirst?.let {image->

                    if (local) {
                        image.setImageResource(bt.ivResourceId)
                    } else {
                        // A remote icon uses the usable or unusable URL according to the state
                        // read above, with icon_head as placeholder and error image and no
                        // animation.
                        val url: String = if (useResute) bt.iconusable else bt.iconunusable
                        val head = R.drawable.icon_head
                        val builder = GlideOptions.Builder()
                        builder.placeHolderResId(head)
                        builder.errorResId(head)
                        builder.donAnimate()
                        GlideUtils.loadImage(BaseApp.instance.applicationContext, url, image, builder.build())
                    }

                    //设置点击事件
                    topBar!!.setRightFirstImageClickListener(object : ServiceTopBar.TopBarClickListener {
                        override fun onClick() {
                            // The usable state is captured at render time, so the callback reports
                            // the state from the last render, while the listener itself is read at
                            // click time.
                            clickListener!!.onSelectWithState(bt,useResute)
                        }
                    })
                }
            }
        } else {
            //非图标TopBar
            val bar = topBar!!
            // The name!! throws if a text button has no name.
            bar.setRightFirstText(bt.name!!)
            bar.setRightFirstTvEnable(useResute)
            bar.setTvRightFirstVisible(visibleResult)
            //设置点击事件
            if (clickListener != null) {
                bar.setRightFirstTextClickListener(object : ServiceTopBar.TopBarClickListener{

                    override fun onClick() {
                        clickListener!!.onSelectWithState(bt,useResute)
                    }
                })
            }
        }
    }

    /**
     * 渲染右边第二个按钮
     */
    private fun renderRightSecond(bt: TopBarBt?) {
        // Mirrors renderRightFirst for the second slot, except that taps go to onResultWithState,
        // which lets the listener tell the two slots apart.
        if (bt != null) {
            topBar.withTopBar({ topBar: ServiceTopBar ->
                val local = bt.isLocal
                val btType = bt.btType
                val useResult = bt.isUsableDefault
                val visibleResult = bt.isVisibleDefault
                if (EnumBtType.ICON.value == btType) {
                    //创建图标TopBar
                    if (clickListener != null) {
                        val rigthSecond = topBar.rightSecond
                        //设置可见性
                        topBar.setIvRightSecondVisible(visibleResult)

                        //设置背景
                        if (local) {
                            rigthSecond.setImageResource(bt.ivResourceId)
                        } else {
                            val url: String = if (useResult) bt.iconusable else bt.iconunusable
                            val head = R.drawable.icon_head
                            val builder = GlideOptions.Builder()
                            builder.placeHolderResId(head)
                            builder.errorResId(head)
                            builder.donAnimate()
                            GlideUtils.loadImage(BaseApp.instance.applicationContext, url, rigthSecond, builder.build())
                        }

                        //设置点击事件
                        topBar.setRightSecondImageClickListener(object : ServiceTopBar.TopBarClickListener {
                            override fun onClick() {
                                    clickListener!!.onResultWithState(bt,useResult)
                            }
                        })
                    }
                } else {
                    //非图标TopBar
                    topBar.setRightSecondText(bt.name)
                    topBar.setRightSecondTvEnable(useResult)
                    topBar.setTvRightSecondVisible(visibleResult)

                    //设置点击事件
                    if (clickListener != null) {
                        topBar.setRightSecondTextClickListener(object : ServiceTopBar.TopBarClickListener {
                            override fun onClick() {
                                clickListener!!.onResultWithState(bt,useResult)

                            }
                        })
                    }
                }
            })
        }
    }

    /**
     * 设置更多按钮逻辑
     */
    private fun setupMoreButton(bts: List<TopBarBt>?) {
        // An empty remainder leaves the more control untouched. Otherwise the first-slot image
        // click is rebound to open the popup with the remaining buttons, replacing any handler set
        // by renderRightFirst.
        if (bts != null && bts.isNotEmpty()) {
            topBar?.let {
                it.setMoreShow(true)
                it.setRightFirstImageClickListener(object : ServiceTopBar.TopBarClickListener {
                    override fun onClick() {
                        showMorePopup(topBar, bts)
                    }
                })
            }
        }
    }

    /**
     * 设置点击回调
     */
    fun setOnClickListener(mOnClickListener: TopBarActionListener<TopBarBt, ServiceBarTitle>) {
        // Handlers are attached only during rendering, so setting a listener after a render takes
        // effect at the next render. Handlers already attached read this field when clicked.
        clickListener = mOnClickListener
    }


    /**
     * 渲染标题状态
     */
    fun renderTitle(titleBar: TopBarSet) {
        val title: ServiceBarTitle? = titleBar.titleobj
        val bar = topBar
        // With a title object, its text is refreshed from the set. The arrow shows its status only
        // for the other style and is hidden otherwise, and bar!! throws if the helper has no bar.
        if (title != null) {
            title.setTitle(titleBar.title)
            if (title.isOtherStyle) {
                bar!!.setTitleArrowStatus(title.isDefaultStatus)

            } else {
                bar!!.setTitleArrowVisible(false)
            }
            if (clickListener != null) {
                bar.setTitleArrowClickListener(object : ServiceTopBar.TopBarClickListener {
                    override fun onClick() {
                        clickListener!!.onResult(title)
                    }
                })
            }
        } else {
            // Without a title object the arrow is hidden and its click handler cleared.
            bar!!.setTitleArrowVisible(false)
            bar.setTitleArrowClickListener(null)
        }
    }

    /**
     * 刷新标题
     */
    fun refreshTitleArrow() {
        // Returns silently when no set has been rendered or the set has no title object.
        val set = getTopBarSet()?:return

        val title : ServiceBarTitle = set.titleobj?:return
        if (title.isOtherStyle) {
            // Re-applies the title's own statusValue so that the arrow matches it. Titles not in
            // the other style are left alone.
            title.setTitleStatus(title.statusValue)
            topBar!!.setTitleArrowStatus(title.isDefaultStatus)
        }
    }

    /**
     * 应用部分更新
     */
    fun applyUpdate(update: TopBarUpdate?) {
        // Unlike updateTopBar, this changes only buttons, not the title, and a null update is
        // ignored without logging.
        if (update == null) {
            return
        }
        val set = getTopBarSet()?:return
        applyUpdates(update, set)
        renderTopBar(set)
    }

    private fun getTopBarSet(): TopBarSet? {
        // Logs whenever a caller asks for the set before the first render, then still returns
        // null.
        if (topBarSet == null) {
            HtmlServices.logger.error(
                tag,
                "数据异常mTopBarSet == null",
                null
            )
        }
        return topBarSet
    }



}
