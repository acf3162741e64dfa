/*
 * Result of an add-to-favorites request, matched to its request by reqId.
 */
package com.talletia.softda.modules.message.event;

/**
 * 收藏返回结果
 *
 */

public class AddFavoritesResultEvent
{
    public boolean result;
    public int resultCode;// 错误码
    
    public String reqId; // 请求Id

    public AddFavoritesResultEvent(String reqId, boolean result, int resultCode)
    {
        super();
        this.result = result;
        this.resultCode = resultCode;
        this.reqId = reqId;
    }

    @Override
    public String toString()
    {
        // reqId is left out of this text.
        return "AddFavoritesResultEvent{" + "result=" + result + ", resultCode=" + resultCode + '}';
    }
}
