package cn.com.talletia.zmail.lib.calendar.ui.calauth;

import cn.com.talletia.zmail.lib.calendar.base.view.CalendarAccountCommonView;
import cn.com.talletia.zmail.lib.calendar.serverproxy.api.ServerCallback;

/**
 * <pre>
 *     desc   : 日历授权主界面
 * </pre>
 */
public interface CalendarAuthContract {
    /**
     * 视图接口.
     */
    interface CalendarAuthView extends CalendarAccountCommonView {

        /**
         * 更新视图显示
         *
         * @param enabled    是否激活日程权限
         * @param normalType 权限类型是否为普通权限
         */
        void updateAuthState(boolean enabled, boolean normalType);

        /**
         * The presenters call this at the start of every server result to end the loading state.
         */
        void showSaveError();

        /**
         * Shown only after checkNoNetwork returns false, so an offline attempt never turns loading
         * on.
         */
        void showLoading();

        /**
         * 检查网络
         *
         * @return false 表示可以网络正常，否则网络异常
         */
        boolean checkNoNetwork();
    }

    /**
     * 业务接口.
     */
    interface CalendarAuthPresenter extends ServerCallback, AuthActionListener {

        /**
         * 设置是否开启日程授权
         *
         * @param enabled true：激活，false：取消
         */
        void setAuthEnabled(boolean enabled);

        /**
         * 加载日历授权状态
         */
        void loadAuthState();

        /**
         * 普通权限
         */
        void grantNormalAuth();

        /**
         * 升级到高级权限
         */
        void grantAdvancedAuth();
    }
}
