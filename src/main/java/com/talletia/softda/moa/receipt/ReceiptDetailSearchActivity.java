/*
 * Filters a receipt member list passed in the intent as the user types, and shows the matches.
 * Each text change stores the trimmed keyword and starts a background run that builds a new list
 * from sourceItems. The run posts that list with code 1001 to SearchHandler, which stores it in
 * displayItems and calls execute2 to fill the adapter or show the empty tip. onCreate starts one
 * such run before any text is typed. A touch-down outside the focused EditText also hides the soft
 * keyboard.
 */
package com.talletia.softda.moa.receipt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.moa.receipt.adapter.ReceiptStatusAdapter;
import com.talletia.softda.moa.receipt.bean.ReceiptDetailItem;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息回执搜索页
 */
public class ReceiptDetailSearchActivity extends UcsActivity implements TextWatcher, View.OnClickListener
{
    private final static String TAG = ReceiptDetailSearchActivity.class.getSimpleName().toString();

    // 返回按钮
    private ImageView backButton;

    private ImageButton submitButton;

    // 标题
    private TextView titleView;

    // 搜索框
    private EditText searchEdit;

    // 清除
    private ImageButton clearButton;

    // 加载中
    private TextView progressText;

    // 成员列表
    private ListView listView;

    private ReceiptStatusAdapter adapter;

    // 空提示
    private TextView emptyTipView;

    // 待显示的列表
    private List<ReceiptDetailItem> displayItems = new ArrayList<ReceiptDetailItem>();

    // 源数据列表
    private List<ReceiptDetailItem> sourceItems = new ArrayList<ReceiptDetailItem>();

    // 消息类型（文件类型||普通消息类型）
    private int messageType;

    /**
     * Created in onCreate on the main thread, so filter results are handled there; set to null in
     * onDestroy so that later runs skip posting.
     */
    private Handler handler = null;

    /**
     * Each background run reads this when it executes, not when it was started.
     */
    private String keyword = null;

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UcsLogger.logDebug(TAG, "onCreate");
        setContentView(R.layout.view_receipt_search);

        // Must exist before the first filter run starts below, or that run's result would not be
        // posted.
        handler = new SearchHandler(this);

