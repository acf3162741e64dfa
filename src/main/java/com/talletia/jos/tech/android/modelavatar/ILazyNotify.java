package com.talletia.jos.tech.android.modelavatar;

/**
 * Watcher notified when a user's avatar has changed.
 */
public interface ILazyNotify {

	/**
	 * @param username user whose avatar changed
	 */
	void notifyChanged(String username);
	
}
