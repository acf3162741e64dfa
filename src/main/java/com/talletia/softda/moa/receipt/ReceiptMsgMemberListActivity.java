/*
 * Shows which members have and have not read a message, on two ViewPager pages kept in step with
 * two tab buttons: page 0 for unread items and page 1 for read ones. onCreate binds the views,
 * builds both fragments, reads groupUri, messageID and messageType from the intent and creates the
 * presenter. Each onResume starts a new request tagged with a fresh reqId. Replies arrive on the
 * main thread as ReceiptDetailResultEvent through EventBus and go to ReceiptDetailModelImpl, while
 * the ReceiptDetailView callbacks update the progress dialog, counts, errors and per-page lists.
 * The search button hands the full list to ReceiptDetailSearchActivity.
 */
package com.talletia.softda.moa.receipt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.moa.receipt.adapter.ReceiptFragmentAdapter;
import com.talletia.softda.moa.receipt.bean.ReceiptDetailItem;
import com.talletia.softda.moa.receipt.model.ReceiptDetailModelImpl;
import com.talletia.softda.moa.receipt.presenter.ReceiptDetailPresenter;
import com.talletia.softda.moa.receipt.view.ReceiptDetailView;
import com.talletia.softda.modules.message.event.ReceiptDetailResultEvent;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息回执用户列表页
 */
