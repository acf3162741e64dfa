/*
 * Reply to the server date-time call. The payload type is left as Object, so no typed data is
 * bound.
 */
package cn.com.talletia.lib.zm.module.basedata.http;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;

import com.google.gson.annotations.Expose;

public class GetServerDateTimeResponse extends AppReturnData<Object> {
    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1706141271522658141L;
}
