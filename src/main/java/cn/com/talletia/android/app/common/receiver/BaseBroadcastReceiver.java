/*
 * Abstract common parent for the app's broadcast receivers; it adds no behaviour.
 */
package cn.com.talletia.android.app.common.receiver;

import android.content.BroadcastReceiver;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
	
}
