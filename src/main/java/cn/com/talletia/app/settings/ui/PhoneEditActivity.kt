/*
 * Lets the user edit one of two phone-number lists as cards in a RecyclerView and save them
 * through a presenter; the isPhone extra decides which list. Launcher.start packs the flag, two
 * city trees, both card lists and a result code into the intent, and readIntent unpacks them in
 * onCreate. showCards keeps a copy of the chosen list in originalCards and hands another copy,
 * plus a trailing footer card, to the adapter. Adapter callbacks drive adding, deleting, line
 * scope and location choice, through either LocationSelectActivity (result code 1001) or the
 * bottom options picker; editingCard holds the card being changed in between. Each edit reruns
 * refreshList, which sets canSave and the save colour; saving validates, compares with
 * originalCards, then calls the presenter or just finishes.
 */
package cn.com.talletia.app.settings.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.old.personinfo.adapter.PhoneCardAdapter
import cn.com.talletia.app.settings.old.personinfo.adapter.PhoneCardListener
import cn.com.talletia.app.settings.old.personinfo.bean.CityBean
import cn.com.talletia.app.settings.old.personinfo.bean.PhoneCardBean
import cn.com.talletia.app.settings.old.personinfo.bean.ProvinceBean
import cn.com.talletia.app.settings.old.personinfo.keyboard.PhoneInfoUtils
import cn.com.talletia.app.settings.old.personinfo.ui.presenter.IPhoneEditView
import cn.com.talletia.app.settings.old.personinfo.ui.presenter.PhoneCardPresenter
import cn.com.talletia.app.settings.old.personinfo.ui.presenter.PhoneEditPresenter2
import cn.com.talletia.app.settings.old.personinfo.widget.select.OptionsPickerHelper
import cn.com.talletia.app.settings.utils.AppLogger
import cn.com.talletia.app.settings.utils.CtyunChecker
import cn.com.talletia.framework.base.mvp.PresentationActivity
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.zui.widgets.dialog.ActionSheetDialog
import cn.com.talletia.zui.widgets.dialog.PermissionCallback
import cn.com.talletia.zui.widgets.dialog.PermissionDialogManager
import cn.com.talletia.zui.widgets.view.TopBar

/**
 * Serves as the presenter's IPhoneEditView. All edit state lives in the fields below, and isPhone
 * decides which list is edited, the title, the card limit (maxPhones or maxCalls) and which
 * tracking events are sent.
 */
class PhoneEditActivity: PresentationActivity(), IPhoneEditView {
    private val tag = "PhoneEditActivity"
    //是否真机号
    private var isPhone: Boolean = true //默认为真机

    //当前号码是否可以保存 true：有内容 false：无内容
    private var canSave = true

    //进入时的号码数据
    private var originalCards: List<PhoneCardBean> = listOf()

    //归属地级联数据
    private var normalCities = arrayListOf<CityBean>()
    //真机号码数据
    private var phoneCards = arrayListOf<PhoneCardBean>()
    //打电话号码数据
    private var callCards = arrayListOf<PhoneCardBean>()
    //当前编辑的号码
    private var editingCard: PhoneCardBean? = null


    //list 界面装配器
    private lateinit var cardAdapter: PhoneCardAdapter<PhoneCardBean>
    //布局管理器
    private lateinit var layoutManager: LinearLayoutManager
    //底部选择器
    private lateinit var picker: com.bigkoo.pickerview.view.OptionsPickerView<*>
    //省份和城市的数据
    private var provinceBean: ProvinceBean? = null
    //保存号码所需的Presenter
    private lateinit var presenter: PhoneCardPresenter


    /**
     * Builds the launch intent; the extra keys used here must match the ones read in readIntent.
     */
    companion object Launcher {
        /**
         * isPhone: Boolean ：是否是真机号码
         * citysNormal: ArrayList<CityBean>?：归属地级联数据
         * citysInternal: ArrayList<CityBean>?：国家内归属地级联数据
         * calls: ArrayList<PhoneCardBean>?：真机号码数据
         * tos: ArrayList<PhoneCardBean>?：打电话号码数据
         * code: Int ：保存成功后返回的结果码
         */
        fun start(
            activity: Activity,
            isPhone: Boolean,
            citysNormal: ArrayList<CityBean>?,
            citysInternal: ArrayList<CityBean>?,
            calls: ArrayList<PhoneCardBean>?,
            tos: ArrayList<PhoneCardBean>?,
            code: Int
        ) {
            // The names cross over: the calls parameter is stored under "phones" and becomes
            // phoneCards, while tos is stored under "calls" and becomes callCards. Both lists are
            // sent whatever isPhone is, because saveCards passes the list that is not being edited
            // to the presenter as well.
            val intent = Intent(activity, PhoneEditActivity::class.java).apply {
                putExtra("isPhone", isPhone)
                putExtra("citys_normal", citysNormal)
                putExtra("citys_internal", citysInternal)
                putExtra("phones", calls)
                putExtra("calls", tos)
                putExtra("code", code)
            }
            // The request code is always 0; the caller's code travels as the "code" extra and
            // comes back through setResult in showLoading.
            activity.startActivityForResult(intent, 0)
        }
    }

