/*
 * Adds a persisted IsSubmit column to the shared calendar fields, and markSubmitted stores the
 * HAS_SUBMIT constant's string form in it.
 */
package cn.com.talletia.zmail.lib.calendar.entity;

import cn.com.talletia.lib.zm.commonutils.enums.enumIsSubmit;

import com.j256.ormlite.field.DatabaseField;

public class CalendarCommitEntity extends CalendarBaseEntity {
    @DatabaseField(columnName = "IsSubmit" )
    public String IsSubmit;

    public void setIsSubmit(String isSubmit) {
        IsSubmit = isSubmit;
    }

    public void markSubmitted() {
        setIsSubmit(enumIsSubmit.HAS_SUBMIT.toString());
    }
}
