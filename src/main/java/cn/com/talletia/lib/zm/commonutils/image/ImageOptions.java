/*
 * Builds and caches display options for the image loader and connects its scroll handling to
 * lists. Avatar and list options are created on first request and then reused, and both use the
 * default user head drawable for the loading, empty and failure images. initImageLoader installs
 * the loader core and fallback placeholder options on the shared Imager instance, the same
 * instance getImageLoader hands out. The scroll helpers delegate to that loader.
 */
package cn.com.talletia.lib.zm.commonutils.image;

import android.content.Context;
import android.widget.AbsListView;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.image.loader.DisplayerOptions;
import cn.com.talletia.image.loader.ImageConfig;
import cn.com.talletia.image.loader.ImageCore;
import cn.com.talletia.image.loader.ImageLoader;
import cn.com.talletia.image.loader.Imager;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.view.widget.library.PullToRefreshRecyclerView;

public class ImageOptions {

    /**
     * Null until getAvatarOptions first runs; after that the same object is returned on every
     * call.
     */
    private static DisplayerOptions avatarOptions;
    private static DisplayerOptions listOptions;

    public static DisplayerOptions getAvatarOptions(){
        if(avatarOptions==null){
            avatarOptions=createRoundOptions(R.drawable.lv_user_head_default);
        }
        return avatarOptions;
    }

    public static DisplayerOptions getListOptions(){
        if(listOptions==null){
            listOptions=createPlainOptions(R.drawable.lv_user_head_default);
        }
        return listOptions;
    }

    private static DisplayerOptions createPlainOptions(int defaultIcon) {
        return createOptions(defaultIcon,false);
    }

    private static DisplayerOptions createRoundOptions(int defaultIcon) {
        return createOptions(defaultIcon,true);
    }

    /**
     * loadAsRound only decides disk caching: round options cache on disk and plain ones do not,
     * and this builder chain sets no rounding transform; cross-fade is off and memory caching is
     * on in both cases.
     */
    public static DisplayerOptions createOptions(int defaultIcon,boolean loadAsRound){
        return new DisplayerOptions.Builder()
                .setFailResId(defaultIcon)
                .setEmptyResId(defaultIcon)
                .setLoadingResId(defaultIcon)
                .setCrossFade(false)
                .setCacheInMemory(true)
                .setCacheOnDisk(loadAsRound)
                .resetScaleType()
                .build();
    }

    public static ImageLoader getImageLoader(){
        return Imager.getInstance();
    }

    public static void initImageLoader(ImageCore imageUniverse){
        ImageConfig config = new ImageConfig.Builder()
                .setLoader(imageUniverse)
                .setOptions(createPlaceholderOptions())
                .build();
        // Replaces the configuration of the shared Imager singleton, so options built earlier but
        // not passed in here are unaffected.
        Imager.getInstance().setConfig(config);
    }

    /**
     * Unlike createOptions, these turn on cross-fade and disk caching and use the generic picture
     * drawable for all three states.
     */
    private static DisplayerOptions createPlaceholderOptions() {
        return new DisplayerOptions.Builder()
                .setLoadingResId(R.drawable.ico_pic_default)
                .setEmptyResId(R.drawable.ico_pic_default)
                .setFailResId(R.drawable.ico_pic_default)
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setCrossFade(true)
                .build();
    }


    /**
     * 为列表绑定图片加载器提供的滚动监听器
     * @param target
     */
    public static void bindScrollListener(PullToRefreshRecyclerView target) {
        // The listener is built with the application context from AppContext rather than one
        // supplied by the caller.
        target.setOnScrollListener(getImageLoader().createScrollListener(AppContext.getApplication()));
    }


    /**
     * 为非recycler类型的列表应用图片加载器的滚动策略
     * @param absListView
     */
    public static void applyScrollPolicy(Context context, AbsListView absListView){
        // The caller's context is passed through unchanged to the loader.
        getImageLoader().attachToListView(context, absListView);
    }
}
