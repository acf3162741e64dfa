/*
 * Builds the host-only entries of the conference "more" menu. Each list entry is an integer code:
 * codes 6 and 7 get an icon, a title and a new-tips badge, and tapping a row passes its view and
 * code to UcspConferenceActivity.onMoreMenuItemClick when the context is that activity. The badge
 * for code 6 depends on conference state from UcspManager and on a one-shot preference flag that
 * binding clears.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.softda.R;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;
import com.talletia.softda.util.PreferenceUtil;

import java.util.ArrayList;

public class MoreButtonHostMenuAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * One integer code per row; only codes 6 and 7 fill in the row, and any other code leaves its
     * views as they were inflated or last bound.
     */
    private ArrayList<Integer> items;

    public MoreButtonHostMenuAdapter(Context context, ArrayList<Integer> items) {
        this.context = context;
        this.items = items;
    }

    public HostMenuViewHolder createItemViewHolder(@NonNull ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_meeting_more_button_item, parent, false);
        return new HostMenuViewHolder(view);
    }

    public void bindViewHolder(@NonNull HostMenuViewHolder holder, int position) {
        int type = items.get(position);
        // Code 6 maps to the str_delay_meeting_time entry and code 7 to ucsp_transfer_host.
        switch (type) {

            case 6:

                loadIcon(holder.iconView, R.drawable.video_meeting_application_delay_style);
                setTitle(holder.textView, R.string.str_delay_meeting_time);
                updateNewTips(holder.newTipsView,position);
                break;

            case 7:

                loadIcon(holder.iconView, R.drawable.video_meeting_transfer_host_style);
                setTitle(holder.textView, R.string.ucsp_transfer_host);
                updateNewTips(holder.newTipsView,position);
                break;

        }//END switch

        // A new listener is created on each bind and captures this row's code, so a reused row
        // always reports the code it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // instanceof is already false for null, so the cast runs only when the context is
                // the conference activity; otherwise a tap does nothing.
                if (null != context && context instanceof UcspConferenceActivity) {
                    ((UcspConferenceActivity) context).onMoreMenuItemClick(v, type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 加载 icon
     */
    private void loadIcon(ImageView imageView, int source) {
        GlideUtils.INSTANCE.loadImage(context, source, imageView,null);
    }

    /**
     * 设置标题
     */
    private void setTitle(TextView textView, int source) {
        textView.setText(source);
    }

    /**
     * 更新NewTips
     */
    private void updateNewTips(TextView newTips,int position) {
        int type = items.get(position);
        // The badge is possible only for code 6, and only when UcspManager reports isCallOwner and
        // isCenterConfOutgoing but not isNeedToCloudMeetingServer.
        if((type == 6) && (UcspManager.getInstance().isCallOwner()
                && UcspManager.getInstance().isCenterConfOutgoing() && !UcspManager.getInstance().isNeedToCloudMeetingServer())){

            // A false flag means the badge has already been shown once, so it stays hidden.
            if(!PreferenceUtil.isPromiseMeetingDelayTimeButton()){

                newTips.setVisibility(View.GONE);
                return;
            }

            newTips.setVisibility(View.VISIBLE);
            // Clearing the flag on first display limits the badge to this one bind: for example,
            // the first menu opening shows it and sets the flag false, and a later bind of the row
            // takes the hidden branch above.
            if(PreferenceUtil.isPromiseMeetingDelayTimeButton()){
                PreferenceUtil.setPromiseMeetingDelayTimeButton(false);//只显示一次
            }
        }else {

            // Hiding here matters because a reused row may still have the badge visible from an
            // earlier bind.
            newTips.setVisibility(View.GONE);
        }
    }

    class HostMenuViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView newTipsView;
        TextView textView;

        HostMenuViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.fun_icon);
            newTipsView = itemView.findViewById(R.id.new_tips);
            textView = itemView.findViewById(R.id.fun_text);
        }
    }

    /**
     * Replaces the list without notifying, so the RecyclerView redraws only after a notify call.
     */
    public void setItems(ArrayList<Integer> items) {
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only creates HostMenuViewHolder.
        bindViewHolder((HostMenuViewHolder)holder,position);
    }


}
