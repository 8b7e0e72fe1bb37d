package officeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The office server's approval centre and projects: userServlet queryUser (approvers by dept);
 * projectServlet projectApplication, queryTodoItem, queryDoneItem, projectApplicationAgree,
 * projectApplicationRefuse, transfer, myLaunchedProject, delete, listProjects,
 * queryProjectContent, queryProjectNodeContent; taskServlet askConfirmReceipt.
 * Tables: projects (a project with its stage nodes and bill) and approvals (one approver's item
 * on a project: state 0 pending, 1 agreed, 2 refused, 3 transferred). Lists answer STATE 1 even
 * when empty: the app's list screens act on STATE 1 only, so that an emptied list is cleared.
 */
class ApprovalOperations {

    static final String[] TYPES = {"小区集中用户", "工程类", "预埋", "整改", "搬迁"};
    static final String[] METHODS = {"预算定额", "物价文件"};
    static final String[] NODES = {"FQLX", "XMKC", "XMYS", "XMHT", "SGZB", "SGJD", "XMJG"};
    static final String[] NODE_NAMES = {"发起", "勘察", "预算", "合同", "准备", "施工", "验收"};
    static final String[] FIELDS = {"name", "type", "method", "stime", "etime", "count", "money",
            "budprice", "exeprice", "addr", "memo"};

