package officeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The office server's charging and daily-report operations: wxOnline (clients, what they owe,
 * cash payments, WeChat QR orders and the invoices) and dayReportServlet (the reports summed
 * from the stored payments). Tables: clients (balance: the client's stored money, 0 when
 * absent), fees (gas bills; "payment" holds the payment that settled one, "" while owed),
 * payments (clientno, money, kind 燃气费/预存费/安装费, method 现金/微信, person = users.obj_id,
 * time yyyy-MM-dd HH:mm:ss, area, last_balance, curr_balance), orders (QR orders, unpaid until
 * the payment service says otherwise) and merchants (the company's WeChat merchant number).
 * The payment service itself is not rebuilt: only {@link #notifyPaid} (a test's call) marks an
 * order paid.
 */
public class ChargeOperations {

    static void register(final OfficeServer server) {
        server.on("wxOnline", "queryClient", call -> {
            JSONArray found = new JSONArray();
            String field = "1".equals(call.param("type")) ? "address" : "name";
            JSONArray clients = server.table("clients");
            for (int i = 0; i < clients.length(); i++) {
                JSONObject c = clients.getJSONObject(i);
                if (c.optString(field).contains(call.param("condition"))) {
                    found.put(new JSONObject().put("clientno", c.optString("clientno"))
                            .put("name", c.optString("name")).put("addr", c.optString("address")));
                }
            }
            return OfficeServer.ok(found);
        });
        server.on("wxOnline", "queryGasFee", call -> {
            JSONObject content = new JSONObject().put("mervse", mervse(server, call));
            JSONObject client = server.find("clients", "clientno", call.param("clientno"));
            if (client == null) {
                return OfficeServer.ok(content);
            }
            JSONArray details = new JSONArray();
            double total = 0, penalty = 0;
            for (JSONObject fee : fees(server, client, "")) {
                total += owed(fee);
                penalty += fee.optDouble("penalty_charge", 0);
                details.put(new JSONObject().put("time", fee.optString("usedate")).put("totalmoney", money(owed(fee)))
                        .put("penalty_charge", fee.optString("penalty_charge"))
                        .put("pending_charge", fee.optString("pending_charge")).put("clientno", fee.optString("clientno")));
            }
            return OfficeServer.ok(content.put("chargedetails", details).put("total", client(server, client, null)
                    .put("totalmoney", money(total)).put("penalty_charge", money(penalty))));
        });
        server.on("wxOnline", "queryStoredFee", call -> {
            JSONObject content = new JSONObject().put("mervse", mervse(server, call));
            JSONObject client = server.find("clients", "clientno", call.param("clientno"));
            return OfficeServer.ok(client == null ? content : content.put("total", client(server, client, null)));
        });
        server.on("wxOnline", "queryClientInvoice", call -> {
            JSONObject client = server.find("clients", "clientno", call.param("clientno"));
            if (client == null) {
                return OfficeServer.ok(new JSONObject());
            }
            JSONArray charge = new JSONArray();
            for (JSONObject fee : fees(server, client, null)) {
                if (!fee.optString("payment").isEmpty()) {
                    charge.put(charge(fee, server.find("payments", "obj_id", fee.optString("payment"))));
                }
            }
            return OfficeServer.ok(new JSONObject().put("client", client(server, client, null)).put("charge", charge));
        });
        server.on("wxOnline", "recordInvoice", call -> {
            JSONObject fee = server.find("fees", "obj_id", call.param("obj_id"));
            if (fee == null || fee.optString("payment").isEmpty()) {
                return OfficeServer.fail("没有该发票记录");
            }
            fee.put("prints", fee.optInt("prints") + 1);
            return OfficeServer.ok(new JSONObject()).put("MSG", "补打记录成功，正在打印");
        });
        server.on("wxOnline", "cashPayInvoice", call -> {
            JSONObject client = server.find("clients", "clientno", call.param("clientno"));
            if (client == null) {
                return OfficeServer.fail("没有该用户");
            }
            JSONObject payment = bookGas(server, client, call.param("userid"), "现金", Double.parseDouble(call.param("yhfk")));
            return OfficeServer.ok(invoice(server, client, payment));
        });
        server.on("wxOnline", "chargeStoreFee", call -> {
            JSONObject client = server.find("clients", "clientno", call.param("clientno"));
            if (client == null) {
                return OfficeServer.fail("没有该用户");
            }
            JSONObject payment = bookDeposit(server, client, call.param("userid"), "现金", Double.parseDouble(call.param("money")));
            return OfficeServer.ok(deposit(server, client, payment)).put("MSG", "收费成功");
        });
        server.on("wxOnline", "generateGasFeeOrder", call -> order(server, call, "燃气费"));
        server.on("wxOnline", "generateStoredFeeOrder", call -> order(server, call, "预存费"));
        server.on("wxOnline", "generateAZFOrder", call -> order(server, call, "安装费"));
        server.on("wxOnline", "wechatInvoice", call -> {
            JSONObject order = null;
            JSONArray orders = server.table("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if ("燃气费".equals(o.optString("kind")) && o.optString("clientno").equals(call.param("clientno"))) {
                    order = o;
                }
            }
            if (order == null || !order.optBoolean("paid")) {
                return OfficeServer.ok(new JSONObject()).put("MSG", "用户尚未支付");
            }
            JSONObject client = server.find("clients", "clientno", order.optString("clientno"));
            return OfficeServer.ok(invoice(server, client, server.find("payments", "obj_id", order.optString("payment"))));
        });
        server.on("wxOnline", "printWeixinStoreFee", call -> {
            JSONObject order = server.find("orders", "out_trade_no", call.param("out_trade_no"));
            if (order == null) {
                return OfficeServer.fail("没有该订单");
            }
            if (!order.optBoolean("paid")) {
                return OfficeServer.fail("用户尚未支付");
            }
            JSONObject client = server.find("clients", "clientno", order.optString("clientno"));
            return OfficeServer.ok(deposit(server, client, server.find("payments", "obj_id", order.optString("payment"))))
                    .put("MSG", "支付成功");
        });

        server.on("dayReportServlet", "CWchargeSummaryReport", call ->
                byKind(server, call.param("sfy"), call.param("sTime"), call.param("eTime"), "chargeType"));
        server.on("dayReportServlet", "dayAccountReport", call ->
                byKind(server, call.param("userid"), call.param("time"), call.param("time"), "chargetype"));
        server.on("dayReportServlet", "chargeSummaryReport", call -> {
            double sum = 0;
            Set<String> clients = new HashSet<>();
            for (JSONObject p : payments(server, call.param("userid"), call.param("sTime"), call.param("eTime"))) {
                sum += p.optDouble("money", 0);
                clients.add(p.optString("clientno"));
            }
            return OfficeServer.ok(new JSONObject().put("chargeCount", clients.size()).put("money", money(sum)));
        });
        server.on("dayReportServlet", "CWnoChargeSummaryReport", call -> {
            double sum = 0;
            JSONArray owing = owing(server, call.param("areaId"));
            for (int i = 0; i < owing.length(); i++) {
                sum += owing.getJSONObject(i).optDouble("money");
            }
            return OfficeServer.ok(new JSONObject().put("noCharge", owing.length()).put("chargeMoney", money(sum)));
        });
        server.on("dayReportServlet", "CWnoChargeDetailReport", call -> {
            JSONArray owing = owing(server, call.param("areaId"));
            JSONArray page = new JSONArray();
            int start = call.number("start", 0);
            for (int i = start; i < owing.length() && i < start + call.number("count", 20); i++) {
                page.put(owing.get(i));
            }
            return page.length() == 0 ? OfficeServer.noData() : OfficeServer.ok(page);
        });
    }

    /**
     * Stands in for the payment service's notice that an order was paid (only tests call it): the
     * order is marked paid and its payment is booked as a WeChat payment.
     */
    public static void notifyPaid(OfficeServer server, String outTradeNo) throws JSONException {
        synchronized (server) {
            JSONObject order = server.find("orders", "out_trade_no", outTradeNo);
            JSONObject client = server.find("clients", "clientno", order.optString("clientno"));
            double money = order.optDouble("money");
            String person = order.optString("person");
            JSONObject payment;
            if ("燃气费".equals(order.optString("kind"))) {
                payment = bookGas(server, client, person, "微信", money);
            } else if ("预存费".equals(order.optString("kind"))) {
                payment = bookDeposit(server, client, person, "微信", money);
            } else {
                payment = book(server, new JSONObject().put("clientname", order.optString("clientname")),
                        person, "安装费", "微信", money, 0);
            }
            order.put("paid", true).put("payment", payment.optString("obj_id"));
        }
    }

    /** A QR order: stored unpaid; the app shows its url as a QR code. */
    private static JSONObject order(OfficeServer server, Call call, String kind) throws JSONException {
        JSONObject client = server.find("clients", "clientno", call.param("clientno"));
        if (!"安装费".equals(kind) && client == null) {
            return OfficeServer.fail("没有该用户");
        }
        String no = "WX" + System.currentTimeMillis() + server.table("orders").length();
        server.table("orders").put(new JSONObject().put("out_trade_no", no).put("kind", kind)
                .put("clientno", call.param("clientno")).put("clientname", call.param("clientname"))
                .put("money", call.param("orderMoney")).put("person", call.param("userid")).put("paid", false)
                .put("time", now()));
        return OfficeServer.ok(new JSONObject().put("url", "weixin://wxpay/bizpayurl?pr=" + no).put("out_trade_no", no));
    }

    /** Settles every fee the client owes with the money paid; what is left over stays as balance. */
    private static JSONObject bookGas(OfficeServer server, JSONObject client, String person, String method, double money)
            throws JSONException {
        double total = 0;
        java.util.List<JSONObject> owed = fees(server, client, "");
        for (JSONObject fee : owed) {
            total += owed(fee);
        }
        JSONObject payment = book(server, client, person, "燃气费", method, money, money - total);
        for (JSONObject fee : owed) {
            fee.put("payment", payment.optString("obj_id"));
        }
        return payment;
    }

    private static JSONObject bookDeposit(OfficeServer server, JSONObject client, String person, String method,
                                          double money) throws JSONException {
        return book(server, client, person, "预存费", method, money, money);
    }

    /** Stores a payment; the client's balance changes by the given amount. */
    private static JSONObject book(OfficeServer server, JSONObject client, String person, String kind, String method,
                                   double money, double balanceChange) throws JSONException {
        double last = client.optDouble("balance", 0);
        client.put("balance", money(last + balanceChange));
        JSONObject payment = new JSONObject().put("obj_id", "P" + (server.table("payments").length() + 1))
                .put("clientno", client.optString("clientno")).put("money", money(money)).put("kind", kind)
                .put("method", method).put("person", person).put("time", now()).put("area", client.optString("area"))
                .put("last_balance", money(last)).put("curr_balance", client.optString("balance"));
        server.table("payments").put(payment);
        return payment;
    }

    /** A gas payment's receipt: the client and the fees it settled. */
    private static JSONObject invoice(OfficeServer server, JSONObject client, JSONObject payment) throws JSONException {
        JSONArray charge = new JSONArray();
        for (JSONObject fee : fees(server, client, payment.optString("obj_id"))) {
            charge.put(charge(fee, payment));
        }
        return new JSONObject().put("client", client(server, client, payment)
                .put("total", payment.optString("money"))).put("charge", charge);
    }

    /** A stored-fee payment's receipt. */
    private static JSONObject deposit(OfficeServer server, JSONObject client, JSONObject payment) throws JSONException {
        return client(server, client, payment).put("money", payment.optString("money"))
                .put("chargetime", payment.optString("time"))
                .put("last_balance", payment.optString("last_balance"))
                .put("curr_balance", payment.optString("curr_balance"));
    }

    private static JSONObject client(OfficeServer server, JSONObject client, JSONObject payment) throws JSONException {
        JSONObject merchant = server.find("merchants", "companyId", "001");
        JSONObject json = new JSONObject().put("clientno", client.optString("clientno"))
                .put("clientname", client.optString("name")).put("addr", client.optString("address"))
                .put("phone", client.optString("tel")).put("balance", money(client.optDouble("balance", 0)))
                .put("ssgs", merchant.optString("ssgs"));
        if (payment != null) {
            JSONObject user = server.find("users", "obj_id", payment.optString("person"));
            json.put("method", payment.optString("method")).put("accname", user == null ? "" : user.optString("username"));
        }
        return json;
    }

    private static JSONObject charge(JSONObject fee, JSONObject payment) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"obj_id", "usedate", "preread", "currread", "total_gas", "price_ladder1",
                "pending_charge", "penalty_charge"}) {
            row.put(key, fee.optString(key));
        }
        return row.put("total_charge", money(owed(fee))).put("chargetime", payment.optString("time"))
                .put("method", payment.optString("method")).put("actual_charge", payment.optString("money"))
                .put("last_balance", payment.optString("last_balance"))
                .put("curr_balance", payment.optString("curr_balance"));
    }

    /** The client's fees settled by the given payment ("" for those still owed, null for all). */
    private static java.util.List<JSONObject> fees(OfficeServer server, JSONObject client, String payment) {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        JSONArray fees = server.table("fees");
        for (int i = 0; i < fees.length(); i++) {
            JSONObject fee = fees.optJSONObject(i);
            if (fee.optString("clientno").equals(client.optString("clientno"))
                    && (payment == null || payment.equals(fee.optString("payment")))) {
                found.add(fee);
            }
        }
        return found;
    }

    private static double owed(JSONObject fee) {
        return fee.optDouble("pending_charge", 0) + fee.optDouble("penalty_charge", 0);
    }

    /** The clients of an area who owe fees, with the sum each owes. */
    private static JSONArray owing(OfficeServer server, String area) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray clients = server.table("clients");
        for (int i = 0; i < clients.length(); i++) {
            JSONObject c = clients.getJSONObject(i);
            double sum = 0;
            for (JSONObject fee : fees(server, c, "")) {
                sum += owed(fee);
            }
            if (area.equals(c.optString("area")) && sum > 0) {
                rows.put(new JSONObject().put("clientNo", c.optString("clientno")).put("name", c.optString("name"))
                        .put("addr", c.optString("address")).put("tel", c.optString("tel")).put("money", money(sum)));
            }
        }
        return rows;
    }

    /** One person's payments on the days from start to end (yyyy-MM-dd, both included). */
    private static java.util.List<JSONObject> payments(OfficeServer server, String person, String start, String end) {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        JSONArray payments = server.table("payments");
        for (int i = 0; i < payments.length(); i++) {
            JSONObject p = payments.optJSONObject(i);
            String day = p.optString("time").substring(0, 10);
            if (p.optString("person").equals(person) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                found.add(p);
            }
        }
        return found;
    }

    /** A person's payments summed by kind: money and number of payments of each. */
    private static JSONObject byKind(OfficeServer server, String person, String start, String end, String kindKey)
            throws JSONException {
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (JSONObject p : payments(server, person, start, end)) {
            double[] sum = sums.get(p.optString("kind"));
            if (sum == null) {
                sums.put(p.optString("kind"), sum = new double[2]);
            }
            sum[0] += p.optDouble("money", 0);
            sum[1]++;
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            rows.put(new JSONObject().put(kindKey, e.getKey()).put("money", money(e.getValue()[0]))
                    .put("count", (int) e.getValue()[1]));
        }
        return OfficeServer.ok(rows);
    }

    private static String mervse(OfficeServer server, Call call) {
        return server.find("merchants", "companyId", call.param("companyId")).optString("mervse");
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
