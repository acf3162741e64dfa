/*
 * Base for one row kind in the public-account chat list. Each subclass fixes a message type and
 * direction in its constructor. getView inflates a row or reuses a recycled one, and bindViewData
 * then fills that row's holder for one message.
 */
package com.talletia.softda.moa.pubaccount.bean;

import android.view.LayoutInflater;
import android.view.View;

import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;

/*************************************************
 * Description : 公众会话消息UI模块对象基类
 **************************************************/
public abstract class BaseChattingItem
{
    /**
     * Together with sourceType, this pair identifies a row layout; subclasses reuse a convertView
     * only when its holder carries the same two values.
     */
    protected int msgType;   // 消息类型
    protected int sourceType;// 消息方向

    public BaseChattingItem(int msgType, int sourceType)
    {
        this.msgType = msgType;
        this.sourceType = sourceType;
    }

    // 获取显示的view，可复用convertView
    public abstract View getView(LayoutInflater inflater, View convertView);

    // 设置数据
    public abstract void bindViewData(ChattingItemHolder holder, int index, ChattingUI mContext,
                                      ImMessage imMessage, boolean isShowTime);
}
