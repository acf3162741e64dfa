/*
 * Lazily created process-wide singleton holding one company URI. getInstance is synchronized, so
 * concurrent first calls still create only one instance.
 */
package com.talletia.softda.moa.bean;

public class EnterpBean {
    private static EnterpBean entity;
    private String companyUri;

    private EnterpBean() {
    }

    public static synchronized EnterpBean getInstance() {
        if (EnterpBean.entity == null) {
            EnterpBean.entity = new EnterpBean();
        }
        return entity;
    }

    public String getCompanyUri() {
        return companyUri;
    }

    public void setCompanyUri(String companyUri) {
        this.companyUri = companyUri;
    }
}
