/*
 * A horizontal bar made of up to three sections, left, title and right, each created only when an
 * id from its group is first used and then kept for the bar's lifetime. Every public method
 * dispatches by id to the owning section, and the section's getter creates it on demand and
 * inserts its container at the correct child index. The setters call prepareView first, so the
 * target child exists before text or an image is applied. hide, show and setClickListener act only
 * on children already created. dismiss empties each created section's listeners without removing
 * any view.
 */
package cn.com.talletia.lib.zm.view.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.talletia.app.base.widget.Dismissible;
import cn.com.talletia.lib.calapplog.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * 导航栏
 */
public class ZMailTopBar extends LinearLayout implements Dismissible {

    /**
     * The layout id names the left container and is also accepted by setClickListener.
     */
    public static final int leftLayoutId = R.id.id_topbar_left_layout;
    public static final int leftTextId = R.id.id_topbar_left_text;
    public static final int leftImageId = R.id.id_topbar_left_image;

    public static final int titleLayoutTextId = R.id.id_topbar_title_layout_text;
    public static final int titleId = R.id.id_topbar_title;
    public static final int titleImageId = R.id.id_topbar_title_image;
    public static final int titleProgressId = R.id.id_topbar_title_progress;

    public static final int rightLayoutId = R.id.id_topbar_right_layout;
    public static final int rightFirstTextId = R.id.id_topbar_right_first_text;
    public static final int rightSecondTextId = R.id.id_topbar_right_second_text;
    public static final int rightThirdTextId = R.id.id_topbar_right_third_text;

    public static final int rightFirstImageId = R.id.id_topbar_right_first_image;
    public static final int rightSecondImageId = R.id.id_topbar_right_second_image;
    public static final int rightThirdImageId = R.id.id_topbar_right_third_image;
    public static final int rightFourthImageId = R.id.id_topbar_right_fourth_image;
    public static final int rightFifthImageId = R.id.id_topbar_right_fifth_image;

    /**
     * Fixed-size lists that both this class and TopBarRightSection use to test whether an id
     * belongs to the right side.
     */
    static List<Integer> rightImageIds = Arrays.asList(rightFirstImageId, rightSecondImageId, rightThirdImageId, rightFourthImageId, rightFifthImageId);
    static List<Integer> rightTextIds = Arrays.asList(rightFirstTextId, rightSecondTextId, rightThirdTextId);

    /**
     * 左边子页面切换控制
     */
    private TopBarLeftSection leftLayout;

    /**
     * 中间子页面切换控制
     */
    private TopBarItemFactory titleLayout;

    /**
     * 右边子页面切换控制
     */
    private TopBarRightSection rightLayout;


    /**
     * Delegates to the three-argument constructor with no attributes and style 0; no section or
     * child is built until a method is called.
     */
    public ZMailTopBar(Context context) {
        this(context, null);
    }

    public ZMailTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZMailTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 创建view，请在代码第一次使用topbar的时候调用
     *
     * @param resIds view标识
     */
    public void ensureViews(@TopBarRes int... resIds) {
        // Ids outside the three groups, such as titleProgressId, match no branch and are skipped;
        // a size of 0 selects each section's default.
        for (int resId : resIds) {
            if (resId == leftTextId || resId == leftImageId) {
                getZMailTopBarLeftLayout().prepareView(resId, 0, 0);
            } else if (resId == titleLayoutTextId || resId == titleId || resId == titleImageId) {
                getZMailTopBarTitleLayout().prepareView(resId, 0, 0);
            } else if (rightImageIds.contains(resId) || rightTextIds.contains(resId)) {
                getZMailTopBarRightLayout().prepareView(resId, 0, 0);
            }
        }
    }

    /**
     * 设置TextView视图文字
     *
     * @param resId         view标识
     * @param textViewValue 文字
     */
    public void setText(@TopBarRes int resId, String textViewValue) {
        //获取左边子布局
        if (resId == leftTextId) {
            // Only the left text, title and right text ids are handled; any other id, including an
            // image id, is ignored.
            getZMailTopBarLeftLayout().prepareView(resId, 0, 0).setText(resId, textViewValue);
            //获取中间子布局
        } else if (resId == titleId) {
            getZMailTopBarTitleLayout().prepareView(resId, 0, 0).setText(resId, textViewValue);
            //获取右边子布局
        } else if (rightTextIds.contains(resId)) {
            getZMailTopBarRightLayout().prepareView(resId, 0, 0).setText(resId, textViewValue);
        }
    }

    /**
     * 设置TextView视图是否可见
     *
     * @param resId   view标识
     * @param visible true可见 false隐藏
     */
    public void setVisible(@TopBarRes int resId, boolean visible) {
        // Because this goes through hide and show, an id whose child was never prepared has no
        // visible effect, although its section may still be created.
        if (visible) {
            show(resId);
        } else {
            hide(resId);
        }
    }

    /**
     * 设置ImageView视图图片
     *
     * @param resId           view标识
     * @param imageResourceId 图片资源ID
     */
    public void setImageResource(@TopBarRes int resId, int imageResourceId) {
        //获取左边子布局
        if (resId == leftImageId) {
            getZMailTopBarLeftLayout().prepareView(resId, 0, 0).setImageResource(resId, imageResourceId);
            //获取中间子布局
        } else if (resId == titleImageId) {
            getZMailTopBarTitleLayout().prepareView(resId, 0, 0).setImageResource(resId, imageResourceId);
            //获取右边子布局
        } else if (rightImageIds.contains(resId)) {
            getZMailTopBarRightLayout().prepareView(resId, 0, 0).setImageResource(resId, imageResourceId);
        }
    }

