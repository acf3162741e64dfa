/*
 * Brings a user's mail account up from a user number and token, off the calling thread. It first
 * prepares the DAOs, registers and initializes the modules, and queues a server-info sync. Then it
 * takes one of three paths: log in afresh when no account is stored, keep the stored account when
 * the token matches, or write the new token. Each path ends in notifyInitListeners, which sends
 * onFinish and then queues resumeInit. resumeInit calls notifyAccountReady only while
 * CurrentUserManager reports a pending sync. destroy resets the module registries and clears the
 * current account state.
 */
package cn.com.talletia.lib.zm.module.account.init;

import android.text.TextUtils;

import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.base.module.init.ModuleInitializer;
import cn.com.talletia.lib.zm.commonutils.LocaleConfig;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.dao.EMailAccountDao;
import cn.com.talletia.lib.zm.module.account.dao.MailServerDao;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.lib.zm.module.account.callback.InitCallback;
import cn.com.talletia.lib.zm.module.account.service.AccountReadyListener;
import cn.com.talletia.lib.zm.module.basedata.BaseDataSyncManager;
import cn.com.talletia.lib.zm.module.basedata.account.MailBaseDataAccount;
import cn.com.talletia.lib.zm.module.cache.CacheModule;
import cn.com.talletia.lib.zm.module.contact.service.ContactAccountService;
import cn.com.talletia.zmail.lib.calendar.EnumAccountInit;

/**
 * 账号管理模块初始化管理。<p/>
 * 外部调用方仅使用到 {@link AccountInitManager#initAccount(String, String, InitCallback)} 即可。
 */
public class AccountInitManager extends AccountBase {

  // region 初始化账号管理

  /**
   * 在后台线程中执行操作。<br/>
   */
  public void initInBackground() {
    // 初始化服务器信息等： 放在与账号无关的初始化中。
    ThreadPools.executeOnPool(new Runnable() {
      @Override
      public void run() {
        // This sync does not depend on any account, so it runs as its own pool task and may
        // overlap the account lookup in doInitAccount.
        BaseDataSyncManager baseDataSyncManager = new BaseDataSyncManager(AppContext.getApplication(), null);
        baseDataSyncManager.syncServerInfo();
      }
    });
  }

  /**
   * 初始化账号管理。 <br/>
   * 主要是根据传递的 工号账号和TOEKN 来进行当前账号的数据处理。
   * <ol>
   * <li>1 如果本地没有有当前账号，则直接删除本地数据库，然后清空所有缓存信息，重新登录后中进行账号的初始化处理。</li>
   * <li>2 有当前登录的账号，且账号的Toekn和当前传入的一致，则表明不用做任何处理。</li>
   * <li>3 有当前账号，但是Toekn和当前传入的Toekn不一致。则表明是Toekn过期的账号操作。这种情况下，仅需要更新Toekn信息。</li>
   * </ol>
   * 
   * @param userNo 工号
   * @param token 账号toekn
   * @param callback 初始化结果的回调
   */
  public void initAccount(final String userNo, final String token, final InitCallback callback) {
    // An empty token or user number returns without calling the callback, so the caller never
    // receives onInit.
    if (TextUtils.isEmpty(token)) {
      return;
    }

    if (TextUtils.isEmpty(userNo)) {
      return;
    }
    // All of the work, including the callback, runs on a pool thread rather than the caller's
    // thread.
    ThreadPools.executeOnPool(new Runnable() {
      public void run() {
        Logger2.info("AccountInitManager", "传入参数："
            + "userNO=" + userNo);
        doInitAccount(userNo, token, callback);
      }
    });
  }


  /**
   * The order matters: stores are reset and modules are registered and initialized before the
   * stored account is looked up.
   */
  private void doInitAccount(String userNo, String token, InitCallback callback) {
    // 初始数据存储位置
    initDataStores();

    // 注册初始化处理类
    registerModules();

    // 将与账号无关的一些初始化操作放到后台线程中执行
    initInBackground();

    T_ZM_EMailAccount account = EMailAccountDao.getInstance().queryByUserNo(userNo);

    // When no account is stored, module caches are cleared first, so no cached entries remain when
    // login creates the new account.
    if (null == account) {
      Logger2.logDebug("AccountInitManager", "账号不存在，那么直接删除本地数据库，并创建新账号: %s", userNo);
      // 先清除各模块缓存，再创建新的账号
      clearModuleCache();
      // 账号不存在，直接登录初始化
      CurrentUserManager.getInstance().login(userNo, token, new InitCallback() {
        @Override
        public void onInit(EnumAccountInit type) {
          // The caller's callback runs before the finish notification, so listeners hear onFinish
          // only after onInit has been delivered.
          callback.onInit(type);
          // notify when finished
          notifyInitListeners();
        }
      });
    } else if (token.equals(account.getPas()) == true) {
      // The token was checked as non-empty in initAccount, so calling equals on it is safe even if
      // getPas returns null.
      Logger2.logDebug("AccountInitManager", "不用做任何处理，说明工号已经token均正常");
      finishInit(callback);
    } else {
      Logger2.logDebug("AccountInitManager", "更新最新TOKEN即可");
      // After the stored token is rewritten, this path finishes exactly like the matching-token
      // case.
      updateToken(userNo, token);
      finishInit(callback);
    }
  }

