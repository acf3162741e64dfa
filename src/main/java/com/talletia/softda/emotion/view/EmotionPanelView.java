/*
 * A singleton panel that inflates the emoji layout into a caller's container, adds one tab icon
 * per emotion package from EmotionCache, and backs a ViewPager with an EmotionPagerAdapter. init4
 * must run before the other methods have any effect, because it stores context, container and
 * chatTag and builds the adapter. refresh reloads packages into that same adapter. release empties
 * the container and the lists and drops the singleton, so the next getInstance creates a new
 * panel.
 */
package com.talletia.softda.emotion.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.talletia.softda.R;
import com.talletia.softda.emotion.EmotionCache;
import com.talletia.softda.emotion.adapter.EmotionPagerAdapter;
import com.talletia.softda.sdk.emotion.bean.EmotionPackage;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.LinkedList;
import java.util.List;

public class EmotionPanelView implements EmotionPanel
{
    private final String tag = getClass().getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance see a fully constructed panel.
     */
    private static volatile EmotionPanel instance = null;

    private Context context;

    ViewGroup container;

    // 整个面板的view
    private View rootView;

    // 表情包页签图标
    private List<ImageView> tabViews = new LinkedList<ImageView>();

    // 表情包列表
    private List<EmotionPackage> packages = new LinkedList<EmotionPackage>();

    private int currentPage = 0;

    private String chatTag;

    EmotionPagerAdapter pagerAdapter = null;

    /**
     * The constructor is private, so panels come only from getInstance.
     */
    private EmotionPanelView()
    {
    }

    @Override
    public void release()
    {
        if (container != null)
        {
            container.removeAllViews();
        }
        packages.clear();
        tabViews.clear();
        // Once instance is cleared, getInstance builds a new object, while callers still holding
        // the old reference keep a released panel.
        instance = null;

    }

    public static EmotionPanel getInstance()
    {
        // The unsynchronized check skips locking once the panel exists, and the second check
        // inside the lock stops two threads from each creating one.
        if (null == instance)
        {
            synchronized (EmotionPanelView.class)
            {
                if (null == instance)
                {
                    instance = new EmotionPanelView();
                }
            }
        }

        return instance;
    }

    @Override
    public void init4(Context context, ViewGroup container, String chatTag)
    {
        UcsLogger.logInfo(tag, "Enter into init(context=" + context + ", container=" + container + ", chatTag="
                + chatTag);

        this.context = context;
        this.chatTag = chatTag;
        this.container = container;

        // With a null container, context and chatTag are still saved, but nothing is inflated and
        // any earlier pagerAdapter stays as it was.
        if (null == container)
        {
            return;
        }

        // Both branches reinflate; on a repeat call the old content is removed first so two panels
        // are not stacked in the container.
        if (rootView == null)
        {
            inflateLayout();
        }
        else
        {
            // rootView is the previous container; only its panel content is removed.
            if (rootView instanceof ViewGroup)
            {
                ((ViewGroup)rootView).removeAllViews();
            }

            inflateLayout();
        }
    }

    public void inflateLayout()
    {
        UcsLogger.logInfo(tag, "====>ViewThread run() start... isNeedLooper=");

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a parent attaches the layout to container and returns container itself.
        // The cast therefore needs container to be a LinearLayout, and rootView ends up holding
        // the container.
        LinearLayout rootview = (LinearLayout)inflater.inflate(R.layout.view_emoji_chat_layout, container);
        this.rootView = rootview;

        ViewPager viewPager = rootview.findViewById(R.id.emotion_pager);

        HorizontalScrollView scrollView = rootview.findViewById(R.id.scroll_page_tab);
        // 页面切换按钮布局
        LinearLayout lLayout_indicator = rootview.findViewById(R.id.ll_page_tab);

        // The list is refilled from the cache on each inflation, so tabs and pages match the
        // packages present at that moment.
        packages.clear();
        packages.addAll(EmotionCache.getEmotionPackages());

        UcsLogger.logInfo(tag, "ViewThread run startpackageList=" + packages);

        // The indicator row is emptied, but tabViews is not cleared here; only release empties it.
        lLayout_indicator.removeAllViews();

        // One LayoutParams object is shared by every tab, with a right margin of 5 raw pixels.
        LinearLayout.LayoutParams lp = createTabParams();
        lp.rightMargin = 5;
        for (EmotionPackage pkg : packages)
        {
            ImageView item = new ImageView(context);
            item.setLayoutParams(lp);

            int padding = ScreenUtil.dipToPx(5.0F);
            item.setPadding(padding, padding, padding, padding);
            // Only packages of type 1 get an icon; the other tabs stay as empty, padded image
            // views.
            if(pkg.type == 1 ){
                item.setImageResource(R.drawable.ic_edit_face_now);
            }

            lLayout_indicator.addView(item);
            tabViews.add(item);

        }

        // The adapter receives the same packages list object that refresh later refills.
        pagerAdapter = new EmotionPagerAdapter(context, chatTag, inflater, packages);

        viewPager.setAdapter(pagerAdapter);

        // currentPage selects the page the pager opens on.
        viewPager.setCurrentItem(currentPage);
    }

    private LinearLayout.LayoutParams createTabParams()
    {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setPagerEnabled(boolean isDeleteEnabled)
    {
        // Before init4 has built an adapter this call does nothing.
        if (pagerAdapter != null)
        {
            pagerAdapter.setDeleteEnabled(isDeleteEnabled);
        }
    }

    @Override
    public void refresh()
    {
        if (pagerAdapter != null)
        {
            packages.clear();
            packages.addAll(EmotionCache.getEmotionPackages());
            // The refilled list is handed back to the adapter before notifyDataSetChanged so the
            // pages are rebuilt from it.
            pagerAdapter.setPackages(packages);
            pagerAdapter.notifyDataSetChanged();
        }

    }

}
