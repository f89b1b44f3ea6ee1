/*
 * A small working replacement of the app's backend, for runs and tests on this machine.
 *
 * It answers every path that the app's two RetrofitInterface files declare (form-encoded POSTs, the
 * multipart real-name upload and the raw /api/extra/productlist.html body) with the {code, msg, data}
 * envelope the app reads. It checks the common fields and the sign (the app's algorithm: sort the
 * "key=value" strings of every field except sign, concatenate, MD5 in lower-case hex), keeps users,
 * sessions, image/SMS/payment codes, ID data, cards, cash-out records, profiles and feedback in memory,
 * and computes its answers from the request and the read-only catalogue in stubs/backend/catalogue.json
 * (system property daixiaoer.catalogue overrides the path; the default is relative to the project folder).
 * SMS texts are printed to stdout and kept in an outbox (lastSms) instead of being sent.
 * Images (/img/<name>.png) are one tiny solid-colour PNG; web links (/page/<key>) are tiny HTML pages
 * with the item's title; update downloads (/download/<name>.apk) are a few bytes, no real package.
 * Absolute URLs are built from the Host header of the request.
 *
 * Start: java -cp <test class path> stubs.backend.Backend <port>    (listens on 127.0.0.1)
 * In tests: Backend b = Backend.start(0); System.setProperty("daixiaoer.baseUrl", b.baseUrl()); ... b.stop();
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Routes each request: /img, /download and /page paths are answered directly, while every other
 * path must be a POST to a registered handler. The body, form-encoded or multipart, is parsed into
 * a Req, and then one lock on the instance covers the common-field and sign check, the
 * minimum-version check and the handler. That lock serialises all access to users, sessions and
 * codes, together with the synchronized public accessors. Login takes getCode, then sendSmsCode,
 * then loginQuick within five minutes, and each code is consumed on success. User-bound handlers
 * need that session's token and matching uid.
 */
public class Backend {

    private static final long CODE_TTL = 5 * 60 * 1000L;
    private static final long SESSION_TTL = 7 * 24 * 3600 * 1000L;
    private static final String[] COMMON = {"source", "app_version", "api_version", "channel_key", "type"};

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject cat;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private byte[] png;
    private HttpServer server;
    private ExecutorService executor;

    // state
    private int latestVersion;
    private int minVersion;
    private int nextUid = 1001;
    private int nextCardId = 1;
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> imageCodes = new HashMap<>();
    private final Map<String, Code> smsCodes = new HashMap<>();
    private final Map<Integer, Code> payCodes = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final Map<String, Integer> uv = new HashMap<>();

    static class User {
        int uid;
        String phone;
        String realName;   // null until verified
        String idNo;
        byte[] front, back;
        Map<String, String> profile;
        final List<Card> debit = new ArrayList<>();
        final List<Card> credit = new ArrayList<>();
        final List<JsonObject> records = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();
    }

    static class Card {
        int id;
        String number, phone, bankCode, bankName, bankIcon;
        boolean def;
    }

    static class Session {
        int uid;
        long expires;
    }

    static class Code {
        String value;
        long expires;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    static class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String base;

        String f(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }
    }

    interface Api {
        JsonElement call(Req r);
    }