  /**
   * 初始化数据存储位置。
   */
  private void initDataStores() {
    // 初始化服务器配置
    MailServerDao.getInstance().initData();
    EMailAccountDao.getInstance().resetDefault();
  }

  // region 初始化账号相关对象

  private void registerModules() {
    // Both registrars must be added before initAll so that they take part. Listeners get onStart
    // before any module initializes.
    ModuleInitializer.register(new AccountModuleRegistrar());
    ModuleInitializer.register(new ContactAccountService());

    // 初始化各模块
    InitListenerRegistry.notifyStart();
    ModuleInitializer.initAll();
  }

  /**
   * 若存在待处理的同步，则通知相关账号模块进行初始化数据。
   */
  public void resumeInit() {
    // syncPending is owned by CurrentUserManager. Without it this call does nothing, which keeps
    // the ready notification from firing twice.
    if (!CurrentUserManager.getInstance().syncPending) {
      return;
    }
    notifyAccountReady();
  }

  /**
   * 通知相关账号模块进行初始化数据。
   */
  public void notifyAccountReady() {
    // The flag is set before any loading starts.
    CurrentUserManager.getInstance().syncStarted=true;
    EMailAccountInfo account = currentAccount();

    // 从服务器获取最新的配置信息
    loadBaseData(account);

    // With no current account, only the time-zone lookup below runs.
    if (account != null) {

      AccountReadyListener accountReadyListener = AccountModuleManager.getModule(account, AccountReadyListener.class);

      if (accountReadyListener != null) {
        accountReadyListener.onReady();
      }
    }
    LocaleConfig.getTimeZoneCode(GlobalConfig.getLanguageType().locale());
  }



  // endregion

  // region 回调

  /**
   * 完成初始化工作。 <br/>
   * 包括更新账号相关信息。
   */
  private void finishInit(final InitCallback callback) {

    // This runs synchronously before the pool task is queued.
    CurrentUserManager.getInstance().initDefaultGroup2();

    // notifyInitListeners below does not wait for this task, so listeners may get onFinish before
    // callback.onInit.
    ThreadPools.executeOnPool(new Runnable() {
      @Override
      public void run() {
        // With no current account the result is Null. Otherwise the result is Old, followed by a
        // base-data sync and initOldAccount.
        if (null == currentAccount()) {
          callback.onInit(EnumAccountInit.Null);
        } else {
          callback.onInit(EnumAccountInit.Old);
          loadBaseData(currentAccount());
          CurrentUserManager.getInstance().initOldAccount();
        }
      }
    });

    // notify when finished
    notifyInitListeners();
  }

  /**
   * 通知初始化相关状态，需要结束初始化相关流程。
   */
  private void notifyInitListeners() {
    // onFinish goes to every listener synchronously, and only then is resumeInit queued.
    InitListenerRegistry.notifyFinish();
    ThreadPools.executeOnPool(new Runnable() {
      public void run() {
        resumeInit();
      }
    });
  }

  // endregion

  // region 账号相关操作

  /**
   * 加载账号相关的数据。
   */
  private void loadBaseData(EMailAccountInfo account) {
    if (account != null) {

      // 同步服务器增加的配置信息
      MailBaseDataAccount dataAccount = MailBaseDataAccount.create(account);
      dataAccount.requestSync();
    }

  }

  /**
   * 更新TOKEN。
   * 
   * @param userNo 账号
   * @param token 账号TOKEN
   */
  private void updateToken(String userNo, String token) {
    if (userNo == null || token == null) {
      Logger2.error("AccountInitManager",
          "updateToken fail " + " userNO=null" + (userNo == null) + " token=null" + (token == null));
      return;
    }
    int result = getServices().getAccountDao().updateTokenByUserNo(userNo, token);
    // Only -1 is treated as a failed update; any other count is logged as a success.
    if (result == -1) {
      Logger2.error("AccountInitManager", "updateToken fail" + "  result = -1");
    } else {
      Logger2.error("AccountInitManager", "update token success");
    }
  }

  private void clearModuleCache() {
    CacheModule.getInstance().clearAll();
  }

  private EMailAccountInfo currentAccount() {
    return CurrentUserManager.getInstance().getCurrentAccount();
  }

  // endregion

  public void destroy() {
    Logger2.error("AccountInitManager", "destroy()");
    // The module initializers and per-account modules are cleared before the current account and
    // the account list are dropped.
    ModuleInitializer.resetAll();
    AccountModuleManager.clearAll();
    CurrentUserManager.getInstance().clearCurrentAccount();
    CurrentUserManager.getInstance().clearAccounts();
  }
}
