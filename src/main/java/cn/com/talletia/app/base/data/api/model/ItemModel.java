/*
 * Read-only item contract: id, name, icon, type code and extras as JSON text.
 */
package cn.com.talletia.app.base.data.api.model;

public interface ItemModel {

    String getEId();

    String getEName();

    String getEIcon();

    String getEExtrasJson();

    int getEType();

}
