/*
 * Runs the document search filter dialog. It mirrors the view model's filters LiveData into
 * DocumentFilterHolder and into its own per-section bucket lists, and renders those lists as
 * removable chips. On confirm it writes the choices back into the holder and asks the view model
 * to apply them. The source chosen in SourceView (selectFileType) decides which of four library
 * lists (iCenter, udm, tsm, pal) the library row shows and edits, and which picker activity the
 * add button opens; pickers get the lists through the holder, with no intent extras. Closing by an
 * outside tap without confirm or reset restores each bucket's isSelected flag to the committed
 * state.
 */
package cn.com.talletia.app.ztesearch.view.filter.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import cn.com.talletia.app.ztesearch.DocumentFilterHolder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.BaseDialog
import cn.com.talletia.app.ztesearch.bean.DocumentFilters
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.utils.ListUtils
import cn.com.talletia.app.ztesearch.utils.WatermarkUtils
import cn.com.talletia.app.ztesearch.view.filter.FilterICenterLibraryActivity
import cn.com.talletia.app.ztesearch.view.filter.FilterOwnerActivity
import cn.com.talletia.app.ztesearch.view.filter.FilterPalLibraryActivity
import cn.com.talletia.app.ztesearch.view.filter.FilterTsmLibraryActivity
import cn.com.talletia.app.ztesearch.view.filter.FilterUdmLibraryActivity
import cn.com.talletia.app.ztesearch.viewmodel.DocumentSearchViewModel
import cn.com.talletia.app.ztesearch.widget.EasyFlowLayout
import cn.com.talletia.app.ztesearch.widget.SourceView
import cn.com.talletia.app.ztesearch.widget.filter.PermissionView
import cn.com.talletia.app.ztesearch.widget.filter.TimeFilterView

/**
 * fragment is the lifecycle owner for the observer and is what both buttons dismiss. If fragment
 * or viewModel is null, no observer is registered and the dialog starts from its field defaults.
 */
