package officeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the gas company's office server (http://host:7001/DSSZZL/...), which can't be had
 * here. It listens on 127.0.0.1:7001, holds its state as tables of rows seeded from the plain
 * data files in stubs/server/data/, and answers the servlets and options the app sends, each
 * reply computed from that state and the request. Replies have the shape ResponseParser reads:
 * STATE (1 success, 2 no data, 0 failure with MSG) and CONTENT. Operations that submit change
 * the state, so a submit shows up in the next query. Uploaded pictures are kept and served back.
 */
public class OfficeServer {

    public static final int PORT = 7001;
    static final File DATA = new File("stubs/server/data");
    static final File UPLOADS = new File("target/office-uploads");
    static final File PICTURES = new File("stubs/server/pictures");

    /** One operation of one servlet. */
    public interface Operation {
        JSONObject answer(Call call) throws JSONException;
    }

    private static OfficeServer running;

    private final HttpServer http;
    private final Map<String, Operation> operations = new HashMap<>();
    /** The state: table name to rows. */
    public JSONObject data;

    private OfficeServer() throws IOException {
        http = bind();
        http.createContext("/", this::handle);
        UserOperations.register(this);
        ApprovalOperations.register(this);
        DangerOperations.register(this);
        ReadingOperations.register(this);
        TabOperations.register(this);
        ChargeOperations.register(this);
        SecurityOperations.register(this);
        PatrolOperations.register(this);
        TaskOperations.register(this);
        MeterOperations.register(this);
        http.start();
    }

    /** Binds the port, waiting while another run on this machine holds it. */
    private static HttpServer bind() throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            } catch (java.net.BindException e) {
                if (tries > 3000) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    /** Starts the server with its seed state. */
    public static synchronized OfficeServer start() throws IOException {
        stop();
        running = new OfficeServer();
        running.reset();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Reloads the state from the data files; a table seeded in several files gets all their rows. */
    public synchronized void reset() throws IOException {
        data = new JSONObject();
        File[] files = DATA.listFiles();
        try {
            for (File f : files) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (java.util.Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONArray rows = part.getJSONArray(key);
                    for (int i = 0; i < rows.length(); i++) {
                        table(key).put(rows.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Registers an operation: servlet as in the URL (e.g. "userServlet"), option as sent. */
    public void on(String servlet, String option, Operation operation) {
        operations.put(servlet + "?" + option, operation);
    }

    /** The rows of a table, made empty when it has none. */
    public JSONArray table(String name) {
        JSONArray rows = data.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            try {
                data.put(name, rows);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }

    /** The first row of a table whose field has the value, or null. */
    public JSONObject find(String table, String field, String value) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (value != null && value.equals(row.optString(field))) {
                return row;
            }
        }
        return null;
    }

    public static JSONObject ok(Object content) throws JSONException {
        return new JSONObject().put("STATE", 1).put("MSG", "").put("CONTENT", content);
    }

    public static JSONObject noData() throws JSONException {
        return new JSONObject().put("STATE", 2).put("MSG", "没有数据");
    }

    public static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("STATE", 0).put("MSG", msg);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The app's servlets sit under /DSSZZL/; the meter-reading books screen asks /service/.
        String path = exchange.getRequestURI().getPath().replaceFirst("^/[^/]*/", "");
        byte[] reply;
        String type = "application/json;charset=UTF-8";
        try {
            if (path.startsWith("upload/")) {
                File f = new File(UPLOADS, new File(path).getName());
                if (!f.exists()) {
                    f = new File(PICTURES, f.getName());
                }
                reply = Files.readAllBytes(f.toPath());
                type = f.getName().endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                Call call = new Call(this, exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
                Operation operation = operations.get(path + "?" + call.param("option"));
                JSONObject answer;
                synchronized (this) {
                    answer = operation == null ? fail("未知的请求: " + path + " " + call.param("option"))
                            : operation.answer(call);
                }
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void decodeForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
