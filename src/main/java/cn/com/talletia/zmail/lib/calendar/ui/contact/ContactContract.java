/*
 * Declares the contract between a contact-picking screen's presenter and its view. The presenter
 * receives lifecycle calls, activity results, search results, server responses and user actions
 * such as invite, confirm and cancel. The view exposes display calls for loading, errors, contact
 * lists, selection state, conflict counts and the invite button. ContactSelection is a plain value
 * that the presenter hands to the view through showSelection.
 */
package cn.com.talletia.zmail.lib.calendar.ui.contact;

import android.content.Intent;

import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.search.ContactSearchView;
import cn.com.talletia.zmail.lib.calendar.base.ViewContract;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.ServerCallback;
import cn.com.talletia.zmail.lib.calendar.ui.calauth.AuthActionListener;

import java.util.ArrayList;
import java.util.List;

public interface ContactContract {
    /**
     * Its fields are package-private and are set only through create.
     */
    class ContactSelection {
        boolean needsConfirm;
        List<T_ZM_ContactInfo> contacts;
        int scheduleCount;
        int disturbCount;

        /**
         * The contacts list reference is stored as given, so later changes to that list show
         * through the selection.
         */
        public static ContactSelection create(List<T_ZM_ContactInfo> contacts,int scheduleCount,int disturbCount,boolean needsConfirm) {
            ContactSelection selection = new ContactSelection();
            selection.contacts = contacts;
            selection.scheduleCount = scheduleCount;
            selection.disturbCount = disturbCount;
            selection.needsConfirm = needsConfirm;
            return selection;

        }
    }
    /**
     * Besides its own methods, the presenter is also a search-result listener, a server callback
     * and an auth action listener, so one object receives all three kinds of events along with the
     * view lifecycle calls.
     */
    interface ContactPresenter extends ContactSearchView.SearchResultListener,ServerCallback, AuthActionListener{

        void onResume();
        void onPause();


        void detachView();
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onNewIntent(Intent intent);
        void onInvite(String subject, List<T_ZM_ContactInfo> mContacts);
        void onRefreshed(boolean isSuccess);
        void onContactRemoved(T_ZM_ContactInfo contactInfo);
        ArrayList<String> getEmails();
        int getCount();
        void onConfirm();
        void onCancel();
        void onDestroy();
    }
    interface ContactView extends ViewContract.View2 {
        void setLoading(boolean loading);
        void showLoadError();

        void showRetry();
        void showNoNetwork();

        void finish();

        void showActivityResult(int requestCode, Intent data);

        void showContacts(boolean append, List<T_ZM_ContactInfo> contacts);

        void showSelectedContacts(boolean append, List<T_ZM_ContactInfo> contacts);
        void showEmptyView();
        void showProgress();

        void showSelection(ContactSelection selection);

        void showConflictCounts(boolean allEnabled, int attendeeCount, int scheduleCount, int disturbCount, int outScheduleDeptCount);

        void showInviteState(boolean enabled, boolean visible, boolean confirm,String invite);
    }
}
