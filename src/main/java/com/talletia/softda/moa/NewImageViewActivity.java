/*
 * Builds the page list once in onCreate and then lets a ViewPager adapter create each page as an
 * empty ImageView. Finding the paths and decoding the bitmap happen on one background thread, and
 * the result is posted back to the main thread. The messages list is shared by the adapter, the
 * service handler and currentMessage, and favoriteParam switches how paths are found. onDestroy
 * unregisters the service handler and stops the loader, so queued loads and posts are dropped once
 * the viewer closes.
 */
package com.talletia.softda.moa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.model.ImageViewModel;
import com.talletia.softda.moa.model.ImgLoadFutureTask;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.com.talletia.router.message.bean.EnterFavoriteMsgParam;

/**
 * Full-screen viewer of the pictures and short videos of one conversation (or of a combined
 * message, the chat files, a favorite). It pages through the list registered in ImageViewModel
 * under the extra "DialogueURI", starting at the message of the extra "ImMessage"; each page
 * shows the path ImageViewModel prepared (decrypted original, big or small image; for a video
 * the video once downloaded, else its thumbnail). A favorite ("enterFavoriteParam") shows its one
 * picture (open type 1) or video (2). A snap-chat message removed while shown closes the viewer.
 */
public class NewImageViewActivity extends UcsActivity
{
    private static final String TAG = StringUtils.TAG_IMAGE_VIEW;
    /**
     * MainService: a snap-chat message was destroyed (obj: its id).
     */
    private static final int MSG_SNAP_CHAT_REMOVED = 160409;
    private static final int VIDEO_MSG_TYPE = 5;
    private static final int FAVORITE_VIDEO = 2;

    private final List<ImMessage> messages = new ArrayList<>();
    /**
     * Single thread: pages load one at a time, in the order the pager creates them.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private TextView indexText;
    /**
     * Non-null only when the viewer was opened from a favorite; pathsOf then ignores the message
     * it is given.
     */
    private EnterFavoriteMsgParam favoriteParam;

