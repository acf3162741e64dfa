/*
 * Declares the contract between the authorized-member list screen and its presenter. The presenter
 * loads, pages, adds and re-types members, and reports back through showMemberList,
 * showMembersUpdated and the loading and error calls. Through its parent interfaces, the presenter
 * also takes server callbacks and per-member access changes from AuthActionListener.
 */
package cn.com.talletia.zmail.lib.calendar.ui.calauth;

import android.content.Intent;

import cn.com.talletia.app.base.widget.DialogUtils;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.zmail.lib.calendar.base.view.CalendarAccountCommonView;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.ServerCallback;

import java.util.List;

/**
 * <pre>
 *     desc   : 授权人员列表
 * </pre>
 */
public interface AuthMemberContract {
    /**
     * 视图接口.
     */
    interface AuthMemberView extends CalendarAccountCommonView {

        /**
         * In AuthMemberListPresenter, list is the whole accumulated member list, while size counts
         * only the entries of the latest page or the list after a removal.
         */
        void showMemberList(boolean refresh, int size, boolean hasMore, List<T_Auth_MemberInfo> list);

        /**
         * 显示确认弹框
         */
        void showConfirmDialog(DialogUtils.DialogActionListener listener);

        void showSaveError();

        void showLoading();

        void showLoadError();

        /**
         * addContacts passes tranList, which holds picked contacts already in the opposite group
         * and already re-typed, and addList, which holds the remaining new contacts. It passes the
         * same value for both type arguments.
         */
        void showMembersUpdated(List<T_Auth_MemberInfo> tranList, String accessType, String authTypeLeft, List<T_Auth_MemberInfo> addList);
    }

    /**
     * 业务接口.
     */
    interface AuthMemberPresenter extends ServerCallback, AuthActionListener {

        /**
         * 加载数据
         *
         * @param pageData 页面数据
         */
        void loadData(Intent pageData);

        void updateMemberAuth(T_Auth_MemberInfo member, String authType);

        void addContacts(String accessType, List<T_ZM_ContactInfo> contacts);

        void addMembers(List<T_Auth_MemberInfo> list);

        void refreshMembers();

        void loadMoreMembers();
    }
}
