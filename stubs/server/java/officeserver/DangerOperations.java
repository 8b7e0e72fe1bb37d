package officeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The office server's hidden-danger operations (taskServlet), for the office server stand-in:
 * dangers reported on line patrol (kind "line") and found by security checks (kind "security",
 * tied to a client and a check's pgdbh) are rows of the table "dangers"; their lists, details
 * and handling. A handled line danger has dealresult "1", a rectified security danger "2".
 */
class DangerOperations {

    static void register(final OfficeServer server) {
        server.on("taskServlet", "addHidddenDanger", call -> {
            JSONObject reporter = server.find("users", "obj_id", call.param("reportperson"));
            if (reporter == null) {
                return OfficeServer.fail("上报人不存在");
            }
            JSONObject type = server.find("dangertypes", "code", call.param("dangertype"));
            JSONArray rows = server.table("dangers");
            String id;
            int n = rows.length();
            do {
                id = "YH" + (++n);
            } while (server.find("dangers", "dangerid", id) != null);
            rows.put(new JSONObject().put("dangerid", id).put("kind", "line")
                    .put("dangertype", call.param("dangertype")).put("dangername", type == null ? "" : type.optString("name"))
                    .put("dangeraddr", call.param("addr")).put("dangermemo", call.param("memo"))
                    .put("dangerpictureurl", String.join(",", call.allFiles()))
                    .put("reportperson", reporter.optString("obj_id")).put("rapporteur", reporter.optString("username"))
                    .put("dangertime", call.param("reporttime")).put("planid", call.param("planId"))
                    .put("longitude", call.param("longitude")).put("latitude", call.param("latitude"))
                    .put("dealperson", call.param("dealperson")).put("dealresult", "0"));
            return OfficeServer.ok(new JSONObject().put("dangerid", id));
        });
        server.on("taskServlet", "listOrdinaryDanger", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject d : dangers(server, "line", call.param("userId"))) {
                if ("1".equals(call.param("state")) == "1".equals(d.optString("dealresult"))) {
                    found.add(new JSONObject().put("dangerid", d.optString("dangerid"))
                            .put("dangername", d.optString("dangername")).put("applicationtime", d.optString("dangertime")));
                }
            }
            found.sort((a, b) -> b.optString("applicationtime").compareTo(a.optString("applicationtime")));
            return OfficeServer.ok(page(found, call));
        });
        server.on("taskServlet", "listSecurityDangerClient", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject d : dangers(server, "security", call.param("userId"))) {
                JSONObject group = null;
                for (JSONObject g : found) {
                    if (g.optString("pgdbh").equals(d.optString("pgdbh"))) {
                        group = g;
                    }
                }
                if (group == null) {
                    group = client(server, d).put("pgdbh", d.optString("pgdbh")).put("edittime", "");
                    group.put("text", group.optString("clientname") + group.optString("clientaddr") + group.optString("clientno"));
                    found.add(group);
                }
                if (d.optString("edittime").compareTo(group.optString("edittime")) > 0) {
                    group.put("edittime", d.optString("edittime"));
                }
                group.put("text", group.optString("text") + d.optString("dangername") + d.optString("dangermemo") + d.optString("edittime"));
            }
            found.removeIf(g -> !g.optString("text").contains(call.param("condition")));
            for (JSONObject g : found) {
                g.remove("text");
            }
            found.sort((a, b) -> b.optString("edittime").compareTo(a.optString("edittime")));
            return OfficeServer.ok(page(found, call));
        });
        server.on("taskServlet", "listSecurityDanger", call -> {
            JSONArray found = new JSONArray();
            for (JSONObject d : dangers(server, "security", null)) {
                if (d.optString("pgdbh").equals(call.param("pgdbh"))) {
                    found.put(d);
                }
            }
            if (found.length() == 0) {
                return OfficeServer.noData();
            }
            return OfficeServer.ok(new JSONObject().put("client", client(server, found.getJSONObject(0))).put("danger", found));
        });
        OfficeServer.Operation detail = call -> {
            JSONObject d = server.find("dangers", "dangerid", call.param("dangerId"));
            return d == null ? OfficeServer.fail("隐患不存在") : OfficeServer.ok(d);
        };
        server.on("taskServlet", "queryDangerDetail", detail);
        server.on("taskServlet", "queryOrdinaryDangerDetail", detail);
        server.on("taskServlet", "queryHidddenDangerDetail", call -> {
            JSONObject d = server.find("dangers", "dangerid", call.param("obj_id"));
            if (d == null) {
                return OfficeServer.fail("隐患不存在");
            }
            return OfficeServer.ok(new JSONArray().put(new JSONObject().put("memo", d.optString("dangermemo"))
                    .put("reportperson", d.optString("rapporteur")).put("dangertype", d.optString("dangername"))
                    .put("reporttime", d.optString("dangertime")).put("deal", d.optString("dealmemo"))));
        });
        server.on("taskServlet", "saveHidddenDangerDetail", call -> deal(server, call, "obj_id", "memo", "1"));
        server.on("taskServlet", "dealOrdinaryDanger", call -> deal(server, call, "dangerid", "dealmemo", "1"));
        server.on("taskServlet", "dealSecurityDanger", call -> deal(server, call, "dangerid", "dealmemo", "2"));
    }

    /** The dangers of a kind given to the user or to nobody yet (all of them for a null user). */
    private static List<JSONObject> dangers(OfficeServer server, String kind, String user) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = server.table("dangers");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject d = rows.optJSONObject(i);
            String person = d.optString("dealperson");
            if (kind.equals(d.optString("kind")) && (user == null || person.isEmpty() || person.equals(user))) {
                found.add(d);
            }
        }
        return found;
    }

    /** The danger's client as the lists show it. */
    private static JSONObject client(OfficeServer server, JSONObject danger) throws JSONException {
        JSONObject c = server.find("clients", "clientno", danger.optString("clientno"));
        c = c == null ? new JSONObject() : c;
        return new JSONObject().put("clientno", danger.optString("clientno")).put("clientname", c.optString("name"))
                .put("clientaddr", c.optString("address")).put("tel1", c.optString("tel")).put("meterno", c.optString("meterno"));
    }

    private static JSONArray page(List<JSONObject> rows, Call call) {
        JSONArray page = new JSONArray();
        int start = call.number("start", 0);
        for (int i = start; i < rows.size() && i < start + call.number("count", 20); i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    /** Records the handling of a danger: its result, memo, pictures, the handler and the time. */
    private static JSONObject deal(OfficeServer server, Call call, String idField, String memoField, String result)
            throws JSONException {
        JSONObject d = server.find("dangers", "dangerid", call.param(idField));
        if (d == null) {
            return OfficeServer.fail("隐患不存在");
        }
        JSONObject user = server.find("users", "obj_id", call.param("userid"));
        d.put("dealresult", result).put("dealmemo", call.param(memoField))
                .put("dealpicture", String.join(",", call.allFiles()))
                .put("dealperson", call.param("userid")).put("dealuser", user == null ? "" : user.optString("username"))
                .put("dealtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return OfficeServer.ok(new JSONObject());
    }
}
