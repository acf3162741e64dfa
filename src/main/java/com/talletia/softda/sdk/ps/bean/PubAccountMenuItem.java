/*
 * One node of a public-account menu tree: its ids, parent id, texts, numeric-string order key and
 * menu type, plus a list of child items. Children are held in subMenus and managed through the
 * getter, setter, add and clear methods, and compareTo orders siblings by seq.
 */
package com.talletia.softda.sdk.ps.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PubAccountMenuItem
    implements Serializable, Cloneable, Comparable<PubAccountMenuItem>
{
    private ArrayList<PubAccountMenuItem> subMenus = new ArrayList<>();

    public ArrayList<PubAccountMenuItem> getSubMenus()
    {
        return subMenus;
    }

    /**
     * The list is stored by reference and may be null. clearSubMenu tolerates null, but addSubMenu
     * and toString then throw NullPointerException.
     */
    public void setSubMenus(ArrayList<PubAccountMenuItem> values)
    {
        subMenus = values;
    }

    public void addSubMenu(PubAccountMenuItem value)
    {
        subMenus.add(value);
    }

    public void clearSubMenu()
    {
        if ((null != this.subMenus) && (this.subMenus.size()>0))
        {
            this.subMenus.clear();
        }

    }

    /***
     * 公众号id
     */
    public String pubAccId;
    /**
     * 菜单id
     */
    public String menuId;
    /**
     * 父菜单id,如果父菜单id为空，则直接为前台的一级菜单
     */
    public String pMenuId;
    /**
     * 菜单中文说明
     */
    public String text;
    /**
     * 菜单英文说明
     */
    public String textEn;
    /**
     * 菜单排序顺序，菜单前台界面按排序结果升序展示
     */
    public String seq;
    /**
     * 前台子菜单如果是RTC子菜单需要终端解析，其他菜单直接发送，content返回消息中的后台菜单、前台子菜单系统参数
     */
    public String content;
    /**
     * 菜单类型，0:用户自定义，1:系统定义（前台子菜单时有用，按钮（只有文字框）：1，调用H5（显示webview）：2，调用native（显示RTC界面）：3，摄像机：4，其他位置信息菜单类型：5，发送最近的空间或地址位置（MoaPosEx）：6，发送最近的地址位置（MoaPos，无可以不发）：7）
     */
    public int menuType;

    public String activeEntry;
    public String appParam;
    public String menuVersion;
    public String reserveParam1;
    public String reserveParam2;
    public String reserveParam3;
    public boolean hasSubMenu;
    /**
     * true表示有前台子菜单，false表示后台菜单
     */
    public boolean isLeaf;

    /**
     * Object.clone is shallow, so the copy shares the same subMenus list, and the children in it,
     * with the original.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public String toString()
    {
        return "PubAccountMenuItem{" + "pubAccId=" + pubAccId + ","
            + "menuId=" + menuId + ","
            + "pMenuId=" + pMenuId + ","
            + "text=" + text + ","
            + "textEn=" + textEn + ","
            + "seq=" + seq + ","
            + "content=" + content + ","
            + "menuType=" + menuType + ","
            + "subMenuItems" + subMenus.toString() + '}';
    }

    /**
     * Equal seq strings return 0 without parsing. Otherwise both are parsed as integers, so seq
     * must be non-null and numeric or this throws. For seq "2" against "10" it returns -1, which
     * gives numeric rather than text order.
     */
    @Override
    public int compareTo(PubAccountMenuItem another)
    {
        if(this.seq.equals(another.seq))
        {
            return 0;
        }
        else if(Integer.valueOf(this.seq) < Integer.valueOf(another.seq))
        {
            return -1;
        }
        return 1;
    }
}
