package com.talletia.softda.moa;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.edit_image.imaging.IMGEditActivity;
import com.talletia.softda.edit_image.imaging.core.edit.EditParams;
import com.talletia.softda.edit_image.imaging.core.cache.ImageCache;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.moa.adapter.ShowSelectImageRecyclerAdpter;
import com.talletia.softda.moa.bean.EditImageOperation;
import com.talletia.softda.moa.smallvideo.videocompressor.VideoBean;
import com.talletia.softda.moa.smallvideo.videocompressor.VideoCompressHelper;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.CompressPicUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.RecentImageUtils;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.photoview.HackyViewPager;
import com.talletia.softda.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 查看已经选择的图片
 */
public class PreviewImagesActivity extends UcsActivity implements View.OnClickListener, ShowSelectImageRecyclerAdpter.SelectionListener{
    /**
     * 已选择待发送的图片列表
     */
    private ArrayList<String> selectedImgs = new ArrayList<String>();
    /**
     * File URIs of originals that have been edited. Index i here matches editLaterImgs[i] (the
     * saved edit) and editOperations[i] (its flags), and onActivityResult always adds to or sets
     * all three at the same index.
     */
    private ArrayList<String> editBeforeImgs = new ArrayList<String>();
    private ArrayList<String> editLaterImgs = new ArrayList<String>();
    /**
     * Replaced in onCreate by the "editImageInfoList" extra, which is null when the caller did not
     * send it; onActivityResult creates a list before appending in that case.
     */
    private ArrayList<EditImageOperation> editOperations = new ArrayList<EditImageOperation>();

    /**
     * 要显示的图片列表
     */
    private ArrayList<String> displayImgUriList = new ArrayList<String>();

    /**
     * RecyclerView实现的parent Layout
     */
    private RelativeLayout selectRecyclerLayout;
    /**
     * 底部选择的图片RecyclerView
     */
    private RecyclerView selectImageRecycler;
    /**
     * Created in initData2View2 from selectedImgs and the edit lists. showImageAt, onSelectClick
     * and addSelectedImage call it, so they rely on that setup having run.
     */
    private ShowSelectImageRecyclerAdpter selectImageAdapter;

    /**
     * 当前的Activity
     */
    private Context context;
    /**
     * 当前页面序号
     */
    private int currentIndex = 0;
    /**
     * 上下文类型
     */
    private int chatType=0;

    /**
     * Other values: 1 shows the video-only folder when videos are allowed, and anything else is a
     * single directory filtered by imageDirPath.
     */
    private int imageFolderPos = 0;//用以判断是否是最近图片文件夹，0是，其他不是。
    /**
     * imagePathUri
     */
    private String imagePathUri;

    /**
     * 选中的图片的数量的View
     */
    private TextView selectIndexText;

    /**
     * 原图显示的View
     */
    private TextView originalImageText;
    /**
     * 当前操作的图片指针
     */
    private String currentImagePath;
    /**
     * 图片选择层
     */
    private RelativeLayout actionBarLayout;
    /**
     * 底部可操作的View
     */
    private RelativeLayout bottomLayout;
    /**
     * 状态栏
     */
    private LinearLayout statusBarLayout;
    /**
     * 导航栏
     */
    private LinearLayout navigationLayout;
    /**
     * 选择按钮View
     */
    private ImageView selectImageView;

    /**
     * 当前页码
     */
    private int currentPosition;
    /**
     * 编辑按钮
     */
    private TextView editImageText;
    /**
     * 发送按钮
     */
    private TextView sendButton;

    /**
     * 是否是为了反馈界面来选择图片
     */
    private boolean isFeedBack = false;

    /**
     * 是否来自RN
     */
    private boolean isFromRn = false;

    /**
     * 是否来自发布公告
     */
    private boolean isFromPubAcc = false;
    /**
     * RN选择图片最大值
     */
    private int selectMaxNumber;

    /**
     * Non-zero means only selectedImgs are paged; 0 means the page list comes from the album
     * directory in imageDirPath.
     */
    private int previewImageType = 0;

    /**
     * 是否来自RN预览
     */
    private boolean isFromRnPreview = false;
    /**
     * From the "index" extra. It is copied into currentIndex only in RN preview mode, and
     * loadImages may still overwrite it when imagePathUri matches an item.
     */
    private int startIndex = 0;

    /**
     * Pager whose pages come from ImagePagerAdapter, one per entry of displayImgUriList.
     */
    private HackyViewPager imageViewPager;

    /**
     *  屏幕宽度
     */
    private int screenWidth = 0;
    /**
     *  屏幕高度
     */
    private int screenHeight = 0;
    /**
     * Filled in initViews. screenWidth and screenHeight copy its values, and
     * RegionImageTouchListener and the long-image test read them.
     */
    private DisplayMetrics displayMetrics;

    /**
     * 是否需要滚动到底部
     */
    private boolean pendingScroll;

    /**
     * 要滚动到的位置
     */
    private int pendingScrollPosition;

    /**
     * Raw arrays from the launch intent. loadImages copies them into the lists on the worker
     * thread.
     */
    private String[] selectedImgUris;//原图的数组

    /**
     * Read pairwise with editLaterImgUris by index in loadImages, so both arrays are expected to
     * have the same length.
     */
    private String[] editBeforeImgUris;//编辑前图片的数组

    private String[] editLaterImgUris;//编辑后图片的数组

    /**
     * Inflated at most once by showIntroduction; after inflation its parent is null, and that null
     * parent is the guard against inflating it again.
     */
    ViewStub introStub;//引导页界面的stub.
    RelativeLayout introLayout;
    private ImageView introImageView;
    private TextView introNextButton;

    /**
     * Created before loadImages starts, because the worker thread posts MSG_UPDATE_DISPLAYIMG
     * through it.
     */
    private Handler handler11;
    /**
     * Sent when the page list is ready, whether the load succeeded or threw; it leads to
     * initData2View2.
     */
    private static final int MSG_UPDATE_DISPLAYIMG = 1;

    /**
     * The order matters here. The handler exists before loadImages posts to it, and every extra is
     * read before initViews and loadImages, which branch on isFromRnPreview, startIndex and the
     * source flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug(TAG, "-------------PreviewImagesActivity onCreate------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_preview_images);
        // Runs right after setContentView so the window draws behind a transparent status bar
        // before the placeholder views are sized.
        setStatusBarTransparent();

        initStatusBar();
        initHandler();

        context = PreviewImagesActivity.this ;

        selectedImgUris = getIntent().getStringArrayExtra("selectedImgUri");
        editBeforeImgUris = getIntent().getStringArrayExtra("editBeforeImgUri");
        editLaterImgUris = getIntent().getStringArrayExtra("editLaterImgUri");

        // getParcelableArrayListExtra returns null when the key is absent, so editOperations may
        // be null from here on.
        editOperations = getIntent().getParcelableArrayListExtra("editImageInfoList");
        imagePathUri = getIntent().getStringExtra("imagePathUri");
        chatType = getIntent().getIntExtra("ChatType",0);
        previewImageType = getIntent().getIntExtra("previewImageType",0);
        imageFolderPos = getIntent().getIntExtra("imageFolderPos",0);
        isFeedBack = getIntent().getBooleanExtra("bFeedBackFlag", false);
        isFromRn = getIntent().getBooleanExtra("isFromRN",false);
        isFromPubAcc = getIntent().getBooleanExtra("isFromPubAcc",false);
        // RN callers cap their selection at this number; it is 5 when the extra is missing.
        selectMaxNumber = getIntent().getIntExtra("selectImageMaxNumber",5);
        isFromRnPreview = getIntent().getBooleanExtra("isFromRNPreview",false);
        startIndex = getIntent().getIntExtra("index",0);
        initViews();
        loadImages();
    }

    /**
     * Creates the handler only once, so a repeated call keeps the existing instance.
     */
    private void initHandler(){
        if(handler11 ==null) {
            handler11 = new PreviewHandler(this);
        }
    }

