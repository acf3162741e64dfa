/*
 * One node of a region tree: parentId and level place it, and items holds child nodes of the same
 * type, so levels nest. Every field is read-only and is filled only by reflection or
 * deserialization.
 */
package cn.com.talletia.app.settings.old.personinfo.netentity.phone;

import java.io.Serializable;
import java.util.List;

/**
 * An area a phone number belongs to (country, province or city), with its codes and the areas under it.
 */
public class LocationInfo implements Serializable {
    private String id;
    private String parentId;
    private String areaNum;
    private String areaNumAlias;
    private String internalNum;
    private String cnName;
    private String enName;
    private String firstPinyin;
    private String shortCode;
    /**
     * An int, so a missing value reads as 0 rather than null.
     */
    private int level;
    /**
     * May be null when absent. The actual list must be Serializable for the node to serialize.
     */
    private List<LocationInfo> items;

    public String getId() { return id; }
    public String getParentId() { return parentId; }
    public String getAreaNum() { return areaNum; }
    public String getAreaNumAlias() { return areaNumAlias; }
    public String getInternalNum() { return internalNum; }
    public String getCnName() { return cnName; }
    public String getEnName() { return enName; }
    public String getFirstPinyin() { return firstPinyin; }
    public String getShortCode() { return shortCode; }
    public int getLevel() { return level; }
    public List<LocationInfo> getItems() { return items; }
}
