/*
 * Keeps one MonitorTraceBuilder per request id in a static map, and also formats one-off
 * custom-content traces for chat and service messages. Creating a builder always replaces any map
 * entry under the same id, while obtainBuilder reuses an existing entry after clearing its params.
 * A null id is replaced with a new id from StringUtils.getUniqueStrId and the trace type -99999.
 */
package com.talletia.softda.sdk_monitor;

import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.util.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MonitorTraceRegistry {
    private static  String lastReqId= StringUtils.getUniqueStrId();
    private static ConcurrentHashMap<String, MonitorTraceBuilder> builders
            = new ConcurrentHashMap<>();

    public static  MonitorTraceBuilder createBuilder(int traceType) {
        lastReqId=StringUtils.getUniqueStrId();
        return createBuilder(lastReqId, traceType);
    }

    /**
     * A null reqId also discards the given traceType in favour of -99999, which buildTraceDetail
     * treats as an unknown type.
     */
    public static MonitorTraceBuilder createBuilder(String reqId,int traceType) {
        if (reqId == null) {
            reqId = StringUtils.getUniqueStrId();
            traceType = -99999;
        }
        lastReqId=reqId;
        MonitorTraceBuilder builder = new MonitorTraceBuilder(reqId, traceType);
        builders.put(reqId, builder);
        return builder;
    }

    public static MonitorTraceBuilder obtainBuilder(String reqId) {
        if (reqId == null){
            reqId=StringUtils.getUniqueStrId();
            lastReqId=reqId;
        }

        // An existing builder keeps its trace type but loses every parameter; a new one is created
        // with type -99999.
        MonitorTraceBuilder builder = builders.get(reqId);
        if (builder == null) {
            builder=createBuilder(reqId, -99999);
        } else {
            builder.reset();
        }
        return builder;
    }

    /**
     * 注意注意！！！
     * 此方法用于消息内容处理跟踪上报
     */
    public static void traceChatMessageContent(int traceType, int chatType, String chatUri, String chatName,
                                               String msgId, String mergeMsgId,String mergeMsgName) {
        String serviceId="";
        String serviceName="";
        // Types 1031, 1032 and 1033 choose the key names for mergeMsgId and mergeMsgName. Any
        // other type leaves both prefixes empty, so the values appear bare, as in ";m1;n1".
        switch (traceType) {
            case 1031:
                serviceId = "serviceId=";
                serviceName="serviceName=";
                break;
            case 1032:
                serviceId = "cUserId=";
                serviceName="cUserName=";
                break;
            case 1033:
                serviceId = "pubId=";
                serviceName="pubName=";
                break;
        }
       String content="msgId="+msgId+
               ";chatType="+chatType+
               ";chatUri="+chatUri+
               ";chatName="+chatName+
               ";"+serviceId+mergeMsgId+
               ";"+serviceName+mergeMsgName;

       MonitorManager.getInstance().traceUiCustomContent(traceType,content);
    }

    /**
     * 注意注意！！！
     * 此方法用于服务消息跟踪上报
     */
    public static void traceServiceMessageContent(int chatType, String chatUri, String chatName,
                                                  String msgId, String serviceId,String serviceName) {
        String content="msgId="+msgId+
                ";chatType="+chatType+
                ";chatUri="+ chatUri+
                ";chatName="+ chatName+
                ";serviceId="+ serviceId+
                ";serviceName="+ serviceName;

        MonitorManager.getInstance().traceUiCustomContent(1030,content);
    }
}