    /**
     * Dismisses the progress dialog if loading is still running, so no dialog window outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        UcsLogger.logDebug(TAG, "---------------PreviewImagesActivity onDestroy---------------");
        selectedImgs.clear();

        if (progressDialog9 != null) {
            progressDialog9.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Screen size in pixels. RegionImageTouchListener uses it for scaling and the pager uses
        // it for the long-image threshold.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        imageViewPager = (HackyViewPager) findViewById(R.id.pager);

        sendButton = (TextView) findViewById(R.id.btn_send);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

        originalImageText = (TextView) findViewById(R.id.tv_original_image);

        selectImageView = (ImageView) findViewById(R.id.tv_image_select);

        editImageText = (TextView) findViewById(R.id.tv_edit_image);

        selectIndexText = (TextView) findViewById(R.id.tv_image_select_index);

        selectImageRecycler = (RecyclerView) findViewById(R.id.show_select_image);

        actionBarLayout = (RelativeLayout) findViewById(R.id.action_bar);

        // Pushes the action bar below the status bar. getStatusBarHeight returns 0 when its
        // reflection fails, and then the bar stays at the top edge.
        int actionHeight = getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)actionBarLayout.getLayoutParams();
        layoutParams.setMargins(0,actionHeight,0,0);
        actionBarLayout.setLayoutParams(layoutParams);

        selectRecyclerLayout = (RelativeLayout)findViewById(R.id.select_recyclerView_r);

        navigationLayout = (LinearLayout)findViewById(R.id.ll_navigation);

        introStub = (ViewStub)findViewById(R.id.vs_function_introduction);//引导页界面。
        introLayout = (RelativeLayout) findViewById(R.id.introduction_quarantine);

        // checkFlowWindowPermission returns real minus visible screen height. For example, with a
        // real height of 2340 and a visible height of 2214, the placeholder is 126 px tall; a
        // result of 0 or less hides it.
        if(!isFromRnPreview) {//如果不是来自RN预览，按虚拟按键高度设置导航栏占位
            int windowPermissionCheck = checkFlowWindowPermission();

            if (windowPermissionCheck > 0) {
                LinearLayout.LayoutParams navigationparams = (LinearLayout.LayoutParams) navigationLayout.getLayoutParams();
                navigationparams.height = windowPermissionCheck;
                navigationLayout.setLayoutParams(navigationparams);
            } else {
                navigationLayout.setVisibility(View.GONE);
            }
        }

        sendButton.setOnClickListener(this);
        originalImageText.setOnClickListener(this);
        selectImageView.setOnClickListener(this);
        editImageText.setOnClickListener(this);

        // RN preview is view-only: the send button and bottom bar are hidden and paging starts at
        // the requested index.
        if(isFromRnPreview){
            sendButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            currentIndex = startIndex;
        }else {
            sendButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case-insensitive extension test. "/a/B.JPG" gives true, while null or ".webp" gives false.
     */
    private boolean isImagePath(String path) {
        if(path==null) return  false;
        path = path.toLowerCase();
        return path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg") || path.endsWith(".gif");
    }

