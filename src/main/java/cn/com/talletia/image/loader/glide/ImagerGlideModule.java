/*
 * Glide module that sets app-wide default request options: no animation, automatic disk caching
 * and low priority. It also sets the log level from the static logLevel field. registerComponents
 * adds nothing and only logs.
 */
package cn.com.talletia.image.loader.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 注解模块，配置默认请求选项和日志级别
 */

@GlideModule
public class ImagerGlideModule implements com.bumptech.glide.module.GlideModule {
    /**
     * Public and mutable; it is read only when applyOptions runs, so later changes do not reach a
     * builder that has already been configured.
     */
    public static int logLevel = Log.DEBUG;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .priority(com.bumptech.glide.Priority.LOW);
        // Any exception while applying options or the log level is printed and swallowed, so Glide
        // setup carries on with whatever was already set.
        try {
            builder.setDefaultRequestOptions(options);
            builder.setLogLevel(logLevel);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Log.d("Glide", "applyOptions:: start ");
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        Log.i("Glide", "registerComponents: ");
    }
}
