/*
 * Base ORMLite row for locally stored contact lookups, keyed on the ID column, with keyword and
 * last-use columns. It takes part in sorting through ContactSortable, whose compareTo delegates to
 * compareInfo for subclasses to override.
 */
package cn.com.talletia.lib.zm.module.contact.entity.searchcontact;

import androidx.annotation.NonNull;

import cn.com.talletia.lib.zm.base.vo.AppDataEntityShared;

import com.j256.ormlite.field.DatabaseField;

/**
 *
 * 联系人查询相关
 */

public class BaseLocalContactInfo extends AppDataEntityShared implements ContactSortable{

    protected final static String TAG = "BaseLocalContactInfo";

    @DatabaseField(id = true, columnName = "ID")
    private String ID;
    @DatabaseField(columnName = "keyWord")
    private String keyWord; // 查询关键字
    @DatabaseField(columnName = "lastUseDate")
    private String lastUseDate; // 最后使用时间

    public BaseLocalContactInfo() {
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Throws ClassCastException if o is not a BaseLocalContactInfo.
        BaseLocalContactInfo other = (BaseLocalContactInfo) o;
        return this.compareInfo(other);
    }

    /**
     * 供子类重写，比较同类型通讯录
     * @param other 同类型通讯录
     * @return 默认返回0
     */
    public int compareInfo(@NonNull BaseLocalContactInfo other) {
        // Every pair compares equal, so a stable sort keeps the input order unless a subclass
        // overrides this.
        return 0;
    }


}
