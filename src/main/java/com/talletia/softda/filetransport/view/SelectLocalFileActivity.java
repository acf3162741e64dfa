/*
 * Lets the user browse local files and pick some to send back to the caller as an activity result.
 * Files can come from a phone-storage directory tree or a flat list of all documents, and can be
 * searched. When launched through start, it instead shows an already chosen list for review.
 * Listing and searching go through FileManagerUtil, often on worker threads, and results return as
 * EventBus events handled on the main thread. Those events fill one SelectFileAdapter, which is
 * created on the first result and updated afterwards. The adapter reports selection changes
 * through FileFlagEvent, from which the chosen list, the total size and the send-button label are
 * rebuilt.
 */
package com.talletia.softda.filetransport.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.filetransport.adapter.SelectFileAdapter;
import com.talletia.softda.filetransport.bean.FileInfoBean;
import com.talletia.softda.filetransport.event.LoadFileEvent;
import com.talletia.softda.filetransport.event.FileListEvent;
import com.talletia.softda.filetransport.event.SearchFileEvent;
import com.talletia.softda.filetransport.event.EmptyFileEvent;
import com.talletia.softda.filetransport.event.FileFlagEvent;
import com.talletia.softda.filetransport.event.LoadAllFileEvent;
import com.talletia.softda.filetransport.filemanager.FileManagerUtil;
import com.talletia.softda.moa.PermissionDialogActivity;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_ucsp.view.dialog.AppointmentQuitDialog;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the TextWatcher for the search field and the click listener for every clickable view, so
 * search and navigation input both arrive here on the main thread.
 */
public class SelectLocalFileActivity extends PermissionDialogActivity implements TextWatcher, View.OnClickListener {
    private TextView cancelButton;
    private TextView selectedSizeText;
    private TextView sendButton;
    private String requestId;
    private LinearLayout fileTypeLayout;
    private TextView allFileText;
    private TextView phoneSdText;
    private Drawable checkDrawable;
    private Drawable documentsDrawable;
    private Drawable sdCardDrawable;
    private RelativeLayout titleLayout;
    private LinearLayout searchEntryLayout;
    private RelativeLayout searchBarLayout;
    private ImageView searchClearButton;
    private TextView searchCancelButton;
    private EditText searchInput;
    private ListView fileListView;
    private SelectFileAdapter fileAdapter;
    private TextView titleText;
    private ImageView backButton;
    private RelativeLayout bottomLayout;
    private FrameLayout loadingLayout;
    /**
     * 1 shows the phone-storage tree and 2 the flat all-documents list, as loadFiles sets the
     * title. In select mode it is read from PreferenceUtil and saved again whenever the user
     * switches.
     */
    private int selectType;
    /**
     * Set from the first entry of the root listing. loadParentDirectory compares a directory's
     * parentPath with it to tell that the user has climbed back to the top level.
     */
    private String parentPath = "";
    private String searchKeyword;
    /**
     * Cleared and refilled from the adapter on every FileFlagEvent and returned by
     * sendSelectedFiles. In review mode it stays empty until the first such event.
     */
    private ArrayList<FileInfoBean> selectedFiles = new ArrayList<>();
    /**
     * Limit for the search text, counted in UTF-8 bytes by onTextChanged.
     */
    private int maxSearchKeyWordByte = 256;
    /**
     * Id of the latest search. dealSearchFileEvent drops any SearchFileEvent whose reqId differs,
     * so only the newest search fills the list.
     */
    private volatile String searchRequestId = "";
    /**
     * Snapshot of the search results, taken when a directory is opened during a search.
     * loadParentDirectory puts it back on return to the top level, and any edit to the search text
     * discards it.
     */
    private List<FileInfoBean> cachedFileList;
    private long selectedFileSize = 0L;
    /**
     * Only set in review mode. It holds the original count, which becomes the second number on the
     * send button.
     */
    private int selectedFileCount;

    private int openType = 0;  //0 表示选择本地文件，1 表示查看已选择的文件

