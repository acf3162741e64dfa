/*
 * Base presenter for calendar screens that binds a view to one calendar account and offers shared
 * dialogs. The account name and address come either from the view in attachView or from the
 * ServerCallback onResult, and CalendarAccountProvider turns the pair into the CalendarAccount
 * that the getters and role checks read. Subclasses get a conflict dialog that lists contacts
 * flagged by isDisturb and is reused until detachView drops it. They also get a one-item delete
 * popup whose action calls their onDeleteItem.
 */
package cn.com.talletia.zmail.lib.calendar.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.com.talletia.app.base.dialog.ExitDialog;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.BaseZMAppPresenter;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.data.CalendarAccountProvider;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarAccount;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.ServerCallback;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.MultiSelectPopup;
import cn.com.talletia.zmail.lib.calendar.ui.dialog.SimpleMenuItem;

import java.util.List;

public abstract class CalendarBasePresenter<V extends ViewContract.View2> extends BaseZMAppPresenter<V>
        implements ServerCallback {

    /** 账号地址 */
    protected String accountAddress;
    /**
     * Set together with accountAddress in attachView and onResult; the pair is the lookup key
     * passed to CalendarAccountProvider.
     */
    protected String accountName;
    /** 记录当前账号日历 */
    CalendarAccount account;
    /** 冲突提醒弹框 */
    ExitDialog conflictDialog;

    public CalendarBasePresenter() {
        super();
    }

    public CalendarBasePresenter(V view) {
        super(view);
    }

    /**
     * Returns the CalendarAccount itself, so callers typed to EMailAccountInfo see the same object
     * getCalendarAccount returns; it is null before attachView or onResult has run.
     */
    @Override
    public EMailAccountInfo getAccountInfo() {
        return account;
    }

    public String getAccountAddress() {
        return accountAddress;
    }

    public CalendarAccount getCalendarAccount() {
        return account;
    }

    public Context getContext() {
        return view.getContext();
    }

    /**
     * Replaces the account state with the pair delivered by the server callback; whichever of
     * onResult and attachView runs last decides the account.
     */
    @Override
    public void onResult(String accountName, String accountAddress) {
        this.accountAddress = accountAddress;
        this.accountName = accountName;
        Logger2.info(tag, "inject: %s , %s", accountName, accountAddress);
        account = CalendarAccountProvider.getAccount(accountName, accountAddress);
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);

        accountAddress = view.getAccountAddress();
        accountName = view.getAccountName();
        Logger2.info(tag, "attach: %s , %s", accountName, accountAddress);
        account = CalendarAccountProvider.getAccount(accountName, accountAddress);
    }

    public CalendarRole getAccountSettings() {
        return account.getCalendarRole();
    }

    protected boolean isAccountEnabled() {
        CalendarRole callback = getCalendarAccount().getCalendarRole();
        return callback.isReadOnly();
    }

    /**
     * Builds the text from at most three contacts whose isDisturb is true, each written as key
     * then userId then the separator 、, and strips the last character to drop the trailing
     * separator. The ellipsis depends on size, not on how many were listed: with five flagged
     * contacts and size 5 the text holds the first three and ends with "...". If no contact is
     * flagged, the empty text is still passed on.
     */
    protected void showConflictContacts(List<T_ZM_ContactInfo> contacts, int size) {
        String contactsStr;
        StringBuffer allContacts = new StringBuffer();
        int i = 0;
        for (T_ZM_ContactInfo com : contacts) {
            if (i >= 3) {
                break;
            }
            if (com.isDisturb()) {
                String name = com.getKey();
                String address = com.getUserId();
                allContacts.append(name);
                allContacts.append(address);
                allContacts.append("、");
                i++;
            }
        }
        contactsStr = allContacts.toString();
        if (contactsStr.length() > 1) {
            contactsStr = contactsStr.substring(0, contactsStr.length() - 1);
        }

        if (size > 3) {
            contactsStr += "...";
        }
        showConflictDialog(contactsStr);
    }

    /**
     * Does nothing while a dialog is already showing, so repeated conflicts do not stack dialogs;
     * the dialog, its texts and its listener are built only when conflictDialog is null, and later
     * calls show that same instance.
     */
    private void showConflictDialog(String contactsStr) {
        if (getContext() == null) {
            Logger2.error(tag, "showConflictTipDialog error(context is null)");
            return;
        }
        if (conflictDialog != null && conflictDialog.isShowing()) {
            return;
        }

        if (conflictDialog == null) {
            conflictDialog = new ExitDialog(getContext(), 1);
            conflictDialog.setTitleText(getString2(R.string.conflict_tip_title));
            conflictDialog.setTitleVisible(true);
            conflictDialog.setContent(getContext().getString(R.string.conflict_tip_content, contactsStr));
            conflictDialog.setContentGravity(Gravity.LEFT);
            conflictDialog.setSureText(getString2(R.string.conflict_tip_ok));
            conflictDialog.setSureTextColor(ContextCompat.getColor(getContext(), R.color.schedule_conflict_color));
            conflictDialog.setOnSureClickListener(new ExitDialog.OnDialogClickListener() {
                @Override
                public void onClick2(View v) {
                    if (conflictDialog != null && conflictDialog.isShowing()) {
                        conflictDialog.dismiss();
                    }
                }
            });
        }

        conflictDialog.show();
    }

    /**
     * Cancels a showing dialog and clears the reference, so the next showConflictDialog builds a
     * new dialog from the Context current at that time.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (conflictDialog != null && conflictDialog.isShowing()) {
            conflictDialog.cancel();
        }
        conflictDialog = null;
    }

    /**
     * Shows a popup anchored at view with a single delete entry; its action passes the captured
     * position to the subclass's onDeleteItem.
     */
    protected void showDeleteDialog(View view, int position) {
        SimpleMenuItem item= SimpleMenuItem.builder()
                .setText(getString2(R.string.mo_text_delete))
                .setAction(new Runnable() {
                    @Override
                    public void run() {
                        onDeleteItem(position);
                    }
                }).build();
        MultiSelectPopup.showMenu(getContext(),view,item);
    }

    public abstract void onDeleteItem(int position);
}