    /*************************************start / stop**************************************/

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[backend] listening on " + backend.baseUrl());
    }

    public static Backend start(int port) throws IOException {
        String path = System.getProperty("daixiaoer.catalogue", "stubs/backend/catalogue.json");
        JsonObject catalogue;
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            catalogue = new JsonParser().parse(reader).getAsJsonObject();
        }
        Backend backend = new Backend(catalogue);
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::handle);
        backend.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        backend.server.setExecutor(backend.executor);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address to give the app, e.g. as system property daixiaoer.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS text "sent" to this phone (login code or payment code), or null. */
    public synchronized String lastSms(String phone) {
        List<String> list = outbox.get(phone);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The feedback texts the user with this uid sent, oldest first (empty for an unknown uid). */
    public synchronized List<String> feedback(int uid) {
        User u = users.get(uid);
        return u == null ? new ArrayList<>() : new ArrayList<>(u.feedback);
    }

    /** The version getApkUpdate compares the app's versionCode with (catalogue app.latest_version). */
    public synchronized void setLatestVersion(int version) {
        latestVersion = version;
    }

    /** Calls from an app_version below this one are answered with code 301 (forced update), except getApkUpdate. */
    public synchronized void setMinVersion(int version) {
        minVersion = version;
    }

    private Backend(JsonObject catalogue) throws IOException {
        cat = catalogue;
        latestVersion = i(cat.getAsJsonObject("app"), "latest_version");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0x4A90E2));
        g.fillRect(0, 0, 8, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();

        for (JsonObject p : list("products")) pages.put("product-" + i(p, "id"), s(p, "title"));
        for (JsonObject c : list("cards")) pages.put("card-" + i(c, "id"), s(c, "title"));
        for (String key : new String[]{"start_ad", "index_ad", "list_ad", "card_ad"}) {
            JsonObject a = cat.getAsJsonObject(key);
            pages.put("ad-" + i(a, "id"), s(a, "title"));
        }
        for (JsonObject a : list("banners")) pages.put("ad-" + i(a, "id"), s(a, "title"));
        for (JsonObject a : list("strategies")) pages.put("strategy-" + i(a, "id"), s(a, "title"));
        for (JsonObject a : list("raiders")) pages.put("raider-" + i(a, "id"), s(a, "title"));
        for (JsonObject a : list("messages")) pages.put("message-" + i(a, "id"), s(a, "title"));
        for (JsonObject a : list("help")) pages.put("help-" + i(a, "id"), s(a, "title"));

        apis.put("/ShopV2/UserInfo/getCode.html", this::getCode);
        apis.put("/ShopV2/UserInfo/sendSmsCode.html", this::sendSmsCode);
        apis.put("/ShopV2/UserInfo/loginQuick.html", this::loginQuick);
        apis.put("/ShopV2/UserInfo/getApkUpdate.html", this::getApkUpdate);
        apis.put("/ShopV2/UserInfo/myInfo.html", this::myInfo);
        apis.put("/ShopV2/UserInfo/getAccountCard.html", this::getAccountCard);
        apis.put("/ShopV2/UserInfo/realNameAuth.html", this::realNameAuth);
        apis.put("/ShopV2/UserInfo/setUv.html", this::setUv);
        apis.put("/ShopV2/Config/startAd.html", this::startAd);
        apis.put("/ShopV2/Config/getIndexConfig.html", this::getIndexConfig);
        apis.put("/ShopV2/Product/getUserArea.html", this::getUserArea);
        apis.put("/ShopV2/Product/getProductList.html", this::getProductList);
        apis.put("/ShopV2/Product/getProductDetail.html", this::getProductDetail);
        apis.put("/ShopV2/Product/addUserInfo.html", this::addUserInfo);
        apis.put("/ShopV2/Product/getUserInfo.html", this::getUserInfo);
        apis.put("/Shop/Product/getRedirectUrl", this::getRedirectUrl);
        apis.put("/api/extra/productlist.html", this::productlist);
        apis.put("/ShopV2/Credit/loanRaiders", this::loanRaiders);
        apis.put("/ShopV2/Credit/ReceivRecord", this::receivRecord);
        apis.put("/ShopV2/Credit/pay", this::pay);
        apis.put("/ShopV2/Credit/sendCode", this::sendCode);
        apis.put("/ShopV2/Recommend/getRecommendList.html", this::getRecommendList);
        apis.put("/ShopV2/Recommend/getIndex.html", this::getCardIndex);
        apis.put("/ShopV2/Recommend/getCardList.html", this::getCardList);
        apis.put("/Shop/UserInfo/addFeedBack", this::addFeedBack);
        apis.put("/Shop/Help/getHelpList", this::getHelpList);
        apis.put("/Shop/Help/getHelpInfo", this::getHelpInfo);
        apis.put("/ShopV2/Help/getMessageList.html", this::getMessageList);
        apis.put("/ShopV2/GetMoney/getBankName.html", this::getBankName);
        apis.put("/ShopV2/GetMoney/getDebitCardList.html", r -> cardList(r, true));
        apis.put("/ShopV2/GetMoney/getCreditCardList.html", r -> cardList(r, false));
        apis.put("/ShopV2/GetMoney/addDebitCard.html", r -> addCard(r, true));
        apis.put("/ShopV2/GetMoney/addCreditCard.html", r -> addCard(r, false));
        apis.put("/ShopV2/GetMoney/deleteDebitCard.html", r -> deleteCard(r, true));
        apis.put("/ShopV2/GetMoney/deleteCreditCard.html", r -> deleteCard(r, false));
        apis.put("/ShopV2/GetMoney/setDefaultDebitCard.html", this::setDefaultDebitCard);
        apis.put("/ShopV2/GetMoney/getDefaultCardInfo.html", this::getDefaultCardInfo);
    }

    /*************************************HTTP**************************************/

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png);
                return;
            }
            if (path.startsWith("/download/") && path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", path.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/page/")) {
                String title = pages.get(path.substring("/page/".length()));
                if (title == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String t = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                            + "</title></head><body><h1>" + t + "</h1></body></html>";
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Api api = apis.get(path);
            if (api == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex);
            r.base = base;
            JsonElement answer;
            synchronized (this) {
                answer = checkCommon(r);
                if (answer == null && !path.equals("/ShopV2/UserInfo/getApkUpdate.html")
                        && Integer.parseInt(digits("0" + r.f("app_version"))) < minVersion) {
                    answer = fail(301, "请更新到最新版本");
                }
                if (answer == null) {
                    answer = api.call(r);
                }
            }
            JsonElement code = answer.getAsJsonObject().get("code");
            System.out.println("[backend] " + path + " -> " + (code == null ? "raw" : code.getAsString()));
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), r);
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                r.fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // parts with a filename go to files, the others to fields
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher n = name.matcher(headers);
            if (n.find()) {
                if (filename.matcher(headers).find()) {
                    r.files.put(n.group(1), content);
                } else {
                    r.fields.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // common fields and the sign
    private JsonElement checkCommon(Req r) {
        for (String key : COMMON) {
            if (!r.fields.containsKey(key)) {
                return fail(400, "缺少公共参数 " + key);
            }
        }
        List<String> temps = new ArrayList<>();
        for (Map.Entry<String, String> e : r.fields.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                temps.add(e.getKey() + "=" + e.getValue());
            }
        }
        Collections.sort(temps);
        if (!md5(String.join("", temps)).equals(r.f("sign"))) {
            return fail(403, "签名错误");
        }
        return null;
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /*************************************JSON helpers**************************************/

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        throw new IllegalArgumentException(String.valueOf(v));
    }

    private static JsonElement ok(String msg, Object data) {
        return obj("code", 200, "msg", msg, "data", data);
    }

    private static JsonElement fail(int code, String msg) {
        return obj("code", code, "msg", msg, "data", null);
    }

    private static JsonElement relogin() {
        return fail(-1, "登录已失效，请重新登录");
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double d(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static boolean b(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray(key)) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    private JsonObject byId(String key, String id) {
        for (JsonObject o : list(key)) {
            if (s(o, "id").equals(id)) return o;
        }
        return null;
    }

    private static String img(Req r, String name) {
        return r.base + "/img/" + name + ".png";
    }

    private static List<JsonObject> sorted(List<JsonObject> items, Comparator<JsonObject> order) {
        List<JsonObject> result = new ArrayList<>(items);
        result.sort(order);
        return result;
    }

    private static final Comparator<JsonObject> BY_SORT = Comparator.comparingInt(o -> i(o, "sort"));
    private static final Comparator<JsonObject> TOP_THEN_SORT =
            Comparator.comparing((JsonObject o) -> !b(o, "is_top")).thenComparing(BY_SORT);
    private static final Comparator<JsonObject> BY_ODDS = Comparator.comparingDouble(o -> -d(o, "odds"));
    private static final Comparator<JsonObject> BY_APPLY = Comparator.comparingDouble(o -> -d(o, "apply_num"));

    private static Set<String> ids(String csv) {
        Set<String> result = new HashSet<>();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty()) result.add(id.trim());
        }
        return result;
    }

    // n items in the given order, the recently seen ones only when the others do not fill n
    private static List<JsonObject> pick(List<JsonObject> ordered, Set<String> recent, int n) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : ordered) {
            if (!recent.contains(s(o, "id"))) result.add(o);
        }
        for (JsonObject o : ordered) {
            if (recent.contains(s(o, "id"))) result.add(o);
        }
        return result.subList(0, Math.min(n, result.size()));
    }

    private JsonObject product(Req r, JsonObject p, int position) {
        return obj("id", i(p, "id"), "type", i(p, "type"), "title", s(p, "title"),
                "img_url", img(r, s(p, "img")), "redirect_url", r.base + "/page/product-" + i(p, "id"),
                "apply_condition", s(p, "apply_condition"), "apply_num", s(p, "apply_num"), "odds", s(p, "odds"),
                "loan_money_max", i(p, "loan_money_max"), "loan_term", s(p, "loan_term"), "is_top", b(p, "is_top"),
                "position", String.valueOf(position),
                "strategy_url", p.has("strategy") ? r.base + "/page/raider-" + i(p, "strategy") : "");
    }

    private JsonArray products(Req r, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject p : items) array.add(product(r, p, array.size() + 1));
        return array;
    }

    private JsonObject card(Req r, JsonObject c) {
        return obj("id", i(c, "id"), "type", i(c, "type"), "title", s(c, "title"), "describe", s(c, "describe"),
                "img_url", img(r, s(c, "img")), "redirect_url", r.base + "/page/card-" + i(c, "id"),
                "apply_num", s(c, "apply_num"), "tags", s(c, "tags"), "is_top", b(c, "is_top"));
    }

    private JsonArray cards(Req r, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject c : items) array.add(card(r, c));
        return array;
    }

    // ad type 2 opens the product whose id is the redirect_url
    private JsonObject ad(Req r, JsonObject a) {
        int type = i(a, "type");
        String redirect = type == 2 ? String.valueOf(i(a, "product")) : r.base + "/page/ad-" + i(a, "id");
        return obj("id", i(a, "id"), "type", type, "title", s(a, "title"), "img_url", img(r, s(a, "img")),
                "redirect_url", redirect, "open", b(a, "open"), "is_dynamic", b(a, "is_dynamic"));
    }

    private JsonArray recommendCards(Req r, Set<String> recent, int n) {
        return cards(r, pick(sorted(list("cards"), Comparator.comparing((JsonObject o) -> !b(o, "recommend"))
                .thenComparing(BY_SORT)), recent, n));
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    // last 11 digits starting with 1, as the app's checkphone does; null otherwise
    private static String phone11(String raw) {
        String num = digits(raw);
        if (num.length() < 11) return null;
        num = num.substring(num.length() - 11);
        return num.charAt(0) == '1' ? num : null;
    }

    private String randomDigits(int n) {
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) builder.append(random.nextInt(10));
        return builder.toString();
    }

    private static boolean valid(Code code, String value) {
        return code != null && code.expires > System.currentTimeMillis() && code.value.equals(value);
    }

    private void sms(String phone, String text) {
        outbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(text);
        System.out.println("[backend] SMS to " + phone + ": " + text);
    }

    private User user(Req r) {
        Session session = sessions.get(r.f("token"));
        if (session == null || session.expires < System.currentTimeMillis()
                || !String.valueOf(session.uid).equals(r.f("uid"))) {
            return null;
        }
        return users.get(session.uid);
    }

    // 18-digit resident ID with its check character
    private static boolean validIdNo(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * weights[k];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private JsonObject idcard(User u) {
        if (u.realName != null) {
            return obj("real_name", u.realName, "card_number", u.idNo, "is_attestation", true);
        }
        if (u.profile != null) {
            return obj("real_name", u.profile.get("name"), "card_number", u.profile.get("id_no"),
                    "is_attestation", false);
        }
        return null;
    }

    // money the user may get and the mean pass rate of the products that lend it
    private String[] estimate(String expect) {
        String wanted = digits(expect);
        long want = wanted.isEmpty() || wanted.length() > 9 ? 0 : Long.parseLong(wanted);
        int max = 0;
        double sum = 0;
        int count = 0;
        for (JsonObject p : list("products")) {
            max = Math.max(max, i(p, "loan_money_max"));
            if (i(p, "loan_money_max") >= want) {
                sum += d(p, "odds");
                count++;
            }
        }
        return new String[]{String.valueOf(want > 0 ? want : max), String.valueOf(count == 0 ? 0 : Math.round(sum / count))};
    }

    private static JsonArray strings(JsonArray source) {
        JsonArray array = new JsonArray();
        array.addAll(source);
        return array;
    }

    /*************************************login and user**************************************/

    private JsonElement getCode(Req r) {
        String phone = r.f("phone");
        if (!phone.matches("1\\d{10}")) {
            return fail(0, "手机号格式不正确");
        }
        String code = randomDigits(4);
        imageCodes.put(phone, new Code(code, System.currentTimeMillis() + CODE_TTL));
        return ok("获取成功", code);
    }

    private JsonElement sendSmsCode(Req r) {
        String phone = phone11(r.f("phone"));
        if (phone == null) {
            return fail(0, "手机号格式不正确");
        }
        if (!valid(imageCodes.get(phone), r.f("image_code"))) {
            return fail(0, "图形验证码错误");
        }
        imageCodes.remove(phone);
        String code = randomDigits(6);
        smsCodes.put(phone, new Code(code, System.currentTimeMillis() + CODE_TTL));
        sms(phone, "【验证码】您的登录验证码为" + code + "，5分钟内有效，请勿泄露。");
        return ok("验证码已发送", null);
    }

    private JsonElement loginQuick(Req r) {
        String phone = phone11(r.f("phone"));
        if (phone == null) {
            return fail(0, "手机号格式不正确");
        }
        Code code = smsCodes.get(phone);
        if (code == null || code.expires < System.currentTimeMillis()) {
            return fail(0, "请先获取验证码");
        }
        if (!code.value.equals(r.f("sms_code"))) {
            return fail(0, "验证码错误");
        }
        smsCodes.remove(phone);
        User u = null;
        for (User each : users.values()) {
            if (each.phone.equals(phone)) u = each;
        }
        if (u == null) {
            u = new User();
            u.uid = nextUid++;
            u.phone = phone;
            users.put(u.uid, u);
        }
        final int uid = u.uid;
        sessions.values().removeIf(old -> old.uid == uid);
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        Session session = new Session();
        session.uid = uid;
        session.expires = System.currentTimeMillis() + SESSION_TTL;
        sessions.put(token, session);
        return ok("登录成功", obj("uid", uid, "token", token, "phone", phone, "username", phone));
    }

    private JsonElement getApkUpdate(Req r) {
        JsonObject app = cat.getAsJsonObject("app");
        String version = digits(r.f("version_code"));
        int current = version.isEmpty() || version.length() > 9 ? 0 : Integer.parseInt(version);
        if (s(app, "package").equals(r.f("package_name")) && latestVersion > current) {
            return ok("发现新版本", obj("version", latestVersion,
                    "url", r.base + "/download/" + s(app, "package") + "-" + latestVersion + ".apk"));
        }
        return fail(201, "已经是最新版本");
    }

    private JsonElement myInfo(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        return ok("成功", obj("phone", u.phone, "real_name", u.realName, "is_attestation", u.realName != null));
    }

    private JsonElement getAccountCard(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        if (u.realName == null) {
            return ok("未实名认证", null);
        }
        return ok("成功", idcard(u));
    }

    private JsonElement realNameAuth(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        if (u.realName != null) {
            return fail(202, "您已完成实名认证");
        }
        String name = r.f("name").trim();
        String idNo = r.f("id_no").trim();
        byte[] front = r.files.get("front");
        byte[] back = r.files.get("back");
        if (name.isEmpty()) {
            return fail(0, "请填写姓名");
        }
        if (!validIdNo(idNo)) {
            return fail(0, "身份证号码不正确");
        }
        if (front == null || front.length == 0 || back == null || back.length == 0) {
            return fail(0, "请上传身份证正反面照片");
        }
        u.realName = name;
        u.idNo = idNo.toUpperCase();
        u.front = front;
        u.back = back;
        return ok("认证成功", null);
    }

    private JsonElement setUv(Req r) {
        if (r.f("id").isEmpty()) {
            return fail(0, "缺少id");
        }
        int count = uv.merge(r.f("id"), 1, Integer::sum);
        return ok("成功", String.valueOf(count));
    }

    /*************************************catalogue**************************************/

    private JsonElement startAd(Req r) {
        return ok("成功", ad(r, cat.getAsJsonObject("start_ad")));
    }

    private JsonElement getIndexConfig(Req r) {
        String[] estimate = estimate(r.f("special_type"));
        Set<String> loans = ids(r.f("loan_ids"));
        JsonArray banner = new JsonArray();
        for (JsonObject a : list("banners")) banner.add(ad(r, a));
        JsonArray strategy = new JsonArray();
        for (JsonObject a : list("strategies")) {
            strategy.add(obj("title", s(a, "title"), "describe", s(a, "describe"), "img_url", img(r, s(a, "img")),
                    "redirect_url", r.base + "/page/strategy-" + i(a, "id")));
        }
        JsonArray tag = new JsonArray();
        for (JsonObject t : list("tags")) tag.add(obj("id", s(t, "id"), "name", s(t, "name")));
        return ok("成功", obj("ad", ad(r, cat.getAsJsonObject("index_ad")), "banner", banner,
                "broadcast", strings(cat.getAsJsonArray("broadcast")),
                "estimate", obj("money", estimate[0], "odds", estimate[1], "expect_money", r.f("special_type")),
                "strategy", strategy, "tag", tag,
                "odds", products(r, pick(sorted(list("products"), BY_ODDS), loans, 3)),
                "apply", products(r, pick(sorted(list("products"), BY_APPLY), loans, 3)),
                "credit", recommendCards(r, ids(r.f("card_ids")), 3)));
    }

    private JsonElement getUserArea(Req r) {
        String[] parts = r.f("location").split(",");
        double lat, lon;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return fail(0, "无法识别位置");
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject c : list("cities")) {
            double distance = Math.pow(d(c, "lat") - lat, 2) + Math.pow(d(c, "lon") - lon, 2);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = c;
            }
        }
        return ok("成功", s(best, "name"));
    }

    // shape "list": plain array of recommendations; otherwise {data, ad} filtered and ordered
    private JsonElement getProductList(Req r) {
        if ("list".equals(r.f("shape"))) {
            String num = digits(r.f("num"));
            int n = Math.max(3, num.isEmpty() || num.length() > 3 ? 3 : Integer.parseInt(num));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : sorted(list("products"), BY_ODDS)) {
                if (!s(p, "id").equals(r.f("product_id"))) items.add(p);
            }
            return ok("成功", products(r, pick(items, ids(r.f("recommend_ids")), n)));
        }
        String money = r.f("money");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : list("products")) {
            int max = i(p, "loan_money_max");
            if (("1".equals(money) && max > 5000) || ("2".equals(money) && (max <= 5000 || max > 20000))
                    || ("3".equals(money) && max <= 20000)) {
                continue;
            }
            items.add(p);
        }
        String order = r.f("order");
        items.sort("odds".equals(order) ? BY_ODDS : "apply_num".equals(order) ? BY_APPLY : TOP_THEN_SORT);
        return ok("成功", obj("data", products(r, items), "ad", ad(r, cat.getAsJsonObject("list_ad"))));
    }

    private JsonObject deploy(User u, String money, String odds) {
        Map<String, String> p = u.profile == null ? new HashMap<>() : u.profile;
        return obj("money", money, "odds", odds, "area", p.get("area"), "info", p.get("info"), "job", p.get("job"));
    }

    private JsonElement getProductDetail(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        JsonObject p = byId("products", r.f("id"));
        if (p == null) {
            return fail(404, "产品不存在");
        }
        String money = u.profile != null && !digits(u.profile.get("expect_money")).isEmpty()
                ? digits(u.profile.get("expect_money")) : String.valueOf(i(p, "loan_money_max"));
        return ok("成功", obj("detail", product(r, p, 1), "deploy", deploy(u, money, s(p, "odds")),
                "card", idcard(u), "info", strings(cat.getAsJsonArray("profile_info")),
                "job", strings(cat.getAsJsonArray("profile_jobs"))));
    }

    private JsonElement getUserInfo(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        String[] estimate = estimate(u.profile == null ? "" : u.profile.get("expect_money"));
        return ok("成功", obj("deploy", deploy(u, estimate[0], estimate[1]), "card", idcard(u),
                "info", strings(cat.getAsJsonArray("profile_info")),
                "job", strings(cat.getAsJsonArray("profile_jobs"))));
    }

    private JsonElement addUserInfo(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        if (r.f("name").trim().isEmpty() || r.f("id_no").trim().isEmpty()) {
            return fail(0, "请先填写身份证信息");
        }
        Map<String, String> profile = new HashMap<>();
        for (String key : new String[]{"name", "id_no", "info", "area", "job", "insurance", "expect_money"}) {
            profile.put(key, r.f(key).trim());
        }
        u.profile = profile;
        return ok("提交成功", null);
    }

    private JsonElement getRedirectUrl(Req r) {
        JsonObject p = byId("products", r.f("id"));
        if (p == null) {
            return fail(404, "产品不存在");
        }
        return ok("成功", r.base + "/page/product-" + i(p, "id"));
    }

    // the raw index lists: amount brackets, most applied, highest pass rate
    private JsonElement productlist(Req r) {
        List<JsonObject> one = new ArrayList<>(), two = new ArrayList<>(), three = new ArrayList<>();
        for (JsonObject p : sorted(list("products"), BY_SORT)) {
            int max = i(p, "loan_money_max");
            (max <= 5000 ? one : max <= 20000 ? two : three).add(p);
        }
        List<JsonObject> apply = sorted(list("products"), BY_APPLY);
        List<JsonObject> odds = sorted(list("products"), BY_ODDS);
        return obj("data", obj("products1", products(r, one), "products2", products(r, two),
                "products3", products(r, three), "products4", products(r, apply.subList(0, Math.min(4, apply.size()))),
                "products5", products(r, odds.subList(0, Math.min(4, odds.size())))));
    }

    private JsonElement loanRaiders(Req r) {
        JsonArray array = new JsonArray();
        for (JsonObject a : list("raiders")) {
            array.add(obj("title", s(a, "title"), "describe", s(a, "describe"), "img_url", img(r, s(a, "img")),
                    "redirect_url", r.base + "/page/raider-" + i(a, "id")));
        }
        return ok("成功", array);
    }

    private JsonElement getRecommendList(Req r) {
        return ok("成功", recommendCards(r, ids(r.f("recommend_ids")), 3));
    }

    private JsonElement getCardIndex(Req r) {
        List<JsonObject> recommended = new ArrayList<>();
        for (JsonObject c : sorted(list("cards"), BY_SORT)) {
            if (b(c, "recommend")) recommended.add(c);
        }
        JsonArray uses = new JsonArray();
        for (JsonObject u : list("card_uses")) {
            uses.add(obj("id", i(u, "id"), "title", s(u, "name"), "describe", s(u, "describe"),
                    "icon", img(r, s(u, "icon"))));
        }
        return ok("成功", obj("ad", ad(r, cat.getAsJsonObject("card_ad")),
                "recommendList", cards(r, pick(recommended, ids(r.f("recommend_ids")), recommended.size())),
                "hotList", cards(r, sorted(list("cards"), BY_APPLY)), "useList", uses));
    }

    // card_type / use "0" or empty = all; order "apply_num" or the default order
    private JsonElement getCardList(Req r) {
        String type = r.f("card_type");
        String use = r.f("use");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : list("cards")) {
            if ((type.isEmpty() || "0".equals(type) || type.equals(s(c, "card_type")))
                    && (use.isEmpty() || "0".equals(use) || use.equals(s(c, "use")))) {
                items.add(c);
            }
        }
        items.sort("apply_num".equals(r.f("order")) ? BY_APPLY : TOP_THEN_SORT);
        JsonArray uses = new JsonArray();
        uses.add(obj("id", "0", "name", "全部用途"));
        for (JsonObject u : list("card_uses")) uses.add(obj("id", s(u, "id"), "name", s(u, "name")));
        JsonArray types = new JsonArray();
        types.add(obj("id", "0", "name", "全部类型"));
        for (JsonObject t : list("card_types")) types.add(obj("id", s(t, "id"), "name", s(t, "name")));
        return ok("成功", obj("cardList", cards(r, items), "useList", uses, "typeList", types));
    }

    private JsonElement getHelpList(Req r) {
        JsonArray array = new JsonArray();
        for (JsonObject h : list("help")) array.add(obj("id", i(h, "id"), "title", s(h, "title")));
        return ok("成功", array);
    }

    private JsonElement getHelpInfo(Req r) {
        JsonObject h = byId("help", r.f("id"));
        if (h == null) {
            return fail(404, "内容不存在");
        }
        return ok("成功", obj("id", i(h, "id"), "title", s(h, "title"), "content", s(h, "content")));
    }

    private JsonElement getMessageList(Req r) {
        if (user(r) == null) return relogin();
        JsonArray array = new JsonArray();
        for (JsonObject m : list("messages")) {
            array.add(obj("id", s(m, "id"), "pic", img(r, s(m, "img")), "title", s(m, "title"),
                    "content", s(m, "content"), "create_time", s(m, "create_time"),
                    "redirect_url", r.base + "/page/message-" + i(m, "id")));
        }
        return ok("成功", array);
    }

    private JsonElement addFeedBack(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        String content = r.f("content").trim();
        if (content.isEmpty()) {
            return fail(0, "请输入反馈内容");
        }
        u.feedback.add(content);
        System.out.println("[backend] feedback from " + u.uid + ": " + content);
        return ok("提交成功", null);
    }

    /*************************************cards and cash-out**************************************/

    private JsonElement getBankName(Req r) {
        JsonArray array = new JsonArray();
        for (JsonObject bank : list("banks")) {
            array.add(obj("bank_code", s(bank, "code"), "bank_name", s(bank, "name"),
                    "bank_icon", img(r, s(bank, "icon"))));
        }
        return ok("成功", array);
    }

    private JsonObject cardJson(Req r, User u, Card c) {
        return obj("id", c.id, "bank_icon", img(r, c.bankIcon), "bank_name", c.bankName, "card_number", c.number,
                "real_name", u.realName, "is_default", c.def ? "1" : "0");
    }

    private static Card find(List<Card> cards, String id) {
        for (Card c : cards) {
            if (String.valueOf(c.id).equals(id)) return c;
        }
        return null;
    }

    private static Card defaultCard(List<Card> cards) {
        for (Card c : cards) {
            if (c.def) return c;
        }
        return null;
    }

    private JsonElement cardList(Req r, boolean debit) {
        User u = user(r);
        if (u == null) return relogin();
        JsonArray array = new JsonArray();
        for (Card c : debit ? u.debit : u.credit) array.add(cardJson(r, u, c));
        return ok("成功", array);
    }

    private JsonElement addCard(Req r, boolean debit) {
        User u = user(r);
        if (u == null) return relogin();
        if (u.realName == null) {
            return fail(0, "请先完成实名认证");
        }
        String number = r.f("card_number").replace(" ", "");
        if (!number.matches("\\d{16,19}")) {
            return fail(0, "银行卡号格式不正确");
        }
        if (!r.f("phone").matches("1\\d{10}")) {
            return fail(0, "预留手机号格式不正确");
        }
        JsonObject bank = null;
        for (JsonObject each : list("banks")) {
            if (s(each, "code").equals(r.f("bank_code"))) bank = each;
        }
        if (bank == null) {
            return fail(0, "请选择银行");
        }
        List<Card> cards = debit ? u.debit : u.credit;
        Card c = new Card();
        c.id = nextCardId++;
        c.number = number;
        c.phone = r.f("phone");
        c.bankCode = s(bank, "code");
        c.bankName = s(bank, "name");
        c.bankIcon = s(bank, "icon");
        c.def = cards.isEmpty();
        cards.add(c);
        return ok("添加成功", null);
    }

    private JsonElement deleteCard(Req r, boolean debit) {
        User u = user(r);
        if (u == null) return relogin();
        List<Card> cards = debit ? u.debit : u.credit;
        Card c = find(cards, r.f("card_id"));
        if (c == null) {
            return fail(0, "银行卡不存在");
        }
        cards.remove(c);
        if (c.def && !cards.isEmpty()) {
            cards.get(0).def = true;
        }
        return ok("删除成功", null);
    }

    private JsonElement setDefaultDebitCard(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        Card c = find(u.debit, r.f("card_id"));
        if (c == null) {
            return fail(0, "银行卡不存在");
        }
        for (Card each : u.debit) each.def = each == c;
        return ok("设置成功", null);
    }

    private JsonElement getDefaultCardInfo(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        JsonObject app = cat.getAsJsonObject("app");
        Card credit = defaultCard(u.credit);
        Card debit = defaultCard(u.debit);
        return ok("成功", obj("creditCard", credit == null ? null : cardJson(r, u, credit),
                "debitCard", debit == null ? null : cardJson(r, u, debit),
                "cardList", u.realName == null ? null : idcard(u),
                "minMoney", i(app, "min_money"), "rate", app.get("rate")));
    }

    private JsonElement sendCode(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        String code = randomDigits(6);
        payCodes.put(u.uid, new Code(code, System.currentTimeMillis() + CODE_TTL));
        sms(u.phone, "【验证码】您的收款验证码为" + code + "，5分钟内有效，请勿泄露。");
        return ok("验证码已发送", null);
    }

    // msgType: 2 card problem, 3 amount problem, 1 other
    private JsonElement payFail(Req r, int msgType, String msg) {
        return obj("code", 0, "msg", msg, "data", obj("recommend", recommendCards(r, ids(r.f("recommend_ids")), 3),
                "msgType", msgType));
    }

    private JsonElement pay(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        JsonObject app = cat.getAsJsonObject("app");
        Card credit = find(u.credit, r.f("credit_id"));
        Card debit = find(u.debit, r.f("debit_id"));
        if (credit == null || debit == null) {
            return payFail(r, 2, "银行卡信息有误，请更换银行卡");
        }
        if (r.f("cvn2").trim().isEmpty() || r.f("period").trim().isEmpty()) {
            return payFail(r, 2, "请填写信用卡有效期和CVN2");
        }
        String money = r.f("money").trim();
        int minMoney = i(app, "min_money");
        if (!money.matches("\\d{1,9}") || Integer.parseInt(money) < minMoney || Integer.parseInt(money) % 100 != 0) {
            return payFail(r, 3, "收款金额不得少于" + minMoney + "元，且为100的整数倍");
        }
        if (!valid(payCodes.get(u.uid), r.f("captcha"))) {
            return payFail(r, 1, "验证码错误");
        }
        payCodes.remove(u.uid);
        BigDecimal amount = new BigDecimal(money);
        BigDecimal real = amount.multiply(BigDecimal.ONE.subtract(app.get("rate").getAsBigDecimal()))
                .setScale(2, RoundingMode.HALF_UP);
        JsonObject record = obj("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "pay_status", 1, "bankName", debit.bankName, "realAmount", real.toPlainString(),
                "real_name", u.realName, "creditName", credit.bankName,
                "creditCard", credit.number.substring(credit.number.length() - 4),
                "bankCard", debit.number.substring(debit.number.length() - 4), "errorDesc", "");
        u.records.add(0, record);
        return ok("收款成功", obj("recommend", recommendCards(r, ids(r.f("recommend_ids")), 3), "msgType", 0));
    }

    private JsonElement receivRecord(Req r) {
        User u = user(r);
        if (u == null) return relogin();
        JsonArray records = new JsonArray();
        for (JsonObject record : u.records) records.add(record);
        return ok("成功", obj("record", records, "recommend", recommendCards(r, ids(r.f("recommend_ids")), 3)));
    }
}
