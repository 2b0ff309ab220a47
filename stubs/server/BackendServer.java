// Replacement for the app's server, for local runs and tests: a small HTTP server on 127.0.0.1
// (JDK HttpServer + Gson) that answers the app's API under /student-api/, the OSS and Qiniu
// upload requests, generated placeholder media, stored uploads, and plain in-app web pages.
// Routing, the {code,message,data} envelope and token checks live here; the endpoints in Api.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final String API = "/student-api/";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /** An endpoint: gets the parsed request, returns the envelope's data or throws ApiError. */
    interface Handler {
        Object handle(Req r);
    }

    /** A refusal carried to the client as a non-200 envelope code with a message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        new Api(this).register(routes);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            s.log("server started on " + s.apiUrl());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public String webUrl() {
        return "http://127.0.0.1:" + port() + "/web";
    }

    public String mediaUrl(String name) {
        return "http://127.0.0.1:" + port() + API + "media/" + name;
    }

    /** Publishes a new latest app version (what app/version/getLatest answers), e.g. for an update test. */
    public void publishVersion(int versionCode, String versionName, boolean forced) {
        synchronized (store) {
            JsonObject app = store.seed.getAsJsonObject("app");
            app.addProperty("versionCode", versionCode);
            app.addProperty("versionName", versionName);
            app.addProperty("forceUpdateFlag", forced);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("server stopped");
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        Store.Account a = s.store.accounts.values().iterator().next();
        System.out.println("API base URL : " + s.apiUrl());
        System.out.println("Web base URL : " + s.webUrl());
        System.out.println("Log in with  : " + a.mobile + " / " + a.password);
        System.out.println("SMS codes are printed here as \"SMS to <phone>: code <code>\".");
        Thread.currentThread().join();
    }

    // ---- request handling ---------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/"); // as web servers do: the update check asks for ...//app/...
            String method = ex.getRequestMethod();
            if (path.startsWith(API + "media/")) {
                serveMedia(ex, decode(path.substring((API + "media/").length())));
            } else if (path.startsWith(API + "files/")) {
                serveFile(ex, decode(path.substring((API + "files/").length())));
            } else if (path.startsWith(API)) {
                api(ex, method, decode(path.substring(API.length())));
            } else if (path.equals("/star/video/page-lv")) {
                api(ex, method, "star/video/page-lv"); // host-absolute path in the app
            } else if (path.equals("/web") || path.startsWith("/web/")) {
                webPage(ex, path);
            } else if (path.equals("/") && method.equals("POST")) {
                qiniuUpload(ex);
            } else if (path.startsWith("/" + Api.OSS_BUCKET + "/") && method.equals("PUT")) {
                ossUpload(ex, decode(path.substring(Api.OSS_BUCKET.length() + 2)));
            } else if (path.startsWith("/" + Api.OSS_BUCKET + "/") && (method.equals("GET") || method.equals("HEAD"))) {
                serveFile(ex, decode(path.substring(Api.OSS_BUCKET.length() + 2)));
            } else {
                log(method + " " + path + " -> 404");
                sendJson(ex, 404, envelope(404, "接口不存在: " + method + " " + path, null));
            }
        } catch (Exception e) {
            log("error " + e);
            try {
                sendJson(ex, 500, envelope(500, "服务器内部错误: " + e.getMessage(), null));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String rel) throws IOException {
        Handler h = routes.get(method + " " + rel);
        if (h == null) {
            boolean other = routes.containsKey((method.equals("GET") ? "POST " : "GET ") + rel);
            String msg = other ? "请求方法不支持: " + method + " " + rel : "接口不存在: " + rel;
            log(method + " " + API + rel + " -> 404 " + msg);
            sendJson(ex, 404, envelope(404, msg, null));
            return;
        }
        byte[] raw = ex.getRequestBody().readAllBytes();
        String json, msg = "";
        int code;
        synchronized (store) {
            try {
                Req r = new Req(this, ex, method, rel, raw);
                if (!Api.PUBLIC.contains(rel) && r.session == null)
                    throw new ApiError(401, "登录已失效，请重新登录");
                Object data = h.handle(r);
                code = 200;
                json = envelope(200, "success", data);
            } catch (ApiError e) {
                code = e.code;
                msg = " " + e.getMessage();
                json = envelope(e.code, e.getMessage(), null);
            }
        }
        String q = ex.getRequestURI().getRawQuery();
        log(method + " " + API + rel + (q == null ? "" : "?" + q) + " -> " + code + msg);
        sendJson(ex, 200, json);
    }

    static String envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Sends bytes, honouring a single "Range: bytes=a-b" request (players and downloaders use it). */
    private static void sendBytes(HttpExchange ex, String type, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] p = range.substring(6).split("-", -1);
            try {
                long start = p[0].isEmpty() ? body.length - Long.parseLong(p[1]) : Long.parseLong(p[0]);
                long end = p[0].isEmpty() || p[1].isEmpty() ? body.length - 1 : Math.min(Long.parseLong(p[1]), body.length - 1);
                if (start < 0 || start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                    send(ex, 416, type, new byte[0]);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
                byte[] part = new byte[(int) (end - start + 1)];
                System.arraycopy(body, (int) start, part, 0, part.length);
                send(ex, 206, type, part);
                return;
            } catch (NumberFormatException ignored) {
                // fall through to the whole body
            }
        }
        send(ex, 200, type, body);
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            sendJson(ex, 404, envelope(404, "文件不存在: " + name, null));
            return;
        }
        Object[] m = Media.forName(name);
        sendBytes(ex, (String) m[0], (byte[]) m[1]);
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        Store.StoredFile f;
        synchronized (store) {
            f = store.files.get(key);
        }
        if (f == null) {
            log(ex.getRequestMethod() + " file " + key + " -> 404");
            sendJson(ex, 404, envelope(404, "文件不存在: " + key, null));
            return;
        }
        sendBytes(ex, f.contentType, f.bytes);
    }

    private void webPage(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        StringBuilder rows = new StringBuilder();
        if (query != null)
            for (Map.Entry<String, String> e : parseQuery(query).entrySet())
                rows.append("<tr><td>").append(html(e.getKey())).append("</td><td>").append(html(e.getValue())).append("</td></tr>");
        // The talk play and share page plays the stored talk: the child's, the teacher's and the teaching video.
        String talkId = query == null ? null : parseQuery(query).get("talkId");
        if (path.equals("/web/omo/videoPlayer") && talkId != null) {
            synchronized (store) {
                Store.Talk t = store.talks.get(Integer.parseInt(talkId));
                if (t == null) {
                    log("GET " + path + "?" + query + " -> 404 no talk");
                    send(ex, 404, "text/html; charset=utf-8", "<p>说课作品不存在</p>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                for (String key : new String[]{t.studentVideoKey, t.teacherVideoKey, t.teachingVideoKey})
                    rows.append("<tr><td colspan=\"2\"><video controls src=\"").append(html(store.files.containsKey(key)
                            ? fileUrl(baseUrl(ex), key) : baseUrl(ex) + API + "media/" + key)).append("\"></video></td></tr>");
            }
        }
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + html(path) + "</title></head>"
                + "<body style=\"font-family:sans-serif;padding:16px\"><h2>本地测试页面</h2><p>Page: <b>" + html(path) + "</b></p>"
                + (query == null ? "<p>(no query)</p>" : "<table border=\"1\" cellpadding=\"4\" style=\"border-collapse:collapse\">"
                + "<tr><th>name</th><th>value</th></tr>" + rows + "</table>")
                + "<p style=\"color:#888\">Served by the local replacement backend.</p></body></html>";
        // A report or letter page opened with the child's token is read: kept as "page:date|lessonId|id".
        Map<String, String> q = parseQuery(query);
        synchronized (store) {
            Store.Session s = store.sessions.get(q.getOrDefault("token", ""));
            if (s != null && s.studentId != null)
                store.students.get(s.studentId).opened.add(path.substring(path.lastIndexOf('/') + 1) + ":"
                        + q.getOrDefault("date", q.getOrDefault("lessonId", q.getOrDefault("id", ""))));
        }
        log("GET " + path + (query == null ? "" : "?" + query) + " -> web page");
        send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ---- uploads ------------------------------------------------------------------------------

    /** Aliyun OSS SDK putObject against an IP endpoint: PUT /<bucket>/<objectKey>. */
    private void ossUpload(HttpExchange ex, String key) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        Headers h = ex.getRequestHeaders();
        String base = baseUrl(ex);
        String body;
        synchronized (store) {
            Store.PendingUpload p = store.pendingUploads.get(key);
            // Real OSS grants a PUT from the request's signature and the bucket's permissions.
            // This stub ignores the Authorization header. It accepts the PUT only while an
            // unexpired pending "oss" upload exists for this exact object key, and the entry is
            // removed on first use, so a repeated PUT gets AccessDenied.
            if (p == null || !p.kind.equals("oss") || System.currentTimeMillis() > p.expiresAt) {
                log("PUT /" + Api.OSS_BUCKET + "/" + key + " -> 403 no upload token for this key");
                String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code>"
                        + "<Message>No valid upload token for this object key</Message><RequestId>" + store.newToken()
                        + "</RequestId><HostId>127.0.0.1</HostId></Error>";
                ex.getResponseHeaders().set("x-oss-request-id", store.newToken());
                send(ex, 403, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
                return;
            }
            store.pendingUploads.remove(key);
            String type = h.getFirst("Content-Type");
            Store.StoredFile f = storeFile(key, p.fullName, p.category,
                    type == null || type.startsWith("application/octet-stream") ? Media.contentTypeOf(p.fullName) : type, bytes);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fileKey", key);
            data.put("fullName", p.fullName);
            data.put("fileUrl", fileUrl(base, key));
            data.put("fileSize", bytes.length);
            data.put("mimeType", f.contentType);
            data.put("bucket", Api.OSS_BUCKET);
            data.put("category", p.category);
            // With an x-oss-callback header, real OSS posts to the callback URL encoded in that
            // header and returns that server's reply to the client. This stub never reads the
            // header's contents and answers with its own envelope of the stored file's data
            // instead. Without the header the body is empty, as with a plain PutObject.
            body = h.getFirst("x-oss-callback") != null ? envelope(200, "success", data) : "";
        }
        log("PUT /" + Api.OSS_BUCKET + "/" + key + " (" + bytes.length + " bytes) -> 200 stored");
        ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", store.newToken());
        send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu SDK form upload: multipart POST with fields token, key and file to the upload host. */
    private void qiniuUpload(HttpExchange ex) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("X-Reqid", store.newToken());
        Map<String, Part> parts = ct != null && ct.startsWith("multipart/form-data") ? multipart(ct, raw) : Map.of();
        Part token = parts.get("token"), key = parts.get("key"), file = parts.get("file");
        if (token == null || file == null) {
            log("POST / (upload) -> 400 missing token or file");
            sendJson(ex, 400, "{\"error\":\"multipart form with token and file required\"}");
            return;
        }
        String base = baseUrl(ex);
        String json;
        synchronized (store) {
            String tok = token.text();
            Store.PendingUpload p = null;
            // Real Qiniu verifies the upload token's signature and the policy inside it, such as
            // scope and deadline. Here the token text is only compared with pending "qiniu"
            // uploads. The expiry and the allowed key come from that pending entry, not from the
            // token.
            for (Store.PendingUpload c : store.pendingUploads.values())
                if (c.kind.equals("qiniu") && tok.equals(c.token)) p = c;
            if (p == null || System.currentTimeMillis() > p.expiresAt || (key != null && !key.text().equals(p.key))) {
                log("POST / (upload) -> 401 invalid upload token");
                sendJson(ex, 401, "{\"error\":\"invalid upload token\"}");
                return;
            }
            store.pendingUploads.remove(p.key);
            String type = file.contentType == null || file.contentType.startsWith("application/octet-stream")
                    ? Media.contentTypeOf(p.fullName) : file.contentType;
            storeFile(p.key, p.fullName, p.category, type, file.data);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fileKey", p.key);
            data.put("fileUrl", fileUrl(base, p.key));
            json = envelope(200, "success", data);
            log("POST / (upload " + p.key + ", " + file.data.length + " bytes) -> 200 stored");
        }
        sendJson(ex, 200, json);
    }

    private Store.StoredFile storeFile(String key, String name, String category, String type, byte[] bytes) {
        Store.StoredFile f = new Store.StoredFile();
        f.key = key;
        f.name = name;
        f.category = category;
        f.contentType = type;
        f.bytes = bytes;
        store.files.put(key, f);
        return f;
    }

    static String fileUrl(String base, String key) {
        StringBuilder sb = new StringBuilder(base).append(API).append("files");
        for (String seg : key.split("/")) sb.append('/').append(URLEncoder.encode(seg, StandardCharsets.UTF_8).replace("+", "%20"));
        return sb.toString();
    }

    static final class Part {
        String name, filename, contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> out = new LinkedHashMap<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return out;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            Part part = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    for (String attr : line.substring(line.indexOf(':') + 1).split(";")) {
                        attr = attr.trim();
                        if (attr.startsWith("name=")) part.name = attr.substring(5).replace("\"", "");
                        if (attr.startsWith("filename=")) part.filename = attr.substring(9).replace("\"", "");
                    }
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, part.data, 0, part.data.length);
            if (part.name != null) out.put(part.name, part);
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The scheme and host the client used, so URLs in answers work from an emulator too. */
    String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || !host.matches("[A-Za-z0-9.\\-:\\[\\]]+")) host = "127.0.0.1:" + port();
        return "http://" + host;
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            q.put(k, v);
        }
        return q;
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String base64Url(String s) {
        return Base64.getUrlEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    // ---- parsed request -----------------------------------------------------------------------

    /** One API call: query, JSON body, session and the helpers endpoints use to read them. */
    static final class Req {
        final BackendServer server;
        final Store store;
        final String method, path, base;
        final Map<String, String> query;
        final JsonElement body;
        final Store.Session session;

        Req(BackendServer server, HttpExchange ex, String method, String path, byte[] raw) {
            this.server = server;
            this.store = server.store;
            this.method = method;
            this.path = path;
            this.base = server.baseUrl(ex);
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            String token = ex.getRequestHeaders().getFirst("token");
            this.session = token == null ? null : store.sessions.get(token.trim());
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonElement b = null;
            if (!text.isEmpty()) {
                try {
                    b = JsonParser.parseString(text);
                } catch (Exception e) {
                    throw new ApiError(40001, "请求体不是合法的 JSON");
                }
            }
            this.body = b;
        }

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        private static ApiError missing(String name) {
            return new ApiError(40001, "缺少参数或参数格式错误: " + name);
        }

        String qs(String name) {
            String v = query.get(name);
            if (v == null || v.trim().isEmpty()) throw missing(name);
            return v.trim();
        }

        String qs(String name, String def) {
            String v = query.get(name);
            return v == null || v.trim().isEmpty() ? def : v.trim();
        }

        int qi(String name) {
            try {
                return Integer.parseInt(qs(name));
            } catch (NumberFormatException e) {
                throw missing(name);
            }
        }

        Integer qi(String name, Integer def) {
            String v = qs(name, null);
            if (v == null) return def;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw missing(name);
            }
        }

        Boolean qb(String name) {
            String v = qs(name, null);
            return v == null ? null : Boolean.valueOf(v);
        }

        String bs(String name) {
            String v = bs(name, null);
            if (v == null || v.isEmpty()) throw missing(name);
            return v;
        }

        String bs(String name, String def) {
            JsonObject o = obj();
            if (!o.has(name) || o.get(name).isJsonNull()) return def;
            return o.get(name).isJsonPrimitive() ? o.get(name).getAsString().trim() : o.get(name).toString();
        }

        int bi(String name) {
            Integer v = bi(name, null);
            if (v == null) throw missing(name);
            return v;
        }

        Integer bi(String name, Integer def) {
            JsonObject o = obj();
            if (!o.has(name) || o.get(name).isJsonNull()) return def;
            try {
                return (int) Math.round(o.get(name).getAsDouble());
            } catch (RuntimeException e) {
                throw missing(name);
            }
        }

        double bd(String name) {
            JsonObject o = obj();
            try {
                return o.get(name).getAsDouble();
            } catch (RuntimeException e) {
                throw missing(name);
            }
        }

        Boolean bb(String name) {
            JsonObject o = obj();
            if (!o.has(name) || o.get(name).isJsonNull()) return null;
            JsonElement e = o.get(name);
            return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : Boolean.valueOf(e.getAsString());
        }

        Store.Account account() {
            return store.accounts.get(session.mobile);
        }

        /** The child the session is bound to. */
        Store.Student child() {
            if (session == null || session.studentId == null) throw new ApiError(40009, "请先选择孩子");
            return store.students.get(session.studentId);
        }

        String media(String name) {
            return name == null || name.isEmpty() ? "" : base + API + "media/" + name;
        }

        String file(String key) {
            return fileUrl(base, key);
        }

        /** Seed links "web:/x" point at this server's web pages. */
        String web(String link) {
            return link != null && link.startsWith("web:") ? base + "/web" + link.substring(4) : link == null ? "" : link;
        }

        void log(String line) {
            server.log(line);
        }
    }
}
