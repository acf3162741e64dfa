/*
 * Groups picker data in two levels: items1, a flat CityBean list, and items2, a list of CityBean
 * lists, plus the hasData and hasChild flags, which start as false. Unlike CityBean, it is not
 * Serializable.
 */
package cn.com.talletia.app.settings.old.personinfo.bean;

import java.util.ArrayList;

public class ProvinceBean {

    private ArrayList<CityBean> items1;
    private ArrayList<ArrayList<CityBean>> items2;
    /**
     * Both flags are plain markers set by callers; nothing in this class derives them from the
     * lists.
     */
    private boolean hasData = false;

    private boolean hasChild = false;

    public  ProvinceBean(){

    }

    public ArrayList<CityBean> getItems1() {
        return items1;
    }

    public void setItems1(ArrayList<CityBean> items1) {
        this.items1 = items1;
    }

    public ArrayList<ArrayList<CityBean>> getItems2() {
        return items2;
    }

    public void setItems2(ArrayList<ArrayList<CityBean>> items2) {
        this.items2 = items2;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
}