    //国家内数据
    private var internalCities = arrayListOf<CityBean>()
    //最大号码数量
    private val maxPhones = 5
    //最大打电话数量
    private val maxCalls = 8
    //保存成功后返回的结果码
    private var resultCode = 0

    /**
     * The order matters: readIntent must fill isPhone and the lists before initViews reads them,
     * and initViews must set the lateinit cardAdapter before bindListeners registers its callback
     * on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity_phone_edit)
        presenter = PhoneEditPresenter2(this)
        readIntent()
        initViews()
        bindListeners()
    }


    /**
     * Missing extras keep the defaults (isPhone true, code 0); a missing, non-list or empty list
     * extra leaves the matching field empty. Element types are not checked, so the casts below
     * assume the sender put CityBean or PhoneCardBean lists.
     */
    private fun readIntent() {
        intent.also {
            isPhone = it.getBooleanExtra("isPhone", true)
            resultCode = it.getIntExtra("code", 0)

            (it.getSerializableExtra("citys_normal") as? ArrayList<*>)?.let { list ->
                if (list.isNotEmpty()) {
                    normalCities.addAll(list as ArrayList<CityBean>)
                }
            }

            (it.getSerializableExtra("citys_internal") as? ArrayList<*>)?.let { list ->
                if (list.isNotEmpty()) {
                    internalCities.addAll(list as ArrayList<CityBean>)
                }
            }

            (it.getSerializableExtra("phones") as? ArrayList<*>)?.let { list ->
                if (list.isNotEmpty()) {
                    phoneCards.addAll(list as ArrayList<PhoneCardBean>)
                }
            }

            (it.getSerializableExtra("calls") as? ArrayList<*>)?.let { list ->
                if (list.isNotEmpty()) {
                    callCards.addAll(list as ArrayList<PhoneCardBean>)
                }
            }
        }
    }

    /**
     * Sets up the list, chooses the title and starting data by isPhone, and creates the bottom
     * options picker, whose selection is written into editingCard.
     */
    private fun initViews() {
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        cardAdapter = PhoneCardAdapter(
            this,
            findViewById(R.id.recyclerView),
            isPhone
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = cardAdapter
        var title = ""
        if (isPhone) {
            title = getString(R.string.call_edit_title)
            showCards(phoneCards)
        } else {
            title = getString(R.string.call_edit_call_title)
            showCards(callCards)
        }
        findViewById<TopBar>(R.id.topbar).setTitleText(title)
        /**
         * 底部选择器初始化
         */
        picker = OptionsPickerHelper.initOptionsPicker(this,
            findViewById<RelativeLayout>(R.id.rootView),
            object : OptionsPickerHelper.SelectedListener {
                // Runs after showLocationPicker has set editingCard and provinceBean; if either is
                // null or the bean reports no data, the selection is ignored. options1 picks the
                // province from items1 and options2 picks the city from items2[options1]; an
                // out-of-range index leaves those fields unchanged, e.g. options2 = 3 with only 3
                // cities keeps the old city.
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    val card = editingCard
                    val pbean = provinceBean
                    if (card != null && pbean != null) {
                        if (pbean.isHasData()) {
                            //选择一级
                            if (options1 < pbean.items1!!.size) {
                                val result: CityBean = pbean.items1!![options1]!!
                                // The bean's id fills the MdmCode field, areaNum the code, and
                                // enName and cnName the two names; the city level below uses the
                                // same mapping.
                                card.provinceMdmCode = result.id
                                card.provinceCode = result.areaNum
                                card.provinceNameEn = result.enName
                                card.provinceName = result.cnName
                            }

                            //有二级
                            if (pbean.isHasChild()) {
                                val results2: ArrayList<CityBean> = pbean.items2?.get(options1)!!
                                if (options2 < results2.size) {
                                    val result: CityBean = results2.get(options2)
                                    card.cityMdmCode = result.id
                                    card.cityCode = result.areaNum
                                    card.cityNameEn = result.enName
                                    card.cityName = result.cnName
                                }
                            }
                            AppLogger.info(tag, "--onOptionsSelect-- $editingCard")
                            // The changed card is pushed back into the adapter so its row redraws.
                            cardAdapter.updateItem(card)
                        }
                    }
                }
            }
        )
    }

