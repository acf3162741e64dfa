/*
 * Maps one per-user row of contact group restrictions stored through ORMLite. The row holds a
 * comma-separated list of group ids and a comma-separated list of department id prefixes, which
 * GroupRestrictionUtils reads when deciding which contacts to show.
 */
package cn.com.talletia.lib.zm.module.contact.entity.data;

import cn.com.talletia.lib.zm.base.vo.AppDataEntityUser;
import cn.com.talletia.lib.zm.module.contact.enums.GroupRestrictionEnums;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZM_ContactGroupRestriction")
public class T_ZM_ContactGroupRestriction extends AppDataEntityUser {

    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 8419188972135327864L;

    /** 默认ID */
    public final String DefaultID = "default_id";

    @DatabaseField(columnName = "ID", id = true)
    private String id ;

    @DatabaseField(columnName = "UserId")
    private String userId ;

    /**
     * Comma-separated group ids; containsId matches a group id only as a whole entry between
     * commas.
     */
    @DatabaseField(columnName = "EnableGroupIds")
    private String enableGroupIds ;

    @DatabaseField(columnName = "EnableType")
    private String enableType ;

    @DatabaseField(columnName = "EnableDeptIds")
    private String enableDeptIds ;

    /** 获取 可用群组ID */
    public String getEnableGroupIds() {
        return enableGroupIds;
    }

    /** 获取 可用部门ID */
    public String getEnableDeptIds() {
        return enableDeptIds;
    }

    public String getEnableType() {
        return enableType;
    }

    /**
     * Compares the stored type with ALL_PERMISSION's toString, so a null or differently spelled
     * type yields false and the id lists apply.
     */
    public boolean isAllPermission() {
        return GroupRestrictionEnums.ALL_PERMISSION.toString().equals(getEnableType());
    }
}
