/*
 * Singleton that keeps the in-memory list of e-mail accounts of the default group, picks the
 * current account from it, and drives login through the UserLoginService registered for the ZMail
 * type. login passes the server reply to onLoginCallback, which either updates the stored account
 * matching the returned e-mail or creates a new one, then reports an EnumAccountInit value to the
 * InitCallback. initOldAccount re-runs initialization for the current account, and
 * onUpdateInitCallback saves the refreshed user info, session and server info. reloadEMailAccount
 * merges database rows into accountList, and refreshCurrentAccount selects and publishes the
 * current account; getCurrentAccount triggers this lazily.
 */
package cn.com.talletia.lib.zm.module.account;

import android.text.TextUtils;

import cn.com.talletia.android.securityauth.model.UserInfo;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.commonutils.CommonUtils;
import cn.com.talletia.lib.zm.commonutils.EMailAccountConverter;
import cn.com.talletia.lib.zm.commonutils.IpAllowanceChecker;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.commonutils.UserInfoConverter;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.commonutils.constants.RequestCodes;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.lib.zm.module.account.dao.EMailAccountDao;
import cn.com.talletia.lib.zm.module.account.dao.GroupInfoDao;
import cn.com.talletia.lib.zm.module.account.dao.UserInfoDao;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.NetResult;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_GroupInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.LoginReturnInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.UserBaseInfo;
import cn.com.talletia.lib.zm.module.account.init.AccountInitManager;
import cn.com.talletia.lib.zm.module.account.init.ServerTypeFilter;
import cn.com.talletia.lib.zm.module.account.callback.InitCallback;
import cn.com.talletia.lib.zm.module.account.login.contract.UserLoginService;
import cn.com.talletia.lib.zm.module.account.callback.ServerLoginCallback;
import cn.com.talletia.zmail.lib.calendar.EnumAccountInit;
import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 当前的用户的管理类
 *<pre>
 *   模块描述 Description:  用于标识当前账号是哪个
 *</pre>
 */
public class CurrentUserManager extends AccountBase{

    /************************************ singleton ***************************************/
    private volatile static CurrentUserManager instance = null;
    private CurrentUserManager() {
    }
    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static CurrentUserManager getInstance() {
        if (instance == null) {
            synchronized (CurrentUserManager.class) {
                if (instance == null) {
                    instance = new CurrentUserManager();
                }
            }
        }
        return instance;
    }

    /************************************ properties ***************************************/
    /**
     * 是否同步挂起，为true时表示程序已从运行变为挂起，此时只要激活即可
     */
    public boolean syncPending = false;

    /**
     * 是否已同步已开始
     */
    public boolean syncStarted = false;

    /**
     * 当前的邮箱账号
     */
    private EMailAccountInfo currentAccount;
    /**
     * 所有邮箱账号列表
     */
    private List<EMailAccountInfo> accountList = new LinkedList<>();

    /**
     * Set only by initDefaultGroup2; reloadEMailAccount dereferences it, so reloadEMailAccount
     * must not be called before initDefaultGroup2 has run.
     */
    private T_ZM_GroupInfo defaultGroup;

    /**
     * 新登陆动作实现
     * @param userNo 用户名
     * @param token 登陆凭证
     * @param initCallback 回调函数
     */
    public void login(final String userNo,
                      final String token, final InitCallback initCallback) {
        // If no UserLoginService is registered for the ZMail type, this returns silently and
        // initCallback is never called.
        UserLoginService loginCallback = ModuleServerRegistry.getServerByQuery(
                new ServerTypeFilter<>(UserLoginService.class, EMailAccountInfo.enumMailServerType.ZMail));
        if (null == loginCallback) {
            return;
        }
        loginCallback.initUser(new ServerLoginCallback() {
            @Override
            public void onResult(NetResult netResult, ZMailServerInfo info, final LoginReturnInfo loginReturnInfo) {
                // Built on every reply, success or not; only the user id from the reply is copied
                // into it.
                final EMailAccountInfo eMailAccountInfo = buildAccountInfo(loginReturnInfo, token);
                onLoginCallback(netResult, userNo, token, eMailAccountInfo, loginReturnInfo, info, initCallback);
            }
        }, userNo, token);
    }

