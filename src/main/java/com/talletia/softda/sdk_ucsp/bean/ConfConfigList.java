/*
 * Wraps a list of ConfConfig entries; the list stays null until setList is called.
 */
package com.talletia.softda.sdk_ucsp.bean;

import java.util.List;

public class ConfConfigList
{
    private List<ConfConfig> list;

    public List<ConfConfig> getList()
    {
        return list;
    }

    public void setList(List<ConfConfig> list)
    {
        this.list = list;
    }
}
