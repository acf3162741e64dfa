/*
 * Name and email pair exposed through getters only; nothing in this class assigns either field.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity.contact;

/**
 * description 同事标签
 */
public class ContactLabel {

    private String name;

    private String email;

    //<editor-fold desc="Getters">

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    //</editor-fold>

}
