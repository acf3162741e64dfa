/*
 * Static helpers that wrap GlideUtils image loading with preset GlideOptions for each kind of
 * image the app shows: general pictures, chat thumbnails, emoji frames and circular avatars. Each
 * preset picks its own placeholder or error drawable, disk-cache use and transformations. Chat
 * thumbnails are sized by a width computed once from the screen and kept in a static field. The
 * nested listener turns Glide load outcomes into EventBus events so that chat screens can mark
 * images as loaded or missing, or refresh their lists.
 */
package com.talletia.softda.image.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talletia.softda.R;
import com.talletia.softda.modules.message.event.LoadImageFinishedEvent;
import com.talletia.softda.modules.message.event.NotifyDataSetChangedEvent;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.UcsLogger;

import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * 图形加载库工具类
 */
public class ImageCacheUtil {
    private final static String TAG = "ImageCacheUtil";
    
    /**
     * Side length in pixels of a square chat thumbnail; 0 means it has not been computed yet.
     */
    static int chatThumbnailWidth = 0;
    
    /**
     * Uses the screen's shorter side, so the result does not depend on orientation. The arithmetic
     * is integer and multiplies before dividing, so a 1080-wide screen gives 1080*420/1080 = 420,
     * and 720 gives 302400/1080 = 280. The floor call only sees an int that is already truncated.
     */
    public static int getChatThumbnailWidth() {
        if(chatThumbnailWidth == 0) {
            WindowManager wm = (WindowManager) GlobalVarManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int tempWidth = size.x < size.y ? size.x : size.y;
            // The longer side only appears in the log line.
            int tempHeight = size.x > size.y ? size.x : size.y;
            // 图片缩略图按照比例1080*1080 整个区域缩略按照比例420*420
            chatThumbnailWidth = (int) Math.floor(tempWidth * 420/1080);
            UcsLogger.logDebug(TAG, "getChatThumbnailWidth tempWidth:"+tempWidth +" tempHeight:"+tempHeight + " chatThumbnailWidth:"+chatThumbnailWidth);
        }
        return chatThumbnailWidth;
    }

    public static void loadImage(Context context, String imgPath, ImageView imageView) {
        loadImage(context, imgPath, R.drawable.pictures_no, imageView);
    }


    /**
     * The given drawable is used as the placeholder only: no error drawable is set, and the
     * crossfade animation is turned off.
     */
    public static void loadImage(Context context, String imgPath, int defaultImg, final ImageView imageView) {
        GlideUtils.INSTANCE.loadImage(context, imgPath, imageView,new GlideOptions.Builder().placeHolderResId(defaultImg).donAnimate().build());
    }

    /**
     * 加载图片不进行缓存
     * @param context
     * @param imgPath
     * @param defaultImg
     * @param imageView
     */
    public static void loadImageNoDiskCache(Context context, String imgPath, int defaultImg, final ImageView imageView) {
        // Same options as loadImage, except that the result is neither read from nor written to
        // Glide's disk cache.
        GlideUtils.INSTANCE.loadImage(context, imgPath, imageView,new GlideOptions.Builder().placeHolderResId(defaultImg).noDiskCacheEnable().donAnimate().build());
    }


    /**
     * 加载图片不进行缓存
     * @param context
     * @param imgPath
     * @param imageView
     */
    public static void loadImageNoDiskCache(Context context, String imgPath, final ImageView imageView) {
        loadImageNoDiskCache(context, imgPath, R.drawable.pictures_no, imageView);
    }

    /**
     * 加载聊天图片
     *
     * @param context
     * @param imgPath
     * @param imageView
     * @param listener
     */
    public static void loadChatImage(Context context, final String imgPath, final ImageView imageView, final RequestListener<Drawable> listener) {
        // Has no placeholder, shows pictures_no on error, bypasses the disk cache and rounds
        // corners with radius 10. The listener receives the outcome, for example a
        // ChatImageCacheRequestListener that posts events.
        GlideUtils.INSTANCE.loadImage(context, imgPath, imageView,new GlideOptions.Builder().donAnimate().errorResId(R.drawable.pictures_no).cacheDrawableListener(listener).noDiskCacheEnable().transform(new RoundedCorners(10)).build());
    }

    public static void loadChatImageWithoutListenerSource(Context context, final String imgPath, final ImageView imageView) {
        // Requests a square of the thumbnail width, fits it inside, then rounds all corners with
        // radius 10 and margin 1. Unlike the other chat loaders, it keeps disk caching on and
        // attaches no listener.
        GlideUtils.INSTANCE.loadImage(context, imgPath, imageView,new GlideOptions.Builder().donAnimate().errorResId(R.drawable.pictures_no).override(getChatThumbnailWidth(),getChatThumbnailWidth()).transformations(new FitCenter(),new RoundedCornersTransformation(1,10,RoundedCornersTransformation.CornerType.ALL)).build());
    }


    public static void loadChatImageOverride(Context context, final String imgPath, final ImageView imageView, final RequestListener<Drawable> listener) {
        // Combines the thumbnail size override with the listener and no disk cache; the corner
        // rounding is applied without fit-centering.
        GlideUtils.INSTANCE.loadImage(context, imgPath, imageView,new GlideOptions.Builder().donAnimate().errorResId(R.drawable.pictures_no).override(getChatThumbnailWidth(),getChatThumbnailWidth()).noDiskCacheEnable().transform(new RoundedCorners(10)).cacheDrawableListener(listener).build());
    }

