/*
 * Base for loaders whose requests go through a CalendarResponseHandler. A success result is passed
 * to onFetchResult, and a transport failure ends the sync with failure. The stored type token is
 * what the handler is given to parse the response.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.loader;

import cn.com.talletia.android.http.model.BaseHttpRequest;

import cn.com.talletia.lib.zm.commonutils.CommonUtils;
import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.zmail.lib.calendar.module.cload.api.SyncableItem;
import cn.com.talletia.zmail.lib.calendar.module.cload.sync.ChangeSet;
import cn.com.talletia.zmail.lib.calendar.serverproxy.zmail.zmailnetserver.CalendarResponseHandler;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public abstract class NetworkSyncLoader<RP extends AppReturnData<List<T>>,T> extends BaseSyncLoader<T> {


	private final TypeToken<RP> dataTypeToken;

	public NetworkSyncLoader(EMailAccountInfo account, TypeToken<RP> dataTypeToken) {
		super(account);
		this.dataTypeToken = dataTypeToken;
	}

	/**
	 * 创建网络请求回调
	 * @return CalendarResponseHandler
	 */
	protected CalendarResponseHandler<RP> createNetCallback(){
		return new CalendarResponseHandler<RP>() {
			@Override
			public void notifySuccess(RP respData) {
				onFetchResult(respData);

			}

			@Override
			public TypeToken<RP> getDataTypeToken() {
				return dataTypeToken;
			}

			@Override
			public void notifyFailure(Throwable errorCode, String statusLine, String errMsg) {
				finishSync(false);
			}

			@Override
			public void deliverFailure(RP data) {
				//记录错误码
				CommonUtils.checkZMailToken2((BaseHttpRequest) getHttpRequest(), data, accountInfo);
				super.deliverFailure(data);
			}
		};
	}

	/**
	 * 事件数据的分区，如果有删除的，返回到待删除列表，如果只有添加或更新由到添加或更新列表
	 */
	protected  <T extends SyncableItem> ChangeSet<T> partitionItems(List<T> items){
		// Items with isUpdatable go to toDelete and are never checked for isCreatable. Others with
		// isCreatable go to toAddOrUpdate, and the rest are dropped. This method's T is its own
		// type parameter and shadows the class's T.
		ChangeSet changeSet = new ChangeSet();
		int size = items.size();
		for(int i = 0;i < size ;i++){
			T eventInfo = items.get(i);
			if(eventInfo.isUpdatable()){
				changeSet.toDelete.add(eventInfo);
			}else  if(eventInfo.isCreatable()){
				changeSet.toAddOrUpdate.add(eventInfo);
			}
		}
		return changeSet;
	}


}
