// Stand-in for the company's servers: app.shell's endpoints. The SMS-code sign-in (code request, code check,
// client token check, renewal), the app config that AppConfigInterceptor loads, and the account and personal
// info that AccountService reads. Users come from data/users.json, app configs from data/appconfig.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.MockResponse;

public class ShellHandlers implements Handlers {
    /** Pairs with the public key in RSAEncryptionAndDecryption: opens the etokens the app sends. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALIeWAD3QSNnpegxOC2eFY0oqflhHLtTMhqgL38K/LcMKfqQx+48YdDjjDfgYWTIWaF7jUrd2Sv9KldQ7h0UTo1hghp05p/BGDGnHLfL6jP3hiZyGp8/zAGG9jUZjYC/0yRsbeKZ4VjNT8Bqc9W//vkDhBRgKN4OCaZFFiEzm1jNAgMBAAECgYAqZTyPJkrz0WTU6nozqW/5xFcIy4uaLsg7PCtx8ryKGTQYtsNPukGSBcdHOXoVEfb7j7vmuP1LEhw04kd61m2HpakuvXsLtYYehknwwt+0/7/tkF4UK9KvqKBgtkLhTt67W+EIttAaLygyd0B20HhvNh2X92PIxXztzFSDtGsCIQJBANbPS1NQlPiafUcG93bflxn6RA5LWP1/v511rj70mkoVcFMioVe82yYNBvsvEgI13Vau10TmVm3lQt0T+brkbRkCQQDURe4OPZ1oqxCNC1iAOnQsnge0UCCQVgOorUIpfj0qO2CnWANfs8tfgQ+Jk7wYQc1Vvckck65aDeqhly9I0IvVAkEAvWhdN+J26Np4GnfnHlc6yfolpiEEH8pT8AiDExnlLevHdlazw0RQTDXycOtpSq+qMjPKtwMPNKmRkpR5gDTIiQJBAJSK/wReH5nQI3vf1aWdwhA64f9PFwqJ9nOCEsuAeILmHEPedjXxVj7VzK6kgDqlSXBXp7Vkrtx74pYDeuZEcaUCQCEOBgTo9izKPk84CSO4rCB5vNRTXobx+Zfggl0Pb9zP0ggnjBBwH+YsUQ5c4KXOqOIpQBUAz55UGsmqWsO4dpk=";

    static final String NO_USER = "1001";
    static final String WRONG_CODE = "1002";
    static final String BAD_SESSION = "1003";
    static final String UNKNOWN_ACCOUNT = "1004";

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (call.is("POST", "/corp-itp-emp-saaslogin/login/validcode/send")) return sendCode(call);
        if (call.is("POST", "/corp-itp-emp-saaslogin/login/validcode/verify")) return verifyCode(call);
        if (call.is("POST", "/corp-itp-emp-saaslogin/token/client")) return clientToken(call);
        if (call.is("POST", "/corp-itp-emp-saaslogin/login/etoken")) return renew(call);
        if (call.is("GET", "/appversionconfig/getConfig")) return appConfig(call);
        if (call.is("GET", "/user/getUserInfo")) return displayDetails(call);
        if (call.is("GET", "/user/queryUserById")) return userById(call);
        if (call.is("POST", "/rest/user/queryUserCardList2")) return userCards(call);
        return null;
    }

    // SMS-code sign-in: X-Emp-No carries the phone number (code request and check) or the user id (token, renewal)

    private MockResponse sendCode(Call call) {
        JsonObject user = Store.find("users", "mobile", call.header("X-Emp-No"));
        if (user == null) return fail(NO_USER, "No user with this phone number");
        // no SMS is sent: the user's code is the one in the data file
        return ok("sent");
    }

    private MockResponse verifyCode(Call call) throws Exception {
        JsonObject user = Store.find("users", "mobile", call.header("X-Emp-No"));
        if (user == null) return fail(NO_USER, "No user with this phone number");
        String code = decrypt(Store.text(call.jsonObject(), "etoken"));
        if (code == null || !code.equals(Store.text(user, "smsCode"))) return fail(WRONG_CODE, "Wrong verification code");
        return ok(session(user));
    }

    private MockResponse clientToken(Call call) {
        JsonObject session = Store.find("ssoSessions", "userId", call.header("X-Emp-No"));
        String token = Store.text(call.jsonObject(), "token");
        if (session == null || token == null || !token.equals(Store.text(session, "token"))) {
            return fail(BAD_SESSION, "Session expired");
        }
        return ok(Call.obj("token", token));
    }

    private MockResponse renew(Call call) throws Exception {
        JsonObject session = Store.find("ssoSessions", "userId", call.header("X-Emp-No"));
        String secret = decrypt(Store.text(call.jsonObject(), "etoken"));
        if (session == null || secret == null || !secret.equals(Store.text(session, "secretKey"))) {
            return fail(BAD_SESSION, "Session expired");
        }
        return ok(session(Store.find("users", "userId", call.header("X-Emp-No"))));
    }

    /** Opens a session for the user (one a user) and answers it as MsgCodeResponseDataModel. */
    private static JsonObject session(JsonObject user) throws Exception {
        String userId = Store.text(user, "userId");
        // the session's crypto password: the MD5 (hex) of the user's sign-in code, the form the app keeps and compares a
        // typed password in (the face login's password check)
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Store.text(user, "smsCode").getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        String secret = hex.toString();
        Store.remove("ssoSessions", "userId", userId);
        Store.add("ssoSessions", Call.obj("userId", userId, "token", Store.text(user, "token"), "secretKey", secret));
        JsonObject info = Call.obj(
                "user_id", userId,
                "user_name", Store.text(user, "userName"),
                "user_name_en", Store.text(user, "nameEn"),
                "dept_name", Store.text(user, "departmentZh"),
                "dept_name_en", Store.text(user, "departmentEn"),
                "user_type", Store.text(user, "userType"),
                "employee_id", Store.text(user, "employeeId"),
                "tenant_id", Store.text(user, "tenantId"),
                "tenant_name", Store.text(user, "tenantName"),
                "tenant_name_en", Store.text(user, "tenantNameEn"),
                "mobile", Store.text(user, "mobile"));
        return Call.obj("secret_key", secret, "token", Store.text(user, "token"), "ttl", 7200, "grace_period", 60000,
                "sequence", "1", "user", info);
    }