    /**
     * 显示emoji表情
     * @param emoji 图片地址
     * @param frameName 图片名称，唯一，做缓存key
     * @param imageView
     */
    public static void loadEmojiAsBitmap(final String emoji, final String frameName, final ImageView imageView, RequestListener<Bitmap>  cacheRequestListener) {
        // Always loads with the application context and decodes as a Bitmap. frameName is the
        // cache signature, so frames that share one emoji path still get separate cache entries; a
        // null name becomes an empty signature.
        GlideUtils.INSTANCE.loadImage(GlobalVarManager.getAppContext(), emoji, imageView,new GlideOptions.Builder().asBitmap()
                .donAnimate()
                .placeHolderResId(R.drawable.pictures_no)
                .errorResId(R.drawable.msg_receive_large_failed)
                .signature(frameName == null ? "" :frameName)
                .cacheBitmapListener(cacheRequestListener).fitCenter().build());
    }

    /**
     * 显示用户头像
     * @param avatar 头像资源
     * @param imageView
     */
    public static void loadCircleAvatar(Context context, int avatar, final ImageView imageView) {
        // Takes a drawable resource id rather than a path. The default head icon serves as both
        // placeholder and error image, the disk cache is skipped, and the image is cropped to a
        // circle.
        GlideUtils.INSTANCE.loadImage(context, avatar, imageView,new GlideOptions.Builder().donAnimate().noDiskCacheEnable().placeHolderResId(R.drawable.ico_msg_user_head)
                .errorResId(R.drawable.ico_msg_user_head).transform(new CropCircleTransformation()).build());
    }

    /**
     * 显示用户头像
     * @param avatar 头像地址
     * @param imageView
     */
    public static void loadCircleAvatarlocal(Context context, String avatar, final ImageView imageView) {
        // Loads a path or URL with the disk cache left on, showing the default head icon while
        // loading or on error, and uses Glide's own CircleCrop.
        GlideUtils.INSTANCE.loadImage(context, avatar, imageView,new GlideOptions.Builder().donAnimate().errorResId(R.drawable.ico_msg_user_head).placeHolderResId(R.drawable.ico_msg_user_head).transform(new CircleCrop()).build());
    }

    public static void loadChatBoxCircleAvatar(Context context, String avatar, final ImageView imageView) {
        // Same circular crop as loadCircleAvatarlocal, but shows the chatbox drawable as
        // placeholder and error image.
        GlideUtils.INSTANCE.loadImage(context, avatar, imageView,new GlideOptions.Builder().donAnimate().placeHolderResId(R.drawable.chatbox).errorResId(R.drawable.chatbox).transform(new CircleCrop()).build());
    }


    /**
     * Posts EventBus events for Glide chat-image results. chatTag should be set before a decode
     * failure can occur, because it is copied into the refresh event so receivers can target the
     * right chat.
     */
    public static class ChatImageCacheRequestListener  implements RequestListener<Drawable> {
        Handler handler;
        private String chatTag;

        public String getChatTag() {
            return chatTag;
        }

        public void setChatTag(String chatTag) {
            this.chatTag = chatTag;
        }

        public ChatImageCacheRequestListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            UcsLogger.logError(TAG, "loadChatImage onException model:" + model + " isFirstResource:" + isFirstResource + " e:" + e);
            // Assumes the Glide model is the String path passed to the load call.
            String imgUrl = (String) model;
            // With no exception object, the failure is reported as code 2 and carries the image
            // path.
            if (e == null) {
                EventBus.getDefault().post(new LoadImageFinishedEvent(2, imgUrl));
                return false;
            }
            Exception throwable = e.getOrigin();
            // A path ending in "enc", or an origin cause of FileNotFoundException, is reported as
            // code 3. getOrigin can be null, and then neither instanceof test matches.
            if (imgUrl.endsWith("enc") || throwable instanceof FileNotFoundException) {// 图片缓存文件不存在
                EventBus.getDefault().post(new LoadImageFinishedEvent(3, imgUrl));
            } else if (throwable instanceof IllegalArgumentException && throwable.getMessage() != null && throwable.getMessage().contains("Problem decoding into existing bitmap")) {
                UcsLogger.logError(TAG, "loadChatImage onException：Problem decoding into existing bitmap!");
                Set<Integer> pages = new HashSet<>();
                pages.add(1);
                pages.add(2);
                NotifyDataSetChangedEvent notifyDataSetChangedEvent = new NotifyDataSetChangedEvent(pages);
                notifyDataSetChangedEvent.setChatTag(chatTag);
                EventBus.getDefault().post(notifyDataSetChangedEvent);
            } else {
                e.printStackTrace();
            }
            // Returning false lets Glide carry on with its default failure handling, such as
            // showing the error drawable.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            UcsLogger.logDebug(TAG, "loadChatImage onResourceReady model:" + model + " isFirstResource:" + isFirstResource + " dataSource:" + dataSource);
            String imgUrl = (String) model;
            // Code 1 marks success, and returning false lets Glide set the drawable on the view as
            // usual.
            EventBus.getDefault().post(new LoadImageFinishedEvent(1, imgUrl));
            return false;
        }
    }
}
