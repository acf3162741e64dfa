/*
 * Describes one card in the editable phone list: its display data, the flags that pick input
 * limits and which rows show, and the update hooks the adapter calls as the user types.
 */
package cn.com.talletia.app.settings.old.personinfo.adapter;

public interface PhoneCardItem {
    int getUUID();//主键



    boolean isFootType();


    void setTitle(String titleName);

    //展示信息：国家  /本地
    String getCountryInfo();
    //展示信息：国内，国际，运营商等
    String getLocationInfo();
    //展示信息：长号，短号信息
    String getCallStationInfo();

    boolean hasCity();
    boolean isInLine();


    boolean isMobile();
    boolean isChina();
    void setPhoneInfo(String phoneInfo);
    /**
     * 校验状态：0 未校验，1 通过，2 失败
     * */
    int  phoneType();
    /**
     * 监听变化
     * */
    void updatePhone(String phone);
    void updateRemark(String remark);
    /**
     * The adapter passes 0 on each phone edit.
     */
    void updatePhoneType(int type);
    void updatePhoneStation(String station);

    /**
     * 展示页面使用
     *
     */
    String getPhoneInfo();
    String getRemarkInfoInfo();


}
