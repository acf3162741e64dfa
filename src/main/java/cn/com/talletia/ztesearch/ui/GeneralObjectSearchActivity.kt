/*
 * Lets the user pick searchable models from an initial list or from keyword search results, then
 * returns them to the caller as a parcelable list under "selected_models". Text typed in the
 * keyword box goes into a PublishSubject that is debounced by 500 ms. Its subscriber clears the
 * result list and asks SearchPresenter to search, and the presenter calls back through the
 * SearchView methods such as showSearchResult and showInitialItems. The models picked so far live
 * in selectionAdapter. The ids from its snapshot decide which items in initialItems and in result
 * sections get their selected flag set. displayMode records which list is on screen and decides
 * what the back button and the selection refresh do.
 */
package cn.com.talletia.ztesearch.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.app.base.data.api.model.GroupInfo
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.common.GosView
import cn.com.talletia.router.common.ResultItem
import cn.com.talletia.router.common.SearchableModel
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.ui.search.SearchDataSource
import cn.com.talletia.ztesearch.ui.search.SearchItemMatcher
import cn.com.talletia.ztesearch.ui.search.SearchSectionRegistry
import cn.com.talletia.ztesearch.ui.search.SectionDataSource
import cn.com.talletia.ztesearch.ui.viewholder.DefaultInitResultViewHolder
import cn.com.talletia.ztesearch.ui.viewholder.DefaultSearchResultViewHolder
import cn.com.talletia.ztesearch.ui.viewholder.InitResultViewHolder
import cn.com.talletia.ztesearch.ui.viewholder.SearchResultViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

open class GeneralObjectSearchActivity: AppCompatActivity(), GosView, IWatermark, SearchPresenter.SearchView {
    /**
     * Assigned in onCreate only after the application is confirmed to implement
     * SearchSectionRegistry. It supplies the view holder factories and the item matchers used
     * below.
     */
    private lateinit var app:SearchSectionRegistry
    protected lateinit var initialAdapter:InitialDataAdapter
    /**
     * The snapshot of this adapter is the single list of picked models. confirmSelection returns
     * it, and the id-marking code in both lists reads it.
     */
    protected lateinit var selectionAdapter:SearchSelectionAdapter
    /**
     * 是否隐藏输入框
     */
    private var hideInput = false
    /**
     * 加载的初始数据
     */
    private var resultItems = mutableListOf<ResultItem>()
    /**
     * Backs initialDataList. The mapping methods replace it with new lists, while showInitialItems
     * clears and refills it in place under a lock on the list itself.
     */
    private var initialItems: MutableList<ResultItem> = ArrayList()
    /**
     * 0 is the initial list as loaded, where back finishes the activity. 1 is set by
     * refreshInitialItems when it is called from refreshResultSelection or showLoadResult. 2 is
     * set by showSearchResults while results are shown.
     */
    private var displayMode:Int = 0  //0 显示初始化数据
    private var title: String? = null
    private var inputTip: String? = null
    private var singleChoice = false
    /**
     * Ids supplied by the caller. Models with these ids are shown as unselectable, and
     * onResultItemSelect ignores them.
     */
    private var selectedIds = ArrayList<String>()
    private var searchDisposable: Disposable? = null
    /**
     * keywordWatcher emits each non-empty input here, and the debounced subscription set up in
     * onCreate starts the search.
     */
    private val keywordSubject: PublishSubject<String> = PublishSubject.create()
    private var presenter: SearchPresenter? = null
    /**
     * 搜索结果批次数量
     */
    private var resultBatchCount = 0




