/*
 * Converts, checks and edits the location and number data behind phone and call contact cards,
 * with every method static and stateless. Server location trees become CityBean trees, which are
 * flattened, sorted, filtered or split into two picker levels, and a picked node is written back
 * onto a card by applyCity. Person details flow the other way: fillPersonData gathers
 * PhoneNumberBean lists, toPhoneCards turns them into cards with invalid region parts cleared, and
 * toSaveInfos turns the edited cards back into save payloads. Footer cards from newFooterCard sit
 * in the same lists and are skipped by the save, compare and exclude helpers.
 */
package cn.com.talletia.app.settings.old.personinfo.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talletia.app.settings.R;
import cn.com.talletia.app.settings.old.personinfo.bean.CityBean;
import cn.com.talletia.app.settings.old.personinfo.bean.PersonHandleDatas;
import cn.com.talletia.app.settings.old.personinfo.bean.PhoneCardBean;
import cn.com.talletia.app.settings.old.personinfo.bean.PhoneNumberBean;
import cn.com.talletia.app.settings.old.personinfo.bean.ProvinceBean;
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.LocationInfo;
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PersonExtentInfo;
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PersonInfoResult;
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PersonMainInfo;
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PhoneSaveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Card lists passed in are often changed in place, so callers that need an untouched list should
 * take one from copyPhoneCards first.
 */
public class PhoneInfoUtils {
    //联系方式类型
    public static String MOBILE_TYPE="mobile";
    //联系方式类型
    public static String PHONE_TYPE="phone";
    //国码
    public static String CHINA_COUNTRY_CODE="0086";
    //国码成员码
    public static String CHINA_COUNTRY_MDM_CODE="0001";
    //区号别名
    public static String CHINA_COUNTRY_CODE_ALIAS="+86";
    //深圳区号
    public static String SHENZHEN_AREA_CODE="0755";
    /**
     * 创建列表脚部卡片
     *
     * @return {@link PhoneCardBean}
     */
    public static PhoneCardBean newFooterCard() {
        // The footer card carries no number or region, only the footer flag and a fresh random
        // local ID, so it can sit in the same list as real cards and still be told apart by its
        // ID.
        PhoneCardBean phoneCardBean = new PhoneCardBean();
        phoneCardBean.setFooter(true);
        phoneCardBean.setLocalID(UUID.randomUUID().toString());
        return phoneCardBean;
    }

    /**
     * 手机区域实体补偿
     * <P></P>
     *
     * @param areaBean 区域信息
     * @return {@link CityBean}
     */
    public static CityBean toCityBean(LocationInfo areaBean) {
        // A null node maps to null, and toCityBeans drops those nulls, so a converted list never
        // holds null entries.
        if (areaBean == null) return null;
        CityBean cityBean = new CityBean();
        cityBean.setId(areaBean.getId());
        cityBean.setAreaNum(areaBean.getAreaNum());
        cityBean.setCnName(areaBean.getCnName());
        cityBean.setEnName(areaBean.getEnName());
        cityBean.setFirstPinyin(areaBean.getFirstPinyin());
        cityBean.setInternalNum(areaBean.getInternalNum());
        cityBean.setLevel(areaBean.getLevel());
        cityBean.setParentId(areaBean.getParentId());
        cityBean.setShortCode(areaBean.getShortCode());
        cityBean.setAreaNumAlias(areaBean.getAreaNumAlias());

        // Child nodes go through toCityBeans and come back here for each child, so the whole
        // location tree is copied to the depth it has; a node with null or empty children gets an
        // empty list rather than null.
        List<LocationInfo> clist = areaBean.getItems();
        cityBean.setItems(toCityBeans(clist));
        return cityBean;
    }

    /**
     * 手机区域实体列表补偿
     * <P></P>
     *
     * @param areaBeans 区域列表
     * @return {@link java.util.List}
     */
    public static ArrayList<CityBean> toCityBeans(List<LocationInfo> areaBeans) {
        ArrayList<CityBean> items = new ArrayList<>();
        // Null and empty input both give a new empty list, never null, so callers can iterate the
        // result directly.
        if (areaBeans == null || areaBeans.isEmpty()) return items;
        for (int i = 0, len = areaBeans.size(); i < len; i++) {
            LocationInfo areaBean = areaBeans.get(i);
            CityBean cityBean = toCityBean(areaBean);
            if (cityBean != null)
                items.add(cityBean);
        }
        return items;
    }

