/*
 * Event asking to delete messages in a session, either the listed ones or the whole chat history.
 */
package com.talletia.softda.modules.message.event;

import java.util.List;

public class DeleteMsgEvent extends BaseMsgEvent
{
    
    private List<String> delDatas;
    
    /**
     * False unless setClearAll(true) is called after construction.
     */
    private boolean isClearAll;//是否清空聊天记录
    
    
    public DeleteMsgEvent(String sessionUri, List<String> delDatas)
    {
        super(sessionUri);
        this.delDatas = delDatas;
    }
    
    public List<String> getDelDatas()
    {
        return delDatas;
    }
    
    public boolean isClearAll()
    {
        return isClearAll;
    }
    
    public void setClearAll(boolean isClearAll)
    {
        this.isClearAll = isClearAll;
    }
    
    @Override
    public String toString()
    {
        return "DeleteMsgEvent{" +
                " delDatas=" + delDatas +
                ", isClearAll=" + isClearAll +
                ", sessionUri='" + sessionUri + '\'' +
                '}';
    }
}
