/*
 * Carries the outcome of a contact operation: whether this client triggered it, the contact's uri
 * and name, an optional Roster, a result code and a separate success flag.
 */
package com.talletia.softda.sdk.ps.bean;

public class ContactNotifyResult
{
    /**
     * true为自身触发， false为其他端操作触发
     */
    public boolean isMyOperate = false;

    public String uri = "";

    public String name = "";

    public Roster roster = null;

    /**
     * 0为成功 非0为失败
     */
    public int resultCode = 0;

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public boolean success = false;

    public boolean isSuccess()
    {
        return success;
    }

    /**
     * Field initializers run before this body, so the passed values replace the "" defaults, null
     * included. success is not a parameter and stays false until setSuccess is called.
     */
    public ContactNotifyResult(boolean isMyOperate, String uri, String name, Roster roster, int resultCode)
    {
        this.isMyOperate = isMyOperate;
        this.uri = uri;
        this.name = name;
        this.roster = roster;
        this.resultCode = resultCode;
    }

    @Override
    public String toString()
    {
        return "ContactNotifyResult{" + "isMyOperate=" + isMyOperate + ", success=" + success + ", resultCode=" + resultCode + ", uri='" + uri + '\'' + ", name='" + name + '\'' + ", roster=" + roster + '}';
    }
}
