/*
 * Request for the server date-time call. It passes null context and server info to the base
 * constructor and sets no command.
 */
package cn.com.talletia.lib.zm.module.basedata.http;

import com.google.gson.annotations.Expose;

public class GetServerDateTimeRequest extends BaseBaseDataHttpRequest {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1056878607687130274L;

    protected  GetServerDateTimeRequest(){
        super(null,null);
    }
}
