/*
 * Retrofit interface for the search and pin-to-top calls. Each method returns an RxJava Single
 * that emits one parsed response or an error. The POST methods send their request object as the
 * body through the converter configured on the Retrofit instance, and those objects fill in the
 * employee id from the current account when they are built. Each search path has a plain and a
 * keyword variant, which differ only by the extra keyword query parameter.
 */
package cn.com.talletia.ztesearch.old.api;

import cn.com.talletia.app.base.data.api.model.ContactInfo;
import cn.com.talletia.app.base.data.api.model.GroupInfo;
import cn.com.talletia.framework.base.response.AppReturnData;
import cn.com.talletia.framework.base.response.BaseListResponse;
import cn.com.talletia.ztesearch.old.entity.ElectionSetContactTopReq;
import cn.com.talletia.ztesearch.old.entity.ElectionSetGroupTopReq;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchService {

    /**
     * 设置联系人置顶
     */
    @POST("user/setContactsTop")
    Single<AppReturnData> setContactsTop(@Body ElectionSetContactTopReq reqData);

    /**
     * 设置群置顶
     */
    @POST("spacegroup/setContactsTop")
    Single<AppReturnData> setGroupTop(@Body ElectionSetGroupTopReq reqData);

    /**
     * 用户文档搜索
     */
    @GET("user/docs/search")
    Single<BaseListResponse<ContactInfo>> searchContacts(@Query("employeeShortId") String employeeShortId);

    /**
     * 用户文档搜索
     *
     * @param keyword         搜索关键字
     */
    @GET("user/docs/search")
    Single<BaseListResponse<ContactInfo>> searchContactsByKeyword(@Query("employeeShortId") String employeeShortId, @Query("keyword") String keyword);


    /**
     * 搜索空间组文档
     *
     * @param employeeShortId     用户号码
     * @param isIncludeSpaceGroup 是否包含空间群
     * @param isIncludeZMailGroup 是否包括Mail群
     */
    @GET("spacegroup/docs/search")
    Single<BaseListResponse<GroupInfo>> searchGroups(@Query("employeeShortId") String employeeShortId,
                                                @Query("isIncludeSpaceGroup") boolean isIncludeSpaceGroup,
                                                @Query("isIncludeZMailGroup") boolean isIncludeZMailGroup);


    /**
     * 搜索空间组文档
     *
     * @param employeeShortId     用户号码
     * @param isIncludeSpaceGroup 是否包含空间群
     * @param isIncludeZMailGroup 是否包括Mail群
     * @param keyword             搜索关键字
     */
    @GET("spacegroup/docs/search")
    Single<BaseListResponse<GroupInfo>> searchGroupsByKeyword(@Query("employeeShortId") String employeeShortId, @Query("isIncludeSpaceGroup") boolean isIncludeSpaceGroup, @Query("isIncludeZMailGroup") boolean isIncludeZMailGroup, @Query("keyword") String keyword);

}
