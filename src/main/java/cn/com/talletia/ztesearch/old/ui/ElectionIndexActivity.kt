/*
 * Runs a picking screen where chosen items show as text chips in a flex container above a search
 * field, and confirming returns them both as a parcelable list and as a JSON string. Fragments and
 * chip popups post EventBus events, and addSelection and removeSelection keep four things in step:
 * ElectionStateCache.viewCache (item id to chip view), the top-bar button, the search hint, and
 * every adapter in ElectionStateCache.adapterSet. Fragments stack above an index fragment. Typing
 * pushes or reuses a search fragment; redirect events push list fragments or open a project
 * screen, whose result returns through onActivityResult under request code 1000. The left top-bar
 * button shows Cancel on the index and Back whenever a fragment is pushed.
 */
package cn.com.talletia.ztesearch.old.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.app.base.data.api.model.ItemModel
import cn.com.talletia.framework.base.mvp.PresentationActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.election.bean.ElectionInitParcelable
import cn.com.talletia.router.projects.ProjectInterface
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.ifs.IElectionIndexView
import cn.com.talletia.ztesearch.old.presenter.ElectionIndexPresenter
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionRedirectAdapter
import cn.com.talletia.ztesearch.old.ui.widget.ElectionSearchView
import cn.com.talletia.ztesearch.old.utils.ElectionItemMapper
import cn.com.talletia.ztesearch.old.utils.ElectionLog
import cn.com.talletia.ztesearch.old.utils.ElectionStateCache
import cn.com.talletia.ztesearch.ui.ContactPopupMenu
import cn.com.talletia.zui.widgets.view.TopBar
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexboxLayout
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_election_index.*
import me.yokeyword.fragmentation.ISupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述：搜索选择界面
 */
