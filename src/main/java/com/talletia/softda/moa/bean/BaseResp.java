/*
 * Serializable base for responses, holding an id string and a result code with named outcome
 * constants.
 */
package com.talletia.softda.moa.bean;

import java.io.Serializable;

public class BaseResp implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public String respID = "";
    
    public static final int RESP_OK = 200;
    
    public static final int RESP_ERROR = 201;
    
    public static final int RESP_CANCEL = 202;
    
    public static final int RESP_DATA_ERROR = 203;
    
    /**
     * Starts at 0, which matches none of the constants.
     */
    public int resultCode = 0;
}
