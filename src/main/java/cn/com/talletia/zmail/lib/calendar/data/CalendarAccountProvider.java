/*
 * Keeps the calendar account being viewed and caches accounts for reuse. A single instance,
 * created when the class loads, holds a memory map and a disk cache in the "Acc" directory under
 * zmailDir. The current account lives in a static field that the open methods replace. Lookups try
 * memory, then disk, then a supplied default. Caching informs the event cache, updates the map at
 * once and writes to disk on a thread pool. The open methods build an account for a Role, make it
 * current, clear calendar mark data on the main thread, notify AlarmService and start
 * CalendarMainActivity with account extras.
 */
package cn.com.talletia.zmail.lib.calendar.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.AppPaths;
import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.cache.DiskCache;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.data.entity.OwnerRole;
import cn.com.talletia.zmail.lib.calendar.data.entity.RoleContact;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.manage.ManageReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.schedule.ScheduleReport;
import cn.com.talletia.zmail.lib.calendar.entity.information.visitlog.ScheduleVisitLog;
import cn.com.talletia.zmail.lib.calendar.module.cload.EventCacheManager;
import cn.com.talletia.zmail.lib.calendar.service.AlarmService;
import cn.com.talletia.zmail.lib.calendar.ui.activity.CalendarMainActivity;
import cn.com.talletia.zmail.lib.calendar.ui.view.calview.CalendarUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和帐号有关的对象的提供
 *
 */
public class CalendarAccountProvider {
    /**
     * Created when the class loads; the static helpers reach both caches through it.
     */
    static CalendarAccountProvider instance = new CalendarAccountProvider();
    /**
     * Volatile and recreated lazily by getAccountCache under a class lock; its keys are the
     * accountNo values given to cacheAccount.
     */
    volatile ConcurrentHashMap<String, CalendarAccount> accountCache;
    /**
     * Static and shared by every caller; isCurrentAccount reads it and getCachePersist can fall
     * back to it.
     */
    static CalendarAccount currentAccount;
    DiskCache persistentCache;

    private CalendarAccountProvider() {
        accountCache = new ConcurrentHashMap<>();
        persistentCache = DiskCache.open(new File(AppPaths.zmailDir + "/Acc"));
    }

    public static final EMailAccountInfo getCurrentUserInfo() {
        return CurrentUserManager.getInstance().getCurrentAccount();
    }

    public static final CalendarAccount getCurrentAccount() {
        return currentAccount;
    }

    public static final void setCurrentAccount(final CalendarAccount acc) {
        currentAccount = acc;
    }

    public static void clearCache() {
        if (instance == null) {
            return;
        }
        instance.clearMemoryCache();
    }

    /**
     * 是否是当前用户帐号
     * ，来判断实例是否可重入
     *
     * @return
     */
    public static boolean isCurrentAccount(final String accountNo) {
        if (currentAccount == null || TextUtils.isEmpty(accountNo)) {
            return false;
        }
        return accountNo.equals(currentAccount.getCalendarRole().getAccountId());
    }

    /**
     * 清除日历Ui数据
     */
    public void clearMemoryCache() {
        accountCache.clear();
    }

    void putCachePersist(final String accountNo, final CalendarAccount uiAccount) {
        // The key is accountNo, "_" and the role's account id, for example "u1_a2";
        // getCachePersist finds the entry only when its accountKey equals that role id.
        String accountKey = accountNo + "_" + uiAccount.getCalendarRole().getAccountId();
        // The process id is stored with the entry, but getCachePersist does not compare it on
        // read.
        CacheHolder cacheHolder = new CacheHolder(accountNo, android.os.Process.myPid(), uiAccount);
        Logger2.info("EMailAccountProvider", "_putCachePersist: " + accountKey + "(" + android.os.Process.myPid() + ")");
        // When reached from cacheAccount, this runs on a pool thread.
        persistentCache.putJsonWithExpiry(accountKey, cacheHolder.toJson(), 24 * 60 * 60); // 24 hours
    }

