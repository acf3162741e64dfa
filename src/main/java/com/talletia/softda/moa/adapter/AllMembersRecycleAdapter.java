/*
 * Binds a RecyclerView of group members, each shown with a portrait, a name that can highlight a
 * search keyword, and a badge on the owner's entry. onCreateViewHolder and onBindViewHolder hand
 * off to createHolder and bindHolder. Tapping a member that has a URI opens a name card for the
 * user part of that URI. setData swaps the list and refreshes, while setKeyword and setOwnerUri
 * only store their values for the next bind.
 */
package com.talletia.softda.moa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitPreferencesUtil;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.List;

/**
 * This is a raw RecyclerView.Adapter, so onBindViewHolder casts to the inner ViewHolder that
 * createHolder returns.
 */
public class AllMembersRecycleAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FriendItem> friends;
    private String keyword = "";
    private String ownerUri; // 群主uri

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public AllMembersRecycleAdapter(Context cxt, List<FriendItem> items,String ownerUri) {
        context = cxt;
        friends = items;
        this.ownerUri = ownerUri;
    }

    public ViewHolder createHolder(@NonNull ViewGroup parent, int position) {
        View layout = LayoutInflater.from(context).inflate(R.layout.gv_chat_setting_item, parent, false);
        return new ViewHolder(layout);
    }

    public void bindHolder(@NonNull ViewHolder holder, int position) {
        // Both overlays are hidden first because holders are recycled. This adapter never makes
        // the delete icon visible.
        holder.ownerBadge.setVisibility(View.GONE);
        holder.deleteView.setVisibility(View.GONE);
        final FriendItem friend = friends.get(position);
        String showName;
        // Picks the field to show from MainService.isSdCardReady(): name when it returns true,
        // enName otherwise.
        if (MainService.isSdCardReady()) {
            showName = friend.name;
        } else {
            showName = friend.enName;
        }
        if (!TextUtils.isEmpty(friend.uri)) {
            // The portrait file name is stored under the user part of the URI; an empty result
            // falls back to the default head icon.
            String fileName = PortraitPreferencesUtil.getString(SipDeviceUtil.getUserFromSipUri(friend.uri), "");
            if (!TextUtils.isEmpty(fileName)) {
                PortraitUtil.fillPortraitByUrl(context, SipDeviceUtil.getUserFromSipUri(friend.uri), fileName, holder.headerView);
            } else {
                holder.headerView.setImageResource(R.drawable.ico_msg_user_head);
            }

            // The owner match compares full URIs exactly, so ownerUri must use the same form as
            // FriendItem.uri.
            if (friend.uri.equals(ownerUri)) {
                holder.ownerBadge.setVisibility(View.VISIBLE);
                holder.ownerBadge.setImageResource(R.drawable.icon_qunzhu);
            } else {
                holder.ownerBadge.setVisibility(View.GONE);
            }
        } else {
            holder.headerView.setImageResource(R.drawable.ico_msg_user_head);
        }
        // An empty keyword shows the plain name; otherwise StringUtil2.highlightKeyword marks the
        // matches.
        if (TextUtils.isEmpty(keyword)) {
            holder.nameView.setText(showName);
        } else {
            holder.nameView.setText(StringUtil2.highlightKeyword(context, showName, keyword));
        }

        // A new listener is attached on every bind so that it captures the friend now at this
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UcsLogger.logDebug("AllMembersRecyclerAdapter", "holder.itemView FriendItem = " + friend);
                // Takes the text between the first ':' and the first '@' (or the end), e.g.
                // "sip:1001@d" gives "1001".
                if (TextUtils.isEmpty(friend.uri)) {
                    return;
                }
                int at = friend.uri.indexOf("@");
                String uri = friend.uri.substring(friend.uri.indexOf(":") + 1, at < 0 ? friend.uri.length() : at);
                PortraitUtil.openNameCard(context, uri);
            }
        });
    }

    /**
     * Only stored. The list must be refreshed for rows to rebind with the new keyword, and the
     * same holds for setOwnerUri.
     */
    public void setKeyword(String key) {
        keyword = key;
    }

    public void setOwnerUri(String ownerUri) {
        this.ownerUri = ownerUri;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Replaces the list and redraws every row. items must not be null, because its size is logged
     * here and read by getItemCount.
     */
    public void setData(List<FriendItem> items) {
        friends = items;
        UcsLogger.logDebug("AllMembersRecyclerAdapter", "setData this.data= " + friends.size());
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerView;
        private ImageView deleteView;
        private TextView nameView;
        private ImageView ownerBadge;

        public ViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.iv_header);
            nameView = itemView.findViewById(R.id.tv_name);
            deleteView = itemView.findViewById(R.id.iv_delete);
            ownerBadge = itemView.findViewById(R.id.iv_header_qunzhu);
        }
    }
}
