/*
 * Shows the modification records of one calendar event, identified by the ID in the launching
 * intent, as a list of contact and time pairs. Setup finishes the screen when the ID is empty;
 * otherwise, on a background thread, it starts the server request and reads an encrypted disk copy
 * keyed by account address and event ID. Both results are applied on the handler: a successful
 * server result is always shown, while cached data is shown only if no server data has arrived and
 * the list is still empty. A successful server result is also JSON-encoded, encrypted and written
 * back to that cache with an expiry.
 */
package cn.com.talletia.zmail.lib.calendar.ui.emr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.DesUtils;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.cache.DiskCache;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;
import cn.com.talletia.zmail.lib.calendar.config.cache.CacheStore;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.ContactPair;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

public class EventModifyRecordActivity extends CalendarAccountCommonActivity {

    static String EXTRA_EVENT_ID = "eventID";
    /**
     * Gson type token used both to decode and to encode the record list, since the generic element
     * type is otherwise erased.
     */
    final static TypeToken<List<ContactPair>> RECORD_LIST_TYPE = new TypeToken<List<ContactPair>>() {
    };
    /**
     * Sub-path passed with the account to CacheStore.openCache to locate the records cache.
     */
    static String CACHE_PATH = "/cal/emr";

    /*缓存时长*/
    final int cacheDuration = 3600 * 24 * 15;

    String eventId;
    CalendarTopBar topBar;
    RecyclerView recyclerView;
    View emptyView;
    EventModifyRecordAdapter adapter;

    /*是否接收到服务端的网络数据*/
    boolean hasNetworkData = false;

    public static void start(Context context, String eventID) {
        Intent intent = new Intent(context, EventModifyRecordActivity.class);
        intent.putExtra(EXTRA_EVENT_ID, eventID);
        context.startActivity(intent);
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();

        // The event ID is both the request parameter and the cache key suffix, so without it there
        // is nothing to load.
        eventId = getIntent().getStringExtra(EXTRA_EVENT_ID);
        if (TextUtils.isEmpty(eventId)) {
            finish();
            return;
        }

        // 请求服务端实时数据，同时读取本地缓存，获取到缓存则直接显示至界面
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // This only starts the request, and the cache read below does not wait for its
                // reply; whichever finishes first, the hasNetworkData check keeps server data from
                // being replaced.
                fetchRecords();
                List<ContactPair> records;
                try {
                    DiskCache cache = getCache(accountEmail);
                    // Key is the account address, an underscore and the event ID, matching the key
                    // written in fetchRecords.
                    String saveTxt = cache.getString(getAccountAddress() + "_" + eventId);
                    String text = DesUtils.getInstance().decryptString(saveTxt);
                    records = JsonUtil.fromJson(text, RECORD_LIST_TYPE);
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            /*如果之前就收到了网络数据，则不处理本地缓存数据读取*/
                            if (!hasNetworkData && adapter.hasNoRecords()) {
                                showRecords(records);
                                showSaveError();
                            }
                        }
                    });
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        });
    }

    DiskCache getCache(String account) {
        return CacheStore.openCache(account, CACHE_PATH);
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        // Views, back button and an empty adapter are set up here; showRecords and the cache check
        // use adapter, emptyView and recyclerView, so they must not run before this setup.
        showLoadingDialog();
        showLoading();

        topBar = findView(R.id.id_topbar);
        recyclerView = findView(R.id.id_recyclerView);
        emptyView = findView(R.id.rl_empty);

        topBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list, which is what hasNoRecords tests when cached data comes back.
        adapter = new EventModifyRecordAdapter(getAccount(), Collections.emptyList());
        recyclerView.setAdapter(adapter);
    }

    /**
     * fetch event modify records from cloud
     */
    private void fetchRecords() {
        AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class).loadEvents(eventId, new ResponseCallback() {
            @Override
            public void onResponse(final ResponseInfo response) {
                // Unchecked cast: the module is expected to deliver the record list as the
                // response object, and a null result is handled below.
                final List<ContactPair> records = (List<ContactPair>) response.getObject();
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list still counts as server data: it sets the flag, shows the
                        // empty view and is cached.
                        if (response.isSuccess() && records != null) {
                            hasNetworkData = true;
                            showRecords(records);
                        } else if (!CalendarPermissionUtil.isPermissionError(response)) {
                            showMessageRes(R.string.connect_server_fail);
                        }
                        showSaveError();
                    }
                });
                // Only successful, non-null replies are cached, so a failed request leaves any
                // earlier cached copy in place.
                if (!response.isSuccess() || records == null) {
                    return;
                }
                // Encoding, encryption and the disk write run on the callback's thread rather than
                // the handler; an exception only skips caching.
                String text = JsonUtil.toJson(records, RECORD_LIST_TYPE.getType());
                try {
                    String saveTxt = DesUtils.getInstance().encryptString(text);
                    getCache(accountEmail).putWithExpiry(getAccountAddress() + "_" + eventId, saveTxt, cacheDuration);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        });
    }

    private void showRecords(List<ContactPair> records) {
        // A null or empty list swaps in the empty view and leaves the adapter's previous data
        // untouched.
        if (records == null || records.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setNewInstance(records);
        }
    }
}
