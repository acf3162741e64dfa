/*
 * Response for the domain-list call; its return data is parsed as a list of CorpDomainInfo
 * records.
 */
package cn.com.talletia.lib.zm.module.basedata.http.domain;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GetDomainListResponse extends AppReturnData<List<CorpDomainInfo>> {
    @Expose(serialize = false,deserialize = false)
    private static final long serialVersionUID = 123447521431122722L;
}
