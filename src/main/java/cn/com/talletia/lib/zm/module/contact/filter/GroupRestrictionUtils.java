/*
 * Decides whether a contact may be shown under a group restriction. isAllowed rejects null and
 * admits any contact that AddressUtil does not class as an internal group contact. Otherwise it
 * checks the contact's group id against a comma-separated whitelist and its department id against
 * comma-separated prefixes. A restriction marked all-permission admits everything; with a missing
 * restriction, only contacts lacking both ids pass.
 */
package cn.com.talletia.lib.zm.module.contact.filter;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.AddressUtil;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactGroupRestriction;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupRestrictionUtils {

    /**
     * 用逗号分隔的多个ID元组
     */
    public static List<String> splitIds(String multipleIds) {
        // Returns an empty, modifiable list for blank input; otherwise Arrays.asList gives a
        // fixed-size list that callers cannot add to. Entries are not trimmed: "a, b" yields "a"
        // and " b".
        List<String> idArray = new ArrayList<String>();
        if (StringChecks.hasValidValue((Object) multipleIds)) {
            idArray = Arrays.asList(multipleIds.split(","));
        }
        return idArray;
    }

    public static boolean isAllowed(T_ZM_ContactGroupRestriction restriction, T_ZM_ContactInfo contactInfo) {
        if (null == contactInfo) return false;

        if (!isValidContact(contactInfo)) return true;

        return checkRestriction(restriction, contactInfo.getGroupId(), contactInfo.getDepId());
    }

    private static boolean checkRestriction(T_ZM_ContactGroupRestriction restriction,  // 如果 groupId 未匹配, 则根据 depId 来决定是否显示
                                            String groupId,
                                            String depId) {
        // A contact with neither id is shown even when the restriction is null.
        if (!StringChecks.hasValidValue((Object) groupId) && !StringChecks.hasValidValue((Object) depId)) {
            return true; // 群组 ID 和部门 ID 都为空, 直接显示
        }

        boolean match = false;

        if (null != restriction) {
            Logger2.logWarn("GroupRestrictionInfo","groupRestriction--->",restriction);
            Logger2.logDebug("GroupRestrictionInfo","groupID--->"+groupId+" :--depID--->"+depId);
            if (restriction.isAllPermission()) {
                return true; // 不做任何限制, 全显示
            } else {
                String enableGroupIds = restriction.getEnableGroupIds(); //可用的
                // A group match returns at once; otherwise the department prefix still gets a
                // chance.
                if (StringChecks.hasValidValue((Object) groupId)) { // 群组 ID 不为空, 则须根据群组 ID 是否在白名单来决定是否显示
                    match = containsId(enableGroupIds, groupId);
                    if (match) {
                        return true;
                    }
                }
                String enableGroups = restriction.getEnableDeptIds();//可用的部门ID
                // With a blank depId, match keeps the false from the group check, so the contact
                // is hidden.
                if (StringChecks.hasValidValue((Object) depId)) { // 部门 ID 不为空, 则须根据部门 ID 前缀是否在白名单来决定是否显示
                    match = matchesPrefix(enableGroups, depId);
                }
            }
        }
        return match;
    }

    private static boolean containsId(String enableIds, String id) { // enableIds 逗号分隔的多个ID元组
        if (StringChecks.hasValidValue((Object) enableIds) && StringChecks.hasValidValue((Object) id)) {
            // Wrapping both sides in commas matches whole entries only: with "g1,g12" and id "g1",
            // ",g1,g12," contains ",g1,", while id "g" finds no match.
            return ("," + enableIds + ",").contains("," + id + ",");
        } else {
            return false;
        }
    }

    private static boolean matchesPrefix(String enablePrefixes, String data) { // enablePrefixes 逗号分隔的多个前缀
        boolean match = false;
        if (StringChecks.hasValidValue((Object) enablePrefixes) && StringChecks.hasValidValue((Object) data)) {
            // 前缀字符串不为空, 才有必要判断.
            List<String> prefixes = splitIds(enablePrefixes);
            if (null != prefixes && !prefixes.isEmpty()) {
                int n = prefixes.size();
                for (int i = 0; i < n; ++i) {
                    // Each prefix is trimmed, so "10, 20" with depId "2001" matches on "20".
                    String prefix = prefixes.get(i).trim();
                    if (data.startsWith(prefix)) {
                        match = true;
                        break;
                    }
                }
            }
        }

        return match;
    }

    // 验证联系人是否有效
    public static boolean isValidContact(T_ZM_ContactInfo contactInfo) {
        return AddressUtil.isInternalGroupContact(contactInfo);
    }

}
