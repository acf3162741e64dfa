package cn.com.talletia.image.loader.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.b.c;
import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.request.g;

/**
 * Glide 注解模块，配置默认请求选项和日志级别
 */

@GlideModule
public class ImagerGlideModule implements c {
    /**
     * Passed to the Glide builder in applyOptions. It must be changed before Glide initialises to
     * have any effect.
     */
    public static int logLevel = Log.DEBUG;

    @Override
    public void applyOptions(Context context, d_2 builder) {
        g options = new g()
                .m()
                .b(h.e)
                .b(com.bumptech.glide.Priority.LOW);
        // Exceptions while applying options are printed and not rethrown, so Glide startup
        // continues past this point.
        try {
            builder.a(options);
            builder.a(logLevel);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Log.d("Glide", "applyOptions:: start ");
    }

    @Override
    public void registerComponents(Context context, c_2 glide, Registry registry) {
        Log.i("Glide", "registerComponents: ");
    }
}
