/*
 * Adapter for calendar event lists that always adds a footer entry after the supplied items. New
 * lists are compared against the current ones through DiffUtil with DiffCallBack, so only the
 * changed rows are notified. Single event cards can also be replaced in place by ID.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.type;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import cn.com.talletia.app.base.adapter.combines.CombinationRecyclerAdapter;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;
import cn.com.talletia.zmail.lib.calendar.entity.information.FooterEvent;
import cn.com.talletia.zmail.lib.calendar.entity.information.TitleEvent;

import java.util.ArrayList;
import java.util.List;

public class CalendarEventAdapter extends CombinationRecyclerAdapter<ListItem> {
    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected CalendarEventAdapter(Context context){
        super(context);
    }

    /**
     * 更新日程卡片
     * @param eventId
     * @param payload
     */
    public void updateEventById(String eventId, ListItem payload){
        // Linear scan that skips null entries and title entries; the first item whose ID or
        // subtitle equals eventId wins, and index stays -1 if nothing matches.
        int index = -1;
        List<ListItem> events = getItems();
        for (int i=0;i<events.size();i++){
            ListItem item = events.get(i);
            if (item != null && !(item instanceof TitleEvent)){
                Logger2.logDebug("CalEventAdapter", "refreshEventById(%s) find: %d, %s， %s", eventId, i, item.getId(), item.getSubtitle());
                if (eventId.equals(item.getId()) || eventId.equals(item.getSubtitle())){
                    index = i;
                    break;
                }
            }
        }
        Logger2.logWarn("CalEventAdapter", "refreshEventById(%s): %d", eventId, index);
        // When nothing matches, the list is left unchanged and no notification is sent.
        if (index >= 0){
            getItems().set(index, payload);
            // The new item is also passed as the change payload, so the row can be rebound with it
            // instead of being fully redrawn.
            notifyItemChanged(index, payload);
        }
    }

    @Override
    public void setItems(List<ListItem> i) {
        // Copies the input so that adding the footer does not change the caller's list.
        List<ListItem> list = new ArrayList<>(i);
        list.add(new FooterEvent());
        // Diffs the items currently held against the new list with move detection on, then sends
        // the resulting insert, remove, move and change events to this adapter.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallBack(getItems(), list), true);
        result.dispatchUpdatesTo(this);
        super.setItems(list);
    }

    public void setEventsWithCallback(List<ListItem> events, Runnable callback){
        List<ListItem> list = new ArrayList<>(events);
        list.add(new FooterEvent());
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallBack(getItems(), list), true);
        result.dispatchUpdatesTo(this);
        // Stores the list through the no-notify setter after the diff's updates have been
        // dispatched; the callback then runs synchronously on the same thread.
        setItemsWithoutNotify(list);
        callback.run();
    }

    public interface EventCallback{

    }
}
