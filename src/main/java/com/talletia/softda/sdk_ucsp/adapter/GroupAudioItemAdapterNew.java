/*
 * Renders participants of a conference audio call in a RecyclerView, using either a single-line
 * row layout or a six-grid cell layout depending on each item's type. getItemViewType reads the
 * type from the item the base adapter returns for a position, createItemViewHolder picks the
 * layout from that type, and bindViewHolder casts the item and the holder to matching classes
 * before passing the wrapped ConfMember to the holder's bindMember. Each holder tags its clickable
 * views with the member, so a click handler can read the tag to tell which member was tapped. The
 * volume icon, call-status text and calling animation come from the member's volume, status and
 * phone, network-loss and refuse flags.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;
import com.talletia.softda.sdk_ucsp.bean.ConfGroupAudioItem;
import com.talletia.softda.sdk_ucsp.bean.ConfGroupAudioItemOne;
import com.talletia.softda.sdk_ucsp.bean.ConfGroupAudioItemSix;
import com.talletia.softda.sdk_ucsp.bean.ConfGroupAudioItemTwo;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.widget.CircleImageView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GroupAudioItemAdapterNew extends BaseRecyclerViewAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public GroupAudioItemAdapterNew(Context context, RecyclerView rv, View.OnClickListener ck) {
        super(context, rv, ck);
    }

    public GroupAudioItemAdapterNew.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 share the line-one layout; every other type, including 6 and the -1 given
        // for a null item, gets the six-grid layout.
        if (1 == viewType || 2 == viewType) {
            return new LineOneViewHolder(LayoutInflater.from(context).inflate(R.layout.conf_grid_item_line_one, null));
        } else {
            return new LineSixViewHolder(LayoutInflater.from(context).inflate(R.layout.conf_grid_item_line_six, null));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the item itself, and a null item maps to -1, which bindViewHolder
        // does not bind.
        ConfGroupAudioItem item = (ConfGroupAudioItem) getItem(position);
        if (null != item) {
            return item.getType();
        }

        return -1;
    }


    /**
     * Each branch casts both the item and the holder, and these casts match createItemViewHolder:
     * types 1 and 2 always get a LineOneViewHolder and type 6 a LineSixViewHolder. A type other
     * than 1, 2 or 6 binds nothing.
     */
    public void bindViewHolder(final ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (1 == type) {
            final ConfGroupAudioItemOne item = (ConfGroupAudioItemOne) getItem(position);
            if (null != item) {
                LineOneViewHolder groupViewHolder = (LineOneViewHolder) holder;
                groupViewHolder.bindMember(item.getItem(), position);
            }
        } else if (2 == type) {
            final ConfGroupAudioItemTwo item = (ConfGroupAudioItemTwo) getItem(position);
            if (null != item) {
                LineOneViewHolder groupViewHolder = (LineOneViewHolder) holder;
                groupViewHolder.bindMember(item.getItem(), position);
            }
        } else if (6 == type) {
            final ConfGroupAudioItemSix item = (ConfGroupAudioItemSix) getItem(position);
            if (null != item) {
                LineSixViewHolder groupViewHolder = (LineSixViewHolder) holder;
                groupViewHolder.bindMember(item.getItem(), position);
            }
        }
    }

    /**
     * Row for one participant, with a portrait, name, optional id line, volume icon and
     * call-status text.
     */
    public class LineOneViewHolder extends ViewHolder {

        public ImageView headerView;
        public TextView nameView;
        public TextView userIdView;
        public ImageView voiceView;
        public TextView callStatusView;
        public RelativeLayout contentLayout;

        public LineOneViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.iv_header);
            nameView = itemView.findViewById(R.id.tv_name);
            userIdView = itemView.findViewById(R.id.tv_userId);
            voiceView = itemView.findViewById(R.id.iv_voice);
            callStatusView = itemView.findViewById(R.id.tv_call_status);
            contentLayout = itemView.findViewById(R.id.rl_content);
            // The header, status text and content area are registered through the base adapter's
            // bindClickListener; these same three views receive the member tag in bindMember.
            bindClickListener(headerView);
            bindClickListener(callStatusView);
            bindClickListener(contentLayout);
        }

        /**
         * 填充
         */
        void bindMember(ConfMember member, int position) {
            // The header keeps the member under the R.id.conf_member key, while the other two
            // views use the plain tag, so code reading the member must look in the slot that
            // matches the view.
            headerView.setTag(R.id.conf_member, member);
            callStatusView.setTag(member);
            contentLayout.setTag(member);

            String userUri = member.getUserUri();
            int soundStrength = member.getVolume();

            //加载头像
            PortraitUtil.fillIcenterPortrait(context, userUri, headerView);

            //显示名称
            String userId = member.getDisplayMemberID();
            String name = member.getName();
            nameView.setText(name);
            userIdView.setText(member.displayMemberID);
            // The status is hidden first so a reused row does not keep the previous member's
            // state; it is shown again below only for the phone or network-loss state.
            callStatusView.setVisibility(View.GONE);
            // The id line appears only when the display id is non-empty and differs from the name;
            // for example, name "1001" with id "1001" hides it, while name "Room A" with id "1001"
            // shows it.
            if (!TextUtils.isEmpty(userId) && !userId.equals(name)) {
                userIdView.setVisibility(View.VISIBLE);
            } else {
                userIdView.setVisibility(View.GONE);
            }

            int strength = soundStrength; //判断声音大小
            // Volume is sorted into four icons by lower bounds: 95 gives the 90 icon, 75 gives 60,
            // 45 gives 30, and 10 or a negative value gives 0.
            if (strength >= 90) {
                voiceView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_voice_90));
            } else if (strength >= 60) {
                voiceView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_voice_60));
            } else if (strength >= 30) {
                voiceView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_voice_30));
            } else {
                voiceView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_voice_0));
            }

            // When both flags are set, the phone state is shown rather than network loss.
            if (member.isPhoneState()) {
                callStatusView.setVisibility(View.VISIBLE);
                callStatusView.setText(R.string.ucsp_tel_calling);
            } else if (member.isNetworkLossState()) {
                callStatusView.setVisibility(View.VISIBLE);
                callStatusView.setText(R.string.ucsp_network_interruption);
            }
        }

    }

    /**
     * Grid cell with a portrait, name, optional id, a call-status bar, an animated calling gif, a
     * shield overlay and a tips label.
     */
    public class LineSixViewHolder extends ViewHolder {
        public ImageView portraitView;
        public TextView nameView;
        public TextView userIdView;
        public RelativeLayout callLayout;
        public TextView callStatusView;
        public GifImageView callingView;
        public CircleImageView shieldView;
        public TextView tipsView;

        public LineSixViewHolder(View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.grid_member_portrait);
            nameView = itemView.findViewById(R.id.grid_member_name);
            userIdView = itemView.findViewById(R.id.grid_member_id);
            callLayout = itemView.findViewById(R.id.rl_call);
            callStatusView = itemView.findViewById(R.id.tv_call_status);
            callingView = itemView.findViewById(R.id.grid_member_calling);
            shieldView = itemView.findViewById(R.id.grid_member_shield);
            tipsView = itemView.findViewById(R.id.grid_member_tips);
            // Only the four views that bindMember tags are made clickable; the call bar and the
            // text views are not.
            bindClickListener(portraitView);
            bindClickListener(callingView);
            bindClickListener(shieldView);
            bindClickListener(tipsView);
        }

        /**
         * 填充
         */
        void bindMember(ConfMember member, int position) {
            portraitView.setTag(R.id.conf_member, member);
            callingView.setTag(member);
            shieldView.setTag(member);
            tipsView.setTag(member);

            String userUri = member.getUserUri();
            int state = member.getStatus();

            //加载头像
            PortraitUtil.fillIcenterPortrait(context, userUri, portraitView);

            //显示名称
            String userId = member.getDisplayMemberID();
            String name = member.getName();

            nameView.setText(name);
            userIdView.setText(member.displayMemberID);
            if (!TextUtils.isEmpty(userId) && !userId.equals(name)) {
                userIdView.setVisibility(View.VISIBLE);
            } else {
                userIdView.setVisibility(View.GONE);
            }

            // 默认不显示
            shieldView.setVisibility(View.GONE);
            callingView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);

            // Status 3 shows the call bar only for the phone or network-loss flag, and otherwise
            // nothing; 0 and 2 show the calling gif; 1 shows the shield and tips when the member
            // refused, and otherwise the gif; any other status leaves every indicator hidden.
            if (state == 3) {
                if (member.isPhoneState()) {
                    callLayout.setVisibility(View.VISIBLE);
                    callStatusView.setText(R.string.ucsp_tel_calling);
                } else if (member.isNetworkLossState()) {
                    callLayout.setVisibility(View.VISIBLE);
                    callStatusView.setText(R.string.ucsp_network_interruption);
                }
            } else if (state == 0 || state == 2) {
                callingView.setVisibility(View.VISIBLE);
                // The gif is dimmed each time it is made visible, in this branch and in the status
                // 1 branch below.
                applyGifAlpha(callingView);
            } else if (state == 1) {
                if (member.isRefuseState()) {
                    shieldView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.VISIBLE);
                } else {
                    callingView.setVisibility(View.VISIBLE);
                    applyGifAlpha(callingView);
                }
            }
        }
    }

    /**
     * Common base type, so createItemViewHolder and bindViewHolder can handle both layouts through
     * one declared type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Sets the drawable's alpha to 200 out of 255; the view's drawable must be a GifDrawable, or
     * the cast throws ClassCastException.
     */
    private void applyGifAlpha(GifImageView gifImageView) {
        GifDrawable drawable = (GifDrawable) gifImageView.getDrawable();
        drawable.setAlpha(200);
    }
}