    CalendarAccount getCachePersist(final String accountNo, final String accountKey) {
        String cacheKey = accountNo + "_" + accountKey;
        Log.i("EMailAccountProvider", "_getCachePersist: " + cacheKey + "(" + android.os.Process.myPid() + ")");

        // fromJson returns the holder itself, so a missing or unreadable entry leaves uiAccount
        // null instead of yielding a null holder.
        CacheHolder holder = new CacheHolder().fromJson(persistentCache.getJson(cacheKey));
        if (holder == null && !TextUtils.isEmpty(accountNo)) {
            // 给一个保底
            holder = new CacheHolder(accountNo, android.os.Process.myPid(), currentAccount);
            String acckey = accountNo + "_" + currentAccount.getCalendarRole().getAccountId();
            persistentCache.putJsonWithExpiry(acckey, holder.toJson(), 24 * 60 * 60); // 24 hours
        }
        if (TextUtils.isEmpty(cacheKey) || holder == null) {
            return currentAccount;
        }
        // When the key names the account itself, the cached account also becomes the current
        // account.
        if (accountKey.equals(accountNo)) {
            currentAccount = holder.uiAccount;
            return currentAccount;
        }
        return holder.uiAccount;
    }

    /**
     * 使用外部提供的帐户，并加入缓存
     */
    public static final void setAccountAndCache(final String accountNo, final CalendarAccount account) {
        // The account becomes current before caching, so it is current even while the background
        // disk write is still pending.
        CalendarAccountProvider.currentAccount = account;
        instance.cacheAccount(accountNo, account);
    }

    /**
     * 使用外部的帐号，但是可能还是当前用户
     */
    public static final void refreshAccount(final String musterName, final RoleContact contact, final Role role) {
        currentAccount = createAccountForUser(musterName, contact, role);
        // Only non-owner roles release the event cache here; openOwnCalendar releases it itself
        // after caching.
        if (role != Role.Owner) {
            EventCacheManager.release(currentAccount);
        }
        instance.cacheAccount(musterName, currentAccount);
    }

    /**
     * 获发现对应的帐户，没有时按当前用户创建
     *
     * @param accountNo
     * @param accountKey
     * @return
     */
    public static final CalendarAccount getAccount(final String accountNo, final String accountKey) {
        // On a miss, a new owner-role account for the signed-in user is built and not cached; null
        // is returned only when nobody is signed in.
        CalendarAccount acc = instance.findAccount(accountNo, accountKey, null);
        if (acc != null) {
            return acc;
        }
        Logger2.debug("EMailAccountProvider", "get:(%s, %s) :None", accountNo, accountKey);
        final EMailAccountInfo usrInfo = CurrentUserManager.getInstance().getCurrentAccount();
        if (usrInfo == null) {
            Log.d("EMailAccountProvider", "get CurrUserManager: " + accountKey + " is None!");
            Logger2.debug("EMailAccountProvider", "get CurrUserManager: %s is None!", accountKey);
            return null;
        }
        return new CalendarAccount(usrInfo, new OwnerRole(usrInfo));
    }

    /**
     * 获发现对应的帐户， 如果没有发现返回缺省的帐号
     *
     * @param accountNo
     * @param accountKey 如果为null, 那么返回默认的值
     * @return
     */
    public static final CalendarAccount getAccountOrDefault(final String accountNo, final String accountKey, CalendarAccount deft) {
        // Returns deft directly when accountKey is null, skipping both caches.
        return instance.findAccount(accountNo, accountKey, deft);
    }