    // app config: the one of the user's tenant, else the default one (tenantId "")

    private MockResponse appConfig(Call call) {
        JsonObject user = Store.find("users", "userId", call.query("accountId"));
        JsonObject config = user == null ? null : Store.find("appconfig", "tenantId", Store.text(user, "tenantId"));
        if (config == null) config = Store.find("appconfig", "tenantId", "");
        if (config == null) return fail(UNKNOWN_ACCOUNT, "No app config");
        JsonObject answer = config.deepCopy();
        answer.remove("tenantId");
        JsonArray list = new JsonArray();
        list.add(answer);
        return ok(list);
    }

    // account and personal info

    private MockResponse displayDetails(Call call) {
        JsonObject user = Store.find("users", "userId", call.query("accountId"));
        if (user == null) return fail(UNKNOWN_ACCOUNT, "No such user");
        JsonObject main = Call.obj("name", Store.text(user, "userName"), "accountName", Store.text(user, "nameEn"),
                "accountId", Store.text(user, "userId"), "headIcon", "");
        JsonArray extend = new JsonArray();
        JsonArray phones = new JsonArray();
        phones.add(Call.obj("mainNumber", Store.text(user, "mobile"), "countryCodeAlias", "+86"));
        extend.add(Call.obj("name", "mobile", "code", "mobile", "value", Store.text(user, "mobile"), "isShow", "Y",
                "detail", phones));
        extend.add(Call.obj("name", "email", "code", "email", "value", Store.text(user, "email"), "isShow", "Y"));
        extend.add(Call.obj("name", "department", "code", "deptFullName", "value", Store.text(user, "departmentEn"), "isShow", "Y"));
        // the signature and head picture saved in the settings (SettingsHandlers' profiles)
        JsonObject profile = Store.find(SettingsHandlers.PROFILES, "userId", Store.text(user, "userId"));
        if (profile != null) {
            extend.add(Call.obj("name", "signature", "code", "signature", "value", Store.text(profile, "signature"), "isShow", "Y"));
            main.addProperty("headIcon", Store.text(profile, "headIcon"));
        }
        return ok(Call.obj("mainInfo", main, "extendInfo", extend));
    }

    private MockResponse userById(Call call) {
        String id = call.query("id");
        JsonObject user = Store.find("users", "userId", id == null || id.isEmpty() ? call.query("curId") : id);
        if (user == null) return fail(UNKNOWN_ACCOUNT, "No such user");
        return ok(details(user));
    }

    private MockResponse userCards(Call call) {
        JsonArray found = new JsonArray();
        JsonElement ids = call.json();
        if (ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject user = Store.find("users", "userId", id.getAsString());
                if (user != null) found.add(details(user));
            }
        }
        return ok(found);
    }

    /** A user as AccountDetails, with the head picture saved in the settings (SettingsHandlers' profiles). */
    private static JsonObject details(JsonObject user) {
        JsonObject profile = Store.find(SettingsHandlers.PROFILES, "userId", Store.text(user, "userId"));
        return Call.obj("id", Store.text(user, "userId"), "employeeShortId", Store.text(user, "employeeId"),
                "employeeFullId", Store.text(user, "employeeId"), "name", Store.text(user, "userName"),
                "nameEn", Store.text(user, "nameEn"), "email", Store.text(user, "email"),
                "deptName", Store.text(user, "departmentZh"), "deptNameEn", Store.text(user, "departmentEn"),
                "headIcon", profile == null ? "" : Store.text(profile, "headIcon"));
    }

    // envelopes (BaseResponse, BaseListResponse)

    static MockResponse ok(Object bo) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msgId", "", "msg", "Success"), "bo", bo));
    }

    static MockResponse fail(String code, String msg) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msgId", "", "msg", msg), "bo", null));
    }

    private static String decrypt(String etoken) throws Exception {
        if (etoken == null) return null;
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        try {
            return new String(cipher.doFinal(Base64.getDecoder().decode(etoken.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
