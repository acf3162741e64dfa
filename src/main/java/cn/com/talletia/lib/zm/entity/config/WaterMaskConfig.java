/*
 * On each server-info update, resolves the watermark, log-upload, location-upload, inline-picture
 * and other upload-service addresses, all through getFileUrl. It registers four of them on the
 * server info: "waterMask", "logUpload", "locationUpload" and "attInline". Before the first update
 * the fields hold their initial relative paths, and the inline-picture path starts empty.
 */
package cn.com.talletia.lib.zm.entity.config;

import cn.com.talletia.lib.zm.entity.AbstractServerInfoObserver;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;

public class WaterMaskConfig extends AbstractServerInfoObserver{
    /***
     * 水印请求路径
     */
    private String waterMaskPath = "watermask/services.jssm";

    /***
     * 上下文路径
     */
    private String serverPathPrefix = "/dsmserverv2";

    /****
     * 日志集中请求路径
     */
    private String logUploadPath= "/Mapi/UpLoadFileJSONService/service.ullg";
    /****
     * 位置请求路径
     */
    private String locationUploadPath = "/Mapi/UpLoadFileJSONService/service.tllg";

    /**
     * 内联附件请求路径
     */
    private String inlinePicPath = "";

    private String emptyPath = "";

    private String dssmPath = "UpLoadFileJSONService/service.dssm";

    private String upLoadPath = "upLoadFile/services.jssm";

    private String ussmPath = "";

    @Override
    public void onServerInfoUpdated(ZMailServerInfo serverInfo) {
        waterMaskPath = serverInfo.getFileUrl("watermask/services.jssm");


        // The update resolves "UpLoadFileJSONService/service.ullg" through getFileUrl instead of
        // reusing the field's initial "/Mapi/..." value, so that initial value matters only before
        // the first update.
        logUploadPath = serverInfo.getFileUrl("UpLoadFileJSONService/service.ullg");
        locationUploadPath = serverInfo.getFileUrl("UpLoadFileJSONService/service.tllg");
        inlinePicPath = serverInfo.getFileUrl("inlinepic/services.jssm");


        dssmPath = serverInfo.getFileUrl("UpLoadFileJSONService/service.dssm");


        upLoadPath = serverInfo.getFileUrl("upLoadFile/services.jssm");
        ussmPath = serverInfo.getFileUrl("UpLoadFileJSONService/service.ussm");

        //获取水印的信息
        serverInfo.putUrlPair("waterMask",waterMaskPath);


        //日志收集相关的请求路径
        serverInfo.putUrlPair("logUpload",logUploadPath);
        //位置相关的请求路径
        serverInfo.putUrlPair("locationUpload",locationUploadPath);
        //内联图片urls
        serverInfo.putUrlPair("attInline",inlinePicPath);

    }
}
