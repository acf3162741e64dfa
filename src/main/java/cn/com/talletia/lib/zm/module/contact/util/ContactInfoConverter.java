/*
 * Converts contacts between the network form ContactInfo and the database form T_ZM_ContactInfo,
 * one at a time or as lists. The forward conversions turn each field into a string through the
 * inherited toStringSafe and pair several fields that do not share a name. toContactInfo applies
 * the same pairs in reverse for the fields it copies. Null input gives an empty object or an empty
 * list, never null.
 */
package cn.com.talletia.lib.zm.module.contact.util;

import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.net.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人信息转换器
 */
public class ContactInfoConverter extends StringChecks {

    /**
     * ContactInfo(Http Entity) -> T_ZM_ContactInfo(DB Entity)
     */
    public static T_ZM_ContactInfo toEntity(ContactInfo oldInfo) {
        T_ZM_ContactInfo contactInfo = new T_ZM_ContactInfo();
        // A null source gives a blank entity rather than null, so callers can use the result
        // without checking.
        if (oldInfo == null) {
            return contactInfo;
        }
        // If an exception is thrown part way, it is printed, the fields set so far are kept, and
        // the partly filled entity is still returned.
        try {
            // The (Object) casts make each call resolve to the toStringSafe that takes
            // Object, whatever type the getter returns.
            contactInfo.setUserId(toStringSafe((Object) oldInfo.getUserNo()));
            contactInfo.setName(toStringSafe((Object) oldInfo.getNickName()));
            contactInfo.setEmail(toStringSafe((Object) oldInfo.getEmail()));
            contactInfo.setData(toStringSafe((Object) oldInfo.getAddress()));
            contactInfo.setLastUpdateDate(toStringSafe((Object) oldInfo.getLastUpdateDate()));
            contactInfo.setEnabledFlag(toStringSafe((Object) oldInfo.getExtFlag()));
            contactInfo.setCreateBy(toStringSafe((Object) oldInfo.getCreator()));
            contactInfo.setLastUpdateBy(toStringSafe((Object) oldInfo.getLastUpdateBy()));
            // From here the pairs follow no name match: company goes to spelling, displayName to
            // pinyin, job to mobile, fax to regName, tenantNo to depId and contactId to groupId.
            contactInfo.setSpelling(toStringSafe((Object) oldInfo.getCompany()));
            contactInfo.setPinyin(toStringSafe((Object) oldInfo.getDisplayName()));
            contactInfo.setMobile(toStringSafe((Object) oldInfo.getJob()));
            contactInfo.setTelephone(toStringSafe((Object) oldInfo.getTelNumber()));
            contactInfo.setPhoneNumber(toStringSafe((Object) oldInfo.getPhone()));
            contactInfo.setRegName(toStringSafe((Object) oldInfo.getFax()));
            contactInfo.setDepId(toStringSafe((Object) oldInfo.getTenantNo()));
            contactInfo.setGroupId(toStringSafe((Object) oldInfo.getContactId()));
            contactInfo.setVip(toStringSafe((Object) oldInfo.getVipFlag()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactInfo;
    }

    /**
     * List<ContactInfo>(Http Entity) -> List<T_ZM_ContactInfo>(DB Entity)
     */
    public static List<T_ZM_ContactInfo> toEntityList(List<ContactInfo> oldList) {
        // Each element goes through toEntity, so a null element becomes a blank entity flagged as
        // from the server, and the output always has the same size as the input.
        List<T_ZM_ContactInfo> infoList = new ArrayList<>();
        if (oldList == null || oldList.isEmpty()) {
            return infoList;
        }

        int size = oldList.size();
        for (int i = 0; i < size; i++) {
            T_ZM_ContactInfo info = toEntity(oldList.get(i));
            // 标记为来自服务器的联系人
            info.setFromServer(true);
            infoList.add(info);
        }
        return infoList;
    }

    /**
     * List<ContactInfo>(Http Entity) -> List<T_ZM_ContactInfo>(DB Entity) # 直接转换
     */
    public static List<T_ZM_ContactInfo> toEntityListDirect(List<ContactInfo> oldList) {
        // This uses the same pairs as toEntity but sets neither regName nor vip and leaves
        // fromServer untouched. Each element is dereferenced directly, so elements must be
        // non-null, and nothing here catches an exception.
        List<T_ZM_ContactInfo> infoList = new ArrayList<>();
        if (oldList == null || oldList.isEmpty()) {
            return infoList;
        }

        int size = oldList.size();
        for (int i = 0; i < size; i++) {
            T_ZM_ContactInfo contactInfo = new T_ZM_ContactInfo();
            ContactInfo oldInfo = oldList.get(i);
            contactInfo.setCreateBy(StringChecks.toStringSafe(oldInfo.getCreator()));
            contactInfo.setData(StringChecks.toStringSafe(oldInfo.getAddress()));
            contactInfo.setEmail(StringChecks.toStringSafe(oldInfo.getEmail()));
            contactInfo.setEnabledFlag(StringChecks.toStringSafe(oldInfo.getExtFlag()));
            contactInfo.setLastUpdateBy(StringChecks.toStringSafe(oldInfo.getLastUpdateBy()));
            contactInfo.setLastUpdateDate(StringChecks.toStringSafe(oldInfo.getLastUpdateDate()));
            contactInfo.setName(StringChecks.toStringSafe(oldInfo.getNickName()));
            contactInfo.setUserId(StringChecks.toStringSafe(oldInfo.getUserNo()));
            contactInfo.setPhoneNumber(StringChecks.toStringSafe(oldInfo.getPhone()));
            contactInfo.setMobile(StringChecks.toStringSafe(oldInfo.getJob()));
            contactInfo.setTelephone(StringChecks.toStringSafe(oldInfo.getTelNumber()));
            contactInfo.setPinyin(StringChecks.toStringSafe(oldInfo.getDisplayName()));
            contactInfo.setSpelling(StringChecks.toStringSafe(oldInfo.getCompany()));
            contactInfo.setGroupId(StringChecks.toStringSafe(oldInfo.getContactId()));
            contactInfo.setDepId(StringChecks.toStringSafe(oldInfo.getTenantNo()));

            infoList.add(contactInfo);
        }
        return infoList;
    }

    /**
     * List<T_ZM_ContactInfo>(DB Entity) -> List<ContactInfo>(Http Entity)
     */
    public static List<ContactInfo> toContactInfoList(List<T_ZM_ContactInfo> contactList) {
        // Null elements become blank ContactInfo objects through toContactInfo, so the output has
        // the same size as the input.
        List<ContactInfo> contactInfos = new ArrayList<>();
        if (contactList == null || contactList.isEmpty()) {
            return contactInfos;
        }

        int size = contactList.size();
        for (int i = 0; i < size; i ++) {
            contactInfos.add(toContactInfo(contactList.get(i)));
        }
        return contactInfos;
    }

    /**
     * T_ZM_ContactInfo(DB Entity) -> ContactInfo(Http Entity)
     */
    public static ContactInfo toContactInfo(T_ZM_ContactInfo info) {
        ContactInfo contactInfo = new ContactInfo();
        // Thirteen fields are copied back using the reverse of toEntity's pairs. nickName is taken
        // from getName2, and vip, regName, depId and groupId are not copied.
        if (info != null) {
            contactInfo.setCreator(info.getCreateBy());
            contactInfo.setAddress(info.getData());
            contactInfo.setEmail(info.getEmail());
            contactInfo.setExtFlag(info.getEnabledFlag());
            contactInfo.setLastUpdateBy(info.getLastUpdateBy());
            contactInfo.setLastUpdateDate(info.getLastUpdateDate());
            contactInfo.setNickName(info.getName2());
            contactInfo.setUserNo(info.getUserId());
            contactInfo.setPhone(info.getPhoneNumber());
            contactInfo.setJob(info.getMobile());
            contactInfo.setTelNumber(info.getTelephone());
            contactInfo.setDisplayName(info.getPinyin());
            contactInfo.setCompany(info.getSpelling());
        }
        return contactInfo;
    }
}
