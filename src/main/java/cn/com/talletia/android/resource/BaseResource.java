package cn.com.talletia.android.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The application's Resources, built over its own assets, display metrics and configuration, so
 * the base screens read every resource through one object.
 */
public class BaseResource extends Resources {

    private final Context context;

    @SuppressWarnings("deprecation")
    public BaseResource(Context context, AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