public class ReceiptMsgMemberListActivity extends UcsActivity implements View.OnClickListener,
        ReceiptDetailView {
    // 调试打印的TAG
    private static final String TAG = ReceiptMsgMemberListActivity.class.getSimpleName()
            .toString();

    // 标题栏提示
    private TextView titleView;

    // 已读按钮
    private TextView readedButton = null;

    // 未读按钮
    private TextView unreadButton = null;

    // ViewPager
    private ViewPager viewPager = null;

    // 搜索按钮
    private ImageButton searchButton = null;

    /**
     * Built lazily by showProgress, and set to null by dismissProgress only when it was showing.
     */
    private ProgressDialog progressDialog = null;

    // ViewPager适配器
    private ReceiptFragmentAdapter pagerAdapter = null;

    /**
     * Order matters: index 0 must hold the unread fragment and index 1 the readed one, because the
     * selectPage positions and the casts in showDetailList rely on it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    // 群ID
    private String groupUri = null;

    // 查询回执的消息ID
    private String messageId = null;

    // 未读和已读数量
    private int unreadCount = 0;

    private int readedCount = 0;

    private Context context = null;

    // 回执列表
    private List<ReceiptDetailItem> detailItems = new ArrayList<ReceiptDetailItem>();

    /**
     * Id of the latest request; replies that carry any other id are ignored.
     */
    private String reqId;
    private int messageType;
    /**
     * Created in onCreate and used by each onResume; onDestroy releases it and sets it to null.
     */
    private ReceiptDetailPresenter loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_msg_list);
        context = this;
        // Stays registered for the activity's whole life and is unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // Views must be bound before checkFlowWindowPermission sets their text and adapter.
        handleRequestTimeout();

        checkFlowWindowPermission();
    }

    private void handleRequestTimeout() {
        UcsLogger.logDebug(TAG, "initWidget start.");
        // 标题栏标题
        titleView = (TextView) findViewById(R.id.tv_title_name);

        // 已读按钮
        readedButton = (TextView) findViewById(R.id.bt_readed);

        unreadButton = (TextView) findViewById(R.id.bt_unread);

        // ViewPager
        viewPager = (ViewPager) findViewById(R.id.vp_receipt);

        // 搜索按钮
        searchButton = (ImageButton) findViewById(R.id.btn_sumbit);

        readedButton.setOnClickListener(this);

        unreadButton.setOnClickListener(this);

        searchButton.setOnClickListener(this);
        UcsLogger.logDebug(TAG, "initWidget end.");
    }

    private void checkFlowWindowPermission() {
        UcsLogger.logDebug(TAG, "initData start.");
        // 设置标题栏文字
        titleView.setText(R.string.message_receive_list);

        searchButton.setImageResource(R.drawable.icon_search);

        ReceiptMsgReadedListFragment readedFragment = new ReceiptMsgReadedListFragment();

        ReceiptMsgUnreadListFragment unreadFragment = new ReceiptMsgUnreadListFragment();

        fragments.add(unreadFragment);

        fragments.add(readedFragment);

        pagerAdapter = new ReceiptFragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // The initial state highlights the unread tab and shows page 0.
        selectPage(0);

        Intent intent = getIntent();

        if (intent != null) {
            groupUri = intent.getStringExtra("groupUri");
            messageId = intent.getStringExtra("messageID");
            messageType = intent.getIntExtra("messageType", 0);
        }

        // Comes after the intent is read because the labels depend on messageType; both counts are
        // still 0 here.
        updateCounts();

        loader = new ReceiptDetailPresenter(this);
        UcsLogger.logDebug(TAG, "initData end.");
    }

    @Override
    protected void onStart() {
        UcsLogger.logDebug(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        UcsLogger.logDebug(TAG, "onResume");
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the receipts under a new reqId.
        unregisterScreenShotReceiver();
    }

    @Override
    protected void onPause() {
        UcsLogger.logDebug(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        UcsLogger.logDebug(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        UcsLogger.logDebug(TAG, "onDestroy");
        super.onDestroy();
        loader.onDestroy();
        loader = null;
        pagerAdapter = null;

        dismissProgress();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        UcsLogger.logDebug(TAG, "onBackPressed");
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.bt_readed) {
            selectPage(1);
        } else if (id == R.id.bt_unread) {
            selectPage(0);
        } else if (id == R.id.btn_sumbit) {
            // Passes the whole current list, read and unread alike. messageType is sent only when
            // it is 31; otherwise the search screen falls back to its default of 0.
            Intent intent = new Intent();
            intent.setClass(this, ReceiptDetailSearchActivity.class);
            intent.putExtra("LIST_ITEM", (Serializable)detailItems);
            if (messageType == 31) {
                intent.putExtra("messageType", messageType);
            }
            startActivity(intent);
        }
    }

    /**
     * Styles the chosen button as pressed and the other as normal, then moves the pager; positions
     * other than 0 and 1 change nothing.
     */
    private void selectPage(int position) {
        UcsLogger.logDebug(TAG, "pageSelected position[" + position + "]");
        switch (position) {

        case 0:
            unreadButton.setBackgroundResource(R.drawable.bg_receipt_left_press_new);
            readedButton.setBackgroundResource(R.drawable.bg_receipt_right_normal_new);
            unreadButton.setTextColor(ContextCompat.getColor(this,R.color.white));
            readedButton.setTextColor(ContextCompat.getColor(this,R.color.receipt_state_normal_color));
            viewPager.setCurrentItem(0);
            break;

        case 1:
            readedButton.setBackgroundResource(R.drawable.bg_receipt_right_press_new);
            unreadButton.setBackgroundResource(R.drawable.bg_receipt_left_normal_new);
            unreadButton.setTextColor(ContextCompat.getColor(this,R.color.receipt_state_normal_color));
            readedButton.setTextColor(ContextCompat.getColor(this,R.color.white));
            viewPager.setCurrentItem(1);
            break;

        default:
            break;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the buttons in step when the user swipes between pages.
            ReceiptMsgMemberListActivity.this.selectPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    // 更新未读和已读数量
    private void updateCounts() {
        // messageType 31 switches both labels to the downloaded and not-downloaded strings; each
        // format string receives its own count.
        if(messageType == 31){
            String string1 = getString(R.string.str_receipt_state_undownloaded);
            unreadButton.setText(String.format(string1, unreadCount));
            String string2 = getString(R.string.str_receipt_state_downloaded);
            readedButton.setText(String.format(string2, readedCount));
        }else {
            String string1 = getString(R.string.str_receipt_state_unread);
            unreadButton.setText(String.format(string1, unreadCount));
            String string2 = getString(R.string.str_receipt_state_readed);
            readedButton.setText(String.format(string2, readedCount));
        }
    }

    /**
     * Builds the dialog once, not cancellable and not closed by outside touches, with 0.7 window
     * alpha and dim. The back key inside it still calls onBackPressed, which finishes the
     * activity.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.str_loading));
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            Window window = progressDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 0.7f;
            params.dimAmount = 0.7f;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
            progressDialog.show();

        } else {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // Nothing happens when the dialog exists but is not showing, so the next showProgress
        // reuses the same instance.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void execute2() {
        // The loading dialog is closed again by showReadCount, by showError or by any incoming
        // result event.
        showProgress();
    }

    @Override
    public void showReadCount(int unreadCount1, int readedCount1) {
        dismissProgress();

        // Stores both counts and rewrites the button labels, keeping the wording chosen by
        // messageType.
        unreadCount = unreadCount1;
        readedCount = readedCount1;
        updateCounts();
    }

    @Override
    public void showError(int resultCode) {
        dismissProgress();
        // Codes 2 and 408 get the timeout text and every other code gets the load-failure text;
        // both show the code number.
        if (resultCode == 2 || resultCode == 408) {
            Toast.makeText(this, String.format(getString(R.string.str_request_timeout_code), resultCode), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, String.format(getString(R.string.toast_load_group_receipt_fail), resultCode), Toast.LENGTH_LONG).show();
        }
    }

    public void unregisterScreenShotReceiver() {
        UcsLogger.logDebug(TAG, "getData");
        // A fresh id per call makes replies to earlier requests fail the reqId check in
        // dealReceiptDetailResultEvent.
        reqId = StringUtils.getUniqueStrId();
        loader.loadReceiptDetail(reqId, groupUri, messageId);
    }

    @Override
    public void showDetailList(List<ReceiptDetailItem> itemList) {
        UcsLogger.logDebug(TAG, "setData itemList[" + itemList + "]");
        List<ReceiptDetailItem> unreadList = new ArrayList<ReceiptDetailItem>();
        List<ReceiptDetailItem> readedList = new ArrayList<ReceiptDetailItem>();

        // Kept whole for the search screen before the list is split.
        detailItems = itemList;

        for (int i = 0; i < itemList.size(); i++) {
            ReceiptDetailItem item = itemList.get(i);
            // Only 0 counts as unread; any other value, such as 1 or 2, goes to the read page.
            if (item.isReaded == 0) {
                unreadList.add(item);
            } else {
                readedList.add(item);
            }
        }

        // These casts rely on the order in which checkFlowWindowPermission added the fragments.
        ReceiptMsgUnreadListFragment unreadListFragment = (ReceiptMsgUnreadListFragment)fragments
                .get(0);
        unreadListFragment.setItems(unreadList);

        ReceiptMsgReadedListFragment readedListFragment = (ReceiptMsgReadedListFragment)fragments
                .get(1);
        readedListFragment.setItems(readedList);

        // Tells the pager its pages changed after both fragments have received their lists.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity, including strings and colours, goes through
        // SipDeviceUtil.fixFontScale.
        return SipDeviceUtil.fixFontScale(super.getResources(), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealReceiptDetailResultEvent(ReceiptDetailResultEvent event) {
        UcsLogger.logInfo(TAG, "dealReceiptDetailResultEvent reqId=" + reqId + ",messageID=" + messageId + ",event=" + event);
        // 关闭加载框
        dismissProgress();
        // The dialog is already closed for every event, even for ones dropped here because they
        // answer another request or message.
        if (!event.getReqId().equals(reqId)) {
            return;
        }
        if (!messageId.equals(event.getMsgId())) {
            return;
        }
        Map<String, Integer> map = event.getMap();
        // A 200 reply with a map goes to the model together with its read and unread counts. A
        // null map falls through to the code checks below, where 200 does nothing.
        if (map != null && event.getResultCode() == 200) {
            ReceiptDetailModelImpl.getInstance().dealReceiptDetailMap(map, event.getReqId(), event.getUnreadCount(), event.getReadedCount());
            return;
        }
        int resultCode = event.getResultCode();
        // 404 is reported to the model as a timeout, and any other non-200 code as a server error.
        if (resultCode == 404) {
            ReceiptDetailModelImpl.getInstance().notifyTimeout();
            return;
        }
        if (resultCode != 200) {
            ReceiptDetailModelImpl.getInstance().dealReceiptDetailServerError(resultCode);
        }
    }
}
