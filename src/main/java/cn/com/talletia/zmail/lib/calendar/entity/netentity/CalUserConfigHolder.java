/*
 * Holds an employee number and a list of key/value FilterInfo settings, and answers two lookups by
 * scanning that list in order.
 */
package cn.com.talletia.zmail.lib.calendar.entity.netentity;

import cn.com.talletia.android.common.util.RegexUtil;
import cn.com.talletia.lib.zm.entity.AppJsonEntity;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;

import java.util.List;

public class CalUserConfigHolder extends AppJsonEntity {

    private String EMPNO;

    private List<FilterInfo> CIS;

    public String getEmployeeNo() {
        return EMPNO;
    }

    /**
     * Only the first "sndw" entry counts, and it yields true only when its value is "1"; a null
     * list or a missing key yields false.
     */
    public boolean isSndwEnabled() {
        if (CIS != null) {
            for (FilterInfo filterInfo : CIS) {
                if ("sndw".equals(filterInfo.getKey())) {
                    return "1".equals(filterInfo.getValue());
                }
            }
        }
        return false;
    }

    /**
     * Takes the first "snd" entry whose value RegexUtil accepts as an integer and skips invalid
     * ones. For entries "abc" then "5" it returns 5, and if no entry qualifies it returns
     * defValue.
     */
    public int getSndValue(int defValue) {
        if (CIS != null) {
            for (FilterInfo filterInfo : CIS) {
                if ("snd".equals(filterInfo.getKey())) {
                    String sndString = filterInfo.getValue();
                    if (RegexUtil.isValidInteger(sndString)) {
                        defValue = Integer.parseInt(sndString);
                        break;
                    }
                }
            }
        }
        return defValue;
    }
}