    /**
     * 构建登录的号码
     * @param loginReturnInfo 返回登录信息
     */
    private EMailAccountInfo buildAccountInfo(LoginReturnInfo loginReturnInfo, String token) {
        UserInfo tmpInfo = new UserInfo();
        // With no reply or no base info the UserInfo stays empty and the account is built from the
        // token alone.
        if (loginReturnInfo != null && loginReturnInfo.getUserBaseInfo() != null) {
            tmpInfo.setUID(loginReturnInfo.getUserBaseInfo().getUserId());
        }

        return UserAccountManager.getInstance().buildAccountInfo(tmpInfo,
                token, "ZMail_ZTE");
    }

    /**
     * 登录后回调
     * @param netResult 网络返回值
     * @param loginReturnInfo 登录返回值
     * @param initCallback 回调函数
     */
    private void onLoginCallback(NetResult netResult,
                                 String userNo,
                                 String token, EMailAccountInfo eMailAccountInfo,
                                 LoginReturnInfo loginReturnInfo,
                                 ZMailServerInfo serverInfo, InitCallback initCallback) {
        ensureInitialized();

        Logger2.logVerbose("callback()" +
                (loginReturnInfo != null && loginReturnInfo.getUserBaseInfo() != null
                        ? loginReturnInfo.getUserBaseInfo().getUEN() : "null"));

        // 如果返回是成功
        if (netResult.getCode() == RequestCodes.Codes.requestCodeA) {
            // A successful code with no payload ends here without calling initCallback.
            if (null == loginReturnInfo) {
                return;
            }

            // 查找是否存在已登录的帐号
            T_ZM_EMailAccount account = null;
            // Without base info the lookup is skipped and the new-account path is taken.
            if (loginReturnInfo.getUserBaseInfo() != null) {
                // The stored account is matched by the e-mail the server returns, not by the
                // userNo that was sent.
                account = getServices().getAccountDao().queryByEMail(
                        loginReturnInfo.getUserBaseInfo().getEmail());
            }

            // 目标登录账号是否已存在
            if (account != null) {
                // An existing row keeps its id; updateOldAccount refreshes it and decides which
                // result the callback gets.
                updateOldAccount(initCallback, userNo, token, loginReturnInfo, serverInfo, account);
            }
            // 本地不存在此账号，需要创建新的帐号
            else {
                // 设置新接入的账号
                createNewAccount2(initCallback, token, eMailAccountInfo, loginReturnInfo, serverInfo);
            }
        } else {
            //设置ServerInfo
            setServerInfo(serverInfo);
            // On any non-success code the server info is still applied to the current account, if
            // one exists, and the caller gets Null.
            initCallback.onInit(EnumAccountInit.Null);
        }

    }


