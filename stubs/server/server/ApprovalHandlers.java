// Stand-in for the company's servers: the approval part's endpoints (ApproveService: platforms, to-do and applied
// counts and lists, their details, approve / reject, remind, attachment preview) on the store's "approvals" table
// (stubs/server/data/approvals.json). A row's "state" is "todo" while it waits for the signed-in approver; any other
// state (approved, pending, rejected, returned) puts it in the applied (handled) list.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

/**
 * Serves approval calls by matching each call's method and path in turn, and returns null for any
 * other call. Every handler reads the rows of the shared "approvals" table from Store and works on
 * them in place, so an operate or remind changes what later counts, lists and details return.
 * Answers go out through ok or error, which wrap the result in the same code/msg envelope.
 */
public final class ApprovalHandlers implements Handlers {
    private static final String TABLE = "approvals";
    /**
     * Fields copied into each item of the to-do list.
     */
    private static final String[] TODO = {
            "id", "quick", "busiNo", "approveStatus", "appCode", "platformCode", "serverNo", "auditBillNo", "subBusiType",
            "reqTitle", "completedSignMsg", "createDate", "auditOutlineContent", "operateList", "imgUrl", "submitterId",
            "submitterName",
    };
    /**
     * Fields of each applied list item; list also adds the row's appCode under the key "appCod".
     */
    private static final String[] APPLIED = {
            "id", "auditBillNo", "serverNo", "platformCode", "reqTitle", "busiNo", "createDate", "subBusiType",
            "auditOutlineContent", "countersign", "approver",
    };
    /**
     * Fields a to-do detail answer carries.
     */
    private static final String[] TODO_DETAIL = {
            "id", "opinions", "nextApprover", "serverNo", "operateList", "auditOutlineContent", "auditBillNo", "submitterId",
            "submitterName", "imgUrl", "droplists", "reqTitle", "createDate", "completedSignMsg", "dealTime",
            "extendControl", "busiNo", "platformCode", "appCode", "attachs",
    };
    /**
     * Fields an applied detail answer carries.
     */
    private static final String[] APPLIED_DETAIL = {
            "id", "auditBillNo", "serverNo", "appCode", "platformCode", "reqTitle", "busiNo", "submitterId", "submitterName",
            "createDate", "auditOutlineContent", "attachs", "countersign", "approver", "opinions", "imgUrl",
    };
    /**
     * Group 1 picks the list and group 2 the id: ".../todeal/receipt/42" asks for the to-do detail
     * of id 42. [^/]+ needs at least one character, so the bare "/todeal/receipt/" path of the
     * list never matches.
     */
    private static final Pattern DETAIL = Pattern.compile(".*/(todeal|iapply)/receipt/([^/]+)$");

    @Override
    public MockResponse answer(Call call) {
        if (call.is("GET", "/data/platform/")) return platforms();
        if (call.is("GET", "/todeal/count/")) return ok(String.valueOf(rows(true).size()));
        if (call.is("GET", "/iapply/count/")) return ok(String.valueOf(rows(false).size()));
        if (call.is("POST", "/todeal/receipt/")) return list(call, true);
        if (call.is("POST", "/iapply/receipt/")) return list(call, false);
        if (call.is("POST", "/todeal/operate/")) return operate(call);
        if (call.is("POST", "/iapply/mail/")) return remind(call);
        if (call.is("POST", "/data/preview/")) return preview(call);
        Matcher m = DETAIL.matcher(call.path());
        if ("GET".equals(call.method()) && m.matches()) return detail(m.group(1).equals("todeal"), m.group(2));
        return null;
    }

    /** The systems the approvals come from, in the order the data file first names them. */
    private static MockResponse platforms() {
        // A LinkedHashMap keeps first-seen order; a later row with a code already seen is skipped,
        // so only the first row's platformName is used.
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (JsonObject row : Store.table(TABLE)) {
            String code = Store.text(row, "platformCode");
            if (code == null || found.containsKey(code)) continue;
            // appOrder is taken before the put, so the codes are numbered 1, 2, 3 in order.
            found.put(code, Call.obj("platformCode", code, "platformName", Store.text(row, "platformName"),
                    "appOrder", found.size() + 1));
        }
        return ok(found.values());
    }

