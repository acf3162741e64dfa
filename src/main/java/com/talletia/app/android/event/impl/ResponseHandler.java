/*
 * Wraps service calls with a 15-second timeout and unwraps the response envelope: a response that
 * reports failure becomes a ServiceApiFailureError carrying its service code and message, and a
 * success yields its body. The event manager extends this class to use both wrappers.
 */
package com.talletia.app.android.event.impl;

import cn.com.talletia.framework.base.response.BaseListResponse;
import cn.com.talletia.framework.base.response.BaseResponse;
import cn.com.talletia.framework.data.exception.ServiceApiFailureError;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>======== Service SDK response 数据处理 ========
 */
public class ResponseHandler {

    /**
     * The timeout ends the Single with an error after 15000 ms; unwrapping then happens only on a
     * received response.
     */
    public <R> io.reactivex.Single<List<R>> withTimeoutList(io.reactivex.Single<BaseListResponse<R>> source) {
        return source.timeout(15000, TimeUnit.MILLISECONDS).map(ResponseHandler::unwrapList);
    }

    private static List unwrapList(BaseListResponse response) throws Exception {
        if (!response.isSuccess()) {
            throw ServiceApiFailureError.Companion.create(response.getSvcCode(), response.getMessage());
        }

        return response.getBo();
    }

    /**
     * Same timeout and failure rule as withTimeoutList, for a response whose body is a single
     * value.
     */
    public <R> io.reactivex.Single<R> withTimeout(io.reactivex.Single<BaseResponse<R>> source) {
        return source.timeout(15000, TimeUnit.MILLISECONDS).map(ResponseHandler::unwrap);
    }

    private static <R> R unwrap(BaseResponse<R> response) throws Exception {
        if (!response.isSuccess()) {
            throw ServiceApiFailureError.Companion.create(response.getSvcCode(), response.getMessage());
        }

        return response.getBo();
    }
}
