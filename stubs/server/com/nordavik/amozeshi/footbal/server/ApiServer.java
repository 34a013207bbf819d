// Stand-in for the product's API server (http://appserver.example/); this is a stand-in, not the real server.
// It speaks the JSON of the app's Classes.ApiService (POST /<methodName>, JSON body, header "javaz") and keeps
// its state in memory. Content published by the server's admins comes from content.json on the classpath.
package com.nordavik.amozeshi.footbal.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ApiServer {

    static final String PRODUCT_URL = "http://appserver.example/";
    static final long WAIT_MS = 120_000;            // between two SMS codes to one number
    static final long TOKEN_LIFETIME_MS = 3_600_000; // a javaz token is good for an hour
    static final String POSTER = "poster.png";      // thumbnail served for uploaded videos
    static final Set<String> VIDEO = Set.of("mp4", "mkv", "3gp", "webm");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd"), TIME = DateTimeFormatter.ofPattern("HH:mm");

    // the request fields an add/edit call stores, per kind (the noe codes of delete/report)
    static final Map<String, String[]> FIELDS = Map.of(
            "bashgah", "text,name,ostan,city,rowmorabi,rowshagerd,numberphone,address,lat,lon".split(","),
            "morabi", "text,name,ostan,city,sabeghe,numberphone,address,lat,lon".split(","),
            "mosabeghat", "text,name,ostan,city,priceticket,jayezeh1,jayezeh2,jayezeh3,jayezeh4,reng,datem,timem,numberphone,address,lat,lon".split(","),
            "stock", "text,name,ostan,city,mahale,price,noe,status,moaveze,lat,lon,numberphone".split(","));

    public static class User {
        public final String phone;
        public String key1 = "", javaz = "";
        public final Set<Integer> favourites = new LinkedHashSet<>();
        public final List<JsonObject> statusPay = new ArrayList<>();

        User(String phone) {
            this.phone = phone;
        }
    }

    static class Session {
        final String phone;
        final long until;
        boolean expired;

        Session(String phone, long until) {
            this.phone = phone;
            this.until = until;
        }
    }

    private final HttpServer http;
    private final String url;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject content; // prices, message of the day, learn
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private final Map<String, Integer> lastId = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), key2s = new HashMap<>();
    private final Map<String, Long> smsSent = new HashMap<>();
    private final Set<String> blocked = new HashSet<>(), failing = new HashSet<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, BiFunction<JsonObject, User, JsonObject>> calls = new HashMap<>();

    public static ApiServer start() {
        try {
            ApiServer server = new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
            server.http.createContext("/", server::handle);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ApiServer(HttpServer http) throws IOException {
        this.http = http;
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String text;
        try (InputStream in = ApiServer.class.getResourceAsStream("/content.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(PRODUCT_URL, url);
        }
        // the admins' pictures are not in the data file: each one named there is drawn as a plain picture
        Matcher m = Pattern.compile(Pattern.quote(url) + "uploads/([\\w.-]+\\.(jpg|png))").matcher(text);
        while (m.find()) uploads.put(m.group(1), picture(m.group(2)));
        uploads.put(POSTER, picture("png"));
        content = JsonParser.parseString(text).getAsJsonObject();
        JsonObject published = content.remove("lists").getAsJsonObject();
        for (String list : published.keySet())
            for (JsonElement item : published.getAsJsonArray(list)) publish(list, item.getAsJsonObject());

        calls.put("getClub", (b, u) -> list("bashgah", "clubs", b, u));
        calls.put("getMorabi", (b, u) -> list("morabi", "morabi", b, u));
        calls.put("getMosabeghat", (b, u) -> list("mosabeghat", "mosabeghat", b, u));
        calls.put("getPostChanel", (b, u) -> list("post", "post", b, u));
        calls.put("getVedioMosabeghat", (b, u) -> list("vediomosabeghat", "post", b, u));
        calls.put("getSlowVideo", (b, u) -> list("slowvideo", "post", b, u));
        calls.put("analiz", (b, u) -> list("analiz", "post", b, u));
        calls.put("getNews", (b, u) -> list("news", "news", b, u));
        calls.put("getOutNews", (b, u) -> list("outnews", "news", b, u));
        calls.put("stocks", (b, u) -> list("stock", "stock", b, u));
        calls.put("addClub", (b, u) -> add("bashgah", 5, b, u));
        calls.put("addMorabi", (b, u) -> add("morabi", 5, b, u));
        calls.put("addComp", (b, u) -> add("mosabeghat", 5, b, u));
        calls.put("AddStock", (b, u) -> add("stock", 10, b, u));
        calls.put("delete", (b, u) -> {
            JsonObject item = owned(str(b, "noe"), str(b, "key1"), u);
            if (item == null) return msg("error");
            lists.get(str(b, "noe")).remove(item);
            return msg("ok");
        });
        calls.put("report", (b, u) -> {
            JsonObject report = b.deepCopy();
            report.addProperty("phone", u.phone);
            reports.add(report);
            return msg("ok");
        });
        calls.put("fav", (b, u) -> {
            if (str(b, "noe").equals("add")) u.favourites.add(b.get("id").getAsInt());
            else u.favourites.remove(b.get("id").getAsInt());
            return msg("ok");
        });
        calls.put("getNum", (b, u) -> {
            JsonObject item = find("stock", b.get("id").getAsInt());
            if (item == null) return msg("error");
            item.addProperty("getnum", String.valueOf(Integer.parseInt(str(item, "getnum")) + 1));
            JsonObject res = msg("ok");
            res.addProperty("number", str(item, "numberphone"));
            return res;
        });
        calls.put("getPrice", (b, u) -> {
            JsonObject res = msg("ok");
            res.addProperty("status", "ok");
            for (String part : new String[]{"prices", "message"})
                for (Map.Entry<String, JsonElement> e : content.getAsJsonObject(part).entrySet()) res.add(e.getKey(), e.getValue());
            return res;
        });
        calls.put("statusPay", (b, u) -> {
            u.statusPay.add(b.deepCopy());
            return msg("ok");
        });
        calls.put("getLearn", (b, u) -> {
            JsonArray learn = content.getAsJsonArray("learn").deepCopy();
            for (JsonElement item : learn)
                for (JsonElement sub : item.getAsJsonObject().getAsJsonArray("sub")) sub.getAsJsonObject().remove("text");
            JsonObject res = msg("ok");
            res.add("learn", learn);
            return res;
        });
        calls.put("getLearnText", (b, u) -> {
            for (JsonElement item : content.getAsJsonArray("learn"))
                for (JsonElement sub : item.getAsJsonObject().getAsJsonArray("sub"))
                    if (sub.getAsJsonObject().get("id").getAsInt() == b.get("id").getAsInt()) {
                        JsonObject res = status("ok", "ok");
                        res.addProperty("textlearn", str(sub.getAsJsonObject(), "text"));
                        return res;
                    }
            return status("error", "error");
        });
    }

    // ---- API for tests and the start command ----

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void block(String phone) {
        blocked.add(phone);
    }

    public synchronized void expireTokens() {
        for (Session s : sessions.values()) s.expired = true;
    }

    /** The next call of that method (e.g. "login") is answered with HTTP 500 and no body. */
    public synchronized void failNext(String method) {
        failing.add(method);
    }

    /** Adds an item to a list (post, vediomosabeghat, slowvideo, analiz, news, outnews, bashgah, morabi,
     *  mosabeghat, stock) as the admins publish it; id, view, date and time are set when missing. Returns the id. */
    public synchronized int publish(String list, JsonObject item) {
        int id = item.has("id") ? item.get("id").getAsInt() : lastId.getOrDefault(list, 0) + 1;
        lastId.merge(list, id, Math::max);
        item.addProperty("id", id);
        if (!item.has("view")) {
            if (list.equals("stock")) item.addProperty("view", "0");
            else item.addProperty("view", 0);
        }
        if (!item.has("date")) {
            LocalDateTime now = LocalDateTime.now();
            item.addProperty("date", now.format(DATE));
            item.addProperty("time", now.format(TIME));
        }
        lists.computeIfAbsent(list, k -> new ArrayList<>()).add(item);
        return id;
    }

    /** Takes every item of a list down. */
    public synchronized void clear(String list) {
        lists.remove(list);
    }

    /** A copy of an item as stored (with "_owner", the phone of the user who posted it), or null. */
    public synchronized JsonObject item(String list, int id) {
        JsonObject item = find(list, id);
        return item == null ? null : item.deepCopy();
    }

    public synchronized List<JsonObject> items(String list) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject item : lists.getOrDefault(list, List.of())) copy.add(item.deepCopy());
        return copy;
    }

    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String type = "application/json; charset=utf-8";
        byte[] out;
        boolean fail;
        synchronized (this) {
            fail = failing.remove(path);
            if (fail) {
                out = null;
            } else if (ex.getRequestMethod().equals("GET") && path.startsWith("uploads/")) {
                out = uploads.get(path.substring("uploads/".length()));
                type = contentType(path);
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject res = call(path, body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject(),
                        ex.getRequestHeaders().getFirst("javaz"));
                out = res == null ? null : res.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(fail ? 500 : 404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private JsonObject call(String method, JsonObject b, String javaz) {
        switch (method) {
            case "login":
                return login(b);
            case "Verify":
                return verify(b);
            case "getJavaz":
                User user = users.get(str(b, "numberkey"));
                if (user == null || user.key1.isEmpty() || !user.key1.equals(str(b, "key1"))) return msg("logout");
                JsonObject res = msg("ok");
                res.addProperty("javaz", newSession(user));
                return res;
        }
        if (!calls.containsKey(method)) return null;
        Session s = javaz == null ? null : sessions.get(javaz);
        if (s == null) return msg("logout");
        if (blocked.contains(s.phone)) return msg("younumberkeyblock");
        if (s.expired || System.currentTimeMillis() > s.until) return msg("resetjavaz");
        return calls.get(method).apply(b, users.get(s.phone));
    }

    // ---- login: the SMS gateway only logs the code and keeps it ----

    private JsonObject login(JsonObject b) {
        String phone = str(b, "numberkey");
        if (phone.isEmpty()) return status("error", "notsendinformation");
        if (blocked.contains(phone)) return status("error", "younumberkeyblock");
        long left = smsSent.getOrDefault(phone, 0L) + WAIT_MS - System.currentTimeMillis();
        if (left > 0) {
            JsonObject res = status("error", "notsoonnumber");
            res.addProperty("time", (left + 999) / 1000);
            return res;
        }
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(phone, code);
        key2s.put(phone, token());
        smsSent.put(phone, System.currentTimeMillis());
        System.out.println("[sms " + phone + "] کد ورود شما: " + code);
        JsonObject res = status("ok", "ok");
        res.addProperty("key2", key2s.get(phone));
        return res;
    }

    private JsonObject verify(JsonObject b) {
        String phone = str(b, "numberkey");
        if (phone.isEmpty() || str(b, "key2").isEmpty() || str(b, "code").isEmpty()) return status("error", "notsendinformation");
        if (!str(b, "key2").equals(key2s.get(phone))) return status("error", "notinvalidinformationwithcode");
        if (blocked.contains(phone)) return status("error", "younumberkeyblock");
        if (!str(b, "code").equals(codes.get(phone))) return status("error", "notinvalidcode");
        key2s.remove(phone);
        User user = users.computeIfAbsent(phone, User::new);
        user.key1 = token();
        JsonObject res = status("ok", "ok");
        res.addProperty("key1", user.key1);
        res.addProperty("javaz", newSession(user));
        return res;
    }

    /** A new javaz token for the user; the one it replaces stays known as expired. */
    private String newSession(User user) {
        Session old = sessions.get(user.javaz);
        if (old != null) old.expired = true;
        user.javaz = token();
        sessions.put(user.javaz, new Session(user.phone, System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        return user.javaz;
    }

    // ---- lists ----

    private JsonObject list(String kind, String key, JsonObject b, User u) {
        for (String id : str(b, "views").split(","))
            if (!id.isBlank()) {
                JsonObject item = find(kind, Integer.parseInt(id.trim()));
                if (item == null) continue;
                if (item.get("view").getAsJsonPrimitive().isString())
                    item.addProperty("view", String.valueOf(Integer.parseInt(str(item, "view")) + 1));
                else item.addProperty("view", item.get("view").getAsInt() + 1);
            }
        boolean mine = b.has("listreguser") && b.get("listreguser").getAsBoolean();
        boolean fav = b.has("stockfov") && b.get("stockfov").getAsBoolean();
        List<JsonObject> items = lists.getOrDefault(kind, List.of());
        JsonArray out = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) { // newest first
            JsonObject item = items.get(i);
            int id = item.get("id").getAsInt();
            boolean own = u.phone.equals(str(item, "_owner"));
            if (mine && !own || fav && !u.favourites.contains(id)
                    || !str(b, "ostan").isEmpty() && !str(b, "ostan").trim().equals(str(item, "ostan").trim())
                    || !str(b, "city").isEmpty() && !str(b, "city").trim().equals(str(item, "city").trim()))
                continue;
            JsonObject o = item.deepCopy();
            o.remove("_owner");
            if (kind.equals("stock")) {
                o.addProperty("fovstock", u.favourites.contains(id));
                if (!own) o.addProperty("numberphone", ""); // others get the seller's number through getNum
            }
            if (key.equals("post") || kind.equals("stock")) o.addProperty("diffdate", ago(item));
            out.add(o);
        }
        JsonObject res = msg("ok");
        res.add(key, out);
        return res;
    }

    // ---- add / edit ----

    private JsonObject add(String kind, int files, JsonObject b, User u) {
        JsonObject item;
        if (str(b, "key1").isEmpty()) {
            item = new JsonObject();
            item.addProperty("key1", token());
            item.addProperty("_owner", u.phone);
            if (kind.equals("stock")) {
                item.addProperty("getnum", "0");
            } else {
                item.addProperty("sizev", "");
                item.addProperty("timev", "");
            }
        } else {
            item = owned(kind, str(b, "key1"), u);
            if (item == null) return msg("error");
        }
        for (String field : FIELDS.get(kind)) item.addProperty(field, str(b, field));
        for (String field : new String[]{"lat", "lon"})
            if (str(item, field).isEmpty()) item.addProperty(field, "0");
        if (kind.equals("bashgah"))
            for (String field : new String[]{"rowmorabi", "rowshagerd"})
                item.addProperty(field, str(b, field).isBlank() ? 0 : Integer.parseInt(str(b, field).trim()));
        String datem = str(item, "datem");
        if (datem.matches("\\d{8}")) // the app sends yyyyMMdd, its lists read y/m/d
            item.addProperty("datem", datem.substring(0, 4) + "/" + datem.substring(4, 6) + "/" + datem.substring(6));
        for (int i = 1; i <= files; i++) {
            String file = str(b, "file" + i), filen = str(b, "filen" + i);
            int at = file.indexOf("(@#)");
            if (at >= 0) { // "<ext>(@#)<base64>": a new upload; anything else is kept as sent
                String ext = file.substring(0, at).toLowerCase();
                String name = token().substring(0, 16) + "." + ext;
                uploads.put(name, Base64.getMimeDecoder().decode(file.substring(at + 4)));
                boolean video = VIDEO.contains(ext);
                file = (kind.equals("stock") ? "" : video ? "v" : "i") + url + "uploads/" + name;
                filen = url + "uploads/" + (video ? POSTER : name);
            }
            item.addProperty("file" + i, file);
            item.addProperty("filen" + i, filen);
        }
        if (str(b, "key1").isEmpty()) publish(kind, item);
        return msg("ok");
    }

    // ---- helpers ----

    private JsonObject find(String list, int id) {
        for (JsonObject item : lists.getOrDefault(list, List.of()))
            if (item.get("id").getAsInt() == id) return item;
        return null;
    }

    private JsonObject owned(String list, String key1, User u) {
        for (JsonObject item : lists.getOrDefault(list, List.of()))
            if (!key1.isEmpty() && key1.equals(str(item, "key1")) && u.phone.equals(str(item, "_owner"))) return item;
        return null;
    }

    /** How long ago an item was published, as the lists show it: "2 روز پیش". */
    private static String ago(JsonObject item) {
        Duration d = Duration.between(LocalDateTime.parse(str(item, "date") + "T" + str(item, "time")), LocalDateTime.now());
        long days = d.toDays();
        if (d.toMinutes() < 1) return "لحظاتی پیش";
        if (d.toHours() < 1) return d.toMinutes() + " دقیقه پیش";
        if (days < 1) return d.toHours() + " ساعت پیش";
        if (days < 30) return days + " روز پیش";
        if (days < 365) return days / 30 + " ماه پیش";
        return days / 365 + " سال پیش";
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject msg(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject status(String status, String msg) {
        JsonObject o = msg(msg);
        o.addProperty("status", status);
        return o;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String contentType(String name) {
        switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase()) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "mkv": return "video/x-matroska";
            case "3gp": return "video/3gpp";
            case "webm": return "video/webm";
            default: return "application/octet-stream";
        }
    }

    /** A plain green picture, in place of the admins' photos and the video thumbnails. */
    private static byte[] picture(String ext) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.fillOval(130, 60, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ext.equals("png") ? "png" : "jpg", out);
        return out.toByteArray();
    }
}
