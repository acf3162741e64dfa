/*
 * Builds one ViewPager page per emoticon package, each page a grid of icons in a RecyclerView
 * sized to the screen width. The constructor derives the column count and spacing in dp once.
 * Pages then use these values through CustomGridLayoutManager and SpaceItemDecoration, and
 * EmotionRecycleAdapter binds each icon. On type 1 pages a delete button posts DeleteEmotionEvent
 * with the chat tag, and during scrolling updateItemAlpha fades icons that slide under that
 * button. notifyDataSetChanged is overridden so every existing page is rebuilt rather than reused.
 */
package com.talletia.softda.emotion.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.talletia.softda.R;
import com.talletia.softda.emotion.event.DeleteEmotionEvent;
import com.talletia.softda.emotion.view.CustomGridLayoutManager;
import com.talletia.softda.emotion.view.EmotionItemTouchListener;
import com.talletia.softda.sdk.emotion.bean.Emotion;
import com.talletia.softda.sdk.emotion.bean.EmotionPackage;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmotionPagerAdapter extends PagerAdapter {
    private Context context;
    private List<EmotionPackage> packages;
    private LayoutInflater inflater;
    private String chatTag;
    /**
     * Button of the most recently created type 1 page; setDeleteEnabled and updateItemAlpha act on
     * this one only.
     */
    private ImageView deleteButton;
    private int columnCount;
    private int screenHeight;
    private int columnSpacing;
    private int screenWidth;
    /**
     * 刷新的页面数量
     */
    private int pendingRefreshCount;

    public EmotionPagerAdapter(Context context, String chatTag, LayoutInflater inflater, List<EmotionPackage> packages) {
        this.packages = packages;
        this.inflater = inflater;
        this.context = context;
        this.chatTag = chatTag;
        screenWidth = ScreenUtil.pxToDip(getScreenWidth(context));
        UcsLogger.logDebug("EmotionPagerAdapter", "getScreenWidth : " + screenWidth);
        screenHeight = ScreenUtil.pxToDip(ScreenUtil.getScreenHeight());
        // Each column takes 43dp after a 15dp margin, e.g. a 360dp screen gives (360 - 15) / 43 =
        // 8 columns after truncation.
        columnCount = (int) ((screenWidth - 15) / 43.0f);
        UcsLogger.logDebug("EmotionPagerAdapter", "columnCount : " + columnCount);
        // Spreads the width left after columnCount icons of 28dp and 30dp of margins over the gaps
        // between columns, e.g. (360 - (224 + 30)) / 7 = 15dp with integer division.
        columnSpacing = (screenWidth - (28 * columnCount + 30)) / (columnCount - 1);
    }

    /**
     * Only swaps the list; notifyDataSetChanged must follow for the pager to rebuild its pages.
     */
    public void setPackages(List<EmotionPackage> packages) {
        this.packages = packages;
    }

    @Override
    public int getItemPosition(Object object) {
        // Answers POSITION_NONE for as many queries as there were pages when notifyDataSetChanged
        // ran, so ViewPager destroys and recreates each one; later queries get the default
        // POSITION_UNCHANGED.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter must be set before super.notifyDataSetChanged, because that call is what
        // triggers the getItemPosition queries.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page layout itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return createPageView(container, position);
    }

    public View createPageView(ViewGroup container, int position) {
        UcsLogger.logDebug("EmotionPagerAdapter", "instantiateItem() position=" + position);
        EmotionPackage emotionPackage = packages.get(position);
        int type = emotionPackage.type;
        // Only the package's valid emotions are shown; a null or empty list still produces a page,
        // just without a grid.
        final LinkedList<Emotion> emotions = emotionPackage.getValidEmotionList();
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.view_emotion_page, container, false);
        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView_emotion);
        TextView tv = layout.findViewById(R.id.tv_emotion_package_title);
        // 类型为1的表情包显示删除按钮
        if (type == 1) {
            deleteButton = layout.findViewById(R.id.iv_delete_emotion);
            // The button starts disabled; setDeleteEnabled can enable it later, but only for the
            // latest type 1 page.
            deleteButton.setEnabled(false);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new DeleteEmotionEvent(chatTag));
                }
            });
            deleteButton.setVisibility(View.VISIBLE);
        }
        layout.setTag(position);

        // 表情网格布局
        GridLayoutManager layoutManager = new CustomGridLayoutManager(context, columnCount);
        recyclerView.setLayoutManager(layoutManager);
        // Decoration, adapter, touch and scroll listeners are attached only when there are
        // emotions.
        if (emotions != null && emotions.size() > 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(emotions.size()));
            recyclerView.setAdapter(new EmotionRecycleAdapter(context, chatTag, emotions));
            recyclerView.addOnItemTouchListener(new EmotionItemTouchListener(chatTag, context, recyclerView));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Each scroll step recomputes the alpha of every bound icon against the delete
                    // button.
                    updateItemAlpha(recyclerView, emotions.size());
                }
            });
        }
        // The page is added to the container here, as PagerAdapter requires of instantiateItem,
        // and removed again in destroyItem.
        container.addView(layout, 0);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 设置删除按钮是否可用
     */
    public void setDeleteEnabled(boolean enable) {
        if (deleteButton != null) {
            deleteButton.setEnabled(enable);
        }
    }

    /**
     * 调整表情的透明度
     */
    private void updateItemAlpha(RecyclerView recyclerView, int size) {
        // All values are screen pixels: density is a 3dp tolerance, and the corner used when the
        // button's position is unknown is the real screen size less 28dp and 15dp.
        int density = ScreenUtil.dipToPx(3.0f);
        int screenWidth = ScreenUtil.getRealScreenWidth() - ScreenUtil.dipToPx(28.0f) - ScreenUtil.dipToPx(15.0f);
        int screenHeight = ScreenUtil.getRealScreenHeight() - ScreenUtil.dipToPx(28.0f) - ScreenUtil.dipToPx(15.0f);
        for (int i = 0; i < size; i++) {
            int[] loc1 = new int[2];
            int[] loc2 = new int[2];
            EmotionRecycleAdapter.ViewHolder itemHolder = (EmotionRecycleAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (null == itemHolder) {
                continue;
            }
            if (deleteButton != null) {
                deleteButton.getLocationOnScreen(loc1);
            }
            itemHolder.icon.getLocationOnScreen(loc2);
            // A zero coordinate means no delete button was created or it is not yet placed on
            // screen, so the fallback corner is used instead.
            if (loc1[0] == 0 || loc1[1] == 0) {
                loc1[0] = screenWidth;
                loc1[1] = screenHeight;
            }
            float emotionTop = loc2[1];
            float emotionLeft = loc2[0];
            // Icons are 28dp squares, so their height also serves as the width.
            int emotionWidth = itemHolder.icon.getHeight();
            // Only icons whose left edge is past the button's left edge (within 3dp) and whose
            // bottom reaches the button's top are faded.
            if (emotionLeft >= (loc1[0] - density) && emotionTop + emotionWidth >= loc1[1]) {
                float value = emotionTop + emotionWidth - loc1[1];
                if (value <= 0) {
                    // 表情底部未超过删除按钮，全部显示
                    itemHolder.icon.setAlpha(1.0f);
                    continue;
                }
                // Overlap of up to half the icon height fades linearly, e.g. an 84px icon
                // overlapping by 21px gets 1 - 21 / 42 = 0.5; the half height uses integer
                // division.
                if (value <= emotionWidth / 2.0f) {
                    // 表情与删除按钮部分重叠
                    itemHolder.icon.setAlpha(value > 0 ? 1 - value / (emotionWidth / 2) : 0);
                    continue;
                }
                // 表情与删除按钮重叠超过一半，隐藏
                itemHolder.icon.setAlpha(0.0f);
                continue;
            }
            // 表情与删除按钮不重叠，全部显示
            itemHolder.icon.setAlpha(1.0f);
        }
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Returns pixels of the default display, which the constructor converts to dp.
        return displayMetrics.widthPixels;
    }

    /**
     * Adds equal insets between columns, 15dp above the first row, 45dp below the last row and
     * 15dp below every other row.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int lastRowIndex;
        int itemCount;

        public SpaceItemDecoration(int itemCount) {
            this.itemCount = itemCount;
            // lastRowIndex is the rounded-up row count minus one, e.g. 20 items in 8 columns give
            // rows 0 to 2, and 16 items give rows 0 to 1.
            if (this.itemCount % columnCount == 0)
                lastRowIndex = this.itemCount / columnCount - 1;
            else
                lastRowIndex = this.itemCount / columnCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = (position) % columnCount + 1;
            // columnSpacing is held in dp, so it is converted to pixels here.
            int spanSize = ScreenUtil.dipToPx(columnSpacing);
            if (position / columnCount == 0)
                outRect.top = ScreenUtil.dipToPx(15.0f);
            else
                outRect.top = 0;
            if (position / columnCount == lastRowIndex)
                outRect.bottom = ScreenUtil.dipToPx(45.0f);
            else
                outRect.bottom = ScreenUtil.dipToPx(15.0f);
            // The left inset grows and the right shrinks by spanSize / columnCount per column, so
            // each item gets the same total inset and neighbours sit about spanSize apart. For
            // example, with 8 columns and 45px, column 1 gets right 39 and column 2 gets left 5, a
            // 44px gap after integer rounding.
            outRect.left = (column - 1) * spanSize / columnCount;
            outRect.right = (columnCount - column) * spanSize / columnCount;
        }
    }
}
