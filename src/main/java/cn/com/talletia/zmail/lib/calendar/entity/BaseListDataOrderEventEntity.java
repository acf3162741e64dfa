/*
 * Adapts an ordered list-data entity to the ListItem interface, so that subclasses appear as
 * calendar list rows labelled by their name. Subtitle and title date default to null and
 * isSameItem to false until a subclass overrides them. It also carries a date-marker flag, which
 * Gson skips in both directions, and a null-safe string equality helper.
 */
package cn.com.talletia.zmail.lib.calendar.entity;

import cn.com.talletia.lib.zm.view.adapter.domain.BaseListDataOrderEntity;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;

import com.google.gson.annotations.Expose;

public abstract class BaseListDataOrderEventEntity<T extends BaseListDataOrderEventEntity<T>> extends BaseListDataOrderEntity<T> implements ListItem {
    @Override
    public String getLabel() {
        return getName();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public String getTitleDate() {
        return null;
    }

    @Override
    public boolean isSameItem(ListItem item) {
        return false;
    }

    /**
     * Two nulls count as equal, while one null against a value does not, so ("a", null) gives
     * false.
     */
    public boolean isSameString(String name1, String name2) {
        if (name1 == null && name2 == null) {
            return true;
        } else if (name1 == null || name2 == null) {
            return false;
        } else if (!name1.equals(name2)) {
            return false;
        }
        return true;
    }

    @Expose(deserialize = false, serialize = false)
    protected boolean whetherDateMarkingLogo = false;

    /**
     * @return 是否有日期 标记
     */
    public final boolean getWhetherDateMarkingLogo() {
        return whetherDateMarkingLogo;
    }

    /**
     * 是否有日期 标记
     */
    public final void setWhetherDateMarkingLogo(boolean whetherDateMarkingLogo) {
        this.whetherDateMarkingLogo = whetherDateMarkingLogo;
    }
}