    /**
     * 分组热门城市与普通城市
     * <P></P>
     *
     * @param cities 城市列表
     * @return {@link java.util.List}
     */
    public static ArrayList<CityBean> groupTopCities(Context context, ArrayList<CityBean> cities) {
        // The result is flat: the first-level nodes are dropped and only their children are kept,
        // with hot-city children moved to the front.
        ArrayList<CityBean> tItems = new ArrayList<>();
        ArrayList<CityBean> hItems = new ArrayList<>();
        // An empty input returns the empty list; a null context with non-empty cities throws at
        // the getString below.
        if (cities == null || cities.isEmpty()) return tItems;
        String inlineRootId = context.getString(R.string.call_city_inline_id);
        for (int i = 0, len = cities.size(); i < len; i++) {
            CityBean provinceBean = cities.get(i);
            if (provinceBean == null) continue;
            ArrayList<CityBean> child = provinceBean.getItems();
            if (child == null) continue;
            // A first-level node whose ID equals the configured resource ID supplies the hot-city
            // group. For example, [A(a1,a2), H(h1)] with H as that node gives [h1, a1, a2].
            boolean inline = inlineRootId.equals(provinceBean.getId());
            if (inline) {
                hItems.addAll(child);
            } else {
                tItems.addAll(child);
            }
        }
        // With no hot-city group the cities stay in input order and none of them is flagged as
        // top.
        if (hItems.isEmpty()) return tItems;
        String top = context.getString(R.string.call_city_top_title);/* 热门城市*/
        for (int i = 0, len = hItems.size(); i < len; i++) {
            CityBean cityBean = hItems.get(i);
            // These are the same objects the input tree holds, not copies, so the top flag and
            // title are also set on the original beans.
            cityBean.setTop(true);
            cityBean.setTopTitle(top);
        }
        // Putting them at index 0 keeps the hot cities first, which sortCities relies on when it
        // orders top cities ahead of the rest.
        tItems.addAll(0, hItems);
        return tItems;
    }

    /**
     * 修正号码区域信息
     * <p></p>
     *
     * @param phoneCardBean 号码实体
     * @return
     */
    private static PhoneCardBean clearInvalidRegion(PhoneCardBean phoneCardBean) {
        // The card is changed in place and the same reference is returned, so the caller can chain
        // it as toPhoneCards does.
        if (phoneCardBean == null) return phoneCardBean;
        // An empty country code means the country part never resolved, so the display names and
        // codes taken from the source are blanked to match.
        if (phoneCardBean.isPhone()) {//手机国家码
            if (TextUtils.isEmpty(phoneCardBean.getCountryMdmCode())) {//清除无效区域
                phoneCardBean.setCountryCodeAlias("");
                phoneCardBean.setCountryCode("");
                phoneCardBean.setCountryNameEn("");
                phoneCardBean.setCountryName("");
            }
        } else if (phoneCardBean.isInLine()) {//座机校验
            // A card that is neither a phone nor outline is treated as a one-level region, so only
            // the province fields matter here.
            if (TextUtils.isEmpty(phoneCardBean.getProvinceMdmCode())) {
                phoneCardBean.setProvinceName("");
                phoneCardBean.setProvinceNameEn("");
                phoneCardBean.setProvinceCode("");
            }

        } else if (phoneCardBean.isOutLine()) {//mdm 座机校验 /* 三级号码*/
            String countryCode = phoneCardBean.getCountryMdmCode();
            String provinceCode = phoneCardBean.getProvinceMdmCode();
            String cityCode = phoneCardBean.getCityMdmCode();
            if (TextUtils.isEmpty(countryCode)) {
                phoneCardBean.setCountryCodeAlias("");
                phoneCardBean.setCountryCode("");
                phoneCardBean.setCountryNameEn("");
                phoneCardBean.setCountryName("");
                //省-successive
                phoneCardBean.setProvinceMdmCode("");
                phoneCardBean.setProvinceName("");
                phoneCardBean.setProvinceNameEn("");
                phoneCardBean.setProvinceCode("");
                //市-successive
                phoneCardBean.setCityMdmCode("");
                phoneCardBean.setCityName("");
                phoneCardBean.setCityNameEn("");
                phoneCardBean.setCityMdmCode("");
                phoneCardBean.setCityCode("");
            } else if (TextUtils.isEmpty(provinceCode)) {
                //省-successive
                phoneCardBean.setProvinceName("");
                phoneCardBean.setProvinceNameEn("");
                phoneCardBean.setProvinceCode("");
                //市-successive
                phoneCardBean.setCityName("");
                phoneCardBean.setCityNameEn("");
                phoneCardBean.setCityMdmCode("");
                phoneCardBean.setCityCode("");
            } else if (TextUtils.isEmpty(cityCode)) {
                //市-successive
                phoneCardBean.setCityName("");
                phoneCardBean.setCityNameEn("");
                phoneCardBean.setCityMdmCode("");
                phoneCardBean.setCityCode("");
            }
        }
        return phoneCardBean;
    }

    //////////////////////卡片数据转化////////////////////////

    /**
     * 详情联系方式补偿
     * <p></p>
     *
     * @return
     */
    public static ArrayList<PhoneCardBean> toPhoneCards(ArrayList<PhoneNumberBean> phoneNumbers) {
        // Each number becomes a fresh card with its own random local ID, and its region is cleaned
        // before it goes in the list; null entries in the input are skipped.
        ArrayList<PhoneCardBean> phoneCardBeans = new ArrayList<>();
        if (phoneNumbers == null || phoneNumbers.isEmpty()) return phoneCardBeans;
        for (int i = 0, len = phoneNumbers.size(); i < len; i++) {
            PhoneNumberBean phoneNumberBean = phoneNumbers.get(i);
            PhoneCardBean phoneCardBean = toPhoneCard(phoneNumberBean);
            phoneCardBean = clearInvalidRegion(phoneCardBean);
            if (phoneCardBean != null) {
                phoneCardBeans.add(phoneCardBean);
            }
        }
        return phoneCardBeans;
    }

