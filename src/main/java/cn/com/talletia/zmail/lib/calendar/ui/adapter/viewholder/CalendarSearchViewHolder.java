/*
 * View holder for one calendar search result row. Each entry is either a date marker, which shows
 * only a date line, or an event. An event row shows its start and end times, an icon chosen by
 * event type, and its label with the current search keyword highlighted. createView looks the
 * views up on the existing itemView. The keyword is read at bind time, so it should be set before
 * rows are bound.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.adapter.listener.ItemClickListener;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerListViewHolder;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.commonutils.helper.CalendarUtil;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.SimpleEventInfo;

public class CalendarSearchViewHolder extends BaseAppRecyclerListViewHolder<SimpleEventInfo> {

    private TextView dateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private ImageView eventTypeIcon;
    private RelativeLayout eventLayout;
    private TextView contentText;
    private TextView titleText;
    /**
     * Indexed by the ordinal of the event type enum, so the icon order must follow the enum's
     * constant order; there are six entries, and a seventh constant would index past the end.
     */
    private int[] eventTypeIcons = new int[]{
            R.drawable.ic_metting,
            R.drawable.ic_train,
            R.drawable.ic_bussiness,
            R.drawable.ic_vaction,
            R.drawable.ic_remind,
            R.drawable.ic_recept
    };

    /**
     * Only assigned in onSetup, where a no-op listener is created if none is set.
     */
    private ItemClickListener<SimpleEventInfo> listener;
    private String searchKeyword;
    /**
     * The keyword starts out empty, so highlighting before setSearchKeyword is called still gets a
     * non-null string.
     */
    public CalendarSearchViewHolder(Context context, View itemView) {
        super(context, itemView);
        searchKeyword = "";
    }

    @Override
    public View createView(int viewType, ViewGroup parent, LayoutInflater inflater) {
        // Views are looked up on the itemView given to the constructor; the inflater and parent
        // arguments are not used.
        dateText = itemView.findViewById(R.id.search_item_date);
        eventLayout = itemView.findViewById(R.id.search_item_event);
        startTimeText = itemView.findViewById(R.id.search_tv_starttime);
        endTimeText = itemView.findViewById(R.id.search_tv_endtime);
        eventTypeIcon = itemView.findViewById(R.id.search_iv_eventype);
        titleText = itemView.findViewById(R.id.search_tv_title);
        contentText = itemView.findViewById(R.id.search_tv_content);
        return itemView;
    }

    @Override
    public void onSetup() {
        if (listener == null)
            listener = new ItemClickListener<SimpleEventInfo>() {
                @Override
                public void onItemClick(int type, SimpleEventInfo item) {

                }
            };
    }

    /**
     * Only hands the data to the listener through setData; it does not call the listener's
     * onItemClick.
     */
    public void onItemClick(SimpleEventInfo data) {
        if (listener != null) {
            listener.setData(data);
        }
    }

    @Override
    public void onPostBind(SimpleEventInfo data) {
        // Marker rows hide the whole event layout and show the secondary subtitle as the date
        // line.
        if (data.getWhetherDateMarkingLogo()) {
            eventLayout.setVisibility(View.GONE);
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(data.getSubtitle2());
        } else {
            eventLayout.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.GONE);
            startTimeText.setText(data.getFormattedStartTime());
            // Without an end date the end text is cleared, so a recycled row keeps no old value;
            // otherwise the formatted end time is shown after a wave-dash prefix.
            if (StringUtil.isEmpty(data.getEndDate()))
                endTimeText.setText("");
            else
                endTimeText.setText("～" + data.getFormattedEndTime());
            eventTypeIcon.setBackgroundResource(eventTypeIcons[data.getEventTypeEnum().ordinal()]);
            // A null label is turned into an empty string before it is passed to the highlight
            // helper.
            titleText.setText(CalendarUtil.highlightSearchKey(getContext(),searchKeyword, StringChecks.nullToEmpty(data.getLabel())));
        }
    }

    public void setSearchKeyword(String keyword){
        this.searchKeyword = keyword;
    }
}
