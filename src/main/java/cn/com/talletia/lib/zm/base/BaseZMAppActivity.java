/*
 * Base activity for the project: once the base class's onAfterFinish hook runs, it lays a
 * full-window watermark over the activity, built from the account held by the CurrentAccountHolder
 * singleton. The watermark text comes from the account name and user number, and its language
 * comes from the global config. The class also supplies empty cache-clean callbacks for subclasses
 * to override, and a null-safe helper that dismisses a top bar.
 */
package cn.com.talletia.lib.zm.base;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.talletia.app.base.activity.BaseAppActivity;
import cn.com.talletia.lib.zm.action.CacheCleanListener;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.commonutils.enums.LanguageType;
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.view.widget.topbar.ZMailTopBar;
import cn.com.talletia.router.watermark.WatermarkLanguage;
import cn.com.talletia.watermark.manager.WatermarkManager2;

/**
 * 项目统一Activity
 */
public abstract class BaseZMAppActivity extends BaseAppActivity implements CacheCleanListener {

    /**
     * 返回当前账号
     */
    public EMailAccountInfo getAccountInfo(){
        return CurrentAccountHolder.getInstance().getAccountInfo();
    }

    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        // Runs after the superclass hook. If the holder has no current account, applyWatermark
        // returns early and no overlay is added.
        applyWatermark(this,getAccountInfo());
    }


    /**
     * <p>
     * 更新水印信息
     * 如果您的Activity不是继承与ZAppActivity
     * 则在oncreate 方法中调用该方法展示水印
     * </p>
     *
     * @param activity 上下文
     * @param accountInfo 水印所需数据
     */
    public static void applyWatermark(Activity activity, EMailAccountInfo accountInfo) {
        // A null account adds no view at all, so the activity shows no watermark.
        if(accountInfo == null) {
            return;
        }

        // The decor view is assumed to be a FrameLayout; any other decor class would throw
        // ClassCastException here.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView clWaterMark = new ImageView(activity);
        clWaterMark.setLayoutParams(params);
        // The view is added as the last child with MATCH_PARENT size, so it covers the whole
        // window above the content. Each call adds one more ImageView.
        decorView.addView(clWaterMark);

        // These empty defaults reach the watermark when user info is null or a getter throws.
        String showText = "";
        String countryCode = "";

        // A getter that throws is only printed. Any value assigned before the failure is kept; for
        // example, the name survives if getUserNO throws.
        try {
            showText = accountInfo.getName();
            if (accountInfo.getUserInfo() != null) {
                // Despite its name, countryCode carries the user number.
                countryCode = accountInfo.getUserInfo().getUserNO();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WatermarkManager2.INSTANCE.show(clWaterMark, countryCode, showText,getWatermarkLanguage());
    }



    /**
     * 获取当前选择的语言
     */
    public static WatermarkLanguage getWatermarkLanguage() {
        // A null language type falls back to CHINA. Otherwise only a langId equal to
        // LanguageType.CHINA's gives CHINA, and every other language maps to ENGLISH.
        if(GlobalConfig.getLanguageType() == null) {
            return WatermarkLanguage.CHINA;
        }else if(LanguageType.CHINA.getLangId().equals(GlobalConfig.getLanguageType().getLangId())) {
            return WatermarkLanguage.CHINA;
        } else {
            return WatermarkLanguage.ENGLISH;
        }
    }

    /**
     * Empty on purpose; subclasses override whichever cache-clean callback they need.
     */
    @Override
    public void onCacheCleaning() {
    }

    @Override
    public void onCacheCleanEnd2() {
    }

    public void resetTopBar(ZMailTopBar topBar) {
        if(topBar!=null){
            topBar.dismiss();
        }
    }
}
