// Stand-in for the app's backend (the real one is not to be had here): a small HTTP server on this machine that answers
// the paths the app calls under /stg2/, working each answer out from what it is sent and what it keeps in memory, with
// static data (regions, H5 module versions, the app release, the module key) read from stubs/backend/data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Run alone with {@code java -cp <classes>:gson.jar backend.BackendServer [port]} (port 8080 by default), from the
 * project folder or with {@code -Dbackend.data=<folder>}; tests call {@link #start(int)}.
 */
public class BackendServer implements HttpHandler {
    private static final String BASE = "/stg2/";
    private static final String KEYWORD = "Tenant (signature):";
    private static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    private static final Pattern PARAM = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*=.*");

    private final File data;
    private final PrivateKey privateKey;
    private final Properties release = new Properties();
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000;
    private final Map<String, Session> sessions = new HashMap<>(), deviceSessions = new HashMap<>();
    private final Map<String, User> users = new HashMap<>(), usersByMobile = new HashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, Contract> contracts = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    static class User {
        String id, mobile, nickName = "", name = "", idCard = "", companyName = "", gender = "", imgHead = "", imToken;
    }

    static class Session {
        String token;
        User user;
    }

    /** A house, demand or activity a user applied for, with what was sent for it since. */
    static class Item {
        String kind, id, ownerId, type = "", status = "draft";
        long time = System.currentTimeMillis();
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> images = new ArrayList<>();
        List<String[]> joins = new ArrayList<>();
    }

    /** Status: 01 awaiting the tenant, 02 tenant asked for changes, 03 confirmed, 04 signed. */
    static class Contract {
        String id, tenantId, status = "01", signKey, signedAt, signDigest;
        List<String> history = new ArrayList<>();
    }

    static class Req {
        String method, path, base, token, fileName;
        byte[] file;
        Map<String, String> in = new HashMap<>();
    }

    static class Reply {
        int code = 200;
        String type, fileName;
        byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    public BackendServer(File data) throws Exception {
        this.data = data;
        String key = new String(Files.readAllBytes(new File(data, "private_pkcs8.b64").toPath()), LATIN1);
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key)));
        Reader reader = new InputStreamReader(new FileInputStream(new File(data, "apk/release.properties")), UTF8);
        try {
            release.load(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the one this JVM already runs there (the marker lives in the
     * system properties, so a second class loader, such as a Robolectric sandbox's, finds it too).
     */
    public static HttpServer start(int port) throws IOException {
        Properties props = System.getProperties();
        synchronized (props) {
            String key = BackendServer.class.getName() + ":" + port;
            Object running = props.get(key);
            if (running instanceof HttpServer) {
                return (HttpServer) running;
            }
            BackendServer handler;
            try {
                handler = new BackendServer(new File(System.getProperty("backend.data", "stubs/backend/data")));
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext(BASE, handler);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            props.put(key, server);
            return server;
        }
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in: http://127.0.0.1:" + server.getAddress().getPort() + BASE);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String aesKey = null;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getPath().substring(BASE.length());
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + BASE;
            String rawQuery = ex.getRequestURI().getRawQuery();
            String queryBody = form(rawQuery, r.in);
            r.token = r.in.get("token");
            byte[] raw = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String body = raw.length > 0 ? new String(raw, UTF8) : queryBody;
            if (body.matches("(?s)\\d{8}.+")) {
                // HttpPlugin flag "1": 8-digit length, RSA(Base64(AES key)) with the public key, then AES(data), all Base64.
                int len = Integer.parseInt(body.substring(0, 8));
                byte[] keyB64 = rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(body.substring(8, 8 + len)), 128);
                aesKey = new String(Base64.getDecoder().decode(new String(keyB64, UTF8)), UTF8);
                body = new String(aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(body.substring(8 + len).trim())),
                        UTF8).replace("%2B", "+");
            }
            if (type.contains("multipart/form-data")) {
                multipart(raw, type, r);
            } else if (body.indexOf('{') < 0) { // a form body (URL-encoded) holds no literal '{'
                form(body, r.in);
            } else {
                JsonElement parsed = new JsonParser().parse(body.substring(body.indexOf('{')));
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.in.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
                }
            }
            r.in.put("token", r.token == null ? "" : r.token);
            synchronized (this) {
                reply = route(r);
            }
            if (aesKey != null) {
                reply = new Reply(reply.code, "text/plain; charset=UTF-8",
                        Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, aesKey, reply.body)));
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.fileName != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + reply.fileName + "\"");
        }
        boolean noBody = "HEAD".equals(ex.getRequestMethod()) || reply.body.length == 0;
        ex.sendResponseHeaders(reply.code, noBody ? -1 : reply.body.length);
        if (!noBody) {
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        ex.close();
    }

    private Reply route(Req r) throws Exception {
        Map<String, String> in = r.in;
        User u = user(r);
        switch (r.path) {
            case "common/startReport.do":
                return startReport(r);
            case "rent/getLocationData.json":
                return new Reply(200, "application/json; charset=UTF-8", Files.readAllBytes(new File(data, "locations.json").toPath()));
            case "user/getRegionData.json":
                return new Reply(200, "application/json; charset=UTF-8", Files.readAllBytes(new File(data, "regions.json").toPath()));
            case "rongyun/getToken.do": {
                if (u == null) return flag("9", "登录超时，请重新登录");
                if (u.imToken == null || "31004".equals(in.get("code"))) u.imToken = u.id + "@" + hex(24);
                JsonObject d = new JsonObject();
                d.addProperty("token", u.imToken);
                d.addProperty("userId", u.id);
                d.addProperty("nickName", u.nickName);
                d.addProperty("imgHead", u.imgHead.isEmpty() ? str(in.get("imgHead")) : u.imgHead);
                d.addProperty("isIdChecked", idChecked(u));
                return ok(d);
            }
            case "user/getNickNameAndImg.do": {
                if (u == null) return flag("9", "登录超时，请重新登录");
                User o = users.get(str(in.get("userId")));
                if (o == null) return flag("0", "用户不存在");
                JsonObject d = new JsonObject();
                d.addProperty("userId", o.id);
                d.addProperty("nickName", o.nickName);
                d.addProperty("imgHead", o.imgHead);
                return ok(d);
            }
            case "login/provideLoginUrl.do":
            case "login/provideRegisterUrl.do": {
                String dev = str(in.get("deviceId"));
                if (dev.isEmpty()) return flag("0", "缺少设备号");
                boolean login = r.path.contains("Login");
                JsonObject d = new JsonObject();
                d.addProperty(login ? "loginUrl" : "registerUrl", r.base + "login/page.do?mode=" + (login ? "login" : "register")
                        + "&deviceId=" + URLEncoder.encode(dev, "UTF-8"));
                return ok(d);
            }
            case "login/page.do":
                return loginPage(r, null);
            case "login/submit.do":
                return loginSubmit(r);
            case "house/applyHouse.do":
                return apply(r, u, "house");
            case "demand/applyDemand.do":
                return apply(r, u, "demand");
            case "activity/applyActivity.do":
                return apply(r, u, "activity");
            case "activity/joinActivity.do": {
                if (u == null) return flag("9", "登录超时，请重新登录");
                if (!idChecked(u)) return flag("900", "请先完成实名认证");
                if (u.companyName.isEmpty()) return flag("902", "请先完成单位认证");
                Item a = item(in.get("activityId"), "activity", null);
                if (a == null) return flag("0", "活动不存在");
                for (String[] j : a.joins) if (j[0].equals(u.id)) return flag("0", "已报名");
                a.joins.add(new String[]{u.id, u.nickName, u.name, u.mobile, u.companyName, now()});
                return flag("1", "报名成功");
            }
            case "rent/getIndexRecommend.do":
                return recommend(u);
            case "user/uploadHeadImg.do":
            case "house/uploadImage.do":
            case "demand/uploadImage.do":
            case "activity/uploadImage.do":
                return upload(r, u);
            case "activity/exportJoin.do":
                return exportJoin(r, u);
            case "contract/getCompact.do":
            case "contract/confirmCompact.do":
            case "contract/applySign.do":
            case "contract/submitSign.do":
                return contract(r, u);
            case "app/checkUpgrade.json":
                return checkUpgrade(r);
        }
        if (r.path.startsWith("upload/") && images.containsKey(r.path.substring(7))) {
            byte[] b = images.get(r.path.substring(7));
            return new Reply(200, imageType(b, r.path), b);
        }
        if (r.path.equals("app/" + apkName())) {
            Reply apk = new Reply(200, "application/vnd.android.package-archive", apk());
            apk.fileName = apkName();
            return apk;
        }
        Matcher m = Pattern.compile("module/\\d+/([\\w-]+)\\.json").matcher(r.path);
        if (m.matches()) return moduleJson(r, m.group(1));
        m = Pattern.compile("module/zip/([\\w-]+)/(\\d+)-(\\d+)\\.zip").matcher(r.path);
        if (m.matches()) {
            byte[] zip = moduleZip(m.group(1), m.group(2), m.group(3));
            if (zip != null) return new Reply(200, "application/zip", zip);
        }
        return new Reply(404, "text/plain; charset=UTF-8", ("no such path: " + r.path).getBytes(UTF8));
    }

    // ---- sessions and sign-in ----

    private User user(Req r) {
        Session s = r.token == null ? null : sessions.get(r.token);
        return s == null ? null : s.user;
    }

    private Session session(String deviceId) {
        Session s = deviceSessions.get(deviceId);
        if (s == null) {
            s = new Session();
            s.token = hex(16);
            sessions.put(s.token, s);
            if (!deviceId.isEmpty()) deviceSessions.put(deviceId, s);
        }
        return s;
    }

    private static boolean idChecked(User u) {
        return !u.name.isEmpty() && !u.idCard.isEmpty();
    }

    private Reply startReport(Req r) throws Exception {
        String dev = str(r.in.get("deviceId"));
        Session s = r.token == null ? null : sessions.get(r.token);
        if (s == null) s = session(dev);
        else if (!dev.isEmpty()) deviceSessions.put(dev, s);
        JsonObject login = new JsonObject();
        login.addProperty("token", s.token);
        login.addProperty("hasLogin", s.user != null ? "Y" : "N");
        JsonArray banners = new JsonArray();
        List<Item> all = new ArrayList<>(items.values());
        Collections.reverse(all);
        for (Item it : all) {
            if (it.kind.equals("house") && !it.images.isEmpty() && banners.size() < 3) {
                JsonObject b = new JsonObject();
                b.addProperty("imageUrl", r.base + it.images.get(0).substring(1));
                b.addProperty("clickJumpUrl", "index.html#/home/houseDetail/" + it.id);
                banners.add(b);
            }
        }
        JsonObject version = new JsonObject();
        version.addProperty("androidRecentVersion", release.getProperty("versionCode"));
        version.addProperty("androidOldestVersion", release.getProperty("oldestVersionCode"));
        version.addProperty("androidRecentPkgUrl", r.base + "app/" + apkName());
        JsonObject d = new JsonObject();
        d.add("loginInfo", login);
        d.add("banners", banners);
        d.add("appVersionInfo", version);
        return ok(d);
    }

    private Reply loginPage(Req r, String msg) throws Exception {
        boolean reg = "register".equals(r.in.get("mode"));
        String dev = str(r.in.get("deviceId"));
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                .append(reg ? "注册" : "登录").append("</title></head><body style=\"font-family:sans-serif;padding:16px\">");
        if (msg != null) h.append("<p style=\"color:#c00\">").append(esc(msg)).append("</p>");
        h.append("<form method=\"post\" action=\"").append(r.base).append("login/submit.do\">")
                .append("<input type=\"hidden\" name=\"mode\" value=\"").append(reg ? "register" : "login").append("\">")
                .append("<input type=\"hidden\" name=\"deviceId\" value=\"").append(esc(dev)).append("\">");
        String[][] fields = reg ? new String[][]{{"mobile", "手机号"}, {"nickName", "昵称"}, {"gender", "性别（M/F）"},
                {"name", "真实姓名（实名认证）"}, {"idCard", "身份证号（实名认证）"}, {"companyName", "单位名称（单位认证）"}}
                : new String[][]{{"mobile", "手机号"}};
        for (String[] f : fields) {
            h.append("<p><label>").append(f[1]).append("<br><input name=\"").append(f[0]).append("\"></label></p>");
        }
        h.append("<button type=\"submit\">").append(reg ? "注册并登录" : "登录").append("</button></form>");
        if (!reg) {
            h.append("<p><a href=\"").append(r.base).append("login/page.do?mode=register&amp;deviceId=")
                    .append(esc(URLEncoder.encode(dev, "UTF-8"))).append("\">没有帐号？注册</a></p>");
        }
        return html(h.append("</body></html>"));
    }

    private Reply loginSubmit(Req r) throws Exception {
        Map<String, String> in = r.in;
        String mobile = str(in.get("mobile")).trim(), dev = str(in.get("deviceId"));
        if (mobile.isEmpty() || dev.isEmpty()) return loginPage(r, "请填写手机号");
        User u = usersByMobile.get(mobile);
        if ("register".equals(in.get("mode"))) {
            if (u == null) {
                u = new User();
                u.id = "U" + (++seq);
                u.mobile = mobile;
                u.nickName = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
                users.put(u.id, u);
                usersByMobile.put(mobile, u);
            }
            if (!str(in.get("nickName")).trim().isEmpty()) u.nickName = in.get("nickName").trim();
            if (!str(in.get("gender")).trim().isEmpty()) u.gender = in.get("gender").trim().toUpperCase();
            if (!str(in.get("name")).trim().isEmpty()) u.name = in.get("name").trim();
            if (!str(in.get("idCard")).trim().isEmpty()) u.idCard = in.get("idCard").trim();
            if (!str(in.get("companyName")).trim().isEmpty()) u.companyName = in.get("companyName").trim();
        } else if (u == null) {
            return loginPage(r, "该手机号尚未注册");
        }
        session(dev).user = u;
        return html(new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>已登录</title></head>"
                + "<body style=\"font-family:sans-serif;padding:16px\"><p>已登录：").append(esc(u.nickName)).append("（")
                .append(esc(u.mobile)).append("）</p><p>实名认证：").append(idChecked(u) ? "已完成" : "未完成")
                .append("；单位认证：").append(u.companyName.isEmpty() ? "未完成" : "已完成")
                .append("</p><p>请返回应用，下次启动上报即为登录状态。</p></body></html>"));
    }

    // ---- publishing ----

    private Reply apply(Req r, User u, String kind) {
        if (u == null) return flag("9", "登录超时，请重新登录");
        String type = kind.equals("house") ? str(r.in.get("houseType")) : "";
        if (kind.equals("house") && !type.equals("01") && !type.equals("02")) return flag("0", "房源类型错误");
        if (!idChecked(u)) return flag("900", "请先完成实名认证");
        // A whole-house listing needs only the identity check (the app makes no company-check jump for it).
        if (!type.equals("01") && u.companyName.isEmpty()) return flag("902", "请先完成单位认证");
        Item draft = null;
        for (Item it : items.values()) {
            if (it.kind.equals(kind) && it.ownerId.equals(u.id) && it.type.equals(type) && it.status.equals("draft")) draft = it;
        }
        Item it = new Item();
        it.kind = kind;
        it.id = String.valueOf(++seq);
        it.ownerId = u.id;
        it.type = type;
        for (Map.Entry<String, String> e : r.in.entrySet()) {
            if (!e.getKey().equals("token") && !e.getKey().equals("houseType")) it.fields.put(e.getKey(), e.getValue());
        }
        items.put(it.id, it);
        String name = kind.equals("house") ? "House" : kind.equals("demand") ? "Demand" : "Activity";
        JsonObject d = new JsonObject();
        d.addProperty(kind.equals("house") ? "draftHouseId" : kind + "DraftId", draft == null ? "" : draft.id);
        d.addProperty("new" + name + "Id", it.id);
        d.addProperty("hasDraft", draft == null ? "N" : "Y");
        if (kind.equals("demand")) d.addProperty("imageHeadUrl", u.imgHead);
        return ok(d);
    }

    private Item item(String id, String kind, User owner) {
        Item it = id == null ? null : items.get(id);
        return it == null || !it.kind.equals(kind) || (owner != null && !it.ownerId.equals(owner.id)) ? null : it;
    }

    private Reply recommend(User viewer) {
        JsonArray houses = new JsonArray(), demands = new JsonArray();
        List<Item> all = new ArrayList<>(items.values());
        Collections.reverse(all);
        for (Item it : all) {
            if (it.kind.equals("activity") || (it.images.isEmpty() && it.fields.isEmpty())) continue;
            User owner = users.get(it.ownerId);
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : it.fields.entrySet()) o.addProperty(e.getKey(), e.getValue());
            String image = it.images.isEmpty() ? "" : it.images.get(0);
            o.addProperty("publishTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(it.time)));
            o.addProperty("visitCount", "0");
            if (it.kind.equals("house") && houses.size() < 10) {
                o.addProperty("houseId", it.id);
                o.addProperty("houseType", it.type);
                o.addProperty("houseStatus", it.status);
                o.addProperty("houseImgUrl", image);
                houses.add(o);
            } else if (it.kind.equals("demand") && demands.size() < 10) {
                o.addProperty("demandId", it.id);
                o.addProperty("demandStatus", it.status);
                o.addProperty("demandImageUrl", image.isEmpty() ? owner.imgHead : image);
                o.addProperty("nickName", owner.nickName);
                o.addProperty("companyName", owner.companyName);
                o.addProperty("gender", owner.gender);
                o.addProperty("publishUserId", owner.id);
                o.addProperty("myDemand", viewer != null && viewer.id.equals(owner.id) ? "Y" : "N");
                demands.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("houseList", houses);
        d.add("demandList", demands);
        return ok(d);
    }

    private Reply upload(Req r, User u) {
        if (u == null) return flag("9", "登录失效，请重新登录！");
        if (r.file == null || r.file.length == 0) return flag("0", "请选择图片");
        Item target = null;
        if (!r.path.startsWith("user/")) {
            String kind = r.path.substring(0, r.path.indexOf('/'));
            target = item(r.in.get(kind + "Id"), kind, u);
            if (target == null) return flag("0", "未找到要上传图片的草稿");
        }
        String ext = r.fileName != null && r.fileName.matches(".*\\.\\w{1,5}") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : "";
        String id = String.valueOf(++seq), url = "/upload/" + id + ext;
        images.put(id + ext, r.file);
        JsonObject d = new JsonObject();
        if (target == null) {
            u.imgHead = url;
            d.addProperty("newImgId", id);
            d.addProperty("newImgUrl", url);
        } else {
            target.images.add(url);
            d.addProperty("newImageId", id);
            d.addProperty("newImageUrl", url);
        }
        return ok(d);
    }

    private Reply exportJoin(Req r, User u) {
        if (u == null) return new Reply(401, "text/plain; charset=UTF-8", "login required".getBytes(UTF8));
        Item a = item(r.in.get("activityId"), "activity", null);
        if (a == null) return new Reply(404, "text/plain; charset=UTF-8", "no such activity".getBytes(UTF8));
        if (!a.ownerId.equals(u.id)) return new Reply(403, "text/plain; charset=UTF-8", "not the organiser".getBytes(UTF8));
        StringBuilder csv = new StringBuilder("\uFEFF序号,昵称,姓名,手机号,单位,报名时间\r\n");
        int n = 0;
        for (String[] j : a.joins) {
            csv.append(++n);
            for (int i = 1; i < j.length; i++) csv.append(',').append('"').append(j[i].replace("\"", "\"\"")).append('"');
            csv.append("\r\n");
        }
        Reply reply = new Reply(200, "application/vnd.ms-excel; charset=UTF-8", csv.toString().getBytes(UTF8));
        reply.fileName = "activity-" + a.id + "-join.xls";
        return reply;
    }

    // ---- contracts ----

    private Reply contract(Req r, User u) throws Exception {
        String id = str(r.in.get("contractId"));
        Contract c = contracts.get(id);
        if (r.path.endsWith("getCompact.do")) {
            if (u == null) return new Reply(401, "text/plain; charset=UTF-8", "login required".getBytes(UTF8));
            if (id.isEmpty()) return new Reply(400, "text/plain; charset=UTF-8", "contractId required".getBytes(UTF8));
            Item house = item(id, "house", null);
            if (c == null) {
                // First look at a contract id: the contract is drawn up for the user asking (the tenant).
                c = new Contract();
                c.id = id;
                c.tenantId = u.id;
                c.history.add(now() + " drawn up for tenant " + u.id);
                contracts.put(id, c);
            } else if (!c.tenantId.equals(u.id) && (house == null || !house.ownerId.equals(u.id))) {
                return new Reply(403, "text/plain; charset=UTF-8", "not a party to this contract".getBytes(UTF8));
            }
            Reply pdf = new Reply(200, "application/pdf", pdf(contractLines(c, house)));
            pdf.fileName = "contract-" + id + ".pdf";
            return pdf;
        }
        if (u == null) return flag("9", "登录超时，请重新登录");
        if (c == null) return flag("0", "合同不存在");
        if (!c.tenantId.equals(u.id)) return flag("0", "无权操作该合同");
        if (c.status.equals("04")) return flag("0", "合同已签署");
        if (r.path.endsWith("confirmCompact.do")) {
            String t = str(r.in.get("confirmType"));
            if (!t.equals("01") && !t.equals("02")) return flag("0", "确认类型错误");
            c.status = t.equals("01") ? "03" : "02";
            c.history.add(now() + (t.equals("01") ? " confirmed by the tenant" : " tenant asked the lessor for changes"));
            return flag("1", t.equals("01") ? "合同已确认" : "已通知出租方修改合同");
        }
        if (r.path.endsWith("applySign.do")) {
            if (c.status.equals("02")) return flag("0", "合同待出租方修改");
            if (!idChecked(u)) return flag("900", "请先完成实名认证");
            c.signKey = hex(8);
            JsonObject d = new JsonObject();
            d.addProperty("keyword", KEYWORD);
            d.addProperty("signKey", c.signKey);
            d.addProperty("idCard", u.idCard);
            d.addProperty("name", u.name);
            return ok(d);
        }
        // submitSign: "ESIGN_VERSION_1.0|" + Base64(keyword) + "|" + Base64(signKey) + "|" + Base64(datagram)
        String[] p = str(r.in.get("signData")).split("\\|", -1);
        byte[] datagram = p.length == 4 ? unbase64(p[3]) : new byte[0];
        if (c.signKey == null) return flag("0", "请先申请签约");
        if (p.length != 4 || !p[0].equals("ESIGN_VERSION_1.0") || !KEYWORD.equals(new String(unbase64(p[1]), UTF8))
                || !c.signKey.equals(new String(unbase64(p[2]), UTF8)) || datagram.length == 0) {
            return flag("0", "签名数据校验失败，请重新签名");
        }
        c.status = "04";
        c.signKey = null;
        c.signedAt = now();
        c.signDigest = hexOf(MessageDigest.getInstance("MD5").digest(datagram));
        c.history.add(c.signedAt + " signed by the tenant");
        return flag("1", "签约成功");
    }

    private List<String> contractLines(Contract c, Item house) {
        User t = users.get(c.tenantId), lessor = house == null ? null : users.get(house.ownerId);
        Map<String, String> f = house == null ? new HashMap<String, String>() : house.fields;
        String[] states = {"awaiting the tenant's confirmation", "tenant asked the lessor for changes", "confirmed", "signed"};
        String id = t.idCard.length() > 10 ? t.idCard.substring(0, 6) + "****" + t.idCard.substring(t.idCard.length() - 4) : t.idCard;
        List<String> l = new ArrayList<>(Arrays.asList("RESIDENTIAL LEASE CONTRACT", "",
                "Contract No.: " + c.id + "    Status: " + states[Integer.parseInt(c.status) - 1],
                "Property: " + str(f.get("houseTitle")) + " " + str(f.get("communityName")) + (house == null ? "" : " (house " + house.id + ")"),
                "Monthly rent: " + str(f.get("rentPrice")) + "    Area: " + str(f.get("houseArea")) + "    Check-in: " + str(f.get("checkinDate")),
                "Lessor: " + (lessor == null ? "" : lessor.nickName + " (" + lessor.id + ")"),
                "Tenant: " + t.name + " (" + t.id + ")    ID card: " + id + "    Mobile: " + t.mobile, "",
                "1. The lessor lets the property above to the tenant for residential use only.",
                "2. Rent is paid monthly in advance; the deposit equals one month's rent.",
                "3. The tenant keeps the property in good repair and returns it in the state received.",
                "4. Either party may end the lease with thirty days' written notice to the other.",
                "5. Disputes are settled by negotiation, failing which by the court where the property lies.", "",
                "History:"));
        for (String h : c.history.subList(Math.max(0, c.history.size() - 20), c.history.size())) l.add("  " + h);
        l.add("");
        l.add(KEYWORD + (c.signedAt == null ? "" : "  signed electronically by " + t.name + " on " + c.signedAt));
        if (c.signDigest != null) l.add("Signature data MD5: " + c.signDigest);
        return l;
    }

    /** A one-page PDF (Helvetica) with one line of text per entry; characters outside printable ASCII are written as U+XXXX. */
    static byte[] pdf(List<String> lines) {
        StringBuilder s = new StringBuilder("BT /F1 11 Tf 15 TL 56 790 Td\n");
        for (String line : lines) {
            s.append('(');
            for (char ch : line.toCharArray()) {
                if (ch == '(' || ch == ')' || ch == '\\') s.append('\\').append(ch);
                else if (ch < 32 || ch > 126) s.append(String.format("U+%04X", (int) ch));
                else s.append(ch);
            }
            s.append(") Tj T*\n");
        }
        s.append("ET\n");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + s.length() + " >>\nstream\n" + s + "endstream"};
        StringBuilder p = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = p.length();
            p.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = p.length();
        p.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) p.append(String.format("%010d 00000 n \n", o));
        p.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return p.toString().getBytes(LATIN1);
    }

    // ---- H5 module update and app package ----

    private List<String> versions(String module) {
        List<String> v = new ArrayList<>();
        String[] names = new File(data, "modules/" + module).list();
        if (names != null) for (String n : names) if (n.matches("\\d+")) v.add(n);
        Collections.sort(v, (a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
        return v;
    }

    /** The files of the given version folders, later versions replacing earlier ones. */
    private Map<String, byte[]> files(String module, List<String> versions) throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        for (String v : versions) collect(new File(data, "modules/" + module + "/" + v), "", files);
        return files;
    }

    private static void collect(File dir, String prefix, Map<String, byte[]> files) throws IOException {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f, prefix + f.getName() + "/", files);
            else files.put(prefix + f.getName(), Files.readAllBytes(f.toPath()));
        }
    }

    /**
     * Key "0000" is the full package at the last version; a key naming an earlier version holds the files changed
     * since it. Each zip carries the module's manifest (every file of the last version with its MD5).
     */
    private byte[] moduleZip(String module, String key, String last) throws Exception {
        List<String> v = versions(module);
        if (v.isEmpty() || !v.get(v.size() - 1).equals(last) || (!key.equals("0000") && !v.subList(0, v.size() - 1).contains(key))) {
            return null;
        }
        Map<String, byte[]> full = files(module, v);
        Map<String, byte[]> part = key.equals("0000") ? full : files(module, v.subList(v.indexOf(key) + 1, v.size()));
        JsonObject manifest = new JsonObject();
        for (Map.Entry<String, byte[]> e : full.entrySet()) {
            manifest.addProperty(e.getKey(), hexOf(MessageDigest.getInstance("MD5").digest(e.getValue())));
        }
        Map<String, byte[]> entries = new TreeMap<>(part);
        entries.put("manifest.json", manifest.toString().getBytes(UTF8));
        return zip(entries);
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            ZipEntry entry = new ZipEntry(e.getKey());
            entry.setTime(1577836800000L); // fixed, so a package's bytes (and MD5) stay the same from run to run
            zip.putNextEntry(entry);
            zip.write(e.getValue());
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    private Reply moduleJson(Req r, String module) throws Exception {
        List<String> v = versions(module);
        if (v.isEmpty()) return flag("0", "没有该模块");
        String last = v.get(v.size() - 1);
        JsonObject d = new JsonObject();
        List<String> keys = new ArrayList<>(v.subList(0, v.size() - 1));
        keys.add(0, "0000");
        for (String key : keys) {
            JsonObject e = new JsonObject();
            byte[] zip = moduleZip(module, key, last);
            e.addProperty("updateUrl", r.base + "module/zip/" + module + "/" + key + "-" + last + ".zip");
            e.addProperty("modulesName", module);
            e.addProperty("md5", Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE,
                    hexOf(MessageDigest.getInstance("MD5").digest(zip)).getBytes(UTF8), 117)));
            e.addProperty("lastVersion", last);
            d.add(key, e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("flag", "1");
        o.addProperty("msg", "");
        o.addProperty("env", "TEST");
        o.addProperty("lastVersion", last);
        o.add("data", d);
        return json(o);
    }

    private String apkName() {
        return "dolphins-" + release.getProperty("versionName") + ".apk";
    }

    /** The package named by the APK check: the app cannot be rebuilt here, so it is a zip holding the release info. */
    private byte[] apk() throws IOException {
        Map<String, byte[]> entries = new TreeMap<>();
        entries.put("META-INF/release.properties", Files.readAllBytes(new File(data, "apk/release.properties").toPath()));
        return zip(entries);
    }

    private Reply checkUpgrade(Req r) throws Exception {
        JsonObject b = new JsonObject();
        b.addProperty("appName", release.getProperty("appName"));
        b.addProperty("lastAppVersion", release.getProperty("versionName"));
        b.addProperty("updateFlag", release.getProperty("oldestVersionCode").equals(release.getProperty("versionCode")) ? "2" : "1");
        b.addProperty("updateMsg", release.getProperty("updateMsg"));
        b.addProperty("appSize", String.format("%.1fKB", apk().length / 1024.0));
        b.addProperty("updateUrl", r.base + "app/" + apkName());
        JsonArray modules = new JsonArray();
        String[] names = new File(data, "modules").list();
        if (names != null) {
            for (String m : names) {
                List<String> v = versions(m);
                if (v.isEmpty()) continue;
                JsonObject mo = new JsonObject();
                mo.addProperty("name", m);
                mo.addProperty("version", v.get(v.size() - 1));
                modules.add(mo);
            }
        }
        JsonObject d = new JsonObject();
        d.add("modules", modules);
        JsonObject o = new JsonObject();
        o.addProperty("flag", "1");
        o.addProperty("env", "TEST");
        o.add("responseBody", b);
        o.add("data", d);
        return json(o);
    }

    // ---- helpers ----

    private byte[] rsa(int mode, byte[] in, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
        return out.toByteArray();
    }

    private static byte[] aes(int mode, String key, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return cipher.doFinal(in);
    }

    /** Reads key=value pairs into map; returns what is not such a pair (data a GET carries in its query). */
    private static String form(String s, Map<String, String> map) throws IOException {
        StringBuilder rest = new StringBuilder();
        if (s == null) return "";
        for (String part : s.split("&")) {
            if (PARAM.matcher(part).matches()) {
                int i = part.indexOf('=');
                map.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            } else if (!part.isEmpty()) {
                rest.append(rest.length() > 0 ? "&" : "").append(part.startsWith("%7B") ? URLDecoder.decode(part, "UTF-8") : part);
            }
        }
        return rest.toString();
    }

    private static void multipart(byte[] raw, String type, Req r) {
        byte[] delim = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(LATIN1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= raw.length && raw[pos + delim.length] != '-') {
            int start = pos + delim.length + 2, next = indexOf(raw, delim, start);
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(LATIN1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(raw, start, headEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(raw, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                r.file = content;
                r.fileName = file.group(1);
            } else if (name.find()) {
                r.in.put(name.group(1), new String(content, UTF8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String imageType(byte[] b, String name) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "image/gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E') return "image/webp";
        return name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] unbase64(String s) {
        try {
            return Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hexOf(b);
    }

    private static String hexOf(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply html(StringBuilder h) {
        return new Reply(200, "text/html; charset=UTF-8", h.toString().getBytes(UTF8));
    }

    private static Reply json(JsonObject o) {
        return new Reply(200, "application/json; charset=UTF-8", o.toString().getBytes(UTF8));
    }

    private static Reply ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", "1");
        o.addProperty("msg", "");
        o.add("data", data);
        return json(o);
    }

    private static Reply flag(String flag, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.addProperty("msg", msg);
        return json(o);
    }
}
