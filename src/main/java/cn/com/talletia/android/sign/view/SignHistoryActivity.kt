/*
 * Shows a history list fetched through the view model in a pull-to-refresh RecyclerView, or an
 * empty or error panel instead. onCreate binds views, shows progress and asks the view model to
 * query. The result comes back through the observed signHistoryList LiveData into
 * queryHistorySuccess, which refills the shared list that backs the adapter. The adapter's
 * callback can set isFreshing, so returning to this screen reloads the data. The static
 * startActivity must run first, because it stores the callback and mode that initView and the back
 * button read.
 */
package cn.com.talletia.android.sign.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.sign.R
import cn.com.talletia.android.sign.SignAppActivity
import cn.com.talletia.android.sign.adapter.SignHistoryAdapter
import cn.com.talletia.android.sign.entity.CallBackEntity
import cn.com.talletia.android.sign.entity.SignHistoryEntity
import cn.com.talletia.android.sign.entity.SignQueryListOtherEntity
import cn.com.talletia.android.sign.entity.SignResultData
import cn.com.talletia.android.sign.http.base.SignHttpResponse
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication
import cn.com.talletia.android.sign.interfaces.SignHistoryDetailCallBack
import cn.com.talletia.android.sign.manager.SignDataSpManager
import cn.com.talletia.android.sign.util.SignLog
import cn.com.talletia.android.sign.viewmodel.SignHistoryViewModel
import cn.com.talletia.android.sign.widget.SimpleDividerItemDecoration
import cn.com.talletia.android.sign.widget.refresh.PullRefreshLayout
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.GsonUtils

/**
 * The ViewModel type parameter is what createViewModel returns; the base class exposes it as
 * viewModel.
 */
class SignHistoryActivity : SignAppActivity<SignHistoryViewModel>() {

    private lateinit var historyEmptyContainer: RelativeLayout
    private lateinit var tvEmpty: TextView

    /**
     * These fields are filled by initData from stored data. They stay null or 0 if that data is
     * missing.
     */
    private var account: String? = null
    private var isFinishApp = 0
    private var fromArea: String? = null

    private var appId: String? = null
    private lateinit var signHistoryAdapter: SignHistoryAdapter

    private lateinit var recyclerView: RecyclerView
    /**
     * This is the same instance handed to the adapter, so it is only cleared and refilled in
     * place, never reassigned. Reassigning it would leave the adapter showing the old list.
     */
    private var list: ArrayList<SignHistoryEntity> = ArrayList()
    private lateinit var signDataSpManager: SignDataSpManager
    /**
     * Starts true and becomes false on the first pull-to-refresh, never going back. From then on
     * every result, including a progress-driven reload, calls finishRefresh.
     */
    private var isFirshLoading = true
    private lateinit var signRefreshView: PullRefreshLayout

    /**
     * The adapter calls this, presumably after a detail screen, to ask for a reload. The reload
     * itself is deferred to onRestart or onResume.
     */
    private var signHistoryDetailCallBack =  object : SignHistoryDetailCallBack {
        override fun onSuccess(isRefresh: Boolean) {
            isFreshing = isRefresh
        }
    }

