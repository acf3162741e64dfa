/*
 * Adds a lazily computed, cached date title to list entities, derived from getName() converted to
 * the local time zone.
 */
package cn.com.talletia.lib.zm.view.adapter.domain;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;

import com.google.gson.annotations.Expose;

public abstract class BaseListDataOrderEntity<T extends BaseListDataEntity<T>>
        extends BaseListDataEntity<T> {

    private static final long serialVersionUID = -2482789462847727150L;
    /**
     * With both flags false, Gson leaves these UI-only fields out of JSON whenever it honours
     * Expose annotations.
     */
    @Expose(deserialize = false, serialize = false)
    protected long titleDateId = 0L;
    @Expose(deserialize = false, serialize = false)
    protected String titleDate = ""; //on Ui show

    public String getTitleDate() {
        // A null or empty cache triggers the conversion; if the conversion yields an empty string,
        // it runs again on the next call.
        if (titleDate == null || StringUtil.isEmpty(titleDate)) {
            titleDate = TimeZoneUtil.convertToLocalZone(getName());
        }
        return titleDate;
    }

    public String getSubtitle2() {
        return "";
    }
}
