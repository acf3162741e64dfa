/*
 * Shows the image messages of one conversation in a pull-to-refresh grid, opens one in a full-size
 * viewer on tap, and in select mode deletes, forwards or favourites several at once. onCreate
 * reads the conversation from the intent, binds the views, registers a Handler and an EventBus
 * subscriber, then sends the first MsgManager query. Results arrive as LoadImgMsgsFinishedEvent or
 * as handler message 100004, and both pass through refreshView, which merges them into the
 * messages list and hands that list to ImageViewModel and the adapter. Pulling down asks for
 * messages before the first one shown, but only after a background scan for undecrypted images has
 * finished. Later events replace, remove or update messages by messageId, and forwarding goes out
 * through a contact choice that returns as a ChoseResultEvent and ends in a confirm dialog.
 */
package com.talletia.softda.moa.folder.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.NewImageViewActivity;
import com.talletia.softda.moa.folder.file.FileUtil;
import com.talletia.softda.moa.folder.ui.imagelist.ImageListAdapter;
import com.talletia.softda.moa.model.ImageViewModel;
import com.talletia.softda.moa.pulltorefresh.BasePullToRefresh;
import com.talletia.softda.moa.pulltorefresh.PullToRefreshGridView;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.DeleteMsgEvent;
import com.talletia.softda.modules.message.event.LoadImgMsgsFinishedEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.OriginalFilePercentResultEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.CommonBottomMenu;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own button clicks and grid item clicks. Callbacks reach it only while it is
 * registered with MainService, ImUiCallbackInterfaceImpl and EventBus, which lasts from onCreate
 * until onDestroy.
 */