    /**
     * Two separate copies are made: originalCards is the baseline that isContentChanged compares
     * against on save and on exit, and the other copy goes to the adapter. An empty list shows
     * layoutEmpty and gives the adapter nothing, not even a footer. Otherwise a footer card is
     * appended, so the adapter holds one more item than there are real cards.
     */
    private fun showCards(datas: List<PhoneCardBean>) {
        AppLogger.info(tag, "loadSuccess:$ datas")
        originalCards = PhoneInfoUtils.copyPhoneCards(datas)
        val newDatas = (PhoneInfoUtils.copyPhoneCards(datas) as MutableList<PhoneCardBean>)
        if (newDatas.isEmpty()) {
            findViewById<RelativeLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            updateSaveButton(false)
        } else {
            findViewById<RelativeLayout>(R.id.layoutEmpty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            //列表底部添加脚布局
            newDatas.add(PhoneInfoUtils.newFooterCard())
            cardAdapter.setItems(newDatas)
            //初始化保存按钮
            updateSaveButton(false)
        }
    }


    /**
     * Wires the top bar, the add button, the scroll listener and the adapter callbacks;
     * cardAdapter must already exist.
     */
    private fun bindListeners() {
        //右侧保存按钮点击
        findViewById<TopBar>(R.id.topbar).setRightTextClickListener(View.OnClickListener {
            // Passing false keeps the canSave gate, so tapping a grey save text does nothing.
            saveCards(false)
        })
        //左侧返回按钮点击
        findViewById<TopBar>(R.id.topbar).setLeftImageClickListener(View.OnClickListener {
            // The top-bar back arrow runs the same unsaved-changes check as the system back
            // button.
            confirmExit()
        })
        //点击添加号码按钮
        findViewById<TextView>(R.id.tvAddPhone).setOnClickListener(View.OnClickListener {
            // Used from the empty state: replaces the adapter contents with one card built by
            // normalizePhoneCard from null plus a footer, then switches the views back to the
            // list. originalCards is not touched here.
            var cards = arrayListOf<PhoneCardBean>(
                PhoneInfoUtils.normalizePhoneCard(
                    this,
                    isPhone,
                    null
                )
            ).apply { add(PhoneInfoUtils.newFooterCard()) }
            cardAdapter.setItems(cards)
            findViewById<RelativeLayout>(R.id.layoutEmpty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            updateSaveButton(false)

            // Tracking events are sent only when CtyunChecker.isCtyun() is false; the same guard
            // wraps each tracking call in this class.
            if(!CtyunChecker.isCtyun()) {
                if (isPhone) {
                    //添加号码
                    TrackAgentManager.getInstance()?.addCustomTrackAgent(
                        "Profile_Mobile_add", getString(
                            R.string.trace_profile_phone_mobile_add_tag
                        ), "/Profile", "", null
                    )
                } else {
                    //添加打电话
                    TrackAgentManager.getInstance()?.addCustomTrackAgent(
                        "Profile_Phone_add", getString(
                            R.string.trace_profile_phone_phone_add_tag
                        ), "/Profile", "", null
                    )
                }
            }

        })
        //recycler的滑动监控，用来关闭键盘
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //newState: 1(SCROLL_STATE_DRAGGING)滑动状态
                if (1 == newState) {
                    AppLogger.info(tag, "---onScrollStateChanged---:")
                    // Hides the keyboard as soon as the user starts dragging the list.
                    hideKeyboard()
                }
            }
        })
        cardAdapter.setCallback(object : PhoneCardListener<PhoneCardBean?> {
            // Structural changes also drop focus and the keyboard before revalidating.
            override fun onDataChanged() {
                hideKeyboard()
                refreshList()
            }

            // Typing only revalidates, so the field being edited keeps its focus.
            override fun onInputChanged() {
                refreshList()
            }

            // The limit is counted on the adapter items, which include the footer. With maxPhones
            // 5, six items (five numbers plus footer) exceed it and a toast shows, while five
            // items (four numbers plus footer) allow a fifth number.
            override fun onAddPhone() {
                //判断应该有的最大数量
                val max = if (isPhone) (maxPhones) else (maxCalls)
                if (cardAdapter.items.size > max) {
                    val format = getString(R.string.call_num_max)
                    val formatStr = String.format(format, "" + max)
                    var toast = Toast.makeText(this@PhoneEditActivity, formatStr, Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    //以倒数第二项（脚布局之前的最后一个号码）为基础添加新号码
                    val origin = cardAdapter.items
                    // This needs at least one real card plus the footer; the new card is built
                    // from the last real card before the footer. The tracking below runs whether
                    // or not a card was added.
                    if (origin.size -2 >= 0) {
                        val origin_card = origin[origin.size - 2]
                        val newCard = PhoneInfoUtils.normalizePhoneCard(
                            this@PhoneEditActivity,
                            isPhone,
                            origin_card
                        )
                        cardAdapter.addItem(newCard)
                    }
                }
                if(!CtyunChecker.isCtyun()){
                    if (isPhone) {
                        //添加号码
                        TrackAgentManager.getInstance()?.addCustomTrackAgent(
                            "Profile_Mobile_add", getString(
                                R.string.trace_profile_phone_mobile_add_tag
                            ), "/Profile", "", null
                        )
                    } else {
                        //添加打电话
                        TrackAgentManager.getInstance()?.addCustomTrackAgent(
                            "Profile_Phone_add", getString(
                                R.string.trace_profile_phone_phone_add_tag
                            ), "/Profile", "", null
                        )
                    }
                }
            }

            // The tracking event is sent on the click itself, whatever the user then answers in
            // the delete confirmation.
            override fun onDeleteClick(card: PhoneCardBean?, position: Int) {
                if(null != card) {
                    confirmDelete(card, position)
                }
                if(!CtyunChecker.isCtyun()){
                    if (isPhone) {
                        //删除号码
                        TrackAgentManager.getInstance()?.addCustomTrackAgent(
                            "Profile_Mobile_delete", getString(
                                R.string.trace_profile_phone_mobile_delete_tag
                            ), "/Profile", "", null
                        )
                    } else {
                        //删除打电话
                        TrackAgentManager.getInstance()?.addCustomTrackAgent(
                            "Profile_Phone_delete", getString(
                                R.string.trace_profile_phone_phone_delete_tag
                            ), "/Profile", "", null
                        )
                    }
                }
            }

            override fun onInLineClick(card: PhoneCardBean?, position: Int) {
                AppLogger.info(tag, "inLine--position:" + position)
                if (null != card) {
                    showLineDialog(card)
                }
            }

            // The country row always opens the full-screen selector, whatever the card's line
            // scope.
            override fun onCountryClick(card: PhoneCardBean?, position: Int) {
                AppLogger.info(tag, "country--position:" + position)
                if (null != card) {
                    startLocationSelect(card)
                }
            }

            // Inline cards pick their location in LocationSelectActivity from internalCities;
            // other cards use the bottom picker built from normalCities.
            override fun onLocationClick(card: PhoneCardBean?, position: Int) {
                AppLogger.info(tag, "location--position:" + position)
                if (null != card) {
                    if (card.isInLine) {
                        startLocationSelect(card)
                    } else {
                        showLocationPicker(card)
                    }
                }
            }
        })

    }

