package officeserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the office-server stand-in: its form fields (query string, Volley's url-encoded
 * body or OkHttp's multipart body) and the pictures uploaded with it, kept under target/.
 */
public class Call {

    public final OfficeServer server;
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded files: field name to the URLs they are served back at. */
    public final Map<String, List<String>> files = new HashMap<>();

    Call(OfficeServer server, String query, String contentType, byte[] body) throws IOException {
        this.server = server;
        OfficeServer.decodeForm(query, params);
        if (contentType != null && contentType.startsWith("multipart/")) {
            readMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
        } else {
            OfficeServer.decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    /** A field's value, or "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** A numeric field, or the fallback when it is missing or not a number. */
    public int number(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Every uploaded file's URL, in the order sent. */
    public List<String> allFiles() {
        List<String> all = new ArrayList<>();
        for (List<String> urls : files.values()) {
            all.addAll(urls);
        }
        return all;
    }

    private void readMultipart(String boundary, byte[] body) throws IOException {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                OfficeServer.UPLOADS.mkdirs();
                File saved = File.createTempFile("upload", "-" + new File(fileName).getName(), OfficeServer.UPLOADS);
                Files.write(saved.toPath(), content);
                List<String> urls = files.get(name);
                if (urls == null) {
                    urls = new ArrayList<>();
                    files.put(name, urls);
                }
                urls.add("http://127.0.0.1:" + OfficeServer.PORT + "/DSSZZL/upload/" + saved.getName());
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = headers.indexOf(key);
        }
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
