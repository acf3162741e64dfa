package cn.com.talletia.app.settings.old.personinfo.netentity.phone;

import java.io.Serializable;

/**
 * The main info of a person in the personal info answer.
 */
public class PersonMainInfo implements Serializable {
    private String headIcon;

    public String getHeadIcon() {
        return headIcon;
    }
}
