/*
 * Runs the app's startup chain one time: the first call to init puts six built-in steps ahead of
 * any caller-added tasks in a static list, then runs them in order, reports progress to an
 * optional listener and stops at the first task that throws. The built-in steps load
 * configuration, set up file paths and logging, start MainService, wire every SDK observer and
 * start the SDK, and load the SQLCipher libraries before the database service. The SDK step also
 * builds the access-point server list from pipe-separated config values. Extra tasks must be added
 * through addBackgroundInitTask before init, and the static flags record that init has started and
 * that its loop has ended.
 */
package com.talletia.softda;

import android.content.Context;

import com.talletia.softda.call.VoipModuleController;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.login.APServerManager;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.modules.message.FavoriteResourceObserver;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.db.DatabaseService;
import com.talletia.softda.sdk.SdkManager;
import com.talletia.softda.sdk.login.LoginManager;
import com.talletia.softda.sdk.login.bean.APInfo;
import com.talletia.softda.sdk.login.bean.InitParam;
import com.talletia.softda.sdk.login.bean.SettingInfo;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.resource.ResourceManager;
import com.talletia.softda.sdk.ucsp.UcspCallManager;
import com.talletia.softda.sdk.util.SystemUtil;
import com.talletia.softda.sdk_groupmodule.GroupModuleController;
import com.talletia.softda.sdk_ucsp.UcspCallEventDispatcher;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.CommonPathUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.LogUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SDK后台初始化
 */
public class MoaInitializer
{
    /**
     * This value indicate true if init has been evoked once, otherwise this value indicate false.
     */
    private static boolean initialized;
    
    /**
     * 待执行的后台初始化任务列表，可往此列表中添加后台初始化任务, 默认有
     * (1) 用于初始化配置文件的任务。
     * (2) 用于初始化公共文件路径的任务。
     * (3) 用于初始化日志的任务。
     * (4) 用于初始化MainService的任务
     * (5) 用于初始化Moa SDK的任务
     * (6) 用于初始化数据库加密解密的任务 
     */
    public static List<InitTask> backgroundInitTasks = new LinkedList<InitTask>();
    
    /**
     * 表示后台任务是否初始化完毕
     */
    private static boolean initFinished = false;
    
    /**
     * 用于提供任务进度监听器，用以监听初始化过程
     */
    public interface InitResultListener
    {
        /**
         * post the initial progress, eg. currTask= 3, totalTasksNum=10 means that current task is
         * 3, the number of  left tasks is (10-3) now.
         * @param currTask indicate current task sort of current task
         * @param totalTasksNum indicate the all task num
         */
        void onInitProgress(int currTask, int totalTasksNum);
        
        /**
         * 表示后台任务初始化完毕
         */
        void onInitFinished();
        
        /**
         * 表示后台任务初始化失败
         * @param currTask indicate current task sort of current task
         * @param e indicate Exception throw by  backgound tasks exectuation
         */
        void onInitFailed(int currTask, Exception e);
    }
    
    /**
     * 后台初始化任务
     */
    public interface InitTask
    {
        /**
         * 执行初始化任务
         */
        void execute();
    }
    
    /**
     * 执行Sdk初始化，包内可见
     */
    static void initSdkTask()
    {
        // Lets the built-in SDK task reach the private initSdk, and so any exception that initSdk
        // lets out fails that task.
        initSdk();
    }
    
