/*
 * Shows a list of meeting records, each row giving the meeting name, URI, creator, start date and
 * weekday, time range, a day-offset label, a year badge for meetings in a later year, and a status
 * panel chosen from reservStatus. Tapping a row opens MeetingDetailActivity for that meeting, and
 * tapping the join panel posts a ConfJoinEvent whose dial string is the meeting URI, followed by
 * "*" and the password when there is one. Time strings are parsed inside bindTimeInfo, which
 * catches ParseException, so a bad time never stops a row from being returned. setData swaps in a
 * new list and redraws.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_ucsp.event.ConfJoinEvent;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.MeetingDetailActivity;
import com.talletia.softda.timepickselect.TimePickerUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 会议历史的列表adapter
 */
public class ConfHistoryAdapter extends BaseAdapter
{
    private final String tag = ConfHistoryAdapter.class.getSimpleName();

    /**
     * Kept non-null by the constructor and setData, which both turn null into an empty list, so
     * getCount returns 0 rather than failing.
     */
    private List<ConfCallBriefInfo> confList;

    private LayoutInflater inflater;

    private Context context;

    public ConfHistoryAdapter(Context context, List<ConfCallBriefInfo> confList)
    {
        this.context = context;
        this.confList = confList != null ? confList : new ArrayList<ConfCallBriefInfo>();
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return confList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return confList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(confList == null)
        {
            return convertView;
        }
        ConfCallBriefInfo confCallBriefInfo = confList.get(position);
        if (confCallBriefInfo == null)
        {
            return convertView;
        }

        HistoryMeetingViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.history_meeting_item_view, null);
            holder = new HistoryMeetingViewHolder();
            holder.tvToday = (TextView) convertView.findViewById(R.id.tv_today);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvConfName = (TextView) convertView.findViewById(R.id.tv_confname);
            holder.tvConfUri = (TextView) convertView.findViewById(R.id.tv_confuri);
            holder.tvConfTime = (TextView) convertView.findViewById(R.id.tv_conftime);
            holder.tvConfMoreTime = (TextView) convertView.findViewById(R.id.tv_conf_more_time);
            // Starts hidden, and bindTimeInfo sets its visibility again on every bind, because
            // recycled rows may have shown it.
            holder.tvConfMoreTime.setVisibility(View.GONE);
            holder.tvConfCreator = (TextView) convertView.findViewById(R.id.tv_confcreator);
            holder.tvConfYear = (TextView) convertView.findViewById(R.id.tv_conf_year);
            holder.rlMeetingYear = (RelativeLayout) convertView.findViewById(R.id.rl_meeting_year);
            holder.rlMeetingBottomNotify = (RelativeLayout) convertView.findViewById(R.id.rl_meeting_bottom_notify);
            holder.rlMeetingNoStart = (RelativeLayout) convertView.findViewById(R.id.rl_meeting_no_start);
            holder.rlMeetingStart = (RelativeLayout) convertView.findViewById(R.id.rl_meeting_start);
            holder.rlMeetingOngoing = (RelativeLayout) convertView.findViewById(R.id.rl_meeting_ongoing);
            holder.rlMeetingRoot = convertView.findViewById(R.id.rl_meeting_root);
            convertView.setTag(holder);
        }
        else
        {
            holder = (HistoryMeetingViewHolder) convertView.getTag();
        }
        holder.tvConfName.setText(confCallBriefInfo.confName);
        holder.tvConfUri.setText(confCallBriefInfo.confUri);

        // The creator's show name and URI are joined with no separator between them.
        String creatorNameAndUri = confCallBriefInfo.createrName.getShowName() + confCallBriefInfo.createrUri;
        holder.tvConfCreator.setText(creatorNameAndUri);
        
        // Any parse failure is caught inside bindTimeInfo, so the name, URI and creator text set
        // above still appear on the returned row.
        bindTimeInfo(holder, confCallBriefInfo);
        
        // 处理item点击事件
        holder.rlMeetingRoot.setOnClickListener(v -> openMeetingDetail(confCallBriefInfo, v));

        return convertView;
    }

    /**
     * 打开会议详情
     * @param confInfo 点击的会议信息
     * @param v
     */
    private void openMeetingDetail(ConfCallBriefInfo confInfo, View v)
    {
        // The info comes from a lambda that getView replaces on every bind, so a recycled view
        // opens the meeting it currently shows.
        MeetingDetailActivity.startMeetingDetail(context, confInfo, 20, "", "");
    }

    private void bindTimeInfo(HistoryMeetingViewHolder viewHolder, ConfCallBriefInfo confCallBriefInfo)
    {
        try
        {
            // Zero stands for a missing time: a zero start formats as the epoch instant, and a
            // zero end leaves the range as the start time alone with no day-offset label.
            long startTimeInMillis = 0L;
            long endTimeInMillis = 0L;
            int currentYear = TimePickerUtils.getCurrentYear();
            if(!TextUtils.isEmpty(confCallBriefInfo.creatTime)) {
                startTimeInMillis = TimeUtil.convertGMTTime(confCallBriefInfo.creatTime);
            }
            if(!TextUtils.isEmpty(confCallBriefInfo.endTime)) {
                endTimeInMillis = TimeUtil.convertGMTTime(confCallBriefInfo.endTime);
            }

            Calendar calendar = Calendar.getInstance();
            // Calendar uses the device's default time zone and locale, so the weekday is the one
            // at the start instant in local time.
            calendar.setTime(new Date(startTimeInMillis));
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int confYear = TimePickerUtils.getYear(startTimeInMillis);
            viewHolder.tvToday.setText(TimePickerUtils.formatMeetingDate(startTimeInMillis, context));
            viewHolder.tvDate.setText(getWeekdayName(dayOfWeek));

            String meetingStartTime = TimePickerUtils.formatTimeOfDay(startTimeInMillis);
            String meetingTime = meetingStartTime;

            // With an end time the text becomes start + "-" + end; without one only the start is
            // shown.
            if (endTimeInMillis != 0)
            {
                String meetingEndTime = TimePickerUtils.formatTimeOfDay(endTimeInMillis);
                meetingTime = meetingStartTime + "-" + meetingEndTime;
            }

            viewHolder.tvConfTime.setText(meetingTime);
            // The offset label appears only when both times are non-zero and getDayOffsetLabel
            // returns a non-empty string; every other case hides the view.
            if(startTimeInMillis != 0 && endTimeInMillis != 0) {
                String number =  TimePickerUtils.getDayOffsetLabel(startTimeInMillis, endTimeInMillis);
                if(!TextUtils.isEmpty(number)) {
                    viewHolder.tvConfMoreTime.setText(number);
                    viewHolder.tvConfMoreTime.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.tvConfMoreTime.setVisibility(View.GONE);
                }
            }else {
                viewHolder.tvConfMoreTime.setVisibility(View.GONE);
            }

            // The badge is hidden first and shown only when the meeting's year is greater than the
            // current year; meetings in the current or an earlier year show no year.
            viewHolder.rlMeetingYear.setVisibility(View.GONE);
            if (confYear > currentYear)
            {
                String year = context.getString(R.string.conf_meeting_year, confYear);
                viewHolder.tvConfYear.setText(year);
                viewHolder.rlMeetingYear.setVisibility(View.VISIBLE);
            }

            // bottom notify
            viewHolder.rlMeetingBottomNotify.setVisibility(View.GONE);
            // All status panels are reset to GONE first because views are recycled, and then
            // exactly the panels for this row's status are turned back on.
            viewHolder.rlMeetingNoStart.setVisibility(View.GONE);
            viewHolder.rlMeetingStart.setVisibility(View.GONE);
            viewHolder.rlMeetingOngoing.setVisibility(View.GONE);
            
            // 处理加入会议点击
            viewHolder.rlMeetingStart.setOnClickListener(v -> onJoinClick(confCallBriefInfo, v));

            // The literal comes first, so a null reservStatus counts as not "2" and shows the
            // not-started panel. Status "2" shows the ongoing panel when UcspManager.getInstance().isMeeting() is
            // true and isCreator holds, and the join panel otherwise.
            if ("2".equals(confCallBriefInfo.reservStatus))
            {
                viewHolder.rlMeetingBottomNotify.setVisibility(View.GONE);
                viewHolder.rlMeetingNoStart.setVisibility(View.GONE);
                viewHolder.rlMeetingOngoing.setVisibility(View.GONE);
                // Despite its name, isCreator is true when this row's confUri equals the
                // conference URI UcspManager currently reports.
                boolean isCreator = confCallBriefInfo.confUri.equals(UcspManager.getInstance().getConfUri());
                if(UcspManager.getInstance().isMeeting() && isCreator)
                {
                    viewHolder.rlMeetingBottomNotify.setVisibility(View.VISIBLE);
                    viewHolder.rlMeetingStart.setVisibility(View.GONE);
                    viewHolder.rlMeetingOngoing.setVisibility(View.VISIBLE);
                }
                else
                {
                    // The join panel becomes visible here; its click listener was already bound
                    // above for this row's info.
                    viewHolder.rlMeetingBottomNotify.setVisibility(View.VISIBLE);
                    viewHolder.rlMeetingStart.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                viewHolder.rlMeetingBottomNotify.setVisibility(View.VISIBLE);
                viewHolder.rlMeetingNoStart.setVisibility(View.VISIBLE);
            }

        }
        catch (ParseException e)
        {
            // On a parse failure the stack trace is printed and the views after the failing step
            // keep whatever they held before this bind.
            e.printStackTrace();
        }
    }

    /**
     * Builds the dial string from the row's URI; for URI "8001" with password "42" the event gets
     * "8001*42", while a null or empty password sends "8001" alone.
     */
    private static void onJoinClick(ConfCallBriefInfo item, View v)
    {
        String temp = item.confUri;
        if (!TextUtils.isEmpty(item.confPassword))
        {
            temp += "*";
            temp += item.confPassword;
        }
        EventBus.getDefault().post(new ConfJoinEvent(temp, item.confName));
    }

    static class HistoryMeetingViewHolder
    {
        TextView tvToday;
        TextView tvDate;
        TextView tvConfName;
        TextView tvConfUri;
        TextView tvConfTime;
        TextView tvConfMoreTime;
        TextView tvConfCreator;
        TextView tvConfYear;
        RelativeLayout rlMeetingRoot;
        RelativeLayout rlMeetingBottomNotify;
        RelativeLayout rlMeetingNoStart;
        RelativeLayout rlMeetingStart;
        RelativeLayout rlMeetingOngoing;
        RelativeLayout rlMeetingYear;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the value minus one
     * indexes this array; Monday, which is 2, yields weekdays[1]. Values above 7 return an empty
     * string.
     */
    private String getWeekdayName(int dayOfWeek) {
        String[] weekdays = {
                context.getResources().getString(R.string.conf_sunday),
                context.getResources().getString(R.string.conf_monday),
                context.getResources().getString(R.string.conf_tuesday),
                context.getResources().getString(R.string.conf_Wednesday),
                context.getResources().getString(R.string.conf_thurday),
                context.getResources().getString(R.string.conf_friday),
                context.getResources().getString(R.string.conf_saturday)
        };
        if (dayOfWeek > weekdays.length) {
            return "";
        }
        return weekdays[dayOfWeek - 1];
    }

    /**
     * 更新数据
     * @param meetings
     */
    public void setData(List<ConfCallBriefInfo> meetings)
    {
        // Replaces the list reference rather than copying it, then redraws every visible row.
        this.confList = meetings != null ? meetings : new ArrayList<ConfCallBriefInfo>();
        notifyDataSetChanged();
    }
}
