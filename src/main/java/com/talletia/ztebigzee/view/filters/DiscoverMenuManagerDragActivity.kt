package com.talletia.ztebigzee.view.filters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.framework.base.templates.BaseActivity
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.adapter.DiscoverMenuManagerDragAdapter
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.bean.LoadResult
import com.talletia.ztebigzee.bootstrap.BigZeeTracker
import com.talletia.ztebigzee.utils.CollectionUtils
import com.talletia.ztebigzee.utils.ErrorHandler
import com.talletia.ztebigzee.utils.OnRecyclerDragItemClickListener
import com.talletia.ztebigzee.utils.ViewUtils
import com.talletia.ztebigzee.viewmodel.DiscoverMenuManagerDragViewModel
import java.util.ArrayList
import java.util.Collections

class DiscoverMenuManagerDragActivity : BaseActivity() {

    private var viewModel: DiscoverMenuManagerDragViewModel? = null

    private var isEdit = false
    // 是否需要更新菜单
    private var needUpdate = false
    /**
     * This is set only when an item is picked. It is returned to the caller as "clickId".
     */
    var clickId: String? = null
        private set

    private var adapter: DiscoverMenuManagerDragAdapter? = null

    // 已选择菜单项
    private var selectedMenus = ArrayList<DiscoverMenu>()

    // 其它菜单项
    private var otherMenus = mutableListOf<DiscoverMenu>()

