/*
 * Lets the user pick images, and videos when enabled, from device storage and returns the chosen
 * paths to the caller as an activity result. onCreate reads the caller's extras, binds the views
 * and starts a background SearchImageThread. That thread queries MediaStore, groups files by
 * parent folder and posts the ordered folder list through SelectImagesHandler to the main thread,
 * where showFolders, initDirPopup and the folder popup decide what the grid shows. Selection lives
 * in the adapter and is copied into the static selectedImagePaths by setSelectedImages before
 * every submit or preview. Edited copies are tracked in three index-aligned lists that
 * PreviewImagesActivity returns with result 121, and execute2 and submitWithEdits use them to swap
 * originals for edited files.
 */
package com.talletia.softda.moa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.MainService;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.edit_image.imaging.core.cache.ImageCache;
import com.talletia.softda.edit_image.imaging.core.edit.EditParams;
import com.talletia.softda.moa.adapter.ImageSelectAdapter;
import com.talletia.softda.moa.bean.EditImageOperation;
import com.talletia.softda.moa.bean.ImageFolderInfoBean;
import com.talletia.softda.moa.bean.RomUtils;
import com.talletia.softda.moa.smallvideo.videocompressor.VideoBean;
import com.talletia.softda.moa.smallvideo.videocompressor.VideoCompressHelper;
import com.talletia.softda.util.ChatBgImageUtil;
import com.talletia.softda.util.CompressPicUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.PermissionCheckUtil;
import com.talletia.softda.util.RecentImageUtils;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.StorageUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 选择图片
 *
 */
