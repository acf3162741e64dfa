/*
 * Binds receipt members to list rows and reuses row views through a holder kept in each view's
 * tag. Callers swap the list with setItems and the keyword with setFilterText, then refresh the
 * list themselves. getView builds each row's label from the user name and the account parsed from
 * the member's SIP URI. It highlights the keyword when one is set, picks the state text from the
 * message type and the read flag, and loads the portrait.
 */
package com.talletia.softda.moa.receipt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.moa.receipt.bean.ReceiptDetailItem;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the members of a receipt: portrait, name with the account, and the read state (for a
 * file message (type 31) downloaded or not). The search's keyword is highlighted in the name.
 */
public class ReceiptStatusAdapter extends BaseAdapter
{
    private static final int FILE_MESSAGE_TYPE = 31;

    private final Context context;

    private final LayoutInflater inflater;

    private List<ReceiptDetailItem> items;

    private final int messageType;

    private String filterText = "";

    public ReceiptStatusAdapter(Context context, List<ReceiptDetailItem> items, int messageType)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items != null ? items : new ArrayList<ReceiptDetailItem>();
        this.messageType = messageType;
    }

    /** Does not refresh the list: the caller calls notifyDataSetChanged. */
    public void setItems(List<ReceiptDetailItem> items)
    {
        this.items = items != null ? items : new ArrayList<ReceiptDetailItem>();
    }

    public void setFilterText(String filterText)
    {
        // A null keyword is stored as empty, so getView's isEmpty check turns highlighting off.
        this.filterText = filterText != null ? filterText : "";
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public ReceiptDetailItem getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        // Inflates and looks up the child views only when no recycled row is offered; recycled
        // rows get their holder back from the tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_receipt_status, parent, false);
            holder = new Holder();
            holder.avatarView = convertView.findViewById(R.id.iv_receipt_avatar);
            holder.nameView = convertView.findViewById(R.id.tv_receipt_name);
            holder.stateView = convertView.findViewById(R.id.tv_receipt_state);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        ReceiptDetailItem item = items.get(position);
        String account = SipDeviceUtil.getUserFromSipUri(item.personUri);
        // With user name "Anna" and account "1001" the label is "Anna 1001". A user name that
        // already contains "1001" is shown unchanged, and an empty user name shows just "1001".
        String name = TextUtils.isEmpty(item.userName) ? account
            : (TextUtils.isEmpty(account) || item.userName.contains(account) ? item.userName
                : item.userName + " " + account);
        if (!TextUtils.isEmpty(filterText))
        {
            holder.nameView.setText(StringUtil2.highlightKeyword(context, name, filterText));
        }
        else
        {
            holder.nameView.setText(name);
        }
        // An isReaded of 0 means unread; any other value counts as read.
        boolean read = item.isReaded != 0;
        if (messageType == FILE_MESSAGE_TYPE)
        {
            holder.stateView.setText(read ? R.string.receipt_item_downloaded
                : R.string.receipt_item_undownloaded);
        }
        else
        {
            holder.stateView.setText(read ? R.string.receipt_item_read : R.string.receipt_item_unread);
        }
        // The portrait is set on every bind, so a recycled row does not keep the previous member's
        // picture.
        PortraitUtil.fillIcenterPortrait(context, item.personUri, holder.avatarView);
        return convertView;
    }

    private static class Holder
    {
        ImageView avatarView;

        TextView nameView;

        TextView stateView;
    }
}
