/*
 * A serializable location node that carries identifiers, area codes, Chinese and English names, a
 * level, a pinned flag and a list of child nodes. It serves both as an entry in a location list
 * and as an item on a picker wheel. Every text it returns is chosen at call time by
 * LanguageUtils.INSTANCE.isSimplifiedChinese(): the Chinese branch reads cnName and firstPinyin,
 * and the other branch reads enName. Nothing is cached, so the same instance shows the other
 * language as soon as that locale check changes.
 */
package cn.com.talletia.app.settings.old.personinfo.bean;

import android.text.TextUtils;

import cn.com.talletia.app.settings.old.personinfo.widget.ILocation;
import cn.com.talletia.framework.data.utils.LanguageUtils;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getIndexTitle and getDisplayName fulfil ILocation, and getPickerViewText fulfils
 * IPickerViewData. The items children are an ArrayList of CityBean, and both types are
 * serializable, so a whole tree serializes together with its root.
 */
public class CityBean implements ILocation, IPickerViewData, Serializable {
    // 节点ID
    private String id;
    // 上级节点ID
    private String parentId;
    // 国家或地区代码
    private String areaNumAlias;
    // 地区区号
    private String areaNum;
    // 内部代码
    private String internalNum;
    // 中文名称
    private String cnName;
    // 英文名称
    private String enName;
    // 简称
    private String shortCode;
    // 当前层级
    private int level;
    //是否处于置顶
    private boolean top;
    /**
     * 置顶标题
     */
    private String topTitle;
    // 名称中文首字母
    private String firstPinyin;
    // 下级集合数据
    private ArrayList<CityBean> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getAreaNumAlias() {
        return areaNumAlias;
    }

    public void setAreaNumAlias(String areaNumAlias) {
        this.areaNumAlias = areaNumAlias;
    }

    public String getAreaNum() {
        return areaNum;
    }

    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }

    public String getInternalNum() {
        return internalNum;
    }

    public void setInternalNum(String internalNum) {
        this.internalNum = internalNum;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getFirstPinyin() {
        return firstPinyin;
    }

    public void setFirstPinyin(String firstPinyin) {
        this.firstPinyin = firstPinyin;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<CityBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<CityBean> items) {
        this.items = items;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getTopTitle() {
        return this.topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    @Override
    public String getIndexTitle() {
        // A pinned entry returns topTitle whatever the language. Otherwise Chinese returns the
        // stored firstPinyin unchanged, and English returns the first letter of enName in upper
        // case, so "beijing" gives "B" and a null or empty enName gives "".
        return isTop() ? getTopTitle() : LanguageUtils.INSTANCE.isSimplifiedChinese() ? firstPinyin : TextUtils.isEmpty(enName) ? "" : enName.substring(0, 1).toUpperCase();
    }

    @Override
    public String getDisplayName() {
        StringBuffer buffer = new StringBuffer();
        // The name comes from the current language, followed by two spaces and areaNumAlias only
        // when that alias is non-empty. For example, enName "Japan" with alias "81" gives "Japan
        // 81", and without an alias it gives just "Japan".
        if (LanguageUtils.INSTANCE.isSimplifiedChinese()) {
            buffer.append(cnName);
        } else {
            buffer.append(enName);
        }
        if (!TextUtils.isEmpty(areaNumAlias)) {
            buffer.append("  ");
            buffer.append(areaNumAlias);
        }
        return buffer.toString();
    }

    @Override
    public String getPickerViewText() {
        String name;
        int max ;
        // The character limit depends on the branch: 8 for cnName and 12 for enName.
        if (LanguageUtils.INSTANCE.isSimplifiedChinese()) {
            name = cnName;
            //中文的话最多显示8个字符
            max = 8;
        } else {
            name = enName;
            //英文最多显示12个字符
            max = 12;
        }
        // A null or empty name returns "" before the length check reads it.
        if(TextUtils.isEmpty(name)){
            return  "";
        }
        if(name.length() > max){
            // An over-long name keeps max - 1 characters plus "...", so "Saint Petersburg" (16 >
            // 12) becomes "Saint Peter...". A name of exactly max characters is kept whole.
            name = name.substring(0, max -1).concat("...");
        }
        return  name;
    }

}
