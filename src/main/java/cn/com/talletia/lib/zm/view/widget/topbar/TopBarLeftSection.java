/*
 * Builds and owns the left side of the top bar: one horizontal LinearLayout that lazily receives
 * at most one TextView and one ImageView, each keyed by a ZMailTopBar id. A caller goes through
 * createView, usually via prepareView, which dispatches by id. The child is created only on first
 * request, sized and styled in configureView, and appended with the base addView; later calls
 * return the same child. setText, setImageResource and findView then reach those cached children
 * by the same ids, and clearListeners drops their click handlers.
 */
package cn.com.talletia.lib.zm.view.widget.topbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.calapplog.R;

/**
 * TopBar左布局
 *
 */
public class TopBarLeftSection extends TopBarSection {

    /**
     * Context used to build every child, resolve colors and convert dp sizes to pixels.
     */
    private Context context;

    private TextView textView;
    private ImageView imageView;
    private LinearLayout layout;

    /**
     * The parent argument is neither stored nor used here; ZMailTopBar attaches this section's
     * layout to itself.
     */
    public TopBarLeftSection(Context context, final ViewGroup parent) {
        this.context = context;
        this.layout = new LinearLayout(context);
        this.layout.setId(ZMailTopBar.leftLayoutId);
    }

    @Override
    public View createView(int resId, int width, int height) {
        // Any id other than the left text or left image returns null, so prepareView with such an
        // id creates nothing.
        if (resId == ZMailTopBar.leftTextId) {
            return createTextView(resId, width, height);
        } else if (resId == ZMailTopBar.leftImageId) {
            return createImageView(resId, width, height);
        }
        return null;
    }

    @Override
    public View createTextView(int resId, int width, int height) {
        if (resId == ZMailTopBar.leftTextId) {
            // The child is created only once; on later calls width and height are ignored, so a
            // size requested after the first call has no effect.
            if (textView == null) {
                textView = new TextView(context);
                configureView(resId, textView, width, height);
                // The child is appended to the end, so text and image order follows whichever was
                // requested first.
                addView(layout, resId, textView);
            }
            return textView;
        }
        return null;
    }

    @Override
    public View createImageView(int resId, int width, int height) {
        if (resId == ZMailTopBar.leftImageId) {
            if (imageView == null) {
                imageView = new ImageView(context);
                configureView(resId, imageView, width, height);
                addView(layout, resId, imageView);
            }
            return imageView;
        }
        return null;
    }

    public View configureView(int resId, View view, int width, int height) {

        // A freshly built view has no layout params yet, so new ones are made; the raw width and
        // height here are placeholders that are overwritten below in pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(width, height);
        }

        if (resId == ZMailTopBar.leftTextId) {
            TextView textView = (TextView) view;
            //设置文字颜色
            textView.setTextColor(ContextCompat.getColor(context, R.color.TBTitleColor));
            //设置文字大小
            textView.setTextSize(18);
            //设置文字居中
            textView.setGravity(Gravity.CENTER);
            //width为0，由content计算
            layoutParams.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewUtils.dpToPx(context, width);
            //height为0，默认32dp
            layoutParams.height = height == 0 ? ViewUtils.dpToPx(context, 32) : ViewUtils.dpToPx(context, height);
            // Text gets a 10 dp start margin only. Example: width 0 and height 0 give a
            // WRAP_CONTENT width and a height of dpToPx(32).
            layoutParams.setMargins(ViewUtils.dpToPx(context, 10), 0, 0, 0);

            textView.setLayoutParams(layoutParams);
        } else if (resId == ZMailTopBar.leftImageId) {
            ImageView imageView = (ImageView) view;
            // Image sides default to 32 dp when 0 is given, and width 24 becomes dpToPx(24);
            // unlike text, an image width is never WRAP_CONTENT.
            layoutParams.width = width == 0 ? ViewUtils.dpToPx(context, 32) : ViewUtils.dpToPx(context, width);
            layoutParams.height = height == 0 ? ViewUtils.dpToPx(context, 32) : ViewUtils.dpToPx(context, height);
            layoutParams.setMargins(ViewUtils.dpToPx(context, 5), 0, ViewUtils.dpToPx(context, 5), 0);

            imageView.setLayoutParams(layoutParams);
        }

        // The id ties the view to the ZMailTopBar constant, which the base listener map and
        // findView both key on.
        view.setId(resId);
        return view;
    }

    /**
     * ZMailTopBar passes this section's own layout after adding it to the bar, so its params
     * normally exist and the else branch runs; either way the layout wraps its width and fills the
     * bar's height.
     */
    public void setupLayout(ViewGroup parent) {
        this.layout.setGravity(Gravity.CENTER_VERTICAL);
        this.layout.setBackgroundResource(R.drawable.topbar_btn_image);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        parent.setLayoutParams(layoutParams);
    }

    @Override
    public void setText(int resId, String text) {
        if (resId == ZMailTopBar.leftTextId) {
            // textView must already exist; ZMailTopBar calls prepareView before this, so it is
            // created first.
            textView.setText(text);
        }
    }

    @Override
    public void setImageResource(int resId, int imageResourceId) {
        if (resId == ZMailTopBar.leftImageId) {
            imageView.setImageResource(imageResourceId);
        }
    }

    @Override
    public View findView(int resId) {
        // The container id also resolves here, which lets a click listener or visibility change
        // apply to the whole left layout.
        if (resId == ZMailTopBar.leftLayoutId) {
            return layout;
        }
        if (resId == ZMailTopBar.leftTextId) {
            return textView;
        }
        if (resId == ZMailTopBar.leftImageId) {
            return imageView;
        }
        return null;
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
        // Children that were never created are skipped; the base call has already emptied the
        // listener map.
        if (textView != null) {
            textView.setOnClickListener(null);
        }
        if (imageView != null) {
            imageView.setOnClickListener(null);
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this.layout;
    }
}
