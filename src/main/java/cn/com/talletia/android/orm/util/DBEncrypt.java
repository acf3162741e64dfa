/*
 * Holds a single static encryption strategy that the database layer calls through the static
 * Encrypt and Decrypt methods.
 */
package cn.com.talletia.android.orm.util;

/**
 * 数据库加解密实现类通过该类实现解耦
 * 
 * 
 */
public class DBEncrypt
{

    public static interface IEncrypt
    {
        String Encrypt(String str);
        String Decrypt(String str);
    }
    
    /**
     * Null until setEncrypt runs, so Encrypt and Decrypt must not be called before then.
     */
    static IEncrypt dbEncCore;
    
    static IEncrypt logCore = new IEncrypt()
        {
            
            @Override
            public String Encrypt(String str)
            {
                return str;
            }

            @Override
            public String Decrypt(String str)
            {
                return str;
            }
        };
    
    
    public static String Encrypt(String str)
    {
        return dbEncCore.Encrypt(str);
    }
    
    public static String Decrypt(String str)
    {
        return dbEncCore.Decrypt(str);
    }

    public static final void setEncrypt(IEncrypt enc)
    {
        // Refusing null keeps dbEncCore usable once it has been set.
        if(enc==null)
            throw new IllegalArgumentException("DataBase Encrypt can not be Null");
        dbEncCore=enc;
    }
    
}