    /**
     * 生成保存输入框cards
     *
     * @return
     */
    public static List<PhoneSaveInfo> toSaveInfos(List<PhoneCardBean> phones) {
        List<PhoneSaveInfo> saveInfos = new ArrayList<>();
        // Footer cards are skipped, so the save list can be shorter than the card list and its
        // indexes may not line up with it.
        if (phones == null || phones.isEmpty()) return saveInfos;
        for (int i = 0, len = phones.size(); i < len; i++) {
            PhoneCardBean phoneCardBean = phones.get(i);
            if (phoneCardBean.isFooter()) continue;
            PhoneSaveInfo phoneSaveInfo = toSaveInfo(phoneCardBean);
            if (phoneSaveInfo != null) {
                saveInfos.add(phoneSaveInfo);
            }
        }
        return saveInfos;
    }

    //校验地区信息
    public static PhoneCardBean normalizePhoneCard(Context context,boolean callInline, PhoneCardBean phoneCard) {
        // The result is always a new card with a new local ID; only the type and region fields are
        // carried over, never the number, extension or remark.
        PhoneCardBean standard = new PhoneCardBean();
        standard.setLocalID(UUID.randomUUID().toString());
        // Stays true when the card has no usable region code for its branch, which sends it to the
        // default location below.
        boolean empty = true;
        if(phoneCard!=null){
            if (phoneCard.isMobile()) {
                if (!TextUtils.isEmpty(phoneCard.getCountryMdmCode())) {
                    empty = false;
                    standard.setInfoType(phoneCard.getInfoType());
                    standard.setCountryName(phoneCard.getCountryName());
                    standard.setCountryMdmCode(phoneCard.getCountryMdmCode());
                    standard.setCountryCode(phoneCard.getCountryCode());
                    standard.setCountryNameEn(phoneCard.getCountryNameEn());
                    standard.setCountryCodeAlias(phoneCard.getCountryCodeAlias());
                }
            }  else if (phoneCard.isOutLine()) {// mdm座机
                if (!TextUtils.isEmpty(phoneCard.getCountryMdmCode())) {
                    empty = false;
                    //set country
                    standard.setInfoType(phoneCard.getInfoType());
                    standard.setCountryName(phoneCard.getCountryName());
                    standard.setCountryMdmCode(phoneCard.getCountryMdmCode());
                    standard.setCountryCode(phoneCard.getCountryCode());
                    standard.setCountryNameEn(phoneCard.getCountryNameEn());
                    standard.setCountryCodeAlias(phoneCard.getCountryCodeAlias());
                    //set province
                    if(!TextUtils.isEmpty(phoneCard.getProvinceMdmCode())){
                        standard.setProvinceMdmCode(phoneCard.getProvinceMdmCode());
                        standard.setProvinceCode(phoneCard.getProvinceCode());
                        standard.setProvinceNameEn(phoneCard.getProvinceNameEn());
                        standard.setProvinceName(phoneCard.getProvinceName());
                        //set city
                        standard.setCityMdmCode(phoneCard.getCityMdmCode());
                        standard.setCityName(phoneCard.getCityName());
                        standard.setCityNameEn(phoneCard.getCityNameEn());
                        standard.setCityCode(phoneCard.getCityCode());
                    }
                }
            } else {//座机
                if (!TextUtils.isEmpty(phoneCard.getProvinceMdmCode())) {
                    empty = false;
                    standard.setInfoType(phoneCard.getInfoType());
                    standard.setProvinceMdmCode(phoneCard.getProvinceMdmCode());
                    standard.setProvinceCode(phoneCard.getProvinceCode());
                    standard.setProvinceNameEn(phoneCard.getProvinceNameEn());
                    standard.setProvinceName(phoneCard.getProvinceName());
                }
            }
        }else{//有些手机没有电话，即phoneCard==null
            setDefaultLocation(context, callInline, standard);
            empty=false;
        }
        if(empty){
            setDefaultLocation(context, callInline, standard);
        }
        return standard;
    }
    private static void setDefaultLocation(Context context,boolean callInline, PhoneCardBean phoneCard){
        // The inline flag picks both the info type and whether a default province and city are
        // filled: inline cards get only the China country codes, others also get the province and
        // city from string resources plus the fixed area code.
        phoneCard.setInfoType(callInline? "2" : "4");
        phoneCard.setCountryMdmCode(CHINA_COUNTRY_MDM_CODE);
        phoneCard.setCountryCode(CHINA_COUNTRY_CODE);
        phoneCard.setCountryCodeAlias(CHINA_COUNTRY_CODE_ALIAS);
        if(!callInline){//默认省市
            phoneCard.setProvinceMdmCode(context.getString(R.string.call_province_id));
            // The province area code is left empty while the city area code is set, so the default
            // three-level card dials on the city's area code.
            phoneCard.setProvinceCode("");
            phoneCard.setProvinceName(context.getString(R.string.call_province_cnname));
            phoneCard.setProvinceNameEn(context.getString(R.string.call_province_enname));
            phoneCard.setCityMdmCode(context.getString(R.string.call_city_id));
            phoneCard.setCityCode(SHENZHEN_AREA_CODE);
            phoneCard.setCityNameEn(context.getString(R.string.call_city_enname));
            phoneCard.setCityName(context.getString(R.string.call_city_cnname));
        }
    }

