/*
 * Shows one or more images full screen: either an animated GIF in a single view, or a swipeable
 * pager of zoomable pages that closes on a single tap, the back button or the back key. The
 * launching intent picks the source: a GIF URL or path, a list of web image URLs with a start
 * index, or a chat message whose sibling image messages are gathered on a background thread.
 * Remote https images are downloaded per page; each finish arrives as an EventBus event on the
 * main thread, marks the page's entry in imageInfoMap done and rebuilds the pager so loadImage
 * reads the local copy. loadImage computes per-image scale limits, stores them as view tags and
 * attaches a touch listener that widens the limits during a gesture and snaps back on release;
 * page selection and rotation reuse those tags.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.MainService;
import com.talletia.softda.download.PubAccountDownloadTool;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.model.ImageViewModel;
import com.talletia.softda.moa.pubaccount.util.WebImageTaskListener;
import com.talletia.softda.moa.pubaccount.event.DownLoadWebImageFinishEvent;
import com.talletia.softda.util.FileEncryptUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.PathUtils;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.ImageUtils;
import com.talletia.softda.util.image.scale.ImageScaleCalculator;
import com.talletia.softda.widget.photoview.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the click listener itself so the back button and the GIF view share onClick.
 */
public class ShowWebImagePageActivity extends UcsActivity implements View.OnClickListener
{
    private static final String TAG = "ShowWebImagePageActivity";
    private GifImageView gifView;

    private String gifUrl;

    /**
     * Index of the page on screen; loadImage and the download event compare page positions with it
     * to decide which page drives the loading bar and which finish triggers a refresh.
     */
    private int currentIndex;
    private ArrayList<String> imageUrls = new ArrayList<String>();// 所有照片的路径

    private HackyViewPager viewPager;
    private ImagePagerAdapter pagerAdapter = null;
    /**
     * Current display size in pixels, refreshed on every configuration change and used to fit
     * ordinary images.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Shared by every page's touch listener: the two times feed the single and double tap timing,
     * the two points the tap movement check.
     */
    private long touchDownTime = 0;
    private long lastTapTime = 0;
    private PointF downPoint = new PointF();
    private PointF upPoint = new PointF();
    /**
     * The message the viewer was opened for; set only when neither the GIF flag nor the web-page
     * flag is given.
     */
    private ImMessage imMessage = null;
    /**
     * Filled on a worker thread in prepareImagesFromMessages in step with imageUrls, so index i of
     * both lists describes the same page.
     */
    private List<ImMessage> imMessages = new CopyOnWriteArrayList<>();
    /**
     * Page count returned by the adapter; for web pages it includes GIF URLs that have no download
     * entry.
     */
    private int imageCount;
    boolean isFromWebPage = false;
    private int orientation;
    /**
     * Download state per page position, filled by buildImageList and, for a remote GIF, under key
     * 0; loadImage moves entries to status 1 and dealDownLoadImageFinished to status 2.
     */
    private HashMap<Integer, ImageDownloadInfo> imageInfoMap = new HashMap<>();
    /**
     * Portrait-shaped screen size taken once at creation (short side as width), used only to fit
     * tall images.
     */
    private int fitWidth = 0;
    private int fitHeight = 0;

    /**
     * Progress of one remote image; status only moves forward, to 1 when a download is started and
     * to 2 when its finish event arrives, and localPath is the file shown once it reaches 2.
     */
    private class ImageDownloadInfo
    {
        public String url;
        public String localPath;
        public int position;
        public int status = 0;// 0,初始化;1,开始下载;2,下载结束

        @Override
        public String toString()
        {
            return "ImageDownLoadInfo{" + "url='" + url + '\'' + ", localPath='" + localPath + '\'' + ", position="
                    + position + ", status=" + status + '}';
        }
    }

