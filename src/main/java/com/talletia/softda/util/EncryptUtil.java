/*
 * Encrypts and decrypts strings with AES in CBC mode under a per-device key, and exchanges
 * ciphertext as Base64 without line breaks. The single instance is built lazily with
 * double-checked locking on a volatile field, using the Context from the first getInstance call;
 * later contexts are ignored. The key is the first 16 hex characters of a SHA-256 over the device
 * id joined with PSManager's AES key, and it also serves as the IV.
 */
package com.talletia.softda.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.talletia.softda.sdk.ps.PSManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
	private String key;
	private static volatile EncryptUtil encryptUtil = null;

	private EncryptUtil(Context context){
		// A null device id becomes the text null in the concatenation. The 64-character hex hash
		// yields a 16-character prefix, which is 16 bytes and so an AES-128 key.
		String sha256_key = sha256Hex(getDeviceId(context) + PSManager.getInstance().getAesKey());
		// key stays null only when hashing fails, and then encrypt and decrypt both return null.
		if(sha256_key != null && sha256_key.length() > 16){
			key = sha256_key.substring(0, 16);
		}
	};

	public static EncryptUtil getInstance(Context context){
		if(encryptUtil == null){
			synchronized (EncryptUtil.class){
				if (encryptUtil == null){
					encryptUtil = new EncryptUtil(context);
				}
			}
		}
		return encryptUtil;
	}

	@SuppressLint("HardwareIds")
	private String getDeviceId(Context context) {
		try{
			// Build.SERIAL is read by reflection; an empty serial or any exception falls back to
			// ANDROID_ID.
			String device_serial = (String) Build.class.getField("SERIAL").get(null);
			if (TextUtils.isEmpty(device_serial))
				device_serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return device_serial;
		} catch (Exception e) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	private String sha256Hex(String stringData){
		String plainText = null;
		try {
			if (stringData != null && stringData.length() > 0) {
				Method myInvoke;
				// MessageDigest is reached through reflection; the input uses the platform default
				// charset, and each digest byte becomes two lowercase hex digits.
				Class<?> messageDigestClass = Class.forName("java.security.MessageDigest");
				Method getInstanceM = messageDigestClass.getMethod("getInstance", String.class);
				MessageDigest messageDigest = (MessageDigest)getInstanceM.invoke(null, "SHA-256");
				messageDigest.update(stringData.getBytes());
				myInvoke = messageDigestClass.getMethod("digest");
				byte[] digestbytes = (byte[])myInvoke.invoke(messageDigest);
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < digestbytes.length; ++i) {
					String str = Integer.toHexString(0xFF & digestbytes[i]);
					if (str.length() == 1)
					{hexString.append('0');}
					hexString.append(str);
				}
				plainText = hexString.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return plainText;
	}

	public String encrypt(String crypt_text){
		if (crypt_text == null) return null;
		if (key == null) return null;

		try {
			// Uses the default charset, and decrypt rebuilds the string with the same default, so
			// text round-trips on one device.
			byte[] text_bytes = crypt_text.getBytes();
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(key.getBytes()));
			return Base64.encodeToString(cipher.doFinal(text_bytes), Base64.NO_WRAP);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String decrypt(String crypt_text) {
		if (crypt_text == null) return null;
		if (key == null) return null;
		try {
			// Malformed Base64, a wrong key or bad padding throws and is reported as null.
			byte[] text_bytes = Base64.decode(crypt_text, Base64.NO_WRAP);
			IvParameterSpec iv = new IvParameterSpec(key.getBytes());
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), iv);
			byte[] decrypt_bytes =  cipher.doFinal(text_bytes);
			return new String(decrypt_bytes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
}