    /**
     * 依次执行后台初始化任务，利用标志位防止该方法被多次调用；
     * 某个任务抛出异常时，之后的任务不再执行
     * @param appContext 应用上下文
     * @param listener 初始化进度监听器，可以为空
     */
    public static synchronized void init(Context appContext, InitResultListener listener)
    {
        // Logs before the initialized check, so repeated calls also leave a trace.
        UcsLogger.logInfo("SDKInitManager", "Enter into init(appContext="
            + appContext
            + ", initResultListener="
            + listener);
        // Later calls do nothing and do not call the listener, so a listener passed to a second
        // call never hears about progress or completion.
        if (initialized)
        {
            UcsLogger.logInfo("SDKInitManager", "SDKInitManager init has already been evoked, so return.");
        }
        else
        {
            // The flag is set before any task runs, so a run that fails part way can never be
            // retried with another call to init.
            initialized = true;
            UcsLogger.logInfo("SDKInitManager", "Enter into SDK background init run()... ");
            MainService.appContext = appContext;
            // The built-in tasks go in at indexes 0 to 5, so tasks added earlier through
            // addBackgroundInitTask move back and run after them.
            addBasicInitTasks();
            // The size is read once, after the built-in tasks are added; for example, with two
            // added tasks the loop runs eight steps.
            int size = backgroundInitTasks.size();
            for (int i = 0; i < size; i++)
            {
                // Step numbers start at 1, so eight tasks report progress as 1/8 through 8/8, and
                // a failing step reports its own number.
                int currTaskNum = i + 1;
                boolean isSuccess;
                try
                {
                    if(listener != null)
                    {
                        listener.onInitProgress(currTaskNum, size);
                    }
                    UcsLogger.logInfo("SDKInitManager", "init step " + currTaskNum + ": do task " +  backgroundInitTasks.get(i));
                    // Any RuntimeException from a task ends up in the catch below, including the
                    // wrapped one that initSdk throws.
                    backgroundInitTasks.get(i).execute();
                    isSuccess = true;
                }
                catch (Exception e)
                {
                    isSuccess = false;
                    // Only Exception is caught here, so an Error from a task leaves init before
                    // initFinished is set.
                    UcsLogger.logInfo("SDKInitManager", "init setp " +  + currTaskNum  + " occurred Exception: "  + e.getMessage());
                    e.printStackTrace();
                    if(listener != null)
                    {
                        listener.onInitFailed(currTaskNum, e);
                    }
                }
                
                // 之后的任务不执行
                if(!isSuccess)
                {
                    // Stops at the first failure, so the later tasks never run and the listener
                    // gets no further progress calls.
                    break;
                }
            }
            // Set after a failed run as well as a complete one, so isInitFinished and
            // onInitFinished mean that the loop has ended, not that every task succeeded.
            initFinished = true;
            if(listener != null)
            {
                listener.onInitFinished();
            }
        }
    }
    