@Route(path = "/cn_com_talletia_election/ElectionIndexActivity")
class ElectionIndexActivity : PresentationActivity(),
        IElectionIndexView,
        ElectionSearchView.ElectionSearchAction {
    /**
     * Log tag passed to ElectionLog.debug by the event handlers.
     */
    private val TAG = "ElectionIndexActivity"


    /**传入数据标记*/
    private var showFlag = 0

    /**传入，点击返回的标记*/
    private var selectReturnFlag = 0


    /**true:传入的数据要进入删除模式，false:其他*/
    private var deleteMode = false

    /**搜索结果界面对象*/
    private var searchFragment: ElectionSearchFragment? = null

    /**FlexboxLayout容器数据集（删除模式）*/
    private var initList: ArrayList<ElectionInitParcelable>? = null

    /**presenter*/
    private lateinit var presenter: ElectionIndexPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_election_index)
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below receive
        // events only while this activity exists; ThreadMode.MAIN runs them on the UI thread.
        EventBus.getDefault().register(this)
        presenter = ElectionIndexPresenter(this)
        // Must run before initViews, which reads showFlag, deleteMode and initList to build the
        // hint, the index fragment and the preselected chips.
        initFromIntent()
        initViews()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
        // Closes the soft keyboard when the screen leaves the foreground.
        hideInput(electionSearchView.inputText)
    }

    /**
     * 初始化数据信息
     */
    private fun initFromIntent(){
        // showFlag is a bitmask that updateSearchHint tests bit by bit (1, 2, 4, 16, 32). The
        // value 0 is treated as a parameter error.
        showFlag = intent.getIntExtra("EXTRA_DATA_INTRGER_SHOW_FLAG", 0)
        deleteMode = intent.getBooleanExtra("ELECTION_BOOLEAN_DELETE", false)
        if(showFlag==0){
            showToast(R.string.tips_params_error)
            finish()
        }
        initList = intent.getParcelableArrayListExtra("ELECTION_INIT_LIST")
        // The shared cache is reset with the incoming list and mode before initViews puts any chip
        // into it.
        ElectionStateCache.reset(initList, deleteMode)
        // The values 1, 2 and 8 turn on the single-select shortcuts in addSelection; any other
        // value keeps multi-select.
        selectReturnFlag = intent.getIntExtra("EXTRA_DATA_SELECT_RETURN", 0)
    }

    /**
     * 初始化Views
     */
    private fun initViews(){
        // Starts from an empty keyword, the same value onSearchPerform sets when the search text
        // is cleared.
        ElectionItemMapper.setKeyword("")
        setupLeftCancel()
        //初始化“确定”按钮
        topBar.setRightText(getString(R.string.election_confirm))
        // Stays disabled until updateConfirmButton finds at least one chip, except in delete mode
        // (see updateConfirmButton).
        topBar.setRightTextViewEnable(false)
        topBar.setRightTextClickListener { finishWithResult(Activity.RESULT_OK) }
        topBar.setTitleText(getString(R.string.election_select))
        //搜索栏的提示
        updateSearchHint()
        //设置回调
        electionSearchView.setElectionSearchAction(this)
        // A screen restored from saved state already holds its fragments.
        if (supportFragmentManager.findFragmentById(R.id.election_fragment_container) == null) {
            // The index fragment gets showFlag. Search and list fragments are later pushed above
            // it with start().
            this.loadRootFragment(R.id.election_fragment_container, ElectionIndexFragment.newInstance(showFlag))
        }
        //删除模式：把传入的数据添加到FlexboxLayout容器
        if(deleteMode){
            val list = this.initList ?: return
            if(list==null  || list.isEmpty()) return
            val last = list.size - 1
            for (i in 0..last) {
                val model = list[i]
                val item = object : ItemModel {
                    // Each preselected entry becomes an ItemModel with only type, id and name.
                    // Icon and extras are null, so a confirmed result carries no icon or extras
                    // for these items.
                    override fun getEType(): Int = initList!![i].type
                    override fun getEId(): String = initList!![i].id
                    override fun getEName(): String = initList!![i].name
                    override fun getEIcon(): String? = null
                    override fun getEExtrasJson(): String? = null
                }
                // The chip is inserted before the container's last child, so that child stays
                // after every chip. dispatchKeyEvent relies on this when it reads the last chip at
                // childCount - 2.
                val view = createSelectionChip(item)
                //添加到FlexboxLayout容器
                searchContainer.addView(view, searchContainer.childCount - 1)
                //把View缓存到缓存对象里面
                ElectionStateCache.viewCache[item.eId] = view
                //更新其他的数据列表的选择状态
                for (adapter in ElectionStateCache.adapterSet) {
                    // Lets every registered list mark the matching entry as selected, so the lists
                    // agree with the preloaded chips.
                    adapter.selectMatchingItems(item)
                }
            }
            //更新“确定”按钮的状态
            updateConfirmButton()
            //更新搜索框提示的状态
            updateSearchHint()
            //FlexLayout容器滚动到底部
            Handler().post{electionSearchScrollView.fullScroll(View.FOCUS_DOWN)}
        }
    }

    /**
     * 延迟获取焦点，并弹出输入法
     */
    fun focusSearchInputDelayed(){
        // Waits 500 ms before requesting focus, then another 400 ms on a Timer before asking for
        // the keyboard. That is about 900 ms in total. The TimerTask runs on the Timer's own
        // background thread, not the UI thread.
        Handler().postDelayed({
            electionSearchView.requestFocus()
            val inputText: View = electionSearchView.inputText
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(inputText, 0)
                }
            }, 400)
        }, 500)
    }

    /**
     * 带返回结果的退出
     */
    private fun finishWithResult(resultCode: Int) {
        //退出时，隐藏输入法
        hideInputDelayed()

        val intent = Intent()
        val jsonArray = JSONArray()
        // Only a confirm collects chips. A cancel returns an empty Intent with RESULT_CANCELED.
        if (resultCode == Activity.RESULT_OK) {
            val viewCache = ElectionStateCache.viewCache.values
            val infos = ArrayList<ElectionResultParcelable>(viewCache.size)
            for (elem in viewCache) {
                val json = JSONObject()

                val tag = elem.tag
                // Chips made by createSelectionChip carry their ItemModel as tag. Any view whose
                // tag is not an ItemModel is skipped and does not appear in either result.
                if (tag is ItemModel) {
                    val eType = tag.eType
                    val eID = tag.eId
                    val eName = tag.eName
                    val eIcon = tag.eIcon
                    val eExtrasJson = tag.eExtrasJson
                    //加入返回数组
                    infos.add(ElectionResultParcelable(eType, eID, eName, eIcon, eExtrasJson))

                    // If a put throws, the item is left out of the JSON but is already in infos,
                    // so the two extras can differ. Putting a null value with org.json removes
                    // that key. For example, a preselected delete-mode item yields JSON holding
                    // only eType, eId and eName.
                    try {
                        json.put("eType", eType)
                        json.put("eId", eID)
                        json.put("eName", eName)
                        json.put("eIcon", eIcon)
                        json.put("eExtrasJson", eExtrasJson)
                        jsonArray.put(json)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            //执行结果存储
            intent.putParcelableArrayListExtra("ELECTION_RESULTS", infos)
            // Both extras describe the same chips: a parcelable list for Android callers and a
            // JSON array string for others.
            intent.putExtra("ELECTION_RESULTS_JSON", jsonArray.toString())
            //保存最近选择
            presenter.saveTopSelections(infos)
        }
        // finish() follows setResult so the caller receives this code and intent.
        setResult(resultCode, intent)
        finish()
    }

    override fun fillListData(data: MutableList<ElectionCommonAdapter.ElectionItem>?) {
    }

    override fun setDisplayTitle(title: String?) {
    }

    override fun fillDisplayList(displayData: MutableList<ElectionCommonAdapter.ElectionItem>?) {
    }

    override fun fillDisplayGroup(data: MutableList<ElectionRedirectAdapter.RedirectItem>?) {
    }

    /**
     * An empty or null keyword clears the mapper keyword and pops the search fragment. Otherwise
     * the keyword is trimmed of spaces and control characters at both ends (for example, "  abc "
     * becomes "abc") and sent to a search fragment.
     */
    override fun onSearchPerform(keyword: CharSequence?) {
        if (TextUtils.isEmpty(keyword)) {
            setupLeftCancel()
            ElectionItemMapper.setKeyword("")
            // With includeTargetFragment set to true, the search fragment itself is popped along
            // with anything above it.
            popTo(ElectionSearchFragment::class.java, true)
            setupLeftBack()
        } else {
            val fragment = searchFragment
            // A search fragment that exists but is covered, for example by a list fragment, is not
            // reused; a fresh instance is pushed instead.
            if (fragment != null && fragment.isSupportVisible()) {
                fragment.search(keyword.toString().trim { it <= ' ' })
                setupLeftBack()
            } else {
                val kwd = keyword.toString().trim { it <= ' ' }
                // Keeps the newest instance so the next keystrokes can reuse it while it is
                // visible.
                searchFragment = ElectionSearchFragment.newInstance(showFlag, kwd)
                start(searchFragment)
                setupLeftBack()
            }
        }
    }


    /**
     * 选择好了之后，直接结束之前页面，直接去展示
     * */
    private fun selectAndFinish(item:ItemModel, view: View){
            //清空历史存储，避免影响OK操作
            ElectionStateCache.viewCache.clear()
            //添加当前View
            ElectionStateCache.viewCache[item.getEId()] = view
            //执行选择结束的操作
            finishWithResult(Activity.RESULT_OK)
    }

    /**
     * ItemModel被点击，add到选择FlexLayout
     */
    private fun addSelection(item: ItemModel) {
        ElectionLog.info("Election---", "add selection + ${item.getEName()}")
        // The chip is built before the duplicate check. If the id is already cached, the new chip
        // is simply dropped and nothing changes.
        val view = createSelectionChip(item)

        //如果没有该项，则添加
        if (!ElectionStateCache.viewCache.containsKey(item.getEId())) {

            //单选模式，选好了直接返回结果
            when (selectReturnFlag) {
                // Single-select shortcuts finish at once only when the type matches. For example,
                // flag 2 with eType 4 finishes; flag 2 with eType 1 falls through and adds a
                // normal chip.
                1 -> {//单选个人，直接finish
                    if (item.getEType() == 1) {
                        // selectAndFinish empties viewCache first, so the result holds only this
                        // item even if other chips were already shown.
                        selectAndFinish(item,view)
                        return
                    }
                }
                2 -> {//单选群组，直接finish
                    if (item.getEType() == 2 || item.getEType() == 4) {
                        selectAndFinish(item,view)
                        return
                    }
                }
                8 -> {//类型8或16单选，直接finish
                    if (item.getEType() == 8 || item.getEType() == 16) {
                        selectAndFinish(item,view)
                        return
                    }
                }
            }

            //添加到存储对象
            ElectionStateCache.viewCache[item.getEId()] = view
            //更新“确定”按钮可用状态
            updateConfirmButton()
            //更新搜索栏提示
            updateSearchHint()
            //添加到FlexLayout容器
            searchContainer.addView(view, searchContainer.childCount - 1)
            //Chip add后,滚动到获取焦点的搜索框
            Handler().post{electionSearchScrollView.fullScroll(View.FOCUS_DOWN)}
            //更新其他列表的状态
            for (adapter in ElectionStateCache.adapterSet) {
                // Every registered list marks the new item as selected, so a chip added from one
                // list shows as checked in all the others.
                adapter.selectMatchingItems(item)
            }
        }
    }


    /**
     * 移除选择的ItemModel
     */
    private fun removeSelection(item: ItemModel) {
        ElectionLog.info("Election---", "remove selection + ${item.getEName()}")
        // remove returns null for an id that is not cached. The button, the hint and the adapters
        // are still refreshed in that case; only the view removal is skipped.
        val view = ElectionStateCache.viewCache.remove(item.getEId())
        //更新“确定”按钮可用状态
        updateConfirmButton()
        //更新搜索栏提示
        updateSearchHint()
        //从容器移除
        view?.let {
            searchContainer.removeView(it)
            //Chip移除后,滚动到获取焦点的搜索框
            Handler().post{electionSearchScrollView.fullScroll(View.FOCUS_DOWN)}
        }
        //更新其他列表的状态
        for (adapter in ElectionStateCache.adapterSet) {
            // Clears the check mark for this item in every registered list.
            adapter.deselectMatchingItems(item)
        }
    }

    /**
     * 更新“确定”按钮的可用状态
     */
    private fun updateConfirmButton() {
        // The button shows the chip count, for example the confirm text followed by "(3)" for
        // three chips.
        if (ElectionStateCache.viewCache.isNotEmpty()) {
            topBar.setRightTextViewEnable(true)
            topBar.setRightText(getString(R.string.election_confirm).toString()+"("+ElectionStateCache.viewCache.size+")")
        }else{
            // In delete mode the button keeps its enabled state once emptied. After removing every
            // preselected chip, the user can still confirm and return an empty list.
            if(!deleteMode){
                topBar.setRightTextViewEnable(false)
            }
            topBar.setRightText(getString(R.string.election_confirm))
        }

    }

    /**
     * 更新搜索框的提示文本
     */
    private fun updateSearchHint() {
        // Chips replace the hint. With no chips, the search icon returns and the hint lists the
        // kinds allowed by showFlag.
        if (ElectionStateCache.viewCache.isNotEmpty()) {
            //还有选中的用户，隐藏搜索图片，hint为空
            searchIcon.visibility = View.GONE
            electionSearchView.setHintText("")
        }else{
            //显示搜索图标
            searchIcon.visibility = View.VISIBLE
            val hintBuilder = StringBuilder(getString(R.string.election_common_search))
            if(!LanguageUtils.isSimplifiedChinese()){
                hintBuilder.append(" ")
            }
            // Each matching bit group appends one string followed by "、". For example, showFlag 5
            // (bits 1 and 4) appends the commpy string and the group string. showFlag 8 appends
            // nothing, leaving only the base text.
            if(showFlag and 1 == 1) {
                hintBuilder.append(getString(R.string.election_search_prompt_commpy))
                hintBuilder.append("、")
            }
            if(showFlag and 2 == 2 || (showFlag and 4 == 4)) {
                hintBuilder.append(getString(R.string.election_search_hint_str_group))
                hintBuilder.append("、")
            }
            //chat group
            if(showFlag and 32 == 32 || (showFlag and 16 == 16)) {
                hintBuilder.append(getString(R.string.election_search_prompt_chat_group))
                hintBuilder.append("、")
            }
            var subHint = hintBuilder.toString()
            val temp = hintBuilder.toString()
            if(temp.contains("、")){
                // Only the last character is cut. It is always a "、", because every appended part
                // ends with one.
                subHint = hintBuilder.substring(0, hintBuilder.length - 1)
                electionSearchView.setHintText(subHint)
            }else{
                electionSearchView.setHintText(subHint)
            }
        }

    }

    /**
     * 创建选择标签
     */
    private fun createSelectionChip(b:ItemModel): View {
        val c = TextView(this)

        // eType 1 gets one background and every other type gets the group background; the same
        // eType 1 test appears in the single-select shortcuts.
        if(b.getEType()==1){
            c.setBackgroundResource(R.drawable.shape_election_search_bg)
        }else{
            c.setBackgroundResource(R.drawable.shape_election_search_group_bg)
        }

        c.setTextColor(ContextCompat.getColor(this, R.color.tab_text_gray))
        c.gravity = Gravity.CENTER
        c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        c.minHeight = resources.getDimensionPixelSize(R.dimen.election_item_height)
        val horPadding = resources.getDimensionPixelSize(R.dimen.dp_10);
        c.setPadding(horPadding, 0, horPadding,0)
        // Wraps its text and has a 4-step margin on every side, so neighbouring chips in the
        // flexbox stay apart.
        val layoutParams = FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(
                resources.getDimensionPixelSize(R.dimen.dp_4),
                resources.getDimensionPixelSize(R.dimen.dp_4),
                resources.getDimensionPixelSize(R.dimen.dp_4),
                resources.getDimensionPixelSize(R.dimen.dp_4)
        )
        c.layoutParams = layoutParams
        c.text = b.getEName()
        // The tag holds the ItemModel. finishWithResult and dispatchKeyEvent read it back from the
        // view.
        c.tag = b
        // Only ContactInfo items react to a click. The popup's callback posts ElectionDelEvent,
        // which reaches removeSelection. Preselected chips from initViews are plain ItemModels, so
        // clicks on them do nothing.
        c.setOnClickListener { v:View->
            if(v.tag!=null && v.tag is ContactInfo){
                val info = b as ContactInfo
                ContactPopupMenu(this@ElectionIndexActivity, c, info) { _ ->
                    EventBus.getDefault().post(ElectionDelEvent(info))
                }.show()
            }
        }

        return c
    }


    /**
     * Removes the back arrow that setupLeftBack attached. The button then cancels the whole screen
     * with RESULT_CANCELED.
     */
    fun setupLeftCancel(){
        //左边文本
        //清除图片
        topBar.getLeftTextView()!!.setCompoundDrawables(null, null, null, null)
        topBar.setLeftText(getString(R.string.common_cancel))
        topBar.setLeftTextColor(ContextCompat.getColor(this, R.color.comment_user_name))
        topBar.setLeftTextClickListener { finishWithResult(Activity.RESULT_CANCELED) }
    }

    override fun onBackPressedSupport() {
        // After the system back key pops a fragment, the left button goes back to Cancel.
        super.onBackPressedSupport()
        setupLeftCancel()
    }

    private fun setupLeftBack(){
        // setCompoundDrawables draws using the bounds set on the drawable, so they are set here
        // first.
        val drawable: Drawable = ContextCompat.getDrawable(this, R.drawable.ico_topback)!!
        drawable.setBounds(
            0, 0, resources.getDimensionPixelSize(R.dimen.common_dp_8),
            resources.getDimensionPixelSize(R.dimen.common_dp_15)
        )
        topBar.getLeftTextView()!!
            .setCompoundDrawables(drawable, null, null, null) //设置返回图片
        topBar.getLeftTextView()!!.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.common_dp_6)
        topBar.setLeftText(getString(R.string.election_str_back)) //设置左边文字
        topBar.setLeftImage(R.drawable.ico_topback) //设置左边图标
        // Pops one fragment, then restores Cancel, which matches the index state.
        topBar.setLeftTextClickListener {
            pop()
            setupLeftCancel()
        } //返回处理
    }


    /**
     * 按键事件分发：输入框为空时按删除键，移除最后一个选择
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DEL ->  {
                    // This runs before the text field handles the key, so the text read here is
                    // the text before the deletion. On an empty field with chips present, the chip
                    // just before the container's last child is removed through ElectionDelEvent,
                    // the same path the chip popup uses.
                    val searchString = electionSearchView.inputText.text.toString()
                    //如果为空，选择删除chip
                    if (TextUtils.isEmpty(searchString) && !ElectionStateCache.viewCache.isEmpty()) {
                        //delete last selected chip delete it.
                        val lastView = searchContainer.getChildAt(searchContainer.childCount - 2)
                        val tag = lastView.tag
                        if(tag!=null && tag is ItemModel){
                            //通知删除chip，集中处理
                            EventBus.getDefault().post(ElectionDelEvent(tag))
                        }
                    }
                    //删除最后一个字符时，按空关键字处理
                    if (searchString.length == 1)
                         // With one character left, this DEL is about to empty the field. For
                         // example, "a" plus DEL resets the search first, and then the key still
                         // reaches the field through super.
                         onSearchPerform("")
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }


    /**
     * ElectionAddEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(electionAddEvent: ElectionAddEvent) {
        ElectionLog.debug(TAG, "ElectionAddEvent$electionAddEvent.obj")
        addSelection(electionAddEvent.obj)
    }

    /**
     * ElectionDelEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(electionDelEvent: ElectionDelEvent) {
        ElectionLog.debug(TAG, "ElectionDelEvent$electionDelEvent.obj")
        removeSelection(electionDelEvent.obj)
    }

    /**
     * CleanInputEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cleanInputEvent: CleanInputEvent) {
        ElectionLog.debug(TAG, "CleanInputEvent")
        electionSearchView.inputText.setText("")
    }

    /**
     * redirect event handle 选人界面 前往群组列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(redirectGroupListEvent: RedirectEvent) {
        hideInputDelayed()
        // Type 20 hands off to the project service found through ARouter, passing the selected ids
        // and request code 1000. Any other type pushes a list fragment with showFlag, the redirect
        // type and title, and selectReturnFlag.
        if (redirectGroupListEvent.redirectType == 20) {//选择项目成员
            val service = ARouter.getInstance().build("/cn_com_talletia_app_project/projectService").navigation()
            val serviceName = if (service != null) service.javaClass.simpleName else "null"
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_project/projectService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
            val projectInterface = service as ProjectInterface
            projectInterface.handleProjectMenuClick(this, 1000, true, ElectionStateCache.selectedIds)
        } else {
            //进入对应的列表界面
            start(ElectionListFragment.newInstance(showFlag, redirectGroupListEvent.redirectType, redirectGroupListEvent.redirectTitle,
                    selectReturnFlag))
            setupLeftBack()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops further events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this)
        hideInputDelayed()
    }

    /**
     * 延迟隐藏输入法
     */
    private fun hideInputDelayed(){
        // getHandler comes from the base class. The keyboard is hidden 500 ms after the call.
        getHandler().postDelayed({hideInput(electionSearchView.inputText)}, 500)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the project-member request code 1000 with RESULT_OK is handled. The result holds
        // just the returned members, not the chips on this screen; eId and eName must be non-null.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {//选择项目成员OK
            if(data!=null){
                //选人返回结果接收
                val infos = data.extras!!.getSerializable("projectMemberSelectedData") as ArrayList<ContactInfo>?
                //如果集合不为空,结果解析处理
                if (infos!=null) {
                    //准备执行结果
                    val intent = Intent()
                    intent.putParcelableArrayListExtra("ELECTION_RESULTS", infos)
                    val jsonArray = JSONArray()
                    val results = ArrayList<ElectionResultParcelable>(infos.size)
                    for (info in infos) {
                        if (info is ContactInfo) {
                            val eType = info.eType
                            val eId = info.eId!!
                            val eName = info.eName!!
                            val eIcon = info.eIcon
                            val eExtrasJson = info.eExtrasJson
                            val json = JSONObject()
                            try {
                                json.put("eType", eType)
                                json.put("eId", eId)
                                json.put("eName", eName)
                                json.put("eIcon", eIcon)
                                json.put("eExtrasJson", eExtrasJson)
                                jsonArray.put(json)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            results.add(ElectionResultParcelable(eType, eId, eName, eIcon, eExtrasJson))
                        }
                    }
                    //转换完成，返回结果设置
                    intent.putParcelableArrayListExtra("ELECTION_RESULTS", results)
                    intent.putExtra("ELECTION_RESULTS_JSON", jsonArray.toString())
                    //保存最近选择
                    presenter.saveTopSelections(results)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

    }

    /**
     * 必要时候,隐藏输入法处理
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Each touch-down outside the focused EditText hides the keyboard. The event still goes on
        // to super, so the touch itself is handled as usual.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * 判断触摸位置是否在EditText之外
     */
    private fun isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
        // Edges count as outside because the comparisons are strict. For example, for a field at
        // (100,200) of size 300x50, a touch at (150,220) is inside, while one at (100,220) is
        // outside. Focus on any non-EditText view returns false.
        if (v != null && v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }


    //为了方便，是静态内部类
    //选择事件
    class ElectionAddEvent(val obj: ItemModel)
    //移除事件
    class ElectionDelEvent(val obj: ItemModel)
    //清空input事件
    class CleanInputEvent
    //重定向事件（跳转群组列表）
    class RedirectEvent(val redirectType: Int, val redirectTitle: String)
    //列表选择后刷新首页
    class RefreshEvent

    /**
     * Back on the index after a list page: the left button is Cancel again.
     */
    fun resetIndex() {
        // Called when returning to the index; it only restores the Cancel button.
        setupLeftCancel()
    }

    /**
     * Rebinds every shown list so its check marks follow the chips.
     */
    fun refreshIndex() {
        // Rebinding every registered list makes its check marks match viewCache after a selection
        // made elsewhere.
        for (adapter in ElectionStateCache.adapterSet) {
            adapter.notifyDataSetChanged()
        }
    }

    companion object


}
