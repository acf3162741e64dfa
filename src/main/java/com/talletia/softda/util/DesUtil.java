/*
 * Encrypts text with DES in CBC mode with PKCS5 padding and returns the ciphertext as lowercase
 * hex. The key string's UTF-8 bytes, fitted to exactly eight bytes, serve as both the DES key and
 * the IV, so the same data and key always produce the same output.
 */
package com.talletia.softda.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

	/**
	 * 加密
	 * @param data 需要加密的数据
	 * @param key key
	 * @return 十六进制的密文
	 */
	public static String encryptDes(String data, String key) throws Exception {
		// IV 必须是8字节
		byte[] keyBytes = padToEightBytes(key.getBytes("UTF-8"));
		IvParameterSpec iv = new IvParameterSpec(keyBytes);
		DESKeySpec desKey = new DESKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");//创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey
		SecretKey securekey = keyFactory.generateSecret(desKey);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
		byte[] encData = cipher.doFinal(data.getBytes("UTF-8"));
		return bytesToHex(encData);
	}

	 private static byte[] padToEightBytes(byte[] data){
		 // Shorter input is zero-filled and longer input is cut to eight bytes, so keys that share
		 // their first eight bytes encrypt the same way.
		 byte []result =  new byte[8];
		 for(int i=0;i<data.length && i<result.length;i++){
			 result[i] = data[i];
		 }
		 return result;
	 }


    private static String bytesToHex(byte[] b){
        StringBuffer hs = new StringBuffer();
        String stmp = "";
        for(int n=0;n<b.length;n++){
            // Masking with 0xFF stops sign extension, so byte -1 gives ff; a single digit such as
            // a gets a leading 0.
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length()<2){
                stmp = "0"+stmp;
            }
            hs.append(stmp);
        }
        return hs.toString();
    }
}
