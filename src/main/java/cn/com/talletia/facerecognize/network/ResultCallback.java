/*
 * The contract ApiRequest drives: onBefore at the start, parseResponse on a 200 or 201 body, then
 * onResponse or onError.
 */
package cn.com.talletia.facerecognize.network;

/**
 * 网络请求结果回调
 */
public abstract class ResultCallback<T> {

    public abstract void onBefore();

    public abstract void onError(Exception exc);

    public abstract void onResponse(T response);

    public abstract T parseResponse(String responseString) throws Exception;
}
