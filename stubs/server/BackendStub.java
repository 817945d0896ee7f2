/*
 * A plain stand-in for the SDK's game server, NOT the real server. It exists only for the tests
 * and the example: it answers every path the SDK calls, keeps accounts, tokens, orders and gifts
 * in memory, checks what the SDK sends (sign, token, password, email code) and answers in the
 * JSON shapes the SDK parses. JDK only; binds 127.0.0.1 only; no mail is sent (email codes are
 * printed to the console and can be read back through /stub/emailCode).
 *
 * Run: java stubs/server/BackendStub.java [PORT]      (default port 18765)
 *
 * Control paths (tests and the example only):
 *   /stub/emailCode?email=E   the last code made for E
 *   /stub/config?k=v&...      sets init config fields (top level or initConfigSettings, e.g.
 *                             push=1, minVersionCode=99, allowList=1,7), cancelWait (seconds
 *                             before a requested deletion is final; default 7 days) and
 *                             initError (a code /user/init answers with, no message; 0 = none)
 *                             and the float config's fields (enabled, window, userCenter, ...)
 *   /stub/reset               drops all state and restores the default config
 *   /stub/orders              the orders made, each with the values /order/create was given
 *   /stub/role?uid=U          the last role data U uploaded
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

public class BackendStub {

    // appID -> app key (the sign secret)
    static final Map<String, String> APPS = Map.of("10001", "sf-demo-app-key");
    static final List<String> PRODUCTS = List.of("sf.gem.1", "sf.gem.2");
    static final long TOKEN_LIFE_MS = 30L * 24 * 3600 * 1000;
    static final long CODE_LIFE_MS = 10L * 60 * 1000;
    static final int PAGE_SIZE = 10;
    static final SecureRandom RANDOM = new SecureRandom();

    static String base;

    static class Binding {
        int type;
        String id;
        String loginName;

        Binding(int type, String id, String loginName) {
            this.type = type;
            this.id = id;
            this.loginName = loginName == null ? "" : loginName;
        }
    }

    static class Account {
        String uid;
        String name;
        long createTime = System.currentTimeMillis();
        String email, emailPassword;          // email login (type 2)
        String username, userPassword;        // account and password login (type 7)
        String boundEmail;                    // email linked to the type 7 account for recovery
        List<Binding> bindings = new ArrayList<>();   // visitor and platform logins
        String token;
        long tokenExpiry;
        long cancelCreate, cancelTime;        // pending deletion
        Map<String, String> role;
    }

    static class Order {
        String orderId;
        String uid;
        Map<String, String> params;
        long orderTime = System.currentTimeMillis();
        int status;                           // 0 created, 1 paid
        String purchaseToken;
    }

    static class ApiError extends RuntimeException {
        final int code;
        final Object data;

        ApiError(int code, String msg) {
            this(code, msg, null);
        }

        ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    // state
    static Map<String, Account> accounts;
    static Map<String, String[]> emailCodes;       // email -> {code, expiry ms}
    static Map<String, Order> orders;
    static Map<String, Map<String, String>> giftCodes;   // uid -> giftID -> code
    static Set<String> answered;                  // uids that answered the questionnaire
    static Map<String, Object> initConfig;
    static Map<String, Object> windowConfig;      // what /usersf/sofishwindowconfig answers
    static long cancelWaitMs;
    static int initError;
    static long nextUid;
    static int orderSeq;

    static final Map<String, Function<Map<String, String>, Object>> ROUTES = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        base = "http://127.0.0.1:" + port;
        reset();
        registerRoutes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendStub::handle);
        server.start();
        System.out.println("BackendStub (stand-in game server) listening on " + base);
    }

    static void reset() {
        accounts = new LinkedHashMap<>();
        emailCodes = new HashMap<>();
        orders = new LinkedHashMap<>();
        giftCodes = new HashMap<>();
        answered = new HashSet<>();
        cancelWaitMs = 7L * 24 * 3600 * 1000;
        initError = 0;
        nextUid = 10000001L;
        orderSeq = 0;
        windowConfig = map("enabled", true, "questionId", "1", "questionUrl", "",
                "window", List.of("account", "news", "pack", "question", "orders", "support"),
                "userCenter", List.of("account", "news", "pack", "support"));
        initConfig = map(
                "host", base,
                "backupHost", base,
                "emailLogin", 1,
                "socialLogin", 1,
                "loginSwitch", 1,
                "testMode", 1,
                "crashReport", 1,
                "push", 0,
                "blockList", new ArrayList<>(),
                "allowList", new ArrayList<>(List.of("1", "3", "4", "7", "8")),   // login channels offered
                "productId", "backend-stub-web-client.apps.googleusercontent.com",   // Google web client id
                "encryptKey", base + "/page/terms",
                "secretKey", base + "/page/privacy",
                "version", 0,
                "cache", 0,   // 0: ThinkingData on (SdkSession.isCacheDisabled)
                "stats", 0,
                "clientSubnet", "",
                "reportMode", map("enabled", 1, "facebook", base + "/page/community",
                        "discord", "", "instagram", "", "twitter", "", "line", ""),
                "initConfigSettings", map("downloadUrl", base + "/page/download", "minVersionCode", 0,
                        "contact", "support@example.com", "required", 0,
                        "displayText", "A new version of the game is available."));
    }

    // ---------------------------------------------------------------- transport

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        int status = 200;
        String body;
        try {
            if (path.equals("/domains")) {
                Map<String, Object> reply = reply(0, "success", map("1", map("apiUrl", base, "imgUrl", base,
                        "fileUrl", base, "customerUrl", base, "gameStaticUrl", base, "gameServerUrl", base)));
                reply.put("gameServerIp", "");
                body = json(reply);
            } else if (path.equals("/test/uid")) {
                body = json(reply(0, "success", map("uid", "")));
            } else if (path.startsWith("/stub/")) {
                body = json(reply(0, "success", stub(path, p)));
            } else if (path.startsWith("/page/")) {
                sendText(ex, 200, "text/html; charset=utf-8", "<html><body><h3>Stand-in page: "
                        + path.substring(6).replaceAll("[^A-Za-z0-9_-]", "") + "</h3></body></html>");
                return;
            } else {
                Function<Map<String, String>, Object> route = ROUTES.get(path.replaceFirst("^/order/complete/[A-Za-z]+", "/order/complete"));
                if (route == null) {
                    status = 404;
                    body = json(map("code", 404, "msg", "not found"));
                } else {
                    checkSign(p);
                    body = json(reply(0, "success", route.apply(p)));
                }
            }
        } catch (ApiError e) {
            Map<String, Object> reply = reply(e.code, e.getMessage(), e.data);
            if (e.data == null) {
                reply.remove("data");
            }
            body = json(reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = json(map("code", 500, "msg", "server error"));
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + body);
        sendText(ex, status, "application/json; charset=utf-8", body);
    }

    static void sendText(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "serverTime", System.currentTimeMillis(), "data", data);
    }

    // Sign: every param but "sign", keys sorted, "k=v" joined by "&", then "&key=" + app key; MD5 hex.
    static void checkSign(Map<String, String> p) {
        String secret = APPS.get(p.getOrDefault("appID", ""));
        String sign = p.get("sign");
        if (secret == null || sign == null || p.get("timestamp") == null) {
            throw new ApiError(1, "sign not matched");
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(secret);
        if (!md5(sb.toString()).equals(sign)) {
            throw new ApiError(1, "sign not matched");
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- control paths

    @SuppressWarnings("unchecked")
    static Object stub(String path, Map<String, String> p) {
        switch (path) {
            case "/stub/emailCode": {
                String[] c = emailCodes.get(req(p, "email"));
                if (c == null) {
                    throw new ApiError(1005, "No code was sent to this email.");
                }
                return c[0];
            }
            case "/stub/config": {
                Map<String, Object> settings = (Map<String, Object>) initConfig.get("initConfigSettings");
                for (Map.Entry<String, String> e : p.entrySet()) {
                    Object v = value(e.getValue());
                    if (e.getKey().equals("cancelWait")) {
                        cancelWaitMs = Long.parseLong(e.getValue()) * 1000;
                    } else if (e.getKey().equals("initError")) {
                        initError = Integer.parseInt(e.getValue());
                    } else if (windowConfig.containsKey(e.getKey())) {
                        windowConfig.put(e.getKey(), v);
                    } else if (settings.containsKey(e.getKey())) {
                        settings.put(e.getKey(), v);
                    } else {
                        initConfig.put(e.getKey(), v);
                    }
                }
                return initConfig;
            }
            case "/stub/reset":
                reset();
                return null;
            case "/stub/orders": {
                List<Object> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    Map<String, Object> one = new LinkedHashMap<>(o.params);
                    one.put("orderID", o.orderId);
                    one.put("status", o.status);
                    list.add(one);
                }
                return list;
            }
            case "/stub/role":
                return user(p).role;
            default:
                throw new ApiError(404, "not found");
        }
    }

    static Object value(String s) {
        if (s.contains(",")) {
            return new ArrayList<>(List.of(s.split(",")));   // a channel list: allowList=1,7
        }
        if (s.equals("true") || s.equals("false")) {
            return Boolean.valueOf(s);
        }
        return s.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(s) : s;
    }

    // ---------------------------------------------------------------- helpers

    static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new ApiError(1001, "Missing parameter: " + key);
        }
        return v;
    }

    static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    static Account user(Map<String, String> p) {
        Account a = accounts.get(req(p, "uid"));
        if (a == null) {
            throw new ApiError(1009, "User not found.");
        }
        return a;
    }

    // uid + token (under tokenKey) must match a live token.
    static Account checkToken(Map<String, String> p, String tokenKey) {
        Account a = user(p);
        if (a.token == null || !a.token.equals(p.get(tokenKey)) || a.tokenExpiry < System.currentTimeMillis()) {
            throw new ApiError(1002, "The login has expired. Please log in again.");
        }
        return a;
    }

    static Account newAccount(String name) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = name == null ? "Guest" + a.uid : name;
        accounts.put(a.uid, a);
        return a;
    }

    static Account find(Function<Account, String> field, String value) {
        for (Account a : accounts.values()) {
            if (value.equalsIgnoreCase(String.valueOf(field.apply(a)))) {
                return a;
            }
        }
        return null;
    }

    static Account findBinding(int type, String id) {
        for (Account a : accounts.values()) {
            for (Binding b : a.bindings) {
                if (b.type == type && b.id.equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    static void checkPassword(String expected, String given) {
        if (expected == null || !expected.equals(given)) {
            throw new ApiError(1004, "Wrong password.");
        }
    }

    // A code is made by /user/emailCode; it is used up when it matches.
    static void useCode(String email, String code) {
        String[] c = emailCodes.get(email);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            throw new ApiError(1005, "The verification code is wrong or has expired.");
        }
        emailCodes.remove(email);
    }

    // A deleted account cannot log in; one waiting for deletion answers 1023 with its login data.
    static void checkUsable(Account a) {
        if (a.cancelTime == 0) {
            return;
        }
        if (a.cancelTime <= System.currentTimeMillis()) {
            throw new ApiError(1003, "This account has been deleted.");
        }
        String token = token(a, false);
        throw new ApiError(1023, "This account is waiting for deletion.", map("uid", a.uid, "token", token,
                "name", a.name, "countryCode", "", "loginName", loginNameOf(a), "newAccount", 0));
    }

    static String token(Account a, boolean renew) {
        long now = System.currentTimeMillis();
        if (renew || a.token == null || a.tokenExpiry < now) {
            byte[] b = new byte[16];
            RANDOM.nextBytes(b);
            a.token = md5(a.uid + now + new String(b, StandardCharsets.ISO_8859_1));
            a.tokenExpiry = now + TOKEN_LIFE_MS;
        }
        return a.token;
    }

    static String loginNameOf(Account a) {
        if (a.username != null) {
            return a.username;
        }
        if (a.email != null) {
            return a.email;
        }
        return a.bindings.isEmpty() ? "" : a.bindings.get(0).loginName;
    }

    static Map<String, Object> session(Account a, int type, boolean isNew, String loginName) {
        String token = token(a, false);
        return map("uid", a.uid, "name", a.name, "token", token, "loginName", loginName == null ? "" : loginName,
                "countryCode", "", "expiredTime", (a.tokenExpiry - System.currentTimeMillis()) / 1000,
                "registerTime", a.createTime, "newAccount", isNew ? 1 : 0, "displayType", type);
    }

    static Order order(Map<String, String> p) {
        Account a = user(p);
        Order o = orders.get(req(p, "orderID"));
        if (o == null || !o.uid.equals(a.uid)) {
            throw new ApiError(1007, "Order not found.");
        }
        return o;
    }

    // checkState: 1 paid and delivered, 3 the purchase does not match the order (on /order/complete
    // the SDK checks again; on .../check it drops the purchase with 3050).
    static int complete(Order o, Map<String, String> p) {
        String token = p.get("purchaseToken");
        if (token == null || token.isEmpty() || !o.params.get("productID").equals(p.get("realProductID"))) {
            return 3;
        }
        if (o.purchaseToken != null) {
            return o.purchaseToken.equals(token) ? 1 : 3;
        }
        for (Order other : orders.values()) {
            if (token.equals(other.purchaseToken)) {
                return 3;
            }
        }
        o.purchaseToken = token;
        o.status = 1;
        return 1;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- API paths

    static void registerRoutes() {
        ROUTES.put("/user/init", p -> {
            if (initError != 0) {
                throw new ApiError(initError, "");
            }
            return initConfig;
        });

        ROUTES.put("/user/platformLogin", p -> {
            int type = Integer.parseInt(req(p, "accountType"));
            // A visitor without a saved visitor id is known by its device.
            String id = type == 1 && p.get("accountID") == null ? req(p, "deviceID") : req(p, "accountID");
            Account a = findBinding(type, id);
            boolean isNew = a == null;
            if (isNew) {
                a = newAccount(type == 1 || p.get("loginName") == null ? null : p.get("loginName"));
                a.bindings.add(new Binding(type, id, p.get("loginName")));
            }
            checkUsable(a);
            return session(a, type, isNew, p.getOrDefault("loginName", ""));
        });

        ROUTES.put("/user/platformBind", p -> {
            Account a = checkToken(p, "token");
            int type = Integer.parseInt(req(p, "accountType"));
            String id = req(p, "accountID");
            Account owner = findBinding(type, id);
            if (owner != null && owner != a) {
                throw new ApiError(1029, "This account is already linked to another user.");
            }
            if (owner == null) {
                a.bindings.add(new Binding(type, id, p.get("loginName")));
            }
            return session(a, type, false, p.getOrDefault("loginName", ""));
        });

        Function<Map<String, String>, Object> autoLogin = p -> {
            Account a = checkToken(p, "token");
            checkUsable(a);
            return session(a, intParam(p, "accountType", 1), false, loginNameOf(a));
        };
        ROUTES.put("/user/autoLogin", autoLogin);
        ROUTES.put("/user/autoLoginreflushtoken", p -> {
            Account a = checkToken(p, "token");
            checkUsable(a);
            token(a, true);
            return session(a, intParam(p, "accountType", 1), false, loginNameOf(a));
        });

        ROUTES.put("/user/login", p -> {
            Account a = find(x -> x.email, req(p, "email"));
            if (a == null) {
                throw new ApiError(1028, "This account is not registered.");
            }
            checkPassword(a.emailPassword, req(p, "password"));
            checkUsable(a);
            return session(a, 2, false, a.email);
        });

        ROUTES.put("/user/register", p -> {
            String email = req(p, "email");
            String password = req(p, "password");
            if (find(x -> x.email, email) != null) {
                throw new ApiError(1006, "This email is already registered.");
            }
            useCode(email, req(p, "code"));
            Account a = newAccount(email);
            a.email = email;
            a.emailPassword = password;
            return session(a, 2, true, email);
        });

        ROUTES.put("/user/upgrade", p -> {
            Account a = checkToken(p, "token");
            String email = req(p, "email");
            String password = req(p, "password");
            if (find(x -> x.email, email) != null) {
                throw new ApiError(1006, "This email is already registered.");
            }
            useCode(email, req(p, "code"));
            a.email = email;
            a.emailPassword = password;
            return session(a, 2, false, email);
        });

        ROUTES.put("/user/resetPassword", p -> {
            String email = req(p, "email");
            String password = req(p, "password");
            Account a = find(x -> x.email, email);
            if (a == null) {
                throw new ApiError(1028, "This account is not registered.");
            }
            useCode(email, req(p, "code"));
            a.emailPassword = password;
            return null;
        });

        ROUTES.put("/user/emailCode", p -> {
            String email = req(p, "email");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            emailCodes.put(email, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
            System.out.println("[email code] " + email + " -> " + code + " (validType " + p.get("validType") + ")");
            return null;
        });

        ROUTES.put("/user/cancel", p -> {
            Account a = checkToken(p, "sftoken");
            if (a.cancelTime != 0) {
                throw new ApiError(1018, "Deletion of this account was already requested.");
            }
            useCode(req(p, "email"), req(p, "code"));
            a.cancelCreate = System.currentTimeMillis();
            a.cancelTime = a.cancelCreate + cancelWaitMs;
            return map("createTime", a.cancelCreate, "cancelTime", a.cancelTime);
        });

        ROUTES.put("/user/ifcancel", p -> {
            Account a = accounts.get(req(p, "uid"));
            if (a == null) {
                throw new ApiError(1020, "This account cannot be deleted.");
            }
            if (a.cancelTime != 0) {
                throw a.cancelTime <= System.currentTimeMillis()
                        ? new ApiError(1019, "This account has been deleted.")
                        : new ApiError(1018, "Deletion of this account was already requested.");
            }
            long now = System.currentTimeMillis();
            return map("createTime", now, "cancelTime", now + cancelWaitMs);
        });

        ROUTES.put("/user/detail", p -> {
            Account a = user(p);
            List<Object> list = new ArrayList<>();
            for (Binding b : a.bindings) {
                list.add(map("name", a.name, "loginName", b.loginName, "accountType", b.type, "newAccount", 0));
            }
            if (a.email != null || a.boundEmail != null) {
                list.add(map("name", a.name, "loginName", a.email != null ? a.email : a.boundEmail, "accountType", 2, "newAccount", 0));
            }
            if (a.username != null) {
                list.add(map("name", a.name, "loginName", a.username, "accountType", 7, "newAccount", 0));
            }
            return list;
        });

        ROUTES.put("/user/role/upload", p -> {
            user(p).role = new HashMap<>(p);
            return null;
        });

        ROUTES.put("/usersf/sofishwindowconfig", p -> {
            user(p);
            return windowConfig;
        });

        ROUTES.put("/usersf/sofishlogin", p -> {
            Account a = find(x -> x.username, req(p, "username"));
            if (a == null) {
                throw new ApiError(1028, "This account is not registered.");
            }
            checkPassword(a.userPassword, req(p, "password"));
            checkUsable(a);
            return session(a, 7, false, a.username);
        });

        ROUTES.put("/usersf/sofishregister", p -> {
            String username = req(p, "username");
            String password = req(p, "password");
            if (find(x -> x.username, username) != null) {
                throw new ApiError(1006, "This account name is already registered.");
            }
            // With a uid the new name and password are added to that account (register and link).
            Account a = p.get("uid") == null ? newAccount(username) : user(p);
            if (a.username != null) {
                throw new ApiError(1006, "This user already has an account name.");
            }
            a.username = username;
            a.userPassword = password;
            return session(a, 7, p.get("uid") == null, username);
        });

        ROUTES.put("/usersf/sofishbind", p -> {
            Account a = find(x -> x.username, req(p, "username"));
            if (a == null) {
                throw new ApiError(1030, "This account is not registered.");
            }
            checkPassword(a.userPassword, req(p, "password"));
            checkUsable(a);
            return session(a, 7, false, a.username);
        });

        ROUTES.put("/usersf/sofishbindemail", p -> {
            Account a = user(p);
            String email = req(p, "email");
            useCode(email, req(p, "code"));
            a.boundEmail = email;
            return null;
        });

        ROUTES.put("/usersf/sofishdeletebindemail", p -> {
            Account a = user(p);
            String email = req(p, "email");
            if (!email.equalsIgnoreCase(String.valueOf(a.boundEmail))) {
                throw new ApiError(1032, "This email is not linked to the account.");
            }
            useCode(email, req(p, "code"));
            a.boundEmail = null;
            return null;
        });

        ROUTES.put("/usersf/sofishifbindemail", p -> {
            Account a = find(x -> x.username, req(p, "username"));
            if (a == null) {
                throw new ApiError(1028, "This account is not registered.");
            }
            if (!req(p, "email").equalsIgnoreCase(String.valueOf(a.boundEmail))) {
                throw new ApiError(1032, "This email is not linked to the account.");
            }
            return null;
        });

        ROUTES.put("/usersf/sofishfinduser", p -> {
            Account a = find(x -> x.boundEmail, req(p, "email"));
            if (a == null || a.username == null) {
                throw new ApiError(1028, "No account is linked to this email.");
            }
            return map("username", a.username);
        });

        ROUTES.put("/usersf/sofishresertpassword", p -> {
            Account a = find(x -> x.username, req(p, "username"));
            if (a == null) {
                throw new ApiError(1028, "This account is not registered.");
            }
            String email = req(p, "email");
            String password = req(p, "password");
            if (!email.equalsIgnoreCase(String.valueOf(a.boundEmail))) {
                throw new ApiError(1032, "This email is not linked to the account.");
            }
            useCode(email, req(p, "code"));
            a.userPassword = password;
            return null;
        });

        ROUTES.put("/usersf/sofishdeletebindlogin", p -> {
            Account a = user(p);
            int type = Integer.parseInt(req(p, "accountType"));
            String id = p.get("accountID");
            boolean removed = a.bindings.removeIf(b -> b.type == type && (id == null || b.id.equals(id)));
            if (!removed) {
                throw new ApiError(1031, "This link was not found.");
            }
            return null;
        });

        ROUTES.put("/order/products", p -> PRODUCTS);

        ROUTES.put("/order/create", p -> {
            Account a = user(p);
            String productId = req(p, "productID");
            if (!PRODUCTS.contains(productId)) {
                throw new ApiError(1010, "Unknown product.");
            }
            Order o = new Order();
            o.orderId = "SF" + System.currentTimeMillis() + String.format("%04d", ++orderSeq);
            o.uid = a.uid;
            o.params = new HashMap<>(p);
            orders.put(o.orderId, o);
            return map("orderID", o.orderId, "productID", productId, "realProductID", productId, "orderResult", "");
        });

        ROUTES.put("/order/details", p -> {
            Order o = order(p);
            Map<String, String> q = o.params;
            return map("productID", q.get("productID"), "productName", q.getOrDefault("productName", ""),
                    "productDesc", q.getOrDefault("productDesc", ""), "quantity", 1, "price", q.getOrDefault("price", ""),
                    "currency", q.getOrDefault("currency", ""), "roleID", q.getOrDefault("roleID", ""),
                    "roleName", q.getOrDefault("roleName", ""), "roleLevel", q.getOrDefault("roleLevel", ""),
                    "serverID", q.getOrDefault("serverID", ""), "serverName", q.getOrDefault("serverName", ""),
                    "vipLevel", q.getOrDefault("vip", ""), "cpOrderID", q.getOrDefault("cpOrderID", ""),
                    "payNotifyUrl", q.getOrDefault("payNotifyUrl", ""), "extra", q.getOrDefault("extra", ""),
                    "language", "", "orderTime", o.orderTime,
                    "orderResult", map("orderID", o.orderId, "productID", q.get("productID"),
                            "realProductID", q.get("productID"), "orderResult", String.valueOf(o.status)));
        });

        // /order/complete/<platform> and /order/complete/<platform>/check
        ROUTES.put("/order/complete", p -> map("checkState", complete(order(p), p)));
        ROUTES.put("/order/complete/check", p -> map("checkState", complete(order(p), p)));

        ROUTES.put("/order/orderList", p -> {
            Account a = user(p);
            List<Order> mine = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.uid.equals(a.uid)) {
                    mine.add(0, o);
                }
            }
            int page = Math.max(1, intParam(p, "currentPage", 1));
            List<Object> records = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                Map<String, String> q = mine.get(i).params;
                records.add(map("id", mine.get(i).orderId, "productID", q.get("productID"),
                        "productName", q.getOrDefault("productName", ""), "productDesc", q.getOrDefault("productDesc", ""),
                        "price", q.getOrDefault("price", ""), "status", mine.get(i).status,
                        "roleID", q.getOrDefault("roleID", ""), "roleName", q.getOrDefault("roleName", ""),
                        "serverID", q.getOrDefault("serverID", ""), "serverName", q.getOrDefault("serverName", "")));
            }
            return map("total", mine.size(), "pageSize", PAGE_SIZE, "currentPage", page, "records", records);
        });

        ROUTES.put("/gift/receiveGift", p -> {
            Account a = user(p);
            String giftId = req(p, "giftID");
            if (gift(giftId) == null) {
                throw new ApiError(1008, "Gift not found.");
            }
            Map<String, String> mine = giftCodes.computeIfAbsent(a.uid, k -> new HashMap<>());
            return mine.computeIfAbsent(giftId, k -> Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36).toUpperCase());
        });

        ROUTES.put("/gift/getListByUid", p -> {
            Map<String, String> mine = giftCodes.getOrDefault(user(p).uid, Map.of());
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : gifts()) {
                Map<String, Object> item = new LinkedHashMap<>(g);
                item.put("code", mine.getOrDefault((String) g.get("id"), ""));
                list.add(item);
            }
            return list;
        });

        ROUTES.put("/gift/sofishwindowNews", p -> List.of(
                map("newType", "Event", "title", "Spring event", "content",
                        "<p>Log in <b>every day</b> to collect <span style=\"color:#ff0000\">rewards</span>.</p>",
                        "createTime", System.currentTimeMillis() - 86400000L),
                map("newType", "Notice", "title", "Maintenance", "content", "The servers will be down for one hour on Monday.",
                        "createTime", System.currentTimeMillis() - 3 * 86400000L),
                map("newType", "Event", "title", "New skins", "content",
                        "<p>Skins in <span style=\"background-color: navy; color: white\">white</span>, "
                                + "<span style=\"color: #0c0; text-decoration: underline\">green</span> and "
                                + "<span style=\"font-weight:bold;color:olive; background: transparent\">olive</span>.</p>",
                        "createTime", System.currentTimeMillis() - 4 * 86400000L)));

        // FAQ tree: desc is the text a node shows, name the answer a tapped entry adds (empty for a group).
        ROUTES.put("/ticket/v1/getPublicFaqConfig.api", p -> List.of(
                map("name", "", "desc", "Account", "sub", List.of(
                        map("desc", "How do I link my account?", "name", "Open the account centre and choose Link."),
                        map("desc", "I forgot my password", "name", "Use Forgot password on the login page."))),
                map("name", "", "desc", "Payment", "sub", List.of(
                        map("desc", "My purchase did not arrive", "name", "Restart the game; unfinished purchases are checked again.")))));

        ROUTES.put("/server/sdkclient/log", p -> {
            System.out.println("[log] " + req(p, "json"));
            return null;
        });

        ROUTES.put("/server/questionnaire/getQuestionnaire", p -> {
            Account a = user(p);
            if (!"1".equals(p.get("qid"))) {
                throw new ApiError(1012, "Questionnaire not found.");
            }
            return map("qid", "1", "qname", "Player survey", "prompt", "Tell us what you think.",
                    "content", "A short survey about the game.", "notice", "Answer all questions to get a gift.",
                    "imgurl", "", "qstarttime", "2024-01-01 00:00:00", "qendtime", "2099-12-31 23:59:59",
                    "state", answered.contains(a.uid) ? 1 : 0, "isgift", 1, "giftId", "g2", "num", answered.size(),
                    "problemResultVOList", List.of(
                            map("pid", "p1", "pname", "How long do you play each day?", "ptype", 0, "choice", 0, "selectNum", 1,
                                    "optionTableResultVOList", List.of(
                                            map("qoption", "A", "content", "Less than an hour", "iselse", 0),
                                            map("qoption", "B", "content", "One to three hours", "iselse", 0),
                                            map("qoption", "C", "content", "More", "iselse", 0))),
                            map("pid", "p2", "pname", "What do you like?", "ptype", 0, "choice", 1, "selectNum", 2,
                                    "optionTableResultVOList", List.of(
                                            map("qoption", "A", "content", "The story", "iselse", 0),
                                            map("qoption", "B", "content", "The battles", "iselse", 0),
                                            map("qoption", "C", "content", "Other", "iselse", 1))),
                            map("pid", "p3", "pname", "Anything else?", "ptype", 0, "choice", 2, "selectNum", 0)));
        });

        ROUTES.put("/server/questionnaire/answer", p -> {
            Account a = user(p);
            if (!"1".equals(p.get("qid"))) {
                throw new ApiError(1012, "Questionnaire not found.");
            }
            System.out.println("[answer] " + a.uid + " " + req(p, "optionlist"));
            answered.add(a.uid);
            return null;
        });
    }

    static List<Map<String, Object>> gifts() {
        return List.of(
                map("id", "g1", "giftname", "Starter pack", "description", "100 gems and a sword.", "iconUrl", "",
                        "createTime", "2024-01-01 00:00:00", "appID", "10001"),
                map("id", "g2", "giftname", "Survey reward", "description", "50 gems for answering the survey.", "iconUrl", "",
                        "createTime", "2024-01-01 00:00:00", "appID", "10001"));
    }

    static Map<String, Object> gift(String id) {
        for (Map<String, Object> g : gifts()) {
            if (g.get("id").equals(id)) {
                return g;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- JSON writer

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