    /**
     * Per-file size limit in bytes, handed to SelectFileAdapter. It is only computed in select
     * mode, so review mode passes 0.
     */
    private long maxFileSize = 0;


    /**
     * Opens this screen for a result in review mode (OPEN_ACTIVITY_TYPE 1), together with the
     * list, its count and its total size. Any launch without that extra gets select mode, because
     * onCreate defaults the type to 0.
     */
    public static void start(Activity activity, Serializable fileInfoBeans, int code, int filesCount, long filesSize) {
        Intent intent = new Intent(activity, SelectLocalFileActivity.class);
        intent.putExtra("OPEN_ACTIVITY_TYPE", 1);
        intent.putExtra("SELECTED_FILES", fileInfoBeans);
        intent.putExtra("FILE_SIZE", filesSize);
        intent.putExtra("FILE_COUNT", filesCount);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Built only in review mode, so only there does back or cancel ask for confirmation.
     */
    private AppointmentQuitDialog quitDialog;

    /**
     * Picks the mode from the intent, then either loads files for selection or shows the passed-in
     * list for review.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug("SelectLocalFileActivity", "-- onCreate-----");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_local_file);
        // Registered before anything is loaded. showSelectedFiles and loadFiles post from the main
        // thread, and EventBus hands MAIN-mode events posted there straight to subscribers, so the
        // activity must already be listening.
        EventBus.getDefault().register(this);

        //初始化打开本activity的类型
        openType = getIntent().getIntExtra("OPEN_ACTIVITY_TYPE", 0);

        initViews();

        // Select mode: restores the last chosen source, works out the size limit and starts
        // loading.
        if (openType == 0) {
            selectType = PreferenceUtil.getSelectFileType();
            int chatType = getIntent().getIntExtra("ChatType", 0);
            if (chatType == 1) {
                // The limits are in megabytes, converted to bytes. A limit of 20 gives 20 ×
                // 1048576 = 20,971,520. ChatType 1 uses the group-chat limit and every other value
                // uses the single-file limit.
                maxFileSize = MessageHelper.getTransGroupFilesSize() * 1048576L;
            } else {
                maxFileSize = MessageHelper.getTransFileSize() * 1048576L;
            }
            UcsLogger.logDebug("SelectLocalFileActivity", "chatType:" + chatType + " maxFileSize:" + maxFileSize);

            initDrawables();
            loadFiles();
        } else {
            Serializable sendFiles = getIntent().getSerializableExtra("SELECTED_FILES");
            int fileCount = getIntent().getIntExtra("FILE_COUNT", 0);
            long fileSize = getIntent().getLongExtra("FILE_SIZE", 0L);
            // Review mode has nothing to show without the list, so the screen closes at once.
            if (sendFiles == null) {
                finish();
                return;
            }
            showSelectedFiles((ArrayList<FileInfoBean>) sendFiles, fileCount, fileSize);
            initQuitDialog();
        }
    }


    private void initQuitDialog() {
        quitDialog = new AppointmentQuitDialog(this);
        quitDialog.showCancelButton(getString(R.string.cancel));
        quitDialog.showSureButton(getString(R.string.str_translate_comfirm));
        quitDialog.showContent(getString(R.string.cancel_file_sending));
        quitDialog.setSureClickListener(this::onQuitConfirm);
        quitDialog.setCancelClickListener(this::onQuitCancel);
    }

    /**
     * Confirming posts EmptyFileEvent for other subscribers and closes without calling setResult.
     */
    private void onQuitConfirm(View view) {
        quitDialog.dismiss();
        EventBus.getDefault().post(new EmptyFileEvent());
        finish();
    }


    private void onQuitCancel(View view) {
        quitDialog.dismiss();
    }

    /**
     * Switches the layout to review mode. The title no longer opens the source popup, the search
     * entry is hidden and the bottom bar with the send button is shown straight away. The button
     * reads count over count because every passed file starts out selected.
     */
    private void showSelectedFiles(ArrayList<FileInfoBean> files, int count, long totalSize) {
        titleText.setOnClickListener(null);
        titleText.setCompoundDrawables(null, null, null, null);
        titleText.setText(R.string.str_selected_file);
        bottomLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        selectedSizeText.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        searchEntryLayout.setVisibility(View.GONE);
        selectedFileCount = count;
        String sizeText = getString(R.string.str_selected_size) + FileUtil.formatFileSize(totalSize);
        selectedSizeText.setText(sizeText);
        selectedFileSize = totalSize;
        sendButton.setText(String.format(getString(R.string.str_send_file_count), count, count));

        // Setting sortedFiles makes dealEvent(FileListEvent) mark every file as selected in the
        // adapter. A null fileInfo puts the adapter at the top level.
        FileListEvent fileListEvent = new FileListEvent(files);
        fileListEvent.sortedFiles = files;
        fileListEvent.fileInfo = null;
        EventBus.getDefault().post(fileListEvent);
    }


    /**
     * Each drawable gets its bounds here because setCompoundDrawables draws them at their existing
     * bounds and does not size them. A missing resource leaves that icon null.
     */
    private void initDrawables() {

        checkDrawable = ContextCompat.getDrawable(this, R.drawable.appointmenet_pop_check);
        if (checkDrawable != null) {
            checkDrawable.setBounds(0, 0, checkDrawable.getIntrinsicWidth(), checkDrawable.getIntrinsicHeight());
        }

        documentsDrawable = ContextCompat.getDrawable(this, R.drawable.select_local_file_documents);
        if (documentsDrawable != null) {
            documentsDrawable.setBounds(0, 0, documentsDrawable.getIntrinsicWidth(), documentsDrawable.getIntrinsicHeight());
        }

        sdCardDrawable = ContextCompat.getDrawable(this, R.drawable.select_local_file_sdcar);
        if (sdCardDrawable != null) {
            sdCardDrawable.setBounds(0, 0, sdCardDrawable.getIntrinsicWidth(), sdCardDrawable.getIntrinsicHeight());
        }
    }

    /**
     * Issues a fresh requestId on every resume. LoadAllFileEvent results tagged with an earlier id
     * then stop matching in dealEvent(LoadAllFileEvent).
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestId = StringUtils.getUniqueStrId();
        FileManagerUtil.loadAllDocuments("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        UcsLogger.logDebug("SelectLocalFileActivity", "---- onDestroy -----");
    }

    private void initViews() {
        titleLayout = findViewById(R.id.layout_title);
        titleText = findViewById(R.id.tv_title);
        cancelButton = findViewById(R.id.btn_title_cancel);
        selectedSizeText = findViewById(R.id.tv_selected_size);
        sendButton = findViewById(R.id.btn_send_file);
        searchEntryLayout = findViewById(R.id.ll_search);
        searchEntryLayout.setOnClickListener(this);


        searchBarLayout = findViewById(R.id.rl_search_file);
        searchClearButton = findViewById(R.id.iv_search_clear);
        searchCancelButton = findViewById(R.id.btn_search_cancel);
        searchInput = findViewById(R.id.search_input);


        searchClearButton.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);
        fileListView = findViewById(R.id.file_list_view);
        loadingLayout = findViewById(R.id.fl_loading);
        fileTypeLayout = findViewById(R.id.ll_select_local_file_type);
        // The source popup stays hidden until the title is tapped.
        fileTypeLayout.setVisibility(View.GONE);
        allFileText = findViewById(R.id.tv_all_file);
        phoneSdText = findViewById(R.id.tv_phone_sd);
        bottomLayout = findViewById(R.id.rl_bottom);

        allFileText.setOnClickListener(this);
        phoneSdText.setOnClickListener(this);
        fileTypeLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        // Only review mode shows the back button; select mode uses the cancel button.
        backButton.setVisibility(View.GONE);
        emptyTipView = findViewById(R.id.empty_tip);
    }

    private void loadFiles() {
        // The overlay stays up until a list event hides it. While it is visible, tapping the title
        // does nothing.
        loadingLayout.setVisibility(View.VISIBLE);
        if (selectType == 1) {
            titleText.setText(R.string.str_file_phone_storage);   //手机存储

            // The phone-storage root is listed on a worker thread, and the result comes back as a
            // FileListEvent.
            ExecutorUtil.executeCached(this::loadPhoneStorageFiles);

        } else if (selectType == 2) {   //所有文档
            titleText.setText(R.string.str_file_all_documents);
            // The cached full document list is reused when present. Otherwise a load starts under
            // a new requestId, and only results carrying that id are accepted.
            List<FileInfoBean> cachedDocuments = FileManagerUtil.getCachedAllDocuments();
            if (cachedDocuments == null) {
                requestId = StringUtils.getUniqueStrId();
                FileManagerUtil.loadAllDocuments(requestId);
            } else {
                // Posted from the main thread, so it is handled right away by
                // dealEvent(FileListEvent).
                FileListEvent fileListEvent = new FileListEvent(cachedDocuments);
                fileListEvent.fileInfo = null;
                fileListEvent.setType(1);
                EventBus.getDefault().post(fileListEvent);
            }
        }
    }

    /**
     * Runs on a worker thread. parentPath is recorded from the first entry, which marks the top of
     * the tree for later back navigation.
     */
    private void loadPhoneStorageFiles() {
        List<FileInfoBean> files = FileManagerUtil.listRootDirectory();
        FileListEvent fileListEvent = new FileListEvent(files);
        fileListEvent.fileInfo = null;
        if (files != null && files.size() > 0) {
            parentPath = files.get(0).parentPath;
        }
        fileListEvent.setType(1);
        EventBus.getDefault().post(fileListEvent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In review mode, with nothing reported as selected, the user is asked before leaving. In
        // every other case the screen closes with no result set.
        if (id == R.id.btn_title_cancel || id == R.id.btn_back) {
            if (quitDialog != null && selectedFiles.size() == 0) {
                quitDialog.show();
                return;
            }
            finish();
        } else if (id == R.id.tv_title) {
            // Ignored while loading, so the source cannot be switched in the middle of a load.
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            fileTypeLayout.setVisibility(View.VISIBLE);
            // The check mark goes on the source currently shown.
            if (selectType == 1) {
                phoneSdText.setCompoundDrawables(sdCardDrawable, null, checkDrawable, null);
                allFileText.setCompoundDrawables(documentsDrawable, null, null, null);
            } else if (selectType == 2) {
                phoneSdText.setCompoundDrawables(sdCardDrawable, null, null, null);
                allFileText.setCompoundDrawables(documentsDrawable, null, checkDrawable, null);
            }
        } else if (id == R.id.ll_select_local_file_type) {
            // A tap on the popup background closes it, except when selectType is 3.
            if (selectType == 3) {
                return;
            }
            fileTypeLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_all_file) {
            // Choosing the source already shown just closes the popup without reloading.
            if (selectType == 2) {
                fileTypeLayout.setVisibility(View.GONE);
                return;
            }
            // Both ids are replaced so that results still arriving for the previous source no
            // longer match.
            searchRequestId = "";
            requestId = "";
            allFileText.setCompoundDrawables(documentsDrawable, null, checkDrawable, null);
            phoneSdText.setCompoundDrawables(sdCardDrawable, null, null, null);
            fileTypeLayout.setVisibility(View.GONE);
            selectType = 2;
            PreferenceUtil.setSelectFileType(selectType);
            loadFiles();
        } else if (id == R.id.tv_phone_sd) {
            if (selectType == 1) {
                fileTypeLayout.setVisibility(View.GONE);
                return;
            }
            searchRequestId = "";
            requestId = "";
            phoneSdText.setCompoundDrawables(sdCardDrawable, null, checkDrawable, null);
            allFileText.setCompoundDrawables(documentsDrawable, null, null, null);
            fileTypeLayout.setVisibility(View.GONE);
            selectType = 1;
            PreferenceUtil.setSelectFileType(selectType);
            loadFiles();
        } else if (id == R.id.btn_send_file) {
            sendSelectedFiles();
        } else if (id == R.id.ll_search) {

            // Enters search mode. The title bar is swapped for the search bar, the field is
            // emptied and focused, and the keyboard is raised.
            searchEntryLayout.setVisibility(View.GONE);
            searchBarLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            searchClearButton.setVisibility(View.GONE);
            searchInput.setText("");
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            showKeyboard();
        } else if (id == R.id.iv_search_clear) {
            searchInput.setText("");
            searchClearButton.setVisibility(View.GONE);
        } else if (id == R.id.btn_search_cancel) {
            // Leaving search mode restores the title bar and reloads the current source's full
            // list.
            searchInput.setText("");
            searchEntryLayout.setVisibility(View.VISIBLE);
            searchBarLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            hideKeyboard();
            loadFiles();
        }

    }


    /**
     * Returns the chosen files with their count and total size. The size comes from the last
     * FileFlagEvent, or from the intent in review mode if no such event has arrived.
     */
    private void sendSelectedFiles() {
        hideKeyboard();
        UcsLogger.logDebug("SelectLocalFileActivity", "doSendAction sendFiles.size = " + selectedFiles.size());

        Intent intent = new Intent();
        intent.putExtra("SELECTED_LOCAL_FILES", selectedFiles);
        intent.putExtra("SELECTED_LOCAL_FILES_COUNT", selectedFiles.size());
        intent.putExtra("SELECTED_LOCAL_FILES_SIZE", selectedFileSize);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows a listing. The first result creates the adapter, and later results replace its files,
     * its parent directory and its selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(FileListEvent flEv) {
        // 文件列表查询结果
        UcsLogger.logDebug("SelectLocalFileActivity", "dealEvent LoadFileListFinishedEvent");
        loadingLayout.setVisibility(View.GONE);
        if (flEv == null) {
            return;
        }

        // A fresh copy, so the adapter's list is independent of the list held by the event.
        List files = new ArrayList();
        files.addAll(flEv.getFileList());
        if (fileAdapter == null) {
            fileAdapter = new SelectFileAdapter(this, files, flEv.fileInfo, maxFileSize);

            if (flEv.sortedFiles != null) {
                fileAdapter.setSelectedFiles(flEv.sortedFiles);
            }

            // Type 5 marks search results, from afterTextChanged or from restoring a snapshot.
            // Every other listing clears the keyword highlight.
            if (flEv.getType() != 5) {
                fileAdapter.setKeyword("");
            }

            fileListView.setAdapter(fileAdapter);
        } else {
            if (flEv.sortedFiles != null) {
                fileAdapter.setSelectedFiles(flEv.sortedFiles);
            }

            // The event's fileInfo becomes the adapter's parent file: null at the top level,
            // otherwise the directory being shown. The back key, loadParentDirectory and
            // updateEmptyTip all rely on it.
            fileAdapter.setParentFile(flEv.fileInfo);
            fileAdapter.setFiles(files);
            if (flEv.getType() != 5) {
                fileAdapter.setKeyword("");
            }
            fileAdapter.notifyDataSetChanged();
            // Jumps back to the top of the list, since the new listing replaces the old one.
            if (!files.isEmpty()) {
                fileListView.setSelection(0);
            }

        }
        updateEmptyTip();
    }

    /**
     * Rebuilds the selection state each time the adapter reports a change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(FileFlagEvent fileflagEv) {
        // 选中的文件通过本对象传递出来
        if (fileflagEv == null) {
            return;
        }
        if (fileAdapter != null) {
            ArrayList<FileInfoBean> flagFiles = fileAdapter.getSelectedFiles();
            selectedFiles.clear();
            // With nothing selected the bottom bar with the send button is hidden.
            if (flagFiles.isEmpty()) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                // The total is the sum of fileSize. For example, three files of 1,000, 2,500 and
                // 500 bytes give 4,000 bytes, which is then formatted for display.
                long selectedSize = 0;
                for (int i = 0; i < flagFiles.size(); i++) {
                    FileInfoBean item = flagFiles.get(i);
                    selectedSize += item.fileSize;
                    selectedFiles.add(item);
                }
                String sizeText = getString(R.string.str_selected_size) + FileUtil.formatFileSize(selectedSize);
                selectedSizeText.setText(sizeText);
                selectedFileSize = selectedSize;
                // The second number on the button is the device-wide maximum in select mode, and
                // the original count in review mode.
                int maxSelectSize = openType == 0 ? SipDeviceUtil.maxFileCount : selectedFileCount;

                sendButton.setText(String.format(getString(R.string.str_send_file_count), flagFiles.size(), maxSelectSize));
            }
        }
    }

    /**
     * Handles a tap that opens a directory (LOAD) or goes up one level (BACK). Either way the
     * overlay is shown until the worker's FileListEvent hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(LoadFileEvent loadFileEvent) {
        UcsLogger.logDebug("SelectLocalFileActivity", "dealEvent LoadFileEvent" + loadFileEvent);
        if (loadFileEvent == null || loadFileEvent.getFileInfoBean() == null) {
            return;
        }
        UcsLogger.logDebug("SelectLocalFileActivity", "dealEvent event:" + loadFileEvent);
        FileInfoBean fileInfoBean = loadFileEvent.getFileInfoBean();
        loadingLayout.setVisibility(View.VISIBLE);
        if (loadFileEvent.type == LoadFileEvent.TYPE.LOAD) {
            enterDirectory(fileInfoBean);
            // When a directory is opened from search results, the results are saved once. This
            // keeps the first snapshot while the user goes deeper, so that leaving the tree can
            // bring them back.
            if (!TextUtils.isEmpty(searchKeyword) && cachedFileList == null) {
                List<FileInfoBean> cache = fileAdapter.getFiles();
                if (!(cache == null || cache.isEmpty())) {
                    cachedFileList = cache;
                }
            }
        } else if (loadFileEvent.type == LoadFileEvent.TYPE.BACK) {
            goBack(fileInfoBean);
        }
    }

    /**
     * Receives the all-documents listing, which can arrive in several parts. Parts are accepted
     * only when their name equals requestId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(LoadAllFileEvent loadAllFileEvent) {
        if (loadAllFileEvent.type == 2) {
            loadingLayout.setVisibility(View.GONE);
            if (loadAllFileEvent == null) {
                return;
            }
            if (requestId.equals(loadAllFileEvent.name)) {
                List files = new ArrayList();
                if (loadAllFileEvent.files != null) {
                    files.addAll(loadAllFileEvent.files);
                }
                if (fileAdapter == null) {
                    fileAdapter = new SelectFileAdapter(this, files, null, maxFileSize);
                    fileListView.setAdapter(fileAdapter);
                } else {
                    fileAdapter.setParentFile(null);
                    // A part marked isLast replaces the list with its own files, sorted. Earlier
                    // parts are appended as they arrive.
                    if (loadAllFileEvent.isLast) {
                        Collections.sort(files);
                        fileAdapter.setFiles(files);
                    } else {
                        fileAdapter.addFiles(files);
                    }
                    fileAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * The parent directory is listed on a worker thread.
     */
    private void goBack(FileInfoBean curFileInfo) {
        ExecutorUtil.executeCached(() -> {
            loadParentDirectory(curFileInfo);
        });
    }

    /**
     * curFileInfo is the directory now shown, and its parentPath is the directory to show next. If
     * the listing comes back null or empty, nothing is posted.
     */
    private void loadParentDirectory(FileInfoBean curFileInfo) {
        // 返回上一级目录
        List<FileInfoBean> files = FileManagerUtil.backToUp(curFileInfo.parentPath);
        if (files != null && files.size() > 0) {
            FileListEvent evOut = new FileListEvent(files);
            // One more level up, used as the parentPath of the next back step. For
            // "/storage/emulated/0/Download" it yields "/storage/emulated/0".
            String preParent = curFileInfo.parentPath.substring(0, curFileInfo.parentPath.lastIndexOf("/"));
            // Back at the top level, the parent file becomes null, so the next back press uses the
            // default handling. If search results were saved, they replace the listing and keep
            // the search keyword.
            if (curFileInfo.parentPath.equals(parentPath)) {
                evOut.fileInfo = null;

                if (cachedFileList != null && !cachedFileList.isEmpty()) {
                    files.clear();
                    files.addAll(cachedFileList);
                    evOut.setFileList(files);
                    cachedFileList = null;
                    evOut.setType(5);
                    fileAdapter.setKeyword(searchKeyword);
                }
            } else {
                // The new parent file carries only parentPath. That is all the next back step
                // reads from it.
                FileInfoBean fileInfo = new FileInfoBean();
                fileInfo.parentPath = preParent;
                evOut.fileInfo = fileInfo;
            }
            // Type 4 is used for ordinary directory listings, while restored search results keep
            // type 5 so their highlight survives.
            if (evOut.getType() != 5) {
                evOut.setType(4);
            }
            EventBus.getDefault().post(evOut);
        }

    }

    private void enterDirectory(FileInfoBean directory) {
        ExecutorUtil.executeCached(() -> queryDirectory(directory));
    }


    /**
     * Lists the directory's contents on a worker thread. The directory becomes fileInfo so that a
     * later back step returns to its parent.
     */
    private static void queryDirectory(FileInfoBean directory) {
        List<FileInfoBean> files = FileManagerUtil.backToUp(directory.filePath);
        FileListEvent flEv = new FileListEvent(files);
        flEv.fileInfo = directory;
        flEv.setType(4);
        EventBus.getDefault().post(flEv);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        //输入前
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Only reacts when characters were added (count greater than replaced before), so deleting
        // text never truncates. The limit is in UTF-8 bytes, not characters: 86 CJK characters at
        // 3 bytes each make 258 bytes, which is over 256.
        if (charSequence != null && charSequence.length() > 0 && count > before) {

            String input = charSequence.toString();
            int length = input.getBytes(Charset.forName("utf-8")).length;

            // When the text is too long, it is cut with StringUtils.leftStr to the byte limit.
            if (length > maxSearchKeyWordByte) {

                String newStr = StringUtils.leftStr(input, maxSearchKeyWordByte);

                // setText calls this watcher again with the shorter text. It also moves the
                // cursor, so the cursor is put back at the end.
                searchInput.setText(newStr);
                searchInput.setSelection(searchInput.getText().length());
            }

        }
    }

    /**
     * Every edit starts a new search. The trimmed text becomes the keyword, and any saved search
     * snapshot is dropped because it belongs to the old keyword.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String input = editable.toString().trim();
        searchKeyword = input;
        if (cachedFileList != null) {
            cachedFileList = null;
        }
        if (!TextUtils.isEmpty(input)) {
            loadingLayout.setVisibility(View.VISIBLE);
            searchClearButton.setVisibility(View.VISIBLE);
            if (fileAdapter != null) {
                fileAdapter.setKeyword(searchKeyword);
            }
            UcsLogger.logDebug("SelectLocalFileActivity", "selectType:" + selectType);
            // The all-documents source is filtered in memory from the cached list. Directories are
            // skipped, and names match case-insensitively, so "rep" finds "Report.PDF". The list
            // is empty when nothing is cached.
            if (selectType == 2) {
                List<FileInfoBean> files = new ArrayList<>();
                List<FileInfoBean> cacheFiles = FileManagerUtil.getCachedAllDocuments();
                if (cacheFiles != null) {
                    for (FileInfoBean fileBean : cacheFiles) {
                        if (fileBean.isDirectory) {
                            continue;
                        }
                        if (fileBean.fileName.toUpperCase().contains(input.toUpperCase())) {
                            files.add(fileBean);
                        }
                    }
                }
                FileListEvent flEv = new FileListEvent(files);
                flEv.fileInfo = null;
                flEv.setType(5);
                EventBus.getDefault().post(flEv);
            } else {
                searchFiles(input);
            }
        } else {
            // Cleared text reloads the full list only if the field is still empty 100 ms later.
            // Text typed again within that time skips the reload.
            searchInput.postDelayed(this::clearSearchIfEmpty, 100L);
        }
    }

    private void clearSearchIfEmpty() {
        String text = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            searchClearButton.setVisibility(View.GONE);
            loadFiles();
        }
    }


    /**
     * Fills the list with search results. Only results for the current searchRequestId are used,
     * and they may come in several parts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealSearchFileEvent(SearchFileEvent dealSearchFileEvent) {
        UcsLogger.logDebug("SelectLocalFileActivity", "dealSearchFileEvent ev:" + dealSearchFileEvent);
        loadingLayout.setVisibility(View.GONE);
        if (dealSearchFileEvent == null) {
            return;
        }
        if (searchRequestId.equals(dealSearchFileEvent.reqId)) {
            List files = new ArrayList();
            if (dealSearchFileEvent.fileInfoBeans != null) {
                files.addAll(dealSearchFileEvent.fileInfoBeans);
            }
            if (fileAdapter == null) {
                fileAdapter = new SelectFileAdapter(this, files, null, maxFileSize);
                fileAdapter.setKeyword(searchKeyword);
                fileListView.setAdapter(fileAdapter);
            } else {
                fileAdapter.setParentFile(null);
                fileAdapter.setKeyword(searchKeyword);
                // The first part replaces the list, sorted, and later parts are appended.
                if (dealSearchFileEvent.isFirstSplit) {
                    Collections.sort(files);
                    fileAdapter.setFiles(files);
                } else {
                    fileAdapter.addFiles(files);
                }
                fileAdapter.notifyDataSetChanged();
            }
            updateEmptyTip();
        }
    }

    private TextView emptyTipView;

    /**
     * The empty tip shows only in search mode, with a keyword, an empty list and the adapter at
     * the top level. Inside a directory it stays hidden even when that directory is empty.
     */
    private void updateEmptyTip() {
        if (fileAdapter != null && emptyTipView != null) {
            boolean hasSearchKeyword = searchBarLayout.getVisibility() == View.VISIBLE
                    && !TextUtils.isEmpty(searchKeyword)
                    && (fileAdapter.getFiles() == null
                    || fileAdapter.getFiles().isEmpty());
            if (hasSearchKeyword) {
                if (fileAdapter.getParentFile() != null) {
                    emptyTipView.setVisibility(View.GONE);
                } else {
                    emptyTipView.setVisibility(View.VISIBLE);
                }
            } else {
                emptyTipView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * A new id is set before the request, so results from any earlier search are ignored.
     * isOpenPhone is true only for the phone-storage source.
     */
    private void searchFiles(String inputStr) {
        boolean isOpenPhone = selectType == 1;
        searchRequestId = StringUtils.getUniqueStrId();
        FileManagerUtil.searchFiles(inputStr, isOpenPhone, searchRequestId);
    }


    /**
     * Back first closes the source popup, then climbs one directory level. These two cases return
     * without calling super, so the press is spent on them instead of the default back handling.
     * Otherwise the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (fileTypeLayout != null && fileTypeLayout.getVisibility() == View.VISIBLE) {
                fileTypeLayout.setVisibility(View.GONE);
                return false;
            } else if (fileAdapter != null && fileAdapter.getParentFile() != null) {

                goBack(fileAdapter.getParentFile());
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出键盘
     */
    private void showKeyboard() {
        if (searchInput == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        imm.showSoftInput(searchInput, 0);
    }

    /**
     * 关闭键盘
     */
    private void hideKeyboard() {
        if (searchInput == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
