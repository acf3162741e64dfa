/*
 * Displays images in ImageView widgets through the Glide helper, converting each DisplayerOptions
 * into a bitmap-only GlideOptions before passing the load to GlideUtils. URL loads go through
 * loadImageWithListener, which can relay Glide's success and failure callbacks to an
 * ImageLoader.LoadListener, while resource-id loads never report to a listener. buildGlideOptions
 * is the shared conversion that both load paths use. The scroll-listener methods supply a
 * PauseOnScrollListener for list views.
 */
package cn.com.talletia.zmail.lib.calendar.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;
import cn.com.talletia.image.loader.DisplayerOptions;
import cn.com.talletia.image.loader.ImageCore;
import cn.com.talletia.image.loader.ImageLoader;
import cn.com.talletia.image.loader.glide.PauseOnScrollListener;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ICenterGlideImageCore extends ImageCore<RequestBuilder<Bitmap>> {
    public ICenterGlideImageCore() {
        super(null);
    }

    @Override
    public void displayUrl(Context context, String url, ImageView view, DisplayerOptions options) {
        // A null listener means a plain URL display raises no start, complete or cancel callbacks.
        this.loadImageWithListener(context, url, view, options, null);
    }

    @Override
    public void displayResource(Context context, Integer id, ImageView view, DisplayerOptions options) {
        // Uses the same option conversion as URL loads, but there is no listener path for resource
        // ids.
        GlideUtils.INSTANCE.loadImage(context, id, view, this.buildGlideOptions(options));
    }

    @SuppressLint("CheckResult")
    public void loadImageWithListener(Context context, final String url, final ImageView view, DisplayerOptions options, final ImageLoader.LoadListener listener) {
        GlideOptions glideOptions = this.buildGlideOptions(options);
        // Only when a listener is given is a Glide callback attached and onLoadingStarted raised.
        if(listener != null) {
            glideOptions.setCacheBitmapListener(new RequestListener<Bitmap>() {
                public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onLoadingComplete(url, view, resource);
                    // Returning false lets Glide go on to put the bitmap into the view as usual,
                    // so the listener only observes the result.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    return this.onBitmapReady(resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // A failed load is reported through onLoadingCancelled, and returning false
                    // leaves Glide to show its error drawable if one was set.
                    listener.onLoadingCancelled(url, view);
                    return false;
                }
            });
            // Called after the callback is registered and before the load is started, so the start
            // notice comes before any complete or cancel notice.
            listener.onLoadingStarted(url, view);
        }

        GlideUtils.INSTANCE.loadImage(context, url, view, glideOptions);
    }

    /**
     * The options object must not be null, because its fields are read directly. Each resource id
     * is applied only when it is positive, so 0 leaves that drawable unset.
     */
    public GlideOptions buildGlideOptions(DisplayerOptions options) {
        GlideOptions.Builder builder = new GlideOptions.Builder();
        builder.asBitmap();
        if(options.emptyResId > 0) {
            builder.fallback(options.emptyResId);
        }

        if(options.loadingResId > 0) {
            builder.placeHolderResId(options.loadingResId);
        }

        if(options.failResId > 0) {
            builder.errorResId(options.failResId);
        }

        if(!options.cacheOnDisk) {
            builder.noDiskCacheEnable();
        }

        // Both sizes must be positive to resize. With width 200 and height 0, no override is set
        // and Glide uses its default sizing.
        if(options.width > 0 && options.height > 0) {
            builder.override(options.width, options.height);
        }

        // Animation is turned off for every load, whatever the options say.
        builder.donAnimate();
        if(!options.cacheInMemory) {
            builder.skipMemoryCache();
        }

        // One radius is used for all four corners, so 8f rounds each corner by 8 pixels.
        if(options.cornerRadius > 0.0F) {
            builder.transform(new GranularRoundedCorners(options.cornerRadius, options.cornerRadius, options.cornerRadius, options.cornerRadius));
        }

        return builder.build();
    }

    @Override
    public void attachToListView(Context context, AbsListView listView) {
        if(listView != null) {
            // setOnScrollListener replaces any scroll listener already on the list, and a null
            // list is ignored.
            listView.setOnScrollListener(new PauseOnScrollListener(context, true, true));
        }

    }

    @Override
    public AbsListView.OnScrollListener createScrollListener(Context context) {
        // Returns a new listener on each call, built with the same arguments that attachToListView
        // uses.
        return new PauseOnScrollListener(context, true, true);
    }
}
