/*
 * Tracks whether one-key calendar authorization is on and at which level, shows it in the view,
 * and sends changes to the server. loadAuthState reads the first locally stored member and passes
 * its access type and AKA to handleAuthResult. grantAuth sends an updateMembers request and
 * revokeAuth a removeMembers request, each carrying serverId and each with a callback that updates
 * the three state fields, the local store and the view. The serverId taken from a load or a grant
 * is copied into later requests.
 */
package cn.com.talletia.zmail.lib.calendar.ui.calauth;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.zmail.lib.calendar.base.CalendarBasePresenter;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.module.CalendarDataModule;
import cn.com.talletia.zmail.lib.calendar.module.auth.AuthMemberProvider;
import cn.com.talletia.zmail.lib.calendar.serverproxy.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 日程授权设置业务逻辑
 */
public class CalendarAuthSetPresenter extends CalendarBasePresenter<CalendarAuthContract.CalendarAuthView> implements CalendarAuthContract.CalendarAuthPresenter {

    /**
     * Both fields are strings compared by value; the view gets them as booleans, with "1" meaning
     * enabled and "2" meaning normal.
     */
    private String authEnabled = "0";//是否开启日程授权,开启1,关闭0
    private String authType = "2";//普通权限2,高级权限4
    /**
     * Null until a load or a successful grant sets it, and an empty string after a successful
     * revoke; grant and revoke send whatever it holds.
     */
    private String serverId;

    private boolean isNormalAuthType() {
        return "2".equals(authType);
    }

    public CalendarAuthSetPresenter(CalendarAuthContract.CalendarAuthView view) {
        super(view);
    }

