package officeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The office server's home security checks (servlet homeSecurity), for the office server
 * stand-in. Tables: "securityaddrs" (obj_id, name, person: the addresses a user checks),
 * "securitychecks" (recordid, addr, person, clientno, checkaddr, time, done "0"/"1"; a sent check
 * also keeps state, answers, pictures, checktime), "securitydictionary" (type, isradio, version,
 * option: obj_id, name, level) and "clients". The problems a check records become rows of
 * "dangers" (kind "security", pgdbh = the check's recordid), which the danger lists read.
 */
class SecurityOperations {

    /** A check's problem answers: field, dictionary type, section, prefix of its pictures. */
    private static final String[][] PROBLEMS = {{"rqbyhms", "RQBYHMS", "燃气表", "rqbtp_"},
            {"lgyh", "LGYH", "立管", "lgtp_"}, {"fmyh", "FMYH", "阀门", "ymtp_"},
            {"hngyhms", "HNGYHMS", "户内管", "hngtp_"}, {"zjyh", "ZJYH", "灶具", "zjyhtp_"},
            {"rsqyh", "RSQYH", "热水器", "rsqyhtp_"}};
    /** The handling results as DealProblemStepActivity offers them (doresult is the index). */
    private static final String[] RESULTS = {"用户拒修", "用户自行处理", "已维修", "转整改", "未处理", "转隐患回访",
            "处理完成", "已注销", "预约整改"};

    static void register(final OfficeServer server) {
        server.on("homeSecurity", "queryDictionariesData", call -> {
            // The whole dictionary when the app's copy is older than the newest type, else none.
            JSONArray types = server.table("securitydictionary");
            String newest = "";
            for (int i = 0; i < types.length(); i++) {
                String version = types.getJSONObject(i).optString("version");
                newest = version.compareTo(newest) > 0 ? version : newest;
            }
            JSONObject dictionary = new JSONObject();
            for (int i = 0; i < types.length() && call.param("dataVersion").compareTo(newest) < 0; i++) {
                JSONObject type = types.getJSONObject(i);
                dictionary.put(type.optString("type"), new JSONObject().put("isradio", type.optString("isradio"))
                        .put("option", type.getJSONArray("option")));
            }
            return OfficeServer.ok(new JSONObject().put("timeversion", newest).put("dictionary", dictionary));
        });
        server.on("homeSecurity", "querySecurityList", call -> {
            JSONArray found = new JSONArray();
            JSONArray addrs = server.table("securityaddrs");
            for (int i = 0; i < addrs.length(); i++) {
                JSONObject addr = addrs.getJSONObject(i);
                if (addr.optString("person").equals(call.param("userid"))) {
                    found.put(new JSONObject().put("obj_id", addr.optString("obj_id")).put("name", addr.optString("name"))
                            .put("count", String.valueOf(pending(server, addr.optString("obj_id"), "").length())));
                }
            }
            return found.length() == 0 ? OfficeServer.noData() : OfficeServer.ok(found);
        });
        server.on("homeSecurity", "querySecurityListDetail", call -> {
            JSONArray all = pending(server, call.param("meterBookNo"), "");
            JSONArray page = new JSONArray();
            int start = call.number("start", 0);
            for (int i = start; i < all.length() && i < start + call.number("count", 20); i++) {
                page.put(all.get(i));
            }
            return OfficeServer.ok(page);
        });
        server.on("homeSecurity", "querySecuritybyCondition",
                call -> OfficeServer.ok(pending(server, call.param("meterBookNo"), call.param("condition"))));
        server.on("homeSecurity", "querySecurityDetail", call -> {
            JSONObject check = server.find("securitychecks", "recordid", call.param("recordId"));
            if (check == null) {
                return OfficeServer.fail("安检记录不存在");
            }
            JSONObject c = client(server, check);
            return OfficeServer.ok(new JSONArray().put(new JSONObject().put("clientNo", check.optString("clientno"))
                    .put("clientName", c.optString("name")).put("checkAddr", check.optString("checkaddr"))
                    .put("clientAddr", c.optString("address")).put("tel", c.optString("tel"))
                    .put("meterType", c.optString("metertype"))));
        });
        server.on("homeSecurity", "commitSecurity", call -> commit(server, call));
        server.on("homeSecurity", "querySecurityProblem", call -> {
            JSONArray found = new JSONArray();
            JSONArray dangers = server.table("dangers");
            for (int i = 0; i < dangers.length(); i++) {
                JSONObject d = dangers.getJSONObject(i);
                if ("security".equals(d.optString("kind")) && d.optString("pgdbh").equals(call.param("recordId"))) {
                    // Not handled here yet: 处理完成 once the danger lists rectified it, else 未处理.
                    String result = d.optString("doresult", "2".equals(d.optString("dealresult")) ? "6" : "4");
                    found.put(new JSONObject().put("obj_id", d.optString("dangerid")).put("dangername", d.optString("dangername"))
                            .put("dangerlevel", d.optString("dangerlevel")).put("doresult", RESULTS[Integer.parseInt(result)])
                            .put("safecheckrecordno", d.optString("pgdbh")));
                }
            }
            return OfficeServer.ok(found);
        });
        server.on("homeSecurity", "handlingProblem", call -> {
            JSONObject d = server.find("dangers", "dangerid", call.param("dangerId"));
            int result = call.number("doresult", -1);
            if (d == null || result < 0 || result >= RESULTS.length) {
                return OfficeServer.fail(d == null ? "隐患不存在" : "处理结果不对");
            }
            JSONObject user = server.find("users", "obj_id", call.param("person"));
            // 已维修、处理完成 count as rectified (dealresult 2) in the danger lists, 已注销 as 5.
            String deal = result == 2 || result == 6 ? "2" : result == 7 ? "5" : d.optString("dealresult");
            d.put("doresult", String.valueOf(result)).put("dealresult", deal).put("dealmemo", RESULTS[result])
                    .put("dealpicture", String.join(",", call.allFiles())).put("dealperson", call.param("person"))
                    .put("dealuser", user == null ? "" : user.optString("username")).put("dealtime", now());
            return OfficeServer.ok(new JSONObject());
        });
    }

    /** The checks still to do at an address whose client or address holds the text, as the lists show them. */
    private static JSONArray pending(OfficeServer server, String addr, String text) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray checks = server.table("securitychecks");
        for (int i = 0; i < checks.length(); i++) {
            JSONObject check = checks.getJSONObject(i);
            JSONObject c = client(server, check);
            if (check.optString("addr").equals(addr) && "0".equals(check.optString("done"))
                    && (c.optString("name") + check.optString("checkaddr") + c.optString("address")
                    + check.optString("clientno")).contains(text)) {
                found.put(new JSONObject().put("recordid", check.optString("recordid"))
                        .put("clientno", check.optString("clientno")).put("clientname", c.optString("name"))
                        .put("time", check.optString("time")).put("checkaddr", check.optString("checkaddr"))
                        .put("clientaddr", c.optString("address")).put("tel1", c.optString("tel"))
                        .put("metertype", c.optString("metertype")).put("meterno", c.optString("meterno")));
            }
        }
        return found;
    }

    private static JSONObject client(OfficeServer server, JSONObject check) {
        JSONObject c = server.find("clients", "clientno", check.optString("clientno"));
        return c == null ? new JSONObject() : c;
    }

    /** Stores a sent check (its answers and pictures) and adds each problem it records to "dangers". */
    private static JSONObject commit(OfficeServer server, Call call) throws JSONException {
        JSONObject check = server.find("securitychecks", "recordid", call.param("recordId"));
        if (check == null || !check.optString("clientno").equals(call.param("clientNo"))) {
            return OfficeServer.fail("安检记录不存在");
        }
        if ("1".equals(check.optString("done"))) {
            return OfficeServer.fail("该用户已安检");
        }
        JSONObject answers = new JSONObject();
        for (String key : call.params.keySet()) {
            answers.put(key, call.param(key));
        }
        JSONObject user = server.find("users", "obj_id", call.param("userid"));
        check.put("done", "1").put("state", call.param("state")).put("answers", answers)
                .put("pictures", String.join(",", call.allFiles())).put("checktime", now());
        JSONArray dangers = server.table("dangers");
        int n = 0;
        for (String[] problem : PROBLEMS) {
            StringBuilder pictures = new StringBuilder();
            for (String name : call.files.keySet()) {
                if (name.startsWith(problem[3])) {
                    pictures.append(pictures.length() == 0 ? "" : ",").append(String.join(",", call.files.get(name)));
                }
            }
            for (String id : call.param(problem[0]).split(",")) {
                JSONObject option = option(server, problem[1], id);
                if (option != null) {
                    dangers.put(new JSONObject().put("dangerid", check.optString("recordid") + "-" + (++n))
                            .put("kind", "security").put("pgdbh", check.optString("recordid"))
                            .put("clientno", check.optString("clientno"))
                            .put("dangername", problem[2] + ":" + option.optString("name"))
                            .put("dangerlevel", option.optString("level")).put("dangeraddr", check.optString("checkaddr"))
                            .put("dangermemo", call.param("memo")).put("dangerpictureurl", pictures.toString())
                            .put("reportperson", call.param("userid"))
                            .put("rapporteur", user == null ? "" : user.optString("username"))
                            .put("dangertime", check.optString("checktime")).put("dealperson", "").put("dealresult", "3"));
                }
            }
        }
        return OfficeServer.ok(new JSONObject());
    }

    /** The dictionary option of a type with the id, or null. */
    private static JSONObject option(OfficeServer server, String type, String id) throws JSONException {
        JSONObject t = server.find("securitydictionary", "type", type);
        JSONArray options = t == null ? new JSONArray() : t.getJSONArray("option");
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).optString("obj_id").equals(id)) {
                return options.getJSONObject(i);
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
