/*
 * Handles events whose msg_type equals the COMMON_RN type. navigate reads the nested share_param
 * object, turns it into RNServiceParams, and opens it through the rn service found by route path
 * via ARouter.
 */
package com.talletia.app.android.event.navigator;

import android.app.Activity;

import cn.com.talletia.business.messagecard.MessageType;
import cn.com.talletia.framework.data.utils.GsonUtils;
import cn.com.talletia.router.rn.RNContainerConfig;
import cn.com.talletia.router.rn.RNContainerInterface;
import cn.com.talletia.router.rn.RNServiceParams;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talletia.app.android.event.util.EventLog;

import org.json.JSONObject;

public class RnNavigator extends BaseEventNavigator {

    public RnNavigator() {
        super(MessageType.COMMON_RN.getValue());
    }

    @Override
    public void navigate(Activity activity) {

        RNContainerInterface iRNContainterface = (RNContainerInterface) ARouter.getInstance()
                .build("/cn_com_talletia_rn/rnService").navigation();
        JSONObject jsonObject = getShareParam();
        if (null != iRNContainterface && null != jsonObject) {

            // The JSON is serialised to text and parsed into RNServiceParams; a null result skips
            // the launch without logging.
            RNServiceParams serviceParams = GsonUtils.Companion.fromJson3(jsonObject.toString(), RNServiceParams.class);
            if (serviceParams != null) {
                // Each launch gets a fresh default RNContainerConfig and null as the third
                // argument.
                iRNContainterface.startRNServiceActivity(serviceParams, new RNContainerConfig(), null);
            }

        } else {
            EventLog.warn("EventRnAppNavigator", "openParam is null or htmlService too");
        }

    }
}
