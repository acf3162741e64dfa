package cn.com.talletia.lib.zm.commonutils;

import android.text.TextUtils;

import java.io.Serializable;
import java.security.Key;
import java.security.Security;
import java.util.Locale;

import javax.crypto.Cipher;

/**
 * 功能描述: des加解密的工具类
 */
public class DesUtils implements java.io.Serializable
{
    private static final long serialVersionUID = 1738469008733986359L;
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    final String CHARSET = "UTF-8";
    public static volatile DesUtils instance;


    /**
     * 功能描述: 未指定密钥字符串时使用的默认密钥
     */
    private static String defaultKey = "YOUR_DEFAULT_DES_KEY";

    /**
     * 功能描述: 提供单例
     *
     * @return
     * @throws Exception
     */
    public static DesUtils getInstance() throws Exception
    {
        if (instance == null)
        {
            synchronized (DesUtils.class)
            {
                if (instance == null)
                {
                    instance = new DesUtils("YOUR_DES_KEY");
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * 功能描述: byte数组转hex
     *
     * @param bytes byte[]
     * @return hex
     */
    protected static String bytesToHex(byte[] bytes)
    {
        int len = bytes.length;
        StringBuilder builder = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++)
        {
            int ch = bytes[i] & 0x000000FF;
            if (ch < 16)
                builder.append('0');
            builder.append(Integer.toHexString(ch));
        }
        return builder.toString().toUpperCase(Locale.US);
    }

    /**
     * 功能描述: hex字符串转byte数组
     *
     * @param input 16进制数
     * @return hex字符串
     */
    protected static byte[] hexToBytes(String input)
    {
        byte[] retInBytes = new byte[input.length() / 2];
        for (int i = 0; i < input.length(); i += 2)
        {
            int firstCh = Character.digit(input.charAt(i), 16);
            int secondCh = Character.digit(input.charAt(i + 1), 16);
            byte combinedValue = (byte) ((firstCh << 4) + secondCh);
            retInBytes[i / 2] = combinedValue;
        }
        return retInBytes;
    }

    /**
     * 功能描述: 默认构造函数，使用默认密钥
     *
     * @throws Exception exception
     */
    public DesUtils() throws Exception
    {
        this(defaultKey);
    }

    /**
     * 功能描述: 指定密钥构造方法
     *
     * @param strKey 指定的密钥
     * @throws Exception exception
     */
    public DesUtils(String strKey) throws Exception
    {
        // SunJCE is a JDK-internal class that javac --release 8 does not expose: loaded by name.
        try
        {
            Security.addProvider((java.security.Provider) Class.forName("com.sun.crypto.provider.SunJCE").newInstance());
        }
        catch (ClassNotFoundException ignored)
        {
            // 平台未提供该类时使用已注册的默认提供者
        }
        Key key = buildKey(strKey.getBytes());

        encryptCipher = MyCipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);

        decryptCipher = MyCipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    /**
     * 功能描述: 加密字节数组
     *
     * @param arrB 需加密的字节数组
     * @return 加密后的字节数组
     * @throws Exception exception
     */
    public byte[] encrypt(byte[] arrB) throws Exception
    {
        return encryptCipher.doFinal(arrB);
    }

    /**
     * 功能描述: 加密字符串
     *
     * @param strIn 需加密的字符串
     * @return 加密后的字符串
     * @throws Exception exception
     */
    public String encryptString(String strIn) throws Exception
    {
        return bytesToHex(encrypt(strIn.getBytes()));
    }

    /**
     * 功能描述: 解密字节数组
     *
     * @param arrB 需解密的字节数组
     * @return 解密后的字节数组
     * @throws Exception exception
     */
    public byte[] decrypt(byte[] arrB) throws Exception
    {
        return decryptCipher.doFinal(arrB);
    }

    /**
     * 功能描述: 解密字符串
     *
     * @param strIn 需解密的字符串
     * @return 解密后的字符串
     * @throws Exception exception
     */
    public String decryptString(String strIn) throws Exception
    {
        if (!TextUtils.isEmpty(strIn))
        {
            return new String(decrypt(hexToBytes(strIn)), CHARSET);
        }
        else
        {
            return "";
        }
    }

    /**
     * 功能描述: 从指定字符串生成密钥，密钥所需的字节数组长度为8位
     * 不足8位时后面补0，超出8位只取前8位
     *
     * @param arrBTmp 构成该字符串的字节数组
     * @return 生成的密钥
     * @throws Exception exception
     */
    private Key buildKey(byte[] arrBTmp) throws Exception
    {
        // 创建一个空的8位字节数组（默认值为0）
        byte[] arrB = new byte[8];

        // 将原始字节数组转换为8位
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++)
        {
            arrB[i] = arrBTmp[i];
        }

        // 生成密钥
        Key key = new javax.crypto.spec.SecretKeySpec(arrB, "DES");

        return key;
    }

    public class MyCipher extends Cipher implements Serializable
    {
        private static final long serialVersionUID = 7836927446451160635L;

        protected MyCipher()
        {
            super(null, null, null);
        }
    }

}