    /**
     * Remembers the card so onActivityResult knows which one to update; the selector receives
     * internalCities or normalCities depending on the card's isInLine flag.
     */
    private fun startLocationSelect(card: PhoneCardBean) {
        editingCard = card
        val intent = Intent(this, LocationSelectActivity::class.java)
        if (card.isInLine) {
            intent.putExtra("extra_country", internalCities)
        } else {
            intent.putExtra("extra_country", normalCities)
        }

        startActivityForResult(intent, 0)
    }

    /**
     * The card's countryMdmCode is used as the id for finding its country in the list that matches
     * isInLine. With an empty list or no code, data stays null and buildProvinceBean receives
     * null.
     */
    private fun showLocationPicker(card: PhoneCardBean) {
        editingCard = card
        val countryName = card.countryMdmCode ?: ""
        var data: CityBean? = null

        if(card.isInLine){
            if (internalCities.isNotEmpty() && countryName.isNotEmpty()){
                data = PhoneInfoUtils.findCityById(internalCities, countryName)
            }
        } else {
            if (normalCities.isNotEmpty() && countryName.isNotEmpty()){
                data = PhoneInfoUtils.findCityById(normalCities, countryName)
            }
        }
        //装载省份，城市信息
        provinceBean = PhoneInfoUtils.buildProvinceBean(data)
        // The picker shows only when buildProvinceBean returns a bean; city data is passed only
        // when that bean has a second level.
        provinceBean?.let {
            val provincesData: ArrayList<CityBean>? = it.items1
            val citiesData: ArrayList<ArrayList<CityBean>>? = it.items2

            if (it.isHasChild()) {
                OptionsPickerHelper.setPicker(provincesData, citiesData)
            } else {
                OptionsPickerHelper.setPicker(provincesData, null)
            }

            picker.show()
        }
    }