    public void setServerInfo(ZMailServerInfo serverInfo) {
        Logger2.logDebug("CurrUserManager", "setCurAccountServerInfo  ", serverInfo);
        try {
            // The server id is recorded whenever both the current account and serverInfo exist,
            // but the full server info is copied only for HTTPS servers; any exception is logged
            // and swallowed so the calling login flow carries on.
            if (currentAccount != null && serverInfo != null) {
                currentAccount.getConfig().setCurrServerInfoID(serverInfo.getId());

                if (serverInfo.usesHttps())
                    currentAccount.getConfig().updateServerInfo(serverInfo);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            Logger2.errorWithThrowable("CurrUserManager", "setCurAccountServerInfo error:", exp);
        }
    }

    /**
     * 更新已存在的老的账户
     * @param initCallback 回调函数
     * @param userNo    use no
     * @param token     登陆凭证
     * @param loginReturnInfo 登录返回信息
     * @param serverInfo 服务器信息
     * @param account 更新的账户信息
     */
    private void updateOldAccount(InitCallback initCallback,
                                  String userNo,
                                  String token,
                                  LoginReturnInfo loginReturnInfo,
                                  ZMailServerInfo serverInfo,
                                  T_ZM_EMailAccount account) {
        // Locks the same monitor as the synchronized reloadEMailAccount, so initDefaultGroup2
        // below re-enters it rather than blocking.
        synchronized (this) {
            // 用户基本信息为空时返回失败
            UserBaseInfo userBaseInfo = loginReturnInfo.getUserBaseInfo();
            if (null == userBaseInfo) {
                // Missing base info is reported as Different, the same result as a changed userNo.
                initCallback.onInit(EnumAccountInit.Different);
                return;
            }

            // USERNO发生变化，则重新登录
            if (!userBaseInfo.getUserNo().equals(userNo)) {
                // A different userNo for the same e-mail means the login belongs to another user,
                // reported as Different.
                initCallback.onInit(EnumAccountInit.Different);
                return;
            }

            EMailAccountInfo accountInfo = EMailAccountConverter.toEMailAccountInfo(account);
            // If conversion fails the stored row is not updated, but the final check below still
            // decides the result.
            if (null != accountInfo) {
                account.setPas(token);
                T_ZM_EMailAccount updatedAccount = UserAccountManager.getInstance().updateAccountInfo(accountInfo, userBaseInfo,
                        token, loginReturnInfo.getTicket(),
                        accountInfo.isDefault());
                // 设置用户的SERVER信息
                String uArea = accountInfo.getUserInfo().getUArea();
                // The previous area comes from the stored user info and the new one from the
                // reply; clearDataOnNodeChange receives both.
                String ua = userBaseInfo.getUA();
                if (null != updatedAccount) {
                    // Node data are cleared and the account's database re-initialized only when
                    // the update returned a row.
                    CommonUtils.clearDataOnNodeChange(accountInfo, uArea, ua);
                    UserAccountManager.getInstance().initUserDatabase(EMailAccountConverter.toEMailAccountInfo(updatedAccount));
                }

                // Server info is set here only when the returned e-mail equals the userNo; the Old
                // branch below sets it again anyway.
                if (userBaseInfo.getEmail().equals(userBaseInfo.getUserNo())) {
                    setServerInfo(serverInfo);
                }
            }

            // 再次检查
            if ("1".equals(account.getIsUseMail()) ||
                    UserAccountManager.getInstance().countLoggedInAccounts() > 0) {
                Logger2.error("CurrUserManager", "updateOldAccount callback");
                // Old is reported when this row is marked in use or any account is logged in;
                // accountList is reloaded first so the current account is chosen before the
                // callback runs.
                initDefaultGroup2();
                // 设置默认服务器信息
                setServerInfo(serverInfo);
                initCallback.onInit(EnumAccountInit.Old);
            } else {
                initCallback.onInit(EnumAccountInit.Null);
            }
        }
    }

    /**
     * 使用当前已存在的帐户重新登录，
     * 此处使用的是已存在的帐户，因此用户名和密码均已存在。
     */
    public void initOldAccount() {

        Logger2.error(getClass().getSimpleName(), "initOldAccount");
        // 此处与login的差别在于，不用传用户名和密码，请求接口也略有不同
        UserLoginService loginCallback = ModuleServerRegistry.getServerByQuery(
                new ServerTypeFilter<UserLoginService>(UserLoginService.class, EMailAccountInfo.enumMailServerType.ZMail));
        // May trigger initDefaultGroup2 if no current account is set; a current account and a
        // registered UserLoginService are both required, as neither is checked for null.
        EMailAccountInfo info = getInstance().getCurrentAccount();
        final String userNo = info.getUserInfo().getUserNO();
        final String area = info.getUserInfo().getUArea();
        final String token = info.getToken();
        Logger2.error("CurrUserManager", "init old ACCOUNT");
        // Only an exact "Y" marks the user as alpha.
        final boolean isAlpha = "Y".equals(info.getUserInfo().getIsAlpha());
        loginCallback.updateInit(new ServerLoginCallback() {
            @Override
            public void onResult(NetResult result, ZMailServerInfo info,
                     LoginReturnInfo returnInfo) {
                // The server's reply goes straight to onUpdateInitCallback; the caller of
                // initOldAccount gets no direct result.
                onUpdateInitCallback(result,  info,returnInfo);
            }
        }, token, userNo, area, isAlpha);
    }

    /**
     * 服务器地址初始化
     * 该方法需要在保证当前EMailAccountInfo后才能调用
     * @param result         登陆返回结果
     * @param info           ZMailServerInfo
     * @param loginReturnInfo 登陆返回数据结构
     */
    private void onUpdateInitCallback(NetResult result, ZMailServerInfo info, LoginReturnInfo loginReturnInfo) {
        ensureInitialized();
        Logger2.logDebug(this.getClass().getSimpleName(), "updateInit callback()" +
                (loginReturnInfo != null && loginReturnInfo.getUserBaseInfo() != null ? loginReturnInfo
                        .getUserBaseInfo().getUEN() : "null"));

        boolean isInitSuccess = result.getCode() == RequestCodes.Codes.requestCodeA;
        // A failed refresh only logs; nothing is saved and AccountInitManager is not notified.
        if (!isInitSuccess) {
            Logger2.error("CurrUserManager", "更新失败");
            return;
        }

        // Success without base info also ends silently.
        if (null == loginReturnInfo || null == loginReturnInfo.getUserBaseInfo()) {
            return;
        }

        UserBaseInfo userBaseInfo = loginReturnInfo.getUserBaseInfo();
        String currLoginEmail = userBaseInfo.getEmail();

        // The reply is converted first so its alpha and encrypt flags can be read before the
        // stored row is consulted.
        T_ZM_UserInfo toSaveUserInfo = UserInfoConverter.toUserInfo(loginReturnInfo.getUserBaseInfo());
        // 从数据库中获取已存在的邮箱信息。
        T_ZM_UserInfo dbUserInfo = getServices().getUserInfoDao().getByEmail(currLoginEmail);
        // The IP check uses the alpha flag of the new reply; a rejected IP set stops before
        // anything is saved.
        if (!IpAllowanceChecker.isValidIpPair("Y".equals(toSaveUserInfo.getIsAlpha()),
                userBaseInfo.getIPs())) {
            Logger2.logWarn(getClass().getName(), "灰度给定的IP异常", userBaseInfo);
            return;
        }
        if (dbUserInfo != null) {
            // Reusing the stored row's id and account id makes the save below overwrite that row
            // instead of adding one.
            toSaveUserInfo.setID(dbUserInfo.getID());
            toSaveUserInfo.setEMailAccountID(dbUserInfo.getEMailAccountID());

            // The alpha flag later passed to initAlphaServers is the stored one, not the one in
            // the reply.
            boolean serverAlpha = "Y".equals(dbUserInfo.getIsAlpha());
            String preUserArea = dbUserInfo.getUArea();
            String currUserArea = userBaseInfo.getUA();
            // 判断当前账户中存在的与新获取到的是否相同，如果不一致则判断为需要重新刷新地址
            toSaveUserInfo.setUArea(currUserArea);
            // The stored area has just been overwritten with the reply's area; the comparison
            // below still uses preUserArea, read before.
            toSaveUserInfo.setIsEncrypt(userBaseInfo.getENCS());
            // The debug flag follows the user's encrypt flag from the reply.
            GlobalConfig.setDebugEnabled(toSaveUserInfo.isEncrypt());
            // A changed area, e.g. stored A1 and new B2, clears node data for the account; the
            // same area, or no stored area, re-initializes the alpha servers instead.
            if (null != preUserArea && !preUserArea.equals(currUserArea)) {
                T_ZM_EMailAccount account = EMailAccountDao.getInstance().queryByEMail(userBaseInfo.getEmail());
                if (null != account) {
                    CommonUtils.clearDataOnNodeChange(EMailAccountConverter.toEMailAccountInfo(account), preUserArea, currUserArea);
                }
            }
            else {
                UserAccountManager.getInstance().initAlphaServers(
                        toSaveUserInfo, userBaseInfo.getIPs(), serverAlpha);
            }
        } else {
            // A user not yet in the database gets a new UUID and is treated as non-alpha for
            // server setup.
            toSaveUserInfo.setID(UuidUtil.generateUuid());
            UserAccountManager.getInstance().initAlphaServers(toSaveUserInfo, userBaseInfo.getIPs(), false);
        }

        // Saved in both branches: an update of the existing row or an insert under the new UUID.
        getServices().getUserInfoDao().save(toSaveUserInfo);
        // 设置接口TOKEN
        if (!TextUtils.isEmpty(loginReturnInfo.getTicket())) {
            // 更新帐号信息中的token
            EMailAccountDao.getInstance().updateSessionByUserNo(
                    userBaseInfo.getUserNo(), loginReturnInfo.getTicket());
            // The ticket was just written to the database by userNo; this call carries it into the
            // cached account objects.
            resetCacheWhenSessionRefresh2(loginReturnInfo.getTicket(),
                    userBaseInfo.getUserNo(), currLoginEmail);
        }

        // 设置当前ZMAIL服务器信息
        setServerInfo(info);

        // Readiness is announced only after user info, session and server info have all been
        // saved.
        new AccountInitManager().notifyAccountReady();
    }

    /**
     * session刷新时，更新清空内存缓存信息
     * @param email 刷新的邮件地址信息
     */
    public void resetCacheWhenSessionRefresh2(String session, String userNo, String email) {
        Logger2.info("CurrUserManager", "resetCacheWhenSessionRefresh  email:" + email + "  session:" + session);
        // 如果为空，先初始化一下
        if (accountList.isEmpty()) {
            // With an empty cache the list is loaded from the database instead, and no in-memory
            // token is set here.
            initDefaultGroup2();
        }
        else {
            // 遍历清空内存缓存信息
            for (EMailAccountInfo info : accountList) {
                // First pass matches by e-mail, so email must be non-null; a match only takes the
                // new session.
                if (email.equals(info.getEMail())) {
                    // 更新会话
                    info.withToken(session);
                    Logger2.info("CurrUserManager", "resetCacheWhenSessionRefresh  清空内存缓存，否则信息无法更新到");

                    return;
                }
            }

            // Second pass, by userNo, runs only when no cached account has this e-mail, so every
            // userNo match here also has a changed e-mail.
            if (!TextUtils.isEmpty(userNo)) {
                for (EMailAccountInfo info : accountList) {
                    if (info.getUserInfo() != null
                            && userNo.equals(info.getUserInfo().getUserNO())) {
                        // 更新会话
                        info.withToken(session);
                        Logger2.info("CurrUserManager", "resetCacheWhenSessionRefresh(UserNo), " +
                                "清空内存缓存信息");

                        // 邮箱地址不一致，直接改为当前新生成的email。
                        if (!email.equals(info.getEMail())) {
                            Logger2.logWarn("CurrUserManager", "resetCacheWhenSessionRefresh(%s, %s)" +
                                            " userNO: %s, 邮箱地址改变!!!!", info.getEMail(), email, userNo);

                            // The new e-mail is written to the user-info row and the account row,
                            // then to the cached object.
                            T_ZM_UserInfo userInfo = UserInfoDao.getInstance().getByAccountId(info.getId());
                            if (null != userInfo) {
                                userInfo.setEMail(email);
                                UserInfoDao.getInstance().save(userInfo);
                            }
                            T_ZM_EMailAccount account = EMailAccountDao.getInstance().queryById(info.getId());
                            if (null != account) {
                                account.setEMail(email);
                                EMailAccountDao.getInstance().save(account);
                            }

                            // The cached object is updated last, with the refreshed user-info row,
                            // or with null if none was found.
                            info.updateEMail(email, userInfo);

                            Logger2.logWarn("CurrUserManager", "resetCacheWhenSessionRefresh currMainEMailAccountInfo(%s, %s)",
                                    currentAccount.getEMail(), info.getEMail());
                        }

                        return;
                    }
                }
            }

            // Neither pass matched: nothing is updated and the failure is only logged.
            Logger2.error("CurrUserManager",
                    "resetCacheWhenSessionRefresh(%s, %s)找不到, 无法更新清空内存缓存，", userNo, email);
        }
    }


    /**
     * 创建新的账户。
     * @param initCallback 回调函数
     * @param token 登录凭证
     * @param eMailAccountInfo 登录的邮箱账号
     * @param loginReturnInfo 登录返回信息
     * @param serverInfo 服务器信息
     */
    private void createNewAccount2(InitCallback initCallback,
                                   String token, EMailAccountInfo eMailAccountInfo,
                                   LoginReturnInfo loginReturnInfo, ZMailServerInfo serverInfo) {

        // Counted before the new row is saved, so it tells whether any account existed before this
        // login.
        boolean isHasAccount = EMailAccountDao.getInstance().count() > 0;
        // 转换为数据库中的账号信息
        T_ZM_EMailAccount account = EMailAccountConverter.toT_ZM_EMailAccount(eMailAccountInfo);
        account.setIsUseMail("1");
        account.setIsENTAddressBook("1");
        eMailAccountInfo.setDefault(true);
        account.setIsUseMail("1");
        // Net effect of the steps above: IsUseMail and IsENTAddressBook are "1" and the account is
        // saved as non-default.
        eMailAccountInfo.setDefault(false);

        saveNewAccount(account, initCallback, token, eMailAccountInfo,
                loginReturnInfo, serverInfo, isHasAccount);
    }

    /**
     * 创建新的账号，进行登录动作
     * @param account 账号信息
     * @param initCallback 回调函数
     * @param token 登录凭证
     * @param eMailAccountInfo 邮箱账号信息
     * @param loginReturnInfo 返回信息
     * @param serverInfo   服务器类型
     * @param isHasAccount 本地是否已有帐号
     */
    private void saveNewAccount(T_ZM_EMailAccount account,
                                InitCallback initCallback,
                                String token, EMailAccountInfo eMailAccountInfo,
                                LoginReturnInfo loginReturnInfo, ZMailServerInfo serverInfo,
                                boolean isHasAccount) {
        UserBaseInfo userBaseInfo = loginReturnInfo.getUserBaseInfo();

        // The default group must already exist; its id is dereferenced without a check.
        account.setGroupID(GroupInfoDao.getInstance().getDefault().getID());
        account.setEMail(userBaseInfo.getEmail());
        account.setMailServerID(eMailAccountInfo.getMailServerID());
        // The login token is kept as pas and the reply's ticket as the session token.
        account.setPas(token);
        account.setToken(loginReturnInfo.getTicket());
        account.setName(eMailAccountInfo.getName());
        // The DB name is the userNo; AccountCacheCleaner later derives this account's database and
        // preferences file names from it.
        account.setDBName(userBaseInfo.getUserNo());
        account.setMailName(userBaseInfo.getUserName());

        Logger2.logVerbose("createNewAccount(" + userBaseInfo.getUEN() + ")");
        account.setUEN(userBaseInfo.getUEN());
        // isDefault is false here for accounts coming from createNewAccount2.
        UserAccountManager.getInstance().saveAccount(account, userBaseInfo, eMailAccountInfo,
                    eMailAccountInfo.isDefault());

        // Rows from createNewAccount2 always have IsUseMail "1", so they take this branch and
        // report Old.
        if (account.getIsUseMail().equals("1")) {
            // 设置默认的服务器信息
            setServerInfo(serverInfo);
            // 初始化帐户
            initCallback.onInit(EnumAccountInit.Old);
        } else if (isHasAccount) {
            // 数据处理
            Logger2.error(this.getClass().getSimpleName(),
                    "CurrUserManager.createNewAccount  初始化默认账号 isHasAccount:" + isHasAccount);
                // 此处会初始化数据库
                initDefaultGroup2();
            // 设置默认服务器信息
            setServerInfo(serverInfo);
            // 重新初始化账号
            initCallback.onInit(EnumAccountInit.Old);
        } else {
            initCallback.onInit(EnumAccountInit.Null);
        }
    }

    /**
     * 新初始化默认分组 新版初始化DEFAULT
     * 全域项目启动数据加载
     */
    public void initDefaultGroup2() {
        Logger2.logDebug(this.getClass().getSimpleName(), "CurrUserManager  initDefaultGroup()方法执行了");
        // The default group is re-read on every call before the account list is reloaded.
        defaultGroup = GroupInfoDao.getInstance().getDefault();
        reloadEMailAccount();
    }
    public synchronized void reloadEMailAccount() {
        Logger2.logDebug("CurrUserManager", "reLoadEMailAccount方法执行了");
        // 邮箱账号，只要根据分组ID查
        List<T_ZM_EMailAccount> defaultEMailAccountList =
                EMailAccountDao.getInstance().queryByGroupId(defaultGroup.getID());
        // An empty cache is replaced wholesale; otherwise database rows are merged by e-mail.
        // Example: cache [a], database [a, b] leaves a updated in place and b appended. Accounts
        // no longer in the database stay in the list.
        if (accountList.isEmpty()) {
            Logger2.logDebug(this.getClass().getSimpleName(), "CurrUserManager  initDefaultGroup()方法执行了");
            accountList = EMailAccountConverter.toEMailAccountInfoList(defaultEMailAccountList);
        } else {
            // 内存中存在缓存了的accountList，取出来替换。
            List<EMailAccountInfo> mailAccountInfoList =
                    EMailAccountConverter.toEMailAccountInfoList(defaultEMailAccountList);

            for (EMailAccountInfo info : mailAccountInfoList) {
                boolean isExist = false;
                for (EMailAccountInfo cachedInfo : accountList) {
                    if (null != info && null != info.getEMail() && info.getEMail().equals(cachedInfo.getEMail())) {
                        // Updating in place keeps existing references, such as a currentAccount
                        // taken from this list, pointing at the refreshed object.
                        cachedInfo.updateFrom(info);
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    accountList.add(info);
                }
            }
        }

        // 此处需要修改当前账号
        refreshCurrentAccount();

        if (null != currentAccount) {
            Logger2.logDebug("CurrUserManager",
                    "修改当前账号：currMainEMailAccountInfo.getEMail() = " + currentAccount.getEMail()
                    + ", currMainEMailAccountInfo.isDefault() = " + currentAccount.isDefault()
                            + ", currMainEMailAccountInfo.getIsUseMail() = " + currentAccount.getIsUseMail());
            LocaleConfig.setZmailFlag(currentAccount);
        }
    }

    /**
     * 根据帐号列表刷新当前账号：优先取默认且可用的帐号，
     * 找不到时取第一个可用的帐号并设为默认。
     */
    private void refreshCurrentAccount() {
        if (!accountList.isEmpty()) {
            // The first default account in use wins: the same id updates the current object in
            // place, a different id replaces it. If none is default, a non-null current account is
            // kept as is.
            for (int i = 0; i < accountList.size(); i++) {
                EMailAccountInfo eMailAccountInfo = accountList.get(i);
                // 存在，而且是默认的话
                if (null != eMailAccountInfo &&
                        eMailAccountInfo.isDefault() && "1".equals(eMailAccountInfo.getIsUseMail())) {
                    // 内存中默认为空
                    if (null ==currentAccount) {
                        setCurrentAccount(eMailAccountInfo);
                    }
                    else {
                        // 当前的内存等于遍历出来的默认账号
                        if (currentAccount.getId().equals(eMailAccountInfo.getId())) {
                            currentAccount.updateFrom(eMailAccountInfo);
                        }
                        // 当前账号与默认账号不同
                        else {
                            setCurrentAccount(eMailAccountInfo);
                        }
                    }
                    break;
                }
            }

            // 遍历一圈，都没有找到? 默认返回第一个可用的
            if (null == currentAccount) {
                // Only when there is still no current account: the first account in use becomes
                // default both in memory and in the database.
                for (int i = 0; i < accountList.size(); i++) {
                    EMailAccountInfo eMailAccountInfo = accountList.get(i);
                    // 存在， 有可用的，就返回这个。并给一个默认。
                    if (null != eMailAccountInfo && "1".equals(eMailAccountInfo.getIsUseMail())) {
                        eMailAccountInfo.setDefault(true);
                        setCurrentAccount(eMailAccountInfo);
                        getServices().getAccountDao().setDefaultById(currentAccount.getId());
                        break;
                    }
                }
            }
        }
        // A suspended sync that has not started is resumed after each refresh.
        if (syncPending && !syncStarted) {
            new AccountInitManager().resumeInit();
        }

        // 当前的EMailAccountInfo，需要修改一下。
        CurrentAccountHolder.getInstance().setAccountInfo(currentAccount);
        Logger2.logDebug(this.getClass().getSimpleName(),
                "currentAccount:" + (null == currentAccount ? "currMainEMailAccountInfo == null" : currentAccount.getEMail()));
    }

    /**
     * 获取帐号列表
     * @return 帐号列表
     */
    public List<EMailAccountInfo> getAccountList() {
        return accountList;
    }

    /**
     * Returns this so calls can be chained; it neither reloads the list nor updates
     * CurrentAccountHolder.
     */
    public CurrentUserManager setCurrentAccount(EMailAccountInfo account) {
        currentAccount = account;
        return this;
    }
    /**
     * 当前账号为空时会重新初始化
     *
     * @return currentAccount
     */
    public EMailAccountInfo getCurrentAccount() {
        // Lazy reload; the result can still be null when no stored account is in use.
        if (null == currentAccount) {
            Logger2.error("CurrUserManager",
                    "currMainEMailAccountInfo is null, must reinitialize thread = " + Thread.currentThread().getName());
            initDefaultGroup2();
        }
        return currentAccount;
    }

    /**
     * 清空帐号列表和当前账号
     */
    public void clearAccounts() {
        if (accountList != null) {
            accountList.clear();
        }
        // After this, the next getCurrentAccount call reloads from the database.
        currentAccount = null;
    }

    /**
     * 清除currentMailAccount
     */
    public void clearCurrentAccount() {
        // Leaves accountList intact; the next getCurrentAccount merges fresh rows into it and
        // picks again.
        currentAccount = null;
    }

    public EMailAccountInfo getAccountByUid(String accountUidString) {
        if (accountList.isEmpty()) {
            return null;
        }
        for (EMailAccountInfo accountInfo : accountList) {
            // Linear search by id; every cached account must have a non-null id.
            if (accountInfo.getId().equals(accountUidString)) {
                return accountInfo;
            }
        }
        return null;
    }

    public void logAccounts() {
        Logger2.info("CurrUserManager", "ZMailMailServerConfig.getZMailServerInfo(" + accountList.size()
                + " =null, eMailAccountInfo: ", accountList);
    }

    private void ensureInitialized() {

    }
}
