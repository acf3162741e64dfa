/*
 * Resolves the calendar account for the screen from its launching Intent and stamps that account
 * onto every Intent this activity starts, so screens opened from here get the same account.
 * registerEventBus reads the two account values from the Intent and onResult looks up the
 * CalendarAccount, which stays null when the provider finds no match. On an
 * AuthPermissionMissEvent a foreground screen shows a revoke dialog and stops further delivery of
 * the event; otherwise a non-owner account whose address differs from getAccountName() finishes
 * the screen. getAccountStatus dereferences account, so callers must check account for null first,
 * as onEvent does.
 */
package cn.com.talletia.zmail.lib.calendar.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.com.talletia.app.base.dialog.ExitDialog;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.ServerCallback;
import cn.com.talletia.zmail.lib.calendar.ui.event.AuthPermissionMissEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description：日历模块基础Activity
 */
public class CalendarAccountCommonActivity extends BaseAppCommonActivity implements ServerCallback {
    /**
     * Resolved account; null until onResult runs, and also when the provider finds no match.
     */
    CalendarAccount account;
    protected String accountEmail;
    protected String accountId;

    @Override
    protected void registerEventBus() {
        // The account fields are set here, so they stay empty until the base class calls
        // registerEventBus.
        super.registerEventBus();

        Intent intent = getIntent();
        // The result of getAccountNoFromIntent becomes accountEmail and the result of
        // getMainAccountNoFromIntent becomes accountId.
        accountEmail = CalendarAccountProvider.getAccountNoFromIntent(intent);
        accountId = CalendarAccountProvider.getMainAccountNoFromIntent(intent);
        Logger2.logDebug(logTag, "initData ACCOUNT: %s, %s ", accountId, accountEmail);
        onResult(accountId, accountEmail);
    }

    @Override
    public void onResult(String accountId, final String accountEmailAddress) {
        // Only the address is stored; the accountId field keeps the value set in registerEventBus.
        this.accountEmail = accountEmailAddress;
        account = CalendarAccountProvider.getAccount(accountId, accountEmailAddress);
        // A missing account is only logged, so later code must allow account to be null.
        if (null == account) {
            Logger2.logDebug(logTag, "inject ACCOUNT: %s, %s is None!", accountId, accountEmail);
        }
    }

    @Subscribe
    public void onEvent(AuthPermissionMissEvent event) {
        // Both getAccountStatus calls in the log are guarded by an account null check because they
        // would throw without one.
        Logger2.logDebug(logTag,"AuthPermissionMissEvent()"+event + " == " + this.getAccountAddress() + ", " + (account == null ? null : this.getAccountStatus()) +", "+ this.getAccountName() + ", " + (account == null ? null : this.getAccountStatus().getVisitType())+", "+isForeground());
        // In the foreground the dialog is queued and delivery is cancelled, so lower-priority
        // subscribers do not also react to the event.
        if(isForeground()){
            Logger2.logDebug(logTag,"showPermissionMissionDialog()"+isForeground());
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    Logger2.logDebug(logTag,"showPermissionMissionDialog(Run)"+isForeground());
                    showLoadError();

                }
            });
            EventBus.getDefault().cancelEventDelivery(event);

        }else if(account != null && !this.getAccountStatus().isOwner()&&this.getAccountAddress()!=null &&!this.getAccountAddress().equals(this.getAccountName())){
            Logger2.logDebug(logTag,"AuthPermissionMissEvent(Finish)"+event + " == " + this.getAccountAddress() + ", " + this.getAccountStatus() +", "+ this.getAccountName() + ", " + this.getAccountStatus().getVisitType()+" , "+isForeground());
            if(!isForeground()){
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        finish();

                    }
                });

            }
        }

    }

    private void showLoadError() {
        final ExitDialog exitDialog = new ExitDialog(getContext() , 2);
        exitDialog.setTitleText(getString(R.string.calendar_auth_revoke_tips));
        exitDialog.setTitleVisible(true);
        // Back presses and outside touches are disabled, so the dialog closes only through its two
        // buttons.
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setContent(getContext().getString(R.string.calendar_auth_revoke_message));
        exitDialog.setContentGravity(Gravity.LEFT);
        //确认跟取消都加载
        exitDialog.setSureText(getString(R.string.md_dialog_sure));

        exitDialog.setOnSureClickListener(new ExitDialog.OnDialogClickListener() {
            @Override
            public void onClick2(View view) {
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                // Confirm dismisses the dialog and finishes the screen, while cancel only
                // dismisses it and leaves the screen open.
                finish();
            }
        });
        exitDialog.setCancelText(getString(R.string.md_dialog_cancel));
        exitDialog.setOnCancelClickListener(  new ExitDialog.OnDialogClickListener() {
            @Override
            public void onClick2(View view) {
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }

            }});

        exitDialog.show();
    }

    protected <V extends View> V findView(int resId) {
        // Generic so callers receive the view type without a cast.
        return this.findViewById(resId);
    }






    public Context getContext() {
        return appContext;
    }

    public String getAccountAddress() {
        return accountEmail;
    }

    public String getAccountName() {
        return accountId;
    }

    Intent buildIntent(Intent intent, String accountNo, EMailAccountInfo account) {
        return CalendarAccountProvider.injectAccountExtras(intent, accountNo, account);
    }
    Intent  attachAccount(Intent intent) {
        // Passes accountEmail and the resolved account as they are, even when the lookup left
        // account null.
        return buildIntent(intent, accountEmail, account);
    }

    @Override
    public void startActivity(Intent intent) {
        // All four startActivity overrides route the Intent through attachAccount, so every picker
        // and selector opened by subclasses carries the account extras.
        super.startActivity(attachAccount(intent));
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(attachAccount(intent), options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(attachAccount(intent), requestCode);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(attachAccount(intent), requestCode, options);
    }

    @Override
    public EMailAccountInfo getAccountInfo() {
        return account;
    }



    public CalendarAccount getAccount() {
        return account;
    }

    public CalendarRole getAccountStatus(){
        // Requires a resolved account; with account null this throws NullPointerException.
        return account.getCalendarRole();
    }
    protected View.OnClickListener createFinishClickListener(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity that was passed in, which need not be this one.
                activity.finish();
            }
        };
    }

}