    /**
     * Offers the two line scopes; choosing the scope the card already has just closes the sheet.
     */
    private fun showLineDialog(card: PhoneCardBean) {
        val builder = ActionSheetDialog(this)
        builder.build()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)

        //国家内
        builder.addItem(getString(R.string.call_line_in),
            R.color.group_normal_TextColor,
            object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onItemClick(view: View?, dialog: ActionSheetDialog) {
                    if (!card.isInLine) {
                        setInLine(true, card)
                    }
                    dialog.dismiss()
                }
            })
        //国家外
        builder.addItem(getString(R.string.call_line_out),
            R.color.group_normal_TextColor,
            object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onItemClick(view: View?, dialog: ActionSheetDialog) {
                    if (card.isInLine) {
                        setInLine(false, card)
                    }
                    dialog.dismiss()
                }
            })
        builder.show()
    }

    /**
     * After the flag is flipped, applyCityChoice gets the card with the city list for the new
     * scope, and its result replaces the card in the adapter.
     */
    private fun setInLine(isInLine: Boolean, card: PhoneCardBean) {
        card.setInline(isInLine)
        val newCard: PhoneCardBean?
        if (isInLine) {
            newCard = PhoneInfoUtils.applyCityChoice(card, internalCities)
        } else {
            newCard = PhoneInfoUtils.applyCityChoice(card, normalCities)
        }
        cardAdapter.updateItem(newCard!!)
    }


    /**
     * The card is removed only on confirm; cancel does nothing. The message names the card by its
     * localTitle.
     */
    private fun confirmDelete(card: PhoneCardBean, position: Int) {
        AppLogger.info(tag, "del::$position")
        val title = resources.getString(R.string.call_msg_title)
        val contentFormat = resources.getString(R.string.call_del_info)
        val content = String.format(contentFormat, card.localTitle)
        val color = resources.getColor(R.color.call_dialg_del)
        val confirmTxt = resources.getString(R.string.call_del)
        PermissionDialogManager.showPermissionDialogWithTitle(
            this,
            title,
            content,
            confirmTxt,
            color,
            object : PermissionCallback {
                override fun onConfirm() {
                    cardAdapter.removeItem(card)
                    // A single remaining item means only the footer is left, so the empty layout
                    // replaces the list.
                    if(cardAdapter.itemCount <= 1){
                        findViewById<RelativeLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    }
                    refreshList()
                }

                override fun onCancel() {

                }
            })

    }


    /**
     * Drops focus from the focused view and hides the soft input for it; it does nothing when no
     * view has focus.
     */
    private fun hideKeyboard() {
        if (null != currentFocus) {
            currentFocus!!.clearFocus()
            hideInput(currentFocus)
        }
    }

    /**
     * 选择了国家归属后的回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1001 is handled, and requestCode is ignored. resultCode here is the
        // method parameter, which hides the field of the same name.
        if (1001 == resultCode) {
            val cData = data?.getSerializableExtra("extra_location") as CityBean
            val card = editingCard
            if (cData != null && card != null) {
                // applyCity's return value replaces editingCard, and that card is pushed to the
                // adapter before the list is revalidated.
                editingCard = PhoneInfoUtils.applyCity(card, cData)
                cardAdapter.updateItem(editingCard!!)
                refreshList()
            }
        }
    }

    /**
     * Checks the whole adapter list, footer included, with isPhoneListComplete; the answer becomes
     * canSave and the save colour.
     */
    private fun refreshList() {
        val list: List<PhoneCardBean> = cardAdapter.items

        var hasContentAvailable = PhoneInfoUtils.isPhoneListComplete(list)
        updateSaveButton(hasContentAvailable)
    }


    /**
     * The save text is never disabled, only recoloured; canSave is the flag saveCards actually
     * checks.
     */
    private fun updateSaveButton(isEnable: Boolean) {
        var txtColor: Int
        AppLogger.info(tag, "----initSave---canSave:$isEnable")
        if (isEnable) {
            txtColor = ContextCompat.getColor(this, R.color.call_bar_blue)
        } else {
            txtColor = ContextCompat.getColor(this, R.color.call_bar_gray)
        }
        findViewById<TopBar>(R.id.topbar).setRightTextColor(txtColor)
        canSave = isEnable
    }

    /**
     * isForceSave skips only the canSave gate; markPhoneTypes validation still runs. Its result is
     * negative on success, and it is passed to smoothScrollTo in either case.
     */
    private fun saveCards(isForceSave: Boolean) {
        hideKeyboard()
        AppLogger.info(tag, "--isCanSave--$canSave")
        if (canSave || isForceSave) {
            var list: List<PhoneCardBean> = cardAdapter.items
            val hasError: Int = PhoneInfoUtils.markPhoneTypes(list)
            AppLogger.info(tag, "datas:--hasError:$hasError")
            cardAdapter.smoothScrollTo(hasError)
            //校验通过 hasError < 0
            if (hasError < 0) {
                // The footer is removed before the comparison with originalCards; if nothing
                // changed, the page finishes without calling setResult.
                var datas = PhoneInfoUtils.excludeFooters(list)

                if (PhoneInfoUtils.isContentChanged(originalCards, datas)) {
                    // The presenter gets the adapter items together with the other, unedited list
                    // (callCards when editing phones, phoneCards otherwise). If getCurrUserNo
                    // returns null, nothing is saved and the page stays open; the page closes only
                    // through showLoading.
                    if (isPhone) {
                        AccountApiUtils.getCurrUserNo()?.let { userNo ->
                            presenter.savePhoneCards(
                                list,
                                callCards,
                                userNo
                            )
                        }
                    } else {
                        AccountApiUtils.getCurrUserNo()?.let { userNo ->
                            presenter.savePhoneCards(
                                list,
                                phoneCards,
                                userNo
                            )
                        }
                    }
                    if(!CtyunChecker.isCtyun()) {
                        if (isPhone) {
                            //保存号码
                            TrackAgentManager.getInstance()?.addCustomTrackAgent(
                                "Profile_Mobile_save", getString(
                                    R.string.trace_profile_phone_mobile_save_tag
                                ), "/Profile", "", null
                            )
                        } else {
                            //保存打电话
                            TrackAgentManager.getInstance()?.addCustomTrackAgent(
                                "Profile_Phone_save", getString(
                                    R.string.trace_profile_phone_phone_save_tag
                                ), "/Profile", "", null
                            )
                        }
                    }
                }else{
                    finish()
                }
            }
        }
    }

    /**
     * 点击手机的返回按钮
     */
    override fun onBackPressedSupport() {
        confirmExit()
    }

    /**
     * With changes, confirm saves with the canSave gate bypassed and cancel discards the edits and
     * finishes; without changes it finishes at once. If the forced save fails validation, the page
     * stays open.
     */
    private fun confirmExit() {
        var list: List<PhoneCardBean> = cardAdapter.items
        val datas = PhoneInfoUtils.excludeFooters(list)

        if (PhoneInfoUtils.isContentChanged(originalCards, datas)) {
            val title = resources.getString(R.string.call_msg_title)
            val content = resources.getString(R.string.call_msg_content)
            val color = ContextCompat.getColor(this, R.color.call_dialg_save)
            val confirmTxt = resources.getString(R.string.call_edit_save)
            PermissionDialogManager.showPermissionDialogWithTitle(
                this,
                title,
                content,
                confirmTxt,
                color,
                object : PermissionCallback {
                    override fun onConfirm() {
                        saveCards(true)
                    }

                    override fun onCancel() {
                        finish()
                    }
                })
        } else {
            finish()
        }
    }

    /**
     * 保存号码成功，返回结果码并关闭本页
     */
    override fun showLoading() {
        // Returns the code given to Launcher.start, so the caller's onActivityResult receives it.
        setResult(resultCode)
        finish()
    }

    /**
     * 保存号码失败，提示错误信息
     */
    override fun hideLoading() {
        // Shows only a toast; the page stays open with the edits so the user can save again.
        val tipTxt = getString(R.string.call_msg_save_fail)
        var toast = Toast.makeText(this, tipTxt, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
