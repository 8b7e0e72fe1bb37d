package officeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The office server's gas on/off (taskServlet queryMgsByMeterNo, stopOrOpenGas), household-meter
 * matching (userServlet queryClientMessage, meterMacth), meter pick-up (receiveMeternoServlet,
 * sent without an option) and the meter-reading task overview (taskServlet readMeterTask).
 * Tables: clients (clientno, name, address, tel, meterno, area, metertype "0" ordinary / "1"
 * smart; a smart meter's ccid, valveon "0" closed / "1" open, and its last command: cmdstatus
 * "0" pending / "1" done, cmdtime, cmdcontent; a client with no meterno still waits to be matched,
 * and matching writes matchperson, matchtime, matchpictures); meters (meterno, metertype, state
 * "0" in stock / "1" received, person, receivetime); and, read only, the meter-reading tables
 * readplans (obj_id, starttime, endtime), readbooks (obj_id, area, person) and readings
 * (clientno, readplanid), with clients' meterbook.
 */
class MeterOperations {

    static void register(final OfficeServer server) {
        server.on("taskServlet", "queryMgsByMeterNo", call -> {
            String meterNo = call.param("meterNo").trim();
            JSONObject client = meterNo.isEmpty() ? null : server.find("clients", "meterno", meterNo);
            if (client == null) {
                return OfficeServer.ok("").put("MSG", "没有找到此表身号的用户");
            }
            return OfficeServer.ok(new JSONObject().put("meterNo", meterNo)
                    .put("valveon", client.optString("valveon", "1")).put("meterType", client.optString("metertype", "0"))
                    .put("clientName", client.optString("name")).put("addr", client.optString("address"))
                    .put("tel", client.optString("tel")).put("ccid", client.optString("ccid"))
                    .put("cmdStatus", client.optString("cmdstatus")).put("cmdCreateTime", client.optString("cmdtime"))
                    .put("cmdContent", client.optString("cmdcontent")));
        });
        // type is the valve state wanted: "1" open, "0" closed; the smart meter carries it out at once.
        server.on("taskServlet", "stopOrOpenGas", call -> {
            JSONObject client = call.param("ccid").isEmpty() ? null : server.find("clients", "ccid", call.param("ccid"));
            if (client == null || !"1".equals(client.optString("metertype"))) {
                return OfficeServer.fail("非智能表，无法开停气");
            }
            if ("0".equals(client.optString("cmdstatus"))) {
                return OfficeServer.fail("任务执行中，无法进行下一步操作");
            }
            boolean open = "1".equals(call.param("type"));
            client.put("valveon", open ? "1" : "0").put("cmdstatus", "1").put("cmdtime", now())
                    .put("cmdcontent", open ? "开气" : "停气");
            return OfficeServer.ok(new JSONArray()).put("MSG", open ? "开气成功" : "停气成功");
        });
        server.on("userServlet", "queryClientMessage", call -> {
            String content = call.param("content").trim();
            JSONArray found = new JSONArray();
            JSONArray clients = server.table("clients");
            for (int i = 0; i < clients.length(); i++) {
                JSONObject client = clients.getJSONObject(i);
                if (client.optString("meterno").isEmpty() && (client.optString("clientno").contains(content)
                        || client.optString("name").contains(content) || client.optString("address").contains(content))) {
                    found.put(new JSONObject().put("clientno", client.optString("clientno")).put("name", client.optString("name"))
                            .put("addr", client.optString("address")).put("tel", client.optString("tel"))
                            .put("metertype", "1".equals(client.optString("metertype")) ? "智能表" : "普通表"));
                }
            }
            return OfficeServer.ok(found);
        });
        server.on("userServlet", "meterMacth", call -> {
            JSONObject client = server.find("clients", "clientno", call.param("clientno"));
            String meterno = call.param("meterno").trim();
            if (client == null || !client.optString("meterno").isEmpty()) {
                return OfficeServer.fail("该用户无需匹配");
            }
            if (meterno.isEmpty()) {
                return OfficeServer.fail("请输入表身号");
            }
            if (server.find("clients", "meterno", meterno) != null) {
                return OfficeServer.fail("该表已匹配其他用户");
            }
            client.put("meterno", meterno).put("name", call.param("name")).put("tel", call.param("tel"))
                    .put("address", call.param("addr")).put("matchperson", call.param("userid"))
                    .put("matchtime", now()).put("matchpictures", new JSONArray(call.allFiles()));
            return OfficeServer.ok(new JSONObject());
        });
        // meternos: the scanned meter numbers, comma-separated; all are received, or none.
        server.on("receiveMeternoServlet", "", call -> {
            List<JSONObject> meters = new ArrayList<>();
            for (String meterno : call.param("meternos").split(",")) {
                JSONObject meter = server.find("meters", "meterno", meterno.trim());
                if (meter == null) {
                    return OfficeServer.fail("表号" + meterno + "不在库中");
                }
                if (!"0".equals(meter.optString("state"))) {
                    return OfficeServer.fail("表号" + meterno + "已被领用");
                }
                meters.add(meter);
            }
            JSONArray received = new JSONArray();
            for (JSONObject meter : meters) {
                received.put(meter.put("state", "1").put("person", call.param("userid")).put("receivetime", now()));
            }
            return OfficeServer.ok(received);
        });
        // The reading period of today, and per area each reader with the clients of their books read in it.
        server.on("taskServlet", "readMeterTask", call -> {
            JSONObject plan = ReadingOperations.plan(server);
            plan = plan == null ? new JSONObject() : plan;
            JSONArray groups = new JSONArray();
            JSONArray areas = server.table("areas");
            JSONArray users = server.table("users");
            for (int a = 0; a < areas.length(); a++) {
                JSONObject area = areas.getJSONObject(a);
                JSONArray readers = new JSONArray();
                for (int u = 0; u < users.length(); u++) {
                    JSONObject user = users.getJSONObject(u);
                    int[] counts = counts(server, area.optString("obj_id"), user.optString("obj_id"), plan.optString("obj_id"));
                    if (counts != null) {
                        readers.put(new JSONObject().put("obj_id", user.optString("obj_id")).put("name", user.optString("username"))
                                .put("readcount", String.valueOf(counts[0])).put("totalcount", String.valueOf(counts[1])));
                    }
                }
                if (readers.length() > 0) {
                    groups.put(new JSONObject().put(area.optString("name"), readers));
                }
            }
            return OfficeServer.ok(new JSONObject().put("time", plan).put("content", groups));
        });
    }

    /** A reader's clients read in the period and all their clients, over their books in the area; null when they have none there. */
    private static int[] counts(OfficeServer server, String area, String person, String planId) throws JSONException {
        int[] counts = null;
        JSONArray books = server.table("readbooks");
        JSONArray clients = server.table("clients");
        for (int b = 0; b < books.length(); b++) {
            JSONObject book = books.getJSONObject(b);
            if (!book.optString("area").equals(area) || !book.optString("person").equals(person)) {
                continue;
            }
            counts = counts == null ? new int[2] : counts;
            for (int c = 0; c < clients.length(); c++) {
                JSONObject client = clients.getJSONObject(c);
                if (client.optString("meterbook").equals(book.optString("obj_id"))) {
                    counts[1]++;
                    counts[0] += ReadingOperations.reading(server, client.optString("clientno"), planId) != null ? 1 : 0;
                }
            }
        }
        return counts;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