    /**
     * 是否需要刷新数据
     */
    private var isFreshing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sing_activity_history_activity)
        // initView must come before initEvent, because initEvent attaches a listener to
        // signRefreshView, which initView assigns.
        initView()
        initEvent()
        showProgress()
        getSignHistoryList()
    }

    private fun getSignHistoryList() {
        viewModel.querySignList(applicationContext)
    }

    /**
     * 当打开别的页面，然后返回此页面时，判断是否需要刷新数据
     */
    override fun onRestart() {
        super.onRestart()
        // When returning from another activity, onRestart runs and then onResume. Clearing the
        // flag here keeps onResume from starting a second query.
        if (isFreshing) {
            isFreshing = false
            showProgress()
            getSignHistoryList()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFreshing) {
            isFreshing = false
            showProgress()
            getSignHistoryList()
        }
    }


    private fun initView() {
        historyEmptyContainer = findViewById<View>(R.id.sign_history_empty_container) as RelativeLayout
        tvEmpty = findViewById<View>(R.id.tv_empty) as TextView
        recyclerView = findViewById<View>(R.id.sign_recycler_view) as RecyclerView
        signRefreshView = findViewById<View>(R.id.sign_refresh_view) as PullRefreshLayout
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        // The non-RN branch asserts signCallBackToApplication is non-null. The activity must be
        // opened through startActivity with a non-null callback, or this throws.
        signHistoryAdapter = if (isRn) {
            SignHistoryAdapter(this, list, signHistoryDetailCallBack,null)
        } else {
            SignHistoryAdapter(this, list, signHistoryDetailCallBack,signCallBackToApplication!!)
        }

        val titleView = findViewById<TextView>(R.id.signTopBarTitle)
        // The title uses a fixed string resource rather than anything passed in.
        titleView.text = getText(R.string.sign_privacy_policy)
        recyclerView.addItemDecoration(SimpleDividerItemDecoration(this))
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = signHistoryAdapter
    }

    override fun initData() {
        signDataSpManager = SignDataSpManager.instance
        val signDataEntity: SignResultData? = signDataSpManager.readSignDataFromSp(this@SignHistoryActivity)
        // A missing stored entity makes the !! throw. The catch then leaves account, appId and
        // fromArea null and isFinishApp 0.
        try {
            account = (signDataEntity!!.userId)
            SignLog.i(TAG, "Intent test account = $account")
            appId = signDataEntity.appId
            fromArea = signDataEntity.fromArea
            isFinishApp = signDataEntity.isFinishApp
            SignLog.i(TAG, "Intent test appId = $appId")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initEvent() {
        val bar = findViewById<LinearLayout>(R.id.signTopBarBack)
        bar.setOnClickListener {
            if(isRn) {
                // This re-reads stored data at click time and asserts it exists. signDataSpManager
                // must already have been assigned by initData.
                val signDataEntity = signDataSpManager.readSignDataFromSp(this@SignHistoryActivity)!!
                val signCallBackCode = signDataEntity.signStatusCode
                val callBack = CallBackEntity()
                callBack.code = signCallBackCode
                // The stored status code is wrapped in a CallBackEntity and passed to the callback
                // as JSON before the screen closes.
                signCallBackToApplication!!.onSuccess(GsonUtils.toJson2(callBack))
            }
            finish()
        }

        signRefreshView.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun refresh() {
                // After this, results also stop the pull-to-refresh spinner.
                isFirshLoading = false
                getSignHistoryList()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    public override fun createViewModel(): SignHistoryViewModel {
        // The factory is built on the application instance. ViewModelProvider scoped to this
        // activity returns the same view model across configuration changes.
        val factory: ViewModelProvider.Factory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)
        return ViewModelProvider(
            this,
            factory
        ).get(SignHistoryViewModel::class.java)
    }

    override fun initViewObservable() {
        //注册事件
        viewModel.signHistoryList.observe(this, Observer {
            // A null value is ignored, so no state change happens.
            if (it != null) {
                queryHistorySuccess(it)
            }
        })
    }

    private fun queryHistorySuccess(it: SignHistoryViewModel.SignHistoryResult) {
        if (!isFirshLoading) {
            signRefreshView.finishRefresh()
        }
        hideProgress()
        // There are three result kinds. HistoryList replaces the list contents, Empty shows the
        // empty text, and Error goes to handleError.
        when (it) {
            is SignHistoryViewModel.SignHistoryResult.HistoryList -> {
                //展示列表数据
                signRefreshView.visibility = View.VISIBLE
                historyEmptyContainer.visibility = View.GONE
                list.clear()
                list.addAll(it.userSignList)
                signHistoryAdapter.notifyDataSetChanged()
            }

            is SignHistoryViewModel.SignHistoryResult.Empty -> {
                tvEmpty.text = getText(R.string.sign_history_empty)
                historyEmptyContainer.visibility = View.VISIBLE
                signRefreshView.visibility = View.GONE
            }
            is SignHistoryViewModel.SignHistoryResult.Error -> {
                // handleError repeats finishRefresh and hideProgress, then shows the error text in
                // the empty panel.
                handleError(it.msg)
            }
        }
    }

    private fun handleError(msg: String) {
        if (!isFirshLoading) {
            signRefreshView.finishRefresh()
        }
        hideProgress()
        tvEmpty.text = getText(R.string.sign_history_error)
        historyEmptyContainer.visibility = View.VISIBLE
        signRefreshView.visibility = View.GONE
    }

    /**
     * 查询签到记录成功
     */
    private fun handleSuccess(signQueryOperate: SignHttpResponse<SignQueryListOtherEntity>) {
        // A null other payload is treated as an error instead of an empty list.
        if (null != signQueryOperate.other) {
            SignLog.i(TAG, "doQueryOnSuccess signQueryOperate signed is : ${signQueryOperate.other!!.userSignList.size}")
            hideProgress()
            val userSignList = signQueryOperate.other!!.userSignList
            if (userSignList.isNotEmpty()) {
                //展示列表数据
                signRefreshView.visibility = View.VISIBLE
                historyEmptyContainer.visibility = View.GONE
                list.clear()
                // Despite its name, this holds the entry count.
                val signHistoryEntity = userSignList.size
                for (i in 0 until signHistoryEntity) {
                    val signHistoryEntity: SignHistoryEntity = userSignList[i]
                    // Only index 0 gets isLastest. For example, with three entries only the first
                    // is flagged, and the other two keep whatever value they arrived with.
                    if (i == 0) {
                        signHistoryEntity.isLastest = true
                    }
                    // The list was just cleared, so inserting at i appends in server order.
                    list.add(i, signHistoryEntity)
                }
                signHistoryAdapter.notifyDataSetChanged()
            } else {
                tvEmpty.text = getText(R.string.sign_history_empty)
                historyEmptyContainer.visibility = View.VISIBLE
                signRefreshView.visibility = View.GONE
            }

        } else {
            SignLog.i(TAG, "doQueryOnSuccess but other is null...")
            handleError("other is null")
        }
    }

    companion object {
        private val TAG = SignHistoryActivity::class.java.simpleName

        /**
         * These are static and shared by every instance. Each startActivity call overwrites them
         * for the next screen created.
         */
        private var isRn = false
        private var signCallBackToApplication: SignCallBackToApplication? = null

        /**
         * 打开签到历史页面
         * @param context 跳转页面
         * @param signCallBack 回调方法
         */
        fun startActivity(context: Context, signCallBack: SignCallBackToApplication?) {
            // This public entry always uses the non-RN mode, so the adapter receives the given
            // callback.
            startActivity(context, false, signCallBack)
        }

        private fun startActivity(
            context: Context,
            isTempRN: Boolean,
            signCallBack: SignCallBackToApplication?
        ) {
            signCallBackToApplication = signCallBack
            isRn = isTempRN
            val intent = Intent(context, SignHistoryActivity::class.java)
            // NEW_TASK lets this start from a non-activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
