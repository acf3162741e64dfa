/*
 * Gson wrapper whose single field bo receives the JSON array under key "bo", left null when that
 * key is absent.
 */
package com.talletia.softda.moa.bean;

import java.util.List;

public class QueryVersionList {
    private List<QueryVersionInfo> bo;

    public List<QueryVersionInfo> getBo() {
        return bo;
    }

    public void setBo(List<QueryVersionInfo> bo) {
        this.bo = bo;
    }
}