    /**
     * Held for the handler, which builds its toast text and toast from it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UcsLogger.logDebug(TAG, "-------------ShowWebImagePageActivity onCreate------------");
        super.onCreate(savedInstanceState);
        // The activity registers with EventBus before initData can start any download, so every
        // DownLoadWebImageFinishEvent reaches dealDownLoadImageFinished; onDestroy unregisters it.
        context = this;

        //注册
        EventBus.getDefault().register(this);
        setContentView(R.layout.view_show_webimgbypage);
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;
        Resources resources = getResources();
        if (null != resources)
        {
            orientation = resources.getConfiguration().orientation;
        }
        UcsLogger.logDebug(TAG, "- onCreate currentOrientation:" + orientation);
        // In landscape the display's width and height are swapped so fitWidth stays the short
        // side; e.g. a 2340x1080 landscape screen gives fitWidth 1080 and fitHeight 2340.
        if (Configuration.ORIENTATION_PORTRAIT == orientation)
        {
            fitWidth = display.widthPixels;
            fitHeight = display.heightPixels;
        }
        else
        {
            fitHeight = display.widthPixels;
            fitWidth = display.heightPixels;
        }
        // The intent extras must be read before initView and initData, since initData branches on
        // isGifMode, isFromWebPage, imMessage and imageUrls; initView must come before initData,
        // which shows and hides the views it looks up.
        unregisterScreenShotReceiver();

        initView();
        initData();
    }

    /**
     * Only the current page is reloaded right away; other pages still carry the old orientation in
     * their image_show_orientation tag, so applyPageScale reloads them when they are selected.
     * fitWidth and fitHeight are not recomputed here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;
        orientation = newConfig.orientation;

        UcsLogger.logDebug(TAG, "onConfigurationChanged newConfig:" + newConfig.orientation);

        if (null != currentImageView)
        {
            loadImage(currentIndex, currentImageView, false);
        }
    }

    /**
     * Reads the launch extras into mode flags and sources: GIF mode takes imageUrl as the single
     * source at index 0, web-page mode takes the URL list and start index, and any other launch
     * takes the serialized message. When both flags are set, GIF mode wins.
     */
    private void unregisterScreenShotReceiver()
    {
        isGifMode = getIntent().getBooleanExtra("isGif", false);
        isFromWebPage = getIntent().getBooleanExtra("isFromWebPage", false);
        if (isGifMode)
        {
            gifUrl = getIntent().getStringExtra("imageUrl");

            currentIndex = 0;
        }
        else if (isFromWebPage)
        {
            imageUrls = getIntent().getStringArrayListExtra("imgUrls");
            currentIndex = getIntent().getIntExtra("currentIndex", 0);
        }
        else
        {
            imMessage = (ImMessage)getIntent().getSerializableExtra("imMessage");
        }
        UcsLogger.logDebug(TAG, " onCreate imageIndex[" + currentIndex + "]");
    }

    /**
     * Shown while the current page's or the GIF's download runs; hidden when that page reports
     * onReady or the GIF file arrives.
     */
    private ProgressBar loadingBar;

    private void handleRequestTimeout()
    {
        if (TextUtils.isEmpty(gifUrl))
        {
            return;
        }
        if (gifUrl.startsWith("http://") || gifUrl.startsWith("https://"))
        {
            UcsLogger.logDebug(TAG, "showGifFromWeb gifShowUrl=" + gifUrl);
            if (null != loadingBar)
            {
                loadingBar.setVisibility(View.VISIBLE);
            }
            ImageDownloadInfo info = new ImageDownloadInfo();
            info.status = 1;
            info.position = 0;
            info.url = gifUrl;
            info.localPath = FileUtil.getWebImageLocalPath(info.url);
            imageInfoMap.put(info.position, info);

            WebImageTaskListener listener = new WebImageTaskListener(info.url, info.localPath, 0);
            PubAccountDownloadTool.downloadWebImageByThreadPool(info.url, info.localPath, listener);
        }
    }

