/*
 * Builds and holds the title area of a top bar: one horizontal LinearLayout that lazily receives a
 * title TextView, an icon ImageView and a refresh ProgressBar. createView routes an id to the
 * matching creator. Each creator builds its view once, styles it through styleView and inserts it
 * with addView, whose index keeps the title first, the icon next and the progress bar last. The
 * three view fields are shared state that setText and setImageResource use directly, so the
 * matching view must be created before either is called.
 */
package cn.com.talletia.lib.zm.view.widget.topbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.calapplog.R;

/**
 * 顶栏标题区域：在一个水平布局中放置标题文字、图标和刷新进度条
 */
public class TopBarItemFactory extends TopBarSection {
    /**
     * Given the id titleLayoutTextId in the constructor so findView can return it; every child
     * view is inserted here.
     */
    private LinearLayout container;
    private Context context;
    private TextView titleView;
    private ImageView iconView;
    private ProgressBar progressBar;

    public TopBarItemFactory(Context context, ViewGroup container) {
        this.context = context;
        this.container = new LinearLayout(context);
        this.container.setId(ZMailTopBar.titleLayoutTextId);
    }

    /**
     * Returns null for any id other than the three child ids, including titleLayoutTextId. A
     * repeated call returns the existing view and ignores the new sizes.
     */
    @Override
    public View createView(int viewId, int width, int height) {
        if (viewId == ZMailTopBar.titleId) {
            return createTextView(viewId, width, height);
        } else if (viewId == ZMailTopBar.titleImageId) {
            return createImageView(viewId, width, height);
        } else if (viewId == ZMailTopBar.titleProgressId) {
            return createFrameView(viewId, width, height);
        }
        return null;
    }

    /**
     * Only vContent's layout params change, so vContent must already sit in a LinearLayout or the
     * cast fails. It becomes as wide as its content and as tall as its parent.
     */
    public void configureContainer(ViewGroup vContent) {
        container.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vContent.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        vContent.setLayoutParams(layoutParams);
    }

    @Override
    public View createTextView(int viewId, int width, int height) {
        if (viewId == ZMailTopBar.titleId) {
            // Created once; later calls skip styling and insertion and return the existing view.
            if (titleView == null) {
                titleView = new TextView(context);
                styleView(viewId, titleView, width, height);
                addView(container, viewId, titleView);
            }
            return titleView;
        }

        return null;
    }

    @Override
    public View createImageView(int viewId, int width, int height) {
        if (viewId == ZMailTopBar.titleImageId) {
            if (iconView == null) {
                iconView = new ImageView(context);
                styleView(viewId, iconView, width, height);
                addView(container, viewId, iconView);
            }

            return iconView;

        }
        return null;
    }

    @Override
    public View createFrameView(int viewId, int width, int height) {
        if (progressBar == null) {
            progressBar = new ProgressBar(context);
            styleView(viewId, progressBar, width, height);
            addView(container, viewId, progressBar);
        }

        return progressBar;
    }

    /**
     * width and height are in dp, and 0 selects a per-view default: wrap content by match parent
     * for the title, 32 dp for the icon. The progress bar is always 20 dp. Example: an icon with
     * width 0 and height 24 gets 32 dp by 24 dp, each converted to px, plus a 10 dp right margin.
     */
    public View styleView(int viewId, View view, int width, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

        // A freshly created view has no params yet, so new ones are built. Existing params must be
        // LinearLayout params or the cast throws.
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        }

        if (viewId == ZMailTopBar.titleId) {
            TextView textView = (TextView) view;
            textView.setTextColor(ContextCompat.getColor(context, R.color.TBTitleColor));
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            // These calls go through the field, which createTextView assigns before calling here.
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMaxLines(1);
            titleView.setSingleLine();
            params.width = width == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : ViewUtils.dpToPx(context, width);
            params.height = height == 0 ? LinearLayout.LayoutParams.MATCH_PARENT : ViewUtils.dpToPx(context, height);
            textView.setLayoutParams(params);
        } else if (viewId == ZMailTopBar.titleImageId) {
            ImageView imageView = (ImageView) view;
            params.width = width == 0 ? ViewUtils.dpToPx(context, 32) : ViewUtils.dpToPx(context, width);
            params.height = height == 0 ? ViewUtils.dpToPx(context, 32) : ViewUtils.dpToPx(context, height);
            params.setMargins(0, 0, ViewUtils.dpToPx(context, 10), 0);
            imageView.setLayoutParams(params);
        } else if (viewId == ZMailTopBar.titleProgressId) {
            // The field and this local refer to the same view, since createFrameView assigns the
            // field before styling.
            ProgressBar progressBar = (ProgressBar) view;
            //是否为不确认方式
            this.progressBar.setIndeterminate(true);
            //设置不确认进度条样式
            this.progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.bg_pb_refresh));
            params.width = ViewUtils.dpToPx(context, 20);
            params.height = ViewUtils.dpToPx(context, 20);
            params.setMargins(0, 0, ViewUtils.dpToPx(context, 10), 0);
            progressBar.setLayoutParams(params);
        }
        // The id is set last, so each child can be found in the container by its top-bar id.
        view.setId(viewId);
        return view;
    }

    @Override
    public void setText(int viewId, String text) {
        if (viewId == ZMailTopBar.titleId) {
            // Removes every two-character sequence slash-n (not a newline) before display; for
            // example "Inbox/n2" shows "Inbox2". text must be non-null.
            if (text.indexOf("/n") >= 0) {
                text = text.replace("/n", "");
            }

            titleView.setText(text);
        }
    }

    @Override
    public void setImageResource(int viewId, int resId) {
        if (viewId == ZMailTopBar.titleImageId) {
            iconView.setImageResource(resId);
        }
    }

    @Override
    public View findView(int viewId) {
        if (viewId == ZMailTopBar.titleLayoutTextId) {
            return container;
        } else if (viewId == ZMailTopBar.titleId) {
            return titleView;
        } else if (viewId == ZMailTopBar.titleImageId) {
            return iconView;
        }

        return null;
    }

    @Override
    public void addView(ViewGroup root, int viewId, View view) {
        root.addView(view, getInsertIndex(root, viewId));
    }

    // 标题放在最前，图标紧随标题之后，进度条追加到末尾
    private int getInsertIndex(ViewGroup root, int viewId) {
        int index = 0;

        if (viewId == ZMailTopBar.titleId) {
        } else if (viewId == ZMailTopBar.titleImageId) {
            // If the title exists and the container has children, the icon goes to index 1, right
            // after the title. If the icon is made first it goes to index 0, and a later title is
            // still inserted at 0, ahead of it.
            index = (root == null || root.getChildCount() == 0 || titleView == null) ? 0
                    : 1;
        } else if (viewId == ZMailTopBar.titleProgressId) {
            // Appends at the current child count, for example index 2 after the title and icon.
            index = root == null ? 0 : root.getChildCount();
        }

        return index;
    }

    @Override
    public void clearListeners() {
        // The parent clears its own listeners first; views never created are skipped.
        super.clearListeners();

        if (titleView != null) {
            titleView.setOnClickListener(null);
        }

        if (iconView != null) {
            iconView.setOnClickListener(null);
        }

        if (progressBar != null) {
            progressBar.setOnClickListener(null);
        }
    }

    @Override
    public ViewGroup getLayout() {
        return container;
    }
}
