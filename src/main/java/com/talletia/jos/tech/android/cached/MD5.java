/*
 * Computes MD5 digests of a byte array as a 32-character lowercase hex string or as the raw 16
 * bytes; the hex form returns null on any exception, the byte form only when MD5 is unavailable.
 */
package com.talletia.jos.tech.android.cached;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

	/**
	 * 取得数据的 MD5码
	 * 
	 * @param content
	 *            bytes内容
	 * @return null 取得MD5码失败,否则成功.
	 */
	public static final String getMd5Hex(byte[] content) {
		// 16进制的字符
		final char hex[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String md5haxe = null;
		try {
			// md5
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(content);
			byte temp[] = md.digest(); // MD5-128,每个字节变成16进制,就加倍了
			int j = temp.length;
			char str[] = new char[j * 2];
			int index = 0;
			// 全部转化为16进制
			for (int i = 0; i < j; i++) {
				byte byte0 = temp[i];
				// Masking after the shift drops the sign bits the byte gained when widened to int,
				// leaving the high nibble; 0xA7 gives 'a', then '7'.
				str[index++] = hex[byte0 >>> 4 & 0xf];
				str[index++] = hex[byte0 & 0xf];
			}
			md5haxe = new String(str);
		} catch (Exception e) {
		}
		return md5haxe;
	}

	/**
	 * 取得MD5,位16位
	 * 
	 * @param content
	 * @return
	 */
	public static final byte[] getMd5Bytes(byte[] content) {
		try {
			// md5
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(content);
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

}
