package com.talletia.softda.sdk.ucsp.observer;

import com.talletia.softda.sdk.ucsp.bean.CallCapabilityReqPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfInfoMattersNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallEventNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallLoadCacheNotifyPara;

/**
 * Class: 呼叫和会议模块的UCSDK接口统一供上层使用
 */
public interface UcspCallObserver {
    /**
     * 呼叫事件上报
     *
     * @param notifyPara 上报参数
     */
    void onCallEventNotify(CallEventNotifyPara notifyPara);

    /**
     * 会议管理事件上报
     *
     * @param notifyPara 上报参数
     */
    void onCallConfManageNotify(CallConfManageNotifyPara notifyPara);

    /**
     * 会议信息变更事件
     *
     * @param notifyPara 上报参数
     */
    void onCallConfInfoMattersNotify(CallConfInfoMattersNotifyPara notifyPara);

    /**
     * 呼叫缓存事件上报
     */
    void onCallLoadCacheNotify(CallLoadCacheNotifyPara notifyPara);

    /**
     * 呼叫能力参数请求
     */
    long onCallCapabilityReq(CallCapabilityReqPara notifyPara);
}
