/*
 * Builds its whole view in code: a cancel/confirm bar above three LoopView wheels with widths in
 * the ratio 2:1:1. The constructor fills the days list with one local midnight per day, matching
 * the day wheel's labels index by index, and turns the preset time into wheel positions. On
 * confirm, the selected day index is looked up in days, the minute index is multiplied by five,
 * and the listener is called before the window closes. All options go through TimePickerBuilder,
 * because build is the only way to create the window.
 */
package com.talletia.softda.timepickselect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.softda.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The booking screen's time picker: a pop-up at the bottom with three wheels (the day, between
 * the limits, the hour and the minute in steps of five). Confirm hands the time picked to the
 * listener as its parts and as "yyyy-MM-dd HH:mm".
 */
public class MeetingTimePickerPopWin extends PopupWindow {

    public interface OnTimePickedListener {
        void onTimePicked(String year, String month, String day, String yearMonDay, String hour, String dateTime);
    }

    /**
     * One nominal day; the loop below does not depend on it exactly, because a day around a clock
     * change lasts 23 or 25 hours.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final OnTimePickedListener listener;
    /**
     * Local midnights in milliseconds. Index i matches label i of the day wheel; the constructor
     * finds the preset day here, and confirm reads the selected day back from it.
     */
    private final ArrayList<Long> days = new ArrayList<>();
    private final LoopView dayView;
    private final LoopView hourView;
    private final LoopView minuteView;

    private MeetingTimePickerPopWin(TimePickerBuilder builder) {
        super(builder.context);
        this.listener = builder.listener;
        Context context = builder.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, R.string.time_picker_cancel, builder.btnTextSize);
        cancel.setId(R.id.time_picker_cancel);
        TextView confirm = button(context, R.string.time_picker_confirm, builder.btnTextSize);
        confirm.setId(R.id.time_picker_confirm);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        dayView = wheel(context, builder.viewTextSize);
        hourView = wheel(context, builder.viewTextSize);
        minuteView = wheel(context, builder.viewTextSize);
        wheels.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        wheels.addView(hourView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(minuteView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        // The days between the limits, each shown with its weekday.
        ArrayList<String> dayLabels = new ArrayList<>();
        // Adding a day and a half and cutting back to midnight always reaches the next local day,
        // even across a 23- or 25-hour day: midnight plus 36 hours is noon of the next day. The
        // day holding maxLimit is included, because its midnight is not after maxLimit. If
        // maxLimit falls before the day of minLimit, the list stays empty.
        for (long d = startOfDay(builder.minLimit); d <= builder.maxLimit; d = startOfDay(d + DAY_MILLIS + DAY_MILLIS / 2)) {
            days.add(d);
            dayLabels.add(TimePickerUtils.formatDateWithWeek(d));
        }
        ArrayList<String> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(String.format(Locale.US, "%02d", h));
        }
        ArrayList<String> minutes = new ArrayList<>();
        // Twelve entries from 00 to 55, where index i means minute 5 * i.
        for (int m = 0; m < 60; m += 5) {
            minutes.add(String.format(Locale.US, "%02d", m));
        }
        // Only the day wheel is made non-cyclic; the hour and minute wheels keep whatever LoopView
        // starts with.
        dayView.cyclic = false;
        dayView.setArrayList(dayLabels);
        hourView.setArrayList(hours);
        minuteView.setArrayList(minutes);

        Calendar selected = Calendar.getInstance();
        if (builder.selectedTime != null) {
            try {
                // The string is parsed in the default locale and time zone; if it is null or fails
                // to parse, selected stays at the current time.
                selected.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(builder.selectedTime));
            } catch (ParseException e) {
                // The picker opens on now.
            }
        }
        int dayIndex = days.indexOf(startOfDay(selected.getTimeInMillis()));
        // A preset day outside the limits gives -1, which falls back to the first day; the hour
        // and minute are still taken from the preset.
        dayView.setPosition(Math.max(0, dayIndex));
        hourView.setPosition(selected.get(Calendar.HOUR_OF_DAY));
        // Minutes round down to the five-minute step: 38 minutes opens on index 7, which is minute
        // 35.
        minuteView.setPosition(selected.get(Calendar.MINUTE) / 5);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the background drawable set below, this lets a touch outside close the
        // window without confirming.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static TextView button(Context context, int text, int textSize) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        // 12 dp converted to pixels, e.g. 36 px at a density of 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static LoopView wheel(Context context, int textSize) {
        LoopView view = new LoopView(context);
        view.setTextSize(textSize);
        return view;
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void confirm() {
        // With no listener or no days nothing is reported, but the confirm button still closes the
        // window.
        if (listener == null || days.isEmpty()) {
            return;
        }
        // Clamps the index into the list, so a wheel that reports -1 or an index that is too large
        // picks the first or last day.
        int dayIndex = Math.max(0, Math.min(days.size() - 1, dayView.getSelectedItem()));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(days.get(dayIndex));
        int hour = Math.max(0, hourView.getSelectedItem());
        // An index of 7 gives minute 35; a negative index counts as 0.
        int minute = Math.max(0, minuteView.getSelectedItem()) * 5;
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar counts months from 0, so March is 2 and becomes "03".
        String month = String.format(Locale.US, "%02d", c.get(Calendar.MONTH) + 1);
        String day = String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH));
        String yearMonDay = year + "-" + month + "-" + day;
        String hourStr = String.format(Locale.US, "%02d", hour);
        String minuteStr = String.format(Locale.US, "%02d", minute);
        // The last argument joins the date and the time, e.g. yearMonDay + " 09:05" for hour index
        // 9 and minute index 1.
        listener.onTimePicked(year, month, day, yearMonDay, hourStr, yearMonDay + " " + hourStr + ":" + minuteStr);
    }

    public void showPopWin(Activity activity) {
        // Shown over the activity's decor view at the bottom, with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class TimePickerBuilder {
        private final Context context;
        private final OnTimePickedListener listener;
        private int btnTextSize = 16;
        private int viewTextSize = 18;
        /**
         * Default limits come from TimePickerLimits; minLimit and maxLimit replace them with times
         * in milliseconds.
         */
        private long minLimit = TimePickerLimits.lowerBound(0);
        private long maxLimit = TimePickerLimits.upperBound();
        private String selectedTime;

        public TimePickerBuilder(Context context, OnTimePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public TimePickerBuilder btnTextSize(int size) {
            btnTextSize = size;
            return this;
        }

        public TimePickerBuilder viewTextSize(int size) {
            viewTextSize = size;
            return this;
        }

        public TimePickerBuilder minLimit(long millis) {
            minLimit = millis;
            return this;
        }

        public TimePickerBuilder maxLimit(long millis) {
            maxLimit = millis;
            return this;
        }

        /** "yyyy-MM-dd HH:mm", the time the wheels open on. */
        public TimePickerBuilder selectedTime(String time) {
            selectedTime = time;
            return this;
        }

        public MeetingTimePickerPopWin build() {
            return new MeetingTimePickerPopWin(this);
        }
    }
}
