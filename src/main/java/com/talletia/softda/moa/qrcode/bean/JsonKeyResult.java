package com.talletia.softda.moa.qrcode.bean;

/**
 * The first reading of a scanned code's data: only its action name (QR_GROUP, QR_USER, QR_PUBACC),
 * which tells the type the data is read into next.
 */
public class JsonKeyResult
{
    private String actionName;

    public String getActionName()
    {
        return actionName;
    }

    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }

    @Override
    public String toString()
    {
        return "JsonKeyResult [actionName=" + actionName + "]";
    }
}
