package officeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The office server's meter-reading operations (readmeterServlet): the areas and reading books of
 * a reader, the clients of a book, and the readings taken (one at a time, as 暂未使用, or sent
 * together later). Tables: readplans (obj_id, starttime, endtime: the reading periods), readbooks
 * (obj_id, name, area, person, timeversion), clients (clientno, name, address, area, meterbook,
 * indexnum, preread, maxgasamount) and readings (clientno, readplanid, currread, noused, person,
 * longitude, latitude, time), which this file writes.
 */
class ReadingOperations {

    static void register(final OfficeServer server) {
        server.on("readmeterServlet", "queryArea", call -> {
            JSONArray areas = new JSONArray();
            String seen = ",";
            for (JSONObject book : books(server, call.param("curruser"))) {
                JSONObject area = server.find("areas", "obj_id", book.optString("area"));
                if (area != null && !seen.contains("," + book.optString("area") + ",")) {
                    areas.put(area);
                    seen += book.optString("area") + ",";
                }
            }
            return OfficeServer.ok(areas);
        });
        server.on("readmeterServlet", "queryReadBook", call -> {
            JSONObject plan = plan(server);
            JSONArray content = new JSONArray();
            for (JSONObject book : books(server, call.param("curruser"))) {
                JSONArray clients = clients(server, book);
                int unread = 0;
                for (int i = 0; i < clients.length(); i++) {
                    unread += "0".equals(clients.getJSONObject(i).optString("state")) ? 1 : 0;
                }
                content.put(new JSONObject().put("obj_id", book.optString("obj_id")).put("name", book.optString("name"))
                        .put("count", String.valueOf(unread)).put("totalcount", String.valueOf(clients.length())));
            }
            JSONArray plans = server.table("readplans");
            JSONObject time = plan != null ? plan : plans.optJSONObject(plans.length() - 1);
            return OfficeServer.ok(new JSONObject().put("flag", plan != null ? "success" : "fail")
                    .put("time", new JSONObject().put("starttime", time.optString("starttime")).put("endtime", time.optString("endtime")))
                    .put("content", content));
        });
        // The app's copy is current when it holds the book's timeversion; updateReadMeterBook sends none.
        OfficeServer.Operation bookClients = call -> {
            JSONObject book = server.find("readbooks", "obj_id", call.param("meterbook"));
            if (book == null) {
                return OfficeServer.fail("没有此抄表本");
            }
            return OfficeServer.ok(book.optString("timeversion").equals(call.param("timeversion"))
                    ? new JSONArray() : clients(server, book));
        };
        server.on("readmeterServlet", "queryClient", bookClients);
        server.on("readmeterServlet", "updateReadMeterBook", bookClients);
        server.on("readmeterServlet", "recordRead", call -> {
            String msg = record(server, call.param("clientno"), call.param("currread"), call.param("readplanId"), call.param("curruser"),
                    call.param("longitude"), call.param("latitude"));
            return msg == null ? OfficeServer.ok(new JSONObject()) : OfficeServer.fail(msg);
        });
        server.on("readmeterServlet", "saveReadMeter_zwsy", call -> {
            String msg = record(server, call.param("clientno"), null, "", call.param("person"),
                    call.param("longitude"), call.param("latitude"));
            return msg == null ? OfficeServer.ok(new JSONObject()) : OfficeServer.fail(msg);
        });
        // content: the readings as an array, or {"content": [...], "contentNouse": [...]}; the
        // answer lists the clients whose reading was taken (flag 0).
        server.on("readmeterServlet", "commitAllRecordRead", call -> {
            String content = call.param("content").trim();
            JSONObject batch = content.startsWith("[")
                    ? new JSONObject().put("content", new JSONArray(content)) : new JSONObject(content);
            JSONArray done = new JSONArray();
            for (String part : new String[]{"content", "contentNouse"}) {
                JSONArray items = batch.optJSONArray(part);
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (record(server, item.optString("clientno"), part.equals("content") ? item.optString("currread") : null,
                            item.optString("readplanId"), call.param("curruser"), item.optString("longitude"),
                            item.optString("latitude")) == null) {
                        done.put(new JSONObject().put("clientno", item.optString("clientno")).put("flag", "0"));
                    }
                }
            }
            return OfficeServer.ok(done);
        });
    }

    /** The reading period of today, or null. */
    static JSONObject plan(OfficeServer server) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray plans = server.table("readplans");
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.optJSONObject(i);
            if (plan.optString("starttime").compareTo(today) <= 0 && plan.optString("endtime").compareTo(today) >= 0) {
                return plan;
            }
        }
        return null;
    }

    private static String planId(OfficeServer server) {
        JSONObject plan = plan(server);
        return plan == null ? "" : plan.optString("obj_id");
    }

    private static java.util.List<JSONObject> books(OfficeServer server, String person) {
        java.util.List<JSONObject> books = new java.util.ArrayList<>();
        JSONArray rows = server.table("readbooks");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("person").equals(person)) {
                books.add(rows.optJSONObject(i));
            }
        }
        return books;
    }

    /** The clients of a book as the app stores them, each read (state 1) once it has a reading in this period. */
    private static JSONArray clients(OfficeServer server, JSONObject book) throws JSONException {
        String planId = planId(server);
        JSONArray result = new JSONArray();
        JSONArray rows = server.table("clients");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject client = rows.getJSONObject(i);
            if (!client.optString("meterbook").equals(book.optString("obj_id"))) {
                continue;
            }
            JSONObject reading = reading(server, client.optString("clientno"), planId);
            result.put(new JSONObject().put("areaid", client.optString("area")).put("bookid", book.optString("obj_id"))
                    .put("obj_id", client.optString("clientno")).put("name", client.optString("name"))
                    .put("addr", client.optString("address")).put("readplanid", planId)
                    .put("state", reading == null ? "0" : "1")
                    .put("currread", reading == null ? "" : reading.optString("currread"))
                    .put("preread", client.optString("preread")).put("timeversion", book.optString("timeversion"))
                    .put("indexnum", client.optString("indexnum")).put("maxgasamount", client.optString("maxgasamount"))
                    .put("noused", reading == null ? "0" : reading.optString("noused")));
        }
        return result;
    }

    static JSONObject reading(OfficeServer server, String clientno, String planId) {
        JSONArray rows = server.table("readings");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optString("clientno").equals(clientno) && row.optString("readplanid").equals(planId)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Stores a client's reading of this period (replacing an earlier one), checked as the app checks
     * it; an unused meter (暂未使用, currread null) keeps its last reading. Returns the failure message,
     * or null.
     */
    private static String record(OfficeServer server, String clientno, String currread, String planId, String person,
                                 String longitude, String latitude) throws JSONException {
        boolean noused = currread == null;
        JSONObject client = server.find("clients", "clientno", clientno);
        if (client == null) {
            return "没有此用户";
        }
        if (noused) {
            currread = client.optString("preread");
        } else if (!currread.trim().matches("\\d+")) {
            return "请输入止度";
        } else if (Integer.parseInt(currread.trim()) < Integer.parseInt(client.optString("preread"))) {
            return "止度不能小于起度";
        }
        if (planId.isEmpty() || planId.equals("null")) {
            planId = planId(server);
        }
        JSONObject old = reading(server, clientno, planId);
        JSONObject row = old != null ? old : new JSONObject();
        if (old == null) {
            server.table("readings").put(row);
        }
        row.put("clientno", clientno).put("readplanid", planId).put("currread", currread.trim())
                .put("noused", noused ? "1" : "0").put("person", person)
                .put("longitude", longitude).put("latitude", latitude)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return null;
    }
}
