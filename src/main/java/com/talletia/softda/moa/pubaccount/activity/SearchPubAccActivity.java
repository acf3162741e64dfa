/*
 * Screen for finding public accounts: it shows a recommended list on open, then runs paged keyword
 * searches whose pages are appended to one shared list. Requests go out through
 * PsModuleController, and results come back as PubAccountListEvent on the main thread through
 * EventBus into handleSearchResult, which splits recommendation responses from keyword ones. Each
 * keyword search also posts a 60-second timeout message to SearchHandler, which ends the loading
 * state unless a result cancels it first. Paging is kept in currentPage, pendingPage and
 * isLastPage: a page shorter than 20 entries marks the end and turns off pull-to-load.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event2.PubAccountListEvent;
import com.talletia.softda.moa.pubaccount.adapter.PubAccListAdapter2;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.XListView.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPubAccActivity extends UcsActivity implements
        View.OnClickListener, XListView.IXListViewListener
{
    private static final String logTag = "SearchPubAccActivity";

    /**
     * Same object as this; the text watcher uses it to attach this activity as the search button's
     * click listener.
     */
    private SearchPubAccActivity activity;

    private Context context;

    private TextView titleView;

    private EditText searchInput;

    private ImageButton clearButton;

    private Button searchButton;

    private XListView resultList;

    private RelativeLayout searchTipsLayout;

    private ProgressDialog progressDialog;

    private SearchHandler searchHandler;

    /**
     * Backing list shared with the adapter; keyword pages are appended here, and page 1 or a
     * recommendation result clears it first.
     */
    private ArrayList<PubAccount> pubAccounts = new ArrayList<PubAccount>();

    private PubAccListAdapter2 adapter;

    /**
     * Last page whose non-empty result was appended; onLoadMore requests the page after it.
     */
    private int currentPage = 1;

    /**
     * Page requested by the latest search or load-more; handleSearchResult copies it into
     * currentPage only when a non-empty page arrives.
     */
    private int pendingPage = 1;

    /**
     * Set after each result; when true, pull-to-load is turned off and onLoadMore only stops the
     * footer.
     */
    private boolean isLastPage = false;

    /**
     * Set true by the first keyword search and never reset in this class. From then on onResume
     * stops reloading recommendations, and recommendation results are dropped.
     */
    private boolean isSearching = false;

    private RelativeLayout progressLayout;

    private RelativeLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UcsLogger.logDebug(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pubacc_search);
        this.activity = this;
        this.context = this;

        // Order matters: the EventBus subscriber and handler must exist before any request, and
        // initViews must fill the layouts before loadRecommendPubAccounts touches them.
        registerHandler();
        initViews();
        loadRecommendPubAccounts();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Recommendations are only refreshed while no keyword search has been made, so returning
        // to the screen keeps the user's search results.
        if (!isSearching)
        {
            loadRecommendPubAccounts();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unsubscribes from EventBus and the callback registry so results arriving after
        // destruction do not reach this activity.
        unregisterHandler();
        if (searchHandler != null)
        {
            // Drops a pending timeout so it cannot fire up to 60 seconds after the activity is
            // gone.
            searchHandler.removeCallbacksAndMessages(null);
        }

        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化Activity中View
     */
    private void initViews()
    {
        this.progressLayout = (RelativeLayout) this
                .findViewById(R.id.rel_progress);
        this.listLayout = (RelativeLayout) this
                .findViewById(R.id.rl_offacc_list);
        this.titleView = (TextView) this
                .findViewById(R.id.tv_title_name);
        this.searchInput = (EditText) this
                .findViewById(R.id.et_pubacc_search);
        // The watcher decides whether the search button responds at all, based on whether the
        // input holds text.
        this.searchInput.addTextChangedListener(searchTextWatcher);
        this.clearButton = (ImageButton) this
                .findViewById(R.id.ibtn_search_clear_button);
        this.clearButton.setOnClickListener(this);
        this.searchButton = (Button) this.findViewById(R.id.search_btn);

        // Cancelable, so the user can dismiss it by hand. A keyword result also dismisses it,
        // while the timeout message does not.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(true);
        this.resultList = (XListView) this
                .findViewById(R.id.xlv_pub_acc_list);
        this.resultList.setXListViewListener(this);
        // Only paging forward is supported; pull-to-refresh stays off and onRefresh is empty.
        this.resultList.setPullRefreshEnable(false);
        this.resultList.setPullLoadEnable(true);
        this.searchTipsLayout = (RelativeLayout) this
                .findViewById(R.id.rl_search_tips);

        this.titleView.setText(R.string.str_pubacc_search_title);
    }

    // Search type 4 requests the recommended public accounts
    private void loadRecommendPubAccounts()
    {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.listLayout.setVisibility(View.GONE);

        PsModuleController.getInstance().searchPubAccount2(4, "", 1, 20);
    }

    /**
     * 初始化消息处理器，主要用于接收查找公共账号未返回事件的处理
     */
    private void registerHandler()
    {
        UcsLogger.logDebug(logTag, "SearchHandler registerHandler");
        this.searchHandler = new SearchHandler(this);
        EventBus.getDefault().register(this);
        ImUiCallbackInterfaceImpl.registerHandler(logTag, this.searchHandler);
    }

    /**
     * Static with a weak reference, so a delayed timeout message does not keep a destroyed
     * activity reachable; messages arriving after the activity is collected are ignored.
     */
    private static class SearchHandler extends Handler
    {
        private final WeakReference<SearchPubAccActivity> activityRef;

        public SearchHandler(SearchPubAccActivity activity)
        {
            activityRef = new WeakReference<SearchPubAccActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            SearchPubAccActivity activity = activityRef.get();

            if (activity == null)
            {
                return;
            }

            UcsLogger.logInfo(logTag, "[SearchHandler handleMessage] msg.what : "
                            + msg.what);

            // Timeout for a keyword search: clears the load-more footer and shows the list again.
            // The progress dialog and the isSearching flag are left unchanged.
            if (msg.what == 100301)
            {
                if (activity.resultList != null)
                {
                    activity.resultList.stopLoadMore();
                }
                activity.progressLayout.setVisibility(View.GONE);
                activity.listLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void unregisterHandler()
    {
        UcsLogger.logDebug(logTag, "SearchHandler unRegisterHandler");
        EventBus.getDefault().unregister(this);
        ImUiCallbackInterfaceImpl
                .unregisterHandler(logTag);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealOnSearchPubAccResult(PubAccountListEvent event) {
        handleSearchResult(event.getPageIndex(), event.getPageSize(), event.getPubAccountList());
    }


    @Override
    public void onClick(View v)
    {
        int resId = v.getId();
        if (resId == R.id.btn_back)
        {
            finish();
        }
        else if (resId == R.id.ibtn_search_clear_button)
        {
            if (this.searchInput != null)
            {
                this.searchInput.setText("");
            }
        }
        else if (resId == R.id.search_btn)
        {
            // Resetting both page counters makes this a fresh search: searchPage clears the list
            // for page 1 and a later result promotes page 1 again.
            this.progressLayout.setVisibility(View.GONE);

            this.currentPage = 1;
            this.pendingPage = 1;
            searchPage(this.currentPage);

        }
    }

    private void searchPage(int page)
    {
        UcsLogger.logDebug(logTag, "search page[" + page + "]");
        if (searchInput != null)
        {
            // Leading and trailing spaces are trimmed, so input made only of spaces gets the hint
            // toast and sends no request.
            String search = searchInput.getText().toString().trim();
            if (search == null || "".equals(search))
            {
                Toast.makeText(context,
                        getString(R.string.str_input_sel_info),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                progressDialog.setMessage(getString(R.string.str_searching));
                progressDialog.show();

                isSearching = true;
                if (page == 1)
                {
                    // Clears old results at once so the previous search's list is not shown while
                    // the new one loads.
                    pubAccounts.clear();
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
                PsModuleController
                        .getInstance().searchPubAccount2(1, search, page, 20);
                // Restarts the 60-second timeout; startTimeout removes any earlier message with
                // the same code, so only the latest search can time out.
                startTimeout(100301);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(),
                        2);
            }
        }
    }

    private void handleSearchResult(int iReturnCode, int iSearchType,
            ArrayList<PubAccount> pPubAccountList)
    {
        // The loading footer and progress layout are cleared before the null check, so even a
        // result with no list ends the loading state.
        if (resultList != null)
        {
            resultList.stopLoadMore();
        }
        this.progressLayout.setVisibility(View.GONE);
        this.listLayout.setVisibility(View.VISIBLE);

        if (pPubAccountList == null)
        {
            return;
        }
        UcsLogger.logDebug(logTag, "dealSearchResult iReturnCode["
                + iReturnCode + "] searchType[" + iSearchType + "]");
        try
        {
            // Recommendation branch: it fires only when the second argument is 4 and the first is
            // 200, and only before any keyword search has been made.
            if (iSearchType == 4)
            {
                if (iReturnCode == 200 && !isSearching)
                {
                    UcsLogger.logDebug(logTag,
                            "dealSearchResult pPubAccountList by Recommend["
                                    + pPubAccountList + "]");
                    if (pubAccounts != null && pubAccounts.size() > 0)
                    {
                        UcsLogger.logDebug(logTag,
                                "dealSearchResult iReturnCode pubAccList.size["
                                        + pubAccounts.size() + "]");
                        // A recommendation result replaces the whole list instead of appending to
                        // it.
                        pubAccounts.clear();
                    }
                    if (pubAccounts != null)
                    {
                        if (pPubAccountList != null
                                && pPubAccountList.size() > 0)
                        {
                            pubAccounts.addAll(pPubAccountList);
                        }
                        // The adapter is created on the first accepted result and bound to the
                        // list view; after that it is only pointed at the same list and refreshed.
                        if (adapter == null)
                        {
                            adapter = new PubAccListAdapter2(context,
                                    pubAccounts);
                            if (resultList != null)
                            {
                                resultList.setAdapter(adapter);
                            }
                        }
                        else
                        {
                            adapter.setPubAccounts(pubAccounts);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Recommendations come as one page, so load-more is disabled after them. On
                    // failure isLastPage keeps its previous value.
                    isLastPage = true;
                }
                else
                {
                    UcsLogger.logError(logTag,
                            "Get recommend pubaccount failed");
                }
                if (resultList != null)
                {
                    if (!isLastPage)
                    {
                        resultList.setPullLoadEnable(true);
                    }
                    else
                    {
                        resultList.setPullLoadEnable(false);
                    }
                }
            }
            else
            {
                // Any non-recommendation result counts as the response to the keyword search, so
                // its timeout and the dialog are cleared whether or not the request succeeded.
                cancelTimeout(100301);
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                if (iReturnCode == 200)
                {
                    UcsLogger.logDebug(logTag,
                            "dealSearchResult pPubAccountList["
                                    + pPubAccountList + "]");
                    if (pPubAccountList != null && pPubAccountList.size() > 0)
                    {
                        // The requested page is accepted only when it returns entries. An empty
                        // page leaves currentPage unchanged, so the next load-more asks for the
                        // same number again.
                        this.currentPage = pendingPage;
                        // Clears again for page 1 in case entries were added between the request
                        // and this result.
                        if (this.currentPage == 1)
                        {
                            pubAccounts.clear();
                        }

                        pubAccounts.addAll(pPubAccountList);
                        if (adapter == null)
                        {
                            adapter = new PubAccListAdapter2(context, pubAccounts);
                            if (resultList != null)
                            {
                                resultList.setAdapter(adapter);
                            }
                        }
                        else
                        {
                            adapter.setPubAccounts(pubAccounts);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Example: a full page of 20 keeps pull-to-load on, while 7 entries, or an
                    // empty list, marks the last page and turns it off.
                    isLastPage = pPubAccountList.size() < 20;
                }
                else
                {
                    // On failure the toast shows the first argument, the value compared against
                    // 200, as its format argument.
                    Toast.makeText(
                            context,
                            context.getString(R.string.str_friends_search_failed,
                                    iReturnCode), Toast.LENGTH_SHORT).show();
                }
                if (resultList != null)
                {
                    if (!isLastPage)
                    {
                        resultList.setPullLoadEnable(true);
                    }
                    else
                    {
                        resultList.setPullLoadEnable(false);
                    }
                }
                // The search-tips layout is shown only when the combined list is empty after a
                // keyword result, for example when page 1 comes back with no entries.
                if (pubAccounts.size() == 0)
                {
                    searchTipsLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    searchTipsLayout.setVisibility(View.GONE);
                }

            }
        }
        catch (Exception e)
        {
            // Any exception while updating the list is logged and dropped, so a bad result cannot
            // crash the screen. The list may then be only partly updated.
            UcsLogger.logError(logTag,
                    "dealSearchResult exception[" + e.toString() + "]");
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            UcsLogger.logDebug(
                    logTag,
                    "-1-onTextChanged-->"
                            + SearchPubAccActivity.this.searchInput.getText()
                                    .toString() + "<--" + s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
            UcsLogger.logDebug(
                    logTag,
                    "-2-beforeTextChanged-->"
                            + SearchPubAccActivity.this.searchInput.getText()
                                    .toString() + "<--" + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            UcsLogger.logDebug(
                    logTag,
                    "-3-afterTextChanged-->"
                            + SearchPubAccActivity.this.searchInput.getText()
                                    .toString() + "<--" + s.toString());

            String search = SearchPubAccActivity.this.searchInput.getText()
                    .toString();
            // With empty input the search button's listener is removed, so tapping it does
            // nothing; the clear button is shown only while there is text.
            if (search != null && !"".equals(search))
            {
                searchButton.setOnClickListener(activity);
                clearButton.setVisibility(View.VISIBLE);
            }
            else
            {
                searchButton.setOnClickListener(null);
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onLoadMore()
    {
        UcsLogger.logDebug(logTag, "onLoadMore isLastPage["
                + this.isLastPage
                + "] page["
                + this.currentPage
                + "]");

        // Requests currentPage + 1 with the current input and records it as pendingPage for the
        // result handler. On the last page it just stops the footer animation.
        if (!this.isLastPage)
        {
            searchPage(this.currentPage + 1);
            this.pendingPage = (this.currentPage + 1);
        }
        else if (this.resultList != null)
        {
            this.resultList.stopLoadMore();
        }
    }

    private void startTimeout(int msgWhat)
    {
        if (searchHandler != null)
        {
            // Removing the old message first keeps at most one timeout of this code pending.
            searchHandler.removeMessages(msgWhat);
            Message msg = Message.obtain();
            msg.what = msgWhat;
            msg.arg1 = 999;

            // Fires after 60000 ms (60 seconds) unless cancelTimeout runs first, which happens
            // when a keyword result arrives.
            searchHandler.sendMessageDelayed(msg, 60000);
        }
    }

    private void cancelTimeout(int msgWhat)
    {
        if (searchHandler != null)
        {
            searchHandler.removeMessages(msgWhat);
        }
    }
}
