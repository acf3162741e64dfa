// Stand-in for the company's servers: the projects part's endpoints (ProjectApi, on projects-api.example and
// console-api.example): the signed-in user's projects (paged, searched by name or code), the projects of an account,
// a project's companies, the members of one company (by department), and a search of a project's members. The data
// is the store's "projects" table (stubs/server/data/projects.json): each project with its companies and their members.
// The signed-in user is X-Emp-No with its token in X-Auth-Value (data/users.json); paging is startIndex (an offset of
// rows) and pageSize.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public final class ProjectsHandlers implements Handlers {
    private static final String TABLE = "projects";
    private static final String[] PROJECT = {"projectId", "projectName", "projectCode", "systemCode"};

    @Override
    public MockResponse answer(Call call) {
        if (!call.host().equals("projects-api.example") && !call.host().equals("console-api.example")) return null;
        if (!"GET".equals(call.method())) return null;
        String path = call.path();
        if (!path.endsWith("/project/searchMyProject") && !path.endsWith("/thirdsystemperson/getProjectList")
                && !path.endsWith("/project/getProjectCompanyList") && !path.endsWith("/project/getProjectCompanyMembers")
                && !path.endsWith("/project/searchProjectMember")) {
            return null;
        }
        JsonObject user = Store.find("users", "employeeId", call.header("X-Emp-No"));
        String token = call.header("X-Auth-Value");
        if (user == null || token == null || !token.equals(Store.text(user, "token"))) {
            return error("0401", "not signed in");
        }
        if (path.endsWith("/project/searchMyProject")) return myProjects(call, Store.text(user, "employeeId"));
        if (path.endsWith("/thirdsystemperson/getProjectList")) return accountProjects(call.query("accountId"));
        JsonObject project = Store.find(TABLE, "projectId", call.query("projectId"));
        if (project == null) return error("1002", "no project " + call.query("projectId"));
        if (path.endsWith("/project/getProjectCompanyList")) {
            List<JsonObject> companies = new ArrayList<>();
            for (JsonElement e : array(project, "companies")) {
                JsonObject c = e.getAsJsonObject();
                companies.add(Call.obj("companyId", Store.text(c, "companyId"), "companyName", Store.text(c, "companyName")));
            }
            return page(call, companies);
        }
        if (path.endsWith("/project/getProjectCompanyMembers")) {
            String companyId = call.query("companyId");
            for (JsonElement e : array(project, "companies")) {
                JsonObject c = e.getAsJsonObject();
                if (Store.text(c, "companyId").equals(companyId)) return page(call, members(c));
            }
            return error("1002", "no company " + companyId + " in project " + Store.text(project, "projectId"));
        }
        // searchProjectMember: the members of every company whose names or account id hold the key
        String key = call.query("key") == null ? "" : call.query("key").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array(project, "companies")) {
            for (JsonObject member : members(e.getAsJsonObject())) {
                if (holds(member, key, "showName", "accountName", "accountNameEn", "accountId")) found.add(member);
            }
        }
        return page(call, found);
    }

    /** The user's projects (those with the user among some company's members) whose name or code holds the key. */
    private static MockResponse myProjects(Call call, String userId) {
        String key = call.query("key") == null ? "" : call.query("key").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject project : Store.table(TABLE)) {
            if (isMember(project, userId) && holds(project, key, "projectName", "projectCode")) found.add(pick(project));
        }
        return page(call, found);
    }

    /** Every project the account is a member of, in one list. */
    private static MockResponse accountProjects(String accountId) {
        JsonArray found = new JsonArray();
        for (JsonObject project : Store.table(TABLE)) {
            if (isMember(project, accountId)) found.add(pick(project));
        }
        return ok(found);
    }

    /** One page (BasePagedBo): rows from startIndex, pageSize of them, with the total and the page's number. */
    private static MockResponse page(Call call, List<JsonObject> all) {
        int start = Math.max(0, number(call.query("startIndex"), 0));
        int size = Math.max(1, number(call.query("pageSize"), 30));
        JsonArray rows = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + size); i++) rows.add(all.get(i));
        return ok(Call.obj("rows", rows, "current", start / size + 1, "total", all.size()));
    }

    private static boolean isMember(JsonObject project, String userId) {
        for (JsonElement e : array(project, "companies")) {
            for (JsonObject member : members(e.getAsJsonObject())) {
                if (Store.text(member, "accountId").equals(userId)) return true;
            }
        }
        return false;
    }

    private static List<JsonObject> members(JsonObject company) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement e : array(company, "members")) members.add(e.getAsJsonObject());
        return members;
    }

    private static boolean holds(JsonObject row, String key, String... fields) {
        if (key.isEmpty()) return true;
        for (String field : fields) {
            String text = Store.text(row, field);
            if (text != null && text.toLowerCase().contains(key)) return true;
        }
        return false;
    }

    private static JsonObject pick(JsonObject project) {
        JsonObject picked = new JsonObject();
        for (String field : PROJECT) picked.add(field, project.get(field));
        return picked;
    }

    private static JsonArray array(JsonObject row, String field) {
        return row.has(field) && row.get(field).isJsonArray() ? row.getAsJsonArray(field) : new JsonArray();
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The envelope the answers come in (BaseResponse / BasePagedListResponse). */
    private static MockResponse ok(Object bo) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msg", "success"), "bo", bo));
    }

    private static MockResponse error(String code, String msg) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msg", msg), "bo", null));
    }
}
