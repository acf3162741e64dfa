package cn.com.talletia.facerecognize.network;

/**
 * 定义网络请求参数的实体类
 */
public class RequestParams {
}
