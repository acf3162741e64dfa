/*
 * Shows one portrait per conference member in a RecyclerView, backed by the list given to the
 * constructor. The overridden create and bind methods only forward to typed versions; binding tags
 * each row with the member's user URI and loads the portrait from that URI.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.List;

public class JoinMemberRVAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and never changed here; edits made by the owner show up only after a
     * notify call on this adapter.
     */
    private final List<ConfMember> members;
    private Context context;

    public JoinMemberRVAdapter(Context context, List<ConfMember> members) {
        this.members = members;
        this.context = context;
    }

    public JoinMemberViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching to it, so the row gets the parent's layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conf_join_member_protrait_item, parent, false);
        return new JoinMemberViewHolder(view);
    }

    public void bindViewHolder(JoinMemberViewHolder holder, int position) {
        String useruri = members.get(position).getUserUri();
        // The row view's tag holds the user URI, so a handler on the row can read which member it
        // shows.
        holder.itemView.setTag(useruri);
        PortraitUtil.fillIcenterPortrait(context, useruri, holder.portraitView);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only creates JoinMemberViewHolder.
        bindViewHolder((JoinMemberViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    class JoinMemberViewHolder extends RecyclerView.ViewHolder {
        final ImageView portraitView;

        JoinMemberViewHolder(View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.img_conference_member_portrait);
        }
    }

}
