/*
 * Screen with one switch and two option rows for turning the account's calendar authorization on
 * or off and picking one of two access levels. afterSetContentView binds the views,
 * registerEventBus starts loading through a lazily created CalendarAuthSetPresenter,
 * onBeforeFinish sets the initial off state and onAfterFinish wires the switch and row handlers.
 * The presenter drives the screen back through updateAuthState, checkNoNetwork and the loading
 * calls.
 */
package cn.com.talletia.zmail.lib.calendar.ui.calauth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.ui.controls.SetSwitchItemView;
import cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar.CalendarTopBar;

/**
 * 日程授权主界面
 */
public class CalendarAuthSetActivity extends CalendarAccountCommonActivity implements CalendarAuthContract.CalendarAuthView {

    private CalendarTopBar topBar;
    private SetSwitchItemView authSwitch;
    private ImageView takeupArrow;
    private ImageView detailArrow;
    private RelativeLayout takeupLayout;
    private RelativeLayout detailLayout;

    //业务Presenter
    CalendarAuthContract.CalendarAuthPresenter presenter;

    /**
     * 页面加载跳转.
     *
     * @param context Context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CalendarAuthSetActivity.class);
        context.startActivity(intent);
    }

    /**
     * Created on first use, so the presenter exists whichever hook asks for it first.
     */
    private CalendarAuthContract.CalendarAuthPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CalendarAuthSetPresenter(this);
        }

        return presenter;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void afterSetContentView() {
        topBar = ViewHelper.findById(this, R.id.auth_setting_topbar);

        authSwitch = ViewHelper.findById(this, R.id.auth_setting_switch);
        takeupLayout = ViewHelper.findById(this, R.id.auth_setting_takeup);

        detailLayout = ViewHelper.findById(this, R.id.auth_setting_detail);

        takeupArrow = ViewHelper.findById(this, R.id.auth_setting_takeup_arrow);
        detailArrow = ViewHelper.findById(this, R.id.auth_setting_detail_arrow);

        // The loading dialog is shown as soon as the views are bound, before the authorization
        // state is known.
        showLoadingDialog();
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // Loading the state is tied to event-bus registration rather than to view setup.
        getPresenter().loadAuthState();
    }

    @Override
    protected void onBeforeFinish() {
        // Without an account or account status the screen closes before any handler is set.
        if (getAccount() == null || getAccountStatus() == null) {
            this.finish();
            return;
        }

        topBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The default display is off with both rows hidden, until updateAuthState reports
        // otherwise.
        authSwitch.setSwitchNoAnimate(false);
        takeupLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        authSwitch.setOnTriggerListener(new SetSwitchItemView.SimpleTriggerListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                // Switching on asks the presenter for normal access, and switching off asks it to
                // revoke.
                getPresenter().setAuthEnabled(isChecked);
            }
        });

        takeupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The takeup row asks for normal access; the presenter sends nothing if the level
                // is already normal.
                getPresenter().grantNormalAuth();
            }
        });

        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail row asks for advanced access; the presenter sends nothing if the
                // level is already advanced.
                getPresenter().grantAdvancedAuth();
            }
        });
    }

    @Override
    public boolean checkNoNetwork() {
        // Returns true after a short toast when no network is available; presenter methods abort
        // on true.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToastResId(this, R.string.no_network_prompt_str);
            return true;
        }
        return false;
    }

    @Override
    public void updateAuthState(boolean isEnabled, boolean isNormalType) {
        // Off means switch off and both rows hidden.
        if (!isEnabled) {
            authSwitch.setSwitchNoAnimate(false);
            detailLayout.setVisibility(View.GONE);
            takeupLayout.setVisibility(View.GONE);
        } else {
            authSwitch.setSwitchNoAnimate(true);

            // When enabled both rows show, and the arrow shows only on the row of the current
            // level: takeup for normal, detail for advanced.
            if (isNormalType) {
                detailLayout.setVisibility(View.VISIBLE);
                detailArrow.setVisibility(View.GONE);
                takeupLayout.setVisibility(View.VISIBLE);
                takeupArrow.setVisibility(View.VISIBLE);
            } else {
                takeupLayout.setVisibility(View.VISIBLE);
                takeupArrow.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                detailArrow.setVisibility(View.VISIBLE);
            }
        }
    }

}
