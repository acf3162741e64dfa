/*
 * Holds one corporate domain record: company id, organization id, domain and default flag; only
 * the domain has a getter.
 */
package cn.com.talletia.lib.zm.module.basedata.http.domain;

import cn.com.talletia.lib.zm.entity.AppJsonEntity;

/**
 * 描述：企业域名基站数据
 */
public class CorpDomainInfo extends AppJsonEntity {


    public String getDM() {
        return DM;
    }

    /**
     * 公司ID
     */
    private String CID;
    /**
     * 组织ID
     */
    private String ID;
    /**
     * 域名
     */
    private String DM;
    /**
     * 是否默认
     */
    private String ISD;
}