    static void register(final OfficeServer server) {
        server.on("userServlet", "queryUser", call -> {
            Map<String, JSONArray> depts = new LinkedHashMap<>();
            JSONArray users = server.table("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (!user.optString("obj_id").equals(call.param("curruser"))) {
                    if (!depts.containsKey(user.optString("dept"))) {
                        depts.put(user.optString("dept"), new JSONArray());
                    }
                    depts.get(user.optString("dept")).put(new JSONObject()
                            .put("userid", user.optString("obj_id")).put("username", user.optString("username")));
                }
            }
            return depts.isEmpty() ? OfficeServer.noData() : OfficeServer.ok(new JSONObject(depts));
        });
        server.on("projectServlet", "projectApplication", call -> {
            JSONObject form = new JSONObject(call.param("params"));
            JSONObject project = server.find("projects", "projectid", form.optString("projectid"));
            if (project == null) {
                String id = nextId(server, "projects", "projectid", "P");
                project = new JSONObject().put("projectid", id).put("createperson", call.param("userid"))
                        .put("createtime", now()).put("billstate", "0").put("billtime", "")
                        .put("nodes", new JSONArray().put(node(id + "-FQLX", "FQLX", username(server, call.param("userid")), form.optString("memo"), now(), "0")));
                server.table("projects").put(project);
            } else if (!"0".equals(project.optString("state"))) {
                return OfficeServer.fail("项目已提交审批，无法修改");
            }
            for (String field : FIELDS) {
                project.put(field, form.optString(field));
            }
            String persons = form.optString("sendPersonList").trim();
            project.put("state", persons.isEmpty() ? "0" : "1").put("currnode", "FQLX");
            for (String approver : persons.isEmpty() ? new String[0] : persons.split(" +")) {
                addItem(server, project.getString("projectid"), approver);
            }
            return OfficeServer.ok(new JSONObject().put("projectid", project.getString("projectid")));
        });
        server.on("projectServlet", "queryTodoItem", call -> items(server, call.param("userid"), true));
        server.on("projectServlet", "queryDoneItem", call -> items(server, call.param("userid"), false));
        server.on("projectServlet", "projectApplicationAgree", call -> decide(server, call, "1"));
        server.on("projectServlet", "projectApplicationRefuse", call -> decide(server, call, "2"));
        server.on("projectServlet", "transfer", call -> decide(server, call, "3"));
        server.on("projectServlet", "myLaunchedProject", call -> {
            JSONArray rows = new JSONArray();
            JSONArray projects = server.table("projects");
            for (int i = 0; i < projects.length(); i++) {
                JSONObject p = projects.getJSONObject(i);
                if (p.optString("createperson").equals(call.param("userid"))) {
                    rows.put(new JSONObject().put("title", p.optString("name"))
                            .put("dealperson", approvers(server, p.optString("projectid"), true)[1])
                            .put("createtime", p.optString("createtime")).put("projectid", p.optString("projectid"))
                            .put("obj_id", p.getJSONArray("nodes").getJSONObject(0).optString("nodeid"))
                            .put("currnode", p.optString("currnode")).put("state", p.optString("state")));
                }
            }
            return OfficeServer.ok(rows);
        });
        server.on("projectServlet", "delete", call -> {
            JSONObject p = server.find("projects", "projectid", call.param("projectid"));
            if (p == null || !p.optString("createperson").equals(call.param("curruser")) || !"0".equals(p.optString("state"))) {
                return OfficeServer.fail("只能删除自己未提交审批的项目");
            }
            remove(server.table("projects"), p);
            return OfficeServer.ok(new JSONArray());
        });
        server.on("projectServlet", "listProjects", call -> {
            JSONArray rows = new JSONArray();
            JSONArray projects = server.table("projects");
            for (int i = 0; i < projects.length(); i++) {
                JSONObject p = projects.getJSONObject(i);
                String id = p.optString("projectid");
                if (p.optString("createperson").equals(call.param("curruser"))
                        || (" " + approvers(server, id, false)[0] + " ").contains(" " + call.param("curruser") + " ")) {
                    JSONArray nodes = p.getJSONArray("nodes");
                    int done = 0;
                    for (int j = 0; j < nodes.length(); j++) {
                        done += "1".equals(nodes.getJSONObject(j).optString("state")) ? 1 : 0;
                    }
                    rows.put(new JSONObject().put("projectid", id).put("projectname", p.optString("name"))
                            .put("projectmoney", p.optString("money")).put("projecttype", p.optString("type"))
                            .put("projectnode", NODE_NAMES[java.util.Arrays.asList(NODES).indexOf(p.optString("currnode"))])
                            .put("projectspeed", "" + done * 100 / NODES.length));
                }
            }
            return OfficeServer.ok(rows);
        });
        server.on("projectServlet", "queryProjectContent", call -> {
            JSONObject p = server.find("projects", "projectid", call.param("projectid"));
            if (p == null) {
                return OfficeServer.fail("项目不存在");
            }
            JSONObject basic = basicinfo(p);
            basic.put("type", label(TYPES, p.optString("type"))).put("method", label(METHODS, p.optString("method")));
            return OfficeServer.ok(new JSONObject().put("basicinfo", basic).put("nodeinfo", p.getJSONArray("nodes")));
        });
        server.on("projectServlet", "queryProjectNodeContent", call -> {
            JSONObject p = server.find("projects", "projectid", call.param("projectid"));
            if (p == null) {
                return OfficeServer.fail("项目不存在");
            }
            String[] dealpersons = approvers(server, p.optString("projectid"), true);
            JSONObject basic = basicinfo(p).put("memo", p.optString("memo"))
                    .put("dealpersonID", dealpersons[0]).put("dealpersonName", dealpersons[1]);
            String budpriceTotal = p.optString("budprice");
            String unit = "";
            try {
                unit = new BigDecimal(budpriceTotal).divide(new BigDecimal(p.optString("count")), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            } catch (RuntimeException notNumbers) {
                // the unit price stays empty
            }
            JSONObject money = new JSONObject().put("money", p.optString("money")).put("budprice", unit)
                    .put("exeprice", p.optString("exeprice")).put("budprice_total", budpriceTotal)
                    .put("exeprice_total", p.optString("money"));
            JSONObject bill = new JSONObject().put("billamount", p.optString("money"))
                    .put("time", p.optString("billtime")).put("state", p.optString("billstate"));
            return OfficeServer.ok(new JSONObject().put("basicinfo", basic).put("money", money).put("billinfo", bill));
        });
        server.on("taskServlet", "askConfirmReceipt", call -> {
            JSONObject p = server.find("projects", "projectid", call.param("projectid"));
            if (p == null) {
                return OfficeServer.fail("项目不存在");
            }
            p.put("billstate", "1").put("billtime", now()).put("billperson", call.param("curruser"));
            return OfficeServer.ok(new JSONObject());
        });
    }

