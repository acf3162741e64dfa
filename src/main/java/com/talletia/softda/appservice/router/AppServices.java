/*
 * Static facade that finds feature services by ARouter path and forwards a few common actions to
 * them. Each getter caches its service object in a static field on the first lookup that returns
 * one. The action methods call the matching getter and delegate, so none of them needs setup
 * beforehand. openRnService converts an RNParam into RNServiceParams before it launches the RN
 * container. A separate static UiConfig slot holds a service state that callers set, read and
 * clear.
 */
package com.talletia.softda.appservice.router;

import android.app.Activity;
import android.content.Context;

import cn.com.talletia.app.AppMainInterface;
import cn.com.talletia.app.AppRouter;
import cn.com.talletia.router.account.AccountInterface;
import cn.com.talletia.router.base.IZTEBaseInterface;
import cn.com.talletia.router.favorite.FavoriteInterface;
import cn.com.talletia.router.projects.ProjectInterface;
import cn.com.talletia.router.rn.RNContainerConfig;
import cn.com.talletia.router.rn.RNContainerInterface;
import cn.com.talletia.router.rn.RNServiceParams;
import cn.com.talletia.router.search.ZTESearchService;
import cn.com.talletia.router.space.EnumWikiSource;
import cn.com.talletia.router.space.SpaceInterface;
import cn.com.talletia.router.transform.IMessageCard;
import cn.com.talletia.router.urltransit.UrlTransitInterface;
import cn.com.talletia.router.watermark.WatermarkInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talletia.softda.appservice.params.RNParam;
import com.talletia.softda.appservice.params.UiConfig;

import java.util.ArrayList;

/**
 * 对外提供的各种操作的服务
 */

public class AppServices {

    /**
     * Each cached service is null until its getter runs. If navigation() returns null, the field
     * stays null and the next call looks the path up again.
     */
    private static WatermarkInterface watermarkService;

    private static ProjectInterface projectService;

    private static SpaceInterface spaceService;

    private static AccountInterface accountService;

    private static RNContainerInterface rnContainerService;

    private static ZTESearchService searchService;

    private static IMessageCard messageCardService;

    private static UrlTransitInterface urlTransitService;

    private static FavoriteInterface favoriteService;
    private static UiConfig serviceState; //服务状态

    private static IZTEBaseInterface baseService;

    /**
     * Every getter below except getAppMainInterface follows this pattern: build the route path,
     * navigate, cast the result to the interface and keep it. The cast throws ClassCastException
     * if the path resolves to an object of another type.
     */
    public static WatermarkInterface getWatermarkService(){
        if (watermarkService == null){
            watermarkService = (WatermarkInterface)
                    ARouter.getInstance().build("/cn_com_talletia_watermark/watermarkService").navigation();
        }
        return watermarkService;
    }

    public static ProjectInterface getProjectService(){
        if (projectService == null){
            projectService = (ProjectInterface)
                    ARouter.getInstance().build("/cn_com_talletia_app_project/projectService").navigation();
        }
        return projectService;
    }

    public static SpaceInterface getSpaceService(){
        if (spaceService == null){
            spaceService = (SpaceInterface)
                    ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation();
        }
        return spaceService;
    }

    /**
     * Not cached here; every call asks AppRouter directly.
     */
    public static AppMainInterface getAppMainInterface(){
        return AppRouter.getAppMainService();
    }

    public static AccountInterface getAccountService(){
        if (accountService == null){
            accountService = (AccountInterface)
                    ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation();
        }
        return accountService;
    }

    public static RNContainerInterface getRnContainerService(){
        if (rnContainerService == null){
            rnContainerService = (RNContainerInterface)
                    ARouter.getInstance().build("/cn_com_talletia_rn/rnService").navigation();
        }
        return rnContainerService;
    }

    public static ZTESearchService getSearchService(){
        if (searchService == null) {
            searchService = (ZTESearchService)
                    ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation();
        }
        return searchService;
    }

    public static IMessageCard getMessageCardService(){
        if (messageCardService == null) {
            messageCardService = (IMessageCard)
                    ARouter.getInstance().build("/cn_com_talletia_transform/messageCard").navigation();
        }
        return messageCardService;
    }

    public static UrlTransitInterface getUrlTransitService(){
        if (urlTransitService == null) {
            urlTransitService = (UrlTransitInterface)
                    ARouter.getInstance().build("/cn_com_talletia_url_transit/urltransitService").navigation();
        }
        return urlTransitService;
    }

    public static FavoriteInterface getFavoriteService(){
        if (favoriteService == null) {
            favoriteService = (FavoriteInterface)
                    ARouter.getInstance().build("/com_example_ztefavorite/favoriteservice").navigation();
        }
        return favoriteService;
    }

    public static IZTEBaseInterface getBaseService(){
        if (baseService == null) {
            baseService = (IZTEBaseInterface)
                    ARouter.getInstance().build("/cn_com_talletia_base/zteBaseService").navigation();
        }
        return baseService;
    }

    /**
     * 打开留言卡片
     * @param activity
     * @param messageId
     */
    public static void openMessageCard2(Activity activity,String messageId){
        // Goes through getMessageCardService, so the first call also performs the ARouter lookup.
        getMessageCardService().openMessageCard(activity,messageId);
    }

    /**
     * 打开个人信息
     * @param context
     * @param pCode
     * @param groupId
     */
    public static void showPersonalInfo2(Activity context, String pCode, int groupId){
        getAccountService().showPersonalInfo(context,pCode,groupId);
    }

    /**
     * 打开RN页面
     * @param rnParam
     */
    public static void openRnService(RNParam rnParam){
        // A null parameter is ignored without any error.
        if (rnParam == null) return;
        // Fields are copied one by one into RNServiceParams, and appPackage becomes the component
        // name.
        RNServiceParams serviceParams = new RNServiceParams();
        serviceParams.setAppId(rnParam.appId);
        serviceParams.setIconUrl(rnParam.iconUrl);
        serviceParams.setAppName(rnParam.appName);
        serviceParams.setComponentName(rnParam.appPackage);

        serviceParams.setParamKey(rnParam.paramKey);
        serviceParams.setParamValue(rnParam.paramValue);
        // The container config and the trailing null argument are the same on every call.
        getRnContainerService().startRNServiceActivity(serviceParams,new RNContainerConfig(false,true,false),null);
    }

    public static boolean isUrlHandled(String url){
        return getUrlTransitService().isHandleUrl((url));
    }

    public static void openUrlTransit(String url, Activity activity){
        getUrlTransitService().startUrlTransitActivity(url,activity);
    }

    /**
     * 打开wiki
     * @param wikiUri
     * @param name
     * @param context
     */
    public static void openWiki(String wikiUri,String name,Context context){
        // The request is always tagged with EnumWikiSource.SOURCE_MESSAGE, whoever the caller is.
        getSpaceService().openWiKiUri(context,wikiUri,name, EnumWikiSource.SOURCE_MESSAGE);
    }

    /**
     * 分享留言
     * @param messageIds
     */
    public static void shareMessage(ArrayList<String> messageIds){
        // The list is passed unchanged to the space service.
        getSpaceService().shareMessageNotify(messageIds);
    }

    public static void ignore(String msgId){
    }

    /**
     * serviceState is a single shared slot. A later set replaces the earlier value, and get
     * returns null before any set or after clearServiceState.
     */
    public static void setServiceState(UiConfig uiConfig){
        serviceState = uiConfig;
    }
    public static UiConfig getServiceState(){
        return serviceState;
    }

    public static void clearServiceState(){
        serviceState = null;
    }
}
