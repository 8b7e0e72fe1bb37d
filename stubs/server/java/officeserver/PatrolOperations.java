package officeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Line patrol and pipe networks (linePatrol, and taskServlet lineDistribution). Tables:
 * lineplans (planId, linePersonId, networkId, patrolLine, planStartTime, planEndTime,
 * planStarAddr, planEndAddr, state "0" open / "1" ended, endAddr, endTime, issuer, area, memo);
 * linerecords (recordId, planId, recordStartTime, recordEndTime, recordStartAddr, recordEndAddr,
 * track [{latitude, longitude}]); networks (networkId, networkName, starAddr, endAddr, area,
 * pressure, material, diameter, person, state "0" being walked / "1" recorded, startTime in
 * seconds, line [{latitude, longitude}], regulator and value [{number, addr, cycle, latitude,
 * longitude}]); tracepoints (entity, loc_time in seconds, latitude, longitude).
 * A walk of an open plan (startLinePatrol, endLinePatrol) becomes a linerecords row whose track
 * is what the patrolman's entity uploaded in between (startTime in seconds while walked).
 * Also answers the trace service the trace SDK uploads its gathered points to (Baidu's, which
 * can't be had here: "trace" addpoint); a new network's line is what its walker's entity
 * (the user's obj_id) uploaded between startLineNetWork and endLineNetWork.
 */
class PatrolOperations {

    static void register(final OfficeServer server) {
        // Any point is stored, with no check of ak, service_id or coord_type_input, unlike Baidu's
        // trace service, which requires them for addpoint and answers a nonzero status when they
        // are missing or wrong.
        server.on("trace", "addpoint", call -> {
            server.table("tracepoints").put(new JSONObject().put("entity", call.param("entity_name"))
                    .put("loc_time", Long.parseLong(call.param("loc_time")))
                    .put("latitude", call.param("latitude")).put("longitude", call.param("longitude")));
            return new JSONObject().put("status", 0).put("message", "成功");
        });
        server.on("linePatrol", "queryInformerTask", call -> {
            JSONArray page = new JSONArray();
            JSONArray plans = server.table("lineplans");
            int skip = call.number("start", 0);
            for (int i = 0; i < plans.length() && page.length() < call.number("count", 20); i++) {
                JSONObject plan = plans.getJSONObject(i);
                boolean ended = "1".equals(plan.optString("state"));
                if (plan.optString("linePersonId").equals(call.param("linePersonId"))
                        && ended == "1".equals(call.param("isComplete")) && skip-- <= 0) {
                    page.put(plan);
                }
            }
            return page.length() == 0 ? OfficeServer.noData() : OfficeServer.ok(page);
        });
        server.on("linePatrol", "queryInformerTaskDetail", call -> {
            JSONObject plan = server.find("lineplans", "planId", call.param("planId"));
            if (plan == null) {
                return OfficeServer.fail("巡线计划不存在");
            }
            return OfficeServer.ok(new JSONObject().put("plan", plan)
                    .put("record", rows(server, "linerecords", "planId", call.param("planId"))));
        });
        server.on("linePatrol", "endLinePatrolTask", call -> {
            JSONObject plan = server.find("lineplans", "planId", call.param("planId"));
            if (plan == null) {
                return OfficeServer.fail("巡线计划不存在");
            }
            if ("1".equals(plan.optString("state"))) {
                return OfficeServer.fail("该巡线计划已完成");
            }
            plan.put("state", "1").put("endAddr", call.param("endAddr")).put("endTime", now());
            return OfficeServer.ok(new JSONObject()).put("MSG", "巡线完成");
        });
        server.on("linePatrol", "startLinePatrol", call -> {
            JSONObject plan = server.find("lineplans", "planId", call.param("planId"));
            if (plan == null || "1".equals(plan.optString("state"))) {
                return OfficeServer.fail("巡线计划不存在或已完成");
            }
            String id = "R" + (server.table("linerecords").length() + 1);
            server.table("linerecords").put(new JSONObject().put("recordId", id).put("planId", plan.getString("planId"))
                    .put("recordStartTime", now()).put("startTime", System.currentTimeMillis() / 1000).put("track", new JSONArray()));
            return OfficeServer.ok(new JSONObject().put("recordId", id)).put("MSG", "巡线开始");
        });
        server.on("linePatrol", "endLinePatrol", call -> {
            JSONObject record = server.find("linerecords", "recordId", call.param("recordId"));
            if (record == null || !record.has("startTime")) {
                return OfficeServer.fail("没有正在进行的巡线");
            }
            JSONArray track = walked(server, call.param("person"), record.getLong("startTime"));
            record.remove("startTime");
            record.put("track", track).put("recordEndTime", now());
            if (track.length() > 0) {
                JSONObject first = track.getJSONObject(0), last = track.getJSONObject(track.length() - 1);
                record.put("recordStartAddr", first.get("latitude") + "," + first.get("longitude"))
                        .put("recordEndAddr", last.get("latitude") + "," + last.get("longitude"));
            }
            return OfficeServer.ok(new JSONObject()).put("MSG", "巡线结束");
        });
        server.on("linePatrol", "queryTracks", call -> {
            JSONObject record = server.find("linerecords", "recordId", call.param("recordId"));
            return record == null ? OfficeServer.noData() : OfficeServer.ok(record.getJSONArray("track"));
        });
        server.on("linePatrol", "getLineNetWorkTrack", call -> {
            JSONObject network = server.find("networks", "networkId", call.param("networkID"));
            if (network == null || !"1".equals(network.optString("state"))) {
                return OfficeServer.noData();
            }
            return OfficeServer.ok(new JSONObject().put("line", network.getJSONArray("line"))
                    .put("regulator", network.getJSONArray("regulator")).put("value", network.getJSONArray("value")));
        });
        OfficeServer.Operation networks = call -> {
            JSONArray list = new JSONArray();
            JSONArray recorded = rows(server, "networks", "state", "1");
            for (int i = 0; i < recorded.length(); i++) {
                JSONObject network = recorded.getJSONObject(i);
                list.put(new JSONObject().put("networkId", network.getString("networkId"))
                        .put("networkName", network.optString("networkName")).put("addr", network.optString("networkName"))
                        .put("starAddr", network.optString("starAddr")).put("endAddr", network.optString("endAddr")));
            }
            return list.length() == 0 ? OfficeServer.noData() : OfficeServer.ok(list);
        };
        server.on("linePatrol", "networkList", networks);
        server.on("linePatrol", "getAllNetworkIdsByUser", networks);
        server.on("linePatrol", "startLineNetWork", call -> {
            String id = "N" + (server.table("networks").length() + 1);
            server.table("networks").put(new JSONObject().put("networkId", id).put("person", call.param("person"))
                    .put("state", "0").put("startTime", System.currentTimeMillis() / 1000));
            return OfficeServer.ok(new JSONObject().put("networkId", id));
        });
        server.on("linePatrol", "endLineNetWork", call -> {
            JSONObject network = server.find("networks", "networkId", call.param("networkID"));
            if (network == null || !"0".equals(network.optString("state"))) {
                return OfficeServer.fail("没有正在采集的管网");
            }
            JSONArray line = walked(server, call.param("person"), network.getLong("startTime"));
            if (line.length() < 2) {
                return OfficeServer.fail("未采集到管网轨迹，请沿管网走完再结束");
            }
            network.put("networkName", call.param("networkName")).put("starAddr", call.param("starAddr"))
                    .put("endAddr", call.param("endAddr")).put("area", call.param("area"))
                    .put("pressure", call.param("pressure")).put("material", call.param("material"))
                    .put("diameter", call.param("diameter")).put("line", line)
                    .put("regulator", new JSONArray()).put("value", new JSONArray()).put("state", "1");
            return OfficeServer.ok(new JSONObject()).put("MSG", "新增管网成功");
        });
        server.on("linePatrol", "addLinetask", call -> {
            JSONObject network = server.find("networks", "networkId", call.param("networkId"));
            if (network == null || server.find("users", "obj_id", call.param("doPerson")) == null) {
                return OfficeServer.fail("管网或巡线人不存在");
            }
            addPlan(server, call.param("doPerson"), call.param("startTime") + " 00:00:00", call.param("startTime") + " 23:59:59")
                    .put("networkId", network.getString("networkId")).put("patrolLine", network.optString("networkName"))
                    .put("planStarAddr", network.optString("starAddr")).put("planEndAddr", network.optString("endAddr"))
                    .put("issuer", call.param("person"));
            return OfficeServer.ok(new JSONObject());
        });
        server.on("taskServlet", "lineDistribution", call -> {
            if (call.param("startime").isEmpty() || call.param("endtime").isEmpty()) {
                return OfficeServer.fail("请选择巡线的开始和结束时间");
            }
            addPlan(server, call.param("linePerson"), call.param("startime"), call.param("endtime"))
                    .put("patrolLine", call.param("line")).put("area", call.param("areaId"))
                    .put("memo", call.param("memo")).put("issuer", call.param("curruser"));
            return OfficeServer.ok(new JSONObject());
        });
    }

    /** A new open plan for the patrol person; its network and line are put by the caller. */
    private static JSONObject addPlan(OfficeServer server, String person, String start, String end) throws JSONException {
        JSONObject plan = new JSONObject().put("planId", "P" + (server.table("lineplans").length() + 1))
                .put("linePersonId", person).put("planStartTime", start).put("planEndTime", end).put("state", "0");
        server.table("lineplans").put(plan);
        return plan;
    }

    /** The points the trace service holds for the entity since the time (seconds). */
    private static JSONArray walked(OfficeServer server, String entity, long since) throws JSONException {
        JSONArray line = new JSONArray();
        JSONArray points = rows(server, "tracepoints", "entity", entity);
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.getJSONObject(i);
            if (point.getLong("loc_time") >= since) {
                line.put(new JSONObject().put("latitude", point.get("latitude")).put("longitude", point.get("longitude")));
            }
        }
        return line;
    }

    /** The rows of a table whose field has the value. */
    private static JSONArray rows(OfficeServer server, String table, String field, String value) throws JSONException {
        JSONArray all = server.table(table);
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (value.equals(all.getJSONObject(i).optString(field))) {
                found.put(all.getJSONObject(i));
            }
        }
        return found;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
