// Stand-in for android-gif-drawable's GifImageView (its native GIF decoder can't load on the JVM): an ImageView that shows GIF sources (android:src, setImageResource) as GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose GIF image sources are shown through GifDrawable; other sources as ImageView shows them. */
public class GifImageView extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySource(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applySource(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        applySource(attrs);
    }

    private void applySource(AttributeSet attrs) {
        if (attrs == null || isInEditMode()) {
            return;
        }
        int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            GifDrawable gif = GifDrawable.fromResource(getResources(), src);
            if (gif != null) {
                super.setImageDrawable(gif);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        GifDrawable gif = GifDrawable.fromResource(getResources(), resId);
        if (gif != null) {
            setImageDrawable(gif);
        } else {
            super.setImageResource(resId);
        }
    }
}
