// Stand-in for the app's mall REST server and the TaoBao description call, serving stubs/mall/mall-data.json.
package mallstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MallServer {

    public static class Sms { public String code; public long time; }

    public static class Gold {
        public long createDate; public String log; public String num;
        Gold(long createDate, String log, String num) { this.createDate = createDate; this.log = log; this.num = num; }
    }

    public static class User {
        public int id; public String username, password, imei, inviter; public int integral; public long createDate;
        public List<Gold> gold = new ArrayList<>();
    }

    public static class Upgrade {
        public boolean isNewVersion, isForce; public String md5, apkFileUrl, appSize, updateLog, newVersion;
    }

    public static class Db {
        public int pageSize, hotPageSize, inviteCoins;
        public Upgrade upgrade;
        public List<String> worth, select;
        public List<JsonObject> subjects, hot, classify, products;
        public List<User> users;
        public Map<String, Sms> sms = new HashMap<>();
        public Map<String, String> tokens = new HashMap<>();
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RND = new Random();
    public static Db db = GSON.fromJson(new InputStreamReader(MallServer.class.getResourceAsStream("/mall-data.json"), StandardCharsets.UTF_8), Db.class);
    static HttpServer server;

    public static synchronized String start(int port) {
        String base = "http://127.0.0.1:" + port + "/";
        if (server != null) return base;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", MallServer::handle);
            s.start();
            server = s;
        } catch (BindException e) {
            System.out.println("[mall] port " + port + " already served");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return base;
    }

    public static void main(String[] a) {
        System.out.println("[mall] serving " + start(a.length > 0 ? Integer.parseInt(a[0]) : 18080));
    }

    static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), host = x.getRequestHeaders().getFirst("Host");
            Map<String, String> q = new HashMap<>();
            params(x.getRequestURI().getRawQuery(), q);
            params(new String(read(x.getRequestBody()), StandardCharsets.UTF_8), q);
            byte[] out;
            if (path.startsWith("/img/")) {
                out = png(path);
                x.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                Object r;
                synchronized (db) {
                    r = path.endsWith("/6.0") ? desc(q, host) : path.startsWith("/rest/") ? api(path.substring(6), q, host) : null;
                }
                if (r == null) {
                    x.sendResponseHeaders(404, -1);
                    return;
                }
                String img = "\":\"http://" + host + "/img/";
                out = GSON.toJson(r).replace("\"itempic\":\"", "\"itempic" + img).replace("\"imgurl\":\"", "\"imgurl" + img).getBytes(StandardCharsets.UTF_8);
                x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    static Object api(String name, Map<String, String> q, String host) {
        long now = System.currentTimeMillis();
        String id = q.get("itemid"), u = q.get("username");
        User me = user(db.tokens.get(q.get("token")));
        switch (name) {
            case "getWorth":
                return o("code", "1", "msg", "ok", "data", items(byIds(db.worth)));
            case "getSubject":
                return o("code", 1, "msg", "ok", "data", db.subjects.stream().map(s -> o("id", s.get("id"), "name", s.get("name"), "cmsImage", s.get("cmsImage"))).collect(Collectors.toList()));
            case "getBannerList":
                JsonObject s = find(db.subjects, "id", q.get("id"));
                return s == null ? o("code", 0, "msg", "专题不存在") : o("code", 1, "msg", "ok", "data", items(byIds(GSON.fromJson(s.get("items"), List.class))));
            case "getTabList":
                int cid = num(q, "cid");
                return page(items(filter(p -> cid == 0 || p.get("cid").getAsInt() == cid)), q, db.pageSize);
            case "getSelect":
                return page(items(byIds(db.select)), q, db.pageSize);
            case "getFast":
                int hour = num(q, "hour_type");
                return page(items(filter(p -> p.has("hour") && p.get("hour").getAsInt() == hour)), q, db.pageSize);
            case "getTypeList":
                int type = num(q, "type");
                return page(items(sort(filter(p -> p.get("type").getAsInt() == type), num(q, "sort"))), q, db.pageSize);
            case "getSortList":
                int c = num(q, "cid");
                String k = q.containsKey("keyword") ? q.get("keyword") : "";
                List<JsonObject> found = filter(p -> (c == 0 || p.get("cid").getAsInt() == c)
                        && (p.get("itemtitle").getAsString().contains(k) || p.get("itemshorttitle").getAsString().contains(k)));
                JsonObject r = page(items(sort(found, num(q, "sort"))), q, db.pageSize);
                r.addProperty("total", String.valueOf(found.size()));
                return r;
            case "getHotList":
                List<JsonObject> hot = new ArrayList<>();
                for (JsonObject h : db.hot) {
                    JsonObject sub = h.deepCopy();
                    JsonArray data = new JsonArray();
                    for (JsonElement e : h.getAsJsonArray("item_data")) {
                        JsonObject over = e.isJsonObject() ? e.getAsJsonObject() : o("itemid", e.getAsString());
                        JsonObject it = item(find(db.products, "itemid", over.get("itemid").getAsString()));
                        for (Map.Entry<String, JsonElement> f : over.entrySet()) {
                            if (f.getValue().isJsonNull()) it.remove(f.getKey()); else it.add(f.getKey(), f.getValue());
                        }
                        it.addProperty("itemprice", it.get("itemprice").getAsDouble());
                        it.addProperty("itemendprice", it.get("itemendprice").getAsDouble());
                        data.add(it);
                    }
                    sub.add("item_data", data);
                    hot.add(sub);
                }
                return page(hot, q, db.hotPageSize);
            case "getProductDetail":
                JsonObject p = find(db.products, "itemid", id);
                return p == null ? o("code", 0, "msg", "商品不存在") : o("code", 1, "min_id", 1, "msg", "ok", "data", item(p));
            case "getHighApi":
                JsonObject hp = find(db.products, "itemid", id);
                return hp == null ? o("code", 0, "msg", "商品不存在") : o("code", 1, "msg", "ok", "data", o("item_url", "http://" + host + "/item/" + id,
                        "coupon_click_url", "http://" + host + "/coupon/" + id, "couponmoney", hp.get("couponmoney"),
                        "couponstarttime", hp.get("couponstarttime"), "couponendtime", hp.get("couponendtime")));
            case "getClassify":
                return o("code", 1, "msg", "ok", "min_id", 1, "general_classify", db.classify);
            case "sendSms":
                Sms sms = new Sms();
                sms.code = String.format("%06d", RND.nextInt(1000000));
                sms.time = now;
                db.sms.put(q.get("phone"), sms);
                log("[mall] sms " + q.get("phone") + " " + sms.code);
                return o("code", 0, "msg", "ok");
            case "register":
                Sms got = db.sms.get(u);
                int code = got == null || !got.code.equals(q.get("code")) ? 561 : now - got.time > 5 * 60 * 1000 ? 560 : user(u) != null ? 562 : 0;
                if (code == 0) {
                    db.sms.remove(u);
                    User n = new User();
                    n.id = db.users.size() + 1;
                    n.username = u;
                    n.password = q.get("password");
                    n.imei = q.get("imei");
                    n.inviter = q.get("invitationName");
                    n.createDate = now;
                    db.users.add(n);
                    User inv = user(n.inviter);
                    if (inv != null) {
                        inv.integral += db.inviteCoins;
                        inv.gold.add(0, new Gold(now, "邀请好友 " + u, String.valueOf(db.inviteCoins)));
                    }
                }
                return o("code", code, "msg", code == 0 ? "ok" : code == 560 ? "验证码过期" : code == 562 ? "用户已存在" : "验证码错误");
            case "login":
                User l = user(u);
                if (l == null || !l.password.equals(q.get("password"))) return o("code", 1, "msg", "用户名或密码错误");
                String token = UUID.randomUUID().toString();
                db.tokens.put(token, u);
                return o("code", 0, "msg", "ok", "token", token);
            case "myInfo":
                return me == null ? o("code", 1, "msg", "未登录") : o("code", 0, "data", o("id", me.id, "username", me.username, "integral", me.integral, "integralName", me.inviter));
            case "gold_detailed":
                return me == null ? o("code", 1, "msg", "未登录") : o("code", 0, "data", me.gold);
            case "withdrawal":
                int amount = num(q, "amount");
                if (me == null || amount <= 0 || me.integral < amount) return o("code", 1, "msg", "金币不足");
                me.integral -= amount;
                me.gold.add(0, new Gold(now, "提现到支付宝 " + q.get("number"), "-" + amount));
                return o("code", 0, "msg", "ok");
            case "myInvitation":
                return me == null ? o("code", 1, "msg", "未登录") : o("code", 0, "data", db.users.stream().filter(v -> me.username.equals(v.inviter))
                        .map(v -> o("username", v.username, "createDate", v.createDate)).collect(Collectors.toList()));
            case "ranking":
                return o("code", 0, "data", db.users.stream().sorted(Comparator.comparingInt((User v) -> -invites(v)).thenComparingInt(v -> -v.integral))
                        .map(v -> o("id", v.id, "username", v.username, "num", invites(v), "integral", v.integral)).collect(Collectors.toList()));
            case "upgrade":
                JsonObject up = GSON.toJsonTree(db.upgrade).getAsJsonObject();
                up.addProperty("isNewVersion", newer(db.upgrade.newVersion, q.containsKey("version") ? q.get("version") : "0"));
                return o("code", "0", "msg", "ok", "data", up);
            case "share":
                return o("code", 0, "msg", "ok");
        }
        return null;
    }

    static JsonObject desc(Map<String, String> q, String host) {
        Matcher m = Pattern.compile("id:\"?(\\w+)").matcher(q.containsKey("data") ? q.get("data") : "");
        JsonObject p = m.find() ? find(db.products, "itemid", m.group(1)) : null;
        StringBuilder h = new StringBuilder("<div>");
        if (p != null) {
            h.append("<p>").append(p.get("itemtitle").getAsString()).append("</p>");
            for (int i = 0; i <= 4; i++) {
                h.append("<p><img src=\"//img.alicdn@").append(host).append("/img/d").append(m.group(1)).append('_').append(i).append(i == 0 || i == 2 ? ".gif" : i == 3 ? ".png" : ".jpg").append("\"></p>");
            }
        }
        return o("api", "mtop.taobao.detail.getdesc", "v", "6.0", "data", o("pcDescContent", h.append("</div>").toString(), "sellerId", p == null ? null : p.get("shopname")));
    }

    // min_id below 100 is a first cursor (1 = the start, 30..99 a start point for the detail screen, leaving a next page); later cursors are 100 + offset
    static JsonObject page(List<?> all, Map<String, String> q, int size) {
        int m = num(q, "min_id"), n = all.size();
        int from = m >= 100 ? m - 100 : n == 0 ? 0 : Math.max(m - 1, 0) % Math.max(n - size, 1);
        if (from >= n) return o("code", 0, "min_id", m, "msg", "没有更多了");
        List<?> part = all.subList(from, Math.min(from + size, n));
        return o("code", 1, "min_id", 100 + from + part.size(), "msg", "ok", "data", part);
    }

    static List<JsonObject> sort(List<JsonObject> l, int sort) {
        if (sort == 4) l.sort(Comparator.comparingDouble(p -> -p.get("itemsale").getAsDouble()));
        if (sort == 1) l.sort(Comparator.comparingDouble(p -> p.get("itemendprice").getAsDouble()));
        if (sort == 2) l.sort(Comparator.comparingDouble(p -> -p.get("itemendprice").getAsDouble()));
        return l;
    }

    static List<JsonObject> filter(Predicate<JsonObject> f) {
        return db.products.stream().filter(f).collect(Collectors.toList());
    }

    static List<JsonObject> byIds(List<?> ids) {
        return ids.stream().map(i -> find(db.products, "itemid", String.valueOf(i))).collect(Collectors.toList());
    }

    static List<JsonObject> items(List<JsonObject> l) {
        return l.stream().map(MallServer::item).collect(Collectors.toList());
    }

    static JsonObject item(JsonObject p) {
        JsonObject c = p.deepCopy();
        c.add("discount", p.get("itemendprice"));
        return c;
    }

    static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) if (o.get(key).getAsString().equals(value)) return o;
        return null;
    }

    static User user(String name) {
        for (User v : db.users) if (v.username.equals(name)) return v;
        return null;
    }

    static int invites(User u) {
        return (int) db.users.stream().filter(v -> u.username.equals(v.inviter)).count();
    }

    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static int num(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    static void params(String s, Map<String, String> q) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.5f, 0.9f);
        for (int y = 0; y < 60; y++) for (int x = 0; x < 60; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    static void log(String line) {
        System.out.println(line);
        try {
            File f = new File(System.getProperty("mall.log", "target/mall.log")).getAbsoluteFile();
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