public class SelectImagesActivity extends UcsActivity implements View.OnClickListener,
        ImageDirPopup.ImageDirSelectListener{

    /**
     * 当从选择图片的界面点击预览按钮 跳入预览图片界面
     * 则此时已选择了图片,则采用集合的方式,将选择的图片存起来以便预览图片界面使用
     */
    private static List<String> selectedImagePaths = new ArrayList<String>();

    /**
     * Index into folderInfoList of the folder the grid shows; showFolders and onDirSelected reset
     * it to 0 when it falls outside the list, and it is sent to the preview as imageFolderPos.
     */
    private int currentFolderIndex = 0;
    private GridView gridView;
    private ImageSelectAdapter adapter;
    /**
     * Created only by initDirPopup when more than one folder exists, so it stays null otherwise;
     * the folder-title click listener is attached only in that case, which keeps onClick from
     * reaching a null popup.
     */
    private ImageDirPopup dirPopupWindow;
    private TextView previewButton;
    private RelativeLayout titleLayout,bottomLayout;
    /**
     * Ordered folders from the last scan: the all-media entry first, the all-video entry second
     * when videos are enabled, then camera-like folders, then the rest in discovery order.
     */
    private List<ImageFolderInfoBean> folderInfoList;
    private TextView chooseDirView;
    private TextView submitButton;
    private LinearLayout loadLayout;
    private TextView noImageView;
    /**
     * Height in pixels measured in initDirPopup; the popup takes half of it.
     */
    private int screenHeight;
    private TextView originalImageView;
    /**
     * Overlay shown while the folder popup is open and hidden again by the popup's dismiss
     * listener.
     */
    private LinearLayout dismissLayout;
    private static final String TAG = "SelectImagesActivity";
    /**
     * Main-thread handler created in onCreate; SearchImageThread posts its folder list to it with
     * what set to 160601, the only code handleMessage acts on.
     */
    private Handler handler15;

    /**
     * The running scan; startScan cancels any earlier one before starting a new thread.
     */
    private SearchImageThread searchThread;

    /**
     * Selection limit from the selectImageMaxNumber extra, 5 when absent; it is applied to the
     * adapter and shown on the submit button only for RN callers, and it is always forwarded to
     * the preview.
     */
    private int maxSelectNumber;
    private boolean isFromPubAcc;
    private int chatType;
    /**
     * Originals that have an edited copy; entry i pairs with entry i of editLaterImagePaths and of
     * editImageOperations, an alignment that setEditImages keeps and that execute2 and
     * submitWithEdits rely on.
     */
    private List<String> editBeforeImagePaths = new ArrayList<String>();
    /**
     * Files of the edited copies; execute2 deletes the ones not sent, and onBackPressed deletes
     * all of them.
     */
    private List<String> editLaterImagePaths = new ArrayList<String>();
    private Intent intent;
    /**
     * Edit steps for each edited image, replaced wholesale by the list returned with result 121
     * and turned into EditParams on submit.
     */
    private ArrayList<EditImageOperation> editImageOperations = new ArrayList<>();

    /**
     * Holds the activity through a WeakReference so a message still queued after the activity is
     * gone does not keep it alive; such messages are dropped.
     */
    private static class SelectImagesHandler extends Handler {

        private final WeakReference<SelectImagesActivity> activityRef;

        public SelectImagesHandler(SelectImagesActivity activity) {
            activityRef = new WeakReference<SelectImagesActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }

            super.handleMessage(msg);
            SelectImagesActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            UcsLogger.logDebug(TAG, "[SelectImagesHandler handleMessage] msg.what : " + msg.what);
            switch (msg.what) {
                // When the scan finishes, the grid and folder popup are built from the list, and
                // in feedback mode the paths left in MainService.recentSessionUris are
                // preselected.
                case 160601: {
                    UcsLogger.logDebug(TAG, "case ConstMsgType.MSG_INIT_SCAN_IMAGE_FINISHED: msg.obj=" + msg.obj);
                    if(msg.obj != null && msg.obj instanceof List<?>) {
                        try {
                            List<ImageFolderInfoBean> imageFolderInfoBeanList = (List<ImageFolderInfoBean>)msg.obj;
                            activity.showFolders(imageFolderInfoBeanList);
                            activity.initDirPopup();

                            // The recent URIs are used once: each one not already in
                            // selectedImagePaths is added to the adapter's selection, the shared
                            // list is cleared, and the submit label is refreshed from the
                            // adapter's count, because showImages set it from selectedImagePaths.
                            if (activity.feedBackFlag && MainService.recentSessionUris.size()>0){
                                for (int i = 0; i < MainService.recentSessionUris.size(); i++){
                                    String path=MainService.recentSessionUris.get(i);
                                    if (!selectedImagePaths.contains(path)){
                                        activity.adapter.addSelectedPath(path);
                                    }
                                }
                                MainService.recentSessionUris.clear();
                                activity.updateSubmitButton(activity.adapter.getSelectedPaths().length);
                            }
                        }catch (Exception e){
                            // Any exception while applying the list is only printed; the screen
                            // keeps whatever state it reached before the exception.
                            e.printStackTrace();
                        }
                    } else {
                        UcsLogger.logError(TAG,"msg.obj is not instanceof List, no image found.");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Empty list handed to the adapter that startScan creates, so the grid has an adapter before
     * the scan reports; the scan fills its own local list, not this one.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * True only when the FeedBackPhoto extra is "1" and the caller is neither RN nor a public
     * account; it turns on the adapter's three-item limit and changes how submit finishes.
     */
    public boolean feedBackFlag = false;
    private boolean isFromRN = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug(TAG, "---------------SelectImagesActivity onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_image);
        setStatusBarTransparent();
        RomUtils.setLightStatusBar(this, true);
        // The handler must exist before startScan runs, because the scan thread checks handler15
        // when it finishes.
        handler15 = new SelectImagesHandler(this);
        intent = getIntent();
        if (intent != null) {
            isFromRN = intent.getBooleanExtra("isFromRN", false);
            isFromPubAcc = intent.getBooleanExtra("isFromPubAcc",false);
            maxSelectNumber = intent.getIntExtra("selectImageMaxNumber",5);

            // Feedback mode and chatType are read only for callers that are neither RN nor a
            // public account; for the others chatType stays 0 and feedBackFlag stays false.
            if (!isFromRN && !isFromPubAcc) {
                chatType = intent.getIntExtra("chatType", 0);
                final String FeedBackPhoto= intent.getStringExtra("FeedBackPhoto");
                if (FeedBackPhoto != null && "1".equals(FeedBackPhoto)) {
                    feedBackFlag = true;
                }else {
                    feedBackFlag =false;
                }
                UcsLogger.logDebug(TAG, "feedBackFlag[" + feedBackFlag + "]");
            }
        }
        // selectedImagePaths is static and outlives any single instance, so it is emptied here
        // before the new scan can use it.
        selectedImagePaths.clear();
        // Binds the views, which startScan needs because it sets the grid's adapter.
        checkFlowWindowPermission();
        startScan();
    }

    @Override
    protected void onDestroy() {
        UcsLogger.logDebug(TAG, "---------------SelectImagesActivity onDestroy---------------");
        // Clears the adapter's selection when the activity is destroyed.
        if (adapter != null){
            adapter.clearSelectedPaths ();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        UcsLogger.logDebug(TAG, "---------------SelectImagesActivity onResume---------------");
        // originalImageView is set once onCreate has bound it; the icon is redrawn here in case
        // the toggle value in MainService changed while another screen was in front.
        if(originalImageView != null) {
            updateOriginalImageIcon();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the folder popup when the activity leaves the foreground lets its dismiss
        // listener restore the window alpha, and the arrow icon is reset.
        if (dirPopupWindow != null && dirPopupWindow.isShowing()) {
            setDirIcon(R.drawable.selete_image_dir_close);
            dirPopupWindow.dismiss();
        }
    }

    /**
     * 点击手机上的返回键，相当于 取消
     *
     */
    @Override
    public void onBackPressed() {
        UcsLogger.logDebug(TAG, "---------------SelectImagesActivity onBackPressed---------------");
        super.onBackPressed();
        // For each path still selected in the adapter, CompressPicUtil.selectPic receives a
        // PicInfoBean built with false; this runs on a cached executor thread while the activity
        // finishes.
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                if(adapter != null){
                    String[] selectImgPaths = adapter.getSelectedPaths();

                    if(selectImgPaths != null && selectImgPaths.length > 0){
                        for(int i = 0; i < selectImgPaths.length; i++) {
                            String imgPath = selectImgPaths[i];
                            CompressPicUtil.PicInfoBean filePicInfoBean = new CompressPicUtil.PicInfoBean(imgPath,
                                    false);
                            CompressPicUtil.getInstance().selectPic(filePicInfoBean);//处理勾选
                        }
                    }
                }
            }
        });
        // Every edited copy listed in editLaterImagePaths is deleted when the user cancels with
        // back.
        if(editLaterImagePaths != null && editLaterImagePaths.size() > 0){
            for (int i = 0; i < editLaterImagePaths.size(); i++) {
                FileUtil.deleteFile(editLaterImagePaths.get(i));
            }
        }
        finish();
    }

    /**
     * 初始化界面控件
     *
     */
    private void checkFlowWindowPermission() {
        // Binds the views and sets their initial text, listeners and visibility; it runs before
        // startScan and before any scan message, and both of those use these fields.
        gridView = (GridView)findViewById(R.id.rv_select_imgs);
        chooseDirView = (TextView)findViewById(R.id.tv_choose_dir);
        // The folder title starts as the all-images label for RN callers, public accounts or when
        // MeetingState.featureEnabled is false, and as the images-and-videos label otherwise, the
        // same rule the scan thread uses to name the first folder.
        if(isFromRN || !MeetingState.featureEnabled) {
            chooseDirView.setText(R.string.str_select_allimage);
        } else {
            if(isFromPubAcc) {
                chooseDirView.setText(R.string.str_select_allimage);
            } else {
                chooseDirView.setText(R.string.str_select_allimage_and_video);
            }
        }
        previewButton = (TextView)findViewById(R.id.btn_preview);
        bottomLayout = (RelativeLayout)findViewById(R.id.rl_bottom);
        titleLayout = (RelativeLayout)findViewById(R.id.rl_title_top);
        noImageView = (TextView)findViewById(R.id.tv_search_image_none);
        previewButton.setOnClickListener(this);
        submitButton = (TextView)findViewById(R.id.btn_sumbit);
        submitButton.setOnClickListener(this);
        loadLayout = (LinearLayout)findViewById(R.id.view_load);
        originalImageView = (TextView)findViewById(R.id.tv_select_original_image);
        originalImageView.setOnClickListener(this);
        // The original-image toggle is shown only when MainService allows sending originals and
        // the caller is neither a public account nor RN.
        if(MainService.isSendOriginalImageAllowed() && !isFromPubAcc && !isFromRN) {
            originalImageView.setVisibility(View.VISIBLE);
        } else {
            originalImageView.setVisibility(View.GONE);
        }
        dismissLayout = (LinearLayout)findViewById(R.id.dismiss);
        dismissLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化文件夹Dir选择的对话框
     *
     */
    private void initDirPopup() {
        // Runs after showFolders, so folderInfoList already holds the scan result.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        int screenWidth = outMetrics.widthPixels;
        // With zero or one folder there is nothing to choose, so no popup is built and the title
        // loses its arrow and click listener. For example, with videos off and no images the scan
        // yields only the "." entry, so the size is 1.
        if (null != folderInfoList && folderInfoList.size() > 1) {
            // The popup spans the full width and half the screen height, e.g. 960 pixels on a
            // display 1920 pixels high.
            dirPopupWindow = new ImageDirPopup(screenWidth, (int)(screenHeight * 0.5), folderInfoList,
                    LayoutInflater.from(getApplicationContext()).inflate(
                            R.layout.select_image_dir_list, null));

            // The dismiss listener undoes what the tv_choose_dir click did: it restores window
            // alpha to 1, hides the overlay and resets the arrow.
            dirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                    dismissLayout.setVisibility(View.GONE);
                    setDirIcon(R.drawable.selete_image_dir_close);
                }
            });
            dirPopupWindow.setSelectListener(this);
            setDirIcon(R.drawable.selete_image_dir_close);
            chooseDirView.setOnClickListener(this);
        }else {
            chooseDirView.setCompoundDrawables(null,null,null,null);
            chooseDirView.setOnClickListener(null);
        }
    }

    /**
     * 选中其中一个文件夹
     *
     * @param position
     */
    @Override
    public void onDirSelected(int position) {
        // Called by the popup with the tapped row; an out-of-range position falls back to folder
        // 0, and an empty or null folder list makes the call do nothing.
        UcsLogger.logDebug(TAG, "Enter into selected(position=" + position + "), imageFolderInfoBeanList=" + folderInfoList);
        if (folderInfoList != null && folderInfoList.size() > 0){
            currentFolderIndex = position;
            if (currentFolderIndex < 0 || currentFolderIndex >= folderInfoList.size()) {
                currentFolderIndex = 0;
            }
            showImages(folderInfoList.get(currentFolderIndex).getImagePathList());
            chooseDirView.setText(folderInfoList.get(currentFolderIndex).getFolderName());
            // The submit label is refreshed from the adapter's selected count after the folder
            // change.
            updateSubmitButton(adapter.getSelectedPaths().length);
            if (dirPopupWindow.isShowing()){
                dirPopupWindow.dismiss();
                setDirIcon(R.drawable.selete_image_dir_close);
            }
        }
    }

    /**
     * 当从手机SD卡显示出图片的列表后,显示出来隐藏等待栏
     *
     */
    private void showFolders (List<ImageFolderInfoBean> imageFolderInfoBeanList) {
        // Hides the loading view and keeps the scan result for later folder switches and previews.
        loadLayout.setVisibility(View.GONE);
        folderInfoList = imageFolderInfoBeanList;
        // On a rescan the saved index may be past the end of the new list, so it is reset to 0;
        // the list always holds at least the "." entry when the scan posts it.
        if (currentFolderIndex < 0 || currentFolderIndex >= folderInfoList.size()) {
            currentFolderIndex = 0;
        }
        List<String> imgUris = folderInfoList.get(currentFolderIndex).getImagePathList();
        // For RN callers an "openCamera" marker is inserted at position 0 of the returned list;
        // onClick checks for this path on an item tap and opens the camera instead of the preview.
        if(isFromRN){
            imgUris.add(0, "openCamera");
        }
        showImages(imgUris);
    }

    /**
     * 展示图片imagePath的列表到某个文件夹
     *
     */
    private void showImages(List<String> imagePathList) {
        // A null list is treated as empty, which hides the grid and shows the no-image text.
        if (null == imagePathList)
            imagePathList = new LinkedList<String>();
        if(imagePathList.isEmpty()) {
            gridView.setVisibility(View.GONE);
            noImageView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            noImageView.setVisibility(View.GONE);
            // Reuses the existing adapter when there is one and only replaces its paths.
            if (adapter == null) {
                adapter = new ImageSelectAdapter(this, imagePathList,
                        R.layout.gv_select_images_item, this);
                gridView.setAdapter(adapter);
            } else {
                adapter.setPaths(imagePathList);
            }
            // The three-item limit, the RN maximum and the selection listener are set again on
            // every call, so they also apply after a folder switch; the listener keeps the submit
            // label in step with the count.
            if(feedBackFlag){
                adapter.setLimitToThree(feedBackFlag);
            }
            if (isFromRN) {
                adapter.setCustomMaxCount(isFromRN, maxSelectNumber);
            }
            adapter.setSelectionListener(new ImageSelectAdapter.SelectionListener() {
                @Override
                public void onCountChanged(int selectedCount) {
                    updateSubmitButton(selectedCount);
                }
            });
            adapter.notifyDataSetChanged();

        }
        // The label here follows the static selectedImagePaths, which holds the result of the last
        // setSelectedImages call and not necessarily the adapter's live selection.
        if(selectedImagePaths == null){
            updateSubmitButton(0);
        }else {
            updateSubmitButton(selectedImagePaths.size());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_sumbit) {
            // Submitting first copies the adapter selection into selectedImagePaths, which
            // submitWithEdits and execute2 read.
            if (adapter != null) {
                String[] ImageUris = adapter.getSelectedPaths();
                setSelectedImages(ImageUris);
                // 提交选择的文件
                if (isFromRN && selectedImagePaths.size() > 0) {
                    submitWithEdits();
                    finish();
                } else if (feedBackFlag && selectedImagePaths.size() > 0) {
                    execute2();
                    finish();
                } else if (!feedBackFlag && selectedImagePaths.size() > 0) {
                    if(execute2()) {
                        finish();
                    }
                }
                else {
                    Toast.makeText(this, getString(R.string.toast_image_limit_select),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.tv_choose_dir) {
            // Shows the folder list under the title bar, dims the window to 0.3 alpha and shows
            // the overlay; the popup's dismiss listener reverses all three.
            dirPopupWindow.setAnimationStyle (R.style.anim_popup_dir_albun);
            dirPopupWindow.showAsDropDown (titleLayout);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            dismissLayout.setVisibility(View.VISIBLE);
            setDirIcon(R.drawable.selete_image_dir_open);
        } else if (id == R.id.iv_item_image) {
            if (adapter != null) {
                // Each grid item carries its path as a tag under select_img_path.
                String imagePath = (String) v.getTag(R.id.select_img_path);
                if ("openCamera"
                        .equals(imagePath)) {
                    openCamera();
                } else {

                    File imageFile = new File(imagePath);
                    // If the file has been deleted since the scan, a toast reports it and no
                    // preview opens.
                    if (!imageFile.exists()) {
                        ToastUtil.postShortToastRes(R.string.file_not_found);
                        return;
                    }

                    // The selection is synced before the extras are built so the preview sees the
                    // current choice.
                    setSelectedImages(adapter.getSelectedPaths());
                    String selectedUris[] = new String[selectedImagePaths.size()];
                    String editBeforeUris[] = new String[editBeforeImagePaths.size()];
                    String editLaterUris[] = new String[editLaterImagePaths.size()];
                    if (selectedImagePaths.size() > 0) {
                        int i = 0;
                        for (String imagePath2 : selectedImagePaths) {
                            selectedUris[i] = "file://" + imagePath2;
                            i++;
                        }
                    }
                    // 编辑前和编辑后的图片路径
                    if (editBeforeImagePaths.size() > 0) {
                        for (int i = 0; i < editBeforeImagePaths.size(); i++) {
                            editBeforeUris[i] = "file://" + editBeforeImagePaths.get(i);
                            editLaterUris[i] = "file://" + editLaterImagePaths.get(i);
                        }
                    }

                    imagePath = "file://" + imagePath;
                    // Opens the preview on the tapped image with request code 2, the same code
                    // btn_preview uses, so onActivityResult handles both.
                    Intent intent = new Intent();
                    intent.putExtra("imageDirPath",
                            folderInfoList.get(currentFolderIndex).getFolderPath());
                    intent.putExtra("selectedImgUri", selectedUris);
                    intent.putExtra("editBeforeImgUri", editBeforeUris);
                    intent.putExtra("editLaterImgUri", editLaterUris);
                    intent.putExtra("imagePathUri", imagePath);
                    intent.putExtra("chatType", chatType);
                    intent.putExtra("imageFolderPos", currentFolderIndex);
                    // 0为点击图片查询大图所用
                    intent.putExtra("previewImageType", 0);
                    intent.putExtra("feedBackFlag", feedBackFlag);
                    intent.putExtra("isFromRN", isFromRN);
                    intent.putExtra("isFromPubAcc", isFromPubAcc);
                    intent.putExtra("selectImageMaxNumber", maxSelectNumber);
                    intent.putParcelableArrayListExtra("editImageInfoList", editImageOperations);
                    intent.setClass(this, PreviewImagesActivity.class);
                    startActivityForResult(intent, 2);
                }
            }
        } else if (id == R.id.btn_preview) {
            if (adapter != null) {
                // Preview needs at least one selected image; it opens on the first one, and only
                // that file is checked for existence.
                setSelectedImages(adapter.getSelectedPaths());
                if (selectedImagePaths.size() > 0) {
                    Intent intent = new Intent();
                    String selectedUris[] = new String[selectedImagePaths.size()];
                    String editBeforeUris[] = new String[editBeforeImagePaths.size()];// 编辑前的图片路径
                    String editLaterUris[] = new String[editLaterImagePaths.size()];// 编辑后的图片路径
                    int i = 0;
                    for (String imagePath : selectedImagePaths) {
                        selectedUris[i] = "file://" + imagePath;
                        i++;
                    }

                    if (editBeforeImagePaths.size() > 0) {
                        for (int j = 0; j < editBeforeImagePaths.size(); j++) {
                            editBeforeUris[j] = "file://" + editBeforeImagePaths.get(j);
                            editLaterUris[j] = "file://" + editLaterImagePaths.get(j);
                        }

                    }

                    File imageFile = new File(selectedImagePaths.get(0));
                    if (!imageFile.exists()) {
                        ToastUtil.postShortToastRes(R.string.file_not_found);
                        return;
                    }

                    String imagePath = "file://" + selectedImagePaths.get(0);

                    intent.putExtra("imageDirPath",
                            folderInfoList.get(currentFolderIndex).getFolderPath());
                    intent.putExtra("selectedImgUri", selectedUris);
                    intent.putExtra("editBeforeImgUri",editBeforeUris);
                    intent.putExtra("editLaterImgUri",editLaterUris);
                    intent.putExtra("chatType", chatType);
                    intent.putExtra("imagePathUri", imagePath);
                    // 识别是否是预览按钮过来的
                    intent.putExtra("previewImageType", 1);
                    intent.putExtra("feedBackFlag", feedBackFlag);
                    intent.putExtra("isFromRN", isFromRN);
                    intent.putExtra("isFromPubAcc", isFromPubAcc);
                    intent.putExtra("selectImageMaxNumber", maxSelectNumber);
                    intent.putParcelableArrayListExtra("editImageInfoList", editImageOperations);
                    intent.setClass(this, PreviewImagesActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(this, getString(R.string.toast_image_limit_select),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.tv_select_original_image) {
            // The original-image choice is stored through MainService.isForeground and
            // setForeground; each tap flips that value and redraws the checkbox icon.
            UcsLogger.logDebug(TAG, "onclick R.id.tv_select_original_image current isSelectedOriginImag="
                    + MainService.isForeground());
            MainService.setForeground(!MainService.isForeground());
            if (this.originalImageView != null) {
                updateOriginalImageIcon();
            }
        }
    }

    /**
     * 系统唤醒相机.
     */
    private void openCamera() {
        // Three checks must pass before the camera opens: camera permission, a usable temp
        // directory, and a free-size value from StorageUtil above 10. Each failure shows its own
        // toast.
        if (!PermissionCheckUtil.checkCameraPermission(this)) {
            Toast.makeText(this, getString(R.string.toast_whether_disable_camera), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String tempDir = SipDeviceUtil.getTempDir();
        if (tempDir == null) {
            Toast.makeText(this, R.string.str_personal_info_sd_noaccess, Toast.LENGTH_LONG).show();
            return;
        }
        long freeSize = StorageUtil.getTotalFreeSize();
        if (freeSize <= 10L) {
            Toast.makeText(this, R.string.send_pic_failed_no_free_size, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The photo goes to temp.png in the temp directory with request code 999, and
            // onActivityResult reads back the same path, so both places must build it the same
            // way; launch failures are only printed.
            FileUtil.takePhoto(this, new File(tempDir + "/temp.png"), 999);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前值更新原图图标.
     */
    private void updateOriginalImageIcon(){
        // The icon is checked when MainService.isForeground() is true and unchecked otherwise; no
        // other state drives it.
        if(MainService.isForeground()){
            originalImageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_list_checked_icon,0,0,0);
        }else{
            originalImageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_unselected,0,0,0);
        }

    }
    /**
     * Builds the result for non-RN callers. Each selected original that has an edited copy is
     * replaced by that copy, its edit steps are stored in ImageCache under the copy's path, and
     * result code 120 carries the paths with chatType. Edited copies that are not sent are
     * deleted. Example: edited pairs A→A2 and B→B2 with selection [B, C] give [B2, C] and
     * mLocations [1], and A2 is deleted. With nothing selected it shows a toast and returns false.
     */
    public boolean execute2() {
        UcsLogger.logDebug(TAG, "doSendImage mSelectedImageList size = "+selectedImagePaths.size());
        if (selectedImagePaths.size() > 0) {
            String selectedImgs[] = new String[selectedImagePaths.size()];
            List<Integer> mLocations = new ArrayList<Integer>();
            for (int i = 0; i < selectedImagePaths.size(); i++) {
                String path = selectedImagePaths.get(i);
                // location indexes all three edit lists at once, because they are kept aligned.
                int location = editBeforeImagePaths.indexOf(path);
                if (location != -1) {
                    mLocations.add(location);
                    selectedImgs[i] = editLaterImagePaths.get(location);
                    EditImageOperation editImageOperation = editImageOperations.get(location);
                    // EditParams is built from 1 followed by the text, doodle, mosaic and clip
                    // results of the matching operation.
                    ImageCache.put(selectedImgs[i], new EditParams(1, editImageOperation.getTextResult(),
                            editImageOperation.getDoodleResult(), editImageOperation.getMosaicResult(),editImageOperation.getClipResult()));
                }else {
                    selectedImgs[i] = path;
                }
            }
            Intent clintIntent = new Intent();
            clintIntent.putExtra("selectedImgs", selectedImgs);
            clintIntent.putExtra("chatType", chatType);
            UcsLogger.logDebug(TAG, "doSendImage setResult");
            // setResult only stores the result; onClick decides whether to finish.
            setResult(120, clintIntent);
            // Deletion runs after the result is set and skips every index recorded in mLocations,
            // so the copies being sent are kept.
            for (int i = 0; i < editLaterImagePaths.size(); i++) {
                if (!mLocations.contains(i)) {
                    FileUtil.deleteFile(editLaterImagePaths.get(i));
                }
            }
            UcsLogger.logDebug(TAG, "doSendImage end");
            return true;
        } else {
            Toast.makeText(this, getString(R.string.toast_image_limit_select),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    /**
     * Variant of execute2 for RN callers: it does the same swap of originals for edited copies and
     * writes the same ImageCache entries, but returns RESULT_OK without chatType and deletes no
     * edited files. With nothing selected it only shows a toast and leaves the result unset.
     */
    public void submitWithEdits() {
        if (selectedImagePaths.size() > 0) {
            String selectedImgs[] = new String[selectedImagePaths.size()];
            int index = 0;
            for (String path : selectedImagePaths) {
                int location = editBeforeImagePaths.indexOf(path);
                if (location != -1) {
                    selectedImgs[index] = editLaterImagePaths.get(location);
                    EditImageOperation editImageOperation = editImageOperations.get(location);
                    ImageCache.put(selectedImgs[index], new EditParams(1, editImageOperation.getTextResult(),
                            editImageOperation.getDoodleResult(), editImageOperation.getMosaicResult(),editImageOperation.getClipResult()));
                }
                else {
                    selectedImgs[index] = path;
                }
                index++;
            }
            Intent clintIntent = new Intent();
            clintIntent.putExtra("selectedImgs", selectedImgs);
            setResult(Activity.RESULT_OK, clintIntent);
        } else {
            Toast.makeText(this, getString(R.string.toast_image_limit_select),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 刷新当前选中路径
     *
     * @param imagePaths
     */
    public void setSelectedImages(String[] imagePaths) {
        // Does nothing before an adapter exists. Otherwise both the static list and the adapter
        // selection are rebuilt from the array in its order, so an empty array clears both; the
        // array must not be null because its length is read.
        if(adapter == null){
            return;
        }
        selectedImagePaths.clear();
        adapter.clearSelectedPaths();
        if (imagePaths.length > 0) {
            for (int i = 0; i < imagePaths.length; i++) {
                String imagePath = imagePaths[i];
                selectedImagePaths.add(imagePath);
                adapter.addSelectedPath(imagePath);
            }
        }

    }

    // 维护编辑对应表
    public void setEditImages(String[] beforePaths, String[] laterPaths) {
        // Rebuilds the before and after lists as index-aligned pairs and gives each pair to the
        // adapter through addImageThumbnail after clearImagePaths. laterPaths must be at least as
        // long as beforePaths, and editImageOperations is replaced separately by the caller.
        if (adapter == null) {
            return;
        }
        editBeforeImagePaths.clear();
        editLaterImagePaths.clear();
        adapter.clearImagePaths();
        if (beforePaths.length > 0) {
            for (int i = 0; i < beforePaths.length; i++) {
                String beforePath = beforePaths[i];
                String laterPath = laterPaths[i];
                editBeforeImagePaths.add(beforePath);
                editLaterImagePaths.add(laterPath);
                adapter.addImageThumbnail(beforePath,laterPath);
            }
        }

    }

    /**
     * 根据选中的图片数量动态设置提交按钮的字体显示
     *
     * @param count
     */
    private void updateSubmitButton(int count) {
        // The limit shown is 3 in feedback mode, maxSelectNumber for RN callers and
        // SipDeviceUtil.primaryState otherwise. The preview label only carries a count once
        // something is selected.
        if (feedBackFlag){
            submitButton.setText(String.format(getString(R.string.str_common_ok_img_count), count, 3));
        } else if (isFromRN) {
            submitButton.setText(String.format(getString(R.string.str_common_ok_img_count), count, maxSelectNumber));
        } else {
            submitButton.setText(String.format(getString(R.string.str_send_image_count), count, SipDeviceUtil.primaryState));
        }
        // The submit colour is the same in both branches; only the preview button's colour and
        // label depend on whether anything is selected.
        if (count > 0) {
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.circle_progress_slide));
            previewButton.setTextColor(ContextCompat.getColor(this, R.color.question_card_text));
            previewButton.setText(String.format(getString(R.string.str_preview_image_count), count));
        } else {
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.circle_progress_slide));
            previewButton.setTextColor(ContextCompat.getColor(this, R.color.font_btn_gray));
            previewButton.setText(getString(R.string.str_preview_image));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UcsLogger.logDebug(TAG, String.format("onActivityResult requestCode[%d] resultCode[%d]",requestCode,resultCode));
        // Request 2 is the preview screen and request 999 is the camera launched by openCamera.
        switch (requestCode) {
            case 2:
                // Results 118 and 120 from the preview go straight back to this activity's caller
                // with the preview's data, changed to RESULT_OK for RN callers. Without a temp
                // directory the activity shows a toast and stays open.
                if (resultCode == 118) {
                    if (null == SipDeviceUtil.getTempDir()) {
                        Toast.makeText(this, R.string.str_personal_info_sd_noaccess,Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (isFromRN) {
                        setResult(Activity.RESULT_OK, data);
                    } else {
                        setResult(118, data);
                    }
                    finish();
                } else if (resultCode == 120) {
                    if (null == SipDeviceUtil.getTempDir()) {
                        Toast.makeText(this, R.string.str_personal_info_sd_noaccess,Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (isFromRN) {
                        setResult(Activity.RESULT_OK, data);
                    } else {
                        setResult(120, data);
                    }
                    finish();
                } else if (resultCode == 121){
                    // For 121, the selection, edit pairs and edit operations sent back by the
                    // preview replace the local ones, and then the grid and the submit label are
                    // redrawn.
                    setSelectedImages(data.getStringArrayExtra("selectedImgs"));
                    String[] mEditBeforeImagePathArray = data.getStringArrayExtra("mEditBeforeImagePathArray");
                    String[] mEditLaterImagePathArray = data.getStringArrayExtra("mEditLaterImagePathArray");
                    editImageOperations = data.getParcelableArrayListExtra("editImageInfoList");
                    // Edit pairs are replaced only when both arrays come back; otherwise the
                    // previous pairs stay.
                    if (mEditBeforeImagePathArray != null && mEditLaterImagePathArray != null) {
                        setEditImages(mEditBeforeImagePathArray,mEditLaterImagePathArray);
                    }
                    adapter.notifyDataSetChanged();
                    updateSubmitButton(selectedImagePaths.size());
                }
                // 其他结果码继续按拍照结果处理
            case 999:
                // For a photo taken through openCamera, temp.png is passed through
                // ChatBgImageUtil.saveRotatedBitmap and returned as the only selected path with
                // RESULT_OK; any other result code leaves the picker open.
                if (resultCode == Activity.RESULT_OK) {
                    String tempDir = SipDeviceUtil.getTempDir();
                    if (tempDir == null) {
                        Toast.makeText(this, R.string.str_personal_info_sd_noaccess,Toast.LENGTH_LONG).show();
                        return;
                    }
                    String tempPath = tempDir + "/temp.png";
                    ChatBgImageUtil.saveRotatedBitmap(tempPath);

                    Intent clintIntent = new Intent();
                    String[] selectedImgs = new String[1];
                    selectedImgs[0] = tempPath;
                    clintIntent.putExtra("selectedImgs", selectedImgs);
                    setResult(Activity.RESULT_OK, clintIntent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 扫描手机中的图片
     *
     */
    private synchronized void startScan() {
        // Without mounted external storage no adapter is made and no scan runs, so no folder list
        // ever arrives.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getString(R.string.unable_scan_images), Toast.LENGTH_SHORT).show();
            return;
        }
        UcsLogger.logDebug(TAG, "--- initData ---");
        // 创建适配器
        adapter = new ImageSelectAdapter(this, imagePaths, R.layout.gv_select_images_item, this);
        // 设置适配器
        gridView.setAdapter(adapter);

        // Cancelling only sets a flag; the old thread returns at its next per-file check without
        // posting anything.
        if (searchThread != null){
            searchThread.cancel();
        }

        // 开启一个线程来扫描图片
        searchThread = new SearchImageThread();
        searchThread.start();

    }

    /**
     * 查找手机SD卡里面的图片实现
     *
     */
    private class SearchImageThread extends Thread {

        /**
         * Set by cancel; run checks it after each image and each video and returns without posting
         * a result.
         */
        private boolean isCanceled ;

        public void cancel(){
            isCanceled = true;
        }

        /**
         * Accepts only paths ending in .jpg, .png, .jpeg or .gif, ignoring case; null is rejected.
         */
        private boolean isImageFile(String filePath) {
            if (null == filePath) return false;
            String filePathLowerCase = filePath.toLowerCase();
            return filePathLowerCase.endsWith(".jpg")
                    || filePathLowerCase.endsWith(".png")
                    || filePathLowerCase.endsWith(".jpeg")
                    || filePathLowerCase.endsWith(".gif");
        }

        /**
         * Folders whose lowercased path ends in /camera, /screenshots or /moa are listed ahead of
         * the other folders.
         */
        private boolean isCameraFolder(String folderPath) {
            if (null == folderPath) {
                return false;
            }

            String path = folderPath.toLowerCase();

            return path.endsWith("/camera")
                    || path.endsWith("/screenshots")
                    || path.endsWith("/moa")
                    ;
        }

        /**
         * 查找手机中的图片和视频文件
         */
        @Override
        public void run() {
            // Builds mAllMediaMap, which maps each parent path to its folder bean, and
            // mOrderFolders, the display order of those keys.
            UcsLogger.logDebug(TAG, "SearchImageThread run start ----- isFromRN:"+isFromRN);
            List<String> mOrderFolders = new LinkedList<String>();
            Map<String, ImageFolderInfoBean> mAllMediaMap = new HashMap<String, ImageFolderInfoBean>();
            List<String> imagePaths = new ArrayList<String>();
            List<RecentImageUtils.RecentImgBean> mediaList = new ArrayList<>();
            // Key "." is the all-media folder; its label follows the same flags as the title set
            // in checkFlowWindowPermission.
            ImageFolderInfoBean allFolderInfoBean = new ImageFolderInfoBean();
            allFolderInfoBean.setFolderPath(".");
            if(isFromRN || !MeetingState.featureEnabled) {
                allFolderInfoBean.setFolderName(getString(R.string.str_select_allimage));
            } else {
                if(isFromPubAcc) {
                    allFolderInfoBean.setFolderName(getString(R.string.str_select_allimage));
                } else {
                    allFolderInfoBean.setFolderName(getString(R.string.str_select_allimage_and_video));
                }
            }

            mAllMediaMap.put(".", allFolderInfoBean); // 所有文件路径文件夹
            // 开始查找图片
            ImageFolderInfoBean folderAllBean = mAllMediaMap.get(".");
            if (folderAllBean != null){
                // imagePaths and mediaList are the lists returned by the all-media bean's
                // imagePathListSort and getMediaList, and every scanned file is added to them
                // below.
                imagePaths = folderAllBean.imagePathListSort();
                mediaList = folderAllBean.getMediaList();
            }
            List<String> videoPahts = new ArrayList<>();
            // When videos are enabled a second aggregate is made under key "..", also with folder
            // path "."; videoPahts is the list its imagePathListSort returns.
            if(!isFromRN && (MeetingState.featureEnabled) && !isFromPubAcc) {
                allFolderInfoBean = new ImageFolderInfoBean();
                allFolderInfoBean.setFolderPath(".");
                allFolderInfoBean.setFolderName(getString(R.string.str_select_allvideo));
                mAllMediaMap.put("..", allFolderInfoBean);
                ImageFolderInfoBean folderAllVideoBean = mAllMediaMap.get("..");
                if (folderAllVideoBean != null) {
                    videoPahts = folderAllVideoBean.imagePathListSort();
                }
            }
            // Null when videos are off, in which case no video aggregate is filled.
            ImageFolderInfoBean folderAllVideoBean = mAllMediaMap.get("..");
            Cursor cursor = null;
            try {
                UcsLogger.logDebug(TAG, "SearchImageThread will query sql");
                // 查询所有图片文件的uri
                 cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DATE_ADDED },
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

                // 相机类文件夹在列表中的插入位置
                int camerateFolderPos = 0;
                // 遍历游标
                while (cursor.moveToNext()) {
                    // 拿到每个图片的路径和文件名字
                    String imagePath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    String add_time = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    // 判断是不是图片文件
                    if (!isImageFile(imagePath)) {
                        continue;
                    }
                    // If DATE_ADDED cannot be parsed, the time falls back to 0 and the image is
                    // still kept.
                    Long addTime = 0L;
                    try {
                        addTime = Long.parseLong(add_time);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                        UcsLogger.logDebug(TAG, "NumberFormatException imagePath:"+imagePath+" addTime:"+add_time);
                    }
                    RecentImageUtils.RecentImgBean imgBean = new RecentImageUtils.RecentImgBean(addTime, imagePath);
                    String path = "";
                    // The parent directory is the grouping key: /sdcard/DCIM/Camera/a.jpg gives
                    // /sdcard/DCIM/Camera, and a path with no slash after index 0 goes to ".".
                    int index = imagePath.lastIndexOf("/");
                    if (index > 0) {
                        path = imagePath.substring(0, index);
                    } else {
                        path = ".";
                    }
                    ImageFolderInfoBean imageFolderInfo = mAllMediaMap.get(path);
                    if (imageFolderInfo == null) {
                        imageFolderInfo = new ImageFolderInfoBean();
                        imageFolderInfo.setFolderPath(path);


                        // 文件夹名字
                        int indexStart = path.lastIndexOf("/");
                        // Folders whose last segment starts with a dot are skipped. No map entry
                        // is created for them, so every later file in such a folder reaches this
                        // check again and is skipped too, and none of them enter the all-media
                        // list.
                        if (indexStart > 0 && indexStart + 1 < path.length()) {
                            String folderName = path.substring(indexStart + 1);
                            if (folderName.startsWith(".")) {
                                continue;
                            }
                            imageFolderInfo.setFolderName(folderName);
                        }

                        imageFolderInfo.addImagePath(imagePath);
                        imageFolderInfo.addMediaBean(imgBean);

                        mAllMediaMap.put(path, imageFolderInfo);

                        // Camera-like folders are inserted at camerateFolderPos, which then moves
                        // up, so they stay in discovery order ahead of the others: Camera, Foo and
                        // Screenshots found in that order become Camera, Screenshots, Foo.
                        if(isCameraFolder(path)) {
                            mOrderFolders.add(camerateFolderPos++, path);
                        } else {
                            mOrderFolders.add(path);
                        }
                    } else {
                        imageFolderInfo.addImagePath(imagePath);
                        imageFolderInfo.addMediaBean(imgBean);
                    }
                    // 所有图片也放在一个列表里面
                    imagePaths.add(imagePath);
                    mediaList.add(imgBean);
                    // A cancelled scan returns here; the finally block still closes the cursor,
                    // and nothing is posted.
                    if (isCanceled){
                        UcsLogger.logDebug(TAG, "SearchImageThread read image isCanceled ");
                        return ;
                    }
                }
                if(!isFromRN && (MeetingState.featureEnabled) && !isFromPubAcc) {
                    // Videos come from VideoCompressHelper's map, not MediaStore, and go through
                    // the same parent-folder grouping and camera ordering, so one folder can hold
                    // both images and videos.
                    Map<String, VideoBean> videoInfoMap = VideoCompressHelper.getVideoInfoMap();
                    long now = System.currentTimeMillis();
                    for (Map.Entry<String, VideoBean> entry : videoInfoMap.entrySet()) {
                        VideoBean videoBean = entry.getValue();
                        String imagePath = videoBean.getPath();
                        String path;
                        int index = imagePath.lastIndexOf("/");
                        if (index > 0) {
                            path = imagePath.substring(0, index);
                        } else {
                            path = ".";
                        }
                        Long addTime = 0L;
                        try {
                            addTime = Long.parseLong(videoBean.getAddTime());
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                            UcsLogger.logDebug(TAG, "NumberFormatException videoPath:"+imagePath+" addTime:"+addTime);
                        }
                        RecentImageUtils.RecentImgBean imgBean = new RecentImageUtils.RecentImgBean(addTime, imagePath);
                        ImageFolderInfoBean videoFolderInfo = mAllMediaMap.get(path);
                        if (videoFolderInfo == null) {
                            videoFolderInfo = new ImageFolderInfoBean();
                            videoFolderInfo.setFolderPath(path);
                            // 文件夹名字
                            int indexStart = path.lastIndexOf("/");
                            if (indexStart > 0 && indexStart + 1 < path.length()) {
                                String folderName = path.substring(indexStart + 1);
                                if (folderName.startsWith(".")) {
                                    continue;
                                }
                                videoFolderInfo.setFolderName(folderName);
                            }
                            videoFolderInfo.addImagePath(imagePath);
                            videoFolderInfo.addMediaBean(imgBean);
                            mAllMediaMap.put(path, videoFolderInfo);
                            if (isCameraFolder(path)) {
                                mOrderFolders.add(camerateFolderPos++, path);
                            } else {
                                mOrderFolders.add(path);
                            }
                        } else {
                            videoFolderInfo.addImagePath(imagePath);
                            videoFolderInfo.addMediaBean(imgBean);
                        }
                        // 所有视频也放在一个列表里面
                        imagePaths.add(imagePath);
                        // Each video joins both aggregates; the video aggregate gets only its
                        // media bean here, while its path goes into videoPahts.
                        videoPahts.add(imagePath);
                        mediaList.add(imgBean);
                        if (folderAllVideoBean != null) {
                            folderAllVideoBean.addMediaBean(imgBean);
                        }
                        if(isCanceled){
                            UcsLogger.logDebug(TAG, "SearchImageThread read video isCanceled ");
                            return;
                        }
                    }
                }

                // The aggregates are inserted at the front last, so they come before the camera
                // folders: the final order is ".", "..", camera folders, then the rest.
                mOrderFolders.add(0, ".");
                if(!isFromRN && (MeetingState.featureEnabled) && !isFromPubAcc) {
                    mOrderFolders.add(1, "..");
                }

                List<ImageFolderInfoBean> orderFolderInfos = new LinkedList<ImageFolderInfoBean>();

                int foldersSize = mOrderFolders.size();
                for(int i = 0; i < foldersSize;i++) {
                    // Keys without a bean in the map are skipped; each bean that is kept is sorted
                    // with imagePathListSort before the list is posted.
                    ImageFolderInfoBean imageFolderInfoBean = mAllMediaMap.get(mOrderFolders.get(i));
                    if(imageFolderInfoBean != null) {
                        imageFolderInfoBean.imagePathListSort();
                        orderFolderInfos.add(imageFolderInfoBean);
                    }

                }
                //把集合扔进Handler中处理,不能在子线程中执行UI相关操作
                UcsLogger.logDebug(TAG, "SearchImageThread send msg handler = " + (handler15 == null ? "null":handler15));
                if (handler15 != null) {
                    // Message.obtain takes a pooled message; the what value matches the case in
                    // SelectImagesHandler.
                    Message msg = Message.obtain();
                    msg.what = 160601;
                    msg.obj = orderFolderInfos;
                    handler15.sendMessage(msg);
                }
                UcsLogger.logDebug(TAG, "SearchImageThread run end imageFolderInfoBeanList.size = " + orderFolderInfos.size());

            } catch (Exception e) {
                // A failure anywhere in the query or the grouping is logged, and no list is
                // posted.
                UcsLogger.logDebug(TAG, "SearchImageThread run Exception e:" + e);
                e.printStackTrace();
            }finally {
                // The cursor is closed on every exit, including the returns for cancellation.
                if (cursor != null){
                    cursor.close();
                }
            }
        }
    }
    @Override
    public Resources getResources() {
        // Every resource lookup in this activity goes through SipDeviceUtil.fixFontScale.
        return SipDeviceUtil.fixFontScale(super.getResources(), this);
    }

    /**
     * 设置状态栏颜色透明
     * */
    private void setStatusBarTransparent(){
        // On Lollipop and later the layout extends under a transparent status bar; on KitKat only
        // the translucent-status flag is set.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){//5.0专门设置
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    private void setDirIcon(int icon){
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are first
        // set to its minimum size; the icon goes on the right of the folder title.
        Drawable dirDrawable = ContextCompat.getDrawable(this, icon);
        dirDrawable.setBounds(0,0,dirDrawable.getMinimumWidth(),dirDrawable.getMinimumHeight());
        chooseDirView.setCompoundDrawables(null,null,dirDrawable,null);
    }
}
