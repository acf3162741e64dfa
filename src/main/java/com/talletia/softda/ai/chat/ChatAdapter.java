/*
 * Adapts a caller-owned list of BaseMessageItem objects to an Android list view. The list is kept
 * by reference, so the caller changes the list and then refreshes the view, and getCount and
 * getView see the change. For each row, getView gives the item a fresh long-click listener, lets
 * the item build or reuse the row view, and then has the item bind itself to that view's holder.
 * Positions outside the list and null items get an empty placeholder View instead of a real row.
 */
package com.talletia.softda.ai.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talletia.softda.ai.chat.listener.AiMsgLongClickListener;
import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.chat.item.BaseMessageItem;
import com.talletia.softda.ai.contract.RobotCallbacks;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    /**
     * Stored but not read anywhere in this adapter.
     */
    private RobotCallbacks.RobotChatView callback;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private List<BaseMessageItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced on every getView call, so it only ever holds the listener made for the most
     * recently built row.
     */
    AiMsgLongClickListener itemView;

    public ChatAdapter(Context context, List<BaseMessageItem> items, RobotCallbacks.RobotChatView callback) {
        this.context = context;
        // The reference is kept, not copied, so rows follow later edits the caller makes to the
        // same list.
        this.items = items;
        this.callback = callback;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id stops matching its item once rows are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A position at or past the end returns a bare View rather than reading the list.
            if (position >= items.size()){
                return new View(context);
            }
        }catch (IndexOutOfBoundsException e){
            UcsLogger.logError("AIChatAdapter","getView:IndexOutOfBoundsException:"+e.getMessage());
                return new View(context);
        }

        BaseMessageItem item = items.get(position);
        // A null entry in the list is shown as an empty View rather than failing on the calls
        // below.
        if (item == null){
            return new View(context);
        }
        itemView = new AiMsgLongClickListener(context);
        item.setLongClickListener(itemView);
        // The item decides whether to reuse convertView or inflate a new one; the returned view
        // must be used from here on.
        convertView = item.createView(inflater, convertView);
        // The cast assumes the view from createView carries a BaseViewHolder2 as its tag; any
        // other tag type throws ClassCastException.
        BaseViewHolder2 holder = (BaseViewHolder2) convertView.getTag();
        // Whether the row shows a time label comes from the isShowTime flag on the item's message.
        item.bindView(this.context, holder, position, item.getMessage().isShowTime);
        return convertView;
    }
}