    private final Handler serviceHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            UcsLogger.logDebug(TAG, "handleMessage what=" + msg.what);
            // Only the page now shown is compared, so removing a message on another page leaves
            // the viewer open and the message in the list.
            if (msg.what == MSG_SNAP_CHAT_REMOVED && msg.obj instanceof String)
            {
                ImMessage current = currentMessage();
                if (current != null && msg.obj.equals(current.messageId))
                {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_image_view);
        viewPager = (ViewPager) findViewById(R.id.vp_image_view);
        indexText = (TextView) findViewById(R.id.tv_image_index);

        int start = 0;
        if (getIntent().getBooleanExtra("isFromFavorite", false)
                && getIntent().getSerializableExtra("enterFavoriteParam") != null)
        {
            favoriteParam = (EnterFavoriteMsgParam) getIntent().getSerializableExtra("enterFavoriteParam");
            ImMessage favorite = new ImMessage();
            favorite.messageId = favoriteParam.favoriteId;
            // A favorite with open type 2 gets message type 5, so the adapter's video test applies
            // to it. Any other open type gets type 0 and is shown as a picture.
            favorite.messageType = favoriteParam.openType == FAVORITE_VIDEO ? VIDEO_MSG_TYPE : 0;
            messages.add(favorite);
        }
        else
        {
            ImMessage shown = (ImMessage) getIntent().getSerializableExtra("ImMessage");
            List<ImMessage> list = ImageViewModel.getIns().getFilesMsgs(getIntent().getStringExtra("DialogueURI"));
            if (list != null)
            {
                messages.addAll(list);
            }
            if (shown != null)
            {
                // If the shown message's id is at index 3 of the list, the pager starts at 3. If
                // the id is absent, the message is put at the front and the pager starts at 0.
                start = indexOf(shown.messageId);
                if (start < 0)
                {
                    messages.add(0, shown);
                    start = 0;
                }
            }
        }
        // For example, with no registered list and no "ImMessage" extra the list is empty. The
        // method returns before the adapter or handler is set up.
        if (messages.isEmpty())
        {
            finish();
            return;
        }
        viewPager.setAdapter(new MediaPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(start, false);
        // The counter is set directly for the start page rather than waiting for a page change.
        showIndex(start);
        // Registered only after the list and pager exist, so currentMessage has data when a
        // service message arrives.
        MainService.registerHandler(TAG, serviceHandler);
    }

    private int indexOf(String messageId)
    {
        for (int i = 0; i < messages.size(); i++)
        {
            // A linear search that returns the first match. TextUtils.equals treats two null ids
            // as equal.
            if (TextUtils.equals(messages.get(i).messageId, messageId))
            {
                return i;
            }
        }
        return -1;
    }

    private ImMessage currentMessage()
    {
        // Null before the pager exists or when the list doesn't hold the current position.
        int pos = viewPager == null ? -1 : viewPager.getCurrentItem();
        return pos >= 0 && pos < messages.size() ? messages.get(pos) : null;
    }

    private void showIndex(int position)
    {
        // Position 2 of 5 shows "3/5"; with a single item the counter is hidden.
        indexText.setText((position + 1) + "/" + messages.size());
        indexText.setVisibility(messages.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The path a page shows: the favorite's own paths, else what ImageViewModel prepared. Runs
     * off the main thread (the preparation may decrypt files).
     */
    private String[] pathsOf(ImMessage message)
    {
        if (favoriteParam != null)
        {
            // The first path is the origin when it is non-empty, else the big path. The second
            // path is always the big one and serves as the thumbnail when the first is a video.
            String media = TextUtils.isEmpty(favoriteParam.originPath) ? favoriteParam.bigPath : favoriteParam.originPath;
            return new String[]{media, favoriteParam.bigPath};
        }
        // The load is started before its task is fetched; this blocks the loader thread. With no
        // task, the message's own file and small paths are used.
        ImageViewModel.getIns().loadFutureImg(message);
        ImgLoadFutureTask task = ImageViewModel.getIns().getImgLoadFutureTask(message);
        if (task == null)
        {
            return new String[]{message.filePath, message.imgSmallPath};
        }
        return new String[]{task.getDisImagePath(), task.getSamllPath()};
    }

    private static boolean isVideoPath(String path)
    {
        // Both checks must pass: a null or empty path is never treated as a video.
        return !TextUtils.isEmpty(path) && StringUtils.isVideoFile(path);
    }

    private class MediaPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return messages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page view is its own key object, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            final ImMessage message = messages.get(position);
            final FrameLayout page = new FrameLayout(container.getContext());
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping anywhere on the picture closes the viewer.
            image.setOnClickListener(v -> finish());
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The page is attached at once and filled in later by the loader.
            container.addView(page);
            loader.execute(() -> {
                final String[] paths = pathsOf(message);
                // A page counts as a video only if the message type is 5 and the first path is a
                // video file. A video message whose path is still a picture shows as a picture
                // with no play button.
                final boolean video = message.messageType == VIDEO_MSG_TYPE && isVideoPath(paths[0]);
                // For a video the thumbnail (second path) is decoded; otherwise the first path is.
                final Bitmap bitmap = decode(video ? paths[1] : paths[0]);
                mainHandler.post(() -> {
                    // Results that arrive after the activity starts finishing are dropped.
                    if (isFinishing())
                    {
                        return;
                    }
                    // A null bitmap (empty path or failed decode) leaves the page blank.
                    if (bitmap != null)
                    {
                        image.setImageBitmap(bitmap);
                    }
                    if (video)
                    {
                        addVideo(page, paths[0]);
                    }
                });
            });
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            View page = (View) object;
            // The id is set only on a VideoView created by a play tap, so only pages that started
            // playback have anything to stop.
            VideoView video = page.findViewById(R.id.vv_image_view_video);
            if (video != null)
            {
                video.stopPlayback();
            }
            container.removeView(page);
        }
    }

    private static Bitmap decode(String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Large pictures are sampled down to at most about 2048 pixels a side.
        int sample = 1;
        // The sample size doubles until both sides fit. For example, 5000×3000 goes 1→2 (2500 is
        // still over 2048)→4, giving 1250×750 with inSampleSize 4.
        while (bounds.outWidth / sample > 2048 || bounds.outHeight / sample > 2048)
        {
            sample *= 2;
        }
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A downloaded video: a play button over the thumbnail starts it in the page.
     */
    private void addVideo(final FrameLayout page, final String videoPath)
    {
        // Each tap of the play button adds a new VideoView with the fixed id that destroyItem
        // looks for and hides the button. On completion the view is removed and the button shown
        // again, so the thumbnail reappears.
        final ImageView play = new ImageView(this);
        play.setImageResource(R.drawable.video_play_icon);
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        page.addView(play, center);
        play.setOnClickListener(v -> {
            VideoView video = new VideoView(this);
            video.setId(R.id.vv_image_view_video);
            page.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            play.setVisibility(View.GONE);
            video.setVideoPath(videoPath);
            video.setOnCompletionListener(mp -> {
                page.removeView(video);
                play.setVisibility(View.VISIBLE);
            });
            video.start();
        });
    }

    @Override
    protected void onDestroy()
    {
        // The handler is unregistered first so no new service messages arrive. The pending posts
        // are then cleared, and shutdownNow interrupts the running load and discards the queued
        // ones.
        MainService.unregisterHandler(TAG);
        serviceHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        loader.shutdownNow();
        super.onDestroy();
    }
}
