/*
 * Lazily created singleton that AES-encrypts strings into encoded text and back. Key,
 * transformation and IV come from ZTECrypto. Each call builds and initialises a new Cipher, so no
 * Cipher object is shared between calls. encrypt turns UTF-8 bytes into cipher bytes and then
 * encodes them with BytesEncoder; decrypt decodes first, then deciphers and rebuilds the UTF-8
 * string.
 */
package cn.com.talletia.lib.zm.commonutils;

import codec.binary.BytesDecoder;
import codec.binary.BytesEncoder;

import cn.com.talletia.zm.crypto.ZTECrypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile AesCrypto instance;

    private AesCrypto() {
    }

    public static AesCrypto getInstance(){
        if (instance == null){
            synchronized (AesCrypto.class){
                if (instance == null){
                    instance = new AesCrypto();
                }
            }
        }
        return instance;
    }

    private Cipher createEncryptCipher() throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(ZTECrypto.getKey(), "AES");
        Cipher mCipher = Cipher.getInstance(ZTECrypto.getTrans());

        IvParameterSpec iv = new IvParameterSpec(ZTECrypto.getIvParameter());
        mCipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        return mCipher;
    }

    private Cipher createDecryptCipher() throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(ZTECrypto.getKey(), "AES");
        Cipher mCipher = Cipher.getInstance(ZTECrypto.getTrans());

        IvParameterSpec iv = new IvParameterSpec(ZTECrypto.getIvParameter());
        mCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        return mCipher;
    }

    public String encrypt(String plainText) throws Exception {
        Cipher mCipher = createEncryptCipher();
        // A null plainText throws before any cipher work; cipher failures reach the caller as
        // exceptions.
        byte[] encrypted = mCipher.doFinal(plainText.getBytes("utf-8"));
        BytesEncoder base64 = new BytesEncoder();
        return base64.encode(encrypted);
    }

    public String decrypt(String cipherText) throws Exception {
        BytesDecoder base64 = new BytesDecoder();
        // Decoding runs before the cipher is built, so input that cannot be decoded fails before
        // any key setup.
        byte[] src = base64.decode(cipherText);
        Cipher mCipher = createDecryptCipher();
        byte[] decrypted = mCipher.doFinal(src);
        return new String(decrypted, "utf-8");
    }
}
