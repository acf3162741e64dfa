/*
 * Full-screen bottom popup with looping year, month, day, hour and minute pickers plus a weekday
 * label, configured through TimePickerBuilder. The constructor turns the initial time string into
 * list indices, then initView fills the lists and positions the pickers from those indices. The
 * five position fields are the shared state. Picker listeners update them; year and month changes
 * rebuild the day list and clamp the day, and a day change refreshes the weekday. On confirm the
 * indices become padded strings, are optionally checked against the current time after zone
 * conversion, and go to the listener.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.listener.SimpleAnimationListener;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.callback.IndexListener;
import cn.com.talletia.zmail.lib.calendar.ui.controls.LoopView;
import cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.entity.CustomCalendar;
import cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.util.CalendarDateProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePickerPopWin extends PopupWindow implements View.OnClickListener {
    private final static String TAG = "TimePickerPopWin";
    /**
     * These are picker indices, not values. yearPos counts years from minDate's year and monthPos
     * is 0-11 as in Calendar.MONTH. dayPos is day minus 1, clockPos is the hour and minutePos is
     * minute/5.
     */
    private int yearPos = 0;
    private int monthPos = 0;
    private int dayPos = 0;
    private int clockPos = 0;
    private int minutePos = 0;
    /**
     * These start as ArrayList because the pickers receive them cast to ArrayList. initLoopData
     * appends to years, hours and minutes, so it must run only once.
     */
    List<String> years = new ArrayList<>();
    List<String> months = new ArrayList<>();
    List<String> days = new ArrayList<>();
    List<String> hours = new ArrayList<>();
    List<String> minutes = new ArrayList<>();
    public View rootView;
    public LoopView yearPicker, monthPicker, dayPicker, clockPicker, minutePicker;
    public TextView weekText;
    public View pickerContainer;
    public Button cancelButton;
    public Button confirmButton;
    private TimePickerListener listener;
    private Context context;
    private String cancelText;
    private String confirmText;
    private int cancelColor;
    private int confirmColor;
    private int buttonTextSize;
    private int pickerTextSize;
    /**
     * Only getYear() of minDate and maxDate is read. minDate's year is index 0 of the year list
     * and maxDate's year the last index.
     */
    private CustomCalendar minDate;
    private CustomCalendar maxDate;
    private boolean checkMinTime;
    private String timeZone;// 时区


    public TimePickerPopWin(TimePickerBuilder builder, TimePickerPopWin.Type type) {
        this.minDate = builder.minDate;
        this.maxDate = builder.maxDate;
        this.cancelText = builder.cancelText;
        this.confirmText = builder.confirmText;
        this.context = builder.context;
        this.listener = builder.listener;
        this.cancelColor = builder.cancelColor;
        this.confirmColor = builder.confirmColor;
        // Both buttons use the builder's cancelTextSize.
        this.buttonTextSize = builder.cancelTextSize;
        this.pickerTextSize = builder.pickerTextSize;
        this.checkMinTime = builder.checkMinTime;
        this.timeZone = builder.timeZone;
        // 显示初始时间
        setTime(builder.initialTime);
        // setTime has to come first: it needs minDate, assigned above, and it sets the indices
        // that initLoopData, initMonths and updateDays apply to the pickers.
        initView(type);
    }

    private void initView(TimePickerPopWin.Type type) {
        rootView = LayoutInflater.from(context).inflate(R.layout.zm_cal_layout_time_picker, null);
        cancelButton = (Button) rootView.findViewById(R.id.zm_cal_btn_cancel);
        confirmButton = (Button) rootView.findViewById(R.id.zm_cal_btn_confirm);
        yearPicker = (LoopView) rootView.findViewById(R.id.zm_cal_picker_year);
        monthPicker = (LoopView) rootView.findViewById(R.id.zm_cal_picker_month);//显示"05"月
        dayPicker = (LoopView) rootView.findViewById(R.id.zm_cal_picker_day);//显示"10"号
        clockPicker = (LoopView) rootView.findViewById(R.id.zm_cal_picker_clock);//显示"16"时
        minutePicker = (LoopView) rootView.findViewById(R.id.zm_cal_picker_minute);//显示"51"分
        pickerContainer = rootView.findViewById(R.id.zm_cal_container_picker);
        weekText = (TextView) rootView.findViewById(R.id.zm_cal_picker_day_week);//显示"六"

        // Only YEAR_MONTH_DAY hides the hour and minute pickers; every other Type shows all five,
        // and build() always passes ALL.
        if (TimePickerPopWin.Type.YEAR_MONTH_DAY == type) {
            clockPicker.setVisibility(View.GONE);
            minutePicker.setVisibility(View.GONE);
        }

        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        cancelButton.setTextColor(cancelColor);
        confirmButton.setTextColor(confirmColor);
        cancelButton.setTextSize(this.buttonTextSize);
        confirmButton.setTextSize(this.buttonTextSize);

        yearPicker.setTextSize(this.pickerTextSize);
        monthPicker.setTextSize(this.pickerTextSize);
        dayPicker.setTextSize(this.pickerTextSize);
        clockPicker.setTextSize(this.pickerTextSize);
        minutePicker.setTextSize(this.pickerTextSize);

        yearPicker.setListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                yearPos = index;
                // The year affects February's length, so the day list and clamped dayPos are
                // rebuilt.
                updateDays();
            }
        });


        monthPicker.setListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                monthPos = index;
                //*当月的天数变化(如4月份有30天，5月有31天),需要重新计算
                updateDays();
            }
        });

        dayPicker.setListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                dayPos = index;
                //*选中日期变化后重算星期
                updateWeek();
            }
        });

        clockPicker.setListener(new IndexListener() {//小时无需变化
            @Override
            public void onIndexSelected(int index) {
                clockPos = index;
            }
        });
        minutePicker.setListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                minutePos = index;
            }
        });
        // 初始化可选择的年月日时分
        initLoopData();
        // 初始化月份
        initMonths();
        // 根据年月更新日期
        updateDays();

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // With its own click listener the panel consumes taps that land between the pickers. Those
        // taps then never reach rootView, whose taps close the popup.
        pickerContainer.setOnClickListener(this);
        rootView.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtils.setHeight(weekText, dayPicker.getViewRealHeight());
    }

    /**
     * 初始化可选择的年月日时分
     */
    private void initLoopData() {
        // Example: min year Y and max year Y+10 give 11 entries. Four-digit years pass through
        // formatTwoDigits unchanged. build() has already rejected a max year below the min year.
        int start_date = minDate.getYear();
        int end_date = maxDate.getYear();
        for (int i = 0, len = (end_date - start_date + 1); i < len; i++) {
            years.add(formatTwoDigits(start_date + i));
        }

        // 24 entries, so clockPos equals the 24-hour value.
        for (int i = 0; i < 24; i++) {
            hours.add(formatTwoDigits(i));
        }

        // Minutes step by 5, giving 12 entries 00, 05, ... 55; this is why minutePos is minute/5
        // everywhere.
        for (int i = 0; i < 60; ) {
            minutes.add(formatTwoDigits(i));
            i = i + 5;
        }

        yearPicker.setArrayList((ArrayList<String>) years);
        yearPicker.setPosition(yearPos);
        clockPicker.setArrayList((ArrayList<String>) hours);
        clockPicker.setPosition(clockPos);
        minutePicker.setArrayList((ArrayList<String>) minutes);
        minutePicker.setPosition(minutePos);
    }

    /**
     * 设置12月
     */
    private void initMonths() {
        // Index i holds month i+1 as 01 to 12, so monthPos matches Calendar.MONTH directly.
        months = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            months.add(formatTwoDigits(i + 1));
        }

        monthPicker.setArrayList((ArrayList<String>) months);
        monthPicker.setPosition(monthPos);
    }

    /**
     * 设置月份后重新设置日份
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, minDate.getYear() + yearPos);
        // The fresh Calendar carries today's day number. Forcing it to 1 stops a day such as 31
        // from rolling a 30-day target month into the next month before getActualMaximum reads it.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, monthPos);
        //获取月份的最大天数
        int month_days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        //设置当前月的天数列表
        days = new ArrayList<>(month_days);
        // Keeps the day inside the new month: dayPos 30 (the 31st) in a 30-day month becomes 29,
        // and in a 28-day February it becomes 27.
        dayPos = Math.min(month_days - 1, dayPos);
        Logger2.debug(TAG, "yearPos=" + yearPos + "-" + monthPos + "-" + dayPos + " == " + month_days + " == " + DateFormatUtil.formatDate(calendar));
        weekText.setText("");
        for (int i = 1; i <= month_days; i++) {
            days.add(formatTwoDigits(i));
        }
        dayPicker.setItemsAndPosition((ArrayList<String>) days, dayPos);
        //更新周信息
        updateWeek();
    }

    /**
     * 更新周
     */
    private void updateWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, minDate.getYear() + yearPos);
        calendar.set(Calendar.MONTH, monthPos);
        // dayPos + 1 is within the month because updateDays clamps dayPos and the day picker only
        // offers that month's days.
        calendar.set(Calendar.DATE, dayPos + 1);
        String[] week = dayPicker.getContext().getResources().getStringArray(R.array.array_week_for_select);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the array needs at least seven
        // names with Sunday at index 0.
        weekText.setText(week[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * 设置初始时间
     */
    public void setTime(String initialTime) {
        // A null or empty string, or one that does not parse as yyyy/MM/dd HH:mm, leaves every
        // index unchanged. Called from the constructor, that means every index stays 0.
        if (!TextUtils.isEmpty(initialTime)) {
            long millis = parseMillis(initialTime, "yyyy/MM/dd HH:mm");
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            if (millis != -1) {
                int min_date_Year = minDate.getYear();/*获取最小日期年份*/
                calendar.setTimeInMillis(millis);
                // 初始化数组显示索引
                yearPos = calendar.get(Calendar.YEAR) - min_date_Year;
                monthPos = calendar.get(Calendar.MONTH);
                dayPos = calendar.get(Calendar.DATE) - 1;/*数组从零开始*/
                clockPos = calendar.get(Calendar.HOUR_OF_DAY);
                // Minutes round down to the 5-minute step: minute 53 gives index 10, shown as 50.
                minutePos = calendar.get(Calendar.MINUTE) / 5;
                Log.d(TAG, yearPos + "--" + monthPos + "--" + dayPos + "--" + clockPos + "--" + minutePos);
            }
        }
    }

    /**
     * 显示底部的动画
     */
    public void show(Activity activity) {
        if (activity == null) {
            return;
        }

        // The window is placed at the bottom of the decor view. The panel then slides up from one
        // panel-height below (Y relative to itself from 1 to 0) over 240 ms.
        TranslateAnimation trans_show = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                1,
                Animation.RELATIVE_TO_SELF,
                0);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        trans_show.setDuration(240);
        trans_show.setInterpolator(new AccelerateDecelerateInterpolator());
        pickerContainer.startAnimation(trans_show);
    }

    /**
     * 隐藏窗体动画
     */
    public void hideWithAnimation() {
        // The reverse of show: Y goes from 0 to 1 of the panel's own height over 200 ms.
        TranslateAnimation trans_hide = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                1);
        trans_hide.setDuration(200);
        trans_hide.setInterpolator(new AccelerateInterpolator());

        trans_hide.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // dismiss waits for the slide to end, so the window stays on screen during the
                // animation.
                dismiss();
            }
        });
        pickerContainer.startAnimation(trans_hide);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            hideWithAnimation();
        } else if (v == confirmButton) {
            // With no listener, a confirm tap just closes the popup and the time check is skipped.
            if (listener != null) {
                // UI当前选取的时间
                int yearI = minDate.getYear() + yearPos;
                int monthI = monthPos + 1; // 从一开始
                int dayI = dayPos + 1;
                int hourI = clockPos;
                // Example: monthPos 4, dayPos 9, clockPos 16 and minutePos 10 give 05, 10, 16 and
                // 50; the year string is not padded.
                int minuteI = minutePos * 5;
                String yearStr = String.valueOf(yearI);
                String monthStr = formatTwoDigits(monthI);
                String dayStr = formatTwoDigits(dayI);
                String hourStr = formatTwoDigits(hourI);
                String minuteStr = formatTwoDigits(minuteI);
                // 该日历时间当前选中的时间(未加时区前)
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(yearStr).append("-").append(monthStr).append("-").append(dayStr)
                        .append(" ").append(hourStr).append(":").append(minuteStr);
                String pickTime = stringBuffer.toString();// 当前选中年月日时分(yyyy-MM-dd HH:mm)
                // The picked wall time, with seconds appended, is converted from the picker's
                // timeZone to the local zone id, so it can be set against the local now string.
                String selectredTime = TimeZoneUtil.convertDateTimeLogged(timeZone, TimeZoneUtil.getLocalTimeZoneId(), pickTime + ":00");// 加上时区的选中时间
                String localTime = TimeZoneUtil.getLocalNowString();// 当前时间(统一就是本机当前时间)
                Logger2.info(TAG, "选中时间==" + selectredTime + "-----当前时间" + localTime + "(" + timeZone + ")");
                // String compareTo is lexicographic, so it orders the two times correctly only
                // when both use the same zero-padded layout. With checkMinTime false, any time is
                // accepted.
                if (checkMinTime && selectredTime.compareTo(localTime) < 0) {// 负数(选中时间<当前时间)
                    ToastUtils.showShortToastResId(context, R.string.ns_text_select_time_error);
                    logPositions(DateFormatUtil.getCurrentDateTime());
                } else {
                    // The listener gets pickTime in the picker's own zone, not the converted value
                    // used for the check.
                    listener.onTimeSelected(yearStr, monthStr, dayStr, hourStr, minuteStr, pickTime);
                }
            }
            // This runs after both branches, so a rejected pick also closes the popup after the
            // toast.
            hideWithAnimation();
        } else if (v == pickerContainer) {
            return;
        } else {
            // Any other view, in practice rootView outside the panel, closes the popup.
            hideWithAnimation();
        }
    }

    private void logPositions(String timeStr) {
        Logger2.info(TAG, "yearPos=" + yearPos
                + "---monthPos=" + monthPos
                + "---dayPos=" + dayPos
                + "---clockPos=" + clockPos
                + "---minutePos=" + minutePos);
    }

    /**
     * 将字符串转换成时间
     *
     * @param time       时间字符串
     * @param dateFormat 时间格式
     * @return 时间毫秒, 解析失败返回 -1
     */
    public static long parseMillis(String time, String dateFormat) {
        Date date;
        try {
            date = DateFormatUtil.parseDateWithFormat(time, dateFormat);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        // Both a ParseException and a null result fall through to -1, which setTime treats as
        // failure.
        if (date != null) {
            return date.getTime();
        }
        return -1;
    }


    /**
     * Pads only values below 10: 5 gives 05, 12 stays 12, and a year keeps its four digits.
     */
    public static String formatTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }


    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    /**
     * 选取监听
     */
    public interface TimePickerListener {
        /**
         * month, day, hour and minute arrive as two-digit strings and year unpadded. pickTime has
         * the form yyyy-MM-dd HH:mm.
         */
        void onTimeSelected(String year, String month, String day, String hour, String minute, String pickTime);

    }

    /**
     * 构建类
     */
    public static class TimePickerBuilder {

        private CustomCalendar minDate = CalendarDateProvider.getMinDate2();
        private CustomCalendar maxDate = CalendarDateProvider.getMaxDate2();
        private String cancelText = AppContext.getString(R.string.dialog_cancel);
        private String confirmText = AppContext.getString(R.string.dialog_comfirm);
        /**
         * setTime uses this only if it matches yyyy/MM/dd HH:mm; otherwise the pickers start at
         * index 0.
         */
        private String initialTime = DateFormatUtil.getCurrentDateTime();
        private String timeZone = TimeZoneUtil.getLocalTimeZoneId();// 时区
        private int cancelColor = Color.parseColor("#999999");
        private int confirmColor = Color.parseColor("#138ae4");
        private int cancelTextSize = 16;
        private int pickerTextSize = 25;
        /**
         * On by default: a confirmed time earlier than now shows a toast instead of calling the
         * listener.
         */
        private boolean checkMinTime = true;
        private Context context;
        private TimePickerListener listener;

        public TimePickerBuilder(Context context, TimePickerListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public TimePickerBuilder() {
        }

        public TimePickerBuilder setCheckMinTime(boolean checkMinTime) {
            this.checkMinTime = checkMinTime;
            return this;
        }


        public TimePickerBuilder setMinDate(CustomCalendar minDate) {
            this.minDate = minDate;
            return this;
        }

        public TimePickerBuilder setMaxDate(CustomCalendar maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public TimePickerBuilder setInitialTime(String initialTime) {
            this.initialTime = initialTime;
            return this;
        }

        public TimePickerBuilder setTimeZone(String timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public TimePickerBuilder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public TimePickerBuilder setConfirmColor(int confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        /**
         * The popup applies this size to both the cancel and confirm buttons.
         */
        public TimePickerBuilder setCancelTextSize(int textSize) {
            cancelTextSize = textSize;
            return this;
        }

        public TimePickerBuilder setPickerTextSize(int textSize) {
            pickerTextSize = textSize;
            return this;
        }

        public TimePickerPopWin build() {
            // Only years are compared; equal years are allowed and give a one-entry year list.
            if (minDate.getYear() > maxDate.getYear()) {
                throw new IllegalArgumentException();
            }
            // This always builds the full five-picker layout.
            return new TimePickerPopWin(this, Type.ALL);
        }
    }
}
