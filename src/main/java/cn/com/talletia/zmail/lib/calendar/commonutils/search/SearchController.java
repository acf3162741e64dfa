/*
 * Turns text in an EditText into calendar event searches that run off the main thread. Edits are
 * debounced by a one-second delay on a main-looper Handler. onSearchKeyChange then allows one
 * search per second and queues a SearchTask on a cached pool after flagging the previous task
 * cancelled. searchByKey reruns the last keyword with a filter key. Each task queries
 * EventQueryApi for the current account and posts its callbacks to the SearchListener on the main
 * thread.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils.search;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.ExecutorFactory;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.eventquery.EventQueryApi;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 搜索处理器
 *
 */
public class SearchController    {
    private final String logTag = getClass().getSimpleName();
    private final ExecutorService executor = ExecutorFactory.createCachePool();
    private SearchTask searchTask;
    private String searchKey = "";
    /**
     * Time of the last accepted search in milliseconds; text searches within 1000 ms of it are
     * dropped, and searchByKey also refreshes it.
     */
    private long lastSearchTime;
    private Future<?> searchFuture;
    private SearchListener listener;
    private Handler mainHandler;
    /**
     * True while results come from searchByKey; any text search resets it and clears filterKey.
     */
    boolean filterMode; //是否是筛选模式
    String filterKey;
    private EditText searchEditText;
    private Context context;

    /**
     * The constructor overwrites this 20 with Integer.MAX_VALUE, which every query then receives.
     */
    protected int maxResults = 20;

    /**
     * The Handler is bound to the context's main looper, so the debounce delay and every listener
     * callback run there.
     */
    public SearchController( Context context, EditText searchEditText, EMailAccountInfo currentAccountInfo, SearchListener listener) {
        this.maxResults = Integer.MAX_VALUE;
        this.listener = listener;
        this.mainHandler = new Handler(context.getMainLooper());
        this.searchEditText = searchEditText;
        this.searchEditText.addTextChangedListener(textWatcher);
        this.searchEditText.setOnEditorActionListener(editorActionListener);
        this.context = context;
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard search action or the Enter key skips the debounce delay but still goes
            // through the one-second throttle; returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                searchFromInput();
                return true;
            }
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        Runnable pending;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Each edit removes the previously scheduled search and schedules a new one 1000 ms
            // later, so typing "abc" quickly yields one search a second after the last key.
            if (pending != null) {
                mainHandler.removeCallbacks(pending);
                pending = null;
            }
            mainHandler.postDelayed(pending = new Runnable() {
                @Override
                public void run() {
                    Logger2.info(logTag, "afterTextChanged()"+editable.toString()+","+(System.currentTimeMillis() - lastSearchTime));
                    searchFromInput();
                }
            }, 1000L);
        }
    };

    /**
     * 搜索关键字改变
     * @param searchKey
     */
    public void onSearchKeyChange( String searchKey){

        long now = System.currentTimeMillis();
        Logger2.info(logTag,"--onSearchKeyChange(),时间间隔--"+(now - lastSearchTime)+",searchKey="+searchKey+",now="+this.searchKey);
        filterMode = false;
        filterKey = null;

        // An empty key cancels the running task and posts null results with an empty keyword, even
        // inside the throttle window.
        if(StringUtil.isEmpty(searchKey)){
            cancelPendingSearch();
            notifyResults(null,"",filterMode);
            return;
        }
        // With the last search at t=0, a call at t=800 returns here and its key is lost, while a
        // call at t=1200 proceeds; searchKey changes only past this check.
        if (now - lastSearchTime <= 1000L) {
            return;
        }
        lastSearchTime = now;
        this.searchKey = searchKey;
        cancelPendingSearch();
        executor.execute(searchTask = new SearchTask(this.searchKey));

    }

    /**
     * 按照筛选条件进行搜索
     * @param filterKey
     */
    public void searchByKey(String filterKey){

        // Skips the throttle and reuses the last text keyword; refreshing lastSearchTime drops any
        // text search in the next second.
        lastSearchTime = System.currentTimeMillis();
        this.filterKey = filterKey;
        filterMode = true;
        cancelPendingSearch();
        executor.execute(searchTask = new SearchTask(this.searchKey));

    }

    /**
     * The task reads its flag only before and after the query, so a query already under way runs
     * to completion; its results are skipped only if the flag is set before the second check.
     */
    private void cancelPendingSearch() {
        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }
        if (searchFuture != null) {
            searchFuture.cancel(true);
        }
    }

    /**
     * Editor text goes through StringChecks.nullToEmpty before use. Null text is ignored.
     */
    protected void searchFromInput() {
        // Both the debounced path and the editor-action path arrive here and share
        // onSearchKeyChange's throttle.
        if(searchEditText.getText() == null){
            return;
        }


        String searchString = StringChecks.nullToEmpty(searchEditText.getText().toString());

        Logger2.info(logTag,"onEditorAction()searchKey="+searchString+","+(System.currentTimeMillis() - lastSearchTime));
        onSearchKeyChange(searchString);
    }

    /**
     * Start and prepared callbacks report the controller's current searchKey, not the task's
     * keyword.
     */
    private void notifyStart(){
        if(listener != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSearchStart(searchKey);
                }
            });
        }
    }

    private void notifyPrepared(){
        if(listener != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSearchPrepared(searchKey);
                }
            });
        }
    }

    private void notifyResults(final List results, final String searchKey,final boolean filterMode) {
        if(listener != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSearchResult(results,searchKey,filterMode);
                }
            });
        }
    }

    /**
     * The keyword is fixed when the task is created, but maxResults, filterKey and filterMode are
     * read from the controller when the task runs.
     */
    class SearchTask implements Runnable{

        boolean cancelled = false;
        private String keyword;

        public SearchTask(String keyword){
            this.keyword = keyword;
        }

        public void cancel(){
            cancelled = true;
        }

        public boolean isCancelled(){
            return cancelled;
        }

        @Override
        public void run() {
            // Both callbacks are posted before the first cancellation check, so a cancelled task
            // may still report them.
            notifyStart();
            Logger2.info(logTag,"searchKey="+keyword+",Start:"+(System.currentTimeMillis() - lastSearchTime));
            notifyPrepared();
            Logger2.debug(logTag,"是否退出执行--》isCancelSearch::"+cancelled);
            if (isCancelled()) {
                return;
            }

            // A null list is logged as size 0 and handed to the listener as null.
            List<T_CAL_EventInfo> queryList = AccountModuleManager.getModule(CurrentAccountHolder.getInstance().getAccountInfo(), EventQueryApi.class)
                    .queryEvents(keyword,
                            maxResults,
                            filterKey);

            if (isCancelled()) {
                return;
            }
            int searchResultSize = queryList != null?queryList.size() : 0;
            Logger2.debug(logTag,"searchKey="+keyword+",  End:" +(System.currentTimeMillis() - lastSearchTime)+",size="+searchResultSize);
            notifyResults(queryList,keyword,filterMode);
        }
    }

}
