/*
 * Singleton proxy that forwards every ImageLoader call to the ImageCore held in its ImageConfig.
 * setConfig must run before any other call. Each method first checks that the config and its
 * loader exist, then delegates. When a display call passes null options, the method substitutes
 * the configured default DisplayerOptions.
 */
package cn.com.talletia.image.loader;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * 图片加载器的代理类，需要使用首先调用{@link #setConfig}
 */
public class Imager implements ImageLoader {
    private ImageConfig config;

    private static Imager instance;

    private Imager() {
    }

    public void setConfig(ImageConfig config) {
        this.config = config;
    }

    /**
     * Lazily creates the one instance on the first call; because the whole method is synchronized,
     * concurrent first calls still produce a single Imager.
     */
    public static synchronized Imager getInstance() {
        if (null == instance) {
            synchronized (Imager.class) {
                instance = new Imager();
            }
        }
        return instance;
    }

    /**
     * Throws RuntimeException when setConfig was never called or the config has no loader; each
     * delegating method calls this first, so none reaches a null loader.
     */
    private void checkConfig() {
        if (null == this.config || null == this.config.loader) {
            throw new RuntimeException("You must PicLoader.init(Config) before use");
        }
    }

    @Override
    public void attachToListView(Context context, AbsListView scroll) {
        checkConfig();
        this.config.loader.attachToListView(context, scroll);
    }

    @Override
    public AbsListView.OnScrollListener createScrollListener(Context context) {
        checkConfig();
        return this.config.loader.createScrollListener(context);
    }

    @Override
    public void displayUrl(Context context, String url, ImageView view, DisplayerOptions options) {
        checkConfig();
        DisplayerOptions currentOptions;
        // A null options argument falls back to config.defaultOptions, which may itself be null if
        // the builder never set it.
        if (null == options) {
            currentOptions = this.config.defaultOptions;
        } else {
            currentOptions = options;
        }
        this.config.loader.displayUrl(context, url, view, currentOptions);
    }

    @Override
    public void displayResource(Context context, Integer resId, ImageView view, DisplayerOptions options) {
        checkConfig();
        DisplayerOptions currentOptions;
        // Same fallback as displayUrl: null options become the config's defaults before the
        // resource id is handed to the loader.
        if (null == options) {
            currentOptions = this.config.defaultOptions;
        } else {
            currentOptions = options;
        }
        this.config.loader.displayResource(context, resId, view, currentOptions);
    }
}
