/*
 * Creates, saves and updates locally stored mail accounts and their user records, and decides when
 * account state must be reinitialized. A typical path builds an account with buildAccountInfo,
 * then updateAccountInfo converts it to a row and calls saveAccount, which upserts by e-mail and
 * hands off to syncUserInfo. syncUserInfo stores the user record, rewrites alpha server rows
 * through initAlphaServers, optionally marks the account default, may reset server addresses, and
 * reinitializes the default group unless nothing changed. Data access goes through the AccountBase
 * service DAOs.
 */
package cn.com.talletia.lib.zm.module.account;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.android.orm.config.DBConfig;
import cn.com.talletia.android.securityauth.model.UserInfo;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.EMailAccountConverter;
import cn.com.talletia.lib.zm.commonutils.IpAllowanceChecker;
import cn.com.talletia.lib.zm.commonutils.StringChecks;
import cn.com.talletia.lib.zm.commonutils.UserInfoConverter;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailAlphaServerInfo;
import cn.com.talletia.lib.zm.module.account.dao.EMailAccountDao;
import cn.com.talletia.lib.zm.module.account.dao.GroupInfoDao;
import cn.com.talletia.lib.zm.module.account.dao.ZMailAlphaServerInfoDao;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_GroupInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.UserBaseInfo;
import cn.com.talletia.lib.zm.module.account.netcheck.callback.NetCheckCallback;
import cn.com.talletia.lib.zm.module.server.ServerConfigCache;

import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

import java.util.List;

public class UserAccountManager extends AccountBase {

    private static volatile UserAccountManager instance;

    private UserAccountManager() {
    }