    /**
     * 设置ImageView视图图片和尺寸
     *
     * @param resId           view标识
     * @param imageResourceId 图片资源ID
     * @param width           图片宽度DP
     * @param height          图片高度DP
     */
    public void setImageResourceWithSize(@TopBarRes int resId, int imageResourceId, int width, int height) {
        //获取左边子布局
        if (resId == leftImageId) {
            // Width and height are in dp and apply only when this call creates the image; if the
            // image already exists, only the picture changes.
            getZMailTopBarLeftLayout().prepareView(resId, width, height).setImageResource(resId, imageResourceId);
            //获取中间子布局
        } else if (resId == titleImageId) {
            getZMailTopBarTitleLayout().prepareView(resId, width, height).setImageResource(resId, imageResourceId);
            //获取右边子布局
        } else if (rightImageIds.contains(resId)) {
            getZMailTopBarRightLayout().prepareView(resId, width, height).setImageResource(resId, imageResourceId);
        }
    }

    /**
     * 设置导航栏监听器
     *
     * @param resId            view标识
     * @param topBarClickListener 监听器
     */
    public void setClickListener(@TopBarRes int resId, TopBarClickListener topBarClickListener) {
        // The left layout id is accepted because the left section's findView resolves its
        // container.
        if (resId == leftLayoutId || resId == leftTextId || resId == leftImageId) {
            //获取左边子布局
            getZMailTopBarLeftLayout().setClickListener(topBarClickListener, resId);
        } else if (resId == titleLayoutTextId || resId == titleId || resId == titleImageId) {
            //获取中间子布局
            getZMailTopBarTitleLayout().setClickListener(topBarClickListener, resId);
        } else if (rightImageIds.contains(resId) || rightTextIds.contains(resId)) {
            //获取右边子布局
            getZMailTopBarRightLayout().setClickListener(topBarClickListener, resId);
        }
    }

    public void hide(@TopBarRes int resId) {
        // Only titleId and titleImageId are routed for the title, so titleLayoutTextId is not
        // handled here.
        if (resId == leftTextId || resId == leftImageId) {//隐藏左边子布局
            getZMailTopBarLeftLayout().hide(resId);
        } else if (resId == titleId || resId == titleImageId) {//隐藏中间子布局
            getZMailTopBarTitleLayout().hide(resId);
        } else if (rightTextIds.contains(resId) || rightImageIds.contains(resId)) {//隐藏右边子布局
            getZMailTopBarRightLayout().hide(resId);
        }
    }

    public void show(@TopBarRes int resId) {
        if (resId == leftTextId || resId == leftImageId) {//显示左边子布局
            getZMailTopBarLeftLayout().show(resId);
        } else if (resId == titleId || resId == titleImageId) {//显示中间子布局
            getZMailTopBarTitleLayout().show(resId);
        } else if (rightTextIds.contains(resId) || rightImageIds.contains(resId)) {//显示右边子布局
            getZMailTopBarRightLayout().show(resId);
        }
    }

    @Override
    public void dismiss() {
        // Sections that were never created are skipped, and no view is removed from the bar.
        if (null != leftLayout) {
            leftLayout.clearListeners();
        }
        if (null != titleLayout) {
            this.titleLayout.clearListeners();
        }
        if (null != rightLayout) {
            this.rightLayout.clearListeners();
        }
    }

    /**
     * 获取左边布局控制器
     */
    private TopBarLeftSection getZMailTopBarLeftLayout() {
        if (null == leftLayout) {
            // Order matters: the container is added to this bar first so it receives LinearLayout
            // params, and setupLayout then adjusts them.
            leftLayout = new TopBarLeftSection(getContext(), this);
            addView(leftLayout.getLayout(), computeChildIndex(leftLayoutId));
            leftLayout.setupLayout(leftLayout.getLayout());
        }
        return leftLayout;
    }

    /**
     * 获取中间布局控制器
     */
    private TopBarItemFactory getZMailTopBarTitleLayout() {
        if (null == titleLayout) {
            titleLayout = new TopBarItemFactory(getContext(), this);
            addView(titleLayout.getLayout(), computeChildIndex(titleLayoutTextId));
            // Uses the same add-then-configure order as the left section.
            titleLayout.configureContainer(titleLayout.getLayout());
        }
        return titleLayout;
    }

    /**
     * 获取右边布局控制器
     */
    private TopBarRightSection getZMailTopBarRightLayout() {
        if (null == rightLayout) {
            rightLayout = new TopBarRightSection(getContext(), this);
            addView(rightLayout.getLayout(), computeChildIndex(rightLayoutId));
            rightLayout.setupLayout(rightLayout.getLayout());
        }
        return rightLayout;
    }

    /**
     * 计算子布局index值
     *
     * @param targetId 目标View的ID
     * @return 位置
     */
    private int computeChildIndex(int targetId) {
        // Keeps the containers in left, title, right order regardless of creation order. Left is
        // always inserted at 0, the title at 1 only when the left section exists and the bar has
        // children, and the right is appended at the end. Example: a right section created first
        // goes to 0, a later title also goes to 0 because left is absent, and a later left goes to
        // 0, giving left, title, right.
        int index = 0;
        if (targetId != leftLayoutId) {
            if (targetId == titleLayoutTextId) {
                if (getChildCount() != 0 && leftLayout != null) {
                    index = 1;
                }
            } else if (targetId == rightLayoutId) {
                index = getChildCount();
            }
        }
        return index;
    }

    /**
     * 监听器接口
     */
    public interface TopBarClickListener {
        /**
         * Receives the clicked child view; TopBarSection then passes that view to ViewClickUtils.
         */
        void onClick(View view);
    }

    /**
     * A marker kept only in source, with no members and no list of allowed ids.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TopBarRes {
    }
}
