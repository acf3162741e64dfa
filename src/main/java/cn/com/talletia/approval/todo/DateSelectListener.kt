/*
 * Receives the date chosen in the picker that DatePickerHelper.show opens.
 */
package cn.com.talletia.approval.todo

import java.util.Date

interface DateSelectListener {
    fun onDateSelected(date: Date)
}
