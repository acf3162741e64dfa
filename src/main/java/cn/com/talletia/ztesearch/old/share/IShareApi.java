/*
 * Retrofit interface for sharing. Each of its four methods posts a caller-built RequestBody to a
 * console endpoint and returns an RxJava Single that emits the wrapped response once. The
 * endpoints list business chat groups, create a group, add a business chat group, and share a
 * message.
 */
package cn.com.talletia.ztesearch.old.share;

import cn.com.talletia.framework.base.response.BaseListResponse;
import cn.com.talletia.framework.base.response.BaseResponse;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @description: 分享
 */

public interface IShareApi {
    /**
     * 获取业务群组
     * @param requestBody
     */
    @POST("zte-km-icenter-console/infoCenter/listBusinessChatGroups")
    Single<BaseListResponse<BusinessChatGroupResponse>> queryBusinessChatGroup(@Body RequestBody requestBody);

    /**
     * 新建群组
     * @param requestBody 创建群聊对象
     */
    @POST("zte-km-icenter-console/chat/createGroup")
    Single<BaseResponse<cn.com.talletia.ztesearch.old.entity.CreateChatGroupResponse>> createChatGroup(@Body RequestBody requestBody);

    /*添加会话*/
    @POST("zte-km-icenter-console/infoCenter/addBusinessChatGroup")
    Single<BaseResponse<String>> addBusinessChatGroup(@Body RequestBody requestBody);

    /**
     * Shares a message described by the body; the response wraps a string.
     */
    @POST("zte-km-icenter-console/chat/shareMsg")
    Single<BaseResponse<String>> shareMsg(@Body RequestBody requestBody);
}
