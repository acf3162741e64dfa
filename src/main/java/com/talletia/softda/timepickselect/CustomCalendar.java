/*
 * Wraps a java.util.Calendar so a date can be passed between Android components as a Parcelable
 * and worked on through field getters and setters. setField and addField change the wrapped
 * calendar in place, while the copy constructor, copy and plusDays clone it first. Formatting
 * delegates to TimePickerUtils.formatDate. Parcelling writes the serialized calendar, then its
 * time zone ID, then its time in milliseconds, and the Parcel constructor reads them back in that
 * order.
 */
package com.talletia.softda.timepickselect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.TimeZone;

public class CustomCalendar implements Parcelable
{
    private Calendar calendar;
    
    public Calendar getCalendar()
    {
        return calendar;
    }
    
    public static final Parcelable.Creator<CustomCalendar> CREATOR = new Parcelable.Creator<CustomCalendar>()
                                                                   {
                                                                       public CustomCalendar createFromParcel(Parcel source)
                                                                       {
                                                                           return new CustomCalendar(source);
                                                                       }
                                                                       
                                                                       public CustomCalendar[] newArray(int size)
                                                                       {
                                                                           return new CustomCalendar[size];
                                                                       }
                                                                   };
    
    public CustomCalendar(CustomCalendar customCalendar)
    {
        // Cloning gives the new wrapper its own Calendar, so later set or add calls on either
        // object do not affect the other.
        this.calendar = (Calendar) customCalendar.getCalendar().clone();
    }
    
    public CustomCalendar(Calendar calendar)
    {
        // Keeps the given instance itself, so changes made through this wrapper are seen by anyone
        // else holding that Calendar.
        this.calendar = calendar;
    }
    
    public void setField(int field, int value)
    {
        calendar.set(field, value);
    }
    
    public CustomCalendar copy()
    {
        return new CustomCalendar(this);
    }
    
    public int getField(int field)
    {
        return getCalendar().get(field);
    }
    
    /**
     * Returns this rather than a copy, so calls can be chained. Calendar.add carries into larger
     * fields: adding 1 to DAY_OF_MONTH on January 31 gives February 1.
     */
    public CustomCalendar addField(int field, int amount)
    {
        getCalendar().add(field, amount);
        return this;
    }
    
    public int getYear()
    {
        return getField(Calendar.YEAR);
    }
    
    public int getMonth()
    {
        // Calendar months are zero-based, so January is 0.
        return getField(Calendar.MONTH);
    }
    
    // returns a copy with the day of month set to the given value
    public CustomCalendar plusDays(int field)
    {
        CustomCalendar customCalendar = new CustomCalendar(this);
        customCalendar.setField(Calendar.DAY_OF_MONTH, field);
        return customCalendar;
    }
    
    public int getMaxValue(int field)
    {
        // The actual maximum depends on the current date; for DAY_OF_MONTH it is 29 for February
        // in a leap year and 28 otherwise.
        return getCalendar().getActualMaximum(field);
    }
    
    @Override
    public String toString()
    {
        return "[" + formatCalendar(this) + "]";
    }
    
    public String formatCalendar(CustomCalendar calendar)
    {
        return calendar.format();
    }
    
    public String format()
    {
        return TimePickerUtils.formatDate(this.getCalendar());
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(this.getCalendar());
        // The zone ID and millis follow the serialized calendar so the reader can reapply them
        // explicitly; these three writes must stay in the same order as the reads in the Parcel
        // constructor.
        dest.writeString(this.getCalendar().getTimeZone().getID());
        dest.writeLong(this.getCalendar().getTimeInMillis());
    }
    
    protected CustomCalendar(Parcel in)
    {
        this.calendar = (Calendar) in.readSerializable();
        this.calendar.setTimeZone(TimeZone.getTimeZone(in.readString()));
        // The time zone is set before the millis, so the instant is restored and its fields are
        // computed in that zone.
        this.calendar.setTimeInMillis(in.readLong());
    }
}
