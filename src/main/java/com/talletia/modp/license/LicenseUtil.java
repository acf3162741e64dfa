/*
 * Builds a device identifier tied to a license code. The eth0 MAC address, ANDROID_ID and hardware
 * serial are joined in that order and prefixed by the license code, then hashed with the native
 * MD5 in AlgorithmJni and upper-cased. A part that cannot be read becomes an empty string, so a
 * hash is still produced, but it changes if that part later becomes readable.
 */
package com.talletia.modp.license;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.talletia.modp.util.algorithm.AlgorithmJni;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class LicenseUtil {
	/* 2) MACAddress */

	private static String getMacAddress() {

		String macSerial = null;

		if (new File("/sys/class/net/eth0/address").exists() == false) {
			return null;
		}

		try {
			 // 17 characters is the length of a colon-separated six-byte MAC; shorter content
			 // throws, and null is returned.
			 macSerial =(readFile("/sys/class/net/eth0/address")).toUpperCase().substring(0, 17);// 12:22:00:00:00:00
		} catch (Exception e) {
			return null;
		}

		return macSerial;

	}

	private static String readFile(String file) throws IOException {

		// Reads the whole file in 1024-character chunks; close failures are printed rather than
		// thrown, so only read errors reach the caller.
		StringBuffer fileData = new StringBuffer(1000);
		FileReader reader = null;
        BufferedReader br = null;
		try{
		reader = new FileReader(file);
		br = new BufferedReader(reader);

		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = br.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		} finally {
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileData.toString();
	}

	/* 3) SerialNum */

	private static String getSerialNumber() {

		// Before Gingerbread the serial comes from SystemProperties by reflection, with unknown as
		// the default; any reflection failure gives null.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class, String.class);
				return (String) (get.invoke(c, "ro.serialno", "unknown"));
			} catch (Exception ignored) {
				return null;
			}
		}

		return Build.SERIAL;

	}

	public static String getDeviceUUID(String licenseCode, Context context) {

		if (licenseCode == null || licenseCode.equals(""))
			return null;

		String Uuid = "";
		/* 1) ANDROID_ID */
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (android_id == null)
			android_id = "";

		/* 2) MACAddress */
		String macAddress = LicenseUtil.getMacAddress();

		if (macAddress == null)
			macAddress = "";

		/* 3) SerialNum */
		String serialnum = LicenseUtil.getSerialNumber();
		// The reflective default unknown counts as no serial.
		if ((serialnum == null) || serialnum.equals("unknown"))
			serialnum = "";

		/* get UUID MAC */
		Uuid = LicenseUtil.getMD5(licenseCode, macAddress + android_id + serialnum);

		return Uuid;
	}

	/* get md5 */
	public static String getMD5(String licenseCode, String uuid) {
		// An empty uuid is allowed and hashes just the license code.
		if (licenseCode == null || licenseCode.equals("") || uuid == null)
			return null;
		return AlgorithmJni.md5StrJNI(licenseCode + uuid).toUpperCase();
	}
}
