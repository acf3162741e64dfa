/*
 * Handles events whose msg_type equals the WEB message type. navigate copies the link, titles,
 * summaries and paramValue from the stored openParam JSON into H5WorkbenchParams. It then asks the
 * html service, looked up by route path through ARouter, to open the page.
 */
package com.talletia.app.android.event.navigator;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.talletia.business.messagecard.MessageType;
import cn.com.talletia.router.html.H5WorkbenchParams;
import cn.com.talletia.router.html.IHtmlInterfce;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talletia.app.android.event.util.EventLog;

import org.json.JSONObject;

public class H5Navigator extends BaseEventNavigator {

    public H5Navigator() {
        super(MessageType.WEB.getValue());
    }

    @Override
    public void navigate(Activity activity) {
        JSONObject jsonObject = getOpenParam();
        IHtmlInterfce iHtmlInterfce = (IHtmlInterfce) ARouter.getInstance()
                .build("/cn_com_talletia_html2/htmlService").navigation();
        // Both the JSON and the service must be present; if either is missing, only a warning is
        // logged.
        if (null != jsonObject && null != iHtmlInterfce) {
            H5WorkbenchParams h5WorkbenchParams = new H5WorkbenchParams();
            String linkMobile = jsonObject.optString("link_mobile");
            // optString gives an empty string for a missing key, so an absent link_mobile ends
            // navigation without opening a page.
            if (TextUtils.isEmpty(linkMobile)) {
                EventLog.warn("EventH5Navigator", "EventH5Navigator navigate return: TextUtils.isEmpty(linkMobile)");
                return;
            }
            h5WorkbenchParams.setBaseUrl(linkMobile);

            String titleZh = jsonObject.optString("title");
            String titleEn = jsonObject.optString("titleEn");
            String summaryZh = jsonObject.optString("summary");
            String summaryEn = jsonObject.optString("summaryEn");
            // paramValue is passed on as the origin data; any other missing fields become empty
            // strings.
            String objectId = jsonObject.optString("paramValue");
            EventLog.warn("EventH5Navigator", "EventH5Navigator navigate" + jsonObject.toString());

            h5WorkbenchParams.setTitle(titleZh);
            h5WorkbenchParams.setTitleEn(titleEn);
            h5WorkbenchParams.setSummary(summaryZh);
            h5WorkbenchParams.setSummaryEn(summaryEn);
            h5WorkbenchParams.setOriginData(objectId);
            iHtmlInterfce.startHtmlActivity(h5WorkbenchParams);

        } else {
            EventLog.warn("EventH5Navigator", "openParam is null or htmlService too");
        }
    }
}