class DocumentFilterDialog(
    context: Activity,
    private val fragment: DialogFragment?,
    private val viewModel: DocumentSearchViewModel?
) : BaseDialog(context) {

    /**
     * Set by both reset and confirm so that onOutsideClick leaves bucket flags alone once the user
     * has committed or discarded. onCreate clears it for each new showing.
     */
    private var isClickCancel = false


    /**
     * This and privateBuckets are copies of filters.categories and filters.dates, refreshed on
     * each update; a null list keeps the previous copy.
     */
    private var shareBuckets = mutableListOf<FilterBucket>()

    private var privateBuckets = mutableListOf<FilterBucket>()


    /**
     * Libraries chosen per source. selectFilePermission shows only the list matching
     * selectFileType, chip close buttons remove from them, and confirm assigns these same list
     * objects, not copies, to the holder's filters.
     */
    private var iCenterLibraries: MutableList<FilterBucket> = mutableListOf<FilterBucket>()
    private var udmLibrary: MutableList<FilterBucket> = mutableListOf<FilterBucket>()
    private var tsmLibrary: MutableList<FilterBucket> = mutableListOf<FilterBucket>()
    private var palLibrary: MutableList<FilterBucket> = mutableListOf<FilterBucket>()
    /**
     * selectTime and selectPermission start as "" and "1". Both the observer (from sortField and
     * sortOrder) and the TimeFilterView and PermissionView listeners overwrite them; confirm
     * writes them back to the same fields.
     */
    private var selectTime: String? = ""
    private var selectPermission: String? = "1"

    /**
     * Inflated with no parent, so the layout root's layout_ attributes are not applied at this
     * point.
     */
    override fun createContentView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_search_doc_filter, null)
    }



    /**
     * Left empty; all view wiring happens in onCreate and bindListeners.
     */
    override fun initViews() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isClickCancel = false
        if (viewModel != null && fragment != null) {
            // Bound to the fragment's lifecycle, so delivery stops when the fragment is destroyed,
            // and the current value arrives once the fragment is active.
            viewModel.filters.observe(fragment, object : Observer<DocumentFilters> {
                override fun onChanged(filters: DocumentFilters) {
                    // Each update replaces the holder object, so a later confirm edits this exact
                    // DocumentFilters instance.
                    DocumentFilterHolder.filters = filters
                    System.out.println("DocumentFilterDialog  observe")
                    // Order matters here. The four setters above the source selection each clear
                    // mLibraryFlow when their list is non-null. selectFilePermission(…, true) only
                    // sets the label and visibility. setIcenter, setTsm, setPal and setUdm then
                    // each clear and refill the flow when their list is non-empty, so the last
                    // non-empty one wins. Example: ownerTypes with 2 entries and folders with 1
                    // leaves only the folder chip shown.
                    setShareBuckets(filters.categories)
                    setPrivateBuckets(filters.dates)
                    setOwnerBuckets(filters.authors)
                    setSizeBuckets(filters.sizes)
                    // Must run before setCreatorBuckets. A non-null tags list empties
                    // fileTypeBuckets and the creator chips, and sources then refills them. With
                    // tags non-null and sources null, the creator row ends empty.
                    setPendingCreators(filters.tags)
                    selectPermission(filters.sortOrder)
                    selectionOfTime(filters.sortField)
                    // isFirst = true also pushes keyword into SourceView, but it does not rebuild
                    // the library chips; the setters that follow do that.
                    selectFilePermission(filters.keyword,true)
                    setCreatorBuckets(filters.sources)
                    setIcenterBuckets(filters.ownerTypes)
                    setTsmBuckets(filters.timeRanges)
                    setPalBuckets(filters.mailTypes)
                    setUdmBuckets(filters.folders)
                }

            })
        }

        WatermarkUtils.showWatermark(findViewById(R.id.watermark))

        // Reset swaps a fresh DocumentFilters into the holder and asks for a refresh; the dialog's
        // own lists are not cleared here.
        findViewById<TextView>(R.id.mTvReset).setOnClickListener {

            isClickCancel = true
            DocumentFilterHolder.filters = null
            DocumentFilterHolder.filters = DocumentFilters()
            viewModel?.refreshSearch()
            fragment?.dismissAllowingStateLoss()
        }
        // Writes back only when the holder has filters; with null it just dismisses. isClickCancel
        // is true either way, so the outside-click restore is skipped.
        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener {
            isClickCancel = true
            val filters=DocumentFilterHolder.filters
            if (filters!=null){
                // keyword carries the source string. Each list goes to the same field the observer
                // reads it from: iCenter to ownerTypes, creator chips to sources, tsm to
                // timeRanges, udm to folders and pal to mailTypes.
                filters.keyword = selectFileType
                filters.sortOrder = selectPermission
                filters.sortField = selectTime
                filters.ownerTypes = iCenterLibraries
                filters.sources = fileTypeBuckets
                filters.timeRanges = tsmLibrary
                filters.folders = udmLibrary
                filters.mailTypes = palLibrary
                DocumentFilterHolder.filters = filters

                // Runs after the write-back, so the clear method it picks acts on the values just
                // stored, before applyFilters reads them.
                clearPopItem()
                viewModel?.applyFilters()
            }

            fragment?.dismissAllowingStateLoss()
        }

        bindListeners()
    }

    /**
     * Chooses the holder's clear method by exact match on selectFileType. Null returns without
     * clearing; "" or any unlisted value falls to clearAll.
     */
    private fun clearPopItem() {
        if (selectFileType == null) {
            return
        }
        when(selectFileType){
            "pal"->{
                DocumentFilterHolder.filters?.clearExceptMail()
            }
            "tsm"->{
                DocumentFilterHolder.filters?.clearExceptTime()
            }
            "udm"->{
                DocumentFilterHolder.filters?.clearExceptFolder()
            }
            "iCenter"->{
                DocumentFilterHolder.filters?.clearExceptOwner()
            }
            else->{
                DocumentFilterHolder.filters?.clearAll()
            }
        }
    }

    /**
     * Called on a tap outside the dialog; after a confirm or reset it does nothing.
     */
    override fun onOutsideClick() {

        if (isClickCancel){
            return
        }
        val filters=DocumentFilterHolder.filters
        if (filters!=null){
            filters.sources?.let { bucketList->
                for (bk in this@DocumentFilterDialog.fileTypeBuckets){
                    // Buckets the dialog currently holds are reset. Buckets in the committed list
                    // are marked selected below, including ones whose chips were removed.
                    bk.isSelected = bucketList.contains(bk)
                }
                for (bk in bucketList){
                    bk.isSelected = true
                }
            }
            // Iterating the union of the dialog list and the committed list resets both sides. A
            // library added through the picker but not confirmed becomes unselected, and one whose
            // chip was closed but is still committed becomes selected again. Example: dialog [A,
            // B] with committed [A, C] gives A true, B false, C true. Matching uses the list's
            // contains.
            filters.ownerTypes?.let { bucketList->
                for (bk in this@DocumentFilterDialog.iCenterLibraries + bucketList){
                    bk.isSelected = bucketList.contains(bk)
                }
            }
            filters.timeRanges?.let { bucketList->
                for (bk in this@DocumentFilterDialog.tsmLibrary + bucketList){
                    bk.isSelected = bucketList.contains(bk)
                }
            }
            filters.folders?.let { bucketList->
                for (bk in this@DocumentFilterDialog.udmLibrary + bucketList){
                    bk.isSelected = bucketList.contains(bk)
                }
            }
            filters.mailTypes?.let { bucketList->
                for (bk in this@DocumentFilterDialog.palLibrary + bucketList){
                    bk.isSelected = bucketList.contains(bk)
                }
            }
        }
    }

    /**
     * Wires the three selector views and the two add buttons; onCreate calls it after the reset
     * and confirm handlers are set.
     */
    private fun bindListeners() {
        findViewById<TimeFilterView>(R.id.mTimeFlow).setOnTimeChangedListener(object : TimeFilterView.OnTimeChangedListener{
            override fun onTimeSelected(time: String) {
                selectTime = time
            }
        })
        findViewById<SourceView>(R.id.mSourceFlow).setOnSourceChangeListener(object :SourceView.OnSourceChangeListener{
            override fun onSourceChanged(source: String) {
                // Switching source rebuilds the library chips from the new source's list, because
                // isFirst is false. The other sources' lists keep their contents, and confirm
                // writes all four.
                selectFileType = source
                selectFilePermission(source)
            }
        })
        findViewById<PermissionView>(R.id.mPermissionFlow).setOnPermissionChangedListener(object :PermissionView.OnPermissionChangedListener{
            override fun onSelected(permission: String) {
                selectPermission = permission
            }
        })
        // The holder receives the same fileTypeBuckets list object before FilterOwnerActivity
        // starts.
        findViewById<ImageView>(R.id.mAddCreator).setOnClickListener {
            DocumentFilterHolder.filters?.fileTypes = fileTypeBuckets
            Intent(ownerActivity, FilterOwnerActivity::class.java).also {
                context.startActivity(it)
            }
        }
        findViewById<ImageView>(R.id.mAddLibrary).setOnClickListener {
            // Exact match on selectFileType, so with no source, an empty one or any other string,
            // the button does nothing. Each branch stores its list in a differently named holder
            // field before starting the matching picker.
            when(selectFileType){
                "pal"->{
                    DocumentFilterHolder.filters?.mailGroups = palLibrary
                    Intent(ownerActivity, FilterPalLibraryActivity::class.java).also {
                        context.startActivity(it)
                    }
                }
                "tsm"->{
                    DocumentFilterHolder.filters?.timeUnits = tsmLibrary
                    Intent(ownerActivity, FilterTsmLibraryActivity::class.java).also {
                        context.startActivity(it)
                    }
                }
                "udm"->{
                    DocumentFilterHolder.filters?.folderGroups = udmLibrary
                    Intent(ownerActivity, FilterUdmLibraryActivity::class.java).also {
                        context.startActivity(it)
                    }
                }
                "iCenter"->{
                    DocumentFilterHolder.filters?.ownerGroups = iCenterLibraries
                    Intent(ownerActivity, FilterICenterLibraryActivity::class.java).also {
                        context.startActivity(it)
                    }
                }
            }
        }
    }

    /**
     * Starts as "", which clearPopItem sends to clearAll and the add button ignores.
     */
    private var selectFileType: String? = ""
    /**
     * Records the source and updates the library row. Matching here is by substring, tried in the
     * order iCenter, udm, tsm, pal. clearPopItem, the add button and chip removal compare whole
     * strings. A non-empty value that contains none of the four leaves the row's visibility and
     * label as they were.
     */
    private fun selectFilePermission(fileType: String?, isFirst: Boolean = false) {
        selectFileType = fileType
        if (isFirst) {
            findViewById<SourceView>(R.id.mSourceFlow).setSourceSelect(selectFileType?:"")
        }
        when {
            fileType.isNullOrEmpty() -> {
                // INVISIBLE keeps the row's space in the layout, unlike GONE.
                findViewById<LinearLayout>(R.id.library_ll).visibility = View.INVISIBLE
            }
            fileType.contains("iCenter") -> {
                findViewById<LinearLayout>(R.id.library_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mLibrary).setText(R.string.search_filter_space_or_personal)
                // On the observer's call the chips are left alone, since the setters after it
                // rebuild the flow. On a user change the flow is cleared and refilled from this
                // source's list.
                if (!isFirst) {
                    findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()
                    iCenterLibraries.forEach {
                        addLibraryView(it)
                    }
                }
            }
            fileType.contains("udm") -> {
                findViewById<LinearLayout>(R.id.library_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mLibrary).setText(R.string.search_filter_udm)
                if (!isFirst) {
                    findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()
                    udmLibrary.forEach {
                        addLibraryView(it)
                    }
                }
            }
            fileType.contains("tsm") -> {
                findViewById<LinearLayout>(R.id.library_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mLibrary).setText(R.string.search_filter_tsm)
                if (!isFirst) {
                    findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()
                    tsmLibrary.forEach {
                        addLibraryView(it)
                    }
                }
            }
            fileType.contains("pal") -> {
                findViewById<LinearLayout>(R.id.library_ll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mLibrary).setText(R.string.search_filter_pal)
                if (!isFirst) {
                    findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()
                    palLibrary.forEach {
                        addLibraryView(it)
                    }
                }
            }
        }

    }

    /**
     * Mirrors sortOrder into the field and the view; null is passed to the view as an empty
     * string. selectionOfTime does the same for sortField.
     */
    private fun selectPermission(permission: String?) {
        selectPermission = permission
        findViewById<PermissionView>(R.id.mPermissionFlow).setPermissionSelect(permission?:"")
    }

    private fun selectionOfTime(timeType: String?) {
        selectTime = timeType
        findViewById<TimeFilterView>(R.id.mTimeFlow).setTimeSelect(timeType?:"")
    }

    /**
     * Holds the last non-null tags list from the observer.
     */
    private var pendingCreators: List<FilterBucket> = mutableListOf<FilterBucket>()
    private var fileTypeBuckets = mutableListOf<FilterBucket>()


    private fun setPendingCreators(users: List<FilterBucket>?) {
        users?.let {
            pendingCreators = it
            fileTypeBuckets.clear()
            findViewById<EasyFlowLayout>(R.id.createFlow).removeAllViews()
        }
    }

    /**
     * Replaces fileTypeBuckets with a new list of the same bucket objects and rebuilds the creator
     * chips. Null leaves both untouched, while an empty list clears them.
     */
    fun setCreatorBuckets(creators: List<FilterBucket>?) {
        if (creators == null) {
            return
        }
        fileTypeBuckets.clear()
        findViewById<EasyFlowLayout>(R.id.createFlow).removeAllViews()
        fileTypeBuckets.addAll(creators)

        creators.forEach {
            addCreatorView(it)
        }
    }

    private fun addCreatorView(creator: FilterBucket?) {
        creator?.let {
            findViewById<EasyFlowLayout>(R.id.createFlow).addView(getCreatorView(creator))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getCreatorView(creator: FilterBucket?): View {
        val inflate = LayoutInflater.from(context)
        val view = inflate.inflate(R.layout.search_view_filter_item, null)
        val creatorStatusTv=view.findViewById<LinearLayout>(R.id.ll_tag)
        val creatorTitle=view.findViewById<TextView>(R.id.tv_tag_title)
        creatorTitle.text = creator?.getDisplayTitle()
        creatorStatusTv.setOnClickListener {

            findViewById<EasyFlowLayout>(R.id.createFlow).removeView(view)

            creator?.let {
                it.isSelected = false
                fileTypeBuckets.remove(it)
            }
        }
        return view
    }

    /**
     * Copies categories into shareBuckets. Null keeps the previous copy, and any non-null list
     * also clears the library chips. setPrivateBuckets, setOwnerBuckets and setSizeBuckets follow
     * the same pattern.
     */
    private fun setShareBuckets(shareBuckets: List<FilterBucket>?) {
        if (shareBuckets == null) {
            return
        }
        findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()
        this.shareBuckets.clear()
        this.shareBuckets.addAll(shareBuckets)
    }

    private fun setPrivateBuckets(privateBuckets: List<FilterBucket>?) {
        if (privateBuckets == null) {
            return
        }
        findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()
        this.privateBuckets.clear()
        this.privateBuckets.addAll(privateBuckets)
    }

    private var ownerBuckets: MutableList<FilterBucket> = mutableListOf<FilterBucket>()

    private fun setOwnerBuckets(fileTypes: List<FilterBucket>?) {
        if (fileTypes == null) {
            return
        }
        findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()

        ownerBuckets.clear()
        ownerBuckets.addAll(fileTypes)
    }

    private var sizeBuckets: MutableList<FilterBucket> = mutableListOf<FilterBucket>()

    private fun setSizeBuckets(fileTypes: List<FilterBucket>?) {
        if (fileTypes == null) {
            return
        }
        findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()

        sizeBuckets.clear()
        sizeBuckets.addAll(fileTypes)
    }

    /**
     * Unlike the creator setter, null or a list that ListUtils.isNullOrEmpty reports returns
     * early, so the previous libraries and chips stay. Otherwise the flow is cleared and refilled
     * with this list. setUdmBuckets, setTsmBuckets and setPalBuckets keep the same rules.
     */
    fun setIcenterBuckets(fileTypes: List<FilterBucket>?) {
        if (fileTypes == null || ListUtils.isNullOrEmpty(fileTypes)) {
            return
        }
        findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()

        this.iCenterLibraries.clear()
        this.iCenterLibraries.addAll(fileTypes)

        this.iCenterLibraries.forEach {
            addLibraryView(it)
        }

    }

    fun setUdmBuckets(udmLibraries: List<FilterBucket>?) {
        if (udmLibraries == null || ListUtils.isNullOrEmpty(udmLibraries)) {
            return
        }
        findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()


        this.udmLibrary.clear()
        this.udmLibrary.addAll(udmLibraries)

        this.udmLibrary.forEach {
            addLibraryView(it)
        }

    }

    fun setTsmBuckets(tsmLibraries: List<FilterBucket>?) {
        if (tsmLibraries == null || ListUtils.isNullOrEmpty(tsmLibraries)) {
            return
        }
        findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()


        this.tsmLibrary.clear()
        this.tsmLibrary.addAll(tsmLibraries)

        this.tsmLibrary.forEach {
            addLibraryView(it)
        }

    }

    fun setPalBuckets(palLibraries: List<FilterBucket>?) {
        if (palLibraries == null || ListUtils.isNullOrEmpty(palLibraries)) {
            return
        }
        findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeAllViews()


        this.palLibrary.clear()
        this.palLibrary.addAll(palLibraries)

        this.palLibrary.forEach {
            addLibraryView(it)
        }

    }

    /**
     * Skips null; each non-null bucket gets one chip in mLibraryFlow.
     */
    private fun addLibraryView(component: FilterBucket?) {
        component?.let {
            findViewById<EasyFlowLayout>(R.id.mLibraryFlow).addView(getLibraryView(component))
        }
    }

    private fun getLibraryView(component: FilterBucket?): View {
        val inflate = LayoutInflater.from(context)
        val view = inflate.inflate(R.layout.search_view_filter_item, null)

        val creatorStatusTv = view.findViewById<LinearLayout>(R.id.ll_tag)
        val creatorTitle = view.findViewById<TextView>(R.id.tv_tag_title)
        // The label is others.name, or "" when others or name is null. For libraryType
        // "icenter_user_library" it appends others.id, or the personal-document string when id is
        // null. Example: name "Docs" with id "42" shows "Docs42".
        var libName = component?.others?.name?:""
        component?.let {
            when (component.others?.libraryType) {
                "icenter_user_library" -> {
                    libName += component.others?.id?:"${context.getString(R.string.search_personal_document)}"
                }

            }
        }
        creatorTitle?.text = libName
        creatorStatusTv?.setOnClickListener {
            findViewById<EasyFlowLayout>(R.id.mLibraryFlow).removeView(view)

            component?.let {
                it.isSelected = false
                // Removal goes to the list named by selectFileType at tap time, by exact match,
                // not to the list the chip was built from. After a user source change the two
                // coincide, because the flow was rebuilt from that list.
                when (selectFileType) {
                    "iCenter" -> {
                        iCenterLibraries.remove(it)
                    }
                    "pal" -> {
                        palLibrary.remove(it)
                    }
                    "tsm" -> {
                        tsmLibrary.remove(it)
                    }
                    "udm" -> {
                        udmLibrary.remove(it)
                    }
                }
            }
        }

        return view
    }


}
