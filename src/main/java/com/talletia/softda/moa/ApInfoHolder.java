/*
 * Wraps one APInfo given at construction and returns it unchanged; there is no setter.
 */
package com.talletia.softda.moa;

import com.talletia.softda.sdk.login.bean.APInfo;

public class ApInfoHolder {

    private APInfo apInfo;
    
    public ApInfoHolder(APInfo apInfo){
        this.apInfo = apInfo;
    }
    
    public APInfo getApInfo(){
        return apInfo;
    }
}
