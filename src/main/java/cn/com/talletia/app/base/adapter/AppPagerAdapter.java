/*
 * Supplies ViewPager bookkeeping for pages that are plain Views. The page count follows the item
 * list, a destroyed page is removed from its container, and each page object is the page view
 * itself.
 */
package cn.com.talletia.app.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class AppPagerAdapter<Item> extends PagerAdapter {
    private List<Item> items;

    public AppPagerAdapter(List<Item> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone after
        // notifyDataSetChanged, so all pages are rebuilt.
        return POSITION_NONE;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // This matches destroyItem, which casts the page object to View; pages are registered as
        // their own views.
        return view == object;
    }
}
