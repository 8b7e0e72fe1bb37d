package officeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The office server's operations behind the main screen's tabs and the settings, for the office
 * server stand-in. userServlet: queryUserContact (the company's contacts from "users", with a
 * version computed from them: a client that sends the current version gets no contacts and keeps
 * its cache), uploadPwd (checks the old password), uploadTel. taskServlet: queryAllPgd (a page of
 * the user's to-do messages, newest first; or, when "apps" holds a version newer than the one the
 * app sends, STATE 4 with the new app's id under "info", for the update dialog) and queryPgd (those that contain the search text): the
 * unfinished work orders of "workorders" (state "0"), the open patrol plans of "lineplans"
 * (state "0"), and the dangers of "dangers" given to the user or to nobody that are not handled
 * yet (line dangers with dealresult other than "1", as "danger_line" by dangerid; security
 * dangers with dealresult other than "2", as "danger_sc" by the check's pgdbh, one per check).
 */
class TabOperations {

    static void register(final OfficeServer server) {
        server.on("userServlet", "queryUserContact", call -> {
            JSONArray contacts = new JSONArray();
            for (JSONObject user : rows(server, "users")) {
                contacts.put(new JSONObject().put("username", user.optString("username")).put("gwzw", user.optString("gwzw"))
                        .put("mail", user.optString("mail")).put("tel", user.optString("tel")).put("tel2", user.optString("tel2"))
                        .put("ssgs", user.optString("company")).put("ssbm", user.optString("dept")));
            }
            String version = String.valueOf(contacts.toString().hashCode() & 0x7fffffff);
            return OfficeServer.ok(new JSONObject().put("version", version)
                    .put("usercontact", version.equals(call.param("userContactVersion")) ? new JSONArray() : contacts));
        });
        server.on("userServlet", "uploadPwd", call -> {
            JSONObject user = server.find("users", "obj_id", call.param("userid"));
            if (user == null || !user.optString("pwd").equals(call.param("oldPwd"))) {
                return OfficeServer.fail("原密码错误");
            }
            user.put("pwd", call.param("newPwd"));
            return OfficeServer.ok(new JSONObject()).put("MSG", "密码修改成功，请重新登录");
        });
        server.on("userServlet", "uploadTel", call -> {
            JSONObject user = server.find("users", "obj_id", call.param("userid"));
            if (user == null) {
                return OfficeServer.fail("用户不存在");
            }
            user.put("tel", call.param("usertel"));
            return OfficeServer.ok(new JSONObject()).put("MSG", "手机号修改成功");
        });
        server.on("taskServlet", "queryAllPgd", call -> {
            for (JSONObject app : rows(server, "apps")) {
                if (Long.parseLong(app.optString("version")) > Long.parseLong(call.param("version"))) {
                    return new JSONObject().put("STATE", 4).put("MSG", "发现新版本，请更新")
                            .put("info", new JSONObject().put("id", app.optString("id")));
                }
            }
            List<JSONObject> found = messages(server, call.param("userid"));
            JSONArray page = new JSONArray();
            int start = call.number("start", 0);
            for (int i = start; i < found.size() && i < start + call.number("count", 20); i++) {
                page.put(found.get(i));
            }
            return OfficeServer.ok(page);
        });
        server.on("taskServlet", "queryPgd", call -> {
            JSONArray found = new JSONArray();
            for (JSONObject m : messages(server, call.param("userid"))) {
                if ((m.optString("pgdbh") + m.optString("title") + m.optString("content")).contains(call.param("rqh"))) {
                    found.put(m);
                }
            }
            return OfficeServer.ok(found);
        });
    }

    private static List<JSONObject> messages(OfficeServer server, String user) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : rows(server, "workorders")) {
            if (user.equals(order.optString("person")) && "0".equals(order.optString("state"))) {
                found.add(message(order.optString("type"), order.optString("pgdbh"), order.optString("clientname"),
                        order.optString("clientno") + " " + order.optString("addr"), order.optString("applytime")));
            }
        }
        for (JSONObject plan : rows(server, "lineplans")) {
            if (user.equals(plan.optString("linePersonId")) && "0".equals(plan.optString("state"))) {
                found.add(message("line", plan.optString("planId"), plan.optString("patrolLine"),
                        plan.optString("planStarAddr") + "至" + plan.optString("planEndAddr"), plan.optString("planStartTime")));
            }
        }
        List<String> checks = new ArrayList<>();
        for (JSONObject danger : rows(server, "dangers")) {
            String person = danger.optString("dealperson");
            String kind = danger.optString("kind");
            if (!person.isEmpty() && !person.equals(user)) {
                continue;
            }
            if ("line".equals(kind) && !"1".equals(danger.optString("dealresult"))) {
                found.add(message("danger_line", danger.optString("dangerid"), danger.optString("dangername"),
                        danger.optString("dangeraddr"), danger.optString("dangertime")));
            } else if ("security".equals(kind) && !"2".equals(danger.optString("dealresult")) && !checks.contains(danger.optString("pgdbh"))) {
                checks.add(danger.optString("pgdbh"));
                found.add(message("danger_sc", danger.optString("pgdbh"), danger.optString("dangername"),
                        danger.optString("dangeraddr"), danger.optString("dangertime")));
            }
        }
        found.sort((a, b) -> b.optString("showtime").compareTo(a.optString("showtime")));
        return found;
    }

    private static JSONObject message(String type, String pgdbh, String title, String content, String time) throws JSONException {
        return new JSONObject().put("type", type).put("pgdbh", pgdbh).put("title", title).put("content", content)
                .put("showtime", time.length() > 16 ? time.substring(0, 16) : time);
    }

    private static List<JSONObject> rows(OfficeServer server, String table) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = server.table(table);
        for (int i = 0; i < all.length(); i++) {
            rows.add(all.optJSONObject(i));
        }
        return rows;
    }
}