    /** One page (ApproveRequest: page from 1, rows a page) of the list, filtered by the request's bo, newest first. */
    private static MockResponse list(Call call, boolean todo) {
        JsonObject request = call.jsonObject();
        // Missing or unparsable values give page 1 and 50 rows; anything below 1 is raised to 1.
        int page = (int) Math.max(1, number(request, "page", 1));
        int size = (int) Math.max(1, number(request, "rows", 50));
        JsonObject bo = request.has("bo") && request.get("bo").isJsonObject() ? request.getAsJsonObject("bo") : new JsonObject();
        String keyword = Store.text(bo, "keyword");
        long from = number(bo, "from", 0);
        long to = number(bo, "to", 0);
        List<String> platforms = new ArrayList<>();
        if (bo.has("platform") && bo.get("platform").isJsonArray()) {
            for (JsonElement e : bo.getAsJsonArray("platform")) platforms.add(e.getAsString());
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject row : rows(todo)) {
            // The keyword matches, ignoring case, when it appears in either the title or the
            // submitter's name.
            if (keyword != null && !keyword.isEmpty() && !contains(row, "reqTitle", keyword) && !contains(row, "submitterName", keyword)) continue;
            if (!platforms.isEmpty() && !platforms.contains(Store.text(row, "platformCode"))) continue;
            long created = Long.parseLong(Store.text(row, "createDate"));
            // The date window applies only when both bounds are above 0, and both ends are
            // inclusive.
            if (from > 0 && to > 0 && (created < from || created > to)) continue;
            matching.add(row);
        }
        // Newest first: b is compared before a.
        matching.sort((a, b) -> Long.compare(Long.parseLong(Store.text(b, "createDate")), Long.parseLong(Store.text(a, "createDate"))));
        JsonArray page0 = new JsonArray();
        // Page 2 of 50 takes indices 50 to 99, capped at the match count; a page past the end
        // gives no rows while total still counts every match.
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
            JsonObject item = pick(matching.get(i), todo ? TODO : APPLIED);
            if (!todo) item.add("appCod", matching.get(i).get("appCode"));
            page0.add(item);
        }
        return ok(Call.obj("total", matching.size(), "current", page, "rows", page0));
    }

    private static MockResponse detail(boolean todo, String id) {
        JsonObject row = Store.find(TABLE, "id", id);
        // An id that exists but sits in the other list gets the same 1002 as an unknown id.
        if (row == null || todo != isTodo(row)) return error("1002", "no " + (todo ? "to-do" : "applied") + " approval " + id);
        return ok(pick(row, todo ? TODO_DETAIL : APPLIED_DETAIL));
    }

    /**
     * Approve, reject or return a to-do (ApproveTodoAuditRequest): the operation must be one the item offers, one of
     * type REQ needs an opinion. The opinion joins the records and the item leaves the to-do list: approved when no
     * next approver was chosen, else pending on that approver; rejected, or returned to its submitter.
     */
    private static MockResponse operate(Call call) {
        JsonObject request = call.jsonObject();
        String id = Store.text(request, "id");
        JsonObject row = Store.find(TABLE, "id", id);
        if (row == null || !isTodo(row)) return error("1002", "no to-do approval " + id);
        String code = Store.text(request, "operateCode");
        JsonObject operation = null;
        // When several offered operations share the code, the last one wins.
        for (JsonElement e : array(row, "operateList")) {
            if (String.valueOf(code).equals(Store.text(e.getAsJsonObject(), "operateCode"))) operation = e.getAsJsonObject();
        }
        if (operation == null) return error("1003", "operation " + code + " is not offered for " + id);
        String comment = Store.text(request, "comment");
        if ("REQ".equals(Store.text(operation, "operateType")) && (comment == null || comment.trim().isEmpty())) {
            return error("1004", "an opinion is required");
        }
        JsonArray approvers = array(row, "approver");
        // The opinion is recorded under the first current approver, or with empty ids when there
        // is none.
        JsonObject me = approvers.size() > 0 ? approvers.get(0).getAsJsonObject() : new JsonObject();
        String now = String.valueOf(System.currentTimeMillis());
        // array creates the opinions array when it is missing, so the new record stays in the
        // stored row.
        array(row, "opinions").add(Call.obj("auditResult", Store.text(operation, "operateName"),
                "auditOpinion", comment == null ? "" : comment, "approverId", Store.text(me, "approverId"),
                "approverName", Store.text(me, "approverName"), "approveTime", now,
                "operateNodeType", Store.text(operation, "operateNodeType")));
        String next = Store.text(request, "nextApprover");
        JsonArray nowWith = new JsonArray();
        String state;
        // Code "1" approves. When nextApprover equals the labelValue of one of the row's offered
        // next approvers, the item becomes pending on that approver; otherwise it ends approved.
        if ("1".equals(code)) {
            state = "approved";
            for (JsonElement e : array(row, "nextApprover")) {
                JsonObject n = e.getAsJsonObject();
                if (next != null && next.equals(Store.text(n, "labelValue"))) {
                    nowWith.add(Call.obj("approverId", next, "approverName", Store.text(n, "labelTitle")));
                    state = "pending";
                }
            }
        } else {
            // Code "2" rejects; any other offered code returns the item to its submitter.
            state = "2".equals(code) ? "rejected" : "returned";
        }
        row.addProperty("state", state);
        // The current approvers are replaced: empty unless the item is pending, which is what
        // makes remind answer 409 for finished items.
        row.add("approver", nowWith);
        row.addProperty("dealTime", now);
        return ok(state);
    }

    /** Remind the current approvers of an applied item that still waits (ApproveIApplyMailRequest): an empty 200. */
    private static MockResponse remind(Call call) {
        String id = Store.text(call.jsonObject(), "id");
        JsonObject row = Store.find(TABLE, "id", id);
        // Unknown ids and items still in the to-do list both give 404.
        if (row == null || isTodo(row)) return Call.status(404, "no applied approval " + id);
        if (array(row, "approver").size() == 0) return Call.status(409, "approval " + id + " waits for nobody");
        // Counts reminders in the row, starting from 0 when the field is missing or unparsable.
        row.addProperty("reminded", number(row, "reminded", 0) + 1);
        return new MockResponse().setResponseCode(200);
    }

    /** The address to show an approval's attachment at (ApproveAttachs sent), when some approval holds it. */
    private static MockResponse preview(Call call) {
        JsonObject attach = call.jsonObject();
        for (JsonObject row : Store.table(TABLE)) {
            // array adds an empty "attachs" to each row lacking one as it scans; the first
            // attachment whose fileUrl equals the one sent wins, and its own url is returned.
            for (JsonElement e : array(row, "attachs")) {
                JsonObject a = e.getAsJsonObject();
                String url = Store.text(a, "fileUrl");
                if (url != null && url.equals(Store.text(attach, "fileUrl"))) return ok(url);
            }
        }
        return error("1002", "no such attachment");
    }

    private static List<JsonObject> rows(boolean todo) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : Store.table(TABLE)) {
            if (todo == isTodo(row)) rows.add(row);
        }
        return rows;
    }

    private static boolean isTodo(JsonObject row) {
        return "todo".equals(Store.text(row, "state"));
    }

    /**
     * Missing fields are left out. deepCopy keeps a built answer apart from the stored row, so
     * later changes to either do not reach the other.
     */
    private static JsonObject pick(JsonObject row, String[] fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            if (row.has(field)) picked.add(field, row.get(field).deepCopy());
        }
        return picked;
    }

    /**
     * A missing or non-array value is replaced by an empty array stored in the row, so what
     * callers add to the result persists.
     */
    private static JsonArray array(JsonObject row, String field) {
        if (!row.has(field) || !row.get(field).isJsonArray()) row.add(field, new JsonArray());
        return row.getAsJsonArray(field);
    }

    private static boolean contains(JsonObject row, String field, String word) {
        String text = Store.text(row, field);
        // Both sides are lowercased, so "Trip" matches "business trip".
        return text != null && text.toLowerCase().contains(word.toLowerCase());
    }

    private static long number(JsonObject o, String field, long otherwise) {
        String text = Store.text(o, field);
        try {
            // Parsed as a double and then truncated, so "3.9" gives 3; a null field or non-numeric
            // text gives the fallback.
            return text == null ? otherwise : (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The envelope every approval answer comes in (ApproveBaseResponse / BaseListResponse). */
    private static MockResponse ok(Object bo) {
        // Success always carries code "0000" and msg "success".
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msg", "success"), "bo", bo));
    }

    private static MockResponse error(String code, String msg) {
        // Errors carry their own code and message with a null bo.
        return Call.json(Call.obj("code", Call.obj("code", code, "msg", msg), "bo", null));
    }
}