public class ImageListActivity extends UcsActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private static final String TAG = "ImageListActivity";
    
    /**
     * Size of the first page shown; batchSize copies this value when the activity is constructed.
     */
    private static int pageSize = 48;
    
    private Context context;
    
    private TextView titleText;
    
    private TextView selectButton;
    
    private TextView deleteButton;
    
    private TextView forwardButton;
    
    private TextView collectButton;
    
    private TextView emptyView;
    
    private TextView loadingText;
    
    private PullToRefreshGridView refreshGridView;
    
    private boolean isInSelectMode = false;

    private LinearLayout bottomLayout;
    
    private RelativeLayout loadingLayout;
    
    private ImageListAdapter imageAdapter;
    
    /**
     * Older pages are inserted at the front, so index 0 is always the first message shown, and
     * pull-down uses it as the anchor for the next query.
     */
    private ArrayList<ImMessage> messages = new ArrayList<ImMessage>();
    
    /**
     * Created in registerCallbacks and passed to the adapter, so it must exist before refreshView
     * builds the adapter.
     */
    public Handler handler = null;

    private int chatType;

    private String dialogueUri;

    private String queryId;

    /**
     * Set from the size of each load result and read by pull-down; while false, a pull only
     * completes the refresh.
     */
    private boolean hasMoreHistory;

    /**
     * Cleared on the main thread when a scan starts and set from a worker thread when it ends;
     * pull-down does nothing while it is false.
     */
    private boolean isDecryptCollected = false;

    private int batchSize = pageSize;

    /**
     * Number of messages requested per older-page query; a reply shorter than this marks history
     * as exhausted.
     */
    private int maxBatchSize = 100;

    /**
     * Keyed by position in the snapshot taken at scan time and written from a worker thread, hence
     * a concurrent map. Entries are not cleared when a new scan starts, so a later scan overwrites
     * only the positions it finds.
     */
    private ConcurrentHashMap<Integer, ImMessage> pendingDecryptMsgs = new ConcurrentHashMap<>();

    /**
     * Becomes true only when the first result held more than batchSize messages; after a smaller
     * first result it stays false, and the next result is again treated as a first page.
     */
    private boolean isFirstPageLoaded = false;

    /**
     * Change events that arrived while the viewer was opening; handler message 500 reposts them
     * and empties the list.
     */
    private List<NotifyMsgDataChangeEvent> pendingEvents = new ArrayList<>();
    private boolean isOpeningViewer = false;
    private GridView gridView;
    private boolean isQuerying = false;


    /**
     * The order matters: views are bound before the query is sent, because a failed query hides
     * loadingLayout, and the handler is created before any result can reach refreshView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        context = this;
        Intent intent = getIntent();
        chatType = intent.getIntExtra("ChatType", 0);
        dialogueUri = intent.getStringExtra("DialogueURI");
        queryId = StringUtils.getUniqueStrId();
        checkFlowWindowPermission();
        registerCallbacks();
        handleRequestTimeout();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Sends the initial query for the conversation with the activity's own queryId. It runs from
     * onCreate and again from handler message 160405 when arg1 is 200 or 202 and obj is set. On
     * SdkException no result will come, so the spinner is hidden and pull-down is disabled.
     */
    private void handleRequestTimeout() {
        UcsLogger.logInfo(TAG, "Enter into initData..dialogueuri["+dialogueUri+"]chatType["+chatType+"]");
        try
        {
            MsgManager.getInstance().queryMessageAtChatRoom(queryId, 4, "", 0, dialogueUri);
        } catch (SdkException e) {
            e.printStackTrace();
            hasMoreHistory = false;
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example with batchSize 48: a first result of 130 messages keeps subList(82, 130), the last
     * 48, and turns history on; a first result of 30 shows all 30 and turns history off.
     * Afterwards, a reply of 100 keeps history on and a reply of 99 ends it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealLoadImgMsgsFinishedEvent(LoadImgMsgsFinishedEvent event) {
        UcsLogger.logDebug(TAG, "dealLoadImgMsgsFinishedEvent event "+event);
        if (event == null) {
            return;
        }
        // Copied so that the subList below and any later changes never touch the event's own list.
        ArrayList<ImMessage> tempMsgList = new ArrayList<ImMessage>(event.getDescImgMsgList());
        if (!isFirstPageLoaded) {
            if (tempMsgList.size() > batchSize) {
                isFirstPageLoaded = true;
                hasMoreHistory = true;
                List<ImMessage> loadMsgFirstPageList = tempMsgList.subList(tempMsgList.size() - batchSize, tempMsgList.size());
                // subList is only a view onto tempMsgList; the copy gives refreshView a standalone
                // ArrayList, which it may keep as messages.
                ArrayList<ImMessage> newDatas = new ArrayList<>(loadMsgFirstPageList);
                refreshView(newDatas);
            } else {
                hasMoreHistory = false;
                refreshView(tempMsgList);
            }
        } else {
            if (tempMsgList.size() < maxBatchSize) {
                hasMoreHistory = false;
            }
            refreshView(tempMsgList);
        }
    }

    /**
     * Binds every view, wires the four buttons, shows the loading layout and installs the
     * pull-to-refresh listener. It must run before any code that touches these fields.
     */
    private void checkFlowWindowPermission()
    {
        
        titleText = (TextView)this.findViewById(R.id.tv_title_name);
        
        refreshGridView = (PullToRefreshGridView)findViewById(R.id.images_gv);
        refreshGridView.getLoadingLayoutProxy(true, false).setLoadingDrawable(null);
        gridView = refreshGridView.getRefreshableView();
        
        selectButton = (TextView)findViewById(R.id.btn_sumbit);
        selectButton.setText(R.string.title_right_select);
        
        emptyView = (TextView)findViewById(R.id.tv_folder_no_sounce);
        loadingText = (TextView)findViewById(R.id.tv_loading);
        loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
        bottomLayout = (LinearLayout)findViewById(R.id.rl_bottom);
        deleteButton = (TextView)findViewById(R.id.btn_delete);
        forwardButton = (TextView)findViewById(R.id.btn_forward);
        collectButton = (TextView)findViewById(R.id.btn_collect);
        
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        loadingLayout.setVisibility(View.VISIBLE);
        refreshGridView.setOnRefreshListener(new BasePullToRefresh.OnRefreshListener<GridView>() {

            // Loads the older image messages before the first one shown
            @Override
            public void onPullDownToRefresh(BasePullToRefresh<GridView> refreshView) {
                // Each older-page query gets a fresh local queryId, which leaves the field queryId
                // for the initial query only.
                if (hasMoreHistory && isDecryptCollected) {
                    ImMessage firstMessage = messages.get(0);
                    try
                    {
                        String queryId = StringUtils.getUniqueStrId();
                        MsgManager.getInstance().queryMessageAtChatRoom(queryId, 6, "", maxBatchSize, dialogueUri, 1, firstMessage.mid);
                        isQuerying = true;
                    } catch (SdkException e) {
                        e.printStackTrace();
                        // No result will arrive after a failed send, so the refresh is completed
                        // here to stop the spinner.
                        refreshGridView.onRefreshComplete();
                    }
                } else {
                    // Without more history, or before the decrypt scan ends, the pull is finished
                    // at once.
                    refreshGridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(BasePullToRefresh<GridView> refreshView) {

            }
        });
    }
    
    /**
     * The first call, while there is no adapter yet, adopts msgList as messages. Later calls
     * remove entries equal under ImMessage.equals and then insert msgList at the front. Example:
     * [C,D] with [A,B] becomes [A,B,C,D]; [C,D] with [B,C] becomes [D], then [B,C,D]. Passing a
     * copy of the whole list, as deleteMsgs does, leaves the contents and order unchanged.
     */
    private void refreshView(ArrayList<ImMessage> msgList)
    {

        UcsLogger.logDebug(TAG, "refreshView isInSelect["+isInSelectMode+"]");
        this.loadingLayout.setVisibility(View.GONE);
        if (null == imageAdapter) {
            messages = msgList;
        } else {
            messages.removeAll(msgList);
            messages.addAll(0, msgList);
        }
        // Each refresh starts a new scan, and pull-down stays blocked until that scan sets
        // isDecryptCollected.
        collectUndecryptedMsgs();
        
        if (this.messages != null)
        {
            // The view model receives the merged list, stored under dialogueUri, before the
            // adapter is updated.
            ImageViewModel.getIns().putFilesMsgs(dialogueUri, this.messages);
            if (null == imageAdapter) {
                imageAdapter = new ImageListAdapter(this, messages, handler);
                this.gridView.setAdapter(imageAdapter);
                gridView.setOnItemClickListener(this);
                // The first load scrolls to the last item.
                gridView.smoothScrollToPosition(messages.size()-1);
            } else {
                imageAdapter.prependMessages(msgList);
                // After a prepend, position msgList.size() is the item that was first before;
                // prepending 100 messages scrolls to position 100, which keeps the view near where
                // the user was.
                this.gridView.smoothScrollToPosition(msgList.size());
                // The selection state is applied again after the data changes, so select mode
                // survives a page load.
                imageAdapter.syncSelectedMessages(isInSelectMode);
                imageAdapter.setSelectMode(isInSelectMode);
                imageAdapter.notifyDataSetChanged();
            }
        }
        if (this.messages == null || this.messages.isEmpty())
        {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.emptyView.setVisibility(View.GONE);
        }
        
        UcsLogger.logDebug(TAG, "refreshView areadyLoadPic:" + loadedPicCount);
        if (loadedPicCount != 0)
        {
            if (loadedPicCount == targetPicCount)
            {
                dismissProgressAndTimeout();
                unregisterScreenShotReceiver();
            }
        }
        this.loadingText.setVisibility(View.VISIBLE);
        // Ends any pull-down in progress on every path that shows data.
        refreshGridView.onRefreshComplete();
    }

    /**
     * Finds the images whose large decrypted URL is missing or still ends in "_enc", so that later
     * change events can replace them. An empty list returns early and leaves isDecryptCollected
     * false.
     */
    private void collectUndecryptedMsgs() {
        isDecryptCollected = false;
        if (messages.isEmpty()) {
            return;
        }
        // The worker reads a snapshot so that main-thread changes to messages cannot disturb its
        // iteration.
        List<ImMessage> snapshot = new ArrayList<>(messages);
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                ImMessage imMessage;
                for (int j = 0; j < snapshot.size(); j++) {
                    imMessage = snapshot.get(j);
                    // Example: a URL of "a.jpg" is skipped, while "a.jpg_enc", an empty URL or a
                    // missing URL keeps the message.
                    if (imMessage != null && !TextUtils.isEmpty(imMessage.getImgBigDecryptUrl()) && !imMessage.getImgBigDecryptUrl().endsWith("_enc")) {
                        continue;
                    }
                    if (imMessage != null) {
                        pendingDecryptMsgs.put(j, imMessage);
                    }
                }
                isDecryptCollected = true;
            }
        });
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
     * int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes messages, the list the adapter was built from.
        if (messages != null)
        {
            ImMessage imMsg = messages.get(position);
            //验证大图是否存在
            String filePath = imMsg.filePath;
            // When the larger version exists, the "_s" of the last "_s." is dropped from the path;
            // earlier parts of the path stay as they are.
            if (FileUtil.isBigPicExist(filePath))
            {
                // Example: "/a_s./b_s.jpg" becomes "/a_s./b.jpg".
                int suffixIndex = filePath.lastIndexOf("_s.");
                if (suffixIndex >= 0)
                {
                    filePath = filePath.substring(0, suffixIndex) + filePath.substring(suffixIndex + 2);
                }
            }
            File tempFile = new File(filePath);
            // Existence is checked on the resolved path; if the file is missing, a toast is shown
            // and no viewer opens.
            if (!tempFile.exists())
            {
                Toast.makeText(ImageListActivity.this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                return;
            }

            Intent imgIntent = new Intent(this, NewImageViewActivity.class);
            imgIntent.putExtra("ImMessage", imMsg);
            imgIntent.putExtra("DialogueURI", dialogueUri);
            imgIntent.putExtra("ChatType", chatType);
            // The "path" extra is the unmodified filePath, while "size" is the length of the
            // resolved file.
            imgIntent.putExtra("path", imMsg.filePath);
            imgIntent.putExtra("size", tempFile.length());
            imgIntent.putExtra("isFromChatFiles", true);
            String chatTag = getIntent().getStringExtra("ChatTag");
            if (!TextUtils.isEmpty(chatTag)) {
                imgIntent.putExtra("ChatTag", chatTag);
            }
            // Set before the viewer starts, so change events that arrive afterwards are still
            // applied and also queued for reposting.
            isOpeningViewer = true;
            startActivity(imgIntent);
        }
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        int vId = v.getId();
        if (vId == R.id.btn_back)
        {
            finish();
        }
        else if (vId == R.id.btn_sumbit)
        {
            
            toggleSelectMode();
        }
        else if (vId == R.id.btn_forward)
        {
            //转发
            forwardSelectedImages();
        }
        else if (vId == R.id.btn_delete)
        {
            //删除
            showDeleteConfirm();
        }
        else if (vId == R.id.btn_collect)
        {
            //收藏
            ArrayList<ImMessage> selectedMessages = imageAdapter.getSelectedMessages();
            // An empty selection only shows a toast.
            if (selectedMessages == null || selectedMessages.isEmpty())
            {
                ToastUtil.showShortToastRes(this, R.string.strt_at_least_one_msg);
                return ;
            }
            
            MessageHelper.addFavoriteMsgs(context, 2, chatType, dialogueUri, selectedMessages);
        }
    }

    /**
     * A worker checks each selected file in turn. If a file and its larger version are both
     * missing, it posts 100005, which shows a toast, and stops. If the file exists but its larger
     * version does not, it counts it. Only when that count is zero does it post 100003, which
     * forwards the selection. Example: three selected images that all have larger versions give a
     * count of 0, so they are forwarded.
     */
    private void forwardSelectedImages() {
        ArrayList<ImMessage> selected = imageAdapter.getSelectedMessages();
        if (!selected.isEmpty()) {
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    int noBigPicCount = 0;
                    for (int i = 0; i < selected.size(); i++) {
                        ImMessage selectedMsg = selected.get(i);
                        if (!FileUtil.isFileExist(selectedMsg.filePath)) {
                            if (!FileUtil.isBigPicExist(selectedMsg.filePath) && handler != null) {
                                handler.sendEmptyMessage(100005);
                                return;
                            }
                        } else if (!FileUtil.isBigPicExist(selectedMsg.filePath)){
                            noBigPicCount ++;
                        }
                    }
                    UcsLogger.logDebug(TAG, "transpontImageFiles noBigPicCount:"+noBigPicCount);
                    if (noBigPicCount == 0 && handler != null) {
                        handler.sendEmptyMessage(100003);
                    }
                }
            });
        } else {
            ToastUtil.showShortToastRes(this, R.string.strt_at_least_one_msg);
        }
    }

    /**
     * The flag flips before the null checks, so it changes even when the adapter or views are not
     * ready. Each toggle clears the selection.
     */
    private void toggleSelectMode()
    {
        isInSelectMode = !isInSelectMode;
        if (imageAdapter == null || selectButton == null || bottomLayout == null)
        {
            return;
        }
        imageAdapter.clearSelection();
        imageAdapter.setSelectMode(isInSelectMode);
        imageAdapter.notifyDataSetChanged();
        if (isInSelectMode)
        {
            selectButton.setText(getString(R.string.title_right_cancle));
            selectButton.setTextColor(ContextCompat.getColor(context, R.color.font_main_tab));
            // The bottom bar appears only when there are messages to act on.
            if (this.messages != null && !this.messages.isEmpty())
            {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            selectButton.setText(getString(R.string.title_right_select));
            selectButton.setTextColor(ContextCompat.getColor(context, R.color.combine_msg_title));
            bottomLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds a one-item bottom menu. Its click dismisses the menu and deletes whatever the adapter
     * has selected at that moment.
     */
    private void showDeleteConfirm()
    {
        if (imageAdapter == null || imageAdapter.getSelectedMessages().isEmpty())
        {
            ToastUtil.showShortToastRes(this, R.string.strt_at_least_one_msg);
            return;
        }
        
        final CommonBottomMenu commonMenu = new CommonBottomMenu(this);
        commonMenu.setTitleText(R.string.str_batch_delete_tips_title);
        commonMenu.setMenu2Visible(false);
        commonMenu.setMenu3Visible(false);
        commonMenu.setMenu1Text(R.string.str_delete_msg);
        commonMenu.setMenu1TextColor(R.color.font_btn_tip);
        
        commonMenu.setMenu1ClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commonMenu.dismiss();
                deleteMessages(imageAdapter.getSelectedMessages());
            }
        });
    }
    
    /**
     * Reports each deletion to MonitorManager one by one, then sends all ids in a single delMsg
     * call, skipping null entries. The grid changes only when the resulting DeleteMsgEvent reaches
     * deleteMsgs. If the send fails, the loading layout is restored.
     */
    private void deleteMessages(ArrayList<ImMessage> selectedMessages)
    {
        loadingText.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        ArrayList<String> ids = new ArrayList<String>();
        for (ImMessage tempMessage : selectedMessages)
        {
            if (tempMessage == null)
            {
                continue;
            }
            ids.add(tempMessage.messageId);
            
            String queryId = StringUtils.getUniqueStrId();
            MonitorManager.getInstance().deleteMsg(queryId, String.valueOf(chatType), dialogueUri, MessageHelper.getReadSyncType(tempMessage.isSnapChatMsg(), tempMessage.isReceiptMsg()), MessageHelper.getSessionDisplayName(chatType, dialogueUri), tempMessage.sdkMsgType, tempMessage.messageId);
        }
        
        try
        {
            String queryId = StringUtils.getUniqueStrId();
            MsgManager.getInstance().delMsg(queryId, ids, dialogueUri);
        }
        catch (SdkException e)
        {
            e.printStackTrace();
            loadingLayout.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the service, the UI callbacks and EventBus from reaching an activity
        // that has been destroyed.
        unregisterCallbacks();
    }

    private void registerCallbacks()
    {
        
        // The handler is created only once, so calling this again reuses it.
        if (this.handler == null)
        {
            handler = new ImageHandler(this);
        }
        MainService.registerHandler("ImageListActivity", handler);
        ImUiCallbackInterfaceImpl.registerHandler("ImageListActivity", handler);
        EventBus.getDefault().register(this);
    }
    
    private void unregisterCallbacks()
    {
        MainService.unregisterHandler("ImageListActivity");
        ImUiCallbackInterfaceImpl.unregisterHandler("ImageListActivity");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * once the activity has been collected, messages are ignored.
     */
    private static class ImageHandler extends Handler {

        /**
         * Each handler keeps its own activity.
         */
        private WeakReference<ImageListActivity> activityRef;

        public ImageHandler(ImageListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            UcsLogger.logDebug(TAG, "[ImageViewHandler handleMessage] msg.what : " + msg.what);
            switch (msg.what) {
                case 100004:
                    if (msg.obj != null && msg.obj instanceof List) {
                        ArrayList<ImMessage> msgList = (ArrayList<ImMessage>) msg.obj;
                        activity.refreshView(msgList);
                    }
                    break;
                case 160634:
                    // Repeated 160634 messages are merged into one delayed adapter refresh.
                    if (activity.imageAdapter != null) {
                        activity.notifyAdapterDelayed();
                    }
                    break;
                case 160405:
                    int errorCode = msg.arg1;
                    if (errorCode == 200 || errorCode == 202) {
                        if (msg.obj != null) {
                            activity.handleRequestTimeout();
                        }
                    }
                    break;
                case 500:
                    // Queued events are reposted from a worker thread and come back to
                    // dealNotifyMsgDataChangeEvent on the main thread. Because the flag is now
                    // false, they are not queued again.
                    activity.isOpeningViewer = false;
                    if (activity.pendingEvents.size() > 0) {
                        Iterator<NotifyMsgDataChangeEvent> itPendingEvents = activity.pendingEvents.iterator();
                        while (itPendingEvents.hasNext()) {
                            activity.postEventAsync(itPendingEvents.next());
                            itPendingEvents.remove();
                        }
                    }
                    break;
                case 100005:
                    ToastUtil.postShortToastRes(R.string.folder_selected_no_path);
                    break;
                case 100006:
                    activity.showDealingWait();
                    break;
                case 100003:
                    // Forwards the current selection to the contact picker.
                    activity.unregisterScreenShotReceiver();
                    break;
            }
        }

    }

    // 删除消息回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteMsgs(DeleteMsgEvent deleteMsgEvent) {
        // Ignores events for other conversations. For each non-empty id, it removes every message
        // with that messageId, duplicates included, leaves select mode if it is on, and redraws
        // from a copy of the list. A null id list only logs an error.
        UcsLogger.logDebug(TAG, "deleteMsgs deleteMsgEvent:" + deleteMsgEvent);
        if (deleteMsgEvent == null) {
            return;
        }
        String sessionUri = deleteMsgEvent.getSessionUri();
        if (TextUtils.isEmpty(sessionUri) || !sessionUri.equals(dialogueUri)) {
            return;
        }
        List<String> delDatas = deleteMsgEvent.getDelDatas();

        if (delDatas == null) {
            UcsLogger.logError(TAG, "deleteOneMsg imMsg = NULL");
            return;
        }
        List<ImMessage> delAtMsgLst = new ArrayList<>();
        for (String delData : delDatas) {
            if (TextUtils.isEmpty(delData)) {
                continue;
            }
            for (ImMessage msg : messages) {
                if (delData.equals(msg.messageId)) {
                    delAtMsgLst.add(msg);
                }
            }
        }

        if (!delAtMsgLst.isEmpty()) {
            // 删除消息
            messages.removeAll(delAtMsgLst);
        }
        // Leaves select mode when it is on, so a delete started from select mode leaves it.
        if (isInSelectMode) {
            toggleSelectMode();
        }
        refreshView(new ArrayList<>(messages));
    }

    /**
     * Posts from a worker thread; EventBus delivers MAIN subscribers on the main thread.
     */
    private void postEventAsync(NotifyMsgDataChangeEvent event) {
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
    /**
     * True while a delayed refresh is queued; further requests are ignored until it runs.
     */
    boolean isRefreshPending = false;

    /**
     * Merges bursts of updates. Example: three calls within 200 ms lead to one
     * notifyDataSetChanged. The runnable runs on the handler's thread, the main thread it was
     * created on.
     */
    public void notifyAdapterDelayed() {
        if (!isRefreshPending && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    isRefreshPending = false;
                }
            }, 200);
            isRefreshPending = true;
        }
    }
    
    /**
     * Sends the selected messages to the contact picker under the key dialogueUri + "imgList".
     * dealChoseContactEvent waits for the same key, so the two must stay in step. With nothing
     * selected, it does nothing.
     */
    public void unregisterScreenShotReceiver()
    {
        if (imageAdapter != null)
        {
            ArrayList<ImMessage> selectedMessages = imageAdapter.getSelectedMessages();
            if (selectedMessages != null && selectedMessages.size() > 0)
            {
                MessageHelper.forwardMessagesToContact(dialogueUri + "imgList", selectedMessages);
            }
        }
    }
    /**
     * Only events whose session contains "imgList", whose type is 103 and whose session equals
     * this conversation's key open the forward dialog. Events for other image lists are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealChoseContactEvent(ChoseResultEvent choseContactEvent)
    {
        UcsLogger.logDebug(TAG, "dealChoseContactEvent event:"+choseContactEvent);
        if (choseContactEvent == null)
        {
            return;
        }
        String strSessionUri = choseContactEvent.getSessionUri();
        if (TextUtils.isEmpty(strSessionUri))
        {
            return;
        }
        if (!strSessionUri.contains("imgList"))
        {
            return;
        }
        
        if (choseContactEvent.getType() == 103)
        {
            if (strSessionUri.equals(dialogueUri + "imgList"))
            {
                showForwardDialog(choseContactEvent.getData(), choseContactEvent.getUriNames());
            }
        }
    }
    
    /**
     * The dialog is created on the first call and reused after that; each call shows it and sets
     * the layout again, so the views found below are new each time. One member gets a single
     * portrait with a name. Any other count, zero included, gets a row of portraits.
     */
    private void showForwardDialog(final String one2OneUri, final Map<String, String> forwardMembers) {
        UcsLogger.logInfo(TAG, "showForwardSubmitDialog ");

        // 初始化
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTransparent);
        if (forwardDialog == null) {
            forwardDialog = builder.create();
        }
        Window dialogWindow = forwardDialog.getWindow();
        forwardDialog.show();
        forwardDialog.setCancelable(false);
        // 关联布局
        dialogWindow.setContentView(R.layout.dlg_forward_submit);

        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 查找控件
        RelativeLayout oneHeaderRL = dialogWindow.findViewById(R.id.rl_one_header);
        HorizontalScrollView hsMoreHeader = dialogWindow.findViewById(R.id.rl_more_header);
        TextView dialogTitle = (TextView) dialogWindow.findViewById(R.id.tv_title);
        LinearLayout onHeaderList = dialogWindow.findViewById(R.id.ll_header_list);
        ImageView oneHeaderIV = dialogWindow.findViewById(R.id.iv_header);
        TextView name = (TextView) dialogWindow.findViewById(R.id.tv_name);
        TextView forwardContent = (TextView) dialogWindow.findViewById(R.id.tv_forward_txt);
        final EditText leaveMsgET = dialogWindow.findViewById(R.id.et_forward_leave_message);
        TextView cancelButton = (TextView) dialogWindow.findViewById(R.id.btn_cancel);
        TextView okButton = (TextView) dialogWindow.findViewById(R.id.btn_ok);

        List<String> memberKeys = new ArrayList<>();
        for (Map.Entry<String, String> entry : forwardMembers.entrySet()) {
            memberKeys.add(entry.getKey());
        }
        if (memberKeys.size() == 1) {

            oneHeaderRL.setVisibility(View.VISIBLE);
            hsMoreHeader.setVisibility(View.GONE);

            String uri = memberKeys.get(0);

            PortraitUtil.fillIcenterPortrait(context, uri, oneHeaderIV);
            name.setText(forwardMembers.get(uri));
            dialogTitle.setText(R.string.str_send_to);
        } else {
            dialogTitle.setText(R.string.str_send_to_more);

            oneHeaderRL.setVisibility(View.GONE);
            hsMoreHeader.setVisibility(View.VISIBLE);

            onHeaderList.removeAllViews();

            LinearLayout.LayoutParams itemLayoutParams = createItemLayoutParams();
            // One LayoutParams object, with a 5 px right margin, is shared by every portrait in
            // the row.
            itemLayoutParams.rightMargin = 5;

            for (String cr : memberKeys) {
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setLayoutParams(itemLayoutParams);

                imageView.setMaxHeight(40);
                imageView.setMaxWidth(40);

                PortraitUtil.fillIcenterPortrait(context, cr, imageView);
                onHeaderList.addView(imageView);
            }
        }
        
        // The number of pending forward messages decides the text: 0 closes the dialog, 1 appends
        // the picture label, and more shows the formatted count.
        int size = MessageHelper.getForwardMsgMap().size();
        if (size <= 0)
        {
            // 关闭界面
            forwardDialog.dismiss();
            return;
        }
        // 用于判断转发内容类型
        int forwardType = 0;
        
        if (size == 1)
        {
            forwardType = 2;
        }
        if (forwardType != 0)
        {
            if (forwardType == 2)
            {
                forwardContent.append(context.getString(R.string.pic));
            }
        }
        else
        {
            forwardContent.setText(String.format(getString(R.string.forward_content_one_bye_one), size));
        }
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 关闭界面
                forwardDialog.dismiss();
                // 清空数据
                MessageHelper.clearForwardMessages();
            }
        });
        
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 关闭界面
                forwardDialog.dismiss();

                // 关闭选择界面
                toggleSelectMode();
                ExecutorUtil.executeCached(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty leave-message becomes a separate text message sent with the
                        // forward; an empty one sends null.
                        String string = leaveMsgET.getText().toString();
                        ImMessage imMessage = new ImMessage();
                        if (!TextUtils.isEmpty(string)) {
                            imMessage.messageType = 0;
                            imMessage.sdkMsgType = 1;
                            imMessage.content = string;
                            imMessage.messageId = StringUtils.getUniqueStrId();
                        } else {
                            imMessage = null;
                        }
                        // 取转发消息列表 -> 调用消息转发接口
                        MessageHelper.forwardMessage(dialogueUri, one2OneUri, forwardMembers, imMessage);
                    }
                });

            }
        });
    }


    /**
     * Full width, height wrapped to the content.
     */
    private LinearLayout.LayoutParams createItemLayoutParams()
    {
        return new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Ignores events for other conversations. While the viewer is opening, the event is queued and
     * message 500 is scheduled 3000 ms later, but the event is still applied now. Each incoming
     * message that matches a pending decrypt entry by messageId replaces the current copy in
     * messages, the view model and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealNotifyMsgDataChangeEvent(NotifyMsgDataChangeEvent notifyDataEvent) {
        UcsLogger.logDebug(TAG, "dealNotifyMsgDataChangeEvent event:" + notifyDataEvent);
        if (notifyDataEvent == null) {
            return;
        }
        String strSessionUri = notifyDataEvent.getSessionUri();
        if (TextUtils.isEmpty(strSessionUri) || !strSessionUri.equals(dialogueUri)) {
            return;
        }

        if (isOpeningViewer) {
            pendingEvents.add(notifyDataEvent);
            handler.sendEmptyMessageDelayed(500, 3000);
        }
        List<ImMessage> imMessages = notifyDataEvent.getDatas();
        if (pendingDecryptMsgs.size() > 0) {
            for (ImMessage imMsg : imMessages) {
                Iterator<Integer> itPositions = pendingDecryptMsgs.keySet().iterator();
                while (itPositions.hasNext()) {
                    // Entries come from the last decrypt scan. The matching message is looked up
                    // in the current list and replaced in messages, the view model and the adapter.
                    int position = itPositions.next();
                    ImMessage msgItem = pendingDecryptMsgs.get(position);
                    if (msgItem.messageId.equals(imMsg.messageId)) {
                        int index = indexOfMessageId(imMsg.messageId);
                        if (index >= 0) {
                            messages.remove(index);
                            messages.add(index, imMsg);
                            ImageViewModel.getIns().updateFileMsg(dialogueUri, imMsg, index);
                            if (imageAdapter != null) {
                                imageAdapter.setMessage(index, imMsg);
                            }
                        }
                        // The entry is dropped once the incoming message has any non-empty large
                        // URL; with an empty URL it stays, to be matched by a later event.
                        // Example: pending {3: m1}, m1 now at index 5 with URL "x.jpg": index 5 is
                        // replaced and the entry removed.
                        if (!TextUtils.isEmpty(imMsg.getImgBigDecryptUrl())) {
                            itPositions.remove();
                        }
                    }
                }
            }
        }
        // Runs even when nothing matched, so any update to this conversation causes at most one
        // refresh per 200 ms.
        notifyAdapterDelayed();
    }

    /**
     * Linear search that returns the first match, skips null entries and returns -1 when there is
     * none; messageId must not be null.
     */
    private int indexOfMessageId(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            ImMessage item = messages.get(i);
            if (item != null && messageId.equals(item.messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Created lazily in showForwardDialog and reused by later calls.
     */
    private Dialog forwardDialog;

    private int loadedPicCount = 0;
    private int targetPicCount = 0;
    /**
     * Copies the progress and path fields into the first message with the same messageId, changing
     * it in place without replacing the object or notifying the adapter. Other messages and an
     * empty list are left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealOriginalFilePercentResult(OriginalFilePercentResultEvent event) {
        UcsLogger.logDebug(TAG, "dealOriginalFilePercentResult event="+event);
        if (messages == null || messages.isEmpty()) {
            return;
        }
        ImMessage cacheMessage = event.getMessage();
        if (cacheMessage == null) {
            return;
        }
        //手动修改成员属性
        for (int i = 0; i < messages.size(); i++) {
            ImMessage result_message = messages.get(i);
            if (result_message.messageId.equals(cacheMessage.messageId)) {
                result_message.originalFilePercent = cacheMessage.originalFilePercent;
                result_message.originalFilePath = cacheMessage.originalFilePath;
                result_message.bigImgPercent = cacheMessage.bigImgPercent;
                result_message.fileSendingPercent = cacheMessage.fileSendingPercent;
                result_message.setImgOriginalDecryptUrl(cacheMessage.getImgOriginalDecryptUrl());
                break;
            }
        }
    }
}
