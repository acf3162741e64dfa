/*
 * OrmLite string persister that stores values AES-encrypted behind a "$" marker and decrypts them
 * when they are read back. On write the AesCrypto output is prefixed with "$". On read, only
 * values carrying that marker are decrypted, so unmarked values, and marked ones that fail to
 * decrypt, are returned exactly as stored.
 */
package cn.com.talletia.lib.zm.base.dao;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.commonutils.AesCrypto;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

public class EncryptedStringType extends StringType {

    private static final EncryptedStringType INSTANCE = new EncryptedStringType();

    /**
     * No Java classes are registered, so the type is used only where a field names it as its
     * persister class.
     */
    protected EncryptedStringType() {
        super(SqlType.STRING, new Class[]{ });
    }

    /** OrmLite takes a persisterClass's instance from its static getSingleton(). */
    public static EncryptedStringType getSingleton() {
        return INSTANCE;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
        Object arg = super.javaToSqlArg(fieldType, javaObject);
        // encrypt hands the input back unchanged when it is empty or when encryption throws, so
        // such a value is stored as plain text without the "$" marker.
        String encryptResult = encrypt(arg.toString());
        return encryptResult != null ? encryptResult : arg;
    }

    @Override
    public Object resultToJava(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        String value = results.getString(columnPos);
        // decrypt returns null for empty values, for values without the marker and for failed
        // decryption; in each case the stored text itself is returned.
        String decryptResult = decrypt(value);
        return decryptResult != null ? decryptResult : value;
    }

    /**
     * For example, "abc" is stored as "$" followed by the AES text, while null or "" is returned
     * unchanged.
     */
    public static String encrypt(String arg) {
        try {
            if (!TextUtils.isEmpty(arg)) {
                return "$" + AesCrypto.getInstance().encrypt(arg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arg;
    }

    /**
     * Unlike decrypt, every unsuccessful path, whether an empty value, a missing marker or a
     * decryption error, yields def rather than null.
     */
    public static String decryptOrDefault(String arg, String def) {
        if (!TextUtils.isEmpty(arg) && arg.startsWith("$")) {
            try {
                return AesCrypto.getInstance().decrypt(arg.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return def;
        }
        return def;
    }

    public static String decrypt(String value) {
        if (!TextUtils.isEmpty(value) && value.startsWith("$")) {
            try {
                return AesCrypto.getInstance().decrypt(value.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean isValidForVersion() {
        return true;
    }

}