    /**
     * 内置的任务<br/>
     */
    private static void addBasicInitTasks()
    {
        // Each add(pos++) puts the next built-in task right after the one before it, at the head
        // of the list, which keeps the order 0 to 5 shown below; pos ends at 6.
        int pos = 0;
        // 0.初始化配置文件
        backgroundInitTasks.add(pos++, new InitTask()
        {
            @Override
            public void execute()
            {
                UcsLogger.logInfo("SDKInitManager", "init setting file ... ");
                // Catches Throwable, so a failing config load or version log never stops the
                // chain, and the later steps run with whatever state AppConfig2 was left in.
                try
                {
                    AppConfig2.load();
                    // 输出版本
                    UcsLogger.logInfo("SDKInitManager", "current MOA version: "
                        + AppConfig2.getVersion() + ", package name: "
                        + GlobalVarManager.getAppContext().getPackageName()
                        + ", pid=" + android.os.Process.myPid()
                        + ", versionId: " + AppConfig2.getVersionId());
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
            
        });
        // 1.初始化安卓内文件路径
        backgroundInitTasks.add(pos++, new InitTask()
        {
            @Override
            public void execute()
            {
                UcsLogger.logInfo("SDKInitManager", "init common file path ... ");
                // Runs before step 4, which reads CommonPathUtil.getIcenterPath as the SDK work
                // and log path.
                CommonPathUtil.init();
            }
            
        });
        // 2. 日志系统初始化
        backgroundInitTasks.add(pos++, new InitTask()
        {
            @Override
            public void execute()
            {
                UcsLogger.logInfo("SDKInitManager", "init log ... ");
                // Unlike step 0, this step and the two after it catch nothing, so a throw here
                // ends the whole chain.
                LogUtil.init();
            }
        });
        // 3.用于初始化MainService的任务
        backgroundInitTasks.add(pos++, new InitTask()
        {
            @Override
            public void execute()
            {
                UcsLogger.logInfo("SDKInitManager", "init MainService ... ");
                MainService.init(GlobalVarManager.getAppContext());
            }
        });
        
        // 4. 初始化Moa SDK的任务
        backgroundInitTasks.add(pos++, new InitTask()
        {
            @Override
            public void execute()
            {
                UcsLogger.logInfo("SDKInitManager", "init ocx libs ... ");
                // Goes through the package-visible wrapper into initSdk; only the exceptions that
                // initSdk rethrows or does not catch fail this step.
                MoaInitializer.initSdkTask();
            }
        });
        
        // 5. 初始化数据库加密解密的任务
        backgroundInitTasks.add(pos++, new InitTask()
        {
            @Override
            public void execute()
            {
            	UcsLogger.logInfo("SDKInitManager", "init datebse encrypt ... ");
            	// SQLCipher's native libraries have to be loaded before any encrypted database is
            	// opened, so loadLibs comes ahead of DatabaseService.init.
            	SQLiteDatabase.loadLibs(GlobalVarManager.getAppContext());
            	DatabaseService.init(GlobalVarManager.getAppContext());
            }
        });
        
        LogUtil.debug("SDKInitManager", "addBasicSdkInitTask() end, pos=" + pos);
    }
    
    /**
     * Registers a logging bridge and each module observer with the SDK singletons before it starts
     * the SDK, so callbacks raised during or right after startup already have a handler; then it
     * configures servers and region, and starts the UCSP SDK.
     */
    private static void initSdk()
    {
        UcsLogger.logInfo("SDKInitManager", "Enter into initSdk()... ");
        // 1.日志注册
        com.talletia.softda.sdk.util.SdkLog.setILog(new com.talletia.softda.sdk.util.ILog()
        {
            
            // Sends each of the SDK's four log levels to the matching UcsLogger method, with the
            // same two arguments.
            @Override
            public void d(String msg1, String msg2)
            {
                UcsLogger.logDebug(msg1, msg2);
            }
            
            @Override
            public void i(String msg1, String msg2)
            {
              UcsLogger.logInfo(msg1, msg2);
            }
            
            @Override
            public void w(String msg1, String msg2)
            {
               UcsLogger.logWarning(msg1, msg2);
            }
            
            @Override
            public void e(String msg1, String msg2)
            {
              UcsLogger.logError(msg1, msg2);   
            }
        });
        // 2.注册appContext
        com.talletia.softda.sdk.SdkManager.getInstance().setAppContext(GlobalVarManager.getAppContext());
        // 3.注册登录回调
        com.talletia.softda.sdk.login.LoginManager.getInstance().setLoginObserver(new com.talletia.softda.login.LoginObserverImpl());
        // 4.注册群组模块
        GroupModuleController.init(GlobalVarManager.getAppContext());
        // GroupModuleController is initialised with the context before its singleton is registered
        // as the group observer.
        com.talletia.softda.sdk.group.GroupManager.getInstance()
            .setObserver(GroupModuleController.getInstance());
        // 5.消息服务
        com.talletia.softda.sdk.message.MsgManager.getInstance()
            .setMsgObserver(new com.talletia.softda.modules.message.MsgObserverImpl());
        // 6。ps服务
        com.talletia.softda.sdk.ps.PSManager.getInstance()
            .setPSObserver(PsModuleController.getInstance());
        //voip服务
        com.talletia.softda.sdk.call.CallManager.getInstance().setObserver(VoipModuleController.getInstance());
        // 初始化UCSP回调接口
        UcspCallManager.getInstance().setUcspCallObserver( UcspCallEventDispatcher.getInstance());
        // 7.表情服务
        com.talletia.softda.sdk.emotion.EmotionManager.getInstance().setEmotionObserver(new com.talletia.softda.emotion.observer.EmotionObserverImpl());
        // 8.业务相关
        ResourceManager.getInstance().setResourceObserver(new FavoriteResourceObserver());
        
        // 9.构建初始化参数InitParam：公共的必填
        InitParam initParam = new InitParam();
        // The SDK gets two directories: the app's private files directory, which also holds the
        // database, and the common work path, which also holds the logs.
        initParam.appFilesPath = GlobalVarManager.getAppContext().getFilesDir().getAbsolutePath();
        initParam.workPath = CommonPathUtil.getIcenterPath();
        initParam.logPath = initParam.workPath;
        initParam.dbPath = initParam.appFilesPath;
        initParam.apiLevel = android.os.Build.VERSION.SDK_INT;
        // The SIP URI is read from LoginUtil at this point, so its value comes from whatever login
        // state exists when the task runs.
        initParam.userUri = LoginUtil.getSipUri();
        // 10.setting info
        SettingInfo settingInfo = new SettingInfo();
        // 10.1 公共的的必填
        settingInfo.appType = 4;
        settingInfo.osType = 0;
        settingInfo.terminalType = 0;
        // 必填，查询用户信息关联sip账号使用的域名
        settingInfo.contactSuffix = AppConfig2.getUserDomain();
        settingInfo.groupSuffix= AppConfig2.getGroupDomain();
        // 必填，客户端版本号
        settingInfo.versionCode = SystemUtil.getVersionCode();
        // The burn limit comes from MessageHelper's snap-chat time setting.
        settingInfo.burnLimit = MessageHelper.getSnapChatTime();
        settingInfo.supportCapacity=0;
        
        // 11 初始化sdk
        try
        {
            // Every observer above is set before this call. Exceptions from here up to
            // refreshCallServers are caught; they fail the init task only while the SDK itself
            // is not initialised.
            SdkManager.getInstance().initSdk(GlobalVarManager.getAppContext(), initParam, settingInfo);
            // 12.配置和登录相关的服务器
            ArrayList<APInfo> ls = new ArrayList<APInfo>();
            // If the server list cannot be built, initServerList returns early and leaves ls
            // empty, and that empty list is still handed to setAPServer.
            initServerList( ls);
            LoginManager.getInstance().setAPServer(ls);
            // 13.所属地域,ps使用
            if (PreferenceUtil.isChinese())
            {
                // 0 表示 中国
                PSManager.getInstance().setLanEnv(0);
            }
            else
            {
                // 1 表示 外籍
                PSManager.getInstance().setLanEnv(1);
            }
            // 14.未开启VOIP时关闭VOIP
            if (!AppConfig2.isSupportVoip())
            {
                // VoIP is only turned off here; when AppConfig2 says it is supported, this code
                // leaves the controller's setting as it is.
                VoipModuleController.getInstance().setEnableVoip(false);
            }
            // 完成sdk其他初始化
            // 15。 ucsp 服务器的初始化
            UcspManager.getInstance().updateCallServerInfo();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A failure after the SDK reports that it has finished initialising is only printed,
            // so problems with servers, region or call-server info do not fail the init task.
            if (!SdkManager.getInstance().isSdkFinishInit())
            {
                throw new RuntimeException(e);
            }
        }
        // 16.ucsp  初始化
        UcspManager.getInstance().initUcspSdk();
        // initUcspSdk runs outside the try block, so an exception from it leaves initSdk and fails
        // step 4 even when the SDK itself started.
        UcsLogger.logInfo("SDKInitManager", "Method initSdk() end.");
    }
    
    
    /**
     * 根据配置的域名及端口构建登录所需的服务器列表（SIP、UDP、TCP tea、xcap）
     * @param serverList 表示待设置的服务器列表
     */
    public static void initServerList(ArrayList<APInfo> serverList)
    {
        // Returns without touching APServerManager in this case and in each of the three config
        // checks below, so the manager's list stays as it was.
        if (serverList == null)
        {
            LogUtil.error("SDKInitManager", "initServerList() serverList is null, so return.");
            return ;
        }
        String apDomainList = AppConfig2.getApDomainList();
        if (apDomainList == null)
        {
            LogUtil.error("SDKInitManager", "initServerList() apDomainList is null, so return.");
            return;
        }
        // The pipe is escaped because split takes a regex; "a.com|b.com" gives two domains, and
        // trailing empty entries are dropped.
        String[] domains = apDomainList.trim().split("\\|");
        
        String apDomainCnNameList = AppConfig2.getApDomainCnNameList();
        if (apDomainCnNameList == null)
        {
            LogUtil.error("SDKInitManager", "initServerList() apDomainCnNameList is null, so return.");
            return;
        }
        // Each position in the Chinese and English name lists goes with the domain at the same
        // position; both lists need at least as many entries as the domain list, or the loop below
        // throws ArrayIndexOutOfBoundsException.
        String[] domainCnNames = apDomainCnNameList.trim().split("\\|");
        
        String apDomainEnNameList = AppConfig2.getApDomainEnNameList();
        if (apDomainEnNameList == null)
        {
            LogUtil.error("SDKInitManager", "initServerList() apDomainEnNameList is null, so return.");
            return;
        }
        String[] domainEnNames = apDomainEnNameList.trim().split("\\|");
        
        // Each port stays 0 when its config value is null.
        int sipPort = 0;
        int udpPort = 0;
        int teaPort = 0;
        int xcapPort = 0;
        // A single try covers all four parses, so one bad value stops the rest; for example, sip
        // "5060" with udp "x" leaves udp, xcap and tea at 0.
        try
        {
            // sip port
            String sipPortStr = AppConfig2.getSipPort();
            if (sipPortStr != null)
            {
                sipPort = Integer.parseInt(sipPortStr.trim());
            }
            // udp port
            String udpPortStr = AppConfig2.getSipUdpPort();
            if (udpPortStr != null)
            {
                udpPort = Integer.parseInt(udpPortStr.trim());
            }
            
            String xcapPortStr = AppConfig2.getXcapPort();
            if (xcapPortStr != null)
            {
                xcapPort = Integer.parseInt(xcapPortStr.trim());
            }
            
            // tea port
            String teaPortStr = AppConfig2.getSipTeaPort();
            if (teaPortStr != null)
            {
                teaPort = Integer.parseInt(teaPortStr.trim());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.error("SDKInitManager",
                "initServerList() occurred exception: " + e.getMessage());
        }
        
        // The number of servers comes from the domain list alone.
        int size = domains.length;
        UcsLogger.logInfo("SDKInitManager", "size=" + size
            + ", domains=" + Arrays.toString(domains)
            + ", domainCnNames=" + Arrays.toString(domainCnNames)
            + ", domainEnNames=" + Arrays.toString(domainEnNames)
            + ", sipPort=" + sipPort 
            + ", xcapPort=" + xcapPort
            + ", teaPort=" + teaPort);
        
        // Entries are appended, so anything already in serverList stays in front of them.
        for (int i = 0; i < size; i++)
        {
            APInfo ap = new APInfo();
            // IDs start at "1" and follow the order of the domains; "a.com|b.com" gives IDs "1"
            // and "2".
            ap.serverID = String.valueOf(i + 1);
            ap.nameCn = domainCnNames[i];
            ap.nameEn = domainEnNames[i];
            ap.sipDomain = domains[i];
            ap.sipPort = sipPort;
            ap.sipUDPPort = udpPort;
            ap.sipTcpTeaPort = teaPort;
            // The xcap host is the same as the SIP domain; only the port differs, and that port is
            // the same for every server.
            ap.xcapDomain = domains[i];
            ap.xcapPort = xcapPort;
            serverList.add(ap);
        }
        // APServerManager receives the same list the caller passed in, with the new entries added.
        APServerManager.getInstance().setApInfoList(serverList);
    }
    
    
    /**
     * 添加后台初始化任务，必须在init(...)调用之前添加
     * @param task 待添加的任务
     * @return 添加成功返回true；task为空或init(...)已调用时返回false
     */
    public static boolean addBackgroundInitTask(InitTask task)
    {
        UcsLogger.logInfo("SDKInitManager", "Enter into addBackgroundInitTask(task=" + task + ")... ");
        if (task == null)
        {
            UcsLogger.logInfo("SDKInitManager", "add task failed, param task is null");
            return false;
        }
        // After init has started, tasks are refused, because the loop has already read the list
        // size.
        if (initialized)
        {
            UcsLogger.logInfo("SDKInitManager", "add task failed, Method addBackgroundInitTask(task="
                + task
                + ")  must be setted befor Method init(...) ");
            return false;
        }
        
        // Appended at the end for now; init later puts the six built-in tasks ahead of it.
        backgroundInitTasks.add(task);
        UcsLogger.logInfo("SDKInitManager", "Method addBackgroundInitTask(task=" + task + ") end. success");
        return true;
    }

    /**
     * This method to query if init() method finished
     * @return a boolean value indicate if init() method finished 
     */
    public static boolean isInitFinished()
    {
        // True once the task loop has ended, whether every task succeeded or one failed.
        return initFinished;
    }
    
}
