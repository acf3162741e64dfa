/*
 * Parses year, month and day from the start text and opens an Android DatePickerDialog on that
 * day. The picked date is formatted back with a four-digit year and two-digit month and day.
 * createDialog both builds and shows the dialog; getDialog returns null before the first call.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * Picks a date, starting from the given "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") text, and gives
 * the picked day back as "yyyy-MM-dd".
 */
public class DateTimePickerDialog {

    public interface OnDateConfirmListener {
        void onConfirm(String data);
    }

    private final Context context;
    private final String initDateTime;
    private OnDateConfirmListener listener;
    private DatePickerDialog dialog;

    public DateTimePickerDialog(Context context, String initDateTime) {
        this.context = context;
        this.initDateTime = initDateTime;
    }

    public void setListener(OnDateConfirmListener listener) {
        this.listener = listener;
    }

    public DatePickerDialog getDialog() {
        return dialog;
    }

    public DatePickerDialog createDialog() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        try {
            // Only the part before the first space is read, split on '-'; the month gets 1
            // subtracted because Calendar months start at 0. A null text, fewer than three parts
            // or a non-number throws a RuntimeException that is caught below, leaving cal on
            // today.
            String[] parts = initDateTime.trim().split(" ")[0].split("-");
            cal.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            // Not a date (e.g. "null 00:00:00"): start from today.
        }
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    // The picker's month is 0-based, so 1 is added back. Locale.US keeps the
                    // digits ASCII, and the widths pad, so month 0 and day 9 give "-01-09".
                    listener.onConfirm(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }
        }, cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }
}