    /**
     * Treats gifUrl as a local file and shows it in gifView when it contains .gif in any letter
     * case; a null drawable is only logged and the view stays empty.
     */
    private void checkFlowWindowPermission()
    {
        if (!TextUtils.isEmpty(gifUrl))
        {
            if (gifUrl.toLowerCase().contains(".gif"))
            {
                UcsLogger.logDebug(TAG, "showGifFromLocal gifShowUrl=" + gifUrl);
                GifDrawable gifDrawable = ImageUtils.getGifDrawable(gifUrl);
                if (gifDrawable != null)
                {
                    gifView.setImageDrawable(gifDrawable);
                }
                else
                {
                    UcsLogger.logError(TAG, "showGifFromLocal gifDrawable is null.");
                }
                gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    /**
     * Builds one zoomable page per position; each instantiateItem inflates a fresh layout and
     * loadImage fills it.
     */
    class ImagePagerAdapter extends PagerAdapter
    {
        /**
         * Number of getItemPosition calls that still answer POSITION_NONE after a data change,
         * which makes ViewPager drop and recreate its live pages so they load again with new
         * paths. notifyDataSetChanged sets it to the page count; e.g. with 10 images and 3 live
         * pages all three are recreated, and the leftover 7 is overwritten on the next change.
         */
        private int pendingRefreshCount;
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public int getCount()
        {
            return imageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return createPageView(container, position);
        }

        public View createPageView(ViewGroup container, int position)
        {
            UcsLogger.logDebug(TAG, "instantiateItem()--position=" +  position);

            FrameLayout imageLayout = (FrameLayout)inflater.inflate(R.layout.view_show_imageview, container, false);
            final SubsamplingScaleImageView photoView = (SubsamplingScaleImageView)imageLayout
                    .findViewById(R.id.iv_image);
            // applyPageScale finds this page among the pager's children by this tag; it is stored
            // and compared as a string.
            photoView.setTag(R.id.view_image_position, "" + position);
            loadImage(position, photoView, false);

            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public int getItemPosition(Object object)
        {
            if (pendingRefreshCount > 0)
            {
                pendingRefreshCount--;
                return PagerAdapter.POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged()
        {
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            View view = (View)object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }

    /**
     * The GIF view is looked up by the same iv_image id that pager pages use, so onClick closes
     * the screen on a click of it. The long-click listener returns false, leaving a long press
     * unconsumed.
     */
    private void initView()
    {
        UcsLogger.logDebug(TAG, " initView--");
        gifView = (GifImageView)this.findViewById(R.id.iv_image);
        gifView.setOnClickListener(this);
        gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        gifView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return false;
            }
        });

        viewPager = (HackyViewPager)this.findViewById(R.id.pager);
        loadingBar = (ProgressBar)this.findViewById(R.id.pb_loading);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // currentIndex is set before applyPageScale because loadImage, called from there,
                // checks it to decide whether this page controls the loading bar.
                currentIndex = position;
                applyPageScale(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Finds the live page tagged with the selected position and makes it currentImageView. If it
     * has no image yet, for example because its download finished off screen, or it was laid out
     * for another orientation, it is loaded again; otherwise its zoom is put back to the stored
     * normal scale.
     */
    private void applyPageScale(int position)
    {
        for (int i = 0, count = viewPager.getChildCount(); i < count; i++)
        {
            View view = viewPager.getChildAt(i).findViewById(R.id.iv_image);
            if (view instanceof SubsamplingScaleImageView)
            {
                SubsamplingScaleImageView photoView = (SubsamplingScaleImageView)view;
                String tag = (String)photoView.getTag(R.id.view_image_position);
                String orientationStr = (String)photoView.getTag(R.id.image_show_orientation);

                UcsLogger.logDebug(TAG, "pageSelected position=" + position + ",tag=" + tag
                        + ",currentOrientation=" + orientation + ",orientationTag=" + orientationStr
                        + ",hasImage=" + photoView.hasImage());

                if (("" + position).equals(tag))
                {
                    currentImageView = photoView;
                    if (!(photoView.hasImage()) || Integer.valueOf(orientationStr) != orientation )
                    {
                        loadImage(position, photoView, false);
                    }
                    else
                    {
                        // The normal scale is stored as a string tag and the min limit as a Float
                        // tag; each falls back to the view's current minimum scale when the tag is
                        // missing or cannot be parsed.
                        Float normalScale = null;
                        try
                        {
                            normalScale = Float.parseFloat(photoView.getTag(R.id.image_scale).toString());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        if (null == normalScale)
                        {
                            normalScale = photoView.getMinScale();
                        }
                        Float minLimitScale = null;
                        try
                        {
                            minLimitScale = Float.parseFloat(photoView.getTag(R.id.image_min_limit_scale).toString());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        if (null == minLimitScale)
                        {
                            minLimitScale = photoView.getMinScale();
                        }
                        float currScale = photoView.getScale();
                        UcsLogger.logDebug(TAG, "onPageSelected position=" + position + ", currScale=" +
                                currScale + ", normalScale=" + normalScale + ", minLimitScale=" + minLimitScale);
                        // resetScaleAndCenter zooms out to the view's minimum scale, so the
                        // minimum is raised for that call and lowered afterwards; e.g. normal 1.5
                        // and min limit 1.0 give min 1.5, a reset to 1.5, then min 1.0 so the user
                        // can still pinch down to 1.0. When the normal scale is below the limit,
                        // the limit is used instead.
                        if (currScale != normalScale)
                        {
                            photoView.setMinScale(normalScale < minLimitScale ? minLimitScale : normalScale);
                            photoView.resetScaleAndCenter();
                            photoView.setMinScale(minLimitScale);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Set from the isGif extra; when true the pager is hidden and only gifView is used.
     */
    private boolean isGifMode;

    private void initData()
    {
        UcsLogger.logDebug(TAG, "---------------ShowWebImagePageActivity initData---------------");

        if (isGifMode)
        {
            gifView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            if (isFromWebPage)
            {
                handleRequestTimeout();
            }
            else
            {
                checkFlowWindowPermission();
            }
            return;
        }
        else
        {
            gifView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
        // In message mode the pages come from the cached messages of this contact id, which
        // prepareImagesFromMessages sorts and filters off the main thread.
        String contactId = getIntent().getStringExtra("PUB_ACC_ID");

        List<ImMessage> filesMsgs = ImageViewModel.getIns().getFilesMsgs(contactId);
        UcsLogger.logDebug(TAG,
                "currImMessage---->" + imMessage + "  chatMessageList-->" + ((null == filesMsgs) ? "null" :
                        filesMsgs.size()));

        // Message mode needs both the opened message and the cached list, web mode a non-empty URL
        // list; with neither the screen closes at once.
        if (null != imMessage && null != filesMsgs)
        {
            prepareImagesFromMessages(filesMsgs);
        }
        else if (null != imageUrls && imageUrls.size() > 0)
        {
            buildImageList();
            refreshAdapter();
        }
        else
        {
            finish();
        }
    }

    /**
     * Creates a download entry per URL, keyed by its index; URLs containing .gif get no entry, so
     * loadImage finds none and uses the URL string as it is. Every URL still counts as a page;
     * e.g. three URLs with the middle one a GIF give entries 0 and 2 and imageCount 3.
     */
    private void buildImageList()
    {
        for (int i = 0; i < imageUrls.size(); i++)
        {
            ImageDownloadInfo info = new ImageDownloadInfo();
            info.url = imageUrls.get(i);
            info.position = i;
            info.localPath = "";
            info.status = 0;
            if (!info.url.contains(".gif"))
            {
                imageInfoMap.put(i, info);
            }
        }
        imageCount = imageUrls.size();
    }

    /**
     * The first call creates and attaches the adapter; later calls force every live page to be
     * rebuilt. In both cases the pager then moves to currentIndex, which prepareImagesFromMessages
     * may have changed.
     */
    private void refreshAdapter()
    {
        UcsLogger.logDebug(TAG, "Enter into initLoadData()......currImageIndex-->" + currentIndex);

        if (null == pagerAdapter)
        {
            pagerAdapter = new ImagePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
        }
        else
        {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Created during construction on the main thread, so its messages run there: 0 shows where
     * saved images go, 1 rebuilds the pager after the worker has prepared the message list, and 2
     * closes the screen, which the touch listener posts with a delay after a single tap.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 0)
            {
                String tip;
                // 首先获取moaPath的路径
                String moaPath = MainService.getSdCardPath(SipDeviceUtil.MOA_DIR);

                // 如果SD卡路径为空，设置moaPath路径
                if (null != moaPath)
                {
                    // 将路径里的"storage"都去掉
                    moaPath = moaPath.replace("/storage", "");
                }
                else
                {
                    moaPath = "";
                }
                tip = String.format(context.getString(R.string.save_image_to_phone), moaPath);
                Toast toast = Toast.makeText(context, tip, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else if (msg.what == 1)
            {
                refreshAdapter();
            }
            else if (msg.what == 2)
            {
                finish();
            }
        }
    };

    /**
     * The rotation observer is registered only while the screen is in the foreground; onPause
     * removes it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        rotationObserver.registerObserver();
        syncOrientationWithSetting();// 根据设置执行重力感应对应模式
    }

    @Override
    protected void onPause()
    {
        rotationObserver.unregisterObserver();
        super.onPause();
    }

    /**
     * Runs on a cached executor thread and returns at once; results reach the pager through
     * handler message 1. When the opened message is a snap-chat message the worker stops early,
     * nothing is posted and no pages are built.
     */
    private void prepareImagesFromMessages(final List<ImMessage> messages)
    {
        ExecutorUtil.executeCached(new Runnable()
        {
            @Override
            public void run()
            {

                String currentMessageId = imMessage.messageId;
                if (imMessage.isSnapChatMsg())
                {
                    UcsLogger.logDebug(TAG, "  forward or snap chat");
                    return;
                }
                long prepareStart = System.currentTimeMillis();
                try
                {
                    UcsLogger.logDebug(TAG, " initLoadDataFinished Enter data deal.");
                    List<ImMessage> imMessageList = new ArrayList<ImMessage>(messages);
                    // Sorting works on a copy in ImMessage's natural order, so the cached list
                    // passed in keeps its order.
                    Collections.sort(imMessageList);
                    if (imMessageList.isEmpty())
                    {
                        UcsLogger.logInfo(TAG, "initLoadDataFinished chatMessageAllList is null ");
                    }
                    Iterator<ImMessage> imMessageIterator = imMessageList.iterator();
                    int index = 0;
                    while (imMessageIterator.hasNext())
                    {
                        ImMessage imMessage = imMessageIterator.next();
                        // A message stays only if its messageType is 1 or its public-account
                        // message type is 4; any other is dropped.
                        if (imMessage.messageType != 1
                                && imMessage.getPubAccMsgType() != 4)
                        {
                            imMessageIterator.remove();
                            continue;
                        }

                        String filePath;
                        // For type 1 the path is chosen in order: big decrypted URL, then small
                        // decrypted URL when there is no big path, then the display URL; a path
                        // ending in enc is decrypted to a new file. Other types try the big
                        // decrypted URL, then filePath, and keep a successful decryption on the
                        // message.
                        if (imMessage.type == 1)
                        {
                            if (!TextUtils.isEmpty(imMessage.getImgBigDecryptUrl()))
                            {
                                filePath = imMessage.getImgBigDecryptUrl();
                            }
                            else if (TextUtils.isEmpty(imMessage.imgBigPath))
                            {
                                filePath = imMessage.getImgSmallDecryptUrl();
                            }
                            else
                            {
                                filePath = imMessage.getImageShowUrl();
                            }
                            if (filePath.endsWith("enc"))
                            {
                                filePath = FileEncryptUtil.decryptFile(filePath, false);//解密后的图片路径
                            }
                        }
                        else
                        {
                            filePath = imMessage.getImgBigDecryptUrl();
                            if (TextUtils.isEmpty(filePath))
                            {
                                filePath = imMessage.filePath;
                            }
                            if (!TextUtils.isEmpty(filePath) && filePath.endsWith("enc"))
                            {
                                String decryptedFilePath = FileEncryptUtil.decryptFile(filePath, false);
                                if (!TextUtils.isEmpty(decryptedFilePath))
                                {
                                    //加密文件解密后保存到返回的filePath,原filePath的路径不变
                                    imMessage.setImgBigDecryptUrl(decryptedFilePath);
                                    filePath = decryptedFilePath;
                                }
                            }
                        }

                        UcsLogger.logInfo(TAG, "initLoadDataFinished currentMessageId:" + currentMessageId + "  " +
                                "imMessage.messageId:" + imMessage.messageId + "  filePath:" + filePath);
                        // The opened message, once past the type filter, is kept even when its
                        // path is empty or a GIF, and its slot becomes currentIndex; others need a
                        // non-empty, non-GIF path. index grows only for kept messages, so the
                        // inserts act as appends; e.g. A, B (a GIF), C with C opened put A at 0, C
                        // at 1 and set currentIndex to 1.
                        if (currentMessageId.equals(imMessage.messageId))
                        {
                            imageUrls.add(index, filePath);
                            currentIndex = index;
                            imMessages.add(index, imMessage);
                            UcsLogger.logInfo(TAG, "currImageIndex is------->" + currentIndex);
                        }
                        else
                        {
                            if (!TextUtils.isEmpty(filePath) && !filePath.toLowerCase().contains(".gif"))
                            {
                                imageUrls.add(index, filePath);
                                imMessages.add(index, imMessage);
                            }
                            else
                            {
                                imMessageIterator.remove();
                                continue;
                            }

                        }
                        index++;
                    }
                    Long cost = System.currentTimeMillis() - prepareStart;
                    // imageCount is set before the refresh is posted so getCount already reports
                    // the new size when refreshAdapter runs on the main thread.
                    imageCount = imMessages.size();
                    UcsLogger.logInfo(TAG, "imgTotalCount =" + imageCount);
                    handler.sendEmptyMessage(1);
                    UcsLogger.logInfo(TAG, "finish prepare all images took " + cost + "ms");
                }
                catch (Exception e)
                {
                    // Any failure is only logged; message 1 is then not sent and no pages are
                    // built.
                    UcsLogger.logInfo(TAG, "Exception " + e.toString());
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {

        finish();
    }

    /**
     * In web-page mode the cleanup in execute2 runs on a background thread after the activity is
     * gone.
     */
    @Override
    protected void onDestroy()
    {
        UcsLogger.logInfo(TAG, "onDestroy----");
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (isFromWebPage)
        {
            ExecutorUtil.executeCached(new Runnable()
            {
                @Override
                public void run()
                {
                    execute2();
                }
            });
        }
    }

    /**
     * Passes each non-empty entry of imageUrls that contains .publicAccount to
     * FileUtil.deleteFile; every other entry is left alone.
     */
    public void execute2()
    {
        UcsLogger.logInfo(TAG, "removeImage start");
        if (null != imageUrls && imageUrls.size() > 0)
        {
            for (int i = 0; i < imageUrls.size(); i++)
            {
                if (!TextUtils.isEmpty(imageUrls.get(i)))
                {
                    if (imageUrls.get(i).contains(".publicAccount"))
                    {
                        FileUtil.deleteFile(imageUrls.get(i));
                    }
                }
            }
        }
    }

    /**
     * Both the back button and the iv_image view close the screen.
     */
    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == R.id.btn_back)
        {
            finish();
        }
        else
        {
            if (i == R.id.iv_image)
            {
                finish();
            }
        }
    }

    /**
     * The page on screen, set by loadImage and applyPageScale; onConfigurationChanged reloads it.
     */
    private SubsamplingScaleImageView currentImageView;

    /**
     * Loads the image at position into photoView; secondTime marks the retry through Glide after a
     * decode error. For remote entries, status 0 starts a download and returns, status 1 returns
     * while it runs, and status 2 swaps in the local file; only the current page shows the loading
     * bar.
     */
    private void loadImage(final int position, final SubsamplingScaleImageView photoView, final boolean secondTime)
    {
        String imageUrl = imageUrls.get(position);
        if (null == photoView || TextUtils.isEmpty(imageUrl))
        {
            return;
        }
        UcsLogger.logDebug(TAG, "autoLoadImage position=" + position + ",imageUrl=" + imageUrl);
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("https://"))
        {
            ImageDownloadInfo info = imageInfoMap.get(position);
            if (position == currentIndex)
            {
                currentImageView = photoView;
                UcsLogger.logDebug(TAG, "autoLoadImage currImageIndex info=" + info);
                if (null != info && info.status == 1)
                {
                    loadingBar.setVisibility(View.VISIBLE);
                    return;
                }
                else if (null != info && info.status == 0)
                {
                    loadingBar.setVisibility(View.VISIBLE);
                    info.status = 1;
                    info.localPath = FileUtil.getWebImageLocalPath(info.url);

                    WebImageTaskListener listener = new WebImageTaskListener(info.url, info.localPath, position);
                    PubAccountDownloadTool.downloadWebImageByThreadPool(info.url, info.localPath, listener);
                    return;
                }
                else
                {
                    // With no entry, as for a GIF URL, the remote URL itself stays in imageUrl.
                    if (null != info)
                    {
                        imageUrl = info.localPath;
                    }
                }
            }
            else
            {
                UcsLogger.logDebug(TAG, "autoLoadImage position=" + position + ", info=" + info);
                if (null != info && info.status == 1)
                {
                    return;
                }
                else if (null != info && info.status == 0)
                {
                    info.status = 1;
                    info.localPath = FileUtil.getWebImageLocalPath(info.url);
                    WebImageTaskListener listener = new WebImageTaskListener(info.url, info.localPath, position);
                    PubAccountDownloadTool.downloadWebImageByThreadPool(info.url, info.localPath, listener);
                    return;
                }
                else
                {
                    if (null != info)
                    {
                        imageUrl = info.localPath;
                    }
                }
            }
        }

        try
        {
            // The listener is replaced on every load; on a full-image error it calls loadImage
            // once more with secondTime true, which takes the Glide path, and a second error stops
            // there.
            photoView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener()
            {
                @Override
                public void onReady()
                {
                    // Only the current page hides the loading bar, matching loadImage, where only
                    // the current page shows it.
                    if (position == currentIndex)
                    {
                        if (null != loadingBar && loadingBar.getVisibility() == View.VISIBLE)
                        {
                            loadingBar.setVisibility(View.GONE);
                        }
                    }
                    UcsLogger.logDebug(TAG, "OnImageEventListener onReady() position=" + position);
                }

                @Override
                public void onImageLoaded()
                {
                    UcsLogger.logDebug(TAG, "OnImageEventListener onImageLoaded() position=" + position);
                }

                @Override
                public void onPreviewLoadError(Exception e)
                {
                    UcsLogger.logDebug(TAG, "OnImageEventListener  onPreviewLoadError position=" + position);
                    e.printStackTrace();
                }

                @Override
                public void onImageLoadError(Exception e)
                {
                    UcsLogger.logDebug(TAG, "OnImageEventListener  onImageLoadError position=" + position);
                    e.printStackTrace();
                    if (secondTime)
                    {
                        return;
                    }
                    loadImage(position, photoView, true);
                }

                @Override
                public void onTileLoadError(Exception e)
                {
                    e.printStackTrace();
                }

                @Override
                public void onPreviewReleased()
                {

                }
            });

            long startTime = System.currentTimeMillis();

            // A missing file raises a toast only for the current page; the code below still runs.
            if (!new File(PathUtils.normalizePath(imageUrl)).exists())
            {
                UcsLogger.logError(TAG, " autoLoadImage error, then finish!!！");
                if (position == currentIndex)
                {
                    ToastUtil.postShortToast(getString(R.string.decode_bitmap_error));
                }
            }

            // Decoding only the bounds yields the pixel size without allocating the bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 只获取图片的长宽，并不把图片加载到内存中
            BitmapFactory.decodeFile(imageUrl, options);
            int picWidth = options.outWidth;
            int picHeight = options.outHeight;

            UcsLogger.logInfo(TAG, " autoLoadImage picWidth-->" + picWidth + "  picHeight-->" + picHeight);

            final float centerX = (picWidth * 1.0f) / 2;
            final float centerY = (picHeight * 1.0f) / 2;
            float[] scaleInfo;
            // An image counts as tall when its height is at least 2.2 times its width, e.g.
            // 1000x2200 is tall and 1000x2100 is not; tall images are scaled against the portrait
            // fit size, others against the current screen size.
            if (((double)picWidth * 2.2) <= picHeight)
            {// 竖着的长图
                scaleInfo = ImageScaleCalculator.calculateScales(fitWidth, fitHeight, picWidth, picHeight);
            }
            else
            {
                scaleInfo = ImageScaleCalculator.calculateScales(screenWidth, screenHeight, picWidth, picHeight);
            }

            // The calculator returns five scales in this order: minimum, min limit, normal, max
            // limit, maximum.
            final float minScale = scaleInfo[0];
            final float minLimitScale = scaleInfo[1];
            final float normalScale = scaleInfo[2];
            final float maxLimitScale = scaleInfo[3];
            final float maxScale = scaleInfo[4];
            ImageSource imageSource = ImageSource.uri(imageUrl);
            PointF pointF = new PointF(centerX, centerY);
            // For a tall image the start centre puts its top edge at the screen top: the visible
            // height in image pixels is screenHeight / normalScale, so centring at half of that
            // shows rows from 0; e.g. screenHeight 2000 and normalScale 2 give a centre y of 500.
            // picWidth / 2 is integer division.
            if (((double)picWidth * 2.2) <= picHeight)
            {// 竖着的长图
                pointF = new PointF(picWidth / 2, screenHeight / (2.0f * normalScale));
            }
            ImageViewState imageViewState = new ImageViewState(normalScale, pointF, 0);

            // A double tap zooms straight to maxScale, and the custom minimum scale type makes
            // setMinScale the zoom floor.
            photoView.setDoubleTapZoomScale(maxScale);
            photoView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE);
            photoView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            // applyPageScale reads these tags back: the min limit as a Float, the normal scale and
            // the orientation as strings; the orientation tag reveals a page laid out before a
            // rotation.
            photoView.setTag(R.id.image_min_limit_scale, minLimitScale);
            photoView.setMinScale(minScale);
            photoView.setMaxScale(maxScale);
            photoView.setTag(R.id.image_scale, "" + normalScale);
            photoView.setTag(R.id.image_show_orientation, "" + orientation);
            UcsLogger.logDebug(TAG, "autoLoadImage setTag=" + position + ",currentOrientation" + orientation + ",photoView="+photoView);
            // BMP files and retries are decoded by Glide into a bitmap and handed over with the
            // measured size; other files go to the view as a URI with no preview and are decoded
            // by the view.
            if (imageUrl.contains(".bmp") || secondTime)
            {
                GlideUtils.INSTANCE.loadImage(this,
                        imageUrl,
                        new com.bumptech.glide.request.target.CustomTarget()
                        {
                            @Override
                            public void onResourceReady(@NonNull Object resource,
                                    @Nullable com.bumptech.glide.request.transition.Transition transition)
                            {
                                onBitmapReady((Bitmap)resource, transition);
                            }

                            public void onBitmapReady(@NonNull Bitmap resource,
                                    @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition)
                            {
                                ImageSource imageSource = ImageSource.cachedBitmap(resource);

                                photoView.setImage(imageSource.dimensions(picWidth, picHeight), imageViewState);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder)
                            {
                                UcsLogger.logInfo(TAG, " autoLoadImage onLoadCleared");
                            }
                        }, new GlideOptions.Builder().asBitmap().build());
            }
            else
            {
                photoView.setImage(imageSource.dimensions(picWidth, picHeight), null, imageViewState);
            }
            // A new listener is attached on every load so it carries this image's scales;
            // returning false lets the view's own pan and zoom handling still run.
            photoView.setOnTouchListener(new ImageTouchListener(photoView,
                    normalScale,
                    minLimitScale,
                    maxLimitScale,
                    maxScale));
            UcsLogger
                    .logDebug(TAG, " autoLoadImage took " + (System.currentTimeMillis() - startTime) + "ms");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtil.postShortToast(getString(R.string.str_error));
        }
    }

    /**
     * Straight-line distance in pixels, used to tell a tap from a drag.
     */
    private float pointDistance(PointF p1, PointF p2)
    {
        return (float)Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * Holds zoom in a tight range at rest and a wider one while a finger is down, and turns taps
     * into close or double-tap actions. The constructor stores the normalScale argument in the
     * minLimitScale field and the minLimitScale argument in the minScale field, so at rest the
     * floor is the normal scale and during a gesture it is the min limit.
     */
    private class ImageTouchListener implements View.OnTouchListener
    {
        private SubsamplingScaleImageView photoView;
        private float maxLimitScale;
        private float minLimitScale;
        private float minScale;
        private float maxScale;

        private ImageTouchListener(SubsamplingScaleImageView touchedImageView, float normalScale, float minLimitScale,
                                   float maxLimitScale, float maxScale)
        {
            photoView = touchedImageView;
            this.minLimitScale = normalScale;
            this.minScale = minLimitScale;
            this.maxLimitScale = maxLimitScale;
            this.maxScale = maxScale;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            boolean isDoubleClicked = false;
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                // While a finger is down the range widens to minScale..maxScale so a pinch can
                // overshoot; the down time and point are kept for the tap check on release.
                case MotionEvent.ACTION_DOWN:
                    UcsLogger.logDebug(TAG, "ImageOnTouchListener ACTION_DOWN minScale=" + minScale + ", maxScale=" + maxScale);
                    if (null != photoView)
                    {
                        photoView.setMinScale(minScale);
                        photoView.setMaxScale(maxScale);
                    }
                    touchDownTime = SystemClock.elapsedRealtime();
                    int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    float dx = event.getX(index);
                    float dy = event.getY(index);
                    downPoint.set(dx, dy);
                    break;
                // On release the range narrows to minLimitScale..maxLimitScale and the zoom snaps
                // back inside it; e.g. with fields 1.0 and 3.0 a release at 0.9 resets to 1.0 and
                // one at 3.5 is set to 3.0 around the current centre.
                case MotionEvent.ACTION_UP:
                    long doubleClickTime = SystemClock.elapsedRealtime();
                    if (null != photoView)
                    {
                        UcsLogger.logDebug(TAG, "ImageOnTouchListener ACTION_UP minLimitScale=" + minLimitScale);
                        photoView.setMinScale(minLimitScale);
                        photoView.setMaxScale(maxLimitScale);

                        float currScale = photoView.getScale();
                        UcsLogger.logDebug(TAG, "ImageOnTouchListener ACTION_UP currScale=" +
                                currScale + ", minLimitScale=" + minLimitScale + ", maxLimitScale=" +
                                maxLimitScale + ", photoView=" + photoView);
                        if (currScale < minLimitScale)
                        {
                            photoView.resetScaleAndCenter();
                        }
                        else if (currScale > maxLimitScale)
                        {
                            photoView.setScaleAndCenter(maxLimitScale, photoView.getCenter());
                        }

                        int upIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        float ux = event.getX(upIndex);
                        float uy = event.getY(upIndex);
                        upPoint.set(ux, uy);

                        // A release within 10 pixels of the press counts as a tap. A tap within
                        // one second of the previous release is a double tap and cancels the
                        // pending close; otherwise, if the finger was down at most 0.8 seconds, a
                        // close is posted for 500 ms later, so a single tap closes the screen
                        // unless a second tap follows.
                        if (pointDistance(downPoint, upPoint) < 10.0f)
                        {
                            double downTime = (doubleClickTime - touchDownTime) / 1000.0;
                            double timeDistance = (doubleClickTime - lastTapTime) / 1000.0;
                            isDoubleClicked = timeDistance <= 1.0;
                            if (isDoubleClicked)
                            {
                                if (null != handler)
                                {
                                    handler.removeMessages(2);
                                }
                                else
                                {
                                    isDoubleClicked = false;
                                }
                            }
                            else
                            {
                                if (downTime <= 0.8)
                                {
                                    if (null != handler)
                                    {
                                        handler.sendEmptyMessageDelayed(2, 500);
                                    }
                                }
                            }
                        }
                    }

                    // After a double tap the last tap time is cleared so a third tap does not pair
                    // with the second; any other release, tap or drag, becomes the reference for
                    // the next one.
                    if (isDoubleClicked)
                    {
                        lastTapTime = 0;
                    }
                    else
                    {
                        lastTapTime = doubleClickTime;
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Runs on the main thread for each finished download and marks the entry at that position done
     * with its local path. In GIF mode a path containing .gif is shown and the loading bar hidden;
     * otherwise only a finish for the current page rebuilds the pager so it reloads from the file,
     * while other pages pick up their files through applyPageScale when selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealDownLoadImageFinished(DownLoadWebImageFinishEvent downLoadWebImageFinishEvent)
    {
        UcsLogger.logDebug(TAG, "dealDownLoadImageFinished event:" + downLoadWebImageFinishEvent);
        int position = downLoadWebImageFinishEvent.getPosition();
        String localPath = downLoadWebImageFinishEvent.getLocalPath();
        if (null != imageInfoMap && !imageInfoMap.isEmpty())
        {
            ImageDownloadInfo info = imageInfoMap.get(position);
            if (null != info)
            {
                info.status = 2;
                info.localPath = localPath;
                UcsLogger.logDebug(TAG, "dealDownLoadImageFinished info=" + info);
            }
        }

        if(isGifMode)
        {
            if (!TextUtils.isEmpty(localPath) && localPath.toLowerCase().contains(".gif"))
            {
                GifDrawable gifDrawable = ImageUtils.getGifDrawable(localPath);
                if (gifDrawable != null)
                {
                    gifView.setImageDrawable(gifDrawable);
                }
                else
                {
                    UcsLogger.logError(TAG, "gifDrawable is null.");
                }
                if(null != loadingBar)
                {
                    loadingBar.setVisibility(View.GONE);
                }
                gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        else if (position == currentIndex)
        {
            refreshAdapter();
        }
    }
}