        Intent intent = getIntent();
        if (intent != null)
        {
            // Replaces the empty default list; it becomes null if the extra is absent, and then
            // each run posts a null list so the screen keeps its current items.
            sourceItems = (ArrayList<ReceiptDetailItem>) intent.getSerializableExtra("LIST_ITEM");
            messageType = intent.getIntExtra("messageType", 0);
        }
        // Binds views and listeners before any result arrives, since execute2 uses listView,
        // emptyTipView and progressText.
        handleRequestTimeout();
        checkFlowWindowPermission();
    }

    private void handleRequestTimeout() {
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.btn_back);
        submitButton = (ImageButton) findViewById(R.id.btn_sumbit);
        submitButton.setVisibility(View.GONE);

        // 标题
        titleView = (TextView) findViewById(R.id.tv_title_name);
        // 搜索框
        searchEdit = (EditText) findViewById(R.id.et_search);
        // 清除
        clearButton = (ImageButton) findViewById(R.id.list_search_clear_button);

        // 加载中
        progressText = (TextView) findViewById(R.id.progress_text);

        // 成员列表
        listView = (ListView) findViewById(R.id.elv_friend_list);

        // 空提示
        emptyTipView = (TextView) findViewById(R.id.empty_tip);

        // 返回按钮触发事件注册
        backButton.setOnClickListener(this);
        // 清除按钮触发事件注册
        clearButton.setOnClickListener(this);
        // 添加搜索内容变化的监听
        searchEdit.addTextChangedListener(this);

        titleView.setText(R.string.receipt_search);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        UcsLogger.logDebug(TAG, "onStart");

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        UcsLogger.logDebug(TAG, "onResume");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UcsLogger.logDebug(TAG, "onPause");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        UcsLogger.logDebug(TAG, "onStop");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UcsLogger.logDebug(TAG, "onDestroy");
        if (null != handler)
        {
            // Drops queued results so execute2 is not run against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onBackPressed()
    {
        UcsLogger.logDebug(TAG, "onBackPressed");
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.btn_back)
        {
            finish();
        }
        else if (id == R.id.list_search_clear_button)
        {
            // Setting empty text fires afterTextChanged, which hides this button and starts a new
            // filter run.
            searchEdit.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Whitespace-only text counts as empty for the clear button.
        if (s != null && s.toString().trim().length() > 0)
        {
            clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            clearButton.setVisibility(View.GONE);
        }

        String text = s != null ? s.toString() : "";
        keyword = text.trim();

        checkFlowWindowPermission();

        UcsLogger.logDebug(TAG, "afterTextChanged START S[" + text + "]");
    }

    private void checkFlowWindowPermission()
    {
        UcsLogger.logDebug(TAG, "initData mSourceData[" + sourceItems + "]");

        if (displayItems == null)
        {
            UcsLogger.logError(TAG, "mData is null, so return.");
            return;
        }

        // Runs on a cached executor thread; the filtering touches no views, and the result reaches
        // the UI only through the handler.
        ExecutorUtil.executeCached(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs started on each keystroke take turns building a new list for displayItems.
                synchronized (ReceiptDetailSearchActivity.this)
                {
                    List<ReceiptDetailItem> result = null;
                    // With no source items the result stays null; the handler then leaves
                    // displayItems as it is and only refreshes the views.
                    if (sourceItems != null && sourceItems.size() > 0)
                    {
                        result = new ArrayList<ReceiptDetailItem>();
                        for (ReceiptDetailItem item : sourceItems)
                        {
                            if (item != null)
                            {
                                // 名称或者拼音
                                if (!SipDeviceUtil.isBlank(keyword))
                                {
                                    String sipUser = SipDeviceUtil.getUserFromSipUri(item.personUri);
                                    // Spaces are removed on both sides and the comparison is
                                    // upper-case: typing "zhang san" gives the key ZHANGSAN, which
                                    // matches a userName of "Zhang San". The same key is also
                                    // tried against fullSpellName, and each has the SIP user part
                                    // appended.
                                    String name = (item.userName + sipUser).replace(" ", "");
                                    String pinyin = (item.fullSpellName + sipUser).replace(" ", "");
                                    String key = keyword.replace(" ", "").toUpperCase();
                                    if ((!TextUtils.isEmpty(name) && name.toUpperCase().contains(key))
                                            || (!TextUtils.isEmpty(pinyin) && pinyin.toUpperCase()
                                                    .contains(key)))
                                    {
                                        result.add(item);
                                    }
                                }
                                else
                                {
                                    result.add(item);
                                }
                            }
                        }
                    }
                    if (null != handler)
                    {
                        // 1001 is the only code SearchHandler acts on.
                        handler.obtainMessage(1001, result).sendToTarget();
                    }
                    UcsLogger.logDebug(TAG, "initData end");
                }
            }
        });
    }

    /**
     * The first non-empty list creates the adapter around it, and later lists go through setItems
     * with the current keyword as filter text. An empty list hides the list view and shows the
     * empty tip. The loading text is hidden either way.
     */
    public void execute2()
    {
        if (displayItems != null && !displayItems.isEmpty())
        {
            if (adapter == null)
            {
                adapter = new ReceiptStatusAdapter(this, displayItems,messageType);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else
            {
                adapter.setFilterText(keyword);
                adapter.setItems(displayItems);
                adapter.notifyDataSetChanged();
            }

            listView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
        }
        else
        {
            listView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        }
        progressText.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    /**
     * Returns what the input method manager reports, or false when it could not be obtained.
     */
    public Boolean hideSoftInput(View view)
    {
        if (inputMethodManager != null)
        {
            return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Compares the touch with the view's window bounds using strict inequalities, so edges count
     * as outside: for a view at left 20 with width 300, x 20 and x 320 are outside and x 21 is
     * inside. Returns false unless the view is an EditText.
     */
    public boolean isTouchOutside(View view, MotionEvent event)
    {
        if ((view != null) && (view instanceof EditText))
        {
            int[] location = { 0, 0 };
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return (!(event.getX() > left)) || (!(event.getX() < right)) || (!(event.getY() > top)) || (!(event.getY() < bottom));
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Only touch-down is checked, and every path passes the event to super, so hiding the
        // keyboard never consumes the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            View view = getCurrentFocus();
            if (isTouchOutside(view, event))
            {
                if (hideSoftInput(view))
                    return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * that arrive after it is collected are dropped.
     */
    private static class SearchHandler extends Handler
    {
        /**
         * Each SearchHandler keeps its own reference to the activity that created it.
         */
        private WeakReference<ReceiptDetailSearchActivity> activityRef;

        public SearchHandler(ReceiptDetailSearchActivity activity){
            activityRef = new WeakReference<ReceiptDetailSearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            ReceiptDetailSearchActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            UcsLogger.logDebug(TAG, "[ReceiptDetailSearchActivity handleMessage] msg.what : " + msg.what);
            switch (msg.what)
            {
                case 1001:
                    // A null list keeps the previous displayItems, but execute2 still refreshes
                    // the views.
                    if (msg.obj != null)
                    {
                        activity.displayItems = (List<ReceiptDetailItem>) msg.obj;
                    }
                    activity.execute2();
                    break;
                default:
                    break;
            }
        }
    }
}
