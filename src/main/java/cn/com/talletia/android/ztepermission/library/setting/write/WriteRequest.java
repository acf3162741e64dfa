package cn.com.talletia.android.ztepermission.library.setting.write;

import cn.com.talletia.android.ztepermission.library.Action;
import cn.com.talletia.android.ztepermission.library.Rationale;

/**
 * 修改权限的请求。
 *
 */
public interface WriteRequest {

    /**
     * 修改权限。
     *
     * @return {@link WriteRequest}。
     */
    WriteRequest rationale(Rationale<Void> rationale);

    /**
     * 权限被授予。
     *
     * @return {@link WriteRequest}。
     */
    WriteRequest onGranted(Action<Void> action);

    /**
     * 权限被拒绝，此时你需要再请求权限，或给他一个默认值。
     *
     * @return {@link WriteRequest}。
     */
    WriteRequest onDenied(Action<Void> action);

    /**
     * 开始修改权限的页面。
     */
    void start();

}
