/*
 * HTTP tracking record for the search-others-calendar request, tagged with a fixed app name and
 * the CONTACT category.
 */
package cn.com.talletia.lib.zm.module.contact.service;

import cn.com.talletia.app.base.tracking.HttpTracker;

public class SearchOthersCalRequest extends HttpTracker {
    /**
     * Labels returned by requestType, responseType and errorType for the request, success and
     * failure events.
     */
    final String requestName = "SearchOthersCalRequest";
    final String successName = "SearchOthersCalSuccess";
    final String failedName = "SearchOthersCalFailed";

    /**
     * The app name and category that every tracking record from this request carries.
     */
    public SearchOthersCalRequest() {
        setAppName("itp-contact-client-mnt");
        setCategory("CONTACT");
    }

    /**
     * Static factory that returns a new instance.
     */
    public static SearchOthersCalRequest create(){
        return new SearchOthersCalRequest();
    }

    @Override
    protected String requestType() {
        return requestName;
    }

    @Override
    protected String responseType() {
        return successName;
    }

    @Override
    protected String errorType() {
        return failedName;
    }
}
