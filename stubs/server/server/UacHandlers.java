// Stand-in for the company's UAC servers (the uac part): the list of UAC domains and their web check, the
// verification that gives a device its seed for dynamic codes, and the QR code sign-in that checks such a code.
// Tables: uac_domains (data file: the domains, enabled or not, up or down), uac_qrcodes (data file: the QR codes
// shown to be scanned, waiting or confirmed by an account), uac_seeds (the seed each account was given).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.mockwebserver.MockResponse;

public final class UacHandlers implements Handlers {
    /** Seconds a dynamic code lasts, and hours a seed lasts. */
    public static final int CODE_SECONDS = 30;
    public static final int SEED_HOURS = 24;

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (call.is("POST", "/commonmng/config/getGlobalDeploy.serv")) return domains();
        if (call.is("POST", "/commonmng/monitoring/webcheck.serv")) return webCheck(call);
        if (call.is("POST", "/uacmobile/auth/credents/encryptverify.serv")) return verify(call);
        if (call.is("POST", "/uacqr/auth/qrcode/input.serv")) return scan(call);
        return null;
    }

    /** The enabled domains. */
    private static MockResponse domains() {
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.findAll("uac_domains", "enableFlag", "Y")) list.add(row);
        JsonObject answer = envelope("0000", "成功", "Success");
        answer.add("other", Call.obj("globalDeployList", list));
        return Call.json(answer);
    }

    /** 200 for a domain that is up, 503 for one that is down, 404 for a host that is no UAC domain. */
    private static MockResponse webCheck(Call call) {
        JsonObject domain = Store.find("uac_domains", "address", call.host());
        if (domain == null) return Call.status(404, "no UAC domain " + call.host());
        return "up".equals(Store.text(domain, "status")) ? Call.status(200, "ok") : Call.status(503, "down");
    }

    /** A known account gets a new seed (kept for checking its codes); an unknown one is refused. */
    private static MockResponse verify(Call call) {
        String account = call.param("account");
        if (account == null || account.isEmpty() || Store.find("users", "employeeId", account) == null) {
            return Call.json(envelope("1001", "账号不存在", "No such account"));
        }
        Store.remove("uac_seeds", "account", account);
        JsonObject seed = Call.obj(
                "account", account,
                "seedID", new BigInteger(128, RANDOM).toString(16),
                "serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())),
                "dynRefreshFreq", String.valueOf(CODE_SECONDS),
                "cycleTime", String.valueOf(SEED_HOURS));
        Store.add("uac_seeds", seed);
        JsonObject answer = envelope("0000", "成功", "Success");
        answer.add("other", Call.obj("seedID", Store.text(seed, "seedID"), "serverTime", Store.text(seed, "serverTime"),
                "dynRefreshFreq", Store.text(seed, "dynRefreshFreq"), "cycleTime", Store.text(seed, "cycleTime")));
        return Call.json(answer);
    }

    /**
     * Confirms a waiting QR code for the account whose current dynamic code was sent (the period before or after
     * counts too). 3001: no such QR code, or not waiting; 4001: no seed, or a wrong code.
     */
    private static MockResponse scan(Call call) throws Exception {
        JsonObject qr = Store.find("uac_qrcodes", "qrCode", call.param("qrCode"));
        if (qr == null || !"waiting".equals(Store.text(qr, "status"))) {
            return Call.json(envelope("3001", "二维码已失效", "The QR code has expired"));
        }
        String account = call.param("account");
        JsonObject seed = Store.find("uac_seeds", "account", account);
        String code = call.param("verifyCode");
        if (seed == null || code == null || !validCode(seed, code)) {
            return Call.json(envelope("4001", "动态码错误", "Wrong dynamic code"));
        }
        qr.addProperty("status", "confirmed");
        qr.addProperty("account", account);
        return Call.json(envelope("0000", "认证成功", "Signed in"));
    }

    private static boolean validCode(JsonObject seed, String code) throws Exception {
        int freq = Integer.parseInt(Store.text(seed, "dynRefreshFreq"));
        long count = System.currentTimeMillis() / 1000 / freq;
        for (long c = count - 1; c <= count + 1; c++) {
            if (code.equals(dynamicCode(Store.text(seed, "seedID"), c))) return true;
        }
        return false;
    }

    /** The code of one period: six characters of an MD5 over the seed, digits kept, letters as their code's last digit. */
    public static String dynamicCode(String seed, long count) throws Exception {
        String hash = md5(seed + md5(seed + count)).substring(0, 6);
        StringBuilder code = new StringBuilder();
        for (char c : hash.toCharArray()) {
            if (Character.isDigit(c)) {
                code.append(c);
            } else {
                String ascii = String.valueOf((int) c);
                code.append(ascii.charAt(ascii.length() - 1));
            }
        }
        return code.toString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** The UAC envelope: code, the request's status (0000: handled), and bo, the business result. */
    private static JsonObject envelope(String code, String msg, String enMsg) {
        return Call.obj("code", Call.obj("code", "0000", "msg", "", "msgId", ""),
                "bo", Call.obj("code", code, "msg", msg, "enMsg", enMsg));
    }
}
