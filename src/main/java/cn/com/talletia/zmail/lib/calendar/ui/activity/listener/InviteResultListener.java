/*
 * Callback interface that receives an InviteRequestResultCode through onResult and a separate
 * onFinished notification.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity.listener;

import cn.com.talletia.zmail.lib.calendar.commonutils.enums.InviteRequestResultCode;

/**
 * Description:某个事件回调
 *
 */
public interface InviteResultListener {
    void onResult(InviteRequestResultCode resultCode);
    void onFinished();
}
