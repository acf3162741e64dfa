/*
 * Forms the base for calendar event screens. It receives the account name and address through the
 * ServerCallback onResult call and resolves the CalendarAccount from them. It attaches that
 * account to every activity it starts and exposes the account's calendar role. It also drives a
 * single progress dialog whose show and dismiss are posted through postToUi. onResult has to run
 * before account-dependent calls, since getAccount is null until then and getEntity would close
 * the host activity.
 */
package cn.com.talletia.zmail.lib.calendar.base.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.data.entity.RoleContact;
import cn.com.talletia.zmail.lib.calendar.data.entity.VisitorRole;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.ServerCallback;

public abstract class EventBaseFragment extends BaseAppFragment
        implements ServerCallback {
    protected String accountName;
    protected String accountAddress;

    /**
     * Set in onResult from CalendarAccountProvider; stays null until that runs.
     */
    CalendarAccount account;

    /**
     * 是否激活时
     */
    public boolean isActive() {

        return resumed;
    }

    /**
     * 获取账号数据
     *
     * @param accountName    账号名称
     * @param accountAddress 账号地址
     */
    @Override
    public void onResult(String accountName, String accountAddress) {
        // Name and address are stored as given, so both stay available to the startActivity
        // overrides, which pass accountAddress separately from the account.
        this.accountAddress = accountAddress;
        this.accountName = accountName;
        account = CalendarAccountProvider.getAccount(accountName, accountAddress);
        Logger2.logDebug(tag, "inject: %s, %s", new Object[]{accountName, accountAddress});
    }

    /**
     * 获取账号名称
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * 获取账号地址
     */
    public String getAccountAddress() {
        return accountAddress;
    }

    /**
     * 获取当前账号的角色
     */
    public CalendarRole getEntity() {
        // Without an account the host activity is closed, and a visitor role with empty name, type
        // and contact info is returned, so callers still get a non-null role while the screen goes
        // away.
        if (getAccount() == null) {
            if (getActivity() != null) getActivity().finish();
            return new VisitorRole(
                    null, new RoleContact() {
                @Override
                public T_ZM_ContactInfo getContactInfo() {
                    return new T_ZM_ContactInfo();
                }

                @Override
                public String getName() {
                    return "";
                }

                @Override
                public String getType() {
                    return "";
                }
            }, "");
        }
        return getAccount().getCalendarRole();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // All four launch overrides pass the intent through injectAccountExtras with the current
        // address and account, so the started screen receives the same account.
        super.startActivityForResult(CalendarAccountProvider.injectAccountExtras(intent, accountAddress, getAccount()), requestCode, options);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(CalendarAccountProvider.injectAccountExtras(intent, accountAddress, getAccount()));
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(CalendarAccountProvider.injectAccountExtras(intent, accountAddress, getAccount()), options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(CalendarAccountProvider.injectAccountExtras(intent, accountAddress, getAccount()), requestCode);
    }

    /**
     * 获取帐号
     */
    public CalendarAccount getAccount() {
        return account;
    }

    /**
     * 返回 true 时不关闭加载框
     */
    protected boolean handleDialogCancel(Dialog dialog) {
        return false;
    }

    /**
     * 子类实现数据准备
     */
    public void onDataReady() {

    }

    /**
     * Dismisses directly, without the isAdded and isFinishing guards and the posting that
     * dismissDialog applies.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    /**
     * While this is null, showDialog and dismissDialog post runnables that do nothing.
     */
    Dialog progressDialog2;

    /**
     * 展示加载框
     */
    public void showDialog(final boolean cancelable) {
        // A detached or finishing fragment skips the request here, before anything is posted; the
        // showing check happens later inside the runnable.
        if (!isAdded())
            return;
        if (isFinishing())
            return;
        postToUi(new Runnable() {
            @Override
            public void run() {
                // Shows only a dialog that exists and is not already visible, so repeated calls
                // neither stack nor change the cancelability of a visible dialog.
                if (progressDialog2 != null && !progressDialog2.isShowing()) {
                    progressDialog2.setCancelable(cancelable);
                    // The listener lets handleDialogCancel keep the dialog open; it is set only on
                    // cancelable calls and stays attached afterwards.
                    if (cancelable)
                        progressDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (handleDialogCancel(progressDialog2)) {
                                    return;
                                }
                                dialog.dismiss();
                            }
                        });
                    progressDialog2.show();
                }
            }
        });
    }

    /**
     * 展示默认的加载框
     */
    public void showDefaultDialog() {
        showDialog(true);
    }

    /**
     * 关闭加载框
     */
    public void dismissDialog() {
        if (!isAdded())
            return;
        if (isFinishing())
            return;
        postToUi(new Runnable() {
            @Override
            public void run() {
                // Mirrors showDialog: dismisses only a dialog that is present and showing.
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
            }
        });
    }

    /**
     * 关闭当前activity
     */
    public void finishActivity() {
        // Null-checked because the fragment may have no host activity when this is called.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
