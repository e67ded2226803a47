/*
 * Stands in for the app's backend: an HTTP server on 127.0.0.1 that answers the paths under
 * /SFLLAPP/api/ from in-memory tables loaded from seed.json (stubs/data), with the JSON shapes the
 * app's reply classes parse. Start: java stub.StubServer PORT.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    public static final String BASE = "/SFLLAPP/api/";

    public interface Api {
        Object handle(Req r) throws Exception;
    }

    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    public static class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public JsonObject user;

        Req(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            try {
                return v == null ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String userId() {
            return user == null ? null : Db.str(user, "UserId");
        }
    }

    private static class Route {
        final boolean needsLogin;
        final Api api;

        Route(boolean needsLogin, Api api) {
            this.needsLogin = needsLogin;
            this.api = api;
        }
    }

    public final Db db = Db.load();
    public final SmsSender sms = new SmsSender();
    private static final Gson gson = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        AccountApi.register(this);
        HomeApi.register(this);
        ArticleApi.register(this);
        InquiryApi.register(this);
        PaymentApi.register(this);
        ProjectApi.register(this);
        CalculatorApi.register(this);
        ChecklistApi.register(this);
        VisitApi.register(this);
        ReportApi.register(this);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args[0]));
        System.out.println("stub server at " + s.baseUrl());
    }

    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE;
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, boolean needsLogin, Api api) {
        routes.put(path, new Route(needsLogin, api));
    }

    /** The salesperson who looks after the account's company, or null. */
    String salesOf(JsonObject account) {
        return Db.str(db.find("companies", "CompanyId", Db.str(account, "CompanyId")), "SalesUserId");
    }

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", "true");
        o.addProperty("StatusCode", "00");
        if (data != null) o.add("Data", gson.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", "false");
        o.addProperty("StatusCode", code);
        o.addProperty("Message", message);
        return o;
    }

    public static JsonObject fail(String message) {
        return fail("99", message);
    }

    /** Makes a fresh token for the account; requests that carry it in the Token header act as it. */
    public String newToken(JsonObject account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, Db.str(account, "UserId"));
        return token;
    }

    /** Keeps an uploaded file and returns the path (relative to the api base) it is served at. */
    public String saveUpload(String fileName, byte[] data) {
        String path = "uploads/" + UUID.randomUUID() + "/" + fileName;
        uploads.put(path, new Upload(fileName, data));
        return path;
    }

    public Upload upload(String path) {
        return uploads.get(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        String full = ex.getRequestURI().getPath();
        String path = full.startsWith(BASE) ? full.substring(BASE.length()) : full;
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Route route = routes.get(path);
            if (path.startsWith("uploads/") && uploads.containsKey(path)) {
                body = uploads.get(path).data;
                type = path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.startsWith("images/")) {
                body = images.computeIfAbsent(path, StubServer::placeholder);
                type = "image/png";
            } else if (route == null) {
                status = 404;
                body = json(fail("404", "no such path: " + path));
            } else {
                Req r = new Req(path);
                parse(ex, r);
                String token = ex.getRequestHeaders().getFirst("Token");
                String userId = token == null ? null : tokens.get(token);
                r.user = userId == null ? null : db.find("accounts", "UserId", userId);
                if (route.needsLogin && r.user == null) {
                    body = json(fail("403", "请重新登录"));
                } else {
                    body = json(route.api.handle(r));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = json(fail("500", String.valueOf(e)));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private byte[] json(Object o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void parse(HttpExchange ex, Req r) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, r.params);
        byte[] in = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || in.length == 0) return;
        if (ct.startsWith("multipart/")) {
            multipart(in, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            form(new String(in, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart body: text parts go to params, parts with a filename to files. */
    private static void multipart(byte[] in, String boundary, Req r) {
        String all = new String(in, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                r.files.put(name, new Upload(fileName, data));
            } else if (name != null) {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] placeholder(String path) {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }
}
