/*
 * Opens a year/month/day picker inside a given root view and hands the chosen date to a
 * DateSelectListener. show builds the picker with a fixed range and the current time preselected.
 * The private adapter converts the library's selection callback into the listener's single method.
 */
package cn.com.talletia.approval.todo

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.com.talletia.approval.R

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.util.Calendar
import java.util.Date

object DatePickerHelper {

    /**
     * The picker is decorated onto rootView and shown anchored to showView, with outside taps
     * unable to cancel it.
     */
    fun show(mContext: Context, rootView: ViewGroup, showView: View, listener: DateSelectListener) {

        val selectedDate = Calendar.getInstance()//系统当前时间

        val startDate = Calendar.getInstance()
        // The month argument is zero-based. Only year, month and day are changed, so the time of
        // day stays at the current clock time.
        startDate.set(2000, 0, 1)

        val endDate = Calendar.getInstance()
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        selectedDate.setTimeInMillis(System.currentTimeMillis());
        // Upper bound of the range, again with a zero-based month.
        endDate.set(2100, 0, 1)
        //时间选择器
        val pvTime = TimePickerBuilder(mContext, DateSelectAdapter(listener))
            .setCancelText(mContext.getString(R.string.cancel))// 取消按钮文字
            .setSubmitText(mContext.getString(R.string.confirm))// 确认按钮文字
            .setContentTextSize(mContext.getResources().getDimension(R.dimen.textSize_18).toInt())
            .setTitleSize(mContext.getResources().getDimension(R.dimen.textSize_20).toInt())
            .setOutSideCancelable(false)
            .isCyclic(true)
            .setTitleColor(-0x1000000)
            .setSubmitColor(-0xffff01)
            .setCancelColor(-0xffff01)
            .setDate(selectedDate)//默认当前时间
            .setRangDate(startDate, endDate)//起始终止年月
            .setLabel(
                mContext.getString(R.string.year),
                mContext.getString(R.string.month),
                mContext.getString(R.string.day),
                mContext.getString(R.string.hour),
                mContext.getString(R.string.minute),
                mContext.getString(R.string.second)
            )
            .isCenterLabel(false)
            .setType(booleanArrayOf(true, true, true, false, false, false))//分别对应年月日时分秒
            .isDialog(false)
            .setDecorView(rootView)
            .build()
        // Nothing is returned, so the picker's result only reaches the caller through listener.
        pvTime.show(showView)

    }


    /**
     * Bridges OnTimeSelectListener to DateSelectListener; listener is set in the only constructor,
     * so it is never null here.
     */
    private class DateSelectAdapter : OnTimeSelectListener{

        private var listener: DateSelectListener? = null

        constructor(listener: DateSelectListener) {
            this.listener = listener
        }

        override fun onTimeSelect(date: Date?, view: View?) {
            // A null date from the picker would throw here through the !! operator.
            listener?.onDateSelected(date!!)
        }

    }


}
