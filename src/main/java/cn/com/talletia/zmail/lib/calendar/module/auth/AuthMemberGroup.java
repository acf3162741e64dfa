/*
 * Holds, for one owner key, two lists of calendar share members: those sharing with this account
 * (membersOther2Me) and those this account shares with (membersMe2Other). Each setter replaces a
 * list in memory and writes it to a CalendarCacheProvider under the owner key. Other2Me is stored
 * under sub-key "k_auths_me" and Me2Other under "k_auths_ot". initDataFromLocalCache reads those
 * two entries back but fills a list only while it is still empty, so a list already set from a
 * response is never replaced by cached data.
 */
package cn.com.talletia.zmail.lib.calendar.module.auth;

import android.text.TextUtils;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.config.cache.CalendarCacheProvider;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuthMemberGroup {
    /**
     * Gson type token passed to every cache put and get for both lists, giving the cache the
     * element type of the stored list.
     */
    final static TypeToken<List<T_Auth_MemberInfo>> memberListType = new TypeToken<List<T_Auth_MemberInfo>>(){};
    List<T_Auth_MemberInfo> membersOther2Me = new ArrayList<>();
    List<T_Auth_MemberInfo> membersMe2Other = new ArrayList<>();
    String ownerKey;
    /**
     * 15 * 24 * 3600 = 1,296,000, the number of seconds in 15 days; passed to setMode when the
     * cache field is built.
     */
    private final int expireTime = 15 * 24 * 3600;
    private static String cachePath = "/cal/ams";
    CalendarCacheProvider cache = CalendarCacheProvider.of(cachePath).setMode(expireTime);

    public AuthMemberGroup(String key) {
        this.ownerKey = key;
    }

    public List<T_Auth_MemberInfo> getMembersOther2Me() {
        return membersOther2Me;
    }

    public List<T_Auth_MemberInfo> getMembersMe2Other() {
        return membersMe2Other;
    }

    public  void setMembersMe2Other(List<T_Auth_MemberInfo> membersMe2Other){
        this.membersMe2Other = membersMe2Other;
        if(this.membersMe2Other == null){
            // A null argument is kept in memory as an immutable empty list, so size() and
            // isEmpty() on the getter result never hit null, but callers cannot add to it.
            this.membersMe2Other = Collections.EMPTY_LIST;
        }
        getCache().put(ownerKey,"k_auths_ot",memberListType,membersMe2Other);
    }

    CalendarCacheProvider getCache() {
        return cache;
    }

    public void setMembersOther2Me(List<T_Auth_MemberInfo> membersOther2Me) {
        this.membersOther2Me = membersOther2Me;
        if(this.membersOther2Me == null){
            this.membersOther2Me = Collections.EMPTY_LIST;
        }
        getCache().put(ownerKey,"k_auths_me",memberListType,membersOther2Me);
    }

    void initDataFromLocalCache() {
        // Without an owner key there is no cache entry to address, so nothing is loaded.
        if (TextUtils.isEmpty(ownerKey)) return;

        try {
            List<T_Auth_MemberInfo> list = getCache().get(ownerKey,"k_auths_me",memberListType);

            // Cached data fills only a null or empty list; a list already set by a network
            // response stays in place.
            if (list != null && (membersOther2Me == null || membersOther2Me.isEmpty())) {
                    membersOther2Me = list;
            }
            Logger2.logWarn("CalAuthMemberGroup","initDataFromLocalCache() membersOther2Me: %d\n\t%s",membersOther2Me.size(),"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each list is loaded in its own try block, so a failure reading one entry still lets the
        // other one load.
        try {
            List<T_Auth_MemberInfo> list = getCache().get(ownerKey,"k_auths_ot",memberListType);
            if (list != null && (membersMe2Other== null || membersMe2Other.isEmpty())) {
                    membersMe2Other = list;
            }
            Logger2.logWarn("CalAuthMemberGroup","initDataFromLocalCache() membersMe2Other: %d\n\t%s",membersMe2Other.size(),"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