    public static UserAccountManager getInstance() {
        if (instance == null) {
            synchronized (UserAccountManager.class) {
                if (instance == null) {
                    instance = new UserAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * When a row with the same e-mail exists, its ID and EABEMailAccountID are copied into both
     * the entity and the in-memory account, so the save updates that row instead of adding a
     * duplicate.
     */
    public void saveAccount(T_ZM_EMailAccount emailAccount, UserBaseInfo userBaseInfo,
            EMailAccountInfo account, boolean setAsDefault) {
        // 更新邮箱账号和用户
        T_ZM_EMailAccount dbAccount = getServices().getAccountDao().queryByEMail(emailAccount.getEMail());
        if (dbAccount != null) {
            emailAccount.setID(dbAccount.getID());
            emailAccount.setEABEMailAccountID(dbAccount.getEABEMailAccountID());

            account.setId(dbAccount.getID());
            account.setEABEMailAccountID(dbAccount.getEABEMailAccountID());
        }
        getServices().getAccountDao().save(emailAccount);

        Logger2.formatMessage(12, getClass().getSimpleName(), "createUserInfo before");

        syncUserInfo(userBaseInfo, emailAccount, setAsDefault);
    }

    public void logoutAccount(String accountId) {
        T_ZM_EMailAccount account = getServices().getAccountDao().queryById(accountId);
        if (account == null) {
            return;
        }
        // Logging out keeps the row but clears its pas field; an unknown ID is silently ignored.
        account.setPas("");
        getServices().getAccountDao().save(account);
    }

    /**
     * 用户信息保存
     *
     * @param userInfo    服务端返回的用户信息
     * @param dbAccount   已保存的邮箱账号
     * @param setAsDefaut 账号切换时是否同步设置为默认账号
     */
    private void syncUserInfo(UserBaseInfo userInfo, T_ZM_EMailAccount dbAccount, boolean setAsDefaut) {
        T_ZM_UserInfo tZMUserInfo = UserInfoConverter.toUserInfo(userInfo);
        tZMUserInfo.setEMailAccountID(dbAccount.getID());

        T_ZM_UserInfo dbTZMUserInfo = getServices().getUserInfoDao()
                .getByEmail(dbAccount.getEMail());

        // Records whether the previously stored user was flagged "Y" for alpha; with no stored
        // record it counts as not alpha.
        boolean isOldUserIPU = false;// 原来非IPU用户

        // An existing user record keeps its ID so the save overwrites it; otherwise a fresh UUID
        // is used.
        if (dbTZMUserInfo != null) {
            tZMUserInfo.setID(dbTZMUserInfo.getID());
            isOldUserIPU = "Y".equals(dbTZMUserInfo.getIsAlpha());
        } else {
            tZMUserInfo.setID(UuidUtil.generateUuid());
        }

        tZMUserInfo.setUArea(userInfo.getUA());
        tZMUserInfo.setVIP(userInfo.getVIP());

        boolean isAlpha = "Y".equals(tZMUserInfo.getIsAlpha());
        // If the alpha flag and IP list fail the pair check, nothing is saved: no user record, no
        // alpha rows, no default change and no reinitialization.
        if (!IpAllowanceChecker.isValidIpPair(isAlpha, userInfo.getIPs())) {
            Logger2.logWarn(getClass().getName(), "灰度给定的IP异常", userInfo);
            return;
        }

        // The result, true when the alpha flag matches the previous one, is one of the three
        // conditions that let the later check skip reinitialization.
        boolean alphaUnchanged = initAlphaServers(tZMUserInfo, userInfo.getIPs(), isOldUserIPU);
        Logger2.logDebug("UserAccountManager", "createUserInfo insertOrUpdateTZMUserInfo");
        getServices().getUserInfoDao().save(tZMUserInfo);

        if (setAsDefaut) {
            // Only accounts whose isUseMail is "1" become default, even when setAsDefaut is true.
            if ("1".equals(dbAccount.getIsUseMail())) {
                getServices().getAccountDao().setDefaultById(dbAccount.getID());
            }
        }

        // Passing true means server addresses are reset whenever the user was not previously alpha
        // and has an e-mail distinct from its userNO.
        refreshZMailServer(tZMUserInfo, isOldUserIPU, true);


        // Reinitialization is skipped only when a user record already existed, the alpha status is
        // unchanged and the pas matches the cached account; for example, a first login has no
        // stored record and so always reinitializes.
        if (dbTZMUserInfo != null && alphaUnchanged && isTokenUnchanged(dbAccount)) {
            Logger2.error("UserAccountManager"
                    , "如果账号相同，且用户信息无改变，且TOKEN一致，无需重新初始化账号信息");
            return;
        }


        Logger2.error("UserAccountManager", "如果账号相同，且用户信息有改变，需重新初始化账号信息  ");
        // 必须重新初始化账号信息
        CurrentUserManager.getInstance().initDefaultGroup2();
    }

    /**
     * Compares the given row's pas with that of the cached account having the same ID. It returns
     * false only on a mismatch, and true when no cached account matches, the list is null or
     * empty, or any exception such as a null pas or ID is thrown.
     */
    private boolean isTokenUnchanged(T_ZM_EMailAccount T_ZM_EMailAccount) {

        List<EMailAccountInfo> dbUsers = CurrentUserManager.getInstance().getAccountList();
        try {
            if (dbUsers != null && !dbUsers.isEmpty()) {
                for (EMailAccountInfo x : dbUsers) {
                    if (x.getId().equals(T_ZM_EMailAccount.getID())) {
                        String account = T_ZM_EMailAccount.getPas();
                        String token = x.getPas();
                        if (!account.equals(token)) {
                            return false;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debugWithException("ACCOUNT", "isTokenDiffExistAccount",e);
        }
        return true;
    }

    /**
     * 初始化灰度IP
     *
     * @param userInfo  用户信息
     * @param IPArr     灰度服务器地址
     * @param isOldUser 原来是否为灰度用户
     * @return 灰度状态是否未改变
     */
    public boolean initAlphaServers(T_ZM_UserInfo userInfo, String[] IPArr, boolean isOldUser) {
        ZMailAlphaServerInfoDao dao = getServices().getZMailAlphaServerDao();
        boolean isAlpha;
        // For a user flagged "Y", two rows are written: net type "0" with the first IP and net
        // type "1" with the second. Each reuses the stored row ID for its net type so the save
        // replaces it, and a missing IP becomes an empty address.
        if (userInfo != null && "Y".equals(userInfo.getIsAlpha())) {
            String userId = userInfo.getID();
            isAlpha = true;
            T_ZM_ZMailAlphaServerInfo info;

            info = new T_ZM_ZMailAlphaServerInfo();
            T_ZM_ZMailAlphaServerInfo dbInfo = dao.getByUserAndNetType(userId, "0");

            if (dbInfo != null) {
                info.setID(dbInfo.getID());
            } else {
                info.setID(UuidUtil.generateUuid());
            }

            info.setABType("1");
            // The group code derives from the row ID, e.g. ID abc gives group_abc.
            info.setGroupCode("group_" + info.getID());
            info.setMSAddress(IPArr.length > 0 ? IPArr[0] : "");
            info.setMSArea(userInfo.getUArea());
            info.setMSModel("1");
            info.setMSNetType("0");
            info.setMSType("0");
            info.setUserID(userId);

            T_ZM_ZMailAlphaServerInfo firstInfo = info;

            info = new T_ZM_ZMailAlphaServerInfo();
            dbInfo = dao.getByUserAndNetType(userId, "1");

            if (dbInfo != null) {
                info.setID(dbInfo.getID());
            } else {
                info.setID(UuidUtil.generateUuid());
            }
            info.setABType("1");
            info.setGroupCode("group_" + info.getID());
            info.setMSAddress(IPArr.length > 1 ? IPArr[1] : "");
            info.setMSArea(userInfo.getUArea());
            info.setMSModel("1");
            info.setMSNetType("1");
            info.setMSType("0");
            info.setUserID(userId);

            dao.save(firstInfo);
            dao.save(info);
        } else {
            // A non-alpha user has all its alpha rows removed; a null user only yields false.
            if (userInfo != null) {
                dao.deleteByUserId(userInfo.getID());
            }
            isAlpha = false;
        }

        Logger2.logDebug(getClass().getSimpleName(), "initAlphaIP isAlpha:" + isAlpha + "  isOldUserIPU:" + isOldUser);
        // True when the alpha status is unchanged: old false with new "Y" gives false, as does old
        // true with a new non-alpha user.
        return isOldUser == isAlpha;
    }

    private void refreshZMailServer(T_ZM_UserInfo userInfo, boolean isOldUserIPU, boolean reInitTheTime) {
        // Proceeds only when the user has an e-mail that differs from its userNO; a null user or
        // an e-mail equal to userNO returns at once.
        boolean isNotZmailAdd = !(userInfo != null
                && userInfo.getEMail() != null && !userInfo.getEMail().equals(userInfo.getUserNO()));
        if (isNotZmailAdd) {
            return;
        }

        // For a user not previously alpha, cached server config is cleared. When the current
        // account is a ZMail account with a registered NetCheckCallback, a null check result is
        // delivered to it.
        if (reInitTheTime && !isOldUserIPU) {
            Logger2.logDebug(getClass().getSimpleName(), "initAlphaIP checknet");
            //需重置服务器地址
            ServerConfigCache.clearCache();
            EMailAccountInfo account = CurrentUserManager.getInstance().getCurrentAccount();

            if (account != null && account.getMailServerType() == EMailAccountInfo.enumMailServerType.ZMail) {
                // 刷新服务器地址
                NetCheckCallback netCheckCallback = AccountModuleManager.getModule(account, NetCheckCallback.class);
                if (netCheckCallback != null) {
                    netCheckCallback.onCheckResult(null);
                }
            }
        }
    }

    /**
     * Returns the stored account when a user with this UID exists and its account row is found.
     * Otherwise it builds a new, unsaved user and account with fresh UUIDs, reusing the stored
     * userNO if the user exists without an account.
     */
    public EMailAccountInfo buildAccountInfo(UserInfo userInfo, String tokenApiUrl, String mailServerId) {
        String uid = userInfo.getUID();
        String userNO = uid;
        T_ZM_UserInfo dbUser = null;
        // When hasValidValue rejects the UID, the lookup is skipped and a new account is always
        // built.
        if (StringChecks.hasValidValue((Object) uid)) {
            dbUser = getServices().getUserInfoDao().getByUid(uid);
        }
        if (dbUser != null) {
            T_ZM_EMailAccount dbAccount = queryAccount(dbUser.getEMailAccountID());
            if (dbAccount != null) {
                return new EMailAccountInfo(dbAccount, dbUser);
            } else {
                if (!TextUtils.isEmpty(dbUser.getUserNO())) {
                    userNO = dbUser.getUserNO();
                }
            }
        }

        T_ZM_UserInfo newUser = new T_ZM_UserInfo();
        newUser.setUID(uid);
        newUser.setID(UuidUtil.generateUuid());
        newUser.setUserNO(userNO);
        newUser.setUArea("2");

        T_ZM_EMailAccount newAccount = new T_ZM_EMailAccount();

        newAccount.setMailServerID(mailServerId);
        newAccount.setID(UuidUtil.generateUuid());
        // The token API URL is kept in the pas field, and the name is the UID plus a fixed domain.
        newAccount.setPas(tokenApiUrl);
        newAccount.setName(uid + "@corp.example");
        return new EMailAccountInfo(
                newAccount, newUser);
    }

    /**
     * Builds a row from the account and the server user info and saves it through saveAccount. It
     * returns the row only when the user area changed, and null when the old area is null or
     * equals the new one.
     */
    public T_ZM_EMailAccount updateAccountInfo(EMailAccountInfo accountInfo, UserBaseInfo userInfo, String apiUrl
            , String token, boolean setDefaut) {
        T_ZM_EMailAccount T_ZM_EMailAccount;

        Logger2.error("UserAccountManager", "updateEMailAccountInfo start");
        T_ZM_EMailAccount = EMailAccountConverter.toT_ZM_EMailAccount(accountInfo);
        // Puts the account into the default group, so a default group row must exist before this
        // call.
        T_ZM_EMailAccount.setGroupID(getServices().getGroupInfoDao().getDefault().getID());
        T_ZM_EMailAccount.setEMail(userInfo.getEmail());
        T_ZM_EMailAccount.setMailServerID(accountInfo.getMailServerID());
        T_ZM_EMailAccount.setPas(apiUrl);
        T_ZM_EMailAccount.setToken(token);
        T_ZM_EMailAccount.setName(accountInfo.getName());
        T_ZM_EMailAccount.setDBName(userInfo.getUserNo());
        T_ZM_EMailAccount.setMailName(userInfo.getUserName());
        T_ZM_EMailAccount.setUEN(userInfo.getUEN());
        Logger2.error(getClass().getSimpleName(), "addUserAccount before");
        saveAccount(T_ZM_EMailAccount, userInfo, accountInfo, setDefaut);


        /*
         *  修改灰度
         *  若账号UArea改变，需返回
         */
        String oldUA = accountInfo.getUserInfo().getUArea();
        String newUA = userInfo.getUA();
        // Example: a stored area "2" with a server area "1" returns the saved row, while "2" to
        // "2" returns null.
        if (oldUA == null || oldUA.equals(newUA)) {
            return null;
        }

        return T_ZM_EMailAccount;
    }

    @SuppressLint("DefaultLocale")
    public void initUserDatabase(final EMailAccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        // Database setup runs on a thread pool, so the manager is registered only some time after
        // this method returns.
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                DBConfig sharedConfig = new DBConfig(R.string.zm_cal_shared_name_suffix, R.integer.zm_cal_shared_ver
                        , R.array.zm_cal_shared_tables);
                DBConfig userConfig = new DBConfig(R.string.zm_cal_user_name_suffix, R.integer.zm_cal_user_ver
                        , R.array.zm_cal_user_tables);
                DBManager manager = new DBManager(AppContext.getApplication(), sharedConfig, userConfig);
                // Opens user-scoped databases named from the account's DB name, then registers the
                // manager under the account ID.
                manager.initUserScopeDBHelper(accountInfo.getDBName());
                cn.com.talletia.lib.zm.core.DbManagerRegistry.getManagers().put(accountInfo.getId(), manager);
            }
        });

    }

    public T_ZM_EMailAccount queryAccount(String accountId) {
        return getServices().getAccountDao().queryById(accountId);
    }

    /**
     * Counts stored accounts whose isUseMail is "1"; a null list gives zero.
     */
    public int countLoggedInAccounts() {
        List<T_ZM_EMailAccount> accounts = getServices().getAccountDao().queryAll();
        int count = 0;
        if(accounts!=null) {
            for (T_ZM_EMailAccount acc : accounts) {
                if ("1".equals(acc.getIsUseMail())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the first account in the default group that is a ZMail account, not public and has
     * isUseMail "1", in DAO query order. Returns null when there is no default group or no match.
     */
    public EMailAccountInfo getActiveZMailAccount() {
        T_ZM_GroupInfo group = GroupInfoDao.getInstance().getDefault();
        if (group != null) {
            List<EMailAccountInfo> accounts = EMailAccountConverter.toEMailAccountInfoList(EMailAccountDao.getInstance()
                    .queryByGroupId(group.getID()));

            if (accounts != null && accounts.size() > 0) {
                for (EMailAccountInfo account : accounts) {
                    if (account != null && account.getMailServerType() == EMailAccountInfo.enumMailServerType.ZMail
                            && !account.isPublicMail() && "1".equals(account.getIsUseMail())) {
                        return account;
                    }
                }
            }
        }
        return null;
    }
}
