/*
 * A stand-in for the SDK's HTTP API server (a sign-in and billing service that can't be had),
 * used by the tests and the example. It runs on 127.0.0.1, decodes the authcode-encoded form
 * field "params", keeps users, phone codes, sub-accounts, roles and orders in memory
 * and answers {"code":1,"msg":...,"data":...} or {"code":0,"msg":...} as HttpClient reads them.
 * The served config comes from stubs/config.json (read from the working directory).
 * Phone codes are printed, never sent; orders stay unpaid until a test calls markPaid.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubServer {

    private static class User {
        String uid, userName, password, phone = "", realName = "", idCard = "", age = "";
        List<JSONObject> accounts = new ArrayList<JSONObject>();
    }

    private static class Order {
        String orderId, cpOrderId, money, gameId, goodsName, payStatus = "unpaid";
    }

    /** A refusal: answered as {"code":0,"msg":message}. */
    private static class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    private final String signKey;
    private final JSONObject configFile;
    private final Random random = new Random();
    private HttpServer server;

    private final Map<String, User> usersByName = new HashMap<String, User>();
    private final Map<String, User> usersByUid = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();      // phone|codeType -> code
    private final Map<String, String> lastCodes = new HashMap<String, String>();  // phone -> code
    private final List<JSONObject> roles = new ArrayList<JSONObject>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private int nextUid = 10001;
    private int nextAccountId = 200001;
    private int nextOrder = 1;

    private StubServer(String signKey) throws IOException, JSONException {
        this.signKey = signKey;
        this.configFile = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "config.json")),
                StandardCharsets.UTF_8));
    }

    public static StubServer start(String signKey) {
        try {
            final StubServer stub = new StubServer(signKey);
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            stub.server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    stub.handle(exchange);
                }
            });
            stub.server.start();
            return stub;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.payStatus = "success";
    }

    /** Takes a player's sub-accounts away, as for a player who has none yet. */
    public synchronized void removeAccounts(String userName) {
        usersByName.get(userName).accounts.clear();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        String ac = form.get("ac");
        form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String type = "application/json; charset=utf-8";
        String body;
        int status = 200;
        synchronized (this) {
            try {
                JSONObject info = decodeInfo(form.get("params"));
                if ("/index.php".equals(path) && "play".equals(ac)) {
                    type = "text/html; charset=utf-8";
                    body = playPage();
                } else if ("/api.php".equals(path) && "pay".equals(ac)) {
                    type = "text/html; charset=utf-8";
                    body = payPage(info);
                } else if ("/api.php".equals(path) && ac != null) {
                    body = answer(ac, info);
                } else {
                    status = 404;
                    type = "text/plain; charset=utf-8";
                    body = "not found";
                }
            } catch (Refused e) {
                body = refusal(e.getMessage());
            } catch (JSONException e) {
                body = refusal("参数错误");
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String ac, JSONObject info) throws Refused, JSONException {
        if ("version".equals(ac)) {
            JSONObject baseInfo = new JSONObject().put("gameId", configFile.getInt("gameId")).put("quickName", freeName());
            return ok("ok", new JSONObject().put("baseInfo", baseInfo).put("config", configFile.getJSONObject("config")));
        } else if ("captcha".equals(ac)) {
            String phone = info.optString("phone");
            if (phone.isEmpty()) {
                throw new Refused("请输入手机号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone + "|" + info.optString("codeType"), code);
            lastCodes.put(phone, code);
            System.out.println("StubServer: code " + code + " for " + phone + " (" + info.optString("codeType") + ")");
            return ok("验证码已发送", null);
        } else if ("register".equals(ac)) {
            return ok("ok", register(info));
        } else if ("login".equals(ac)) {
            User user = usersByName.get(info.optString("userName"));
            if (user == null) {
                throw new Refused("账号不存在");
            }
            if (!user.password.equals(info.optString("password"))) {
                throw new Refused("密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            JSONArray cookies = new JSONArray()
                    .put(new JSONObject().put("name", "auth").put("value", token))
                    .put(new JSONObject().put("name", "uid").put("value", user.uid));
            JSONObject userInfo = new JSONObject().put("uid", user.uid).put("userName", user.userName)
                    .put("realName", user.realName).put("idCard", user.idCard).put("age", user.age)
                    .put("telphone", user.phone);
            return ok("ok", new JSONObject().put("cookies", cookies).put("userInfo", userInfo));
        } else if ("forget".equals(ac)) {
            String phone = info.optString("phone");
            User user = null;
            for (User u : usersByUid.values()) {
                if (!phone.isEmpty() && phone.equals(u.phone)) {
                    user = u;
                }
            }
            if (user == null) {
                throw new Refused("该手机号未绑定账号");
            }
            String password = info.optString("newPwd");
            checkPassword(password);
            useCode(phone, "lostPasswd", info.optString("code"));
            user.password = password;
            return ok("ok", new JSONObject());
        } else if ("account".equals(ac)) {
            User user = user(info);
            if ("add".equals(info.optString("op"))) {
                String nickName = info.optString("nickName");
                if (nickName.isEmpty()) {
                    throw new Refused("请输入小号名称");
                }
                addAccount(user, nickName);
            } else if (!"list".equals(info.optString("op"))) {
                throw new Refused("操作类型错误");
            }
            return ok("ok", new JSONArray(user.accounts));
        } else if ("role".equals(ac)) {
            roles.add(info);
            return ok("ok", null);
        } else if ("payment".equals(ac)) {
            if (!"detail".equals(info.optString("op"))) {
                throw new Refused("操作类型错误");
            }
            String id = info.optString("orderId");
            if (id.isEmpty()) {
                id = info.optString("cpOrderId");
            }
            Order order = null;
            for (Order o : orders.values()) {
                if (!id.isEmpty() && (id.equals(o.orderId) || id.equals(o.cpOrderId))) {
                    order = o;
                }
            }
            if (order == null) {
                throw new Refused("订单不存在");
            }
            return ok("ok", new JSONObject().put("orderId", order.orderId).put("cpOrderId", order.cpOrderId)
                    .put("payStatus", order.payStatus).put("realMoney", order.money)
                    .put("gameId", order.gameId).put("goodsName", order.goodsName));
        } else if ("idcard".equals(ac)) {
            User user = user(info);
            String realName = info.optString("realName").trim();
            String idCard = info.optString("idCard");
            if (realName.isEmpty()) {
                throw new Refused("请输入真实姓名");
            }
            LocalDate birth = null;
            if (idCard.matches("\\d{17}[\\dX]")) {
                try {
                    birth = LocalDate.parse(idCard.substring(6, 14),
                            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
                } catch (RuntimeException e) {
                    birth = null;
                }
            }
            if (birth == null || birth.isAfter(LocalDate.now())) {
                throw new Refused("身份证号码格式不正确");
            }
            user.realName = realName;
            user.idCard = idCard;
            user.age = String.valueOf(Period.between(birth, LocalDate.now()).getYears());
            return ok("ok", new JSONObject().put("realName", user.realName).put("idCard", user.idCard)
                    .put("age", user.age));
        } else if ("user".equals(ac)) {
            User user = user(info);
            if (!"phone".equals(info.optString("op"))) {
                throw new Refused("操作类型错误");
            }
            String phone = info.optString("phone");
            if (phone.isEmpty()) {
                throw new Refused("请输入手机号");
            }
            for (User u : usersByUid.values()) {
                if (u != user && phone.equals(u.phone)) {
                    throw new Refused("该手机号已被绑定");
                }
            }
            useCode(phone, "bind", info.optString("code"));
            user.phone = phone;
            return ok("ok", new JSONObject().put("telphone", phone));
        }
        throw new Refused("未知接口");
    }

    private JSONObject register(JSONObject info) throws Refused, JSONException {
        String userName = info.optString("userName");
        String password = info.optString("password");
        boolean byPhone = "phone".equals(info.optString("regType"));
        if (byPhone && userName.isEmpty()) {
            throw new Refused("请输入手机号");
        }
        if (!userName.matches("[A-Za-z0-9]{6,16}")) {
            throw new Refused("账号须为6-16位字母或数字");
        }
        checkPassword(password);
        if (usersByName.containsKey(userName)) {
            throw new Refused(byPhone ? "该手机号已被注册" : "该账号已被注册");
        }
        if (byPhone) {
            useCode(userName, "reg", info.optString("code"));
        }
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.userName = userName;
        user.password = password;
        if (byPhone) {
            user.phone = userName;
        }
        usersByName.put(userName, user);
        usersByUid.put(user.uid, user);
        addAccount(user, "小号1");
        return new JSONObject().put("userInfo", new JSONObject().put("uid", user.uid).put("userName", userName));
    }

    private void addAccount(User user, String nickName) throws JSONException {
        String id = String.valueOf(nextAccountId++);
        String myUrl = configFile.getJSONObject("config").getJSONObject("floatBall").getString("myUrl")
                + "?accountId=" + id;
        user.accounts.add(new JSONObject().put("id", id).put("nickName", nickName).put("myUrl", myUrl));
    }

    private User user(JSONObject info) throws Refused {
        User user = usersByUid.get(info.optString("uid"));
        if (user == null) {
            throw new Refused("请先登录");
        }
        return user;
    }

    private static void checkPassword(String password) throws Refused {
        if (password.length() < 6 || password.length() > 16) {
            throw new Refused("密码须为6-16位字符");
        }
    }

    /** Checks the code made for phone and codeType; a code that matches is used up. */
    private void useCode(String phone, String codeType, String code) throws Refused {
        String key = phone + "|" + codeType;
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            throw new Refused("验证码错误");
        }
        codes.remove(key);
    }

    private String freeName() {
        String name;
        do {
            name = "yyj" + String.format("%06d", random.nextInt(1000000));
        } while (usersByName.containsKey(name));
        return name;
    }

    private String payPage(JSONObject info) {
        Order order = new Order();
        order.orderId = "YYJ" + System.currentTimeMillis() + (nextOrder++);
        order.cpOrderId = info.optString("cpOrderId");
        order.money = info.optString("money");
        order.gameId = info.optString("gameId");
        order.goodsName = info.optString("goodsName");
        orders.put(order.orderId, order);
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>\n"
                + "<p>订单号：" + order.orderId + "</p>\n"
                + "<p>商品：" + escape(order.goodsName) + "</p>\n"
                + "<p>金额：" + escape(order.money) + " 元</p>\n"
                + "<button onclick=\"SDK.payCompletion('success', '" + order.orderId + "', '')\">确认支付</button>\n"
                + "</body></html>\n";
    }

    private String playPage() throws JSONException {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>游戏</title></head><body>\n"
                + "<p>游戏 " + configFile.getInt("gameId") + "</p>\n</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static String ok(String msg, Object data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", 1).put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer.toString();
    }

    private static String refusal(String msg) {
        try {
            return new JSONObject().put("code", 0).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- authcode ----

    /** The "info" object of an encoded params value; an empty object when there is no params field. */
    private JSONObject decodeInfo(String params) throws Refused, JSONException {
        if (params == null) {
            return new JSONObject();
        }
        String json = authcodeDecode(params, signKey);
        if (json == null) {
            throw new Refused("参数错误");
        }
        JSONObject info = new JSONObject(json).optJSONObject("info");
        return info == null ? new JSONObject() : info;
    }

    /** Exact inverse of the SDK's AuthcodeUtils.authcodeEncode; null when the check fails. */
    static String authcodeDecode(String text, String key) {
        if (text.length() < 4) {
            return null;
        }
        key = md5(key);
        String keya = md5(key.substring(0, 16));
        String keyb = md5(key.substring(16, 32));
        String keyc = text.substring(0, 4);
        String cryptkey = keya + md5(keya + keyc);
        String b64 = text.substring(4).replaceAll("\\s", "");
        while (b64.length() % 4 != 0) {
            b64 += "=";
        }
        byte[] in;
        try {
            in = Base64.getDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + cryptkey.charAt(i % cryptkey.length())) % 256;
            int t = box[i];
            box[i] = box[j];
            box[j] = t;
        }
        byte[] out = new byte[in.length];
        for (int k = 0, a = 0, j = 0; k < in.length; k++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int t = box[a];
            box[a] = box[j];
            box[j] = t;
            out[k] = (byte) ((in[k] & 0xff) ^ box[(box[a] + box[j]) % 256]);
        }
        if (out.length < 26) {
            return null;
        }
        String header = new String(out, 0, 26, StandardCharsets.ISO_8859_1);
        String data = new String(out, 26, out.length - 26, StandardCharsets.UTF_8);
        long expiry;
        try {
            expiry = Long.parseLong(header.substring(0, 10));
        } catch (NumberFormatException e) {
            return null;
        }
        if (expiry != 0 && expiry <= System.currentTimeMillis() / 1000) {
            return null;
        }
        return header.substring(10, 26).equals(md5(data + keyb).substring(0, 16)) ? data : null;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
