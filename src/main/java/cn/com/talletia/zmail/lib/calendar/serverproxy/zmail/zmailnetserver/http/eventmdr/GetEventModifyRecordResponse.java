/*
 * Typed response for the modification-record request: AppReturnData carries its payload as a list
 * of ContactPair entries, and no fields are added.
 */
package cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.eventmdr;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.ContactPair;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GetEventModifyRecordResponse extends AppReturnData<List<ContactPair>> {

    @Expose(serialize = false, deserialize = false)
    private static final long serialVersionUID = 6302048583918663745L;

}