    /**
     * post up 转换 toSaveInfo
     *
     * @return the phone save info
     */
    public static PhoneSaveInfo toSaveInfo(PhoneCardBean phoneCardBean) {
        // Only codes and number parts are saved; names, the dial prefix, the user ID and the local
        // ID are not sent. A null or non-numeric info type makes Integer.parseInt throw
        // NumberFormatException.
        if (phoneCardBean == null) return null;
        PhoneSaveInfo phoneSaveInfo = new PhoneSaveInfo();
        phoneSaveInfo.setCityCode(phoneCardBean.getCityCode());
        phoneSaveInfo.setCityMdmCode(phoneCardBean.getCityMdmCode());
        phoneSaveInfo.setCountryCode(phoneCardBean.getCountryCode());
        phoneSaveInfo.setCountryMdmCode(phoneCardBean.getCountryMdmCode());
        phoneSaveInfo.setExtNumber(phoneCardBean.getExtNumber());
        phoneSaveInfo.setInfoType(Integer.parseInt(phoneCardBean.getInfoType()));
        phoneSaveInfo.setMainNumber(phoneCardBean.getMainNumber());
        phoneSaveInfo.setProvinceCode(phoneCardBean.getProvinceCode());
        phoneSaveInfo.setProvinceMdmCode(phoneCardBean.getProvinceMdmCode());
        phoneSaveInfo.setRemark(phoneCardBean.getRemark());
        return phoneSaveInfo;
    }

    /**
     * 转化为输入框联系方式
     * <p></p>
     *
     * @param phoneNumberBean 详情号码数据信息
     * @return {@link PhoneCardBean}
     */
    public static PhoneCardBean toPhoneCard(PhoneNumberBean phoneNumberBean) {
        // Every call assigns a new random local ID, so converting the same number twice gives two
        // cards with different IDs.
        if (phoneNumberBean == null) return null;
        PhoneCardBean phoneCardBean = new PhoneCardBean();
        phoneCardBean.setExtNumber(phoneNumberBean.getExtNumber());
        phoneCardBean.setMainNumber(phoneNumberBean.getMainNumber());
        phoneCardBean.setRemark(phoneNumberBean.getRemark());

        phoneCardBean.setCityCode(phoneNumberBean.getCityCode());
        phoneCardBean.setCityMdmCode(phoneNumberBean.getCityMdmCode());
        phoneCardBean.setCityName(phoneNumberBean.getCityName());
        phoneCardBean.setCityNameEn(phoneNumberBean.getCityNameEn());
        phoneCardBean.setCountryCode(phoneNumberBean.getCountryCode());
        phoneCardBean.setCountryMdmCode(phoneNumberBean.getCountryMdmCode());
        phoneCardBean.setCountryName(phoneNumberBean.getCountryName());
        phoneCardBean.setCountryNameEn(phoneNumberBean.getCountryNameEn());
        phoneCardBean.setDialPrefix(phoneNumberBean.getDialPrefix());
        phoneCardBean.setInfoType(phoneNumberBean.getInfoType());
        phoneCardBean.setProvinceCode(phoneNumberBean.getProvinceCode());
        phoneCardBean.setProvinceMdmCode(phoneNumberBean.getProvinceMdmCode());
        phoneCardBean.setProvinceName(phoneNumberBean.getProvinceName());
        phoneCardBean.setProvinceNameEn(phoneNumberBean.getProvinceNameEn());
        phoneCardBean.setUserId(phoneNumberBean.getUserId());
        phoneCardBean.setCountryCodeAlias(phoneNumberBean.getCountryCodeAlias());
        phoneCardBean.setLocalID(UUID.randomUUID().toString());
        return phoneCardBean;
    }

    /**
     * 手机区域排序
     * <p></p>
     *
     * @param list 原始数据
     * @return {@link java.util.List}
     */
    public static List<CityBean> sortCities(List<CityBean> list) {
        // The list is sorted in place and the same reference is returned; a null or empty list is
        // returned as is.
        if (list == null || list.isEmpty()) return list;
        //使用比较器进行排序
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareCities((CityBean) o1, (CityBean) o2);
            }

