/*
 * Shows a paged list of projects with a search box and opens the member list of a chosen project,
 * relaying that screen's successful result back to the caller and finishing. Loading starts with
 * presenter.refresh in onPostCreate; the presenter answers through showProjects, then
 * appendProjects each time the list's load-more hook calls presenter.loadMore. Typed text goes
 * through the TextWatcher into searchSubject, is debounced, and reaches presenter.search, which
 * answers with showSearchResult or showSearchError. Two RecyclerViews share one screen and are
 * swapped by visibility: the normal list while the box is empty, the search list once results
 * arrive.
 */
package cn.com.talletia.app.projects.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.app.projects.ProjectService
import cn.com.talletia.app.projects.R
import cn.com.talletia.app.projects.contract.ProjectListContract
import cn.com.talletia.app.projects.contract.presenter.ProjectListPresenter
import cn.com.talletia.app.projects.ui.adapter.ProjectListSearchAdapter
import cn.com.talletia.framework.base.mvp.PresentationActivity
import cn.com.talletia.router.projects.data.ProjectInfo
import cn.com.talletia.zui.widgets.view.TopBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivityForResult

class ProjectListActivity : PresentationActivity(), ProjectListContract.View {
    private lateinit var presenter: ProjectListContract.ProjectListContractPresenter<ProjectListContract.View>
    private lateinit var projectListAdapter: ProjectListSearchAdapter
    private lateinit var projectSearchAdapter: ProjectListSearchAdapter
    /**
     * Read from the launching intent with a default of false, then passed unchanged to the member
     * screen in startMemberExpandActivity.
     */
    private var needResult: Boolean? = null
    private val searchSubject: PublishSubject<CharSequence> = PublishSubject.create()
    /**
     * Holds the latest box text; it is also read by showProjects and showSearchResult.
     */
    private var searchText: String = ""
    private val searchWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(input: Editable) {
            // afterTextChanged fires after onTextChanged, so searchText already holds the full new
            // text when it is emitted.
            searchSubject.onNext(searchText)
        }

        override fun beforeTextChanged(input: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(input: CharSequence, start: Int, before: Int, count: Int) {
            searchText = input.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_list)

        presenter = ProjectListPresenter(this)
        // A missing extra gives false, so the member screen is always sent a value.
        needResult = intent.getBooleanExtra("cn.com.talletia.app.projects.key.needResult", false)

        setupViews()
    }

    private fun setupViews() {
        // Top bar
        findViewById<TopBar>(R.id.projectListTopBar).setLeftImageClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })

        // Search edit text
        findViewById<EditText>(R.id.searchEditInput)
                .addTextChangedListener(searchWatcher)

        // Normal project list
        findViewById<RecyclerView>(R.id.projectList).apply {
            // Each list gets its own layout manager and adapter so the normal and search contents
            // never mix.
            layoutManager = LinearLayoutManager(this@ProjectListActivity)

            projectListAdapter = ProjectListSearchAdapter()
            projectListAdapter.run {
                // load more listener
                loadMoreModule?.apply {
                    isEnableLoadMore = true
                    // Scrolling to the end of the normal list asks the presenter for the next
                    // page, which comes back through appendProjects.
                    setOnLoadMoreListener {
                        presenter.loadMore()
                    }
                }

                adapter = this
            }

            //Item on click listener
            projectListAdapter.setOnItemClickListener { adapter, view, position ->
                startMemberExpandActivity(adapter.getItem(position) as ProjectInfo)
            }
        }

        // Search project list
        findViewById<RecyclerView>(R.id.projectListSearch).apply {
            layoutManager = LinearLayoutManager(this@ProjectListActivity)

            projectSearchAdapter = ProjectListSearchAdapter()
            projectSearchAdapter.run {
                loadMoreModule?.isEnableLoadMore = true
                adapter = this
            }

            projectSearchAdapter.setOnItemClickListener { adapter, view, position ->
                startMemberExpandActivity(adapter.getItem(position) as ProjectInfo)
            }
        }
    }

    private fun startMemberExpandActivity(projectInfo: ProjectInfo) {
        // Request code 1001 is the one onActivityResult checks, so a result from this screen can
        // finish this one too.
        startActivityForResult<ProjectMemberExpandListActivity>(1001,
                "cn.com.talletia.app.projects.key.projectId" to projectInfo.projectId,
                "cn.com.talletia.app.projects.key.projectName" to projectInfo.projectName,
                "cn.com.talletia.app.projects.key.needResult" to needResult
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the member screen is forwarded, with its data, before this screen
        // closes; a cancel leaves the list open for another choice.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Runs after onCreate, so the presenter and both adapters exist before searching is wired and
     * the first page is requested.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Setup search debounce
        setupSearchDebounce()

        presenter.refresh()
    }

    private fun setupSearchDebounce() {
        // Only text that stays unchanged for 500 ms is searched; typing "ab" then "abc" within
        // that window searches just "abc". Results are observed on the main thread because
        // onSearchPerform and the callbacks change views.
        searchSubject.debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    onSearchPerform(it)
                }
                .subscribe()
    }

    private fun onSearchPerform(kw: CharSequence?) {
        ProjectService.logger.debug("ProjectListActivity", "onSearchPerform -> $kw")
        // 搜索框没有内容时隐藏搜索列表，显示常规列表
        if (kw.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.projectListSearch).visibility = View.GONE
            findViewById<RecyclerView>(R.id.projectList).visibility = View.VISIBLE
        }
        // 触发搜索回调
        presenter.search(kw.toString())
    }

    // ProjectListContract.View callback

    override fun showProjects(projectList: List<ProjectInfo>, more: Boolean) {
        // Ends the pending load-more spinner before the list is replaced.
        projectListAdapter.loadMoreModule?.loadMoreComplete()
        // 如果只有一项则直接进入
        if (searchText.isEmpty() && projectList.size == 1) {
            startMemberExpandActivity(projectList[0])
        } else {
            projectListAdapter.setList(projectList)
            if (!more) {
                // No more pages, so the load-more hook is turned off for this list.
                projectListAdapter.loadMoreModule?.isEnableLoadMore = false
            }
        }
    }

    override fun appendProjects(projectList: List<ProjectInfo>, more: Boolean) {
        projectListAdapter.loadMoreModule?.loadMoreComplete()
        projectListAdapter.addData(projectList)
        if (!more) {
            // After the last appended page, load-more is marked as ended instead of finished.
            projectListAdapter.loadMoreModule?.loadMoreEnd()
        }
    }

    override fun showError(error: Throwable) {
        ProjectService.logger.error("ProjectListActivity", "search project list error -> ${error.message}", error)
        error.printStackTrace()
        Toast.makeText(this, R.string.project_init_list_error, Toast.LENGTH_SHORT).show()
    }

    override fun showSearchResult(projectList: List<ProjectInfo>) {
        findViewById<RecyclerView>(R.id.projectList).visibility = View.GONE
        findViewById<RecyclerView>(R.id.projectListSearch).visibility = View.VISIBLE

        // The current box text is handed to the search adapter together with the matches.
        projectSearchAdapter.setSearchData(searchText, projectList)

        // 无搜索结果时显示空布局
        if (projectList.isNotEmpty()) {
            findViewById<TextView>(R.id.emptyView).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
        }
    }

    override fun showSearchError(error: Throwable) {
        ProjectService.logger.error("ProjectListActivity", "search project list error -> ${error.message}", error)
        error.printStackTrace()
        // Search failures use their own message, separate from list-loading failures in showError.
        Toast.makeText(this, R.string.project_search_error, Toast.LENGTH_SHORT).show()
    }

    companion object {

    }
}
