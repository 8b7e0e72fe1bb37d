package officeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The office server's work orders (派工单, table workorders): taskServlet taskNum, taskDetail,
 * businessSearch, queryPgdBydbh, delayPgd, the receipts that finish an order (moveMeterReceipt,
 * resetStopMeterReceipt by form; aerateReceipt, removeMeterReceipt, restoreMeter,
 * changeMeterReceipt, stopMeterReceipt as multipart uploads with pictures); getParams
 * listMeterTypeAndModel and listMeterModel (tables metertypes, metermodels).
 * An order's state is "0" while unfinished and "1" once a receipt finished it; the receipt's
 * fields and the URLs of its pictures are kept in the order under "receipt" and "pictures".
 */
class TaskOperations {

    /** The type codes the finish and delay screens send, in the order of the list types. */
    private static final List<String> CODES = java.util.Arrays.asList("TQ", "QB", "CB", "FCB", "HB", "TB", "FTB");
    private static final List<String> TYPES = java.util.Arrays.asList("tq", "qb", "cb", "fcb", "hb", "tb", "fb");

    static void register(final OfficeServer server) {
        server.on("taskServlet", "taskNum", call -> {
            JSONObject content = new JSONObject();
            for (JSONObject order : orders(server, call.param("curruser"), "", "")) {
                JSONObject num = content.optJSONObject(order.optString("type"));
                if (num == null) {
                    num = new JSONObject().put("all", 0).put("nofinish", 0).put("finish", 0);
                    content.put(order.optString("type"), num);
                }
                String key = "0".equals(order.optString("state")) ? "nofinish" : "finish";
                num.put("all", num.getInt("all") + 1).put(key, num.getInt(key) + 1);
            }
            return OfficeServer.ok(content);
        });
        server.on("taskServlet", "taskDetail", call -> {
            List<JSONObject> found = orders(server, call.param("curruser"), call.param("type"), call.param("state"));
            int start = call.number("start", 0);
            return rows(found.subList(Math.min(start, found.size()), Math.min(start + call.number("count", 20), found.size())));
        });
        server.on("taskServlet", "businessSearch", call -> {
            String condition = call.param("condition");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : orders(server, call.param("userId"), call.param("type"), call.param("state"))) {
                for (String field : new String[]{"pgdbh", "clientno", "clientname", "tel1", "addr"}) {
                    if (order.optString(field).contains(condition)) {
                        found.add(order);
                        break;
                    }
                }
            }
            // a search that matches nothing answers an empty list
            return found.isEmpty() ? OfficeServer.ok(new JSONArray()) : rows(found);
        });
        server.on("taskServlet", "queryPgdBydbh", call -> {
            JSONObject order = order(server, call.param("pgdbh"), call.param("type"));
            return order == null ? OfficeServer.fail("没有找到该工单") : OfficeServer.ok(row(order));
        });
        server.on("taskServlet", "delayPgd", call -> {
            JSONObject order = order(server, call.param("pgdbh"), call.param("type"));
            if (order == null || !"0".equals(order.optString("state"))) {
                return OfficeServer.fail("该工单不能延迟处理");
            }
            order.put("memo", "延迟处理：" + call.param("reason")).put("delayreason", call.param("reason"))
                    .put("delayperson", call.param("person")).put("delaytime", now());
            return OfficeServer.ok(new JSONObject());
        });
        server.on("taskServlet", "moveMeterReceipt", call -> finish(server, call, call.param("pgdbh"), null));
        server.on("taskServlet", "resetStopMeterReceipt", call -> finish(server, call, call.param("pgdbh"), null));
        server.on("taskServlet", "restoreMeter", call -> finish(server, call, call.param("removeid"), null));
        server.on("taskServlet", "aerateReceipt", call -> {
            JSONObject order = null;
            for (JSONObject o : orders(server, "", "tq", "0")) {
                if (o.optString("clientno").equals(call.param("clientno"))) {
                    order = o;
                }
            }
            return finish(server, call, order == null ? "" : order.optString("pgdbh"), null);
        });
        server.on("taskServlet", "removeMeterReceipt", call -> finish(server, call, call.param("removeid"), "removecurrread"));
        server.on("taskServlet", "stopMeterReceipt", call -> finish(server, call, call.param("stopid"), "stopcurrread"));
        server.on("taskServlet", "changeMeterReceipt", call -> finish(server, call, call.param("pgdbh"), "oldcurrread"));
        server.on("getParams", "listMeterTypeAndModel", call -> OfficeServer.ok(new JSONObject()
                .put("meterType", server.table("metertypes")).put("meterModel", server.table("metermodels"))));
        server.on("getParams", "listMeterModel", call -> OfficeServer.ok(server.table("metermodels")));
    }

    /** The orders of a person (all persons when empty) of a list type and state (any when empty). */
    private static List<JSONObject> orders(OfficeServer server, String person, String type, String state) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = server.table("workorders");
        for (int i = 0; i < all.length(); i++) {
            JSONObject order = all.optJSONObject(i);
            if ((person.isEmpty() || person.equals(order.optString("person")))
                    && (type.isEmpty() || type.equals(order.optString("type")))
                    && (state.isEmpty() || state.equals(order.optString("state")))) {
                found.add(order);
            }
        }
        return found;
    }

    /** The order with this number, when its type is the one the screen's code (TQ, FTB, ...) names. */
    private static JSONObject order(OfficeServer server, String pgdbh, String code) {
        JSONObject order = server.find("workorders", "pgdbh", pgdbh);
        int i = CODES.indexOf(code);
        return order == null || i < 0 || !TYPES.get(i).equals(order.optString("type")) ? null : order;
    }

    private static JSONObject rows(List<JSONObject> orders) throws JSONException {
        if (orders.isEmpty()) {
            return OfficeServer.noData();
        }
        JSONArray rows = new JSONArray();
        for (JSONObject order : orders) {
            rows.put(row(order));
        }
        return OfficeServer.ok(rows);
    }

    /** An order as the lists and screens read it: its row, with its time also as applicationtime and removeid. */
    private static JSONObject row(JSONObject order) throws JSONException {
        return new JSONObject(order.toString()).put("applicationtime", order.optString("applytime")).put("removeid", order.optString("pgdbh"));
    }

    /**
     * Finishes an unfinished order with what the receipt sent (fields and pictures). With a
     * reading field, the gas used since the order's last reading is charged against the balance
     * and the answer says what is left or still to pay.
     */
    private static JSONObject finish(OfficeServer server, Call call, String pgdbh, String reading) throws JSONException {
        JSONObject order = server.find("workorders", "pgdbh", pgdbh);
        if (order == null || !"0".equals(order.optString("state"))) {
            return refuse("该工单不存在或已处理");
        }
        JSONObject content = new JSONObject();
        if (reading != null) {
            double preread = order.optDouble("preread", 0);
            double used;
            try {
                used = Double.parseDouble(call.param(reading)) - preread;
            } catch (NumberFormatException e) {
                return refuse("读数不正确");
            }
            if (used < 0) {
                return refuse("止度不能小于上次读数" + order.optString("preread"));
            }
            double money = used * order.optDouble("price", 0);
            double remain = order.optDouble("balance", 0) - money;
            content.put("preread", order.optString("preread")).put("balance", order.optString("balance"))
                    .put("money", yuan(money)).put("remainFee", yuan(Math.max(remain, 0)))
                    .put("fillFee", remain < 0 ? yuan(-remain) : "");
        }
        JSONObject receipt = new JSONObject();
        for (String key : call.params.keySet()) {
            if (!java.util.Arrays.asList("option", "version", "companyId", "imei").contains(key)) {
                receipt.put(key, call.params.get(key));
            }
        }
        order.put("state", "1").put("finishtime", now()).put("receipt", receipt.put("result", content))
                .put("pictures", new JSONArray(call.allFiles()));
        return OfficeServer.ok(content);
    }

    /** A refused receipt; the stop and removal screens read CONTENT before STATE, so it has one. */
    private static JSONObject refuse(String msg) throws JSONException {
        return OfficeServer.fail(msg).put("CONTENT", new JSONObject());
    }

    private static String yuan(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date());
    }
}