    /**
     * 添加指定的帐号到缓存当中
     * ，必要的时候清除Event缓存
     *
     * @param accountNo
     * @param account
     */
    public final void cacheAccount(final String accountNo, final CalendarAccount account) {
        // The event cache learns of the account first; the map is updated synchronously so
        // findAccount sees it at once, and the disk write runs on a pool thread.
        EventCacheManager.onAccountChanged(account, (String) null);
        getAccountCache().put(accountNo, account);

        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                putCachePersist(accountNo, account);
            }
        });
    }


    // ///////////////////////////////////////////
    // helper methods
    // ///////////////////////////////////////////

    /**
     * 查询Calendar帐号
     *
     * @param accountNo
     * @param accountKey
     * @param defAcc 缺省的帐号，可以为null
     * @return
     */
    public CalendarAccount findAccount(final String accountNo, final String accountKey, CalendarAccount defAcc) {
        CalendarAccount account = null;

        // A null key skips both caches; otherwise a memory hit wins, then the disk entry under
        // accountNo + "_" + accountKey.
        if (accountKey != null) {
            // The map is keyed by the accountNo given to cacheAccount, so a memory hit needs
            // accountKey to equal such a number.
            if (getAccountCache().containsKey(accountKey)) {
                account = getAccountCache().get(accountKey);
            }

            if (account == null) {
                account = getCachePersist(accountNo, accountKey);
            }
            if (account != null) {
                return account;
            }
        }
        return defAcc;
    }

    private ConcurrentHashMap<String, CalendarAccount> getAccountCache() {
        // Double-checked lazy creation; the constructor already sets the map, so this acts only if
        // the field is null.
        if (accountCache == null) {
            synchronized (CalendarAccountProvider.class) {
                if (accountCache == null) {
                    accountCache = new ConcurrentHashMap<>();
                }
            }
        }
        return accountCache;
    }

    /**
     * 从Intent获取帐号
     */
    public static String getAccountNoFromIntent(final Intent intent) {
        String accountNo = intent.getStringExtra("accountUnique");
        // Logging dereferences the intent's component, so the intent must name an explicit
        // component class.
        Logger2.debug("EMailAccountProvider", "inject out(%s): %s", intent.getComponent().getClassName(), accountNo);
        return accountNo;
    }

    /**
     * 从Intent获取主帐号
     */
    public static String getMainAccountNoFromIntent(final Intent intent) {
        String mainAccountNo = intent.getStringExtra("accountMain");
        Logger2.debug("EMailAccountProvider", "injectMainAccountNo out(%s): %s", intent.getComponent().getClassName(), mainAccountNo);
        return mainAccountNo;
    }

    public static Intent injectAccountExtras(Intent intent, String accountNo, EMailAccountInfo userInfo) {
        // An existing "accountUnique" extra is kept, so the first injection wins and later calls
        // leave both extras unchanged.
        if (!intent.hasExtra("accountUnique")) {
            intent.putExtra("accountUnique", accountNo);
            String mainAccountNo = "";
            // The main account number (the signed-in user's) stays empty when userInfo or its user
            // info is missing.
            if (userInfo != null && userInfo.getUserInfo() != null) {
                mainAccountNo = userInfo.getUserInfo().getUserNO();
            }
            intent.putExtra("accountMain", mainAccountNo);
            Logger2.debug("EMailAccountProvider", "inject in(%s): %s, %s", getComponentName(intent), mainAccountNo, accountNo);
        }

        return intent;
    }

    /**
     * Gives a placeholder name for logging when the intent or its component is null.
     */
    private static String getComponentName(final Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return "NoneComponentClassName";
        }
        return intent.getComponent().getClassName();
    }



    /**
     * JSON wrapper for a disk-cache entry, stored under the keys "pid", "accno" and "acc".
     */
    static class CacheHolder {
        final String KEY_PID = "pid";
        final String KEY_ACCOUNT_NO = "accno";
        final String KEY_ACCOUNT = "acc";

        int processId;
        String accountNo;
        CalendarAccount uiAccount;

        public CacheHolder() {
        }

        public CacheHolder(String accountNo, int processId, CalendarAccount uiAccount) {
            this.processId = processId;
            this.accountNo = accountNo;
            this.uiAccount = uiAccount;
        }

        @Override
        public String toString() {
            return "CacheHolder{" +
                    "processId=" + processId +
                    ", accountNo='" + accountNo + '\'' +
                    ", uiAccount=" + uiAccount +
                    '}';
        }

        /**
         * A JSONException is printed and the object built so far is returned, so a partial entry
         * may be written.
         */
        public JSONObject toJson() {
            JSONObject cache = new JSONObject();
            try {
                cache.put(KEY_PID, processId);
                cache.put(KEY_ACCOUNT_NO, accountNo);
                cache.put(KEY_ACCOUNT, uiAccount.toJsonObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return cache;
        }

        /**
         * Fills this holder and returns it even for null input; on a JSONException, fields read
         * before the failure keep their values.
         */
        public CacheHolder fromJson(JSONObject json) {
            if (json == null) {
                Logger2.error("EMailAccountProvider", "fromJsonFailed: Null obj");
            } else {
                try {
                    processId = json.getInt(KEY_PID);
                    accountNo = json.getString(KEY_ACCOUNT_NO);
                    uiAccount = new CalendarAccount().parseFrom(json.getJSONObject(KEY_ACCOUNT));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return this;
        }
    }

    /**
     * 根据外部提供的信息创建calendarAccount
     *
     * @param userInfo
     * @param contact
     * @param muster
     * @param type
     * @return
     */
    public static CalendarAccount createAccount(final EMailAccountInfo userInfo, final RoleContact contact, final String muster, final Role type) {
        // The Role decides which CalendarRole is built, and muster is passed on as that role's
        // itemType.
        return new CalendarAccount(userInfo, type.getCurrCalendarRole(userInfo, contact, muster));
    }

    /**
     * 创建当前用户的calAccount
     *
     * @param muster
     * @param contact
     * @param type
     * @return
     */
    public static CalendarAccount createAccountForUser(final String muster, final RoleContact contact, final Role type) {
        final EMailAccountInfo userInfo = getCurrentUserInfo();
        return createAccount(userInfo, contact, muster, type);
    }

    public static void openAsAdmin(final Context context, String transId, final RoleContact contact) {
          // Reports the management visit with the "admin" type first; transId becomes the intent's
          // transaction id, while the contact's name becomes the injected account number.
          ManageReport.reportScheduleManage(transId, Role.Admin.visitType(), contact.getName());
        openCalendar(context, contact, transId, Role.Admin);
    }


    /**
     * 以他人查看详情的方式打开日历
     * @param context
     * @param accountNo
     * @param contact
     */
    public static void openAsVisitorDetail(final Context context, String accountNo,final RoleContact contact) {
        // Logs the homepage visit as "visitDetail"; accountNo then serves only as openCalendar's
        // transaction id.
        ScheduleVisitLog.logViewHomepage(accountNo, Role.VisitorDetail.visitType(), contact.getName());
        openCalendar(context, contact, accountNo, Role.VisitorDetail);
    }


    /**
     * 以他人查看的方式打开日历
     *
     * @param context
     * @param accountNo
     * @param contact
     */
    public static void openAsVisitor(final Context context, String accountNo, final RoleContact contact) {
        // Same flow as openAsVisitorDetail, but with the Visitor role and the "visit" type.
        ScheduleVisitLog.logViewHomepage(accountNo, Role.Visitor.visitType(), contact.getName());
        openCalendar(context, contact, accountNo, Role.Visitor);
    }

    /**
     * 使用当前用户身份打开日历
     *
     * @param context
     * @param accountNo
     */
    public static void openOwnCalendar(final Context context, String accountNo) {
        // The Tracker trans id is set to the account number, and the id returned by
        // reportMainEnter is attached to the intent.
        Tracker.getInstance().setTransId(accountNo);
        //打开日历事务
        String strEnter = ScheduleReport.reportMainEnter(Role.Owner.visitType(),accountNo);
        // Owner ignores the contact, so null is passed; the account is made current and cached
        // before its event cache is released.
        CalendarAccount acc = createAccountForUser(accountNo, null, Role.Owner);
        CalendarAccountProvider.setAccountAndCache(accountNo, acc);
        EventCacheManager.release(acc);
        // 清除日历标记数据
        Handler uiHandler = new Handler(Looper.getMainLooper());
        // Posted to the main looper so clearing mark data runs on the UI thread, whatever thread
        // calls this.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                CalendarUtils.clearMarkData();
            }
        });
        // An empty id array is sent along with the signed-in user's info.
        AlarmService.notifyEventsChanged(context, new String[]{}, getCurrentUserInfo());
        Intent intent = Tracker.attachTransId(new Intent(context, CalendarMainActivity.class), strEnter);
        openActivity(context, accountNo, acc, intent);
    }





    /**
     * 按指定的角色打开日历
     *
     * @param context
     * @param contact
     * @param transId
     * @param role
     */
    public static void openCalendar(final Context context, final RoleContact contact, final String transId, final Role role) {
        final String musterName = contact.getName();
        // Makes the role account current and caches it under the contact's name before the
        // activity starts.
        CalendarAccountProvider.refreshAccount(musterName, contact, role);
        final EMailAccountInfo userInfo = CalendarAccountProvider.getCurrentUserInfo();

        final Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                CalendarUtils.clearMarkData();
            }
        });

        AlarmService.notifyEventsChanged(context, new String[]{}, userInfo);
        Intent intent = Tracker.attachTransId(new Intent(context, CalendarMainActivity.class), transId);
        openActivity(context, musterName, userInfo, intent);
    }

    private static void openActivity(Context context, String musterName, EMailAccountInfo userInfo, Intent intent) {
        intent = CalendarAccountProvider.injectAccountExtras(intent, musterName, userInfo);
        // On Android, starting an activity from a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK.
        if ( !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }


}
