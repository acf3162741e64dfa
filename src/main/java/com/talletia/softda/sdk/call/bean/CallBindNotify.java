/*
 * Groups the five CTD beans that CallManager.onCallBindResultNotify passes to the observer, and
 * any of them may be null. clone makes a deep copy, so the copy can be kept or changed without
 * touching the original's nested beans.
 */
package com.talletia.softda.sdk.call.bean;

public class CallBindNotify implements Cloneable
{

    public CTD_BIND	ctdBindInfo;

    public CTD_CALL    ctdCallInfo;

    public CTD_CALL_CTRL	ctdCallCtrlInfo;

    public CTD_IN_CALL_PROC	ctdInCallProcInfo;

    public CTD_STATUS ctdStatusInfo;

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone alone would share the nested references; each non-null one is then replaced
        // by its own clone, while null fields stay null.
        CallBindNotify notify = (CallBindNotify) super.clone();

        if(null != ctdBindInfo){
            notify.ctdBindInfo = (CTD_BIND) ctdBindInfo.clone();
        }

        if(null != ctdCallInfo){
            notify.ctdCallInfo = (CTD_CALL) ctdCallInfo.clone();
        }

        if(null != ctdCallCtrlInfo){
            notify.ctdCallCtrlInfo = (CTD_CALL_CTRL) ctdCallCtrlInfo.clone();
        }
        if (null != ctdInCallProcInfo) {
            notify.ctdInCallProcInfo = (CTD_IN_CALL_PROC) ctdInCallProcInfo.clone();
        }
        if (null != ctdStatusInfo) {
            notify.ctdStatusInfo = (CTD_STATUS) ctdStatusInfo.clone();
        }
        return notify;
    }

    @Override
    public String toString() {
        return "CallBindNotify{" +
                "CtdBindInfo=" + ctdBindInfo +
                ", CtdCallInfo=" + ctdCallInfo +
                ", CtdCallCtrlInfo=" + ctdCallCtrlInfo +
                ", CtdInCallProcInfo=" + ctdInCallProcInfo +
                ", CtdStatusInfo=" + ctdStatusInfo +
                '}';
    }
}