    private val displayMenus = mutableListOf<DiscoverMenu>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover_menu_manager_drag)
        viewModel = ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(application))
                .get(DiscoverMenuManagerDragViewModel::class.java)
        BigZeeTracker.trackWikiBrowser()
        loadIntentData()
        bindClickListeners()
        observeViewModel()
    }

    private fun loadIntentData() {
        intent?.let {
            val menus = it.getParcelableArrayListExtra<DiscoverMenu>("DISCOVER_MENU")
            // A missing or empty extra leaves selectedMenus empty. The full menu list is still
            // loaded.
            if (!CollectionUtils.isEmpty(menus)) {
                selectedMenus.clear()
                selectedMenus.addAll(menus)
            }
        }
        viewModel?.loadMenus()
        findViewById<ProgressBar>(R.id.mProgressBar)
                .visibility = View.VISIBLE
    }

    private fun bindClickListeners() {
        ViewUtils.showWatermark(findViewById<View>(R.id.mRootView))
        findViewById<RelativeLayout>(R.id.mClose)
                .setOnClickListener {
                    // With unsaved changes, the order is saved first. The result is then set and
                    // the activity closed by the dragLiveData observer.
                    if (needUpdate) {
                        findViewById<ProgressBar>(R.id.mProgressBar)
                                .visibility = View.VISIBLE
                        viewModel?.updateMenus(cloneMenus(adapter?.getMenusBeforeTitle()))
                    } else {
                        closeWithAnimation()
                    }
                }

        findViewById<TextView>(R.id.mTvEdit).setOnClickListener {
            isEdit =  true
            findViewById<TextView>(R.id.mTvFinish).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvEdit).visibility = View.GONE
            adapter?.let { adapter ->
                adapter.setEditMode(true)
                adapter.notifyDataSetChanged()
            }
        }
        findViewById<TextView>(R.id.mTvFinish).setOnClickListener {
            isEdit = false
            findViewById<TextView>(R.id.mTvFinish).setVisibility(View.GONE)
            findViewById<TextView>(R.id.mTvEdit).visibility = View.VISIBLE
            adapter?.let { adapter ->
                adapter.setEditMode(false)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun observeViewModel() {
        viewModel?.let { viewModel ->
            viewModel.menusLiveData.observe(this, Observer {
                it?.let { response ->
                    when(response) {
                        is LoadResult.Success -> {
                            findViewById<ProgressBar>(R.id.mProgressBar)
                                    .visibility = View.GONE
                            val menus = response.response as MutableList<DiscoverMenu>
                            // An empty load leaves the progress bar hidden and the list never set
                            // up.
                            if (!CollectionUtils.isEmpty(menus)) {
                                otherMenus.addAll(menus)
                                // Drops the loaded menus that are already selected, so no item
                                // shows in both sections. This also relies on DiscoverMenu
                                // equality.
                                otherMenus.removeAll(selectedMenus)
                                setupRecyclerView()
                            }
                        }
                        is LoadResult.Failure -> {
                            ErrorHandler.show(response.msg)
                            closeWithAnimation()
                        }
                    }
                }
            })
            viewModel.dragLiveData.observe(this, Observer {
                it?.let { response ->
                    when(response) {
                        is LoadResult.Success -> {
                            findViewById<ProgressBar>(R.id.mProgressBar)
                                    .visibility = View.GONE
                            val intent = Intent()
                            val menus = ArrayList<DiscoverMenu>()
                            // The result carries the full selected items in their current order,
                            // not the id/name copies that were sent to updateMenus.
                            adapter?.getMenusBeforeTitle()?.let {
                                menus.addAll(it)
                            }
                            intent.putParcelableArrayListExtra("DISCOVER_MENU", menus)
                            clickId?.apply {
                                intent.putExtra("clickId", this)
                            }
                            setResult(RESULT_OK, intent)
                            closeWithAnimation()
                        }
                        is LoadResult.Failure -> {
                            ErrorHandler.show(response.msg)
                            closeWithAnimation()
                        }
                    }
                }
            })
        }
    }

    private fun closeWithAnimation() {
        finish()
        // This replaces the exit animation with a slide to the bottom. It must follow finish() to
        // take effect.
        overridePendingTransition(0, R.anim.bottom_out)
    }

    /**
     * The list order is: selected menus, then one title row, then the other menus. The title index
     * splits the two sections.
     */
    private fun setupRecyclerView() {
        selectedMenus.let {
            displayMenus.addAll(it)
        }
        displayMenus.add(createTitleMenu())
        displayMenus.addAll(otherMenus)

        if (adapter == null) {
            adapter = DiscoverMenuManagerDragAdapter(this, displayMenus, false)
            val gridLayoutManager = GridLayoutManager(this, 3)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The title row (view type 1) fills all 3 columns. Every other item takes one
                    // column.
                    return if (adapter?.getItemViewType(position) == 1) 3 else 1
                }
            }
            findViewById<RecyclerView>(R.id.mRecyclerView)
                    .adapter = adapter
            findViewById<RecyclerView>(R.id.mRecyclerView)
                    .layoutManager = gridLayoutManager
            adapter?.itemTouchHelper?.attachToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))
            findViewById<RecyclerView>(R.id.mRecyclerView).addOnItemTouchListener(object : OnRecyclerDragItemClickListener(findViewById<RecyclerView>(R.id.mRecyclerView)) {
                //记录最近一次点击时间
                private var mLastClickTime: Long = 0
                override fun onItemLongPress(vh: RecyclerView.ViewHolder?) {
                    isEdit = true
                    findViewById<TextView>(R.id.mTvFinish).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTvEdit).visibility = View.GONE
                    adapter?.setEditMode(true)
                    // Outside the selected section the icon is hidden. Inside it, every item
                    // except position 0 shows the icon on a grey background. Title rows (type 1)
                    // are skipped.
                    for (i in 0 until adapter!!.menus!!.size) {
                        val holder = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(i)
                        val menu = adapter!!.getMenu(i)!!
                        val type = menu.type
                        if (type == null || type != 1) {
                            val imgIcon = holder.findViewById<View>(R.id.img_icon) as ImageView
                            val tvName = holder.findViewById<View>(R.id.tv_name) as TextView
                            if (i > indexOfTitle()) {
                                imgIcon.visibility = View.GONE
                            } else if (imgIcon != null && tvName != null) {
                                if (isNotFirstPosition(i)) {
                                    imgIcon.visibility = View.VISIBLE
                                    tvName.background = resources.getDrawable(R.drawable.shape_round_grey_bg)
                                } else {
                                    imgIcon.visibility = View.GONE
                                    tvName.background = resources.getDrawable(R.drawable.shape_round_white_bg)
                                }
                            }
                        }
                    }

                    val position = vh!!.layoutPosition

                    //拖拽条件判断
                    if (isBeforeTitle(position) && isNormalItem(position) && isNotFirstPosition(position) && isEdit) {
                        adapter?.itemTouchHelper?.startDrag(vh)
                        needUpdate = true
                    }
                }

                override fun onItemDrag(vh: RecyclerView.ViewHolder?) {
                    // A null holder falls back to position 0, which fails isNotFirstPosition, so
                    // startDrag is never reached with null.
                    val position = vh?.layoutPosition ?: 0

                    //拖拽条件判断
                    if (isBeforeTitle(position) && isNormalItem(position) && isNotFirstPosition(position) && isEdit) {
                        adapter?.itemTouchHelper?.startDrag(vh!!)
                        needUpdate = true
                    }
                }

                override fun onItemClick(vh: RecyclerView.ViewHolder?) {
                    val interval = System.currentTimeMillis() - mLastClickTime
                    Log.d("8888888888888", interval.toString())
                    // A tap within 300 ms of the last accepted tap is ignored. Only accepted taps
                    // reset the timer.
                    if (interval > 300L) {
                        //不是双击事件
                        Log.d("999999999", interval.toString())
                        mLastClickTime = System.currentTimeMillis() //记录最近一次点击时间

                        //获取点击的item的角标
                        val position = vh!!.layoutPosition

                        //不在编辑模式，第一项点击时，关闭选择框
                        if (isBeforeTitle(position) && !isNotFirstPosition(position)) {
                            if (!isEdit) {
                                val menu = adapter!!.getMenu(position)!!
                                finishWithClickId(menu.id?:"")
                            }
                        } else if (isBeforeTitle(position) && isNormalItem(position) && isNotFirstPosition(position)) {
                            if (isEdit) {
                                //需要更新菜单
                                needUpdate = true

                                //布局移动
                                val pos = adapter!!.getTitlePosition()
                                // Bubbles the tapped item rightwards past the title, so it becomes
                                // the first of the other items. With the title at 4 and a tap on
                                // 1, the swaps are 1↔2, 2↔3 and 3↔4, so the title ends at 3 and
                                // the item at 4.
                                for (from in position until pos) {
                                    Collections.swap(adapter!!.menus, from, from + 1)
                                }
                                adapter!!.notifyItemMoved(position, adapter!!.getTitlePosition())
                                adapter!!.notifyDataSetChanged()
                            } else {
                                val menu = adapter!!.getMenu(position)!!
                                finishWithClickId(menu.id?:"")
                            }
                        } else if (!isBeforeTitle(position)) {
                            //需要更新菜单
                            needUpdate = true

                            //布局移动
                            val pos = adapter!!.getTitlePosition() + 1
                            if (position >= pos) {
                                var i = position
                                while (true) {
                                    // Walks the tapped item left one slot at a time, ending with
                                    // it in the title's old slot and the title one further down.
                                    // With the title at 4 and a tap on 7, the swaps are 7↔6, 6↔5
                                    // and 5↔4, so the item ends at 4 and the title at 5.
                                    Collections.swap(adapter!!.menus, i, i - 1)
                                    if (i == pos) {
                                        break
                                    }
                                    i--
                                }
                            }
                            adapter!!.notifyItemMoved(position, adapter!!.getTitlePosition())
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }

                //是否在标题之前
                private fun isBeforeTitle(position: Int): Boolean {
                    return position < adapter!!.getTitlePosition()
                }
            })
            adapter?.setDragListener(object : DiscoverMenuManagerDragAdapter.DragListener {
                override fun onDragStart() {
                    //拖拽开始时降低透明度
                    findViewById<ScrollView>(R.id.mScrollView)
                            .alpha = 0.3f
                }

                override fun onDragEnd(isChange: Boolean) {
                    findViewById<ScrollView>(R.id.mScrollView)
                            .alpha = 1.0f
                }
            })
        }
    }

    private fun finishWithClickId(clickId: String) {
        this.clickId = clickId
        // With unsaved changes, the clicked id is kept in clickId. The dragLiveData observer then
        // adds it to the result once the save succeeds.
        if (needUpdate) {
            findViewById<ProgressBar>(R.id.mProgressBar)
                    .visibility = View.VISIBLE
            viewModel?.updateMenus(cloneMenus(adapter!!.menusBeforeTitle))
        } else {
            val intent = Intent()
            intent.putExtra("clickId", clickId)
            setResult(RESULT_OK, intent)
            closeWithAnimation()
        }
    }

    fun indexOfTitle(): Int {
        // Finds the title by equality with a freshly built title menu (type 1, id "title"). So it
        // only matches if DiscoverMenu equality compares these fields. It gives -1 when there is
        // no adapter or menu list.
        return adapter?.menus?.indexOf(createTitleMenu())?:-1
    }

    /**
     * 复制菜单，只保留id和name
     */
    private fun cloneMenus(menus: List<DiscoverMenu>?): List<DiscoverMenu> {
        val clone = mutableListOf<DiscoverMenu>()
        menus?.let {
            for(menu in it) {
                val discoverMenu = DiscoverMenu()
                discoverMenu.id = menu.id
                discoverMenu.name = menu.name
                clone.add(discoverMenu)
            }
        }
        return clone
    }



    private fun isNormalItem(position: Int): Boolean {
        return adapter!!.getItemViewType(position) != 1
    }

    @NonNull
    private fun createTitleMenu(): DiscoverMenu {
        val titleMenu = DiscoverMenu()
        titleMenu.type = 1
        titleMenu.id = "title"
        return titleMenu
    }

    private fun isNotFirstPosition(position: Int): Boolean {
        return position != 0
    }

    companion object {
        @JvmStatic
        fun start(context: Activity, menus: ArrayList<DiscoverMenu>, requestCode: Int) {
            val intent = Intent(context, DiscoverMenuManagerDragActivity::class.java)
            intent.putExtra("DISCOVER_MENU", menus)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
