/*
 * Wraps the platform date picker dialog, with two constructors that take the picker's initial
 * year, month and day, one with an explicit theme and one without; each passes its arguments
 * straight to the superclass.
 */
package cn.com.talletia.android.app.common.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 
 *  日期控件对话框
 *  
 */
public class BaseDatePickerDialog extends DatePickerDialog
{

    public BaseDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth)
    {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * The month argument is zero-based, as in the platform dialog.
     */
    public BaseDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth)
    {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
