// Stands in for the vendor's app server, which cannot be had here: one small program on the JDK's HTTP
// server that answers every endpoint the app calls, keeping its state in memory, seeded from seed.json.
// Start alone: mvn -q compile exec:java -Dexec.mainClass=localserver.LocalServer (port 18931, the app's setting)
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalServer {
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    /** Validity that one purchase of each product adds. */
    static final Map<String, Long> PRODUCT_VALIDITY = Map.of("gas990", 365 * DAY);

    public static class Account {
        public String name, token = "", regId = "";
        public long validUntil;
        public final List<JsonObject> history = new ArrayList<>(), reports = new ArrayList<>(),
                questions = new ArrayList<>(), positions = new ArrayList<>(), logs = new ArrayList<>();
    }

    public final Map<String, Account> accounts = new HashMap<>();
    public final JsonObject seed;
    public final JsonArray events;
    public int versionCode;
    private final HttpServer http;
    private int nextReportSn = 1;

    public LocalServer(int port, String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        events = seed.getAsJsonArray("events");
        versionCode = seed.get("versionCode").getAsInt();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static LocalServer start(int port, String seedPath) throws IOException {
        LocalServer server = new LocalServer(port, seedPath);
        server.http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18931, args.length > 1 ? args[1] : "stubs/localserver/seed.json");
        System.out.println("local server on http://127.0.0.1:" + server.port());
    }

    public synchronized Account account(String name) {
        return accounts.computeIfAbsent(name, n -> { Account a = new Account(); a.name = n; return a; });
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        int code = 200;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            synchronized (this) {
                reply = answer(endpoint, q, body, ex.getRequestHeaders().getFirst("accToken"));
            }
            if (reply == null) { code = 404; reply = ""; }
        } catch (RuntimeException e) {
            code = 400;
            reply = "";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    private String answer(String endpoint, Map<String, String> q, String body, String accToken) {
        JsonObject v = q.containsKey("v") ? JsonParser.parseString(decode(q.get("v"))).getAsJsonObject() : new JsonObject();
        long now = System.currentTimeMillis();
        switch (endpoint) {
            case "versionCode.php": {
                JsonObject o = new JsonObject();
                o.addProperty("status", "success");
                o.addProperty("data", String.valueOf(versionCode));
                o.addProperty("uri", seed.get("storeUri").getAsString());
                return o.toString();
            }
            case "account_login.php": {
                Account a = account(str(v, "gaccount"));
                a.token = UUID.randomUUID().toString().replace("-", "");
                JsonObject o = accountReply(a, "success", "", now);
                o.addProperty("token", a.token);
                return o.toString();
            }
            case "getRow.php": {
                Account a = account(str(v, "gaccount"));
                if (a.validUntil <= now) {
                    JsonObject o = new JsonObject();
                    o.addProperty("status", "expired");
                    o.addProperty("title", "測速警報天數已用完");
                    o.addProperty("msg", "請觀看廣告或購買以延長效期");
                    return o.toString();
                }
                double lat = Double.parseDouble(str(v, "lat")), lng = Double.parseDouble(str(v, "lng"));
                JsonArray rows = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("cameras")) {
                    JsonObject c = e.getAsJsonObject();
                    if (Math.abs(c.get("gLat").getAsDouble() - lat) <= 0.05 && Math.abs(c.get("gLng").getAsDouble() - lng) <= 0.05) {
                        rows.add(c);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("highArea", new JsonArray());
                o.add("row", rows);
                return encrypt(o.toString(), accToken == null ? a.token : accToken);
            }
            case "event.php":
                return events.toString();
            case "GetInfectHistory.php": {
                JsonArray arr = new JsonArray();
                account(str(v, "gaccount")).history.forEach(arr::add);
                return arr.toString();
            }
            case "addReward2Hrs.php":
                return grant(account(str(v, "account")), Math.max(account(str(v, "account")).validUntil, now) + 2 * HOUR, "觀看廣告 2 小時", now);
            case "addRewardTomorrow.php":
                return grant(account(str(v, "account")), Math.max(account(str(v, "account")).validUntil, now + DAY), "觀看廣告 至明日", now);
            case "uploadPlayPurchase.php": {
                Account a = account(decode(q.get("gaccount")));
                Long add = PRODUCT_VALIDITY.get(q.get("productId"));
                if (add == null || q.get("Token") == null || q.get("Token").isEmpty()) {
                    return accountReply(a, "fail", "無法驗證此購買", now).toString();
                }
                return grant(a, Math.max(a.validUntil, now) + add, "購買 " + q.get("productId"), now);
            }
            case "activateSerial.php":
                return accountReply(account(str(v, "gaccount")), "fail", "序號無效", now).toString();
            case "regId.php":
                account(str(v, "gaccount")).regId = str(v, "regId");
                return "{\"status\":\"success\"}";
            case "getQna.php": {
                JsonArray arr = new JsonArray();
                arr.add(qna(1, seed.get("qnaWelcome").getAsString(), 0));
                account(str(v, "gaccount")).questions.forEach(arr::add);
                arr.add(qna(2, seed.get("qnaCompose").getAsString(), now));
                return arr.toString();
            }
            case "addQna.php":
                account(str(v, "gaccount")).questions.add(qna(0, str(v, "content"), now));
                return "{\"status\":\"success\"}";
            case "position.php":
                account(str(v, "gaccount")).positions.add(v);
                return "{\"status\":\"success\"}";
            case "uploadGlog.php": {
                JsonObject log = JsonParser.parseString(body).getAsJsonObject();
                account(str(log, "gaccount")).logs.add(log);
                return "{\"status\":\"success\"}";
            }
            case "addReport.php": {
                JsonObject r = v.deepCopy();
                r.addProperty("sn", String.valueOf(nextReportSn++));
                r.addProperty("title", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)));
                r.addProperty("note", "");
                r.addProperty("type", "未分類");
                account(str(v, "gaccount")).reports.add(r);
                return "{\"status\":\"success\"}";
            }
            case "getReportList.php": {
                JsonArray arr = new JsonArray();
                account(str(v, "gaccount")).reports.forEach(arr::add);
                return arr.toString();
            }
            case "SetReportType.php": {
                List<JsonObject> reports = account(decode(q.get("gaccount"))).reports;
                JsonObject r = reports.stream().filter(x -> str(x, "sn").equals(q.get("sn"))).findFirst().orElse(null);
                if (r == null) return null;
                if (q.containsKey("type")) r.addProperty("type", q.get("type"));
                if (q.containsKey("text")) r.addProperty("note", q.get("text"));
                if ("1".equals(q.get("del"))) reports.remove(r);
                return "{\"status\":\"success\"}";
            }
            default:
                return null;
        }
    }

    private String grant(Account a, long until, String why, long now) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonObject h = new JsonObject();
        h.addProperty("dnt", f.format(new Date(now)));
        h.addProperty("desc", why);
        h.addProperty("result", "成功");
        h.addProperty("sDNT", f.format(new Date(Math.max(a.validUntil, now))));
        h.addProperty("eDNT", f.format(new Date(until)));
        h.addProperty("count", a.history.size() + 1);
        a.history.add(h);
        a.validUntil = until;
        return accountReply(a, "success", "效期已延長至 " + f.format(new Date(until)), now).toString();
    }

    /** The account fields that AppInitializer.handleResponse reads. */
    private static JsonObject accountReply(Account a, String status, String msg, long now) {
        long remaining = Math.max(0, (a.validUntil - now) / 1000);
        boolean valid = remaining > 0;
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.addProperty("title", valid ? "測速警報 已開通" : "測速警報 未開通");
        o.addProperty("detail", valid ? "效期至 " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.validUntil)) : "請觀看廣告或購買以取得效期");
        o.addProperty("extra", a.name);
        o.addProperty("red", valid ? 0 : 200);
        o.addProperty("green", valid ? 150 : 0);
        o.addProperty("blue", 0);
        o.addProperty("hidden", false);
        o.addProperty("locked", false);
        o.addProperty("remaining", remaining);
        o.addProperty("timer_hidden", !valid);
        o.addProperty("notice_title", "");
        o.addProperty("notice_text", "");
        o.addProperty("upload_logs", true);
        return o;
    }

    private static JsonObject qna(int viewType, String content, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("viewType", viewType);
        o.addProperty("content", content);
        o.addProperty("lDNT", time);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The app's request encoding: Base64 of the UTF-8 text. */
    static String decode(String v) {
        return new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8);
    }

    /** The getRow reply: AES/ECB/PKCS5Padding with the first 16 characters of the login token, in Base64. */
    static String encrypt(String text, String token) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(token.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