    /**
     * When the input becomes empty, the watcher switches back to the initial list at once, empties
     * the results and redraws the selection marks, without emitting anything. Non-empty text only
     * goes to keywordSubject, so a search waits for typing to pause.
     */
    private val keywordWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            if(s.isEmpty()){
                findViewById<RecyclerView>(R.id.initialDataList).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.resultList).visibility = View.GONE
                // Setting mode 0 before refreshResultSelection makes that call only redraw
                // initialItems instead of rebuilding the list in mode 1.
                displayMode = 0
                val resultAdapter = findViewById<RecyclerView>(R.id.resultList).adapter as? SearchResultAdapter
                resultAdapter?.clear()
                refreshResultSelection()
                return
            }
            val text = s.toString()
            keywordSubject.onNext(text)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * The last keyword actually searched, set by the debounced subscriber and returned by
     * getCurrentKeyword. Emptying the input does not reset it.
     */
    private var keyword: String = ""

    /**
     * Shows the result list, empties it and resets resultBatchCount before calling
     * presenter.search, so showSearchResult counts the new search's sections from zero. It also
     * logs the network country ISO and operator read from TelephonyManager.
     */
    private fun showSearchResults(text: String) {
        //显示搜索结果列表
        findViewById<RecyclerView>(R.id.initialDataList).visibility = View.GONE
        findViewById<RecyclerView>(R.id.resultList).visibility = View.VISIBLE
        displayMode = 2
        val resultAdapter = findViewById<RecyclerView>(R.id.resultList).adapter as? SearchResultAdapter
        resultAdapter?.clear()
        resultBatchCount = 0
        presenter?.search(text)
        val tel = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        Log.d("GOSActivity", "iso =${tel.networkCountryIso}, mnc=${tel.networkOperator}")
    }


    /**
     * 搜索器和初始数据加载器的名称
     */
    var searchers: String = "default"
    /**
     * Both names fall back to "default" when they are absent from the intent or saved state.
     * initSearchers passes them to presenter.selectSource.
     */
    var initLoader: String = "default"

    protected fun loadInitialData() {
        presenter?.loadInitData()
    }

    /**
     * Comes from the "LAUNCH_CHANGE_INIT_VIEW_HOLDER" extra, defaulting to defaultHolderCode (0).
     * isInitHolderChanged compares codes against it.
     */
    private var initViewHolderCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the registry the activity shows an error toast and finishes before setting a
        // layout, so none of the later setup runs.
        if (application !is SearchSectionRegistry) {
            Toast.makeText(this, R.string.syserr_app_not_implement_search_components, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        LanguageUtils.applyLocale(application)
        app = application as SearchSectionRegistry

        setContentView(R.layout.activity_gos_searcher)
        val intent = this.intent
        restoreArguments(intent, savedInstanceState)
        presenter = SearchPresenter(this, this.app, this)
        // The debounce emits only the latest keyword once 500 ms pass with no new input. For
        // example, typing "a", "ab" and "abc" in quick succession runs a single search for "abc".
        // The input is checked again on the main thread because it may have been emptied during
        // the wait, in which case keywordWatcher has already restored the initial list.
        searchDisposable =
            keywordSubject.debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { keyword ->
                    if (findViewById<AppCompatEditText>(R.id.keywordInput).text.isNullOrEmpty()) return@subscribe
                    val resultAdapter = findViewById<RecyclerView>(R.id.resultList).adapter as? SearchResultAdapter
                    resultAdapter?.clear()
                    this@GeneralObjectSearchActivity.keyword = keyword
                    showSearchResults(keyword)
                }
        // initSearchers uses the names restored above, and setupViews creates the adapters that
        // later callbacks use. Only after both does loadInitialData ask the presenter for data.
        initSearchers()
        setupViews()
        loadInitialData()
    }

    /**
     * Saved state takes priority over the launch intent, so a recreated activity keeps the values
     * it had. The keys match those written by onSaveInstanceState. Missing ids become an empty
     * list, and missing loader names become "default".
     */
    private fun restoreArguments(intent: Intent, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            this.title = savedInstanceState.getString("title")
            this.inputTip = savedInstanceState.getString("input_tip")
            this.singleChoice = savedInstanceState.getBoolean("single_choice", false)
            this.selectedIds = savedInstanceState.getStringArrayList("selected_ids") ?: ArrayList(0)
            this.searchers = savedInstanceState.getString("searchers") ?: "default"
            this.initLoader = savedInstanceState.getString("init_loader") ?: "default"
            this.hideInput = savedInstanceState.getBoolean("LAUNCH_PARAM_HIDE_INPUT")
            this.initViewHolderCode = savedInstanceState.getInt("LAUNCH_CHANGE_INIT_VIEW_HOLDER", defaultHolderCode)
        } else {
            this.title = intent.getStringExtra("title")
            this.inputTip = intent.getStringExtra("input_tip")
            this.singleChoice = intent.getBooleanExtra("single_choice", false)
            this.selectedIds = intent.getStringArrayListExtra("selected_ids") ?: ArrayList(0)
            this.searchers = intent.getStringExtra("searchers") ?: "default"
            this.initLoader = intent.getStringExtra("init_loader") ?: "default"
            this.hideInput = intent.getBooleanExtra("LAUNCH_PARAM_HIDE_INPUT", false)
            this.initViewHolderCode = intent.getIntExtra("LAUNCH_CHANGE_INIT_VIEW_HOLDER", defaultHolderCode)
        }
    }

    /**
     * Writes the launch settings under the same keys that restoreArguments reads. Title and input
     * tip are written only when non-null, so on restore they read back as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("selected_ids", this.selectedIds)
        this.title?.let { outState.putString("title", it) }
        this.inputTip?.let { outState.putString("input_tip", it) }
        outState.putBoolean("single_choice", this.singleChoice)
        outState.putString("searchers", this.searchers)
        outState.putString("init_loader", this.initLoader)
        outState.putBoolean("LAUNCH_PARAM_HIDE_INPUT", this.hideInput)
        outState.putInt("LAUNCH_CHANGE_INIT_VIEW_HOLDER", this.initViewHolderCode)
    }

    /**
     * A result is forwarded only when the request code is 100, the result is RESULT_OK and the
     * data holds a "projectMemberSelectedData" list. That list is returned unchanged as
     * "selected_models", and the activity finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedModels = data.getParcelableArrayListExtra<Parcelable>("projectMemberSelectedData")
            if (selectedModels != null) {
                val intent = Intent()
                intent.putParcelableArrayListExtra("selected_models", selectedModels)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }


    /**
     * Hands the context returned by LanguageUtils.switchLanguage to the superclass, so this
     * activity's resource lookups go through that context.
     */
    override fun attachBaseContext(newBase: Context) {
        Log.d("GOSActivity", "switchLanguage ")
        super.attachBaseContext(LanguageUtils.switchLanguage(newBase))
    }



    /**
     * Releases the presenter and disposes the keyword subscription, so no debounced search reaches
     * the destroyed activity.
     */
    override fun onDestroy() {
        presenter?.release()
        searchDisposable?.dispose()
        super.onDestroy()
    }

    override fun showError(e: Throwable) {
        Log.e("GOSActivity", "onCreateSearchActionsError ", e)
        Toast.makeText(application, getString(R.string.syserr_gos_create_search_actions_error, e.message), Toast.LENGTH_SHORT).show()
    }

    /**
     * Unlike showError, which leaves the activity open, this closes the activity after the toast.
     */
    override fun showMessage(msg: String) {
        Toast.makeText(application, msg, Toast.LENGTH_SHORT).show()
        finish()
    }

    protected fun initSearchers() {
        presenter?.selectSource(searchers, initLoader)
    }

    /**
     * Wires the back, confirm and keyword controls and sets up the three lists: chosen models in a
     * flex layout, initial items in a linear list, and results through setupResultList. It must
     * run before any method that touches the lateinit adapters.
     */
    protected fun setupViews() {
        // In mode 0, back finishes the activity. Otherwise it flags the items of resultItems (the
        // last initial load) whose ids are in the selection, then shows them again in mode 0.
        // Flags are only ever set here, never cleared.
        findViewById<TextView>(R.id.backBtn).setOnClickListener {
            if(displayMode == 0){
                finish()
            }else{
                //显示初始化内容
                val items = selectionAdapter.snapshot().map {
                    it.getSearchableModelId()
                }
                resultItems = resultItems.map { it ->
                    val item = it
                    if (it is SearchableModel && items.contains(it.getSearchableModelId()) ) {
                        it.selected = true
                    }
                    item
                }.toMutableList()
                findViewById<RecyclerView>(R.id.initialDataList).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.resultList).visibility = View.GONE
                refreshInitialItems(0, resultItems)
            }
        }
        if (this.title.isNullOrEmpty()) {
            this.findViewById<TextView>(R.id.titleLabel).text = getString(R.string.search_default_title)
        } else {
            this.findViewById<TextView>(R.id.titleLabel).text = this.title
        }

        // Hiding the input also hides the separator line. The rest of the setup still runs.
        if (hideInput){
            this.findViewById<AppCompatEditText>(R.id.keywordInput).visibility = View.GONE
            this.findViewById<View>(R.id.sepLine).visibility = View.GONE
        }

        if (this.inputTip.isNullOrEmpty()) {
            this.findViewById<AppCompatEditText>(R.id.keywordInput).hint = getString(R.string.election_search_address_and_group)
        } else {
            this.findViewById<AppCompatEditText>(R.id.keywordInput).hint = this.inputTip
        }




        this.findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            confirmSelection()
        }

        this.findViewById<AppCompatEditText>(R.id.keywordInput).addTextChangedListener(keywordWatcher)

        val selectionListLayout = FlexboxLayoutManager(this)
        selectionListLayout.justifyContent = JustifyContent.FLEX_START
        this.findViewById<RecyclerView>(R.id.selectionList).layoutManager = selectionListLayout
        selectionAdapter = SearchSelectionAdapter(this)
        this.findViewById<RecyclerView>(R.id.selectionList).adapter = selectionAdapter
        this.findViewById<RecyclerView>(R.id.selectionList).setHasFixedSize(false)
        // The chip's model is read from the clicked view's tag. Only SearchableModel tags open a
        // popup.
        selectionAdapter.itemClickListener = (View.OnClickListener {
            val itemData = it.tag
            if (itemData is SearchableModel) {
                showSelectedItemPopup(it, itemData)
            }
        })

        this.findViewById<RecyclerView>(R.id.initialDataList).layoutManager = LinearLayoutManager(this)
        initialAdapter = InitialDataAdapter(this,this)
        this.findViewById<RecyclerView>(R.id.initialDataList).adapter = initialAdapter
        this.findViewById<RecyclerView>(R.id.initialDataList).setHasFixedSize(false)
        setupResultList()
    }

    /**
     * Removes the last entry in the snapshot, which is the most recently appended model, and then
     * redraws the marks. An empty selection leaves everything as it is.
     */
    private fun removeLastSelection(){
        val selection = selectionAdapter.snapshot()
        if (selection.isEmpty()){
            return
        }
        removeSelection(selection[selection.size-1])
        refreshResultSelection()
    }

    /**
     * 输入框为空时按删除键，移除最后一个已选项
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only a key-down of delete while the input is empty removes a selection, so backspace
        // inside typed text edits the text as usual. The event is always passed on to the
        // superclass.
        if(event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL){
            val keyword = findViewById<AppCompatEditText>(R.id.keywordInput).text.toString()
            if (keyword.isEmpty()){
                removeLastSelection()
            }
            if (keyword.isNotEmpty()){

            }
        }
        return super.dispatchKeyEvent(event)
    }
    private val backspaceListener = View.OnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            removeLastSelection()
        }

        false
    }

    //弹出已选项的菜单
    protected fun showSelectedItemPopup(itemView: View, itemData: SearchableModel) {
        if (itemData is ContactInfo) {
            showSelectedContactPopup(itemView, itemData)
        }else if(itemData is GroupInfo){
            showSelectedGroupPopup(itemView,itemData)
        }

    }
    protected fun showSelectedGroupPopup(itemView: View, groupInfo: GroupInfo) {
        // The callback given to the popup removes the group from the chips and then goes through
        // onSelectionRemoved to clear its flags and update the confirm button.
        val popupMenu = GroupPopupMenu(this, itemView, groupInfo) {
            //选中的人员点击去除
            selectionAdapter.removeItem(groupInfo)
            onSelectionRemoved(groupInfo)
        }
        popupMenu.show()
    }

    protected fun showSelectedContactPopup(itemView: View, contact: ContactInfo) {
        // Same handling as for groups: the callback removes the contact from the chips and goes
        // through onSelectionRemoved.
        val popupMenu = ContactPopupMenu(this, itemView, contact) {
            selectionAdapter.removeItem(contact)
            onSelectionRemoved(contact)
        }
        popupMenu.show()

    }

    /**
     * 初始化数据列表
     */
    private fun refreshInitialItems(mode:Int,items: MutableList<out ResultItem>) {
        displayMode = mode
        val selectedModelIds = selectionAdapter.snapshot().map {
            it.getSearchableModelId()
        }
        val resultItems:MutableList<ResultItem> = items.map {
            val item = it
            if (it is SearchableModel && selectedModelIds.contains(it.getSearchableModelId()) ) {
                it.selected = true
            }
            item
        }.toMutableList()
        initialItems = resultItems
        initialAdapter.updateAll(initialItems)

    }

    /**
     * 刷新列表中的选中状态
     */
    private fun refreshResultSelection(){
        if (displayMode == 0){
            initialAdapter.updateData(initialItems)
        }else{
            val selectedModelIds = selectionAdapter.snapshot().map {
                it.getSearchableModelId()
            }
            initialItems = initialItems.map {
                val item = it
                if (it is SearchableModel && selectedModelIds.contains(it.getSearchableModelId()) ) {
                    it.selected = true
                }
                item
            }.toMutableList()
            findViewById<RecyclerView>(R.id.initialDataList).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.resultList).visibility = View.GONE
            refreshInitialItems(1,initialItems)
        }
    }

    /**
     * Other methods get this adapter back with a safe cast on resultList.adapter, so they skip the
     * clearing and adding if it is not a SearchResultAdapter.
     */
    protected fun setupResultList() {
        //初始化结果列表
        val resultListLayout = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.resultList).layoutManager = resultListLayout
        this.findViewById<RecyclerView>(R.id.resultList).adapter = SearchResultAdapter(this,this)
        this.findViewById<RecyclerView>(R.id.resultList).setHasFixedSize(false)
    }

    protected fun confirmSelection() {
        val selectedModels = selectionAdapter.snapshot()
        Log.d("GOSActivity", "getSelectionAndReturn  selectedModels=${selectedModels}")
        this.returnSelection(selectedModels)
    }

    /**
     * The models are passed to presenter.setTopItems before the result is set and the activity
     * finishes. An empty list is returned the same way as a non-empty one.
     */
    protected fun returnSelection(selectedModels: ArrayList<SearchableModel>) {
        Log.d("GOSActivity", "getSelectionAndReturn  selectedModels=${selectedModels}")
        val intent = Intent()
        intent.putParcelableArrayListExtra("selected_models", selectedModels)
        if (selectedModels.isEmpty()) {
        }
        presenter?.setTopItems(selectedModels)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Appends the model, then updates the confirm button. For example, with 3 chips the button is
     * enabled and shows confirm_count formatted with 3. The matching initial items are flagged,
     * but initialAdapter is not redrawn here; the caller's refresh does that.
     */
    protected fun addSelection(model: SearchableModel) {
        selectionAdapter.appendToTail(model)
        if (!selectionAdapter.isEmpty()) {
            findViewById<TextView>(R.id.confirmBtn).isEnabled = true
            findViewById<TextView>(R.id.confirmBtn).text = getString(R.string.confirm_count, selectionAdapter.itemCount)
        } else {
            findViewById<TextView>(R.id.confirmBtn).isEnabled = false
            findViewById<TextView>(R.id.confirmBtn).text = getString(R.string.confirm)
        }
        initialItems = initialItems.map {
            if (it is SearchableModel && it.getSearchableModelId() == model.getSearchableModelId()) {
                it.selected = true
            }
            it
        }.toMutableList()
    }

    /**
     * Clears the selected flag on the model and on every initial item with the same id. The button
     * goes back to plain confirm and is disabled once the selection is empty, and the list is
     * redrawn through updateData.
     */
    protected fun removeSelection(model: SearchableModel) {
        selectionAdapter.removeItem(model)
        if (!selectionAdapter.isEmpty()) {
            findViewById<TextView>(R.id.confirmBtn).text = getString(R.string.confirm_count, selectionAdapter.itemCount)
            findViewById<TextView>(R.id.confirmBtn).isEnabled = true
        } else {
            findViewById<TextView>(R.id.confirmBtn).text = getString(R.string.confirm)
            findViewById<TextView>(R.id.confirmBtn).isEnabled = false
        }
        model.selected = false
        initialItems = initialItems.map {
            if (it is SearchableModel && it.getSearchableModelId() == model.getSearchableModelId()) {
                it.selected = false
            }
            it
        }.toMutableList()
        initialAdapter.updateData(initialItems)
    }

    /**
     * 选择
     */
    fun onResultItemSelect(model: SearchableModel) {
        Log.i("GOSActivity", "onResultItemSelect id=${model.getSearchableModelId()}")
        //        如果是已唯一选中的联系人不显示
        if (this.selectedIds.contains(model.getSearchableModelId())) {
            return
        }
        // In single-choice mode the model is returned at once on its own, and the chip list is
        // never used.
        if (this.singleChoice) {
            val selectedModels: ArrayList<SearchableModel> = ArrayList()
            selectedModels.add(model)
            this.returnSelection(selectedModels)
        } else {
            //如果原选项数目已经达到极限，则忽略
            if (selectionAdapter.itemCount == 12) {
                return
            }
            //如果不存在，则添加选项
            val existSelections =
                selectionAdapter.snapshot().filter { it -> it.getSearchableModelId() == model.getSearchableModelId() }
            if (existSelections.isEmpty()) {
                this.addSelection(model)
            }
            //将输入框内容清空
            findViewById<AppCompatEditText>(R.id.keywordInput).setText("")

            //更新结果列表中的选中状态
            if (model.selected) {
                val resultAdapter = findViewById<RecyclerView>(R.id.resultList).adapter as? SearchResultAdapter
                resultAdapter?.clear()
                refreshResultSelection()
            }

        }
    }

    /**
     * 移除已选项
     */
    fun onSelectionRemoved(model: SearchableModel) {
        removeSelection(model)
    }

    /**
     * 点击结果
     */
    fun onResultItemClick(clickedModel: SearchableModel):Boolean {
        Log.d("GOSActivity", "onResultItemClick ${clickedModel}")
        val itemMatcher = this.app.getResultFactories().get(clickedModel::class.java.hashCode()) as SearchItemMatcher?
        if (itemMatcher != null) {
            return itemMatcher.matches(clickedModel, this)
        }
        return false
    }

    /**
     * An empty result leaves the current list untouched. Otherwise ContactInfo items whose ids the
     * caller supplied are made unselectable. The list is then kept as resultItems for the back
     * button and copied into initialItems in place.
     */
    override fun showInitialItems(results: List<ResultItem>) {
        Log.i("GOSActivity", "onLoadInitData ${results}")
        if (results.isNotEmpty()) {
            synchronized(initialItems) {
                resultItems = results as MutableList<ResultItem>
                for ((index, r) in resultItems.withIndex()) {
                    if (r is ContactInfo) {
                        if (this.selectedIds.contains(r.getSearchableModelId())) {
                            r.setUnselectable(true)
                            resultItems.set(index, r)
                        }
                    }
                }
                this.initialItems.clear()
                this.initialItems.addAll(resultItems)
                this.initialAdapter.updateAll(this.initialItems)
            }
        }
    }
    override fun showSearchResult(results: SectionDataSource.SearchSection, batchCount: Int) {
        // Counts sections delivered for the current search. When the count reaches batchCount and
        // both the result adapter and this last section are empty, the no-data view is shown and
        // the counter resets to 0. For example, with batchCount 3 the third call checks whether
        // all three sections are empty.
        resultBatchCount++
        if (resultBatchCount == batchCount){
            val resultAdapter = findViewById<RecyclerView>(R.id.resultList).adapter as? SearchResultAdapter
            if(resultAdapter != null){
                if(resultAdapter.itemCount == 0 && results.models.isEmpty()){
                    showNoDataView(true)
                    resultBatchCount = 0
                    return
                }
            }

        }
        // Reached on every call except the one that shows the no-data view. It hides that view,
        // flags the section's models against the caller's ids and the chips, and appends the
        // section to the result adapter.
        showNoDataView(false)
        markSelectedResults(results)
        val resultAdapter = findViewById<RecyclerView>(R.id.resultList).adapter as? SearchResultAdapter
        resultAdapter?.addSection(results)
    }

    /**
     * Always hides the view first, so a false argument leaves it hidden.
     */
    private fun showNoDataView(show:Boolean){
        findViewById<LinearLayout>(R.id.search_no_data).visibility = View.GONE
        if(show){
            findViewById<LinearLayout>(R.id.search_no_data).visibility = View.VISIBLE
        }
    }

    /**
     * Models with caller-supplied ids become selected and unselectable. Other models become
     * selected when their id equals a chip's id; TextUtils.equals also treats two null ids as
     * equal. Flags are only set here, never cleared.
     */
    private fun markSelectedResults(section: SectionDataSource.SearchSection) {
        for (r in section.models) {
            if (this.selectedIds.contains(r.getSearchableModelId())) {
                r.selected = true
                r.setUnselectable(true)
            } else {
                for (s in selectionAdapter.snapshot()) {
                    if (TextUtils.equals(r.getSearchableModelId(), s.getSearchableModelId())) {
                        r.selected = true
                    }
                }
            }
        }
    }

    /**
     * viewType is the key into getViewHolderFactories. When no factory is registered for it, the
     * default layout is inflated with a DefaultSearchResultViewHolder.
     */
    override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (this.app.getViewHolderFactories()[viewType] != null) {
            Log.i("GOSActivity", "onCreateResultViewHolder app.getSearchResultViewHolderCreators()[viewType] != null")
            return this.app.getViewHolderFactories()[viewType]!!.createViewHolder(parent, this)
        } else {
            val item =
                LayoutInflater.from(this).inflate(R.layout.listitem_search_result_model, parent, false) as View
            Log.i("GOSActivity", "onCreateResultViewHolder DefaultSearchResultViewHolder")
            return DefaultSearchResultViewHolder(item, this)
        }
    }

    override fun getCurrentKeyword(): String {
        return keyword
    }

    /**
     * Holders that are not a SearchResultViewHolder get no binding and no listener. The click
     * handler reads the model from the clicked view's tag. A selectable model that is not yet
     * selected is flagged and shown as selected before onResultItemSelect runs. onResultItemClick
     * runs on every click on a model, including models already selected.
     */
    override fun bindSearchItem(holder: RecyclerView.ViewHolder, model: SearchableModel) {
        (holder as? SearchResultViewHolder)?.let {
            it.bind(model)
            holder.itemView.setOnClickListener { view ->
                val resultItem = view.tag
                if(resultItem is SearchableModel){
                    if (!resultItem.isUnselectable() && !resultItem.selected){
                        resultItem.selected = true
                        (holder as? SearchResultViewHolder)?.setSelected(true)
                        onResultItemSelect(resultItem)
                    }
                    onResultItemClick(resultItem)
                }


            }
        }
    }


    /**
     * Same lookup as createHolder, but it uses getViewHolderCreators and falls back to the default
     * initial-item layout.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val initResultViewHolder:RecyclerView.ViewHolder
        if (this.app.getViewHolderCreators()[viewType] != null) {
            initResultViewHolder = this.app.getViewHolderCreators()[viewType]!!.createViewHolder(parent, this)
        } else {
            val item =
                LayoutInflater.from(this).inflate(R.layout.listitem_init_result_model, parent, false) as View
            initResultViewHolder = DefaultInitResultViewHolder(item)
        }
        return initResultViewHolder
    }

    /**
     * Returns true exactly when code equals initViewHolderCode.
     */
    override fun isInitHolderChanged(code: Int): Boolean {
        return this.initViewHolderCode == code
    }

    /**
     * The click steps run in order. An unselectable model does nothing. A matcher that returns
     * true stops the handling. Otherwise the selected flag is toggled: turning it off calls
     * onSelectionRemoved, and turning it on calls onResultItemSelect, which finishes the activity
     * in single-choice mode.
     */
    override fun bindInitialItem(holder: RecyclerView.ViewHolder, item: SearchableModel) {
        (holder as? InitResultViewHolder)?.let {
            it.bind(item)
            holder.itemView.setOnClickListener { view ->
                val resultItem = view.tag
                if (resultItem is SearchableModel && resultItem.isUnselectable()){
                    return@setOnClickListener
                }

                if (resultItem is SearchableModel){
                    val isSelectHandle = onResultItemClick(resultItem)
                    if (isSelectHandle){
                        return@setOnClickListener
                    }
                }

                if(resultItem is SearchableModel){
                    //切换选中状态
                    if (resultItem.selected) {
                        resultItem.selected = false
                        (holder as? InitResultViewHolder)?.setSelected(false)
                        onSelectionRemoved(resultItem)
                    } else {
                        resultItem.selected = true
                        (holder as? InitResultViewHolder)?.setSelected(true)
                        onResultItemSelect(resultItem)
                    }
                }

            }
        }
    }
    companion object {
        /**
         * Used when neither the saved state nor the intent carries a view holder code.
         */
        private const val defaultHolderCode = 0
    }

    /**
     * An async loader that provides an activity callback receives this activity and handles the
     * loading itself. Any other loader is handed to presenter.observeLoader.
     */
    override fun showLoader(loader: SearchDataSource) {
        val activityCallback = loader.getActivityCallback()
        if (loader.isAsync() && activityCallback != null){
            activityCallback.invoke(this)
        }else{
            presenter?.observeLoader(loader)
        }
    }

    override fun showLoadResult(result: SearchDataSource.SearchResult) {
        // Shows the loader's models in the initial list in mode 1, with ids in the selection
        // flagged as selected.
        refreshInitialItems(1,result.models.toMutableList())
    }

    /**
     * Returns only this model. Unlike returnSelection, it does not pass the model to
     * presenter.setTopItems.
     */
    override fun setSelectItemAndFinish(model: SearchableModel) {
        val selectedModels: ArrayList<SearchableModel> = ArrayList()
        selectedModels.add(model)
        val intent = Intent()
        intent.putParcelableArrayListExtra("selected_models", selectedModels)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
