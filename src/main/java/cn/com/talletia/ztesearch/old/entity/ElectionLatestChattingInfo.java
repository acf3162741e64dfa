/*
 * ItemModel adapter for a recent chat entry, holding id, name, icon, last message text and
 * optional extra JSON. Its ItemModel getters return these fields directly.
 */
package cn.com.talletia.ztesearch.old.entity;

import cn.com.talletia.app.base.data.api.model.ItemModel;

import java.io.Serializable;

public class ElectionLatestChattingInfo implements ItemModel, Serializable {

    private String eID;
    private String eName;
    private String eIcon;
    private String extraJson;
    private String lastContent;

    /**
     * This form leaves extraJson null, so getEExtrasJson returns null for items built this way.
     */
    public ElectionLatestChattingInfo(String id, String name, String icon, String lastContent) {
        this.eID = id;
        this.eName = name;
        this.eIcon = icon;
        this.lastContent = lastContent;
    }

    public ElectionLatestChattingInfo(String id, String name, String icon, String lastContent, String extraJson) {
        this.eID = id;
        this.eName = name;
        this.eIcon = icon;
        this.lastContent = lastContent;
        this.extraJson = extraJson;
    }

    @Override
    public String getEId() {
        return eID;
    }

    @Override
    public String getEName() {
        return eName;
    }

    @Override
    public String getEIcon() {
        return eIcon;
    }

    @Override
    public String getEExtrasJson() {
        return extraJson;
    }

    public String getLastContent() {
        return lastContent;
    }

    /**
     * Fixed at 16 for every instance, whichever constructor was used, so all chat entries report
     * the same item type.
     */
    @Override
    public int getEType() {
        return 16;
    }


}
