/*
 * Encrypts a user id and password into one string with the Encrypt helper and reverses it, using
 * one of two keys held by the instance. CommonKey serves the general employee/password pair.
 * SavePassKey serves tokens, auto-login keys and stored database passwords. Auto-login keys append
 * "|" and the current time, formatted with defaultFormat, to the password before encryption, and
 * DecryptAutoLoginKey splits them apart again. getInstance returns one shared, lazily created
 * instance with the default fields, while getNew builds a separate instance in which each
 * non-empty argument replaces a default.
 */
package cn.com.talletia.crypto.util;

import cn.com.talletia.crypto.encdec.Encrypt;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginSecurityUntil {

    private String defaultFormat = "yyyy-MM-dd HH:mm:ss";
    private String CommonKey = "<COMMON_KEY>";
    private String SavePassKey = "<SAVE_PASS_KEY>";
    private static LoginSecurityUntil defaultLoginSecurityUntil;

    public static LoginSecurityUntil getInstance() {
        if (defaultLoginSecurityUntil == null) {
            defaultLoginSecurityUntil = new LoginSecurityUntil();
        }

        return defaultLoginSecurityUntil;
    }

    /**
     * An empty argument keeps the field's default value. A null argument throws
     * NullPointerException at equals.
     */
    public static LoginSecurityUntil getNew(String commonKey, String savePassKey, String defaultFormat) {
        LoginSecurityUntil util = new LoginSecurityUntil();
        if (!commonKey.equals("")) {
            util.setCommonKey(commonKey);
        }
        if (!savePassKey.equals("")) {
            util.setSavePassKey(savePassKey);
        }
        if (!defaultFormat.equals("")) {
            util.setDefaultFormat(defaultFormat);
        }
        return util;
    }

    public String getDefaultFormat() {
        return defaultFormat;
    }

    public void setDefaultFormat(String defaultFormat) {
        this.defaultFormat = defaultFormat;
    }

    public String getCommonKey() {
        return CommonKey;
    }

    public void setCommonKey(String commonKey) {
        CommonKey = commonKey;
    }

    public String getSavePassKey() {
        return SavePassKey;
    }

    public void setSavePassKey(String savePassKey) {
        SavePassKey = savePassKey;
    }


    public String EncryptToken(String uid, String password) {
        return Encrypt.EncryptEmployeeNoAndPasword(uid, password, SavePassKey);
    }

    /**
     * The plaintext password becomes password + "|" + the current time, so the same credentials
     * give a different key at each formatted time.
     */
    public String EncryptAutoLoginKey(String uid, String password) {
        return Encrypt.EncryptEmployeeNoAndPasword(uid, password + "|" + GetDatetimeNow(), SavePassKey);
    }

    /**
     * Returns {uid, password, time}. Slots 1 and 2 stay null when the decrypted array has fewer
     * than two parts or its second part has no "|". lastIndexOf keeps a password that contains "|"
     * whole: "pa|ss|T" gives password "pa|ss" and time "T". An empty decrypted array throws at
     * decys[0].
     */
    public String[] DecryptAutoLoginKey(String token) {
        String[] rst = new String[3];
        String[] decys = Encrypt.DecryptEmployeeAndPass(token, SavePassKey);
        rst[0] = decys[0];
        if (decys.length >= 2) {
            int sep = decys[1].lastIndexOf('|');
            if (sep >= 0) {
                rst[1] = decys[1].substring(0, sep);
                rst[2] = decys[1].substring(sep + 1);
            }
        }
        return rst;
    }

    public String EncryptEmployeeNoAndPasword(String uid, String password) {
        return Encrypt.EncryptEmployeeNoAndPasword(uid, password, CommonKey);
    }

    public String[] DecryptEmployeeAndPass(String encrypt) {
        return Encrypt.DecryptEmployeeAndPass(encrypt, CommonKey);
    }

    /**
     * Same result as EncryptEmployeeNoAndPasword, and therefore also encrypted with CommonKey.
     */
    public String EncryptPasword(String uid, String password) {
        return EncryptEmployeeNoAndPasword(uid, password);
    }

    /**
     * Only a result with exactly two parts yields the password; any other count returns "".
     */
    public String DecryptPassWord(String srcEncryptStr) {
        String[] decys = DecryptEmployeeAndPass(srcEncryptStr);
        if (decys.length == 2) {
            return decys[1];
        } else {
            return "";
        }
    }

    public String EncryptDBPasword(String uid, String password) {
        return Encrypt.EncryptEmployeeNoAndPasword(uid, password, SavePassKey);
    }

    /**
     * Counterpart of EncryptDBPasword with SavePassKey, with the same two-part rule as
     * DecryptPassWord.
     */
    public String DecryptDBPassWord(String str) {
        String[] decys = Encrypt.DecryptEmployeeAndPass(str, SavePassKey);
        if (decys.length == 2) {
            return decys[1];
        } else {
            return "";
        }
    }

    public String GetDatetimeNow() {
        // A formatter is built on each call, so a later setDefaultFormat takes effect at once.
        SimpleDateFormat formatter = new SimpleDateFormat(defaultFormat);
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Round-trips sample credentials through the shared instance, first with CommonKey and then as
     * an auto-login key, and prints each part.
     */
    public static void main(String[] arg) {
        String str = getInstance().EncryptEmployeeNoAndPasword("12345678", "asdasd");
        System.out.println("src:" + str);
        String[] dec = getInstance().DecryptEmployeeAndPass(str);
        System.out.println("uid:" + dec[0]);
        System.out.println("pas:" + dec[1]);
        String token = getInstance().EncryptAutoLoginKey("12345678", "asdasd");
        System.out.println("autokey:" + token);
        String[] dec2 = getInstance().DecryptAutoLoginKey(token);
        System.out.println("uid:" + dec2[0]);
        System.out.println("pas:" + dec2[1]);
        System.out.println("date:" + dec2[2]);
    }
}
