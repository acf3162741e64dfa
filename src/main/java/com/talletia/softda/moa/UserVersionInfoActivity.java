/*
 * Looks up version details for one user and shows them as text. The user URI comes from the
 * key_user_uri extra, which start sets; without it the screen closes at once. Otherwise a wait
 * dialog is shown and a query goes out through JniNative with an id from
 * StringUtils.getUniqueStrId. The answer arrives as a UserInfoEvent on the main thread, where
 * dealEvent closes the dialog and either fills the text view or shows a failure toast.
 */
package com.talletia.softda.moa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.moa.bean.QueryVersionInfo;
import com.talletia.softda.modules.message.event.UserInfoEvent;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserVersionInfoActivity extends UcsActivity {

    private TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_version_info);
        infoView = findViewById(R.id.tv_info);
        // Registration happens before the empty-URI check, so even a screen that closes at once is
        // registered; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        String userUri = getIntent().getStringExtra("key_user_uri");
        if (TextUtils.isEmpty(userUri)) {
            finish();
            return;
        }
        showDealingWait();
        JniNative.jniQueryVersion(userUri, StringUtils.getUniqueStrId());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void start(Context context, String userUri) {
        Intent intent = new Intent(context, UserVersionInfoActivity.class);
        intent.putExtra("key_user_uri", userUri);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealEvent(UserInfoEvent userInfoEvent) {
        if (null == userInfoEvent) {
            return;
        }
        dismissProgressAndTimeout();
        int resultCode = userInfoEvent.getResultCode();
        // Both 0 and 200 count as success; any other code appears in brackets in the failure
        // toast, so 404 gives the failure text followed by [404].
        if (0 == resultCode || 200 == resultCode) {
            List<QueryVersionInfo> queryVersionInfo = userInfoEvent.getQueryVersionInfo();
            // An empty result list, or a null first entry, leaves the text unchanged and shows no
            // message; only the first entry is ever shown.
            if (null == queryVersionInfo || queryVersionInfo.isEmpty()) {
                return;
            }
            QueryVersionInfo versionInfo = queryVersionInfo.get(0);
            if (null == versionInfo) {
                return;
            }
            // The format string receives eleven values in this order: the user id, then version,
            // system type and device type from the unprefixed getters, then the p getters, then
            // the w getters, and last the raw response body.
            String info = String.format(getString(R.string.query_user_version), versionInfo.getUserId(), versionInfo.getVersion(), versionInfo.getSystemType(), versionInfo.getDeviceType(), versionInfo.getpVersion(), versionInfo.getpSystemType(), versionInfo.getpDeviceType(), versionInfo.getwVersion(), versionInfo.getwSystemType(), versionInfo.getwDeviceType(), userInfoEvent.getResponseBody());
            infoView.setText(info);
        } else {
            ToastUtil.showShortToast(this, getString(R.string.toast_data_fail) + "[" + resultCode + "]");
        }
    }
}
