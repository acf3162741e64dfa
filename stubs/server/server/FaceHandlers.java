// Stand-in for the company's servers: the face parts' endpoints. The face service (facerecognize's
// FaceFeatureRequest, .../uaccommauth/auth/comm/getFaceFeature.serv) is a sign-in service: for the signed-in user
// (the session is that user's token) it registers the face in the picture sent (mode 0) or checks the picture
// against the face registered with it (any other mode; it answers registered false for a user who has none), and
// keeps who has a face registered in the table "faces" (no file: none at start). A face's feature is the 8x8 average hash of the picture's brightness, as the device's
// face engine stand-in makes it; a picture of nearly even brightness holds no face; two faces are the same when
// their hashes differ in at most 10 of the 64 bits. The face policy text (lib.faceauth's FacePolicyApi,
// .../user/policyNotification/getContentInfo) comes from stubs/server/data/face_policies.json by its key.
package server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

public final class FaceHandlers implements Handlers {
    private static final String FACES = "faces";

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (call.is("POST", "/uaccommauth/auth/comm/getFaceFeature.serv")) return face(call);
        if (call.is("POST", "/user/policyNotification/getContentInfo")) return policy(call);
        return null;
    }

    private static MockResponse face(Call call) {
        JsonObject user = Store.find("users", "token", call.param("sessionId"));
        if (user == null || call.param("sessionId") == null) return Call.status(401, "session timed out");
        String key = call.param("userId");
        // the picture registrations of a user go under the user's id with "_pic"
        String id = key == null ? "" : key.replaceFirst("_pic$", "");
        if (!id.equals(Store.text(user, "userId")) && !id.equals(Store.text(user, "employeeId"))) {
            return failure("1001", "user " + key + " is not the signed-in user");
        }
        Long feature = feature(call.param("imageBase64"));
        if (feature == null) return failure("2001", "no face in the picture");
        JsonObject kept = Store.find(FACES, "userId", key);
        if ("0".equals(call.param("mode"))) {
            Store.remove(FACES, "userId", key);
            Store.add(FACES, Call.obj("userId", key, "feature", Long.toHexString(feature), "deviceId", call.param("deviceId"),
                    "registeredAt", System.currentTimeMillis()));
            return success(Call.obj("userId", key, "registered", true, "match", true));
        }
        // a face registered on the phone alone (from a picture) is not the service's to check
        if (kept == null) return success(Call.obj("userId", key, "registered", false, "match", false));
        boolean match = Long.bitCount(feature ^ Long.parseUnsignedLong(Store.text(kept, "feature"), 16)) <= 10;
        return success(Call.obj("userId", key, "registered", true, "match", match));
    }

    private static MockResponse policy(Call call) {
        JsonObject row = Store.find("face_policies", "customKey", call.param("customKey"));
        if (row == null) return failure("0001", "no policy " + call.param("customKey"));
        return success(Call.obj("content", Store.text(row, "content")));
    }

    /** The 8x8 average hash of the picture's brightness; null when it is no picture or evenly bright. */
    static Long feature(String base64) {
        BufferedImage image;
        try {
            image = base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (Exception e) {
            image = null;
        }
        if (image == null || image.getWidth() < 8 || image.getHeight() < 8) return null;
        int w = image.getWidth(), h = image.getHeight();
        byte[] luma = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = image.getRGB(x, y);
                luma[y * w + x] = (byte) (((66 * ((c >> 16) & 0xff) + 129 * ((c >> 8) & 0xff) + 25 * (c & 0xff) + 128) >> 8) + 16);
            }
        }
        return device.FaceEngine.feature(luma, w, h);
    }

    private static MockResponse success(JsonObject bo) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msgId", "", "msg", "Success"), "bo", bo, "other", null));
    }

    private static MockResponse failure(String code, String msg) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msgId", "", "msg", msg), "bo", null, "other", null));
    }
}
