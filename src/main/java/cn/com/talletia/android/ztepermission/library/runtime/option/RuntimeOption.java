package cn.com.talletia.android.ztepermission.library.runtime.option;

import androidx.annotation.NonNull;

import cn.com.talletia.android.ztepermission.library.runtime.PermissionRequest;
import cn.com.talletia.android.ztepermission.library.runtime.setting.SettingRequest;

/**
 * 权限请求配置支持。
 *
 */
public interface RuntimeOption {

    /**
     * 权限组权限判断或者申请。
     *
     * @param permissions 权限组。
     * @return 权限请求。
     */
    PermissionRequest permission(@NonNull String... permissions);

    /**
     * 多个权限组权限判断或者申请。
     *
     * @param permissions 多个权限组。
     * @return 权限请求。
     */
    PermissionRequest permission(@NonNull String[]... permissions);

    /**
     * 设置权限设置界面。
     *
     * @return 权限设置界面请求。
     */
    SettingRequest setting();

}
