/*
 * Model contract for the index screen: one asynchronous query yielding a list response of
 * contacts.
 */
package cn.com.talletia.ztesearch.old.ifs;

import cn.com.talletia.app.base.data.api.model.ContactInfo;
import cn.com.talletia.framework.base.response.BaseListResponse;

import io.reactivex.Single;

public interface IElectionIndexModel {
    Single<BaseListResponse<ContactInfo>> queryContinualContact();
}