    /** An approver's pending (todo) or handled items, in the shape both approval lists read. */
    private static JSONObject items(OfficeServer server, String userid, boolean todo) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray items = server.table("approvals");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject p = server.find("projects", "projectid", item.optString("projectid"));
            if (item.optString("approver").equals(userid) && "0".equals(item.optString("state")) == todo && p != null) {
                String applicant = username(server, p.optString("createperson"));
                rows.put(new JSONObject().put("obj_id", item.optString("obj_id"))
                        .put("title", applicant + "的立项申请：" + p.optString("name")).put("currnode", "FQLX_SH")
                        .put("sendtime", item.optString("sendtime")).put("type", "0").put("state", item.optString("state"))
                        .put("sendperson", applicant).put("approver", username(server, userid))
                        .put("projectId", p.optString("projectid")).put("projectType", p.optString("type"))
                        .put("createperson", applicant));
            }
        }
        return OfficeServer.ok(rows);
    }

    /**
     * Agree (1), refuse (2) or transfer (3) the current user's pending item atvi_id. All agreed:
     * the project passes its start node and goes on to the survey; a refusal returns it to the
     * applicant (state 0, to be changed and sent again) and drops the other pending items.
     */
    private static JSONObject decide(OfficeServer server, Call call, String state) throws JSONException {
        JSONObject item = server.find("approvals", "obj_id", call.param("atvi_id"));
        if (item == null || !item.optString("approver").equals(call.param("curruser")) || !"0".equals(item.optString("state"))) {
            return OfficeServer.fail("该审批已处理");
        }
        if (call.param("memo").isEmpty()) {
            return OfficeServer.fail("请输入理由");
        }
        if ("3".equals(state) && server.find("users", "obj_id", call.param("sendpersonlist")) == null) {
            return OfficeServer.fail("请选择转交人");
        }
        item.put("state", state).put("memo", call.param("memo")).put("dealtime", now());
        JSONObject p = server.find("projects", "projectid", item.optString("projectid"));
        JSONArray nodes = p.getJSONArray("nodes");
        JSONObject start = nodes.getJSONObject(0);
        if ("3".equals(state)) {
            addItem(server, p.optString("projectid"), call.param("sendpersonlist"));
            return OfficeServer.ok(new JSONObject()).put("MSG", "已转交");
        }
        start.put("createperson", username(server, call.param("curruser"))).put("memo", call.param("memo")).put("dealtime", now());
        if ("2".equals(state)) {
            JSONArray items = server.table("approvals");
            for (int i = items.length() - 1; i >= 0; i--) {
                JSONObject other = items.getJSONObject(i);
                if (other.optString("projectid").equals(p.optString("projectid")) && "0".equals(other.optString("state"))) {
                    items.remove(i);
                }
            }
            p.put("state", "0");
            return OfficeServer.ok(new JSONObject()).put("MSG", "已拒绝");
        }
        if (approvers(server, p.optString("projectid"), true)[0].isEmpty()) {
            start.put("state", "1");
            p.put("state", "2").put("currnode", "XMKC");
            nodes.put(node(p.optString("projectid") + "-XMKC", "XMKC", "", "", "", "0"));
        }
        return OfficeServer.ok(new JSONObject()).put("MSG", "已同意");
    }

    private static void addItem(OfficeServer server, String projectid, String approver) throws JSONException {
        server.table("approvals").put(new JSONObject().put("obj_id", nextId(server, "approvals", "obj_id", "A"))
                .put("projectid", projectid).put("approver", approver).put("state", "0").put("sendtime", now()));
    }

    /** Ids and names (space-separated) of a project's approvers, only those still to decide if pending. */
    private static String[] approvers(OfficeServer server, String projectid, boolean pending) throws JSONException {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        JSONArray items = server.table("approvals");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.optString("projectid").equals(projectid) && (!pending || "0".equals(item.optString("state")))) {
                ids.append(' ').append(item.optString("approver"));
                names.append(' ').append(username(server, item.optString("approver")));
            }
        }
        return new String[]{ids.toString().trim(), names.toString().trim()};
    }

    private static JSONObject basicinfo(JSONObject p) throws JSONException {
        JSONObject basic = new JSONObject();
        for (String field : new String[]{"name", "type", "method", "money", "stime", "etime", "count", "addr"}) {
            basic.put(field, p.optString(field));
        }
        return basic;
    }

    private static JSONObject node(String id, String name, String person, String memo, String time, String state) throws JSONException {
        return new JSONObject().put("nodeid", id).put("nodename", name).put("createperson", person)
                .put("memo", memo).put("dealtime", time).put("state", state);
    }

    private static String label(String[] labels, String code) {
        try {
            return labels[Integer.parseInt(code.trim())];
        } catch (RuntimeException e) {
            return code;
        }
    }

    private static String username(OfficeServer server, String userid) {
        JSONObject user = server.find("users", "obj_id", userid);
        return user == null ? "" : user.optString("username");
    }

    private static String nextId(OfficeServer server, String table, String field, String prefix) {
        int max = 1000;
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) {
            try {
                max = Math.max(max, Integer.parseInt(rows.optJSONObject(i).optString(field).substring(prefix.length())));
            } catch (RuntimeException notOurs) {
                // ids of another form don't count
            }
        }
        return prefix + (max + 1);
    }

    private static void remove(JSONArray rows, JSONObject row) {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.opt(i) == row) {
                rows.remove(i);
                return;
            }
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
