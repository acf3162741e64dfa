/*
 * Carries a response body and result code. getQueryVersionInfo parses the body with Gson as a
 * QueryVersionList and returns its bo list.
 */
package com.talletia.softda.modules.message.event;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.softda.moa.bean.QueryVersionInfo;
import com.talletia.softda.moa.bean.QueryVersionList;

import java.util.ArrayList;
import java.util.List;

public class UserInfoEvent {
    private String responseBody;
    private int resultCode;

    public UserInfoEvent(String responseBody, int resultCode) {
        this.responseBody = responseBody;
        this.resultCode = resultCode;
    }

    /**
     * Returns a new empty list for a null or empty body, for a null parse result, or when parsing
     * throws. Otherwise it returns the bo list exactly as getBo gives it.
     */
    public List<QueryVersionInfo> getQueryVersionInfo(){
        List<QueryVersionInfo> list = new ArrayList<>();
        if(TextUtils.isEmpty(responseBody)){
            return list;
        }
        try {
            Gson gson = new Gson();
            QueryVersionList queryVersionList = gson.fromJson(responseBody,QueryVersionList.class);
            if(queryVersionList != null){
                list = queryVersionList.getBo();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public int getResultCode() {
        return resultCode;
    }
}
