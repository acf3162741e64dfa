/*
 * Carries a MergeFavoriteMsg with an optional request id and success flag. The three-argument
 * constructor fills all three fields. The one-argument constructor sets only favoriteMsg, so reqId
 * stays null and isSuccess() returns false.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.sdk.message.bean.MergeFavoriteMsg;

public class EnterFavoriteMsgResultEvent {
    public MergeFavoriteMsg getFavoriteMsg() {
        return favoriteMsg;
    }

    /**
     * These fields are package-private, so classes in this package can assign them directly
     * without going through either constructor.
     */
    MergeFavoriteMsg favoriteMsg;

    public String getReqId() {
        return reqId;
    }

    String reqId;

    public boolean isSuccess() {
        return success;
    }

    boolean success;

    public EnterFavoriteMsgResultEvent(MergeFavoriteMsg favoriteMsg, String reqId, boolean success) {
        this.favoriteMsg = favoriteMsg;
        this.reqId = reqId;
        this.success = success;
    }

    public EnterFavoriteMsgResultEvent(MergeFavoriteMsg favoriteMsg) {
        this.favoriteMsg = favoriteMsg;
    }

    @Override
    public String toString() {
        return "EnterFavoriteMsgResultEvent{" +
                "reqId='" + reqId + '\'' +
                ", success=" + success +
                ", favoriteMsg=" + favoriteMsg +
                '}';
    }
}
