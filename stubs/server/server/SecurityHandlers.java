// Stand-in for the company's servers: emp.security's endpoint, the device check (DeviceCheckApi, POST device/check)
// of SecurityService. The signed-in user (X-Emp-No with its token in X-Auth-Value, from data/users.json) is checked
// against the device registered to them (data/devices.json): a user's first checked device becomes theirs. The page
// an unknown device's tip opens (device/change) shows the device registered to the employee.
package server;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class SecurityHandlers implements Handlers {
    static final String NOT_SIGNED_IN = "1003";

    /** DeviceCheckInfo's states. */
    static final int NORMAL = 0;
    static final int UNKNOWN = -1;

    @Override
    public MockResponse answer(Call call) {
        if (call.is("POST", "/service-bff/device/check")) return check(call);
        if (call.is("GET", "/service-bff/device/change")) return changePage(call);
        return null;
    }

    private static MockResponse check(Call call) {
        JsonObject user = Store.find("users", "employeeId", call.header("X-Emp-No"));
        String token = call.header("X-Auth-Value");
        if (user == null || token == null || !token.equals(Store.text(user, "token"))) {
            return Call.json(envelope(NOT_SIGNED_IN, "Not signed in", null));
        }
        String employeeId = Store.text(user, "employeeId");
        String androidId = call.param("android_id");
        JsonObject device = Store.find("devices", "employeeId", employeeId);
        if (device == null) {
            device = Store.add("devices", Call.obj("employeeId", employeeId, "androidId", androidId,
                    "deviceId", call.param("device_id"), "status", NORMAL));
        }
        JsonObject bo = new JsonObject();
        if (androidId != null && androidId.equals(Store.text(device, "androidId"))) {
            // the key DeviceCheckInfo's field reads
            bo.addProperty("_status", Integer.parseInt(Store.text(device, "status")));
        } else {
            bo.addProperty("_status", UNKNOWN);
            bo.addProperty("unbind_url", "https://api.company.example/service-bff/device/change?empNo=" + employeeId);
        }
        return Call.json(envelope("0000", "Success", bo));
    }

    /** The device-change page that an unknown device's tip opens: the device registered to the employee, to change. */
    private static MockResponse changePage(Call call) {
        JsonObject device = Store.find("devices", "employeeId", call.query("empNo"));
        if (device == null) return Call.status(404, "no device registered to " + call.query("empNo"));
        String state = Store.text(device, "status").equals("1") ? " (being unbound)" : "";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body><h3>Change registered device</h3>"
                + "<p>Employee " + call.query("empNo") + "</p><p>Registered device: " + Store.text(device, "deviceId") + state + "</p></body></html>");
    }

    private static JsonObject envelope(String code, String msg, JsonObject bo) {
        return Call.obj("code", Call.obj("code", code, "msgId", "", "msg", msg), "bo", bo, "other", null);
    }
}
