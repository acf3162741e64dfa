/*
 * Bound service whose binder implements WakeUpInterface: each wakeUp call logs its type and JSON
 * data, sends the com.talletia.softda.action_WAKEUP broadcast and returns 0 whatever the
 * arguments. The start and lifecycle callbacks only log.
 */
package com.talletia.softda.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.softda.aidl.WakeUpInterface;
import com.talletia.softda.util.UcsLogger;

public class LstnService extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		UcsLogger.logInfo("LstnService", "onBind");
		return callbackBinder;
	}

	@Override
	public void onCreate()
	{
		UcsLogger.logInfo("LstnService", "onCreate");
		
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		UcsLogger.logInfo("LstnService", "onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		UcsLogger.logInfo("LstnService", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	private void sendWakeUpBroadcast(){
		Intent broadCastIntent = new Intent("com.talletia.softda.action_WAKEUP");
		this. sendBroadcast(broadCastIntent);
	}
   /**
    * Created with the service and returned from every onBind, so all clients share this one stub.
    */
   private final WakeUpInterface.WakeUpStub callbackBinder = new WakeUpInterface.WakeUpStub()
    {
		@Override
		public int wakeUp(int type, String jsonData) {
			UcsLogger.logInfo("LstnService", "wakeUp type[" + type + "] jsonData[" + jsonData + "]");
			sendWakeUpBroadcast();
			return 0;
		}
    };
}
