/*
 * Builds a device identifier by concatenating the IMEI, a digit string derived from build
 * properties and the Android ID, hashing that text with MD5 and returning the digest as uppercase
 * hexadecimal. Each source is read in its own try block, so a failure empties only that part and
 * logs a warning through DBLog, and the hash still runs over whatever remains.
 */
package cn.com.talletia.android.orm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtil {

	private static final String TAG = "DeviceUtil";

	/** 
	* 生成唯一序列号 
	* @param actContext 
	* @return 返回唯一序列号 
	*/ 
	@SuppressLint("MissingPermission") public static String getSimpleUDID(Context actContext) { 
		//结合IMEI、设备的ROM版本信息和AndroidID，计算MD5得到设备ID
		
		String m_szImei;   
		String m_szDevIDShort;
		String m_szAndroidID = "";
	    String m_szLongID;
	    
	    //Get Telephony service reference
	    TelephonyManager TelManager;
	    try {
	    	TelManager 	= (TelephonyManager)actContext.getSystemService(Context.TELEPHONY_SERVICE); 
	    	// Any exception here, such as one from a missing phone-state permission, lands in the
	    	// catch below and leaves the IMEI part empty.
	    	m_szImei 	= TelManager.getDeviceId();
	    }
	    catch (Exception e) {
	    	DBLog.w(TAG, "m_szImei error");
	    	m_szImei="";
	    }

	    try {
		    // Each Build field contributes the last digit of its length, e.g. a seven-character
		    // BOARD adds 7, giving "35" plus thirteen digits, fifteen characters in all.
		    m_szDevIDShort = "35" + (Build.BOARD.length()%10) + (Build.BRAND.length()%10) + (Build.CPU_ABI.length()%10)
		    		+ (Build.DEVICE.length()%10) + (Build.DISPLAY.length()%10) + (Build.HOST.length()%10)
		    		+ (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10)
		    		+ (Build.PRODUCT.length()%10) + (Build.TAGS.length()%10) + (Build.TYPE.length()%10)
		    		+ (Build.USER.length()%10); 
	    }
	    catch (Exception e) {
	    	DBLog.w(TAG, "m_szDevIDShort error");
	    	m_szDevIDShort = "";
	    }
	    
	    try {
		    //get  AndroidID
		    m_szAndroidID = Settings.Secure.getString(actContext.getContentResolver(),Settings.Secure.ANDROID_ID);
	    }
	    catch (Exception e) {
	    	DBLog.w(TAG, "m_szAndroidID error");
	    }
	    	   
	    m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID;
	    
		MessageDigest m = null;
		try {
		    //compute md5 
		    m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			DBLog.e(TAG, "MessageDigest MD5  error");
		}
	    //md5 computer 
	    m.update(m_szLongID.getBytes(),0,m_szLongID.length());
	    //get md5 byte array
	    byte p_md5Data[] = m.digest();
	    
	    //create a hex string   
	    String m_szUniqueID =new String();  
	    // Masking turns the signed byte into 0 to 255, so -1 becomes 255 and prints as ff; values
	    // up to 0xF get a leading zero, so the sixteen bytes always yield 32 hex characters.
	    for (int i=0;i<p_md5Data.length;i++) {  
	        int b =  (0xFF & p_md5Data[i]);   
	        //if it is a single digit, make sure it have 0 in front (proper padding)   
			if (b <= 0xF)   
				m_szUniqueID += "0";   
	        //add number to string   
	        m_szUniqueID += Integer.toHexString(b);   
	    }   
	    //hex string to uppercase   
	    m_szUniqueID = m_szUniqueID.toUpperCase();
	    
	    
	    DBLog.d(TAG, 
	    		"Android Unique Device ID\n\n\n\nIMEI:> "+m_szImei + 
				"\nDeviceID:> " + m_szDevIDShort + 
				"\nAndroidID:> "+m_szAndroidID + 
				"\n\nUNIQUE ID:>"+m_szUniqueID);
	  
	    return m_szUniqueID;
	}

}
