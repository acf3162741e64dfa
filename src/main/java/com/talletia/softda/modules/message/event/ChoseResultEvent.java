/*
 * Carries the result of a selection back to a session. It holds a type code, a string, URI-to-name
 * and URI-to-department maps and a URI list. Only the session URI is set at construction; the rest
 * start null or 0 and are filled through setters.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.util.DepartmentInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择结果回调分发
 * 
 */
public class ChoseResultEvent extends BaseMsgEvent
{
    /**
     * Starts at 0 until setType is called.
     */
    private int type = 0;
    private String data;
    private Map<String, String> uriNames;

    private Map<String, DepartmentInfo> deptData;
    
    public Map<String, DepartmentInfo> getDeptData() {
        return deptData;
    }

    /**
     * Keeps the map reference as given; the event does not copy it.
     */
    public void setDeptData(Map<String, DepartmentInfo> deptData) {
        this.deptData = deptData;
    }
    private ArrayList<String> uriList;
    
    public ChoseResultEvent(String sessionUri)
    {
        super(sessionUri);
    }
    
    public Map<String, String> getUriNames()
    {
        return uriNames;
    }
    
    public void setUriNames(Map<String, String> uriNames)
    {
        this.uriNames = uriNames;
    }
    
    public int getType()
    {
        return type;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public String getData()
    {
        return data;
    }
    
    public void setData(String data)
    {
        this.data = data;
    }
    
    public ArrayList<String> getUriList()
    {
        return uriList;
    }
    
    public void setUriList(ArrayList<String> uriList)
    {
        this.uriList = uriList;
    }
    
    @Override
    public String toString()
    {
        // deptData and uriList are not part of this text.
        return "ChoseResultEvent{" + "type=" + type + ", data='" + data + '\'' + ", sessionUri='" + sessionUri + '\''
                + ", uriNames=" + uriNames + '}';
    }
}
