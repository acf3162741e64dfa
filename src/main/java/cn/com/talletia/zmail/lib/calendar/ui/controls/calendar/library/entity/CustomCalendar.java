/*
 * Wraps a java.util.Calendar so a date can be copied, shifted, compared by day, formatted and
 * passed through an Android Parcel. setField and addField change the wrapped Calendar in place,
 * while copy and withDay return a new wrapper around a cloned Calendar. Day comparison and
 * toString both go through DateFormatUtil.formatDate, so they see only what that formatter writes.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls.calendar.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

public class CustomCalendar implements Parcelable{
    public Calendar getCalendar(){
        return calendar;
    }
    private Calendar calendar;

    public CustomCalendar(CustomCalendar customCalendar){
        // Clones the other wrapper's Calendar, so later setField or addField calls on one object
        // do not affect the other.
        this.calendar = (Calendar) customCalendar.getCalendar().clone();
    }

    public CustomCalendar(Calendar calendar) {
        // Keeps the caller's Calendar itself rather than a clone, so changing this wrapper also
        // changes that Calendar.
        this.calendar = calendar;
    }

    public CustomCalendar(String dateString) {
        this(dateString, DateFormatUtil.getDateFormat("yyyy-MM-dd"));
    }

    public CustomCalendar(String dateString, DateFormat dateFormat){
        // The parser and the Calendar both take the zone named by GlobalConfig.getDeviceId();
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise.
        dateFormat.setTimeZone(TimeZone.getTimeZone(GlobalConfig.getDeviceId()));
        calendar = Calendar.getInstance(TimeZone.getTimeZone(GlobalConfig.getDeviceId()));
        // If parsing fails, the stack trace is printed and the Calendar keeps the current instant
        // from Calendar.getInstance instead of a parsed date.
        try {
            calendar.setTime(dateFormat.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setField(int field,int value){
        calendar.set(field,value);
    }

    public CustomCalendar copy(){
        return new CustomCalendar(this);
    }

    public int getField(int field){
        return getCalendar().get(field);
    }

    public boolean isSameDay(CustomCalendar customCalendar){
        // A null argument gives false; otherwise the two formatted date strings are compared, so
        // any part of the time that the formatter leaves out is ignored.
        return customCalendar != null && toDateString().equals(customCalendar.toDateString());
    }

    /**
     * Changes the wrapped Calendar in place and returns this for chaining; call copy() first to
     * leave the original untouched.
     */
    public CustomCalendar addField(int field, int value){
        Calendar calendar = getCalendar();
        if(calendar != null){
            calendar.add(field,value);
        }
        return this;
    }

    public int getYear(){
        return getField(Calendar.YEAR);
    }

    public int getMonth(){
        return getField(Calendar.MONTH);
    }

    /**
     * Returns a changed copy and leaves this object as it was.
     */
    public CustomCalendar withDay(int day){
        CustomCalendar calendar = copy();
        calendar.setField(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    public int getActualMaximum(int field) {
        return getCalendar().getActualMaximum(field);
    }

    @Override
    public String toString() {
        return "["+dateStringOf(this)+"]";
    }

    public String dateStringOf(CustomCalendar calendar) {
        return calendar.toDateString();
    }

    public String toDateString(){
        return DateFormatUtil.formatDate(getCalendar());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the serialized Calendar, then its zone ID, then its millisecond time; the Parcel
        // constructor reads them back in this same order and re-applies the zone and the instant.
        dest.writeSerializable(this.getCalendar());
        dest.writeString(this.getCalendar().getTimeZone().getID());
        dest.writeLong(this.getCalendar().getTimeInMillis());
    }
    protected CustomCalendar(Parcel in) {
        this.calendar = (Calendar) in.readSerializable();
        this.calendar.setTimeZone(TimeZone.getTimeZone(in.readString()));
        this.calendar.setTimeInMillis(in.readLong());
    }

    public static final Parcelable.Creator<CustomCalendar> CREATOR = new Parcelable.Creator<CustomCalendar>() {
        @Override
        public CustomCalendar createFromParcel(Parcel source) {
            return new CustomCalendar(source);
        }

        @Override
        public CustomCalendar[] newArray(int size) {
            return new CustomCalendar[size];
        }
    };
}
