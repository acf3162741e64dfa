/*
 * On each broadcast it reads the current network state through NetworkUtil, logs every value at
 * warning level, and passes them all to onConnectionChanged. By default that hook posts them as
 * one ConnectionChangeEvent on ZteEventBus. The intent is never inspected, so every action the
 * receiver is registered for triggers the same probe and event. Subclasses can override the hook
 * to react in another way.
 */
package cn.com.talletia.android.app.common.receiver;

import android.content.Context;
import android.content.Intent;

import cn.com.talletia.android.app.common.event.ConnectionChangeEvent;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.NetworkUtil;
import cn.com.talletia.android.eventbus.ZteEventBus;

public class ConnectionChangeReceiver extends BaseBroadcastReceiver {
	private static final String TAG = "ConnectionChangeReceiver";
	
	public static final String ACTION_CHECK = "cn.com.talletia.emm.connection.receiver.action.check";
	@Override
	public void onReceive(Context context, Intent intent) {
		// The NetworkUtil lookups use the application context, while the receiver's own context is
		// still the one handed to onConnectionChanged.
		Context applicationContext = context.getApplicationContext();
		boolean isNetWorkAvailable = NetworkUtil.isNetworkAvailable(applicationContext);
		boolean isWiFi = NetworkUtil.isWifi(applicationContext);
		boolean isMobile = NetworkUtil.isMobile(applicationContext);
		
		int type = NetworkUtil.getNetWorkType(applicationContext);
		String typeString = NetworkUtil.getNetWorkTypeString(applicationContext);
		String ip = NetworkUtil.getLocalIpAddress();
		String mac = NetworkUtil.getLocalMacAddress(applicationContext);
		
		Log.w(TAG, "Network isWifi:" + isWiFi);
		Log.w(TAG, "Network isMobile:" + isMobile);
		
		Log.w(TAG, "Network Type:" + type);
		Log.w(TAG, "Network TypeString:" + typeString);
		Log.w(TAG, "Network LocalIpAddress:" + ip);
		Log.w(TAG, "Network LocalMacAddress:" + mac);

		if (isNetWorkAvailable) {
			Log.w(TAG, "Network is  available");
		} else {
			Log.w(TAG, "Network is not available");
		}
		
		onConnectionChanged(context, isNetWorkAvailable, isWiFi, isMobile, type, typeString, ip, mac);
	}
	
	/**
	 * The default posts the values in the same order they are read above; an override that does
	 * not call super stops the event from reaching bus subscribers.
	 */
	protected void onConnectionChanged(Context context, boolean isNetWorkAvailable, boolean isWiFi, boolean isMobile, int type, String typeString, String ip, String mac){
		ZteEventBus.postEvent(new ConnectionChangeEvent(isNetWorkAvailable, isWiFi, isMobile, type, typeString, ip, mac));
	}
	

}