            public int compareCities(CityBean o1, CityBean o2) {
                // Top cities come before the rest, and two top cities compare equal, so the stable
                // sort keeps their existing order.
                if (o1.isTop() || o2.isTop()) {
                    return o1.isTop() == o2.isTop() ? 0 : (o1.isTop() ? -1 : 1);
                }

                // Titles equal to "#" go after all others, and the rest are ordered by
                // String.compareTo. For example, titles B, #, A become A, B, #.
                if (o1.getIndexTitle().equals("#"))
                    return o2.getIndexTitle().equals("#") ? 0 : 1;
                else if (o2.getIndexTitle().equals("#"))
                    return -1;
                else
                    return o1.getIndexTitle().compareTo(o2.getIndexTitle());
            }
        });
        return list;
    }

    /**
     * 按名称过滤区域列表数据
     * <p></p>
     *
     * @param cityBeans 区域列表
     * @param txt       过滤关键字
     * @return {@link java.util.List}
     */
    public static List<CityBean> filterCitiesByName(List<CityBean> cityBeans, String txt) {
        List<CityBean> aimList = new ArrayList<>();
        // An empty keyword gives an empty result rather than the full list, so callers showing all
        // cities need to handle that case themselves.
        if (TextUtils.isEmpty(txt))
            return aimList;
        if (cityBeans == null || cityBeans.isEmpty())
            return aimList;

        for (int i = 0, len = cityBeans.size(); i < len; i++) {
            CityBean indicateBean = cityBeans.get(i);
            String displayNode = indicateBean.getDisplayName();
            if (TextUtils.isEmpty(displayNode))
                continue;

            // The match is a case-insensitive substring test on the display name, using the
            // default locale; for example "sh" matches a display name "Shenzhen".
            if (displayNode.toLowerCase().contains(txt.toLowerCase()))
                aimList.add(indicateBean);
        }
        return aimList;
    }

    /**
     * 标识恶意号码||异常号码, 返回首个异常数据位置
     * <p></p>
     *
     * @param phoneCards 卡片列表
     * @return 首个异常数据位置，无异常返回-1
     */
    public static int markPhoneTypes(List<PhoneCardBean> phoneCards) {
        // Each non-footer card gets local type 1 for a number that passes its pattern or 2 for one
        // that fails, and the method returns the index of the first card needing attention.
        if (phoneCards == null || phoneCards.isEmpty()) return -1;
        boolean firstErrorType = false;
        int firstErrorPos = -1;
        for (int i = 0, len = phoneCards.size(); i < len; i++) {
            PhoneCardBean phoneCardBean = phoneCards.get(i);
            //block footer
            if (phoneCardBean.isFootType()) continue;
            // Phone cards are checked as mobile numbers, with a stricter pattern for China; all
            // other cards use the landline pattern for their inline flag.
            String phoneNo = phoneCardBean.getPhoneInfo();

            if (phoneCardBean.isPhone()) {//手机号码
                boolean isInvalid = isInvalidPhoneNumber(phoneNo, phoneCardBean.isChina());
                if (isInvalid) {//异常号码
                    phoneCardBean.setLocalPhoneType(2);
                    if (!firstErrorType) {
                        firstErrorType = true;
                        firstErrorPos = i;
                    }
                } else {
                    phoneCardBean.setLocalPhoneType(1);//正常号码
                }
                // Once an error is recorded, later cards are still marked but no longer move the
                // position. A valid card with its region set is fine and is skipped.
                if (firstErrorType || !TextUtils.isEmpty(phoneCardBean.getCountryMdmCode())) {//已有异常或地区已选
                    continue;
                }
            } else if (phoneCardBean.isOutLine()) {// mdm 座机
                boolean isInvalid = isInvalidTelNumber(phoneNo, phoneCardBean.isCallInline());
                if (isInvalid) {//异常号码
                    phoneCardBean.setLocalPhoneType(2);
                    if (!firstErrorType) {
                        firstErrorType = true;
                        firstErrorPos = i;
                    }
                } else {
                    phoneCardBean.setLocalPhoneType(1);//正常号码
                }
                if (firstErrorType || !TextUtils.isEmpty(phoneCardBean.getCountryMdmCode())) {//已有异常或地区已选
                    continue;
                }
            } else {//座机
                boolean isInvalid = isInvalidTelNumber(phoneNo, phoneCardBean.isCallInline());
                if (isInvalid) {//异常号码
                    phoneCardBean.setLocalPhoneType(2);
                    if (!firstErrorType) {
                        firstErrorType = true;
                        firstErrorPos = i;
                    }
                } else {
                    phoneCardBean.setLocalPhoneType(1);//正常号码
                }
                // One-level cards need the province code instead of the country code to count as
                // having a region.
                if (firstErrorType || !TextUtils.isEmpty(phoneCardBean.getProvinceMdmCode())) {/* 属于地区*/
                    continue;
                }
            }

            //地区信息不完整，记为首个异常
            firstErrorType = true;
            firstErrorPos = i;//第一个联系方式异常（需要区域数据）
        }
        return firstErrorPos;
    }

    public static boolean isInvalidPhoneNumber(String phoneNo, boolean isChina) {
        // Null and empty are both invalid. China numbers must be 11 digits starting with 1; other
        // numbers must be 2 to 15 digits with no leading zero.
        if (phoneNo == null || TextUtils.isEmpty(phoneNo)) return true;
        String regex = isChina ? "^1\\d{10}$" : "^[1-9]\\d{1,14}$";
        return !Pattern.matches(regex, phoneNo);
    }

    public static boolean isInvalidTelNumber(String phoneNo, boolean isInLine) {
        if (phoneNo == null || TextUtils.isEmpty(phoneNo)) return true;
        // Inline numbers are 1 to 10 digits and others 1 to 15 digits. Unlike the mobile patterns,
        // a leading zero is allowed, so an area code can be entered.
        String regex = isInLine ? "^[0-9]\\d{0,9}$" : "^[0-9]\\d{0,14}$";
        return !Pattern.matches(regex, phoneNo);
    }

    /**
     * 校验联系方式的完整性
     * <p></p>
     *
     * @param cards 卡片列表
     * @return {@link boolean}
     */
    public static boolean isPhoneListComplete(List<PhoneCardBean> cards) {
        // A null list counts as incomplete, but an empty list or one holding only footers counts
        // as complete. The first card with an empty number or missing region code returns false.
        if (cards == null) return false;
        for (int i = 0, len = cards.size(); i < len; i++) {
            PhoneCardBean phoneCardBean = cards.get(i);
            if (phoneCardBean.isFootType()) continue;// block footer
            // This completeness check picks branches with isMobile and isInLine, while
            // markPhoneTypes uses isPhone and isOutLine. Mobile cards and the remaining types both
            // need the country code, and inline cards need the province code.
            if (phoneCardBean.isMobile()) {
                String phoneNo = phoneCardBean.getPhoneInfo();
                String countryCode = phoneCardBean.getCountryMdmCode();
                String countryAliasCode = phoneCardBean.getCountryCode();
                if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(countryCode)) {/* 手机号码||地区都不可为空*/
                    return false;
                }
            } else if (phoneCardBean.isInLine()) {/* 地区座机*/
                String phoneNo = phoneCardBean.getPhoneInfo();
                String countryCode = phoneCardBean.getProvinceMdmCode();
                if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(countryCode)) {/* 手机号码||地区都不可为空*/
                    return false;
                }
            } else {/* 三级座机||手机*/
                String phoneNo = phoneCardBean.getPhoneInfo();
                String countryCode = phoneCardBean.getCountryMdmCode();
                if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(countryCode)) {/* 手机号码||地区都不可为空*/
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isContentChanged(List<PhoneCardBean> sourceCards, List<PhoneCardBean> targetCards) {
        // A null on either side reports no change, while a size difference always reports a
        // change.
        if (sourceCards == null || targetCards == null) return false;
        int len = sourceCards.size();
        if (len != targetCards.size()) return true;
        for (int i = 0; i < len; i++) {
            PhoneCardBean srcCard = sourceCards.get(i);
            PhoneCardBean tarCard = targetCards.get(i);
            // Cards are compared only by position, so reordering the same cards counts as a
            // change. A pair is skipped if either side is a footer.
            if (srcCard.isFooter() || tarCard.isFooter()) continue;/* 过滤脚部*/
            if (srcCard.contentCode() != tarCard.contentCode()) {
                return true;
            }
        }
        return false;
    }

    //////////////////////////////////自定义Model copy，避免浅copy,尽可能实现深copy//////////////////////////////////////////

    /**
     * copy 联系方式输入列表
     * <p></p>
     *
     * @param sourcePhones 原始联系方式
     * @return {@link java.util.List}
     */
    public static List<PhoneCardBean> copyPhoneCards(List<PhoneCardBean> sourcePhones) {
        // Each card goes through copyPhoneCard into a new list, so editing a copy leaves the
        // source cards alone; a null entry becomes a blank card, not null.
        ArrayList<PhoneCardBean> phoneCardBeans = new ArrayList<>();
        if (sourcePhones == null || sourcePhones.isEmpty()) return phoneCardBeans;
        for (int i = 0, len = sourcePhones.size(); i < len; i++) {
            PhoneCardBean source = sourcePhones.get(i);
            phoneCardBeans.add(copyPhoneCard(source));
        }
        return phoneCardBeans;
    }

    /**
     * 过滤脚部联系方式（浅copy）
     * <p></p>
     *
     * @param sourceCards
     * @return {@link java.util.List}
     */
    public static List<PhoneCardBean> excludeFooters(List<PhoneCardBean> sourceCards) {
        // The kept cards are the same objects as in the source list, so editing them also edits
        // the source.
        ArrayList<PhoneCardBean> validCards = new ArrayList<>();
        if (sourceCards == null || sourceCards.isEmpty()) return validCards;
        for (int i = 0, len = sourceCards.size(); i < len; i++) {
            PhoneCardBean phoneCardBean = sourceCards.get(i);
            if (!phoneCardBean.isFooter()) {
                validCards.add(phoneCardBean);
            }
        }
        return validCards;
    }

    private static PhoneCardBean copyPhoneCard(PhoneCardBean source) {
        // A null source gives a new blank card rather than null. The copy keeps the local ID, so a
        // copy and its source still match by ID.
        PhoneCardBean target = new PhoneCardBean();
        if (source == null) return target;
        target.setCountryCode(source.getCountryCode());
        target.setCountryName(source.getCountryName());
        target.setCountryNameEn(source.getCountryNameEn());
        target.setLocalID(source.getLocalID());
        target.setLocalPhoneType(source.getLocalPhoneType());
        target.setFooter(source.isFooter());
        target.setUserId(source.getUserId());
        target.setProvinceName(source.getProvinceName());
        target.setProvinceNameEn(source.getProvinceNameEn());
        target.setProvinceMdmCode(source.getProvinceMdmCode());
        target.setProvinceCode(source.getProvinceCode());
        target.setInfoType(source.getInfoType());
        target.setDialPrefix(source.getDialPrefix());
        target.setCountryMdmCode(source.getCountryMdmCode());
        target.setCityName(source.getCityName());
        target.setCityNameEn(source.getCityNameEn());
        target.setCityMdmCode(source.getCityMdmCode());
        target.setCityCode(source.getCityCode());
        target.setRemark(source.getRemark());
        target.setMainNumber(source.getMainNumber());
        target.setExtNumber(source.getExtNumber());
        target.setCountryCodeAlias(source.getCountryCodeAlias());
        return target;
    }

    //////////////////////////////////列表Model查询//////////////////////////////////////////
    public static CityBean findCityById(ArrayList<CityBean> cityBeans, String cityId) {
        // A linear scan that returns the first node whose ID equals cityId, or null when there is
        // no match or the input or ID is empty.
        if (cityBeans == null || cityBeans.isEmpty() || TextUtils.isEmpty(cityId))
            return null;
        for (int i = 0, len = cityBeans.size(); i < len; i++) {
            CityBean cityBean = cityBeans.get(i);
            if(cityId.equals(cityBean.getId())){
                return cityBean;
            }
        }
        return null;
    }

    /////////////////////////////////第三级///////////////////////////////////////////
    public static ProvinceBean buildProvinceBean(CityBean provinceBean) {
        // Splits a node's children into two parallel picker lists: items1 holds each child, and
        // items2 at the same index holds that child's own children.
        Log.i("LocationUtil", "handCitiData--start:" + System.currentTimeMillis());
        ProvinceBean provinceBeans = new ProvinceBean();
        ArrayList<CityBean> options1Items = new ArrayList<>();
        ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<>();

        if (provinceBean != null) {
            ArrayList<CityBean> jsonBeans = provinceBean.getItems();
            if (jsonBeans != null && !jsonBeans.isEmpty()) {
                for (int i = 0, len = jsonBeans.size(); i < len; i++) {
                    CityBean nodeBean = jsonBeans.get(i);
                    if (nodeBean == null) continue;
                    ArrayList<CityBean> itemSides = nodeBean.getItems();
                    if (itemSides == null || itemSides.isEmpty()) {
                        // A child with no children of its own still gets an empty list here, so
                        // items1 and items2 keep the same length and indexes.
                        ArrayList<CityBean> cityList = new ArrayList<>();//无下级时放入空列表
                        options1Items.add(nodeBean);
                        options2Items.add(cityList);
                        Log.e("handCitiData",nodeBean.getPickerViewText()+"of child is empty !");
                        continue;
                    }
                    options1Items.add(nodeBean);
                    options2Items.add(itemSides);
                }
                // hasData and hasChild are set only when the node has children; for a null node or
                // an empty child list both lists stay empty and neither flag is set here.
                boolean hasData = !options1Items.isEmpty();
                boolean hasChild = false;
                if (hasData) {
                    for (int i = 0, len = options2Items.size(); i < len; i++) {
                        ArrayList<CityBean> sides = options2Items.get(i);
                        // hasChild turns true as soon as any child has its own children, even if
                        // others have none.
                        if(sides!=null&&!sides.isEmpty()){
                            hasChild = true;
                            break;
                        }
                    }
                }
                provinceBeans.setHasData(hasData);
                provinceBeans.setHasChild(hasChild);
            }
        }

        provinceBeans.setItems1(options1Items);
        provinceBeans.setItems2(options2Items);
        Log.i("LocationUtil", "handCitiData----end:" + System.currentTimeMillis());
        return provinceBeans;
    }

    //////////////////列表选择//////////////////////////////////
    /**
     * 应用选择的地区信息
     *
     * @param selectedOptions
     */
    public static PhoneCardBean applyCityChoice(PhoneCardBean workingCard, ArrayList<CityBean> selectedOptions) {
        // Only the first selected option is applied. With a null card or no selection the card is
        // returned unchanged.
        if (workingCard == null) return workingCard;
        if (selectedOptions == null || selectedOptions.isEmpty())
            return workingCard;
        CityBean choice = selectedOptions.get(0);
        return applyCity(workingCard, choice);
    }

    public static PhoneCardBean applyCity(PhoneCardBean workingCard, CityBean choice) {
        // A null choice leaves the card unchanged; a non-null choice with a null card throws at
        // the first setter, which applyCityChoice guards against.
        if (choice != null) {
            // Every country, province and city field is blanked first, so nothing from the last
            // selection survives outside the levels this choice fills.
            workingCard.setCountryCode("");
            workingCard.setCountryMdmCode("");
            workingCard.setCountryNameEn("");
            workingCard.setCountryName("");
            workingCard.setCountryCodeAlias("");
            workingCard.setProvinceName("");
            workingCard.setProvinceNameEn("");
            workingCard.setProvinceCode("");
            workingCard.setProvinceMdmCode("");
            workingCard.setCityNameEn("");
            workingCard.setCityName("");
            workingCard.setCityCode("");
            workingCard.setCityMdmCode("");
            workingCard.setCountryCodeAlias("");

            // For inline cards the chosen node fills the province and the local city flag is
            // always set.
            if (workingCard.isInLine()) {
                workingCard.setProvinceName(choice.getCnName());
                workingCard.setProvinceNameEn(choice.getEnName());
                workingCard.setProvinceCode(choice.getAreaNum());
                workingCard.setProvinceMdmCode(choice.getId());
                workingCard.setLocalHasCity(true);
            } else {/* 区号和手机共享三级地区*/
                /* 填充一级地区 -国家*/
                workingCard.setCountryCode(choice.getAreaNum());
                workingCard.setCountryMdmCode(choice.getId());
                workingCard.setCountryNameEn(choice.getEnName());
                workingCard.setCountryName(choice.getCnName());
                workingCard.setCountryCodeAlias(choice.getAreaNumAlias());
                workingCard.setLocalHasCity(false);/* 假定一级地区无子级数据*/

                ArrayList<CityBean> prolist = choice.getItems();
                if (prolist != null && !prolist.isEmpty()) {
                    /* 填充二级地区 -省份*/
                    CityBean tPro = prolist.get(0);
                    if (tPro != null) {
                        // The local city flag is true only once a non-null first province is
                        // found; a country with no provinces leaves it false.
                        workingCard.setLocalHasCity(true);
                        workingCard.setProvinceName(tPro.getCnName());
                        workingCard.setProvinceNameEn(tPro.getEnName());
                        workingCard.setProvinceCode(tPro.getAreaNum());
                        workingCard.setProvinceMdmCode(tPro.getId());

                        ArrayList<CityBean> cityList = tPro.getItems();
                        if (cityList != null && !cityList.isEmpty()) {
                            /* 填充三级地区 -城市*/
                            CityBean tCity = cityList.get(0);
                            if (tCity != null) {
                                workingCard.setCityNameEn(tCity.getEnName());
                                workingCard.setCityName(tCity.getCnName());
                                workingCard.setCityCode(tCity.getAreaNum());
                                workingCard.setCityMdmCode(tCity.getId());
                            }
                        }
                    }
                }
            }
        }
        return workingCard;
    }
    public static PersonHandleDatas fillPersonData(PersonInfoResult personInfoResult, PersonHandleDatas temDatas){
        // temDatas is changed in place and returned. A null result returns it untouched; a null
        // temDatas with a non-null result throws on the first setter.
        if(personInfoResult==null)return temDatas;
        //set head
        PersonMainInfo mainInfo=personInfoResult.getMainInfo();
        if(mainInfo!=null){
            temDatas.setHeadUrl(mainInfo.getHeadIcon());
        }
        //set phones
        ArrayList<PhoneNumberBean> phones=new ArrayList<>();
        ArrayList<PhoneNumberBean> calls=new ArrayList<>();
        // Phones and calls are rebuilt from scratch, so with no extended info both are replaced by
        // empty lists.
        List<PersonExtentInfo> extents=personInfoResult.getExtendInfo();
        if(extents!=null&&!extents.isEmpty()){
            for(int i=0,len=extents.size();i<len;i++){
                PersonExtentInfo info=extents.get(i);
                if(info==null)continue;
                // An entry can be both a phone and a call, since the checks are separate ifs. With
                // no detail list, a phone entry's plain value becomes one number with info type
                // "2".
                if(info.isPhone()){
                    List<PhoneNumberBean> contactPhones=info.getDetail();
                    if(contactPhones!=null){
                        phones.addAll(contactPhones);
                    }else{
                        String mainPhone=info.getValue();
                        if(!TextUtils.isEmpty(mainPhone)){
                            PhoneNumberBean phoneNumberBean=new PhoneNumberBean();
                            phoneNumberBean.setMainNumber(mainPhone);
                            phoneNumberBean.setInfoType("2");
                            phones.add(phoneNumberBean);
                        }
                    }
                }
                if(info.isCall()){
                    List<PhoneNumberBean> contactIms=info.getDetail();
                    if(contactIms!=null){
                        calls.addAll(contactIms);
                    }
                }
                // When several entries are signatures, the last one read wins.
                if(info.isSignature()){//个性签名
                    temDatas.setSignature(info.getValue());
                }
            }
        }
        // Both lists go through toPhoneCards, so every card gets a new local ID and has its
        // invalid region parts cleared.
        ArrayList<PhoneCardBean> phoneCards=toPhoneCards(phones);
        ArrayList<PhoneCardBean> callCards=toPhoneCards(calls);
        temDatas.setCalls(callCards);
        temDatas.setPhones(phoneCards);
        return temDatas;
    }
}
