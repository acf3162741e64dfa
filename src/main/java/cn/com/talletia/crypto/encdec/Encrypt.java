/*
 * Each public method goes through the private encrypt and decrypt pair. encrypt throws
 * IllegalStateException on failure, while decrypt returns null. The employee pair joins number and
 * password with the separator before encrypting and splits them after decrypting, and a null from
 * decrypt becomes a one-element array.
 */
package cn.com.talletia.crypto.encdec;

import cn.com.talletia.commons.HexEncoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 字符串加解密：AES/CBC/PKCS5Padding，密钥为密钥串的 MD5，结果为 十六进制(随机IV + 密文)
 */
public class Encrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final String DEFAULT_KEY = "<DEFAULT_KEY>";
    /**
     * 工号与密码之间的分隔符，解密时只在第一个分隔符处拆开
     */
    private static final String SEPARATOR = "|";

    /**
     * 用默认密钥加密
     */
    public static String Encrypt(String content) {
        return encrypt(content, DEFAULT_KEY);
    }

    /**
     * 用默认密钥解密，失败返回 null
     */
    public static String Decrypt(String content) {
        return decrypt(content, DEFAULT_KEY);
    }

    /**
     * 加密 工号 + 分隔符 + 密码
     */
    public static String EncryptEmployeeNoAndPasword(String employeeNo, String password, String key) {
        // A separator inside employeeNo moves the split point: "a|b" and "c" come back as {"a",
        // "b|c"}.
        return encrypt(employeeNo + SEPARATOR + password, key);
    }

    /**
     * 解密为 {工号, 密码}；没有分隔符时只有一项，解密失败时为 {""}
     */
    public static String[] DecryptEmployeeAndPass(String encrypted, String key) {
        String plain = decrypt(encrypted, key);
        if (plain == null) {
            return new String[]{""};
        }
        int index = plain.indexOf(SEPARATOR);
        if (index < 0) {
            return new String[]{plain};
        }
        return new String[]{plain.substring(0, index), plain.substring(index + SEPARATOR.length())};
    }

    private static String encrypt(String content, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on each call means the same text encrypts to a different hex string each
            // time.
            new SecureRandom().nextBytes(iv);
            byte[] cipher = HexEncoder.encryptAes(content.getBytes(StandardCharsets.UTF_8), keyBytes(key), TRANSFORMATION, iv);
            // copyOf extends the IV to the full length, then the ciphertext fills bytes 16 onward.
            // For example, 16 IV bytes plus 32 cipher bytes make 48 bytes, or 96 hex characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + cipher.length);
            System.arraycopy(cipher, 0, out, IV_LENGTH, cipher.length);
            return HexEncoder.encodeHex(out);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    private static String decrypt(String content, String key) {
        try {
            byte[] data = HexEncoder.decodeHex(content);
            // Input of 16 bytes or fewer holds no ciphertext and returns null.
            if (data.length <= IV_LENGTH) {
                return null;
            }
            byte[] iv = Arrays.copyOf(data, IV_LENGTH);
            byte[] cipher = Arrays.copyOfRange(data, IV_LENGTH, data.length);
            return new String(HexEncoder.decryptAes(cipher, keyBytes(key), TRANSFORMATION, iv), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] keyBytes(String key) throws Exception {
        // MD5 yields 16 bytes, so the AES key is 128 bits whatever the key string's length.
        return MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
    }
}
