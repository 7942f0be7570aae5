/*
 * Replaces the app's company backend (which cannot be had): a stand-in server on 127.0.0.1 that answers
 * every path the app calls, as its callers read it, with state kept in memory and seeded from data.json.
 * JSON replies carry "code", "message" (same status) and "msg". The SMS gateway is a device it cannot
 * reach, so each issued code is logged ("SMS code for <phone>: <code>"). Payments by Alipay or WeChat,
 * recharges and deposits are prepared but left unpaid: only the test-only markPaid() settles them.
 * Start: java -cp <fastjson jar>:<classes> backend.BackendServer [data file] [port]
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String JSON_TYPE = "application/json;charset=UTF-8";
    /** Pages the app's WebViews load with GET; data-driven page URLs live under /page/ and /servicePage/. */
    static final Set<String> PAGES = Set.of("/appointment/hardcover", "/appointment/cleanwater", "/appointment/oldhouse",
            "/service/houseClearDay", "/service/serviceSmallMoveHouse", "/servicePage/houseStrong", "/service/serviceOrderInfo",
            "/service/serviceSchedule", "/service/serviceOrderPay", "/service/serviceInventory", "/service/serviceMessage",
            "/service/serviceRepairProblem", "/service/serviceRepairType", "/service/serviceLoanIdCard", "/service/moneyProtocol",
            "/app/contract/contractInfo", "/app/contractPrint", "/app/contract/contractNotice", "/app/property/handoverInfo",
            "/luck/moneyInfo");
    static final long VERIFY_MS = 10 * 60 * 1000;

    interface Route { Object run(Req q) throws Exception; }

    /** Wrong input: answered with this status (HTTP 200, as every caller needs). */
    static final class Bad extends RuntimeException {
        final int code;
        Bad(int code, String msg) { super(msg); this.code = code; }
    }

    record Part(String name, String filename, byte[] data) {}

    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        String s(String k) { String v = p.get(k); return v == null || v.isBlank() ? null : v.trim(); }
        String need(String k) { String v = s(k); if (v == null) throw new Bad(401, "缺少参数" + k); return v; }
        int num(String k) {
            try { return Integer.parseInt(need(k)); } catch (NumberFormatException e) { throw new Bad(401, "参数有误" + k); }
        }
        int num(String k, int def) { return s(k) == null ? def : num(k); }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final JSONObject db;
    private final String base;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> sms = new ConcurrentHashMap<>(), lastSms = new ConcurrentHashMap<>();
    private final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private final PrivateKey rsaPrivateKey; // the merchant's Alipay signing key: it never leaves the server
    private final String wxKey;

    private BackendServer(int port, String dataFile) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        db = JSON.parseObject(Files.readString(Path.of(dataFile), UTF_8).replace("{base}", base));
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        // A new key pair is made at each start, and Alipay holds no public key for it. Alipay
        // would therefore reject orders signed by /alipay/sign, unlike a merchant server that
        // signs with its registered key.
        rsaPrivateKey = g.generateKeyPair().getPrivate();
        wxKey = hex(16);
        routes();
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 18080,
                args.length > 0 ? args[0] : "stubs/server/data.json");
        System.out.println("Backend stand-in listening on " + s.base);
    }

    public static BackendServer start(int port, String dataFile) {
        try {
            return new BackendServer(port, dataFile == null ? "stubs/server/data.json" : dataFile);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public int port() { return server.getAddress().getPort(); }

    /** The live data (all tables), for test assertions. */
    public JSONObject state() { return db; }

    /** Test-only: the last SMS code issued to this phone (what the user would read on the phone). */
    public String lastSmsCode(String phone) { return lastSms.get(phone); }

    /** Test-only: what only the payment provider could do, settle a pending payment by trade code or order number. */
    public synchronized void markPaid(String orderOrTradeCode) {
        JSONObject s = find("statements", "trade_code", orderOrTradeCode);
        if (s == null) s = objs("statements").stream().filter(x -> orderOrTradeCode.equals(x.getString("ref"))
                && x.getIntValue("status") == 0).reduce((a, b) -> b).orElse(null);
        if (s == null) throw new IllegalArgumentException("no pending payment for " + orderOrTradeCode);
        settle(s);
    }

    // ------------------------------------------------------------------ transport

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            System.out.println(method + " " + ex.getRequestURI());
            Matcher cm = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            String sid = cm.find() ? cm.group(1) : hex(16);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
            boolean get = method.equals("GET");
            if (get && path.startsWith("/img/")) { send(ex, 200, "image/png", png(path)); return; }
            if (get && blobs.containsKey(path)) { send(ex, 200, "application/octet-stream", blobs.get(path)); return; }
            Route r = routes.get(path);
            if (r == null) {
                if (get && (PAGES.contains(path) || path.startsWith("/page/") || path.startsWith("/servicePage/")))
                    send(ex, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                            + "</title></head><body><h1>" + path + "</h1></body></html>").getBytes(UTF_8));
                else send(ex, 404, JSON_TYPE, ascii(st(404, "没有该接口" + path)));
                return;
            }
            Req q = parse(ex);
            Object res;
            try {
                synchronized (this) { res = r.run(q); }
            } catch (Bad b) {
                res = st(b.code, b.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                res = st(500, "服务器异常");
            }
            send(ex, 200, JSON_TYPE, ascii(res));
        } finally {
            ex.close();
        }
    }

    /** JSON with non-ASCII as \\uXXXX, so the reply reads the same whatever charset the client decodes with. */
    private static byte[] ascii(Object o) { return JSON.toJSONString(o, SerializerFeature.BrowserCompatible).getBytes(UTF_8); }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), q.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && m.find()) multipart(body, m.group(1), q);
        else form(new String(body, UTF_8), q.p);
        return q;
    }

    private static void form(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), dec(i < 0 ? "" : kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static void multipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1), sep = "\r\n\r\n".getBytes(ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), hdrEnd = indexOf(body, sep, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, UTF_8);
            byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            Matcher n = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers), f = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(headers);
            String name = n.find() ? n.group(1) : "";
            if (f.find()) q.files.add(new Part(name, f.group(1), data));
            else q.p.put(name, new String(data, UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ routes

    private void on(String path, Route r) { routes.put(path, r); }

    private void routes() {
        // ---- session, login, profile
        on("/user/appToken", q -> put(st(200, "成功"), "CSRFToken", hex(16))); // the cookie and CSRFToken headers are accepted, not enforced
        on("/Login/userCodes", q -> { sendSms(phone(q.s("phone"))); return st(200, "验证码已发送"); });
        on("/Login/appLogin", q -> {
            String phone = phone(q.s("phone"));
            consumeSms(phone, q.s("code"));
            JSONObject u = find("users", "user_phone", phone);
            if (u == null) arr("users").add(u = obj("user_id", nextId("users", "user_id"), "user_phone", phone,
                    "user_nickName", "用户" + phone.substring(7), "user_picPath", base + "/img/avatar-" + phone + ".png",
                    "amount_balance", 0, "user_member", 0));
            return ok(publicUser(u));
        });
        on("/Login/closeUser", q -> { user(q); return st(200, "已退出登录"); });
        on("/user/updateUser", q -> {
            JSONObject u = user(q);
            String type = q.need("type"), text = q.p.getOrDefault("text", "").trim();
            switch (type) {
                case "user_nickName", "user_occupation", "user_company" -> { if (text.isEmpty()) throw new Bad(401, "内容不能为空"); }
                case "user_sex" -> { if (!text.equals("男") && !text.equals("女")) throw new Bad(401, "性别有误"); }
                case "user_birthday" -> text = parseTime(text).toLocalDate().toString();
                default -> throw new Bad(401, "不能修改该项");
            }
            u.put(type, text);
            return st(200, "修改成功");
        });
        on("/user/fileUpload", q -> {
            JSONObject u = user(q);
            if (q.files.isEmpty()) throw new Bad(401, "没有上传文件");
            JSONArray paths = new JSONArray();
            for (Part f : q.files) paths.add(store(f, "avatar", u).getString("path"));
            u.put("user_picPath", paths.get(0));
            return put(st(200, "上传成功"), "path", paths);
        });
        // ---- pay password
        on("/user/userPayPassWordBool", q -> user(q).getString("pay_password") != null ? st(200, "已设置支付密码") : st(401, "未设置支付密码"));
        on("/user/userPayPassWord", q -> {
            JSONObject u = user(q);
            String pw = md5Param(q);
            if (u.getString("pay_password") != null && !verified(u, false)) throw new Bad(401, "请先验证原支付密码或短信验证码");
            u.put("pay_password", pw);
            u.put("pay_verified_at", System.currentTimeMillis());
            return st(200, "支付密码设置成功");
        });
        on("/user/restUserPayPassWord", q -> {
            JSONObject u = user(q);
            String pw = md5Param(q);
            if (u.getString("pay_password") == null) throw new Bad(401, "未设置支付密码");
            if (!pw.equals(u.getString("pay_password"))) { u.remove("pay_verified_at"); throw new Bad(401, "支付密码错误"); }
            u.put("pay_verified_at", System.currentTimeMillis());
            return st(200, "支付密码正确");
        });
        on("/user/payPassWordCode", q -> { String ph = phone(q.s("phone")); userByPhone(ph); sendSms(ph); return st(200, "发送成功"); });
        on("/user/payPassWordCodeSubmit", q -> {
            String ph = phone(q.s("phone"));
            JSONObject u = userByPhone(ph);
            consumeSms(ph, q.s("code"));
            u.put("pay_verified_at", System.currentTimeMillis());
            return st(200, "验证成功");
        });
        // ---- real name
        on("/user/selectUserType", q -> ok(arr("userTypes")));
        on("/user/realNameCode", q -> { String ph = phone(q.s("phone")); userByPhone(ph); sendSms(ph); return st(200, "验证码已发送"); });
        on("/user/submitRealName", q -> {
            String ph = phone(q.s("phone"));
            JSONObject u = userByPhone(ph), type = find("userTypes", "type_id", q.num("cardType"));
            String name = q.need("name"), card = q.need("card").toUpperCase();
            if (type == null) throw new Bad(401, "证件类型有误");
            if (type.getIntValue("type_id") == 83 && !idCardOk(card)) throw new Bad(401, "身份证号码有误");
            for (JSONObject o : objs("users"))
                if (o != u && card.equals(o.getString("user_cardNumber"))) throw new Bad(402, "该证件已被其他账号认证");
            consumeSms(ph, q.s("code"));
            u.put("user_realName", name);
            u.put("user_cardNumber", card);
            u.put("user_cardType", type.getString("type_name"));
            return st(200, "认证成功");
        });
        on("/user/cardMessageInfo", q -> {
            JSONObject u = user(q);
            String card = u.getString("user_cardNumber");
            if (card == null) throw new Bad(401, "未实名认证");
            return ok(obj("user_realName", u.get("user_realName"), "user_cardType", u.get("user_cardType"),
                    "user_cardNumber", card.length() > 7 ? card.substring(0, 3) + "*".repeat(card.length() - 7) + card.substring(card.length() - 4) : card));
        });
        on("/user/userHouseKeeperList", q -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : contractsOf(user(q))) {
                JSONObject h = find("houses", "hi_code", c.get("hi_code")), em = h == null ? null : find("housekeepers", "em_id", h.get("em_id"));
                if (em != null) out.add(obj("em_name", em.get("em_name"), "em_phone", em.get("em_phone"), "house_address", c.get("house_address")));
            }
            return ok(out);
        });
        on("/user/serviceBool", q -> contractsOf(user(q)).isEmpty() ? st(401, "您名下暂无在管房屋，不能使用紧急通道") : st(200, "成功"));
        on("/app/user/queryItemCount", q -> {
            JSONObject u = user(q);
            List<JSONObject> cs = contractsOf(u);
            return ok(obj("collectionCount", where("favourites", "ccp_phone", u.get("user_phone")).size(),
                    "orderCount", ordersOf(u).stream().filter(o -> o.getIntValue("status") == 0).count(),
                    "billCount", cs.stream().flatMap(c -> objs(c, "bills").stream()).filter(b -> b.getIntValue("bcb_state") == 0).count(),
                    "user_member", u.getIntValue("user_member"), "recharge_desc", db.getString("recharge_desc"), "houseSize", cs.size()));
        });
        on("/service/addComplaintRecord", q -> {
            if (q.s("user_id") != null) user(q);
            if (q.p.getOrDefault("coRe_content", "").trim().length() < 5) throw new Bad(401, "内容不能少于5个字");
            if (!List.of("投诉", "建议", "咨询").contains(q.p.get("coRe_type"))) throw new Bad(401, "类型有误");
            JSONObject c = new JSONObject();
            c.putAll(q.p);
            c.put("coRe_id", nextId("complaints", "coRe_id"));
            c.put("coRe_time", now());
            arr("complaints").add(c);
            return st(200, "提交成功");
        });

        // ---- houses
        on("/house/houseList", q -> {
            List<JSONObject> hs = filterHouses(q);
            String phone = phoneOf(q);
            return ok(page(hs, q).stream().map(h -> houseView(h, phone)).collect(Collectors.toList()));
        });
        on("/house/companyRegion", q -> ok(arr("regions")));
        on("/house/userCenterCompanyRegionDepartment", q -> {
            int id = q.num("cr_id");
            if (find("regions", "cr_id", id) == null) throw new Bad(404, "区域不存在");
            return ok(where("stores", "cr_id", id));
        });
        on("/house/houseSelect", q -> {
            JSONObject h = house(q.s("hi_code"));
            JSONArray imgs = new JSONArray(), facs = new JSONArray();
            int i = 0;
            for (Object n : h.getJSONArray("images"))
                imgs.add(obj("hm_path", image(h, i++), "hi_code", h.get("hi_code"), "hif_name", n, "hm_type", "1"));
            for (Object n : h.getJSONArray("facilitys"))
                facs.add(obj("conim_type", n, "conim_path", base + "/img/fac" + Math.abs(n.hashCode()) + ".png"));
            return put(put(ok(houseView(h, q.s("ccp_phone"))), "dataImage", imgs), "facilitys", facs);
        });
        on("/browselogMessage", q -> {
            house(q.s("hi_code"));
            arr("browseLog").add(obj("hi_code", q.s("hi_code"), "user_id", q.s("user_id") == null ? null : user(q).get("user_id"), "time", now()));
            return st(200, "成功");
        });
        on("/hotSearchData", q -> {
            JSONObject o = st(200, "成功");
            o.put("search", objs("hotSearch").stream().sorted(Comparator.comparingInt((JSONObject x) -> -x.getIntValue("sh_num"))).collect(Collectors.toList()));
            if (q.s("user_id") != null) {
                List<JSONObject> mine = where("searchMyself", "user_id", user(q).get("user_id"));
                if (!mine.isEmpty()) o.put("searchMyselfs", mine);
            }
            return o;
        });
        on("/insertSearchMyself", q -> {
            JSONArray a;
            try { a = JSON.parseArray(q.need("searchMyself")); } catch (JSONException | ClassCastException e) { throw new Bad(401, "数据格式有误"); }
            List<JSONObject> items = new ArrayList<>();
            for (Object o : a) {
                JSONObject s = (JSONObject) o;
                if (find("users", "user_id", s.get("user_id")) == null || s.getString("shm_name") == null) throw new Bad(401, "数据有误");
                items.add(s);
            }
            for (JSONObject s : items) {
                JSONObject old = where("searchMyself", "user_id", s.get("user_id")).stream()
                        .filter(x -> x.getString("shm_name").equals(s.getString("shm_name"))).findFirst().orElse(null);
                long time = s.getLongValue("shm_time") > 0 ? s.getLongValue("shm_time") : System.currentTimeMillis();
                int n = Math.max(1, s.getIntValue("shm_num"));
                if (old == null) arr("searchMyself").add(obj("shm_id", nextId("searchMyself", "shm_id"), "shm_name", s.getString("shm_name"),
                        "shm_num", n, "shm_time", time, "shm_type", 1, "user_id", s.get("user_id")));
                else { old.put("shm_num", Math.max(n, old.getIntValue("shm_num"))); old.put("shm_time", Math.max(time, old.getLongValue("shm_time"))); }
            }
            return st(200, "成功");
        });
        on("/appointmentSubmitNew", q -> {
            String name = q.need("name"), phone = phone(q.s("phone")), addr = q.need("haa_address"), type = q.need("haa_type");
            String time = parseTime(q.need("haa_time")).format(TS);
            Object uid = q.s("user_id") == null ? null : user(q).get("user_id");
            arr("appointments").add(obj("haa_id", nextId("appointments", "haa_id"), "user_id", uid, "haa_name", name, "haa_phone", phone,
                    "haa_time", time, "haa_type", type, "haa_address", addr, "haa_house_type", q.s("haa_house_type"), "haa_txt", q.s("haa_txt"),
                    "haa_coordinate", q.s("haa_coordinate"), "haa_source", q.s("haa_source"),
                    "ha_operationState", "待处理", "ha_operationStateColor", "#fb8a4c", "create_time", now()));
            return st(200, "预约成功");
        });
        on("/house/houseRelesesList", q -> {
            Object uid = user(q).get("user_id");
            List<JSONObject> l = new ArrayList<>(where("appointments", "user_id", uid));
            for (JSONObject r : where("releases", "user_id", uid))
                l.add(obj("haa_id", r.get("hr_id"), "haa_address", r.get("hr_name"), "haa_type", "房屋托管", "haa_time", r.get("hr_date"),
                        "haa_house_type", r.get("hr_s") + "室" + r.get("hr_t") + "厅" + r.get("hr_w") + "卫", "haa_name", r.get("hr_personName"),
                        "haa_phone", r.get("hr_phone"), "haa_path", r.getJSONArray("files").isEmpty() ? null : r.getJSONArray("files").getJSONObject(0).get("path")));
            l.sort(Comparator.comparing((JSONObject x) -> x.getString("haa_time")).reversed());
            return ok(page(l, q));
        });
        on("/house/TypeList", q -> switch (q.need("type")) {
            case "region" -> ok(objs("regions").stream().map(r -> r.getString("cr_name")).collect(Collectors.toList()));
            case "renovation" -> ok(arr("renovations"));
            default -> throw new Bad(401, "类型有误");
        });
        on("/house/houseReleses", q -> {
            JSONObject u = user(q);
            String name = q.need("hr_name"), phone = phone(q.s("hr_phone")), date = parseTime(q.need("hr_date")).format(TS);
            int s = q.num("hr_s"), t = q.num("hr_t", 0), w = q.num("hr_w", 0);
            JSONArray files = new JSONArray();
            for (Part f : q.files) files.add(store(f, "release", u));
            arr("releases").add(obj("hr_id", nextId("releases", "hr_id"), "user_id", u.get("user_id"), "hr_name", name, "hr_region", q.s("hr_region"),
                    "hr_s", s, "hr_t", t, "hr_w", w, "hr_renovation", q.s("hr_renovation"), "hr_date", date, "hr_personName", q.s("hr_personName"),
                    "hr_phone", phone, "files", files, "hr_stateStr", "待审核", "create_time", now()));
            return st(200, "房屋发布成功");
        });
        on("/house/houseMapList", q -> {
            Map<Object, List<JSONObject>> g = mapHouses(q).stream().collect(Collectors.groupingBy(h -> h.get("upn_id"), LinkedHashMap::new, Collectors.toList()));
            JSONArray out = new JSONArray();
            g.forEach((id, hs) -> out.add(obj("upn_id", id, "upn_sname", hs.get(0).get("upn_sname"), "propertyInfo_quyu", hs.get(0).get("propertyInfo_quyu"),
                    "propertyInfo_street", hs.get(0).get("propertyInfo_street"), "propertyInfo_coordinate", hs.get(0).get("propertyInfo_coordinate"), "houseSum", hs.size())));
            return put(ok(out), "size", g.values().stream().mapToInt(List::size).sum());
        });
        on("/house/mapHouseList", q -> {
            String upn = q.s("upn_id") != null ? q.s("upn_id") : q.need("upn_sid");
            JSONObject any = find("houses", "upn_id", upn);
            if (any == null) throw new Bad(404, "小区不存在");
            String phone = phoneOf(q);
            List<Object> hs = mapHouses(q).stream().filter(h -> upn.equals(h.getString("upn_id"))).map(h -> houseView(h, phone)).collect(Collectors.toList());
            return put(put(ok(hs), "upn_sname", any.get("upn_sname")), "size", hs.size());
        });
        on("/alipay/appKey", q -> put(st(200, "成功"), "appid", db.getString("alipay_app_id")));
        // Signs (RSA2) the app's order string, only for a trade issued here and for that trade's amount.
        on("/alipay/sign", q -> {
            String content = q.need("content");
            Matcher m = Pattern.compile("(?:^|&)biz_content=(\\{.*\\})(?:&|$)").matcher(content);
            JSONObject biz = m.find() ? JSON.parseObject(m.group(1)) : new JSONObject();
            JSONObject s = find("statements", "trade_code", biz.getString("out_trade_no"));
            String amount = String.valueOf(biz.getString("total_amount"));
            if (s == null || !amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) != s.getDoubleValue("channel_part"))
                throw new Bad(401, "订单信息有误");
            Signature sig = Signature.getInstance("SHA256WithRSA");
            sig.initSign(rsaPrivateKey);
            sig.update(content.getBytes(UTF_8));
            return put(st(200, "成功"), "sign", Base64.getEncoder().encodeToString(sig.sign()));
        });
        on("/app/product/addHouseDownPayment", q -> {
            JSONObject u = user(q), d;
            try { d = JSON.parseObject(q.need("data")); } catch (JSONException e) { throw new Bad(401, "数据格式有误"); }
            JSONObject h = house(d.getString("hi_code"));
            if (h.getIntValue("hi_isForRent") != 1) throw new Bad(401, "该房源已出租");
            if (u.getString("user_cardNumber") == null) throw new Bad(401, "请先完成实名认证");
            String way = channel(d.getString("payWay"));
            double amount = money(d.getString("payMoney"));
            JSONObject dep = obj("dp_id", nextId("deposits", "dp_id"), "user_id", u.get("user_id"), "hi_code", h.get("hi_code"), "amount", amount,
                    "reserveDay", d.get("reserveDay"), "subscribeMonth", d.get("subscribeMonth"), "user_ip", d.get("user_ip"),
                    "remarks", d.get("remarks"), "status", 0, "create_time", now());
            arr("deposits").add(dep);
            JSONObject s = statement(u, "deposit", dep.getString("dp_id"), "房屋定金-" + h.getString("hi_name"), amount, 0, way);
            dep.put("trade_code", s.get("trade_code"));
            return ok(payData(s));
        });

        // ---- favourites (keyed by phone)
        on("/collection/selectCollectionList", q -> {
            String ph = q.need("ccp_phone");
            List<JSONObject> favs = where("favourites", "ccp_phone", ph);
            Collections.reverse(favs);
            List<Object> views = page(favs, q).stream().map(f -> houseView(find("houses", "hi_code", f.get("hi_code")), ph)).collect(Collectors.toList());
            return put(ok(views), "size", favs.size());
        });
        on("/collection/insertCollection", q -> {
            String ph = q.need("ccp_phone");
            userByPhone(ph);
            JSONObject h = house(q.s("hi_code")), fav = favourite(ph, h.getString("hi_code"));
            switch (q.p.getOrDefault("hc_bools", "")) {
                case "1" -> { if (fav == null) arr("favourites").add(obj("hc_id", nextId("favourites", "hc_id"), "ccp_phone", ph,
                        "hi_code", h.get("hi_code"), "hc_bools", 1, "hc_date", now())); }
                case "0" -> arr("favourites").remove(fav);
                default -> throw new Bad(401, "参数有误hc_bools");
            }
            return st(200, "成功");
        });
        on("/collection/deleteCollection", q -> {
            String ph = q.need("ccp_phone");
            if (q.s("hc_id") == null) arr("favourites").removeIf(f -> ph.equals(((JSONObject) f).getString("ccp_phone")));
            else {
                JSONObject f = where("favourites", "ccp_phone", ph).stream().filter(x -> q.s("hc_id").equals(x.getString("hc_id"))).findFirst()
                        .orElseThrow(() -> new Bad(401, "收藏不存在"));
                arr("favourites").remove(f);
            }
            return st(200, "删除成功");
        });

        // ---- services
        on("/service/ServiceTypeList", q -> {
            JSONObject c = find("serviceTypes", "sm_id", q.num("sm_id"));
            if (c == null) throw new Bad(404, "服务类别不存在");
            JSONArray out = new JSONArray();
            for (JSONObject t : objs(c, "types"))
                out.add(obj("st_id", t.get("st_id"), "st_name", t.get("st_name"), "st_content", t.get("st_content"), "st_money", t.get("st_money"),
                        "st_logo", base + "/img/st" + t.get("st_id") + ".png", "redrict_path", base + "/servicePage/" + t.get("st_id")));
            return put(ok(out), "sm_image", base + "/img/sm" + c.get("sm_id") + ".png");
        });
        on("/service/serviceTypeChildrenList", q -> {
            int st = q.num("st_id");
            JSONObject t = serviceType(st);
            if (t == null) throw new Bad(404, "服务类型不存在");
            JSONArray out = new JSONArray();
            int i = 1;
            for (Object n : Optional.ofNullable(t.getJSONArray("children")).orElse(new JSONArray())) {
                int id = st * 100 + i++;
                out.add(obj("st_id", id, "st_name", n, "default_icon", base + "/img/ic" + id + "d.png", "click_icon", base + "/img/ic" + id + "c.png",
                        "redrict_path", base + "/servicePage/" + id));
            }
            return put(ok(out), "content", "<p><b>" + t.getString("st_name") + "</b>：" + t.getString("st_content") + "</p><p>上门服务，明码标价，服务后付款。</p>");
        });
        on("/service/saveService", q -> {
            Object uid = q.s("user_id") == null ? null : user(q).get("user_id");
            String name = q.need("userName"), phone = phone(q.s("userPhone"));
            JSONObject cat = find("serviceTypes", "sm_id", q.num("md_type")), t = serviceType(q.num("md_applyType"));
            if (cat == null || t == null) throw new Bad(401, "服务类型有误");
            LocalDateTime time = parseTime(q.need("date"));
            JSONArray pts;
            try { pts = JSON.parseArray(q.p.getOrDefault("pointJson", "[]")); } catch (JSONException e) { throw new Bad(401, "地址数据有误"); }
            String addr = pts == null ? "" : pts.stream().map(o -> (JSONObject) o).sorted(Comparator.comparingInt(o -> o.getIntValue("p_type")))
                    .map(o -> o.getString("house_address")).filter(a -> a != null && !a.isBlank()).collect(Collectors.joining(" → "));
            if (addr.isEmpty()) throw new Bad(401, "请选择服务地址");
            arr("declarations").add(obj("md_id", nextId("declarations", "md_id"), "user_id", uid, "sm_id", cat.get("sm_id"), "st_id", t.get("st_id"),
                    "md_type", cat.get("sm_name"), "md_applyType", t.get("st_name"), "md_problem", q.s("problems"), "mo_content", q.s("md_remark"),
                    "money", q.s("money"), "md_time", time.format(TS), "md_dateStr", time.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm")),
                    "md_address", addr, "points", pts, "md_contactpeople", name, "md_contactPhone", phone, "md_state", "待受理",
                    "state_color", "#fb8a4c", "orderPerson", "", "create_time", now()));
            return st(200, "预约成功");
        });
        on("/service/serviceUserHouseList", q -> {
            JSONObject u = user(q);
            JSONArray out = new JSONArray();
            for (JSONObject c : contractsOf(u)) {
                JSONObject h = find("houses", "hi_code", c.get("hi_code"));
                if (h != null) out.add(obj("hi_code", h.get("hi_code"), "house_address", h.get("hi_address"), "user_phone", u.get("user_phone"),
                        "propertyInfo_coordinate", h.get("propertyInfo_coordinate")));
            }
            return ok(out);
        });
        on("/service/queryDeclarationByPhone", q -> {
            JSONObject u = user(q);
            List<JSONObject> l = objs("declarations").stream().filter(d -> Objects.equals(d.get("user_id"), u.get("user_id"))
                    || u.getString("user_phone").equals(d.getString("md_contactPhone"))).collect(Collectors.toList());
            Collections.reverse(l);
            return ok(page(l, q));
        });

        // ---- orders, bills, statements
        on("/app/order/queryOutOrderPageList", q -> {
            List<JSONObject> os = ordersOf(user(q)).stream().filter(o -> o.getIntValue("status") == 0).collect(Collectors.toList());
            double sum = r2(os.stream().mapToDouble(this::pay).sum());
            List<Object> rows = page(os, q).stream().map(o -> obj("order_sn", o.get("order_sn"), "order_title", o.get("order_title"),
                    "order_date", o.get("order_date"), "order_type", o.get("order_type"), "order_money", "¥" + fmt(pay(o)),
                    "order_status", "待支付", "order_status_color", "#FF6666")).collect(Collectors.toList());
            return ok(obj("order_list", rows, "order_count", os.size(), "order_amount_total", sum, "order_amount", "待支付合计 ¥" + fmt(sum)));
        });
        on("/app/order/queryInOrderPageList", q -> {
            JSONObject u = user(q);
            List<JSONObject[]> bills = new ArrayList<>();
            for (JSONObject c : contractsOf(u)) for (JSONObject b : objs(c, "bills")) bills.add(new JSONObject[]{c, b});
            bills.sort(Comparator.comparing(x -> x[1].getString("bcb_repaymentDate")));
            List<Object> rows = page(bills, q).stream().map(x -> {
                JSONObject o = x[1].getString("order_sn") == null ? null : find("orders", "order_sn", x[1].get("order_sn"));
                return obj("bco_title", x[0].getString("house_address") + " 第" + x[1].get("bcb_cycle") + "期租金", "bco_desc", "还款日 " + x[1].get("bcb_repaymentDate"),
                        "bco_money", "¥" + fmt(x[1].getDoubleValue("bcb_repayment")), "bco_tip", billState(x[1]), "bco_code", x[0].get("bco_code"),
                        "bco_cycle", x[1].get("bcb_cycle"), "order_sn", o != null && o.getIntValue("status") == 0 ? o.get("order_sn") : null);
            }).collect(Collectors.toList());
            JSONObject[] f = bills.stream().filter(x -> x[1].getIntValue("bcb_state") == 0).findFirst().orElse(null);
            JSONObject first = f == null ? obj("bco_title", "暂无待付账单", "bco_money", "¥0.00", "bco_tip", "", "bco_code", "", "bco_cycle", 0)
                    : obj("bco_title", f[0].getString("house_address") + " 第" + f[1].get("bcb_cycle") + "期租金", "bco_money", "¥" + fmt(f[1].getDoubleValue("bcb_repayment")),
                    "bco_tip", dueTip(f[1].getString("bcb_repaymentDate")), "bco_code", f[0].get("bco_code"), "bco_cycle", f[1].get("bcb_cycle"));
            return ok(obj("bco_list", rows, "bco_first", first));
        });
        on("/app/order/requestOrderAdvancePay", q -> {
            JSONObject u = user(q);
            String code = q.need("bco_code");
            int cycle = q.num("bco_cycle");
            JSONObject c = contractsOf(u).stream().filter(x -> code.equals(x.getString("bco_code"))).findFirst().orElseThrow(() -> new Bad(404, "账单不存在"));
            JSONObject b = objs(c, "bills").stream().filter(x -> x.getIntValue("bcb_cycle") == cycle).findFirst().orElseThrow(() -> new Bad(404, "账单不存在"));
            if (b.getIntValue("bcb_state") != 0) throw new Bad(401, "该期账单已支付");
            JSONObject o = b.getString("order_sn") == null ? null : find("orders", "order_sn", b.get("order_sn"));
            if (o == null || o.getIntValue("status") != 0) {
                String sn = "ORD" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (1000 + rnd.nextInt(9000));
                arr("orders").add(o = obj("order_sn", sn, "user_id", u.get("user_id"), "order_title", c.getString("house_address") + " 第" + cycle + "期租金",
                        "order_date", now(), "order_type", "租金", "con_code", c.get("con_code"), "bcb_cycle", cycle, "status", 0,
                        "details", new JSONArray(List.of(obj("detail_title", "第" + cycle + "期租金", "amount", b.get("bcb_repayment"), "detail_type", 1, "detail_type_str", "租金")))));
                b.put("order_sn", sn);
            }
            return ok(obj("order_info", obj("order_sn", o.get("order_sn"))));
        });
        on("/app/order/queryOrderInfo", q -> {
            JSONObject u = user(q), o = order(u, q.s("order_sn"));
            JSONObject c = coupon(o);
            double total = total(o), disc = r2(total - pay(o));
            JSONArray details = new JSONArray();
            for (JSONObject d : objs(o, "details"))
                details.add(obj("detail_title", d.get("detail_title"), "detail_content", "¥" + fmt(d.getDoubleValue("amount")),
                        "detail_type", d.get("detail_type"), "detail_type_str", d.get("detail_type_str")));
            long usable = couponsOf(u).stream().filter(x -> usable(x, o)).count();
            JSONObject row = obj("detail_type", 1, "detail_type_str", "券", "detail_type_color", "#FF6666",
                    "detail_title", disc > 0 ? c.get("uccfg_name") : "抵用券",
                    "detail_content", disc > 0 ? "-¥" + fmt(disc) : usable > 0 ? usable + "张可用" : "暂无可用",
                    "detail_content_color", disc > 0 ? "#FF6666" : "#999999",
                    "detail_checked", disc > 0 || usable > 0 ? 1 : 0, "detail_change", o.getIntValue("status") == 0 ? 1 : 0);
            return ok(obj("orderInfo", obj("order_sn", o.get("order_sn"), "order_amount_pay", pay(o), "order_amount_pay_str", "¥" + fmt(pay(o)),
                    "order_amount_total", "¥" + fmt(total), "detail_amount_coupon", disc > 0 ? "-¥" + fmt(disc) : null),
                    "orderDetailList", details, "orderDiscountList", List.of(row), "userAccount", obj("amount_balance", balance(u))));
        });
        on("/app/order/queryCouponUseList", q -> {
            JSONObject u = user(q), o = order(u, q.s("order_sn"));
            return ok(couponsOf(u).stream().filter(c -> cstatus(c) == 2).map(c -> obj("uc_id", c.get("uc_id"), "coupon_title", c.get("uccfg_name"),
                    "coupon_date", c.get("uc_end_time"), "coupon_overplus_price", c.get("uc_overplus_price"), "coupon_desc", c.get("uccfg_description"),
                    "coupon_checked", c.getString("uc_id").equals(o.getString("uc_id")) ? 1 : 0, "coupon_status", usable(c, o) ? 1 : 0)).collect(Collectors.toList()));
        });
        on("/app/order/updateOrderCoupon", q -> {
            JSONObject u = user(q), o = order(u, q.s("order_sn"));
            if (o.getIntValue("status") != 0) throw new Bad(401, "订单已支付");
            if (q.s("uc_id") == null) o.remove("uc_id");
            else {
                JSONObject c = couponsOf(u).stream().filter(x -> q.s("uc_id").equals(x.getString("uc_id"))).findFirst().orElseThrow(() -> new Bad(404, "抵用券不存在"));
                if (!usable(c, o)) throw new Bad(401, "该抵用券不能使用");
                o.put("uc_id", c.get("uc_id"));
            }
            return st(200, "成功");
        });
        on("/app/order/requestPayPublic", q -> {
            JSONObject u = user(q), o = order(u, q.s("order_sn"));
            if (o.getIntValue("status") != 0) throw new Bad(401, "订单已支付");
            String ch = q.need("pay_channel");
            double pay = pay(o), bal = balance(u);
            if (ch.equals("现金")) {
                if (bal < pay) throw new Bad(401, "余额不足");
                if (!verified(u, true)) throw new Bad(401, "请先验证支付密码");
                JSONObject s = statement(u, "order", o.getString("order_sn"), o.getString("order_title"), pay, pay, "余额");
                settle(s);
                return ok(put(payData(s), "result_pay_channel", "现金"));
            }
            channel(ch);
            double balPart = "1".equals(q.s("pay_balance")) ? Math.min(bal, pay) : 0;
            if (pay - balPart <= 0) throw new Bad(401, "余额已足够，请使用余额支付");
            return ok(payData(statement(u, "order", o.getString("order_sn"), o.getString("order_title"), pay, balPart, ch)));
        });
        on("/app/order/queryStatementList", q -> {
            List<JSONObject> l = statementsOf(user(q));
            // 按月查看（BillActivity 传 year、month）
            if (q.s("year") != null && q.s("month") != null)
                l.removeIf(s -> !(s.getString("pay_time") != null ? s.getString("pay_time") : s.getString("create_time")).startsWith(q.s("year") + "-" + q.s("month")));
            return ok(page(l, q).stream().map(s -> obj("trade_code", s.get("trade_code"), "bill_title", s.get("bill_title"),
                    "bill_time", s.getString("pay_time") != null ? s.get("pay_time") : s.get("create_time"), "bill_money", sign(s) + "¥" + fmt(s.getDoubleValue("amount")),
                    "bill_status", s.getIntValue("status") == 1 ? "支付成功" : "待支付", "bill_status_color", s.getIntValue("status") == 1 ? "#4CAF50" : "#FF6666"))
                    .collect(Collectors.toList()));
        });
        on("/app/order/queryStatementListForYear", q -> {
            Map<String, double[]> m = new TreeMap<>(Comparator.reverseOrder());
            for (JSONObject s : statementsOf(user(q)))
                if (s.getIntValue("status") == 1)
                    m.computeIfAbsent(s.getString("pay_time").substring(0, 7), k -> new double[2])[s.getString("kind").equals("recharge") ? 0 : 1] += s.getDoubleValue("amount");
            JSONArray out = new JSONArray();
            m.forEach((k, v) -> out.add(obj("bs_year", k.substring(0, 4), "bs_month", k.substring(5), "bs_date", k, "in_money", r2(v[0]), "out_money", r2(v[1]))));
            return ok(obj("statementList", out));
        });
        on("/app/order/queryStatementInfo", q -> {
            JSONObject u = user(q);
            JSONObject s = statementsOf(u).stream().filter(x -> x.getString("trade_code").equals(q.s("trade_code"))).findFirst().orElseThrow(() -> new Bad(404, "账单不存在"));
            boolean paid = s.getIntValue("status") == 1, order = s.getString("kind").equals("order");
            JSONArray lines = new JSONArray();
            if (order) {
                JSONObject o = find("orders", "order_sn", s.get("ref"));
                for (JSONObject d : objs(o, "details")) lines.add(line(d.getString("detail_title"), "¥" + fmt(d.getDoubleValue("amount")), "#333333"));
                double disc = r2(total(o) - s.getDoubleValue("amount"));
                if (disc > 0) lines.add(line("抵用券", "-¥" + fmt(disc), "#FF6666"));
            } else lines.add(line(s.getString("bill_title"), "¥" + fmt(s.getDoubleValue("amount")), "#333333"));
            if (s.getDoubleValue("balance_part") > 0) lines.add(line("余额支付", "¥" + fmt(s.getDoubleValue("balance_part")), "#333333"));
            if (s.getDoubleValue("channel_part") > 0) lines.add(line(s.getString("pay_channel") + "支付", "¥" + fmt(s.getDoubleValue("channel_part")), "#333333"));
            boolean appraise = order && paid && find("appraisals", "order_sn", s.get("ref")) == null;
            return ok(obj("billInfo", obj("trade_code", s.get("trade_code"), "bill_title", s.get("bill_title"), "bill_money", sign(s) + "¥" + fmt(s.getDoubleValue("amount")),
                    "bill_status", s.get("status"), "bill_status_str", paid ? "支付成功" : "待支付", "bill_status_color", paid ? "#4CAF50" : "#FF6666",
                    "bill_pay_channel", paid ? s.get("pay_channel") : null, "bill_pay_time", paid ? s.get("pay_time") : "",
                    "bill_remarks", Map.of("order", "订单支付", "recharge", "账户充值", "deposit", "房屋定金").get(s.getString("kind")),
                    "order_sn", order ? s.get("ref") : null, "order_is_appraise", appraise ? 1 : 0, "bill_detailList", lines)));
        });
        on("/app/user/addUserAppraise", q -> {
            JSONObject u = user(q), o = order(u, q.s("order_sn"));
            int stars = q.num("appraise_stars");
            if (o.getIntValue("status") != 1) throw new Bad(401, "订单未支付");
            if (stars < 1 || stars > 5) throw new Bad(401, "评分有误");
            if (find("appraisals", "order_sn", o.get("order_sn")) != null) throw new Bad(401, "该订单已评价");
            arr("appraisals").add(obj("ua_id", nextId("appraisals", "ua_id"), "user_id", u.get("user_id"), "order_sn", o.get("order_sn"),
                    "appraise_stars", stars, "appraise_content", q.p.getOrDefault("appraise_content", ""), "is_hideName", q.num("is_hideName", 2),
                    "appraise_filePath", q.p.getOrDefault("appraise_filePath", ""), "create_time", now()));
            return st(200, "评价成功");
        });
        on("/app/order/queryOrderPageList", q -> {
            List<JSONObject> os = ordersOf(user(q));
            return ok(page(os, q).stream().map(o -> obj("order_sn", o.get("order_sn"), "view_icon", base + "/img/order-" + Math.abs(o.getString("order_type").hashCode()) + ".png",
                    "view_title", o.get("order_title"), "view_type", o.get("order_type"), "view_date", o.get("order_date"), "view_money", "¥" + fmt(pay(o)),
                    "view_status", o.getIntValue("status") == 1 ? "已支付" : "待支付", "view_status_color", o.getIntValue("status") == 1 ? "#4CAF50" : "#FF6666"))
                    .collect(Collectors.toList()));
        });

        // ---- contracts
        on("/app/contract/queryContractList", q -> {
            String type = q.s("con_type");
            return ok(page(contractsOf(user(q)).stream().filter(c -> type == null || type.equals(c.getString("con_type"))).map(c -> {
                JSONObject v = new JSONObject();
                v.putAll(c);
                v.keySet().removeAll(List.of("bills", "linked_users", "customer_phone"));
                return v;
            }).collect(Collectors.toList()), q));
        });
        on("/app/order/queryBillList", q -> {
            String code = q.s("con_code");
            List<JSONObject> cs = contractsOf(user(q)).stream().filter(c -> code == null || code.equals(c.getString("con_code"))).collect(Collectors.toList());
            if (code != null && cs.isEmpty()) throw new Bad(404, "合同不存在");
            JSONArray out = new JSONArray();
            for (JSONObject c : cs)
                for (JSONObject b : objs(c, "bills"))
                    out.add(obj("bco_code", c.get("bco_code"), "bcb_cycle", b.get("bcb_cycle"), "bcb_repaymentDate", b.get("bcb_repaymentDate"),
                            "bcb_repayment", b.get("bcb_repayment"), "bcb_state", b.get("bcb_state"), "bcb_state_str", billState(b),
                            "bcb_state_color", b.getIntValue("bcb_state") == 1 ? "#4CAF50" : "#FF6666", "bcb_type", 1, "bcb_type_str", "租金"));
            return ok(out);
        });
        on("/user/selectRelationContractList", q -> {
            Object uid = user(q).get("user_id");
            return ok(page(objs("contracts").stream().filter(c -> linked(c, uid)).map(c -> obj("contractObject_No", c.get("con_no"), "con_code", c.get("con_code"),
                    "contractObject_StartEnd", c.get("con_startDate") + "至" + c.get("con_endDate"))).collect(Collectors.toList()), q));
        });
        on("/user/contractPhoneBool", q -> { linkable(user(q), q); return st(200, "成功"); });
        on("/user/contractUserCode", q -> {
            String ph = phone(q.s("phone"));
            if (find("contracts", "customer_phone", ph) == null) throw new Bad(401, "该手机号下没有合同");
            sendSms(ph);
            return st(200, "发送成功");
        });
        on("/user/addContractUser", q -> {
            JSONObject u = user(q), c = linkable(u, q);
            consumeSms(c.getString("customer_phone"), q.s("code"));
            if (c.getJSONArray("linked_users") == null) c.put("linked_users", new JSONArray());
            c.getJSONArray("linked_users").add(u.get("user_id"));
            return st(200, "认证成功");
        });
        on("/app/contract/uploadSignature", q -> {
            String code = q.s("con_code");
            JSONObject c = code == null ? null : find("contracts", "con_code", code.trim());
            if (c == null) throw new Bad(404, "合同不存在");
            Part f = q.files.stream().filter(p -> p.name().equals("file1")).findFirst().orElse(q.files.isEmpty() ? null : q.files.get(0));
            if (f == null || f.data().length == 0) throw new Bad(401, "缺少签名图片");
            JSONObject meta = store(f, "signature", null);
            meta.put("con_code", c.get("con_code"));
            c.put("signature", meta);
            c.put("con_optionState", 2);
            c.put("con_optionState_str", "已签约");
            c.put("con_optionState_color", "#4CAF50");
            return put(st(200, "签名成功"), "path", meta.get("path"));
        });

        // ---- money, coupons
        on("/app/product/queryRechargeInfo", q -> ok(obj("activity_open", db.getBooleanValue("recharge_activity_open"), "user_amount", balance(user(q)),
                "productRechargeList", arr("rechargeProducts"))));
        on("/app/order/requestPayRecharge", q -> {
            JSONObject u = user(q), p = find("rechargeProducts", "pr_sn", q.s("pr_sn"));
            if (p == null) throw new Bad(404, "充值产品不存在");
            return ok(payData(statement(u, "recharge", p.getString("pr_sn"), "账户充值-" + p.getString("pr_name"), p.getDoubleValue("pr_price"), 0, channel(q.s("pay_channel")))));
        });
        on("/app/user/queryUserAmount", q -> ok(obj("user_amount", fmt(balance(user(q))))));
        on("/app/order/queryRechargeList", q -> {
            List<JSONObject> l = where("assetRecords", "user_id", user(q).get("user_id"));
            Collections.reverse(l);
            return ok(page(l, q));
        });
        on("/app/user/queryUserCouponsPageList", q -> {
            int status = q.num("uc_status");
            if (status < 2 || status > 4) throw new Bad(401, "状态有误");
            return ok(page(couponsOf(user(q)).stream().filter(c -> cstatus(c) == status).map(c -> obj("uc_id", c.get("uc_id"), "user_id", c.get("user_id"),
                    "uc_overplus_price", c.get("uc_overplus_price"), "uccfg_name", c.get("uccfg_name"), "uccfg_description", c.get("uccfg_description"),
                    "uc_start_time_str", c.get("uc_start_time"), "uc_end_time_str", c.get("uc_end_time"), "uc_status", status)).collect(Collectors.toList()), q));
        });

        // ---- ads, version, payment notify
        on("/advertisement/advertisementList", q -> {
            int ch = q.num("channel"), pos = q.num("position");
            return ok(objs("ads").stream().filter(a -> a.getIntValue("channel") == ch && a.getIntValue("position") == pos).collect(Collectors.toList()));
        });
        on("/appVersion/appCode", q -> {
            if (!"appandroid".equals(q.s("ap_type"))) throw new Bad(404, "应用类型有误");
            return ok(db.getJSONObject("appVersion"));
        });
        on("/pay/notify", q -> st(401, "未签名的支付通知，已拒绝"));
    }

    // ------------------------------------------------------------------ domain helpers

    private JSONObject user(Req q) {
        JSONObject u = find("users", "user_id", q.num("user_id"));
        if (u == null) throw new Bad(404, "用户不存在");
        return u;
    }

    private JSONObject userByPhone(String phone) {
        JSONObject u = find("users", "user_phone", phone);
        if (u == null) throw new Bad(404, "用户不存在");
        return u;
    }

    private String phoneOf(Req q) { return q.s("user_id") == null ? null : user(q).getString("user_phone"); }

    private static JSONObject publicUser(JSONObject u) {
        JSONObject v = new JSONObject();
        for (String k : List.of("user_id", "user_phone", "user_nickName", "user_realName", "user_cardNumber", "user_sex", "user_picPath",
                "user_occupation", "user_company", "user_address", "user_birthday")) v.put(k, u.get(k));
        return v;
    }

    private static String phone(String p) {
        if (p == null || !p.matches("1\\d{10}")) throw new Bad(401, "手机号有误");
        return p;
    }

    private void sendSms(String phone) {
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        sms.put(phone, code);
        lastSms.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
    }

    private void consumeSms(String phone, String code) {
        if (code == null || !code.equals(sms.get(phone))) throw new Bad(401, "验证码错误");
        sms.remove(phone);
    }

    private static String md5Param(Req q) {
        String pw = q.need("payPassWord").toLowerCase();
        if (!pw.matches("[0-9a-f]{32}")) throw new Bad(401, "支付密码格式有误");
        return pw;
    }

    /** A pay password check (or SMS check) within the last minutes; consumed by a balance payment. */
    private static boolean verified(JSONObject u, boolean consume) {
        boolean ok = System.currentTimeMillis() - u.getLongValue("pay_verified_at") < VERIFY_MS;
        if (consume) u.remove("pay_verified_at");
        return ok;
    }

    private static boolean idCardOk(String c) {
        if (!c.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int s = 0;
        for (int i = 0; i < 17; i++) s += (c.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(s % 11) == c.charAt(17);
    }

    private JSONObject house(String code) {
        JSONObject h = code == null ? null : find("houses", "hi_code", code);
        if (h == null) throw new Bad(401, "房源不存在");
        return h;
    }

    private String image(JSONObject h, int i) { return base + "/img/" + h.getString("hi_code") + "-" + (i + 1) + ".png"; }

    private JSONObject favourite(String phone, Object hiCode) {
        return where("favourites", "ccp_phone", phone).stream().filter(f -> f.get("hi_code").equals(hiCode)).findFirst().orElse(null);
    }

    private JSONObject houseView(JSONObject h, String phone) {
        JSONObject v = new JSONObject();
        v.putAll(h);
        v.remove("images");
        v.remove("facilitys");
        v.put("houseTSW", h.get("hi_s") + "室" + h.get("hi_t") + "厅" + h.get("hi_w") + "卫");
        v.put("hm_path", image(h, 0));
        long days = ChronoUnit.DAYS.between(LocalDate.parse(h.getString("hi_date").substring(0, 10)), LocalDate.now());
        v.put("hi_newDate", days <= 0 ? "今天" : days < 30 ? days + "天前" : h.getString("hi_date").substring(0, 10));
        double m = h.getDoubleValue("hi_money");
        v.put("moneys", List.of(String.valueOf(Math.round(m * 1.1)), String.valueOf(Math.round(m * 1.05)), String.valueOf(Math.round(m * 1.02)), String.valueOf(Math.round(m))));
        JSONObject em = find("housekeepers", "em_id", h.get("em_id"));
        if (em != null) v.put("em_phone", em.get("em_phone"));
        JSONObject fav = phone == null ? null : favourite(phone, h.get("hi_code"));
        v.put("hi_bools", fav != null ? 1 : 0);
        if (fav != null) v.put("hc_id", fav.get("hc_id"));
        return v;
    }

    private List<JSONObject> filterHouses(Req q) {
        String region = q.s("region"), price = q.s("price"), where = q.s("where"), by = q.s("orderBy");
        Integer rooms = q.s("houseTpe") == null ? null : q.num("houseTpe");
        List<JSONObject> out = objs("houses").stream().filter(h -> (region == null || region.equals(h.getString("propertyInfo_quyu")))
                && (rooms == null || (rooms >= 4 ? h.getIntValue("hi_s") >= 4 : h.getIntValue("hi_s") == rooms))
                && (price == null || inPrice(price, h.getDoubleValue("hi_money")))
                && (where == null || words(h).contains(where))).collect(Collectors.toList());
        if (by != null && !Set.of("hi_date", "hi_money", "hi_measure").contains(by)) throw new Bad(401, "排序条件有误");
        Comparator<JSONObject> cmp = by == null || by.equals("hi_date") ? Comparator.comparing(h -> h.getString("hi_date"))
                : Comparator.comparingDouble(h -> h.getDoubleValue(by));
        out.sort(by == null || !"asc".equals(q.s("ascDesc")) ? cmp.reversed() : cmp);
        return out;
    }

    /** The map screen sends the label text of its radio buttons; "不限"/"全部" means no filter. */
    private List<JSONObject> mapHouses(Req q) {
        String dist = label(q.s("his_name")), type = label(q.s("hi_houseType")), money = label(q.s("hi_money")),
                order = label(q.s("hi_moneyAscDesc")), fn = label(q.s("hi_function"));
        List<JSONObject> out = objs("houses").stream().filter(h -> h.getIntValue("hi_isForRent") == 1
                && (dist == null || dist.equals(h.getString("propertyInfo_quyu")) || dist.equals(h.getString("his_name")))
                && (type == null || roomsMatch(type, h.getIntValue("hi_s")))
                && (money == null || inPrice(money, h.getDoubleValue("hi_money")))
                && (fn == null || Arrays.asList(h.getString("hi_function").split(",")).contains(fn))).collect(Collectors.toList());
        if (order != null) {
            Comparator<JSONObject> cmp = Comparator.comparingDouble(h -> h.getDoubleValue("hi_money"));
            out.sort(order.contains("高到低") || order.contains("降") ? cmp.reversed() : cmp);
        }
        return out;
    }

    private static String label(String s) { return s == null || s.contains("不限") || s.contains("全部") ? null : s; }

    private static boolean roomsMatch(String label, int rooms) {
        boolean digit = label.matches("(?s).*\\d.*");
        String cn = label.replaceAll("[^一二两三四五]", "");
        if (!digit && cn.isEmpty()) throw new Bad(401, "户型条件有误");
        int n = digit ? Integer.parseInt(label.replaceAll("(?s)^\\D*(\\d).*$", "$1")) : new int[]{1, 2, 2, 3, 4, 5}["一二两三四五".indexOf(cn.charAt(0))];
        return label.contains("以上") || label.contains("+") ? rooms >= n : rooms == n;
    }

    private static boolean inPrice(String label, double money) {
        List<Double> n = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(label);
        while (m.find()) n.add(Double.parseDouble(m.group()));
        if (n.isEmpty()) throw new Bad(401, "价格条件有误");
        if (label.contains("以下")) return money < n.get(0);
        if (label.contains("以上")) return money >= n.get(0);
        return money >= n.get(0) && (n.size() < 2 || money <= n.get(1));
    }

    private static String words(JSONObject h) {
        return String.join(" ", h.getString("hi_name"), h.getString("hi_address"), h.getString("hi_district"), h.getString("propertyInfo_quyu"),
                h.getString("upn_sname"), h.getString("hi_function"), h.getString("hi_metro"));
    }

    private JSONObject serviceType(int stId) {
        for (JSONObject c : objs("serviceTypes")) for (JSONObject t : objs(c, "types")) if (t.getIntValue("st_id") == stId) return t;
        return null;
    }

    private List<JSONObject> contractsOf(JSONObject u) {
        return objs("contracts").stream().filter(c -> Objects.equals(c.get("user_id"), u.get("user_id")) || linked(c, u.get("user_id"))).collect(Collectors.toList());
    }

    private static boolean linked(JSONObject c, Object uid) { return c.getJSONArray("linked_users") != null && c.getJSONArray("linked_users").contains(uid); }

    private JSONObject linkable(JSONObject u, Req q) {
        String ph = phone(q.s("phone"));
        JSONObject c = find("contracts", "con_no", q.need("con_no"));
        if (c == null) throw new Bad(401, "合同编号不存在");
        if (!ph.equals(c.getString("customer_phone"))) throw new Bad(401, "手机号与合同不匹配");
        if (contractsOf(u).contains(c)) throw new Bad(401, "该合同已认证");
        return c;
    }

    private static String billState(JSONObject b) {
        return b.getIntValue("bcb_state") == 1 ? "已支付" : b.getString("bcb_repaymentDate").compareTo(LocalDate.now().toString()) < 0 ? "已逾期" : "待支付";
    }

    private static String dueTip(String date) {
        long d = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
        return d >= 0 ? "距还款日还有" + d + "天" : "已逾期" + (-d) + "天";
    }

    private List<JSONObject> ordersOf(JSONObject u) {
        List<JSONObject> l = where("orders", "user_id", u.get("user_id"));
        l.sort(Comparator.comparing((JSONObject o) -> o.getString("order_date")).reversed());
        return l;
    }

    private JSONObject order(JSONObject u, String sn) {
        JSONObject o = sn == null ? null : find("orders", "order_sn", sn);
        if (o == null || !Objects.equals(o.get("user_id"), u.get("user_id"))) throw new Bad(404, "订单不存在");
        return o;
    }

    private List<JSONObject> couponsOf(JSONObject u) { return where("coupons", "user_id", u.get("user_id")); }

    private JSONObject coupon(JSONObject o) { return o.get("uc_id") == null ? null : find("coupons", "uc_id", o.get("uc_id")); }

    /** 2 unused, 3 used, 4 expired (an unused coupon past its end day counts as expired). */
    private static int cstatus(JSONObject c) {
        return c.getIntValue("uc_status") == 2 && c.getString("uc_end_time").compareTo(LocalDate.now().toString()) < 0 ? 4 : c.getIntValue("uc_status");
    }

    private boolean usable(JSONObject c, JSONObject o) { return cstatus(c) == 2 && total(o) >= c.getDoubleValue("min_amount"); }

    private static double total(JSONObject o) { return r2(objs(o, "details").stream().mapToDouble(d -> d.getDoubleValue("amount")).sum()); }

    private double pay(JSONObject o) {
        JSONObject c = coupon(o);
        double t = total(o);
        return c != null && cstatus(c) == 2 && o.getIntValue("status") == 0 ? r2(Math.max(0, t - c.getDoubleValue("uc_overplus_price"))) : t;
    }

    private static double balance(JSONObject u) { return r2(u.getDoubleValue("amount_balance")); }

    private static String channel(String ch) {
        if (!"支付宝".equals(ch) && !"微信".equals(ch)) throw new Bad(401, "支付方式有误");
        return ch;
    }

    private static double money(String s) {
        try {
            double v = Double.parseDouble(String.valueOf(s).replaceAll("[^0-9.]", ""));
            if (v > 0) return r2(v);
        } catch (NumberFormatException ignored) {
        }
        throw new Bad(401, "金额有误");
    }

    private List<JSONObject> statementsOf(JSONObject u) {
        List<JSONObject> l = where("statements", "user_id", u.get("user_id"));
        l.removeIf(s -> s.getIntValue("status") == 2);
        Collections.reverse(l);
        return l;
    }

    private static String sign(JSONObject s) { return s.getString("kind").equals("recharge") ? "+" : "-"; }

    private static JSONObject line(String title, String amount, String color) {
        return obj("bill_detail_title", title, "bill_detail_amount", amount, "bill_detail_color", color);
    }

    /** A pending payment (flow record); an earlier pending one for the same thing is cancelled. */
    private JSONObject statement(JSONObject u, String kind, String ref, String title, double amount, double balPart, String channel) {
        for (JSONObject s : objs("statements"))
            if (s.getIntValue("status") == 0 && kind.equals(s.getString("kind")) && ref.equals(s.getString("ref"))) s.put("status", 2);
        JSONObject s = obj("trade_code", "T" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (1000 + rnd.nextInt(9000)),
                "user_id", u.get("user_id"), "kind", kind, "ref", ref, "bill_title", title, "amount", r2(amount), "balance_part", r2(balPart),
                "channel_part", r2(amount - balPart), "pay_channel", channel, "status", 0, "create_time", now());
        arr("statements").add(s);
        return s;
    }

    private JSONObject payData(JSONObject s) {
        JSONObject d = obj("trade_code", s.get("trade_code"), "title", s.get("bill_title"), "pay_price", fmt(s.getDoubleValue("channel_part")),
                "notify_url", base + "/pay/notify", "result_pay_channel", s.get("pay_channel"));
        if ("支付宝".equals(s.getString("pay_channel"))) d.put("appid", db.getString("alipay_app_id"));
        if ("微信".equals(s.getString("pay_channel"))) {
            // The prepay id is made up from the trade code, and wxKey is random at each start, so
            // WeChat Pay would not accept this request. A real server gets the prepay id from
            // WeChat Pay's unified order call and signs with its merchant key.
            JSONObject w = obj("appid", db.getString("weixin_app_id"), "partnerid", db.getString("weixin_partner_id"), "prepayid", "wx" + s.getString("trade_code"),
                    "noncestr", hex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
            w.put("sign", md5(new TreeMap<>(w).entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + "&key=" + wxKey).toUpperCase());
            d.put("weixinDataAndroid", w);
        }
        return d;
    }

    /** Marks a pending payment paid and applies what it pays for. */
    private void settle(JSONObject s) {
        if (s.getIntValue("status") != 0) throw new IllegalStateException("payment " + s.get("trade_code") + " is not pending");
        JSONObject u = find("users", "user_id", s.get("user_id"));
        double bal = s.getDoubleValue("balance_part");
        switch (s.getString("kind")) {
            case "order" -> {
                JSONObject o = find("orders", "order_sn", s.get("ref"));
                if (o.getIntValue("status") != 0) throw new IllegalStateException("order " + o.get("order_sn") + " already paid");
                if (balance(u) < bal) throw new IllegalStateException("balance too low");
                if (bal > 0) asset(u, -bal, "余额支付-" + s.getString("bill_title"));
                JSONObject c = coupon(o);
                if (c != null && cstatus(c) == 2) c.put("uc_status", 3);
                else o.remove("uc_id");
                o.put("status", 1);
                o.put("pay_time", now());
                o.put("trade_code", s.get("trade_code"));
                for (JSONObject con : objs("contracts"))
                    if (con.get("con_code") != null && con.get("con_code").equals(o.get("con_code")))
                        objs(con, "bills").stream().filter(b -> b.getIntValue("bcb_cycle") == o.getIntValue("bcb_cycle")).forEach(b -> b.put("bcb_state", 1));
            }
            case "recharge" -> {
                JSONObject p = find("rechargeProducts", "pr_sn", s.get("ref"));
                asset(u, p.getDoubleValue("pr_price") + p.getDoubleValue("gift_amount"), s.getString("bill_title"));
                u.put("user_member", 1);
            }
            default -> find("deposits", "trade_code", s.get("trade_code")).put("status", 1);
        }
        s.put("status", 1);
        s.put("pay_time", now());
    }

    private void asset(JSONObject u, double amount, String title) {
        u.put("amount_balance", r2(u.getDoubleValue("amount_balance") + amount));
        arr("assetRecords").add(obj("user_id", u.get("user_id"), "uar_title", title, "uar_trade_time_str", now(),
                "uar_trade_amount_str", (amount >= 0 ? "+" : "-") + fmt(Math.abs(amount))));
    }

    /** Keeps an uploaded file (served back at the returned path) and records its name and size. */
    private JSONObject store(Part f, String kind, JSONObject u) {
        String path = "/upload/" + hex(6) + "-" + f.filename().replaceAll("[^A-Za-z0-9._-]", "_");
        blobs.put(path, f.data());
        JSONObject meta = obj("kind", kind, "name", f.filename(), "size", f.data().length, "path", base + path, "user_id", u == null ? null : u.get("user_id"));
        arr("uploads").add(meta);
        return meta;
    }

    // ------------------------------------------------------------------ generic helpers

    private JSONArray arr(String k) {
        JSONArray a = db.getJSONArray(k);
        if (a == null) db.put(k, a = new JSONArray());
        return a;
    }

    private List<JSONObject> objs(String k) { return objs(db, k); }

    private static List<JSONObject> objs(JSONObject o, String k) {
        JSONArray a = o.getJSONArray(k);
        return a == null ? new ArrayList<>() : a.stream().map(x -> (JSONObject) x).collect(Collectors.toList());
    }

    private JSONObject find(String table, String key, Object value) {
        return objs(table).stream().filter(o -> o.get(key) != null && String.valueOf(o.get(key)).equals(String.valueOf(value))).findFirst().orElse(null);
    }

    private List<JSONObject> where(String table, String key, Object value) {
        return objs(table).stream().filter(o -> o.get(key) != null && String.valueOf(o.get(key)).equals(String.valueOf(value))).collect(Collectors.toList());
    }

    private int nextId(String table, String key) { return objs(table).stream().mapToInt(o -> o.getIntValue(key)).max().orElse(0) + 1; }

    private static <T> List<T> page(List<T> l, Req q) {
        int no = Math.max(1, q.num("pageNo", 1)), size = Math.max(1, Math.min(100, q.num("pageSize", 10)));
        int from = Math.min(l.size(), (no - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject put(JSONObject o, String k, Object v) { o.put(k, v); return o; }

    static JSONObject st(int code, String msg) { return obj("code", code, "message", code, "msg", msg); }

    static JSONObject ok(Object data) { return put(st(200, "成功"), "data", data); }

    static String now() { return LocalDateTime.now().format(TS); }

    static LocalDateTime parseTime(String s) {
        List<Integer> n = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(s);
        while (m.find() && n.size() < 6) n.add(Integer.parseInt(m.group()));
        if (n.size() < 3) throw new Bad(401, "时间有误");
        while (n.size() < 6) n.add(0);
        try { return LocalDateTime.of(n.get(0), n.get(1), n.get(2), n.get(3), n.get(4), n.get(5)); } catch (DateTimeException e) { throw new Bad(401, "时间有误"); }
    }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    static String fmt(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tiny one-colour PNG (16x16, colour from the name) for every /img/ path. */
    static byte[] png(String name) throws IOException {
        int c = name.hashCode() | 0x808080;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) { raw.write(c >> 16 & 255); raw.write(c >> 8 & 255); raw.write(c & 255); }
        }
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
