/*
 * Pulls the links between calendar events and mail messages page by page and stores them in the
 * event-mail table. onPageData converts the page, splits it with partitionItems and writes the
 * result on the calling thread. Unlike the event, invite and reminder tasks, it sends nothing to
 * the system calendar.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.sync;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.data.dao.EventRefMailDao;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.CALEventRefMailInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.loader.NetworkSyncLoader;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.http.relation.GetMailRelationListInfoRequest;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import com.google.gson.reflect.TypeToken;
import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

import java.util.ArrayList;
import java.util.List;

public class CalSyncMailRelationTask extends NetworkSyncLoader<AppReturnData<List<CALEventRefMailInfo>>, CALEventRefMailInfo>  {

    public CalSyncMailRelationTask(EMailAccountInfo accountInfo) {
        super(accountInfo, new TypeToken<AppReturnData<List<CALEventRefMailInfo>>>() {});
    }

    @Override
    public boolean onPageData(List<CALEventRefMailInfo> datas) {
        Logger2.logDebug(loaderTag, "cacheData2Local， datas = "+datas.size());
        if(datas.isEmpty()){
            return true;
        }
        final EventRefMailDao eventRefMailDao = EventRefMailDao.getInstance();
        ChangeSet<T_CAL_EventRefMail> changeSet = partitionItems(convertMailRelations(datas));
        // Inserts and updates run before deletes here, the reverse of the invite and reminder
        // tasks.
        eventRefMailDao.batchInsertOrUpdateAll2(changeSet.toAddOrUpdate);
        eventRefMailDao.batchDeleteAll(changeSet.toDelete);
        return true;
    }

    /**
     * 转换成有效的可以保存的数据实体，有Bid要进行比较，生成有可比较性的ID
     */
    private List<T_CAL_EventRefMail> convertMailRelations(List<CALEventRefMailInfo> infos){
        List<T_CAL_EventRefMail> convertInfos = new ArrayList<>();
        EventRefMailDao eventRefMailDao = EventRefMailDao.getInstance();
        final String accountKey = getAccountKey();
        // Null entries are skipped. A row with a BID but no ID takes the ID of the stored row with
        // that BID, so the write updates that row instead of adding a second one. If no row is
        // stored for the BID, a new UUID is used. Rows that already have an ID, or have neither,
        // pass through unchanged.
        for (CALEventRefMailInfo info : infos) {
            if(info == null) continue;
            T_CAL_EventRefMail dataEntity = info.toDataEntity(accountKey);
            if(TextUtils.isEmpty(dataEntity.getID()) && !TextUtils.isEmpty(dataEntity.getBID())){
                T_CAL_EventRefMail orgEvent = eventRefMailDao.findByBid(dataEntity.getBID());
                if(orgEvent != null){
                    dataEntity.setID(orgEvent.getID());
                }else{
                    dataEntity.setID(UuidUtil.generateUuid());
                }
            }
            convertInfos.add(dataEntity);
        }
        return convertInfos;
    }

    /**
     * 请求下一页，并处理返回的数据
     */
    @Override
    public void requestNextPage(){
        Context  context = AppContext.getApplication();
        // nextPageInput advances pageInput before sending, and the reply goes to the callback from
        // createNetCallback.
        GetMailRelationListInfoRequest request = new GetMailRelationListInfoRequest(context, nextPageInput(pageInput),"1", accountInfo);
        Logger2.logDebug(loaderTag, "获取列表的请求为：request = %s",request.genRequestUrl());
        request.send(context,createNetCallback());
    }

}