    /**
     * Shown by loadImages and dismissed by initData2View2 or onDestroy, whichever comes first.
     */
    private ProgressDialog progressDialog9;
    /**
     * Clears every list and shows a progress dialog, then fills selectedImgs, the edit lists,
     * displayImgUriList and currentIndex on a cached-pool thread. The main thread reads them only
     * after MSG_UPDATE_DISPLAYIMG arrives. Video entries are mixed in only when isFromRn and
     * isFromPubAcc are false and MeetingState.featureEnabled is true; that case is called mixed
     * mode below.
     */
    private void loadImages() {

        // Original-image sending requires server permission and is never offered to RN or
        // public-account callers.
        boolean showOriginalImage = MainService.isSendOriginalImageAllowed()&&!isFromPubAcc&&!isFromRn;
        originalImageText.setVisibility(showOriginalImage ? View.VISIBLE : View.GONE);

        selectedImgs.clear();
        editBeforeImgs.clear();
        editLaterImgs.clear();
        displayImgUriList.clear();

        // Directory of the album the user came from. When it is empty and previewImageType is 0,
        // the list stays empty and initData2View2 finishes the activity.
        final String imageDirPath = getIntent().getStringExtra("imageDirPath");
        progressDialog9 = new ProgressDialog(this);
        progressDialog9.setCancelable(true);
        progressDialog9.setMessage(getString(R.string.produce_processing));
        progressDialog9.show();

        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                Cursor cursor2 = null;
                try {
                    UcsLogger.logDebug(TAG, "updateDisplayImageThread  selectedImgUri.length: " + (selectedImgUris == null ? 0 : selectedImgUris.length));
                    // Keeps the caller's order, and that order is the selection order shown in the
                    // strip and badge numbers.
                    if (selectedImgUris != null && selectedImgUris.length > 0) {
                       for (int i = 0; i < selectedImgUris.length; i++) {
                           selectedImgs.add(selectedImgUris[i]);
                       }
                    }

                    // editLaterImgUris is read at the same index i, so entry i of both lists
                    // refers to the same edit.
                    if(editBeforeImgUris != null && editBeforeImgUris.length > 0){
                        for(int i = 0; i < editBeforeImgUris.length; i ++){
                            editBeforeImgs.add(editBeforeImgUris[i]);
                            editLaterImgs.add(editLaterImgUris[i]);
                        }
                    }

                    // currentIndex is not recomputed in this case; it keeps 0 or the RN preview
                    // startIndex.
                    if (previewImageType != 0) {//查看已选中的图片
                       displayImgUriList.addAll(selectedImgs);
                    } else {//从底部相册中进入

                        UcsLogger.logDebug(TAG, "updateDisplayImageThread  imageDirPath: " + imageDirPath);
                        if(!TextUtils.isEmpty(imageDirPath)){

                            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            ContentResolver contentResolver = getContentResolver();

                            // Recent folder: every image in MediaStore, newest first by
                            // DATE_ADDED.
                            if (imageFolderPos == 0) {
                                //查找所有图片
                                cursor2 = contentResolver.query(mImageUri, new String[] { MediaStore.MediaColumns.DATA,MediaStore.Images.Media.DATE_ADDED }, null,
                                        null, MediaStore.Images.Media.DATE_ADDED+" DESC");

                                if (cursor2 == null) {
                                    return;
                                }
                                int pos = 0;

                                List<RecentImageUtils.RecentImgBean> recentlyDatas = new ArrayList<>();

                                // In plain mode (RN, public account, or feature off), images go
                                // straight into the list in query order. In mixed mode they are
                                // collected as time-stamped beans and merged with videos later.
                                while (cursor2.moveToNext()) {
                                    // 获取图片的路径
                                    String path2 = cursor2.getString(cursor2.getColumnIndex(MediaStore.MediaColumns.DATA));
                                    String addTime = cursor2.getString(cursor2.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));

                                    if (isImagePath(path2)) {
                                        if (isFromRn || !MeetingState.featureEnabled || isFromPubAcc) {
                                            displayImgUriList.add("file://" + path2);
                                            if (!TextUtils.isEmpty(imagePathUri) && imagePathUri.equals("file://" + path2)) {
                                                // pos counts only the images that were added, so it
                                                // equals the index in displayImgUriList for the page
                                                // that matches imagePathUri.
                                                currentIndex = pos;
                                            }
                                            pos++;
                                        } else {
                                            // A DATE_ADDED value that cannot be parsed becomes
                                            // time 0, so that item sorts after all dated ones in
                                            // the descending sort.
                                            long addTimeLong = 0;
                                            try {
                                                addTimeLong = Long.parseLong(addTime);
                                            }catch(NumberFormatException e){
                                                e.printStackTrace();
                                                UcsLogger.logDebug(TAG, "NumberFormatException imagePath:" + path2 + " addTime:" + addTime);
                                            }
                                            RecentImageUtils.RecentImgBean recentImgBean = new RecentImageUtils.RecentImgBean(addTimeLong,
                                                    path2);
                                            recentlyDatas.add(recentImgBean);
                                        }
                                    }
                                }
                                cursor2.close();

                                // Mixed mode adds every video from VideoCompressHelper's map with
                                // its own add time, skipping entries whose path is not a video
                                // file.
                                if (!isFromRn && MeetingState.featureEnabled && !isFromPubAcc) {
                                    Iterator<Map.Entry<String, VideoBean>> iterator = VideoCompressHelper.getVideoInfoMap().entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        VideoBean videoBean = iterator.next().getValue();
                                        String videoPath = videoBean.getPath();
                                        if (!StringUtils.isVideoFile(videoPath)) {
                                            continue;
                                        }

                                        long addTimeLong = 0;
                                        try {
                                            addTimeLong = Long.parseLong(videoBean.getAddTime());
                                        }catch(NumberFormatException e){
                                            e.printStackTrace();
                                            UcsLogger.logDebug(TAG, "NumberFormatException videoPath:" + videoPath + " videoBean.getAddTime:" + videoBean.getAddTime());
                                        }

                                        RecentImageUtils.RecentImgBean recentImgBean = new RecentImageUtils.RecentImgBean(addTimeLong,
                                                videoPath);
                                        recentlyDatas.add(recentImgBean);
                                    }

                                    // Newest first. compare(x, y) = y.time − x.time, so with
                                    // x.time 200 and y.time 100 the result is −100 and x comes
                                    // first.
                                    Collections.sort(recentlyDatas, (x, y) -> (int) (y.time - x.time));
                                    // displayImgUriList is still empty in mixed mode at this
                                    // point, so sortedPos is exactly the list index of each entry.
                                    int sortedPos = 0;
                                    for (RecentImageUtils.RecentImgBean recentlyData : recentlyDatas) {
                                        if (!TextUtils.isEmpty(imagePathUri) && imagePathUri.equals("file://" + recentlyData.imgUrl)) {
                                            currentIndex = sortedPos;
                                        }
                                        sortedPos++;
                                        displayImgUriList.add("file://" + recentlyData.imgUrl);
                                    }
                                }
                            } else if (imageFolderPos == 1 && !isFromRn && MeetingState.featureEnabled && !isFromPubAcc) {
                                //视频文件夹，只显示视频
                                Iterator<Map.Entry<String, VideoBean>> iterator = VideoCompressHelper.getVideoInfoMap().entrySet().iterator();
                                // Video folder order is the map's iteration order; pos gives the
                                // list index of the page that matches imagePathUri.
                                int pos = 0;
                                while (iterator.hasNext()) {
                                    VideoBean videoBean = iterator.next().getValue();
                                    String path2 = videoBean.getPath();
                                    if (!StringUtils.isVideoFile(path2)) {
                                        continue;
                                    }
                                    displayImgUriList.add("file://" + path2);
                                    if (!TextUtils.isEmpty(imagePathUri) && imagePathUri.equals("file://" + path2)) {
                                        currentIndex = pos;
                                    }
                                    pos++;
                                }
                            } else {
                                //获取指定文件夹下的所有图片
                                String key = MediaStore.Images.Media.DATA;
                                // LIKE with %dir% also matches deeper paths, so the rows are
                                // narrowed below to direct children of imageDirPath.
                                String imagePathWildcard = "%" + imageDirPath + "%";
                                String selection = key+" like ? ";
                                cursor = contentResolver.query(mImageUri, new String[] { MediaStore.MediaColumns.DATA,MediaStore.Images.Media.DATE_ADDED }, selection,
                                        new String[]{imagePathWildcard}, MediaStore.Images.Media.DATE_ADDED+" DESC");

                                if (cursor == null) {
                                    return;
                                }
                                int pos = 0;

                                List<RecentImageUtils.RecentImgBean> recentlyDatas = new ArrayList<>();

                                while (cursor.moveToNext()) {
                                    // 获取图片的路径
                                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                                    String addTime = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));


                                    if (isImagePath(path)) {
                                        // Keeps only files whose parent directory equals
                                        // imageDirPath. With dir "/sdcard/DCIM", the path
                                        // "/sdcard/DCIM/Camera/x.jpg" passes the LIKE but its
                                        // parent "/sdcard/DCIM/Camera" fails here.
                                        if (path.substring(0, path.lastIndexOf("/")).equals(imageDirPath)) {
                                            if (isFromRn || !MeetingState.featureEnabled || isFromPubAcc) {
                                                displayImgUriList.add("file://" + path);
                                                if (!TextUtils.isEmpty(imagePathUri) && imagePathUri.equals("file://" + path)) {
                                                    currentIndex = pos;
                                                }
                                                pos++;
                                            } else {
                                                long addTimeLong = 0;
                                                try {
                                                    addTimeLong = Long.parseLong(addTime);
                                                }catch(NumberFormatException e){
                                                    e.printStackTrace();
                                                    UcsLogger.logDebug(TAG, "NumberFormatException imagePath:" + path + " addTime:" + addTime);
                                                }
                                                RecentImageUtils.RecentImgBean recentImgBean = new RecentImageUtils.RecentImgBean(addTimeLong,
                                                        path);
                                                recentlyDatas.add(recentImgBean);
                                            }
                                        }
                                    }
                                }
                                cursor.close();

                                // Same merge as the recent folder, except videos must also sit
                                // directly in imageDirPath.
                                if (!isFromRn && MeetingState.featureEnabled && !isFromPubAcc) {

                                    Iterator<Map.Entry<String, VideoBean>> iterator = VideoCompressHelper.getVideoInfoMap().entrySet().iterator();

                                    while (iterator.hasNext()) {
                                        VideoBean videoBean = iterator.next().getValue();
                                        String videoPath = videoBean.getPath();
                                        if (!StringUtils.isVideoFile(videoPath)) {
                                            continue;
                                        }

                                        // Same direct-parent test as for images, applied to the
                                        // video path.
                                        if (videoPath.substring(0, videoPath.lastIndexOf("/")).equals(imageDirPath)) {

                                            long addTimeLong = 0;
                                            try {
                                                addTimeLong = Long.parseLong(videoBean.getAddTime());
                                            }catch(NumberFormatException e){
                                                e.printStackTrace();
                                                UcsLogger.logDebug(TAG, "NumberFormatException videoPath:" + videoPath + " videoBean.getAddTime:" + videoBean.getAddTime());
                                            }

                                            RecentImageUtils.RecentImgBean recentImgBean = new RecentImageUtils.RecentImgBean(addTimeLong,
                                                    videoPath);
                                            recentlyDatas.add(recentImgBean);
                                        }

                                    }

                                    Collections.sort(recentlyDatas, (x, y) -> (int) (y.time - x.time));
                                    int sortedPos = 0;
                                    for (RecentImageUtils.RecentImgBean recentlyData : recentlyDatas) {
                                        if (!TextUtils.isEmpty(imagePathUri) && imagePathUri.equals("file://" + recentlyData.imgUrl)) {
                                            currentIndex = sortedPos;
                                        }
                                        sortedPos++;
                                        displayImgUriList.add("file://" + recentlyData.imgUrl);
                                    }
                                }
                            }
                            UcsLogger.logDebug(TAG, "updateDisplayImageThread  mDisplayImgUriList.size(): " + displayImgUriList.size());
                        }
                    }
                    // handler11 delivers to the main thread, because it was created there in
                    // onCreate.
                    if (handler11 != null) {
                        handler11.sendEmptyMessage(MSG_UPDATE_DISPLAYIMG);
                    }
                } catch (Exception e) {
                    UcsLogger.logError(TAG, "updateDisplayImageThread exception[" + e.toString() + "]");
                    if (handler11 != null) {
                        handler11.sendEmptyMessage(MSG_UPDATE_DISPLAYIMG);
                    }
                } finally {
                    // Closes both cursors on every exit path, including the early returns and
                    // exceptions.
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * 初始化数据和 OnClickListener方法
     * 初始化显示的Layout
     */
    private void initData2View2() {
        // Runs on the main thread after loading. An empty page list finishes the activity.
        // Otherwise it wires the horizontal selection strip, the pager at currentIndex, and the
        // page listener, then shows the first page and the one-time introduction.
        UcsLogger.logDebug(TAG, "Enter into initData2View()...");
        if (displayImgUriList == null || displayImgUriList.size() < 1) {
            finish();
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectImageRecycler.setLayoutManager(layoutManager);
        selectImageAdapter = new ShowSelectImageRecyclerAdpter(this, selectedImgs, editBeforeImgs, editLaterImgs);
        selectImageAdapter.setListener(this);
        // 8 dp gaps on each side of every strip item; see SpaceItemDecoration.
        selectImageRecycler.addItemDecoration(new SpaceItemDecoration(8, 8));
        selectImageRecycler.setAdapter(selectImageAdapter);

        //去除RecyclerView的刷新动画
        setupRecyclerAnimator();

        // The strip is visible only while something is selected; addSelectedImage and
        // onSelectClick toggle it later.
        if(selectedImgs.size() == 0){
            selectRecyclerLayout.setVisibility(View.GONE);
        }else{
            selectRecyclerLayout.setVisibility(View.VISIBLE);
        }

        // Finishes a deferred jump. When scrollToPosition targets an item past the last visible
        // child, it sets pendingScroll, and this listener issues the scroll once more when
        // scrolling goes idle.
        selectImageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    scrollToPosition(selectImageRecycler,pendingScrollPosition);
                }
            }
        });

        UcsLogger.logDebug(TAG, "Enter into initData2View()...mDisplayImgUriList.size(): " + displayImgUriList.size());

        ImagePagerAdapter adapter = new ImagePagerAdapter();
        imageViewPager.setAdapter(adapter);
        // The page listener is added only after this jump, so the first page is set up by the
        // explicit showImageAt(currentIndex) below.
        imageViewPager.setCurrentItem(currentIndex);

        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showImageAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateSendButton();
        showImageAt(currentIndex);
        showIntroduction();
        // The dialog is dismissed last, after the views are populated.
        if (progressDialog9 != null && progressDialog9.isShowing()) {
            progressDialog9.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Syncs the UI with one page: records currentImagePath and currentPosition, sets the select
     * badge and strip highlight, shows or hides the edit button, and updates the original-size
     * label. An index of −1 (a failed indexOf from onItemSelected) is ignored.
     */
    public void showImageAt(int position) {
        if (position == -1) {
            return;
        }

        currentImagePath = displayImgUriList.get(position);
        currentPosition = position;


        boolean isSelectedImage =(selectedImgs.size() > 0 && selectedImgs.contains(currentImagePath))?true:false;

        if (isSelectedImage) {
            int pos = selectedImgs.indexOf(currentImagePath);
            scrollToPosition(selectImageRecycler, pos);
            selectImageView.setImageResource(R.drawable.selected_image_item_num_backgroud);
            selectIndexText.setText(String.valueOf(pos + 1));

            // The previously highlighted item and the new one are both refreshed, so only one
            // strip cell shows the checked state.
            int selectedPos = selectImageAdapter.getSelectedPosition();
            selectImageAdapter.setCheckedPosition(pos);

            if (selectedPos != RecyclerView.NO_POSITION) {
                selectImageAdapter.notifyItemChanged(selectedPos);
            }
            selectImageAdapter.notifyItemChanged(pos);

            selectImageAdapter.setSelectedPosition(pos);
        } else {
            selectImageView.setImageResource(R.drawable.unselected_iamge_item_num_backgroud);
            selectIndexText.setText("");
            // Not selected: the old highlight is cleared only if one exists.
            int selectedPos = selectImageAdapter.getSelectedPosition();

            if (selectedPos != RecyclerView.NO_POSITION) {
                selectImageAdapter.setCheckedPosition(RecyclerView.NO_POSITION);
                selectImageAdapter.notifyItemChanged(selectedPos);
                selectImageAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
            }
        }
        // Edit is offered when FileUtil.isEditableImage returns false and the caller is not a
        // public account. editImage and showIntroduction use the same test.
        if (!FileUtil.isEditableImage(currentImagePath) && !isFromPubAcc) {
            editImageText.setVisibility(View.VISIBLE);
        }else{
            editImageText.setVisibility(View.GONE);
        }

        updateOriginalText(currentImagePath);
    }

    private void updateOriginalText(String currentImagePath) {
        boolean showOriginalImage = MainService.isSendOriginalImageAllowed()&&!isFromPubAcc&&!isFromRn;
        if(StringUtils.isVideoFile(currentImagePath)){
            showOriginalImage = false;
        }
        originalImageText.setVisibility(showOriginalImage ? View.VISIBLE : View.GONE);

        long fileSize = -1;
        if(MainService.isForeground()){
            originalImageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_list_checked_icon, 0, 0, 0);
            if (currentImagePath != null && currentImagePath.startsWith("file://")) {
                String path = currentImagePath.substring(7);
                File file = new File(path);
                if (file.isFile()) {
                    fileSize = file.length();
                }
            }
        }else{
            originalImageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_enable_unchecked, 0, 0, 0);
        }
        originalImageText.setText(formatImageSize(fileSize));
    }

    /**
     * 选择/取消选择图片
     */
    public void onSelectClick(int id) {
        // Toggles the current item in the selection. Removal happens only for the select button
        // id, so the original-image toggle can add the current item but never removes it.
        updateOriginalText(currentImagePath);
        boolean isSelectedImage = selectedImgs.size() > 0 && selectedImgs.contains(currentImagePath);

        if (isSelectedImage) {
            if (id == R.id.tv_image_select) {
                // The index is taken before removal, because notifyItemRemoved needs the old
                // position.
                int pos = selectedImgs.indexOf(currentImagePath);
                selectedImgs.remove(currentImagePath);


                selectImageView.setImageResource(R.drawable.unselected_iamge_item_num_backgroud);
                selectIndexText.setText("");

                selectImageAdapter.setCheckedPosition(RecyclerView.NO_POSITION);
                selectImageAdapter.notifyItemRemoved(pos);
                selectImageAdapter.setSelectedPosition(RecyclerView.NO_POSITION);

                // When the last item goes away the strip is hidden and fully refreshed.
                if(selectedImgs.size() == 0){
                    selectRecyclerLayout.setVisibility(View.GONE);
                    selectImageAdapter.notifyDataSetChanged();
                }
                // Reports the deselection to CompressPicUtil.
                CompressPicUtil.getInstance().selectPic(new CompressPicUtil.PicInfoBean(currentImagePath, false));//多图发送的时候，删除选中待发图片，通知
            }
        } else {

            if(isFromRn){
                // RN callers use their own limit, selectMaxNumber (default 5), instead of
                // SipDeviceUtil.primaryState. They also skip the video format and duration
                // checks.
                if (selectedImgs.size() < selectMaxNumber) {
                    addSelectedImage();
                    CompressPicUtil.getInstance().selectPic(new CompressPicUtil.PicInfoBean(currentImagePath,true));//多图选中的时候，添加选中待发送图片
                } else {
                    if (isFromRn || !MeetingState.featureEnabled || isFromPubAcc) {
                        Toast.makeText(this, String.format(getString(R.string.str_select_max_count), selectMaxNumber), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(this, String.format(getString(R.string.str_select_imgorvideo_max_count), selectMaxNumber), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                return;
            }

            // 超出最大数量，提示超出数量
            if (selectedImgs.size() < SipDeviceUtil.primaryState) {
                // Videos must be .mp4 and within the allowed duration before they can be selected;
                // otherwise a toast explains why and nothing changes.
                if (StringUtils.isVideoFile(currentImagePath)) {
                    if (!currentImagePath.endsWith(".mp4")) {
                        Toast.makeText(context, context.getString(R.string.str_unsupported_format_video), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!VideoCompressHelper.isDurationSupported(currentImagePath)) {
                        // The message names the limit in minutes, or in minutes and seconds when
                        // maxDurationSeconds is non-zero.
                        String message = String.format(context.getString(R.string.str_video_length_to_long), VideoCompressHelper.maxDurationMinutes);
                        if(VideoCompressHelper.maxDurationSeconds!=0)
                            message = String.format(context.getString(R.string.str_video_length_to_long_of_second),VideoCompressHelper.maxDurationMinutes,VideoCompressHelper.maxDurationSeconds);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                addSelectedImage();

                // Only images are reported to CompressPicUtil; videos are selected without that
                // call.
                if(!StringUtils.isVideoFile(currentImagePath)){
                    CompressPicUtil.getInstance().selectPic(new CompressPicUtil.PicInfoBean(currentImagePath,true));//多图选中的时候，添加选中待发送图片
                }
            } else {
                if (isFromRn || !MeetingState.featureEnabled || isFromPubAcc) {
                    Toast.makeText(this, String.format(getString(R.string.str_select_max_count), SipDeviceUtil.primaryState), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(this, String.format(getString(R.string.str_select_imgorvideo_max_count), SipDeviceUtil.primaryState), Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
        }
    }

    /**
     * Builds the send label from the selection size and a limit: 3 for feedback, selectMaxNumber
     * for RN, otherwise SipDeviceUtil.primaryState. For example, 2 selected with primaryState 9
     * formats str_send_image_count with (2, 9).
     */
    private void updateSendButton() {
        if (selectedImgs.size() > 0) {
            if (isFeedBack) {
                sendButton.setText(
                        String.format(getString(R.string.str_common_ok_img_count), selectedImgs.size(), 3));
            }else if(isFromRn){
                sendButton.setText(
                        String.format(getString(R.string.str_common_ok_img_count), selectedImgs.size(), selectMaxNumber));
            }else {
                sendButton.setText(String.format(getString(R.string.str_send_image_count), selectedImgs.size(), SipDeviceUtil.primaryState));
            }
        } else {
            if (isFromRn) {
                sendButton.setText(getString(R.string.set_ok));
            } else {
                sendButton.setText(getString(R.string.str_send_image));
            }
        }
    }

    /**
     * Sends the selection, or just the current page when nothing is selected. Each original is
     * replaced by its edited copy if one exists, and edit flags are cached under the sent path.
     * Edited copies that are not being sent are deleted, and the activity finishes with result
     * 120, "selectedImgs" as plain paths and "chatType".
     */
    public void execute2() {
        if (selectedImgs.size() > 0) {//有选中的图片，发送所有选中的图片
            String[] imagePathArray = new String[selectedImgs.size()];

            List<Integer> editHasBeforePathIndexList = new ArrayList<Integer>();

            int i = 0;
            for(String beforeEditPath : selectedImgs){//将选中的图片，保存在对应的位置指定的路径数组中。
                // selectedImgs holds originals, so edits are looked up by original URI.
                int indexOfEditBeforePathList = editBeforeImgs.indexOf(beforeEditPath);

                if(indexOfEditBeforePathList != -1){//如果该编辑前路径在编辑前列表中存在，则就是编辑后的图片的路径放在路径列表中
                    editHasBeforePathIndexList.add(indexOfEditBeforePathList);

                    String beforEditSavePath = editLaterImgs.get(indexOfEditBeforePathList);
                    imagePathArray[i] = beforEditSavePath.substring(7);
                    EditImageOperation editImageOperation = editOperations.get(indexOfEditBeforePathList);
                    // Stores the edit flags in ImageCache, keyed by the path being sent.
                    ImageCache.put(imagePathArray[i],
                            new EditParams(1,editImageOperation.getTextResult(),
                                            editImageOperation.getDoodleResult(), editImageOperation.getMosaicResult(),
                                            editImageOperation.getClipResult()));
                }else {
                    imagePathArray[i] = beforeEditPath.substring(7);
                }

                i ++;
            }

            // Any edited copy whose index was not used for sending is deleted from disk here.
            for(int k = 0; k < editLaterImgs.size(); k ++){
                if(!editHasBeforePathIndexList.contains(k)){
                    String afterEditPath = editLaterImgs.get(k).substring(7);
                    FileUtil.deleteFile(afterEditPath);
                }
            }

            Intent intent = new Intent();
            intent.putExtra("selectedImgs", imagePathArray);
            intent.putExtra("chatType", chatType);
            setResult(120, intent);
            finish();

        } else {//没有选中的图片，发送当前正在预览的一张图片
            // Single-item send: the file must exist and be non-empty, and a video must be .mp4 and
            // within the duration limit, the same checks as onSelectImage.
            String currentImagePathTemp = currentImagePath.substring(7);
            File file = new File(currentImagePathTemp);
            if (!file.exists() || file.length() == 0) {
                Toast.makeText(this, getString(R.string.str_select_image_file_corrupted), Toast.LENGTH_SHORT).show();
                return;
            }

            if (StringUtils.isVideoFile(currentImagePathTemp)){
                if (!currentImagePathTemp.endsWith(".mp4")) {
                    Toast.makeText(context, context.getString(R.string.str_unsupported_format_video), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!VideoCompressHelper.isDurationSupported(currentImagePathTemp)) {
                    String message = String.format(context.getString(R.string.str_video_length_to_long), VideoCompressHelper.maxDurationMinutes);
                    if(VideoCompressHelper.maxDurationSeconds!=0)
                        message = String.format(context.getString(R.string.str_video_length_to_long_of_second),VideoCompressHelper.maxDurationMinutes,VideoCompressHelper.maxDurationSeconds);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            String[] imagePathArray;
            imagePathArray = new String[1];
            imagePathArray[0] = currentImagePath.substring(7);
            List<Integer> editHasBeforePathIndexList = new ArrayList<Integer>();
            int indexOfEditBeforePathList = editBeforeImgs.indexOf(currentImagePath);
            if(indexOfEditBeforePathList != -1){//如果该编辑前路径在编辑前列表中存在，则就是编辑后的图片的路径放在路径列表中
                editHasBeforePathIndexList.add(indexOfEditBeforePathList);

                String editImagePath = editLaterImgs.get(indexOfEditBeforePathList);
                imagePathArray[0] = editImagePath.substring(7);

                EditImageOperation editImageOperation = editOperations.get(indexOfEditBeforePathList);
                ImageCache.put(imagePathArray[0],
                        new EditParams(1,editImageOperation.getTextResult(),
                                        editImageOperation.getDoodleResult(), editImageOperation.getMosaicResult(),
                                        editImageOperation.getClipResult()));
            }else{
                imagePathArray[0] = currentImagePath.substring(7);
            }

            // As in the multi-item branch, edited copies other than the one being sent are
            // deleted.
            for(int k = 0; k < editLaterImgs.size(); k ++){
                if(!editHasBeforePathIndexList.contains(k)){
                    String afterEditPath = editLaterImgs.get(k).substring(7);
                    FileUtil.deleteFile(afterEditPath);
                }
            }

            // A video is returned directly. An image is first added to the selection with its
            // badge and label updated, and then returned with the same one-entry array.
            if (currentImagePathTemp.endsWith(".mp4")){
                Intent intent = new Intent();
                intent.putExtra("selectedImgs", imagePathArray);
                intent.putExtra("chatType", chatType);
                setResult(120, intent);
                finish();
            }else {
                onSelectClick(R.id.tv_image_select);
                updateSendButton();
                Intent intent = new Intent();
                intent.putExtra("selectedImgs", imagePathArray);
                intent.putExtra("chatType", chatType);
                setResult(120, intent);
                finish();
            }
        }
    }

    /**
     * Does not call super. It sets result 121 with the current selection and edit state, then
     * finishes.
     */
    @Override
    public void onBackPressed() {
        unregisterScreenShotReceiver();
        finish();
    }

    public void unregisterScreenShotReceiver() {
        String[] imagePathArray;
        imagePathArray = new String[selectedImgs.size()];
        if (selectedImgs.size() > 0) {
            int i = 0;
            for (String selectedImg : selectedImgs) {
                String selectedImgTemp = selectedImg.substring(7);
                imagePathArray[i] = selectedImgTemp;
                i++;
            }
        }

        String[] beforeEditPathArray = new String[editBeforeImgs.size()];
        String[] afterEditPathArray = new String[editLaterImgs.size()];
        if(editBeforeImgs.size() > 0){
            // Before and after arrays are filled at the same index, keeping their pairing for the
            // caller.
            for(int i =0; i < editBeforeImgs.size(); i ++){
                beforeEditPathArray[i] = editBeforeImgs.get(i).substring(7);
                afterEditPathArray[i] = editLaterImgs.get(i).substring(7);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("selectedImgs", imagePathArray);
        intent.putExtra("mEditBeforeImagePathArray", beforeEditPathArray);
        intent.putExtra("mEditLaterImagePathArray", afterEditPathArray);
        intent.putExtra("chatType", chatType);
        intent.putParcelableArrayListExtra("editImageInfoList",  editOperations);
        setResult(121, intent);
    }

    /**
     * Routes taps. Back and send finish the activity, select toggles the current item, original
     * flips MainService's global toggle, and edit opens the editor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            unregisterScreenShotReceiver();
            finish();
            break;
        case R.id.btn_send:
            execute2();
            break;
        case R.id.tv_image_select:
            onSelectImage(v.getId());
            break;
        case R.id.tv_original_image:
            UcsLogger.logDebug(TAG, "onclick R.id.tv_original_image current isSelectedOriginImag=" + MainService.isForeground());
            // Turning the original toggle on also selects the current item through onSelectImage;
            // turning it off only refreshes the label.
            MainService.setForeground(!MainService.isForeground());
            if(MainService.isForeground()){
                onSelectImage(v.getId());
                //原图选中的时候，就是默认就会选中当前这一张图。所以选中的时候，点击原图时候，就会调onSelectImage这个方法加一张进去。
            }
            else {
                updateOriginalText(currentImagePath);
            }
            break;
        case R.id.tv_edit_image:
            editImage();
            break;
        }
    }

    /**
     * Checks that the current file exists and is not empty, and for videos checks the .mp4 format
     * and duration. Only then does it toggle the selection and refresh the send label.
     */
    private void onSelectImage(int id) {
        String currentImagePathTemp = currentImagePath.substring(7);
        File file = new File(currentImagePathTemp);
        if (!file.exists() || file.length() == 0) {
            Toast.makeText(this, getString(R.string.str_select_image_file_corrupted), Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isVideoFile(currentImagePathTemp)){
            if (!currentImagePathTemp.endsWith(".mp4")) {
                Toast.makeText(context, context.getString(R.string.str_unsupported_format_video), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!VideoCompressHelper.isDurationSupported(currentImagePathTemp)) {
                String message = String.format(context.getString(R.string.str_video_length_to_long), VideoCompressHelper.maxDurationMinutes);
                if(VideoCompressHelper.maxDurationSeconds!=0)
                    message = String.format(context.getString(R.string.str_video_length_to_long_of_second),VideoCompressHelper.maxDurationMinutes,VideoCompressHelper.maxDurationSeconds);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        onSelectClick(id);
        updateSendButton();
    }

    /**
     * Opens the image editor on the current page when FileUtil.isEditableImage is false. An item
     * that was already edited reopens its edited copy, so edits build on each other. The result
     * comes back to onActivityResult with request code 0.
     */
    private void editImage() {

        UcsLogger.logDebug(TAG, "editImage");
        String currentImagePathTemp = currentImagePath.substring(7);
        File file = new File(currentImagePathTemp);
        if (!file.exists() || file.length() == 0) {
            Toast.makeText(this, getString(R.string.str_select_image_file_corrupted), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!FileUtil.isEditableImage(currentImagePathTemp)) {
            ExecutorUtil.executeCached( new Runnable() {
                @Override
                public void run() {
                    Uri imgUri = Uri.parse(currentImagePath);//currentImagePath是原图的路径。

                    int indexOfEditBeforePathList = editBeforeImgs.indexOf(currentImagePath);//判断当前图片是否编辑过。
                    if(indexOfEditBeforePathList != -1){//如果编辑过，就从编辑过图，中修改。
                        String editLaterEditPath = editLaterImgs.get(indexOfEditBeforePathList);
                        imgUri = Uri.parse(editLaterEditPath);

                    }

                    int requestCode = 0;

                    // Edited output goes into the app-private iCenterImageTemp folder, which is
                    // created if missing.
                    File imgFile = new File(getFilesDir(), "iCenterImageTemp/");
                    if(!imgFile.exists()){
                        imgFile.mkdirs();
                    }

                    String newImgPathUri = "iCenterImageTemp/" + System.currentTimeMillis() + ".jpg";
                    File newImgFile = new File(getFilesDir(), newImgPathUri);
                    // File names are millisecond timestamps; the loop takes a new timestamp until
                    // the name is not already used.
                    while(newImgFile.exists()){
                        newImgPathUri = "iCenterImageTemp/" + System.currentTimeMillis() + ".jpg";
                        newImgFile = new File(getFilesDir(), newImgPathUri);
                    }

                    Intent newFileIntent = new Intent(PreviewImagesActivity.this, IMGEditActivity.class)
                            .putExtra("EXTRA_IMAGE_URI", imgUri)
                            .putExtra("IMAGE_SAVE_PATH", newImgFile.getAbsolutePath())
                            .putExtra("fromActivity", 1);

                    // Request code 0 is the value onActivityResult checks for editor results.
                    startActivityForResult(newFileIntent,requestCode);
                }
            });
        }
    }

    /**
     *  用系统播放器来播放视频
     */
    private void playVideo(String videoPath){
        if (videoPath.startsWith("file://")) {
            videoPath = videoPath.substring(7);
        }
        File file = new File(videoPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(context, (context.getPackageName() + ".moaFileProvider"), file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "video/*");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "video/*");
        }
        startActivity(intent);
    }
    /**
     * Toggles full-screen viewing, driven by the action bar's current visibility. Hiding also
     * hides the strip and status placeholder and sets immersive flags. Showing brings back the
     * bars, and the strip only when something is selected. The bottom bar toggles on its own
     * state, and RN preview keeps it hidden.
     */
    public void handleRequestTimeout() {//切换全屏模式
        if (actionBarLayout.getVisibility() == View.VISIBLE) {
            actionBarLayout.setVisibility(View.GONE);
            selectRecyclerLayout.setVisibility(View.GONE);
            statusBarLayout.setVisibility(View.GONE);

            setUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            actionBarLayout.setVisibility(View.VISIBLE);
            statusBarLayout.setVisibility(View.VISIBLE);
            if(selectedImgs.size() != 0) {
                selectRecyclerLayout.setVisibility(View.VISIBLE);
            }

            setUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
            navigationLayout.setVisibility(View.GONE);
        } else {
            if(isFromRnPreview){
                navigationLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }else {
                navigationLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the framework's status_bar_height dimension id by reflection and converts it through
     * getResources. Any failure returns 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            java.lang.reflect.Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            Resources resources = this.getResources();//获取资源对象
            if(resources != null){
                result = resources.getDimensionPixelSize(x);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses Display.getRealMetrics via reflection. If it fails, 0 is returned and initViews hides
     * the navigation placeholder.
     */
    public int checkFlowWindowPermission() {//返回屏幕真实高度与可见区域高度之差，即虚拟按键区域高度
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics pt = new DisplayMetrics();
        int windowHeight = 0;

        try {
            Class<?> clz = Class.forName("android.view.Display");
            Method method = clz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(defaultDisplay, pt);
            windowHeight = pt.heightPixels - defaultDisplay.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return windowHeight;
    }

    /**
     * Must run after setContentView. From KitKat the navigation bar is made translucent, and the
     * ll_bar placeholder is sized to the status bar height so content starts below it.
     */
    private void initStatusBar(){
        statusBarLayout = (LinearLayout) findViewById(R.id.ll_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            statusBarLayout.setVisibility(View.VISIBLE);

            int statusBarHeight1 = getStatusBarHeight();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)statusBarLayout.getLayoutParams();
            params.height = statusBarHeight1;

            statusBarLayout.setLayoutParams(params);
        }
    }

    /**
     * Writes the flags straight to the decor view, replacing any previous system UI flags.
     */
    private void setUiVisibility(int visibility){
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }


    /**
     * A negative size means unknown and leaves the bare label. Otherwise the formatted size is
     * added in parentheses, for example "label(1.2MB)" if formatFileSize returns "1.2MB".
     */
    private String formatImageSize(long standardSize) {
        String originalImage = getString(R.string.str_select_full_image);
        if(standardSize>=0) {
            originalImage+="(" + FileUtil.formatFileSize(standardSize) + ")";
        }

        return originalImage;
    }

    /**
     * Handles long images that are too tall to decode whole. It decodes one full-width,
     * fixed-height strip at a time with BitmapRegionDecoder, moves the strip with vertical drags,
     * and forwards single taps to handleRequestTimeout. destroyItem recycles the decoder.
     */
    private class RegionImageTouchListener implements GestureDetector.OnDoubleTapListener, View.OnTouchListener {

        public ImageView imageView;
        private final Rect mDisplayRect = new Rect();
        private BitmapFactory.Options mDecodeOption = new BitmapFactory.Options();
        private BitmapRegionDecoder mRegionDecoder;
        private GestureDetector gestureDetector;
        /**
         * The left and right bounds stay at the full image width; mRPTop is the committed top of
         * the strip in image pixels, changed on each finger lift.
         */
        private int mRPLeft = 0, mRPTop = 0, mRPRight = 0, mRPBottom = 0;
        private int mImageWidth = 0, mImageHeight = 0;
        private Matrix mValueMatrix;
        private PointF mDownPoint = new PointF(), mLastPoint = new PointF(), mUpPoint = new PointF();
        private int mDownYValue = 0;
        long downTime = 0;
        long upTime = 0;
        //用于缩放图片
        private float mValue = 1.0f;
        private int vWidth;
        private int vHeight;
        /**
         * 每次解码区域的高度
         */
        private int mRegionHeight;

        /**
         * A missing file shows a toast and finishes the activity. Example with screen 1080×2340:
         * an image 720 wide gives mValue 864/720 = 1.2, vWidth 864 > 720, so each strip is
         * 2340/1.2 = 1950 px tall. An image 2000 wide gives mValue 0.432, vWidth 864, so the strip
         * is the screen height of 2340.
         */
        public RegionImageTouchListener(final ImageView imageView, String filepath) {
            this.imageView = imageView;
            this.gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener());
            this.gestureDetector.setOnDoubleTapListener(this);
            InputStream inputStream = null;
            try {
                File file = new File(filepath);
                if (!file.exists()) {
                    UcsLogger.logError(TAG, "file not exists filepath[" + filepath + "]");
                    Toast.makeText(getApplicationContext(), R.string.decode_bitmap_error,Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                inputStream = new FileInputStream(file);
                mRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, true);
                mImageWidth = mRegionDecoder.getWidth();
                mImageHeight = mRegionDecoder.getHeight();
                mRPLeft = 0;
                mRPRight = mImageWidth;
                mValue = screenWidth * 0.8f / mImageWidth;//用于缩小图片
                mValueMatrix = new Matrix();
                mValueMatrix.postScale(mValue, mValue);
                vHeight = (int) (screenHeight / mValue);
                vWidth = (int) (mImageWidth * mValue);
                this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mRegionHeight = vWidth > mImageWidth ? vHeight : screenHeight;
                // Draws the top strip right away; createPageView calls scrollRegion(0) again after
                // attaching the listener.
                scrollRegion(0);
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(inputStream != null){
                    try {
                        inputStream.close();
                        inputStream = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Down records the start point. Up commits the drag distance to mRPTop. Move redraws only
         * after the finger is more than 10 px from the down point. Every event also goes to the
         * gesture detector for single taps, and returning true keeps the whole gesture for this
         * view.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageView imageView = (ImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downTime = SystemClock.elapsedRealtime();
                mDownPoint.set(event.getX(), event.getY());
                mDownYValue = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 滑动距离
                upTime = SystemClock.elapsedRealtime();
                mUpPoint.set(event.getX(), event.getY());
                // Dragging up moves down the image: down y 800 and up y 500 add 300 to mRPTop.
                // Only the lower bound 0 is enforced here, while scrollRegion clamps the drawn
                // strip to the image bottom.
                mRPTop += (int) (mDownPoint.y - mUpPoint.y);
                if (mRPTop < 0) {
                    mRPTop = 0;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int curYValue = (int) event.getY();
                if (spacing(event, mDownPoint) > 10f) {
                    scrollRegion(curYValue);
                }
            }

            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        }

        /**
         * Both branches compute mRPTop + (mDownYValue − curYValue). For example, mRPTop 300, down
         * 800 and current 600 give a top of 500. The strip is then shifted to stay inside
         * 0..mImageHeight and decoded as RGB_565.
         */
        private void scrollRegion(int curYValue) {
            // 由按下时的顶部位置和手指移动距离计算本次显示区域，不修改已记录的顶部位置
            int top;
            if (mDownYValue < curYValue) {
                top = mRPTop - (curYValue - mDownYValue);
            } else {
                top = mRPTop + (mDownYValue - curYValue);
            }

            int bottom = top + mRegionHeight;
            if (top < 0) {
                top = 0;
                bottom = mRegionHeight + 0;
            } else if (bottom > mImageHeight) {
                top = mImageHeight - mRegionHeight;
                bottom = mImageHeight;
            }
            mDisplayRect.set(mRPLeft, top, mRPRight, bottom);
            mDecodeOption.inPreferredConfig = Bitmap.Config.RGB_565;
            // The strip spans the full width, so the width ratio is 1 and the sample size usually
            // stays 1. For example, 720×25000 with a 1950 strip gives a height ratio of 13 and a
            // width ratio of 1, so the sample size is 1.
            mDecodeOption.inSampleSize = calculateInSampleSize(mImageWidth, mImageHeight,
                    mRPRight - mRPLeft, bottom - top);
            if (mRegionDecoder != null) {
                Bitmap bitmap = mRegionDecoder.decodeRegion(mDisplayRect, mDecodeOption);
                this.imageView.setImageBitmap(bitmap);
            }
        }

        /**
         * Double taps are not handled here.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        /**
         * 单击时切换全屏模式
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            handleRequestTimeout();
            return false;
        }
    }

    /**
     * Euclidean distance from the event to a point; an offset of (3, 4) gives 5.
     */
    private float spacing(MotionEvent event, PointF point) {
        float x = event.getX() - point.x;
        float y = event.getY() - point.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算缩放压缩比，取宽、高比例中较小者
     *
     * @param width     原始图片宽度
     * @param height    原始图片高度
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @return
     */
    public static int calculateInSampleSize(int width, int height, int maxWidth, int maxHeight) {
        // 1 when the image already fits. Otherwise each ratio is rounded: 4000×3000 into 1000×1000
        // gives height 3 and width 4, so the result is 3, which may leave one side larger than its
        // limit.
        int inSampleSize = 1;
        if (height > maxHeight || width > maxWidth) {
            final int heightRatio = Math.round((float) height / (float) maxHeight);
            final int widthRatio = Math.round((float) width / (float) maxWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * All resources, including the dimension read in getStatusBarHeight, pass through
     * SipDeviceUtil.fixFontScale.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        return SipDeviceUtil.fixFontScale(resources, this);
    }

    /**
     * Handles the editor's result for request code 0. A first edit appends to the three parallel
     * lists. A repeat edit deletes the previous edited file and stores the new path, merging the
     * flags. The current pager page and its strip cell are then refreshed to show the new copy.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode==0) {//从编辑界面返回。
            String newFileAbPath = data.getStringExtra("IMAGE_SAVE_PATH");

            EditImageOperation imageOperation = new EditImageOperation();
            ArrayList<EditImageOperation> tempEditOperationsList = data.getParcelableArrayListExtra("editImageInfoList");
            if(tempEditOperationsList != null && tempEditOperationsList.size() > 0){
               // Only the first operation in the returned list is used; a new empty
               // EditImageOperation is kept when none arrive.
               imageOperation = tempEditOperationsList.get(0);
            }

            // currentImagePath is still the original's URI, because editImage opens the edited
            // copy without changing currentImagePath.
            int indexOfEditBeforePathList = editBeforeImgs.indexOf(currentImagePath);

            if(indexOfEditBeforePathList == -1){//第一次编辑该元素
                editBeforeImgs.add(currentImagePath);
                editLaterImgs.add("file://" + newFileAbPath);
                if(editOperations == null ){
                    editOperations  = new ArrayList<EditImageOperation>();
                }
                editOperations.add(imageOperation);
            }else{//编辑过。
                String beforeEditSavePath = editLaterImgs.get(indexOfEditBeforePathList).substring(7);
                FileUtil.deleteFile(beforeEditSavePath);//删除上一次编辑的图片

                editLaterImgs.set(indexOfEditBeforePathList,"file://" + newFileAbPath);
                EditImageOperation editImageOperation = editOperations.get(indexOfEditBeforePathList);

                // Flags add up over edits: a doodle in the first edit and text in the second leave
                // both doodle and text at 1.
                if(editImageOperation.getTextResult() == 1){
                    imageOperation.setTextResult(1);
                }
                if(editImageOperation.getDoodleResult() == 1){
                    imageOperation.setDoodleResult(1);
                }
                if(editImageOperation.getMosaicResult() == 1){
                    imageOperation.setMosaicResult(1);
                }
                if(editImageOperation.getClipResult() == 1){
                    imageOperation.setClipResult(1);
                }

                editOperations.set(indexOfEditBeforePathList, imageOperation);
            }

            // getItemPosition returns POSITION_NONE for the current page, so only that page is
            // rebuilt and picks up the edited file.
            imageViewPager.getAdapter().notifyDataSetChanged();

            int i = selectedImgs.indexOf(currentImagePath);
            if(i != -1){//如果图片已经被选中
                selectImageAdapter.notifyItemChanged(i);
            }

            return;
        }
    }

    /**
     * 设置状态栏透明
     */
    private void setStatusBarTransparent() {

        // On Lollipop and later the window draws its own transparent status bar, and the
        // layout-fullscreen flags let content extend beneath it; KitKat falls back to the
        // translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//清除透明状态栏位
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Appends the current path, so its badge number is the new selection size. It highlights and
     * scrolls to the new last strip cell and shows the strip if it was hidden.
     */
    private void addSelectedImage() {
        selectedImgs.add(currentImagePath);

        selectImageView.setImageResource(R.drawable.selected_image_item_num_backgroud);
        int pos = selectedImgs.size() - 1;
        selectIndexText.setText(String.valueOf(pos + 1));

        selectImageAdapter.setCheckedPosition(pos);
        selectImageAdapter.notifyItemInserted(pos);

        scrollToPosition(selectImageRecycler,pos);

        selectImageAdapter.setSelectedPosition(pos);

        if(selectRecyclerLayout.getVisibility() == View.GONE){
            selectRecyclerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when a strip cell is tapped. It maps the selection index to the pager index.
     * showImageAt is also called directly, because ViewPager fires no page change when the page is
     * already current; a −1 from indexOf is ignored there.
     */
    @Override
    public void onItemSelected(int position) {
        UcsLogger.logDebug(TAG, "skipPager,touch selectRecyclerView");
        if (position == -1) {
            return;
        }

        String imgPath = selectedImgs.get(position);
        int skipPosition = displayImgUriList.indexOf(imgPath);

        imageViewPager.setCurrentItem(skipPosition,false);
        showImageAt(skipPosition);
    }

    /**
     * 解决选择图片的recycleView有刷新动画的问题
     **/
    public void setupRecyclerAnimator() {
        // Zero durations and no change animations make highlight swaps through notifyItemChanged
        // redraw without flicker. The cast requires the default item animator to be a
        // SimpleItemAnimator.
        selectImageRecycler.getItemAnimator().setAddDuration(0);
        selectImageRecycler.getItemAnimator().setChangeDuration(0);
        selectImageRecycler.getItemAnimator().setRemoveDuration(0);

        ((SimpleItemAnimator) selectImageRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * recyclerView 跳转到要查看的position，如果要跳转的position在最后可见项之后，滚动结束后再跳转一次
     **/
    private void scrollToPosition(final RecyclerView recyclerView, final int position) {
        // First and last visible positions come from the current children; the scroll itself is
        // posted so it runs after the work already queued on the view.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(position);
                }
            });
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见项之后，最后一个可见项之前
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(position);
                    }
                });
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(position);
                    pendingScrollPosition = position;
                    pendingScroll = true;
                }
            });
        }
    }
    /**
     * Pager over displayImgUriList. Each page view is tagged with its position so getItemPosition
     * can find the current page.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            return createPageView(view,position);
        }


        @Override
        public int getCount() {
            return displayImgUriList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only the page at the activity's currentPosition reports POSITION_NONE, so
         * notifyDataSetChanged rebuilds that page alone and keeps the others.
         */
        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            int currentPosition = (int)view.getTag();
            if(PreviewImagesActivity.this.currentPosition == currentPosition){
                return PagerAdapter.POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Inflates one page. It shows the edited copy if the original was edited, marks videos
         * with a play icon, and decodes local long images in strips. Other local files load
         * through ImageCacheUtil, using a video thumbnail when one exists; http(s) URIs load
         * directly.
         */
        public View createPageView(ViewGroup container, int position) {
            View mPageView = inflater.inflate(R.layout.view_show_photoview, container, false);
            final PhotoView imageView = (PhotoView) mPageView.findViewById(R.id.iv_image);
            final ProgressBar spinner = (ProgressBar) mPageView.findViewById(R.id.pb_loading);
            //播放图标
            final ImageView videoIcon = (ImageView) mPageView.findViewById(R.id.iv_preview_video_icon);

            imageView.setOnPhotoOnSingleTapConfirmed(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRequestTimeout();
                }
            });

            mPageView.setTag(position);
            // Edits are keyed by the original URI, so the lookup uses the display entry and not
            // the file shown.
            final String oringinialUri = displayImgUriList.get(position);
            int indexOfEditBeforePathList = editBeforeImgs.indexOf(oringinialUri);
            String imageUri;

            if(indexOfEditBeforePathList != -1){//如果该编辑前路径在编辑前列表中存在，则就是编辑后的图片的路径放在路径列表中
                imageUri = editLaterImgs.get(indexOfEditBeforePathList);
            }else{
                imageUri = displayImgUriList.get(position);
            }

            if (StringUtils.isVideoFile(imageUri)){//视频文件,展示播放图标
                videoIcon.setVisibility(View.VISIBLE);
            }else {
                videoIcon.setVisibility(View.GONE);
            }
            videoIcon.setOnClickListener((v) -> {
                onVideoIconClick(imageUri,v);
            });

            //本地图片
            if (!imageUri.startsWith("http://") && !imageUri.startsWith("https://")) {
                //判断是否是长图，长图需要局部加载
                final String filePath = imageUri.substring(7);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // inJustDecodeBounds reads only the dimensions into options without allocating
                // pixels.
                BitmapFactory.decodeFile(filePath, options);

                //图片高度不小于屏幕高度的2倍，且不小于图片宽度的10倍时视为长图
                boolean isLongIMG = (options.outHeight >= screenHeight * 2 && options.outHeight >= options.outWidth * 10) ? true : false;
                //超大图片使用BitmapRegionDecoder局部加载，其他操作为普通加载
                if (isLongIMG && imageView != null) {
                    RegionImageTouchListener mRITListener = new RegionImageTouchListener(imageView, filePath);
                    imageView.setOnTouchListener(mRITListener);
                    mRITListener.scrollRegion(0);
                    // The listener is stored on the page so destroyItem can recycle its decoder.
                    mPageView.setTag(R.id.iv_image, mRITListener);
                } else {
                    // An empty thumbnail path means the image URI itself is loaded.
                    String videoThumbnailPath = VideoCompressHelper.getThumbnailPath(imageUri);
                    //视频缩略图存在则直接使用
                    if (TextUtils.isEmpty(videoThumbnailPath)) {
                        ImageCacheUtil.loadImageNoDiskCache(context, imageUri, imageView);
                    } else {
                        ImageCacheUtil.loadImageNoDiskCache(context, videoThumbnailPath, imageView);
                    }
                }
            } else {
                // 网络图片
                ImageCacheUtil.loadImageNoDiskCache(context, imageUri, imageView);
            }
            ((ViewPager) container).addView(mPageView, 0);
            return mPageView;

        }
        private void onVideoIconClick(String imageUri, View v) {
            playVideo(imageUri);
        }
        /**
         * Removes the page, and for long images recycles the region decoder and clears it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            Object listener = ((View) object).getTag(R.id.iv_image);
            if (listener instanceof RegionImageTouchListener) {
                RegionImageTouchListener regionListener = (RegionImageTouchListener) listener;
                if (regionListener.mRegionDecoder != null) {
                    regionListener.mRegionDecoder.recycle();
                    regionListener.mRegionDecoder = null;
                }
            }
        }

    }

    /**
     * 预览图片Activity的Handler，Action事件请统一写在这里
     */
    private static class PreviewHandler extends Handler {
        /**
         * Weak, so a pending message does not keep a destroyed activity alive. The field is
         * static, so it is shared by every PreviewHandler and points at the activity from the most
         * recent constructor call.
         */
        private static WeakReference<PreviewImagesActivity> activityRef;

        public PreviewHandler(PreviewImagesActivity activity) {
            activityRef = new WeakReference<PreviewImagesActivity>(activity);
        }

        /**
         * Drops the message if the activity is gone; otherwise MSG_UPDATE_DISPLAYIMG builds the
         * views.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PreviewImagesActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            UcsLogger.logDebug(TAG, "[PreviewImagesHandler handleMessage] msg.what : " + msg.what);
            switch (msg.what) {
                case MSG_UPDATE_DISPLAYIMG://获取图片的路径列表完成，进行界面上列表，图片的绘制
                    activity.initData2View2();
                    break;
                default:
                    return;
            }
        }
    }

    private static final String TAG = "PreviewImagesActivity";

    /**
     * The constructor stores its arguments swapped: leftSpace comes from right and rightSpace from
     * left, both converted from dp to px. The first item uses rightSpace on both sides; the others
     * use leftSpace then rightSpace. With (8, 8) every side is 8 dp.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int leftSpace;
        private int rightSpace;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = rightSpace;
                outRect.right = rightSpace;
            } else if (parent.getChildAdapterPosition(view) == parent.getLayoutManager().getItemCount() - 1) {
                outRect.left = leftSpace;
                outRect.right = rightSpace;
            } else {
                outRect.left = leftSpace;
                outRect.right = rightSpace;
            }
        }

        public SpaceItemDecoration(int left, int right) {
            this.leftSpace = ScreenUtil.dipToPx(right);
            this.rightSpace = ScreenUtil.dipToPx(left);
        }
    }

    /**
     * Shows the edit-feature guide at most once. The preference flag must be set, the current item
     * must pass the same edit test as the edit button, the caller must not be a public account,
     * and the stub must not be inflated yet. The text is a bold title with CRLF, plain line one,
     * bold line two and plain line three. The next button hides the guide and clears the
     * preference, so it is not shown again.
     */
    private void showIntroduction(){
        if(PreferenceUtil.isPromiseEditImage() && !FileUtil.isEditableImage(currentImagePath)
                && !isFromPubAcc && introStub.getParent() != null){

            View view = introStub.inflate();
            introLayout.setVisibility(View.VISIBLE);
            introImageView = (ImageView) view.findViewById(R.id.iv_introduction_image);

            TextView textTag = (TextView) view.findViewById(R.id.textTag);
            String editImageFunTitle = getString(R.string.str_edit_image_fun_introduction_title);//标题
            String editImageFunContent2 = getString(R.string.str_edit_image_fun_introduction_content_second);//内容二
            if(!TextUtils.isEmpty(editImageFunTitle) && !TextUtils.isEmpty(editImageFunContent2)){
                //标题
                SpannableString sp = new SpannableString(editImageFunTitle +"\r\n");
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0, editImageFunTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗，标题

                String data1ChangeLine = getString(R.string.str_edit_image_fun_introduction_content_first);//第一行，非粗体
                //内容二
                SpannableString second = new SpannableString(editImageFunContent2);
                second.setSpan(new StyleSpan(Typeface.BOLD), 0, editImageFunContent2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗，内容二

                String data1ChangeLine3 = getString(R.string.str_edit_image_fun_introduction_content_third);//第三行，非粗体

                textTag.append(sp);
                textTag.append(data1ChangeLine);
                textTag.append(second);
                textTag.append(data1ChangeLine3);
            }

            introNextButton = (TextView)view.findViewById(R.id.bnt_next);
            introNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introStub.setVisibility(View.GONE);
                    introLayout.setVisibility(View.GONE);
                    PreferenceUtil.setPromiseEditImage(false);
                }
            });
        }
    }
}