    @Override
    public void loadAuthState() {
        // When offline, nothing is loaded and the fields keep their defaults, off and normal.
        if (view.checkNoNetwork()) {
            return;
        }

        view.showLoading();

        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                final List<T_Auth_MemberInfo> members = AuthMemberProvider.getGroupByKey(getAccountAddress()).getMembersMe2Other();
                post2(new Runnable() {
                    @Override
                    public void run() {
                        // Loading is cleared through showSaveError before either branch runs.
                        view.showSaveError();

                        // With nothing stored, the view is drawn from the fields' current values.
                        if (members == null || members.isEmpty()) {
                            view.updateAuthState("1".equals(authEnabled), "2".equals(authType));
                            return;
                        }
                        //表中有服务器返回数据,查找关闭授权或开启授权或开启授权-高级权限
                        serverId = members.get(0).getAuthID();
                        handleAuthResult(members.get(0).getAccessType(), members.get(0).getAKA());
                    }

                });
            }
        });

    }

    @Override
    public void grantNormalAuth() {
        // Nothing is sent if the level is already normal; both grant methods send onekey "1".
        if (!isNormalAuthType()) {
            grantAuth("2","1");
        }
    }

    @Override
    public void grantAdvancedAuth() {
        if (isNormalAuthType()) {
            grantAuth("4","1");
        }
    }

    /**
     * 高级权限，普通权限
     */
    private void grantAuth(final String opType, final String onekey) {
        if (view.checkNoNetwork()) {
            return;
        }

        view.showLoading();
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {

                final T_Auth_MemberInfo memberInfo = new T_Auth_MemberInfo();
                memberInfo.setAccessType(opType);
                memberInfo.setAKA(onekey);//一键授权
                memberInfo.setAuthID(serverId);

                Logger2.logDebug("CalAuthSetPresenter","添加授权  授权操作类型:%s, 一键授权:%s, 授权的服务器ID:%s", opType, onekey, serverId);

                //提交授权变更
                AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class).updateMembers(Arrays.asList(memberInfo), getAccountFilter(), createGrantCallback(opType, onekey));
            }
        });

    }

    @Override
    public void setAuthEnabled(boolean isEnabled) {
        if (isEnabled) {
            // Switching on always grants the normal level "2", whatever authType held before.
            grantAuth("2","1");
        } else {
            revokeAuth();
        }
    }

    /**
     * 关闭日程授权，执行删除授权操作
     */
    private void revokeAuth() {
        if (view.checkNoNetwork()) {
            return;
        }
        view.showLoading();

        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                T_Auth_MemberInfo member = new T_Auth_MemberInfo();
                member.setAuthID(serverId);

                Logger2.logDebug("CalAuthSetPresenter","删除授权 授权的服务器ID:%s", serverId);

                AccountModuleManager.getModule(getAccountInfo(), CalendarDataModule.class).removeMembers(Arrays.asList(member), getAccountFilter(), createRevokeCallback());
            }
        });

    }

    @Override
    public void onAuthChanged(String accessType, T_Auth_MemberInfo authInfo) {
        //不在此处理
    }

    @Override
    public void onDeleteItem(int position) {
        //不在此处理
    }

    /**
     * 处理授权的最终结果
     */

    public void handleAuthResult(String accessType, String aka) {

        Logger2.logDebug("CalAuthSetPresenter","处理授权结果  授权操作类型:%s, 一键授权:%s, 授权的服务器ID:%s", accessType, aka, serverId);

        // AKA "1" means enabled, and type "4" gives advanced while any other type gives normal;
        // e.g. ("4","1") gives enabled advanced. With any other AKA only authEnabled changes:
        // ("4","0") gives disabled and authType keeps its previous value.
        if ("1".equals(aka)) {
            authEnabled = "1";

            if ("4".equals(accessType)) {
                authType = "4";
            } else {
                authType = "2";
            }
        } else {
            authEnabled = "0";
        }

        view.updateAuthState("1".equals(authEnabled), "2".equals(authType));
    }

    /**
     * Returns null when the account settings report isOwner, otherwise the account address, and
     * this goes into every request.
     */
    String getAccountFilter() {
        boolean isDummy = getAccountSettings().isOwner();
        return isDummy ? null : getAccountAddress();
    }

    public boolean showConflictDialog(String code) {
        return "1300037".equals(code);
    }

    public ResponseCallback createGrantCallback(final String opType, final String onekey) {
        return new ResponseCallback() {
            @Override
            public void onResponse(final ResponseInfo info) {

                post2(new Runnable() {
                    @Override
                    public void run() {
                        // Loading is cleared first, even for a null response.
                        view.showSaveError();

                        if (info == null) {
                            return;
                        }

                        // Pop-up errors and the conflict code only call checkNoNetwork, which
                        // toasts if offline; no state changes.
                        if (info.isPopUpError()) {
                            view.checkNoNetwork();
                        } else {
                            if (showConflictDialog(info.code)) {
                                view.checkNoNetwork();
                            } else if(info.isSuccess()) {

                                //修改成功则根据修改后状态刷新开关和权限
                                if (info.object != null) {
                                    List<T_Auth_MemberInfo> authList = (List<T_Auth_MemberInfo>) info.object;

                                    if (authList != null && !authList.isEmpty()) {
                                        // serverId is set before saveMembersLocally, which
                                        // compares the stored first entry against it.
                                        serverId = authList.get(0).getAuthID();
                                        saveMembersLocally(authList, opType, onekey);
                                    }
                                }
                                handleAuthResult(opType, onekey);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * 授权变更结果应用于本地数据库
     *
     * @param authList 服务器返回值
     * @param opType   指定的指令
     * @param aka      一键授权标识
     */
    private void saveMembersLocally(List<T_Auth_MemberInfo> authList, String opType, String aka) {

        // If the stored first entry has the current serverId it is edited in place. Otherwise the
        // server's first entry is typed and put at index 0, keeping the first-entry layout that
        // loadAuthState reads.
        List<T_Auth_MemberInfo> members = AuthMemberProvider.getGroupByKey(getAccountAddress()).getMembersMe2Other();
        if (members == null) {
            members = new ArrayList<>();
        }

        if (!members.isEmpty() && serverId.equals(members.get(0).getAuthID())) {
            T_Auth_MemberInfo member = members.get(0);
            member.setAccessType(opType);
            member.setAKA(aka);
        } else {
            T_Auth_MemberInfo authMember = authList.get(0);
            authMember.setAccessType(opType);
            authMember.setAKA(aka);
            members.add(0, authMember);
        }

        AuthMemberProvider.getGroupByKey(getAccountAddress()).setMembersMe2Other(members);
    }

    public ResponseCallback createRevokeCallback() {
        return new ResponseCallback() {
            @Override
            public void onResponse(final ResponseInfo response) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        view.showSaveError();

                        // Only success clears authEnabled and serverId and drops the stored first
                        // entry; authType is kept.
                        if (response != null && response.isSuccess()) {
                            authEnabled = "0";
                            serverId = "";
                            removeLocalFirstMember();
                        }

                        // Pop-up errors skip the redraw; any other failure redraws from unchanged
                        // fields, which puts the switch back to its previous position.
                        if (response!= null && response.isPopUpError()) {
                            view.checkNoNetwork();
                        } else {
                            view.updateAuthState("1".equals(authEnabled), "2".equals(authType));
                        }
                    }
                });

            }

        };
    }

    /**
     * 本地数据库删除授权成员
     */
    private void removeLocalFirstMember() {
        // Index 0 is removed without checking its AuthID, relying on the first-entry layout.
        List<T_Auth_MemberInfo> members = AuthMemberProvider.getGroupByKey(getAccountAddress()).getMembersMe2Other();
        if (members != null && !members.isEmpty()) {
            members.remove(0);
            AuthMemberProvider.getGroupByKey(getAccountAddress()).setMembersMe2Other(members);
        }
    }

}
