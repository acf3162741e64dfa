/*
 * Describes a shared contact card: the contact's URI, Chinese and English names and department
 * names, the logo URL and the sender URI. Copies come from clone and log text from toString.
 */
package com.talletia.softda.sdk.message.bean;

import java.io.Serializable;

public class Card implements Serializable, Cloneable
{
    public String cardRosterURI;
    
    public String cardRosterCnName;
    
    public String cardRosterEnName;
    
    public String logoUrl;
    
    public String fromUri;

    public String cardDeptCnName;

    public String cardDeptEnName;
    
    @Override
    public Object clone()
        throws CloneNotSupportedException{
        // Object.clone copies every field reference. All fields are Strings, which are immutable,
        // so the copy can be changed without touching the original.
        return super.clone();
    }
    
    @Override
    public String toString()
    {
        // Lists all seven fields in declaration order.
        return "Card{"
                + "cardRosterURI='" + cardRosterURI + '\'' +
                ", cardRosterCnName='" + cardRosterCnName + '\'' +
                ", cardRosterEnName='" + cardRosterEnName + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", fromUri='" + fromUri + '\'' +
                ", cardDeptCnName='" + cardDeptCnName + '\'' +
                ", cardDeptEnName='" + cardDeptEnName + '\'' +
                '}';
    }
}
