/*
 * Stand-in for the app's server (AppUrl names a host under .example that cannot be reached). A plain JDK HTTP
 * server on a loopback port that answers the requests the app sends: minfo/call.action (opttype + jdata),
 * mobile/call.action (input), the task urls it hands out (payloads through the app's CryptUtils keyed with the
 * JniHelper token), and the pages, images and update file its data points at. It keeps state (accounts, verify
 * codes, comments, likes, collections, sign-in days, red packets, task progress) and computes each answer from
 * the request, from the seed data in seed.json beside it.
 */
package com.gardarel.llkx.server;

import com.gardarel.llkx.utils.CryptUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StandInServer {

    /** The key the app's JniHelper stand-in hands CryptUtils: the app's package name. */
    static final String TASK_TOKEN = "com.gardarel.llkx";
    static final int PAGE_SIZE = 10;

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final HttpServer http;
    private final String base;
    private final Random random = new Random();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> verifyCodes = new HashMap<>();
    final List<JsonObject> articles = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Set<String> likes = new LinkedHashSet<>();

    static final class User {
        String openid, phone, password, name, usercode;
        int bound;
        double balance;
        final List<String> collected = new ArrayList<>();
        final Set<String> signDays = new LinkedHashSet<>();
        final Set<String> redPackets = new LinkedHashSet<>();
        final Map<Integer, Integer> taskTurns = new HashMap<>();
        final Map<String, String> device = new HashMap<>();
    }

    static final class Comment {
        int cid, up;
        String artId, openid, content;
        int parent;
        long time;
    }

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/linli/";
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            User u = newUser(a.get("phone").getAsString());
            u.password = a.get("password").getAsString();
            u.name = a.get("name").getAsString();
            u.bound = a.get("bound").getAsInt();
        }
        seedArticles("artTypes", "0");
        seedArticles("videoTypes", "1");
        http.createContext("/linli/", this::handle);
        http.start();
    }

    /** Starts on a free loopback port. */
    public static StandInServer start() throws IOException {
        return new StandInServer(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + s.baseUrl());
    }

    /** The base url the app's setting llkx.server takes. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The verify code last sent to a phone: what the user reads off the text message. */
    public String verifyCodeSentTo(String phone) {
        return verifyCodes.get(phone);
    }

    private void seedArticles(String types, String classify) {
        JsonArray titles = seed.getAsJsonArray("titles");
        int n = 0;
        for (JsonElement t : seed.getAsJsonArray(types)) {
            String type = t.getAsJsonObject().get("art_typeid").getAsString();
            for (int i = 0; i < 12; i++, n++) {
                String id = type + "0" + (i + 1);
                JsonObject a = new JsonObject();
                a.addProperty("art_id", id);
                a.addProperty("art_typeid", type);
                a.addProperty("art_typename", t.getAsJsonObject().get("art_typename").getAsString());
                a.addProperty("art_title", titles.get(n % titles.size()).getAsString());
                // the article page reads its article, request and share settings from the query (articleID, requestID, artClassify: 1 for a video, sqq: 1 offers QQ sharing)
                a.addProperty("art_url", base + "page/art/" + id + "?articleID=" + id + "&requestID=r" + n + "&artClassify=" + classify + "&sqq=" + (i % 2));
                a.addProperty("art_classify", classify);
                a.addProperty("art_source", i % 5 == 4 ? "bd" : "");
                a.addProperty("allow_comment", i % 3 == 2 ? "0" : "1");
                a.addProperty("art_picmode", i % 4 == 1 ? "M_TT_PB3" : "M_TL_PR");
                JsonArray pics = new JsonArray();
                for (int p = 0; p < 3; p++) {
                    pics.add(base + "img/" + (p == 0 ? "3d7cc9" : p == 1 ? "c93d5a" : "4caf50") + ".png");
                }
                a.add("art_pic", pics);
                a.addProperty("read_cnt", String.valueOf(100 + 37 * n));
                a.addProperty("read_desc", (100 + 37 * n) + "阅读");
                a.addProperty("read_bold", i == 0 ? "1" : "0");
                a.addProperty("video_url", base + "page/video/" + id);
                articles.add(a);
            }
        }
    }

    private User newUser(String phone) {
        User u = new User();
        u.openid = "u" + (users.size() + 1001);
        u.usercode = String.valueOf(880000 + users.size() + 1);
        u.phone = phone;
        u.name = phone == null ? "微信用户" : phone;
        users.put(u.openid, u);
        return u;
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/linli/".length());
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.contains("json")) {
            params.putAll(form(body));
        }
        try {
            if (path.equals("minfo/call.action")) {
                JsonObject jdata = params.containsKey("jdata") ? JsonParser.parseString(params.get("jdata")).getAsJsonObject() : new JsonObject();
                JsonElement pars = jdata.get("pars");
                reply(ex, 200, "application/json", gson.toJson(call(String.valueOf(params.get("opttype")),
                        pars != null && pars.isJsonObject() ? pars.getAsJsonObject() : new JsonObject(), jdata)));
            } else if (path.equals("mobile/call.action")) {
                reply(ex, 200, "application/json", gson.toJson(mobile(JsonParser.parseString(params.get("input")).getAsJsonObject())));
            } else if (path.startsWith("task/")) {
                reply(ex, 200, "application/json", gson.toJson(task(path.substring(5), JsonParser.parseString(body).getAsJsonObject())));
            } else if (path.startsWith("img/")) {
                String name = path.substring(4, path.indexOf('.'));
                reply(ex, 200, "image/png", name.startsWith("photo") ? png(0, 150, name.hashCode()) : png(Integer.parseInt(name, 16)));
            } else if (path.startsWith("page/")) {
                reply(ex, 200, "text/html; charset=utf-8", page(path.substring(5)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("apk/")) {
                reply(ex, 200, "application/vnd.android.package-archive", ("llkx update " + seed.getAsJsonObject("version")).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange ex, int code, String type, String json) throws IOException {
        reply(ex, code, type, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                try {
                    m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return m;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(Object datas) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", "ok");
        o.addProperty("return_msg", "");
        o.add("datas", new Gson().toJsonTree(datas));
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", "fail");
        o.addProperty("return_msg", msg);
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static String str(JsonObject o, String... names) {
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && !e.isJsonNull()) {
                return e.getAsString();
            }
        }
        return "";
    }

    private static int num(JsonObject o, String name, int def) {
        String s = str(o, name);
        return s.isEmpty() ? def : Integer.parseInt(s);
    }

    /** The signed-in user a request speaks for, by the openid it carries. */
    private User user(JsonObject pars) {
        return users.get(str(pars, "openid"));
    }

    private JsonObject article(String id) {
        for (JsonObject a : articles) {
            if (a.get("art_id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    private String img(String rgb) {
        return base + "img/" + rgb + ".png";
    }

    // ---------------------------------------------------------------- minfo/call.action

    JsonObject call(String opttype, JsonObject pars, JsonObject jdata) {
        User u = user(pars.has("openid") ? pars : jdata.has("userID") ? obj("openid", jdata.get("userID")) : pars);
        switch (opttype) {
            case "SCREEN_AD":
                return ok(obj("ad_group", "0", "sdk_type", "0", "src", null));
            case "APP_INIT":
                return appInit(u, jdata);
            case "MOBILE_PARA":
                if (u != null) {
                    for (Map.Entry<String, JsonElement> e : pars.entrySet()) {
                        u.device.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                return ok("");
            case "ART_TYPE":
                return ok(seed.getAsJsonArray("video".equals(str(pars, "type")) ? "videoTypes" : "artTypes"));
            case "ART_LIST":
            case "VIDEO_LIST":
                return feed(pars);
            case "LOGIN_MB":
                return loginByPhone(pars);
            case "LOGIN_WX":
                return loginByWeChat(pars);
            case "GET_VERIFY_CODE": {
                String phone = str(pars, "mobile");
                if (phone.length() != 11) {
                    return fail("手机号不正确");
                }
                verifyCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok("");
            }
            case "BIND_MOBILE": {
                String phone = str(pars, "mobile");
                if (u == null || !str(pars, "code").equals(verifyCodes.get(phone))) {
                    return fail("验证码错误");
                }
                verifyCodes.remove(phone);
                u.phone = phone;
                u.bound = 1;
                return ok("");
            }
            case "INF_ME":
                return u == null ? fail("用户不存在") : ok(mine(u));
            case "INF_SHARE_ST":
                // For "qrcode" the url is the invite QR picture itself; the other share types get the invite page.
                return u == null ? fail("用户不存在") : ok(obj("url", "qrcode".equals(str(pars, "shareType")) ? img("212121")
                        : base + "page/invite/" + u.usercode + "?type=" + str(pars, "shareType"),
                        "title", "邀请你一起看资讯赚金币", "text", "我的邀请码 " + u.usercode, "pic", img("ff9800")));
            case "HOT_WORD": {
                JsonArray words = seed.getAsJsonArray("hotWords");
                int page = Math.max(1, num(pars, "page", 1));
                List<String> batch = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    batch.add(words.get(((page - 1) * 6 + i) % words.size()).getAsString());
                }
                return ok(batch);
            }
            case "ART_SEARCHTEXT":
                return search(pars);
            case "ART_TOTAL": {
                JsonObject a = article(str(pars, "art_id"));
                if (a == null) {
                    return fail("文章不存在");
                }
                String id = a.get("art_id").getAsString();
                int count = 0;
                for (Comment c : comments) {
                    count += c.artId.equals(id) && c.parent == 0 ? 1 : 0;
                }
                return ok(obj("storeStt", u != null && u.collected.contains(id) ? "1" : "0", "commentCount", count));
            }
            case "STORE_ADD":
            case "STORE_DEL": {
                String id = str(pars, "art_id");
                if (u == null || article(id) == null) {
                    return fail("收藏失败");
                }
                u.collected.remove(id);
                if (opttype.equals("STORE_ADD")) {
                    u.collected.add(0, id);
                }
                return ok("");
            }
            case "STORE_GET": {
                if (u == null) {
                    return fail("用户不存在");
                }
                List<JsonObject> list = new ArrayList<>();
                for (String id : u.collected) {
                    list.add(article(id));
                }
                return page(list, Math.max(1, num(pars, "page", 1)));
            }
            case "COMMENT_ONE_ADD":
            case "COMMENT_TWO_ADD":
                return addComment(u, pars, opttype.equals("COMMENT_TWO_ADD"));
            case "COMMENT_ONE_GET":
            case "COMMENT_TWO_GET":
                return commentList(u, pars);
            case "PRAISE_UP": {
                String cid = str(pars, "comment_id");
                if (u == null || !likes.add(u.openid + "/" + cid)) {
                    return fail("您已赞过");
                }
                for (Comment c : comments) {
                    if (String.valueOf(c.cid).equals(cid)) {
                        c.up++;
                    }
                }
                return ok("");
            }
            case "OPEN_RED_PACKET": {
                String type = str(pars, "type");
                JsonObject amounts = seed.getAsJsonObject("redPackets");
                if (u == null || !amounts.has(type) || !u.redPackets.add(type)) {
                    return fail("红包已领取");
                }
                u.balance += amounts.get(type).getAsDouble();
                return ok(obj("profit", amounts.get(type).getAsString()));
            }
            case "APP_EXIT":
                return u == null ? fail("用户不存在") : ok(obj("title", "确定要退出吗？", "content", "今日还有" + (7 - u.signDays.size()) + "天签到奖励未领取",
                        "picUrl", img("ff9800"), "linkUrl", base + "page/sign"));
            case "INF_SHARE": {
                JsonObject a = article(str(pars, "artID"));
                if (a == null) {
                    return fail("文章不存在");
                }
                String id = a.get("art_id").getAsString();
                return ok(obj("title", a.get("art_title").getAsString(), "text", "好文分享", "image", img("3d7cc9"),
                        "url", a.get("art_url").getAsString(), "wxurl", base + "page/share/" + id, "artTypID", a.get("art_typeid").getAsString(),
                        "shareTimeLineDomain", base, "shareGroupmessageDomain", base, "sharekey", "s" + id, "artID", id));
            }
            case "SAVE_SHARE":
                return article(str(pars, "artID")) == null ? fail("文章不存在") : ok("");
            case "HDHB_BILL": {
                if (u == null) {
                    return fail("用户不存在");
                }
                u.balance += 0.01;
                return ok(obj("msg", "互动奖励+10金币"));
            }
            case "APP_STORE": {
                // The review prompt names the first app store the phone has; with none there is no prompt.
                String market = str(pars, "appMarkets").split(",")[0];
                return ok(obj("display", market.isEmpty() ? "0" : "1", "time", 1, "app", market, "url", base + "page/upload"));
            }
            case "APP_SIGN":
                return sign(u);
            case "APP_SIGN_SHARE": {
                if (u == null || u.signDays.isEmpty()) {
                    return fail("请先签到");
                }
                u.balance += 0.05;
                return ok("+50金币");
            }
            default:
                return fail("未知操作:" + opttype);
        }
    }

    private JsonObject appInit(User u, JsonObject jdata) {
        JsonObject v = seed.getAsJsonObject("version").deepCopy();
        v.addProperty("newapkpath", base + "apk/llkx.apk");
        // An install older than the oldest version still served must update.
        v.addProperty("force", num(jdata, "ver", 0) < v.get("minVersion").getAsInt() ? "1" : "0");
        JsonArray menu = new JsonArray();
        for (String s : new String[]{"home", "video", "page/shoutu", "page/quest", "mine"}) {
            menu.add(obj("url", base + s));
        }
        JsonArray signs = new JsonArray();
        JsonArray gold = seed.getAsJsonArray("signGold");
        for (int d = 1; d <= 7; d++) {
            signs.add(obj("day", d, "gold", gold.get(d - 1).getAsInt(), "check", u != null && u.signDays.size() >= d ? 1 : 0));
        }
        // three floats: one to the video tab, one to the task tab, one opening its link as a web page
        JsonObject datas = obj("menu", menu, "artVidMenuVersion", "1",
                "rbFloat", obj("display", "1", "picUrl", img("ff5722"), "linkUrl", "", "opttype", "video"),
                "rtFloat", obj("display", "1", "picUrl", img("ff9800"), "linkUrl", "", "opttype", "task"),
                "ltFloat", obj("display", "1", "picUrl", img("795548"), "linkUrl", base + "page/float", "opttype", "web"),
                "version", v, "signs", signs, "popup", new JsonArray(), "scrollHotQuery", seed.getAsJsonArray("hotWords"),
                "tx", obj("tipMsg", "新人专享/1元提现", "linkUrl", base + "page/tx", "tipBtn", "去提现"),
                "cacheArtType", new JsonArray());
        // the categories whose feeds page on from the last article handed out (last_req)
        for (String types : new String[]{"artTypes", "videoTypes"}) {
            for (JsonElement t : seed.getAsJsonArray(types)) {
                datas.getAsJsonArray("cacheArtType").add(t.getAsJsonObject().get("art_typeid"));
            }
        }
        if (u != null) {
            JsonObject amounts = seed.getAsJsonObject("redPackets");
            JsonObject guide = new JsonObject();
            for (String type : amounts.keySet()) {
                guide.addProperty(type, u.redPackets.contains(type) ? 1 : 0);
            }
            datas.add("guide", guide);
            // Once signed in today the sign-in board gives way to the new-user task popup.
            if (u.signDays.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))) {
                datas.remove("signs");
            }
            JsonArray popup = new JsonArray();
            popup.add(obj("picUrl", img("e91e63"), "linkUrl", base + "page/newtask", "opttype", "web"));
            popup.add(obj("picUrl", img("3f51b5"), "linkUrl", base + "page/quest", "opttype", "task"));
            datas.add("popup", popup);
        }
        return ok(datas);
    }

    private JsonObject loginByPhone(JsonObject pars) {
        String phone = str(pars, "mobile");
        String pwd = str(pars, "pwd");
        for (User u : users.values()) {
            if (phone.equals(u.phone) && u.password != null
                    && CryptUtils.getEncoder(CryptUtils.DEFAULT_CONFIG).encode(u.password).equals(pwd)) {
                return ok(login(u));
            }
        }
        return fail("手机号或密码错误");
    }

    private JsonObject loginByWeChat(JsonObject pars) {
        String code = str(pars, "code");
        if (code.isEmpty()) {
            return fail("授权失败");
        }
        String wx = "wx" + Integer.toHexString(code.hashCode());
        for (User u : users.values()) {
            if (wx.equals(u.device.get("wx"))) {
                return ok(login(u));
            }
        }
        User u = newUser(null);
        u.device.put("wx", wx);
        return ok(login(u));
    }

    private JsonObject login(User u) {
        return obj("openid", u.openid, "usercode", u.usercode, "umengShareId", String.join(",", sharePackages()),
                "gotoBindMobile", u.bound == 1 ? 0 : 1);
    }

    private List<String> sharePackages() {
        List<String> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonObject("wechat").getAsJsonArray("sharePackages")) {
            l.add(CryptUtils.cipher("").encode(e.getAsString()));
        }
        return l;
    }

    private JsonObject feed(JsonObject pars) {
        String type = str(pars, "art_type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles) {
            if (a.get("art_typeid").getAsString().equals(type)) {
                list.add(a);
            }
        }
        int page = Math.max(1, num(pars, "page", 1));
        // A pull-down after an earlier request starts again past the article last handed out (last_req).
        String last = "";
        JsonElement lastReq = pars.get("last_req");
        if ("down".equals(str(pars, "touch_action")) && lastReq != null && lastReq.isJsonArray() && lastReq.getAsJsonArray().size() > 0) {
            last = str(lastReq.getAsJsonArray().get(0).getAsJsonObject(), "filter_id");
        }
        int from = (page - 1) * PAGE_SIZE;
        for (int i = 0; i < list.size() && !last.isEmpty(); i++) {
            if (list.get(i).get("art_id").getAsString().equals(last)) {
                from = (i + 1) % list.size();
                break;
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (int i = from; i < Math.min(from + PAGE_SIZE, list.size()); i++) {
            out.add(list.get(i));
        }
        JsonObject r = ok(out);
        r.addProperty("tip", out.isEmpty() ? "暂无更多内容" : "为你推荐" + out.size() + "条内容");
        JsonArray lr = new JsonArray();
        if (!out.isEmpty()) {
            lr.add(obj("art_type", type, "filter_id", out.get(out.size() - 1).get("art_id").getAsString(),
                    "req_time", String.valueOf(System.currentTimeMillis())));
        }
        r.add("last_req", lr);
        return r;
    }

    private JsonObject search(JsonObject pars) {
        String text;
        try { // the app url-encodes the keyword twice
            text = URLDecoder.decode(URLDecoder.decode(str(pars, "searchText"), "UTF-8"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (text.isEmpty()) {
            return fail("搜索内容为空");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles) {
            if (a.get("art_title").getAsString().contains(text)) {
                found.add(a);
            }
        }
        int size = Math.max(1, num(pars, "pagesize", PAGE_SIZE));
        int start = Math.max(0, num(pars, "start_id", 0));
        List<JsonObject> out = found.subList(Math.min(start, found.size()), Math.min(start + size, found.size()));
        JsonObject r = ok(new ArrayList<>(out));
        r.add("next", obj("start_id", String.valueOf(start + out.size()), "page", Math.max(1, num(pars, "page", 1)) + 1));
        return r;
    }

    private JsonObject page(List<JsonObject> list, int page) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, list.size()); i++) {
            out.add(list.get(i));
        }
        JsonObject r = ok(out);
        r.add("next", obj("page", page + 1, "start_id", String.valueOf(page * PAGE_SIZE)));
        return r;
    }

    private JsonObject addComment(User u, JsonObject pars, boolean reply) {
        String art = str(pars, "art_id");
        String content = str(pars, "content");
        if (u == null || article(art) == null || content.trim().isEmpty()) {
            return fail("评论失败");
        }
        Comment c = new Comment();
        c.cid = comments.size() + 1;
        c.artId = art;
        c.openid = u.openid;
        c.content = content;
        c.time = System.currentTimeMillis();
        String pid = str(pars, "top_id");
        c.parent = reply && !pid.isEmpty() ? Integer.parseInt(pid) : 0;
        comments.add(c);
        return ok(obj("uname", u.name, "upic", img("9c27b0"), "content", content,
                "intime", shownTime(c),
                "cid", String.valueOf(c.cid), "isCommentUp", 0, "allup", 0, "allcomment", 0));
    }

    /** A comment's time as the app shows it, in the add answer and in the lists alike. */
    private static String shownTime(Comment c) {
        return new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(c.time));
    }

    private JsonObject commentList(User u, JsonObject pars) {
        String art = str(pars, "art_id");
        int top = num(pars, "top_id", -1);
        int page = Math.max(1, num(pars, "page", 1));
        int size = Math.max(1, num(pars, "pagesize", PAGE_SIZE));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.artId.equals(art) && c.parent == Math.max(0, top)) {
                int replies = 0;
                for (Comment r : comments) {
                    replies += r.parent == c.cid ? 1 : 0;
                }
                User w = users.get(c.openid);
                rows.add(obj("userName", w.name, "headImg", img("9c27b0"), "content", c.content,
                        "time", shownTime(c),
                        "pid", String.valueOf(c.cid), "isZan", u != null && likes.contains(u.openid + "/" + c.cid) ? 1 : 0,
                        "upCount", c.up, "commentCount", replies));
            }
        }
        List<JsonObject> out = rows.subList(Math.min((page - 1) * size, rows.size()), Math.min(page * size, rows.size()));
        JsonObject r = ok(new ArrayList<>(out));
        r.add("next", obj("page", page));
        return r;
    }

    private JsonObject mine(User u) {
        JsonObject info = obj("username", u.name, "headurl", img("9c27b0"), "usercode", u.usercode,
                "stLevelPicUrl", img("ffc107"), "shareLevelPicUrl", "", "userLinkUrl", base + "page/user");
        String money = String.format("%.2f", u.balance);
        // Total income: what is in the account plus what the user has already withdrawn (seed "withdrawn", by phone).
        JsonObject withdrawn = seed.getAsJsonObject("withdrawn");
        double out = withdrawn != null && u.phone != null && withdrawn.has(u.phone) ? withdrawn.get(u.phone).getAsDouble() : 0;
        JsonObject account = obj("account", money, "income", String.format("%.2f", u.balance + out), "todayAccount", money,
                "accountUrl", base + "page/account", "incomeUrl", base + "page/income", "todayAccountUrl", base + "page/today");
        JsonObject userInfo = obj("msg", obj("picUrl", img("2196f3"), "redDotSign", "0", "linkUrl", base + "page/msg"),
                "info", info, "score", obj("picUrl", img("ffc107"), "content", "金币", "value", String.valueOf(u.signDays.size() * 10), "linkUrl", base + "page/score"),
                "account", account);
        JsonArray center = new JsonArray();
        for (String t : new String[]{"提现", "任务", "帮助"}) {
            center.add(obj("picUrl", img("03a9f4"), "title", t, "linkUrl", base + "page/" + t.hashCode()));
        }
        JsonArray share = new JsonArray();
        String[][] shares = {{"微信好友", "weixin"}, {"朋友圈", "weixintmline"}, {"QQ好友", "qq"}, {"二维码", "qrcode"}};
        for (String[] s : shares) {
            share.add(obj("picUrl", img("4caf50"), "title", s[0], "linkUrl", "", "shareType", s[1]));
        }
        JsonArray bottom = new JsonArray();
        bottom.add(obj("picUrl", img("795548"), "title", "我的收藏", "redDotSign", "0", "linkUrl", "", "opentype", "store"));
        bottom.add(obj("picUrl", img("607d8b"), "title", "QQ客服", "redDotSign", "0", "linkUrl", "mqqwpa://im/chat?chat_type=wpa&uin=800" + u.usercode.substring(3), "opentype", "qq"));
        bottom.add(obj("picUrl", img("009688"), "title", "常见问题", "redDotSign", "1", "linkUrl", base + "page/faq", "opentype", "web"));
        JsonArray banner = new JsonArray();
        banner.add(obj("picUrl", img("ff9800"), "linkUrl", base + "page/activity", "opttype", "web"));
        banner.add(obj("picUrl", img("3f51b5"), "linkUrl", "", "opttype", "task"));
        JsonObject menu = obj("center", center,
                "invt", obj("picUrl", img("e91e63"), "title", "邀请好友", "redDotSign", "1", "linkUrl", base + "page/invite",
                        "titleTip", obj("value", "赚更多", "color", "#ff5722")),
                "share", share, "banner", banner, "bottom", bottom);
        return obj("userInfo", userInfo, "menu", menu);
    }

    private JsonObject sign(User u) {
        if (u == null) {
            return fail("用户不存在");
        }
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        if (!u.signDays.add(today)) {
            return fail("今日已签到");
        }
        int day = u.signDays.size();
        int gold = seed.getAsJsonArray("signGold").get(Math.min(day, 7) - 1).getAsInt();
        u.balance += gold / 1000.0;
        List<String> tips = new ArrayList<>();
        tips.add("已连续签到" + day + "天，获得" + gold + "金币");
        tips.add("分享到朋友圈再得50金币");
        return ok(obj("outPicUrl", img("ffeb3b"), "inPicUrl", img("ffc107"), "picSize", "360,640", "qrcodeSize", "120,120",
                "qrcodePosition", "120,400", "usercodeFontSize", "24", "usercodeColor", "#d32f2f", "usercodePosition", "120,560",
                "shareContent", "邀请码 " + u.usercode, "tipContent", tips));
    }

    // ---------------------------------------------------------------- mobile/call.action

    JsonObject mobile(JsonObject input) {
        if (input.has("pkg")) {
            String appId = CryptUtils.cipher("").encode(seed.getAsJsonObject("wechat").get("appId").getAsString());
            String pkg = str(input, "pkg");
            return obj("shareappid", pkg.isEmpty() ? "" : appId + "," + pkg); // no share package on the phone, no share app id
        }
        return obj("umengShareId", String.join(",", sharePackages()));
    }

    // ---------------------------------------------------------------- task urls

    JsonObject task(String what, JsonObject request) {
        CryptUtils crypt = CryptUtils.create(TASK_TOKEN);
        JsonObject pars = JsonParser.parseString(crypt.decode(request.get("pars").getAsString())).getAsJsonObject();
        User u = user(pars);
        if (u == null) {
            return obj("retCode", "fail", "body", "用户不存在");
        }
        JsonObject body;
        if (what.equals("list")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject();
                int pid = t.get("pid").getAsInt();
                list.add(obj("pid", pid, "name", t.get("name").getAsString(), "reward", t.get("reward").getAsInt(), "rewardtype", 1,
                        "successnum", t.get("successnum").getAsInt(), "turnindex", u.taskTurns.getOrDefault(pid, 0),
                        "taskurl", base + "task/click/" + pid));
            }
            body = obj("top", obj("todayAcount", String.valueOf(Math.round(u.balance * 1000)), "topDesc", "完成任务领金币", "listtime", String.valueOf(System.currentTimeMillis())),
                    "taskList", list);
        } else {
            int pid = Integer.parseInt(what.substring(what.indexOf('/') + 1));
            JsonObject t = null;
            for (JsonElement e : seed.getAsJsonArray("tasks")) {
                if (e.getAsJsonObject().get("pid").getAsInt() == pid) {
                    t = e.getAsJsonObject();
                }
            }
            if (t == null) {
                return obj("retCode", "fail", "body", "任务不存在");
            }
            int turns = u.taskTurns.getOrDefault(pid, 0);
            int success = t.get("successnum").getAsInt();
            if (what.startsWith("click/")) {
                body = obj("pid", pid, "advurl", base + "page/list/" + pid, "exporturl", t.get("pages").getAsInt() > 0 ? base + "page/list/" + pid : "",
                        "waittimemax", t.get("waittimemax").getAsInt(), "successnum", success, "turnindex", turns,
                        "reward", t.get("reward").getAsInt(), "tipmsg1", "点击任意广告浏览即可计费", "tipmsg2", "浏览广告页面,\n停留片刻",
                        "intercepttip", "请点击广告页面", "interceptdomain", t.get("interceptdomain").getAsString(), "replaceua", 0, "uavalue", "", "clearcookie", 1,
                        "pages", t.get("pages").getAsInt(), "jifeiurl", base + "task/bill/" + pid, "closeurl", base + "task/close/" + pid);
            } else if (what.startsWith("bill/")) {
                if (turns < success) {
                    turns++;
                    u.taskTurns.put(pid, turns);
                    if (turns == success) {
                        u.balance += t.get("reward").getAsInt() / 1000.0;
                    }
                }
                body = obj("successnum", String.valueOf(success), "turnindex", String.valueOf(turns), "reward", t.get("reward").getAsInt());
            } else {
                return obj("retCode", "ok", "body", "");
            }
        }
        return obj("retCode", "ok", "body", crypt.encode(gson.toJson(body)));
    }

    // ---------------------------------------------------------------- pages and images

    private String page(String which) {
        String title = which;
        JsonObject a = which.startsWith("art/") ? article(which.substring(4)) : null;
        if (a != null) {
            title = a.get("art_title").getAsString();
        }
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + "<p><a href=\"" + base + "page/detail/" + which.replace('/', '_') + "\">" + title + "</a></p></body></html>";
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        return png(rgb, 16, 0);
    }

    /** A size x size PNG of one colour, or, for a seed other than 0, of grainy colours as in a photo. */
    static byte[] png(int rgb, int size, long seed) throws IOException {
        Random grain = new Random(seed);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                int c = seed == 0 ? rgb : grain.nextInt(0x1000000);
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            idat.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
