// Stand-in in stubs/ for the SDK's server, on 127.0.0.1. It keeps accounts, tokens, orders and
// events in memory, computes every answer from the request, refuses a request whose signature is
// wrong, and signs its data as the SDK's ResponseCallback checks.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syrelia.sdk.utils.Crypto;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {

    public static class Account {
        public final String name;
        public final String password;
        public final String email;
        public final String uuid = UUID.randomUUID().toString();
        public volatile boolean banned;
        public volatile int unread;

        Account(String name, String password, String email) {
            this.name = name;
            this.password = password;
            this.email = email;
        }
    }

    public static class Order {
        public final String productId;
        final String signature;

        Order(String productId, String signature) {
            this.productId = productId;
            this.signature = signature;
        }
    }

    /**
     * Accounts by name. Facebook, Google and guest accounts are named "fb:id", "google:id" and
     * "guest:device", and have no password.
     */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> tokens = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Every request's path, and every reported event's name, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** The app's init settings; "servers" and "app_id" are added per request. */
    public final JSONObject config = new JSONObject();
    /** While set, init is refused with this message. */
    public volatile String maintenance;

    private final HttpServer server;

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = url();
        config.put("cs_ctrl", "0");
        config.put("facebook_auth", 0);
        config.put("google_auth", 0);
        config.put("customer", base + "/pages/customer");
        config.put("facebook_page", base + "/pages/fans");
        config.put("user_center", base + "/pages/user");
        JSONObject notice = new JSONObject();
        notice.put("show", 0);
        notice.put("href", "");
        notice.put("content", "");
        notice.put("force", "off");
        config.put("notice", notice);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Account addAccount(String name, String password, String email) {
        Account account = new Account(name, password, email);
        accounts.put(name, account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, Object> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        if (path.equals("/rest/v2/init")) {
            answer = init();
        } else if (!signed(form)) {
            answer = path.contains("/pay/notify/") ? "fail" : fail(4001, "signature error");
        } else {
            answer = answer(path, form);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.startsWith("404") ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, Object> form) {
        Account account = tokens.get(String.valueOf(form.get("token")));
        switch (path) {
            case "/rest/v2/log/android":
                return success(1200, data("token", "xtj-" + UUID.randomUUID()));
            case "/rest/v2.1/passport/signin": {
                Account known = accounts.get(String.valueOf(form.get("account")));
                if (known == null || !String.valueOf(form.get("password")).equals(known.password)) {
                    return fail(1401, "Wrong account or password.");
                }
                return login(known, false);
            }
            case "/rest/v2.1/passport/signup":
                return signUp(form);
            case "/rest/v2/passport/reset":
                for (Account each : accounts.values()) {
                    if (each.email.equals(form.get("email"))) {
                        return success(1200, data("email", each.email));
                    }
                }
                return fail(1404, "This email is not registered.");
            case "/rest/v2.1/passport/try": {
                Account guest = accounts.get("guest:" + form.get("device_id"));
                if (guest == null) {
                    guest = addAccount("guest:" + form.get("device_id"), null, "");
                }
                return success(1200, data("id", token(guest)));
            }
            case "/rest/v2/passport/facebook":
            case "/rest/v2.1/passport/login_facebook":
                return social("fb:" + form.get("account"), form);
            case "/rest/v2.1/passport/login_google":
                return social("google:" + form.get("account"), form);
            case "/rest/v2/passport/auth":
                if (account == null) {
                    return fail(1402, "Please log in again.");
                }
                return success(1200, data("username", account.name, "from", "android", "uuid", account.uuid,
                        "account_status", account.banned ? "banned" : "normal", "platform", "android", "wallet", "0"));
            case "/rest/v2/passport/logout":
                tokens.remove(String.valueOf(form.get("token")));
                return success(1200, data("token", String.valueOf(form.get("token"))));
            case "/rest/v2/messages":
                if (account == null) {
                    return fail(1402, "Please log in again.");
                }
                return success(1200, data("unread", account.unread));
            case "/rest/v2/order/create": {
                if (account == null || !account.uuid.equals(form.get("uuid"))) {
                    return fail(1402, "Please log in again.");
                }
                String orderId = "MF" + System.nanoTime();
                Map<String, Object> order = data("order_id", orderId);
                orders.put(orderId, new Order(String.valueOf(form.get("product_id")), Crypto.sign(new HashMap<>(order))));
                return success(1200, order);
            }
            case "/rest/v2/pay/notify/Amazon": {
                Order order = orders.get(String.valueOf(form.get("orderId")));
                return order != null && order.signature.equals(form.get("s")) ? "ok" : "fail";
            }
            case "/rest/v2/pay/notify/GooglePlay": {
                Order order = orders.get(String.valueOf(form.get("order_id")));
                boolean valid = order != null && order.productId.equals(form.get("product_id"))
                        && !String.valueOf(form.get("purchase_token")).isEmpty();
                return valid ? "ok" : "fail";
            }
            case "/api/ipgames/event":
                events.add(String.valueOf(form.get("event_name")));
                return success(1200, data("event_name", String.valueOf(form.get("event_name"))));
            default:
                return "404 " + path;
        }
    }

    private String init() {
        if (maintenance != null) {
            return fail(1503, maintenance);
        }
        JSONObject data = new JSONObject(config);
        data.put("servers", Arrays.asList(url()));
        return JSON.toJSONString(envelope("success", 1200, "ok", data));
    }

    private String signUp(Map<String, Object> form) {
        String name = String.valueOf(form.get("account"));
        String password = String.valueOf(form.get("password"));
        if (name.isEmpty() || password.isEmpty()) {
            return fail(1400, "Please enter an account and a password.");
        }
        if (!password.equals(form.get("confirm_password"))) {
            return fail(1400, "The two passwords differ.");
        }
        if (accounts.containsKey(name)) {
            return fail(1409, "This account already exists.");
        }
        return login(addAccount(name, password, String.valueOf(form.get("email"))), true);
    }

    private String social(String name, Map<String, Object> form) {
        Account known = accounts.get(name);
        if (known != null) {
            return login(known, false);
        }
        Object email = form.containsKey("email") ? form.get("email") : "";
        return login(addAccount(name, null, String.valueOf(email)), true);
    }

    private String login(Account account, boolean isNew) {
        return success(1200, data("username", account.name, "new", isNew ? 1 : 0, "token", token(account)));
    }

    private String token(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    private static Map<String, Object> data(Object... pairs) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private static String success(int code, Map<String, Object> data) {
        data.put("signature", Crypto.sign(new HashMap<>(data)));
        return JSON.toJSONString(envelope("success", code, "ok", data));
    }

    private static String fail(int code, String message) {
        return JSON.toJSONString(envelope("fail", code, message, null));
    }

    private static JSONObject envelope(String status, int code, String message, Object data) {
        JSONObject envelope = new JSONObject();
        envelope.put("status", status);
        envelope.put("messageCode", code);
        envelope.put("message", message);
        envelope.put("data", data);
        return envelope;
    }

    private static boolean signed(Map<String, Object> form) {
        Map<String, Object> fields = new HashMap<>(form);
        Object signature = fields.remove("signature");
        return signature != null && signature.equals(Crypto.sign(fields));
    }

    private static Map<String, Object> parse(String body) {
        Map<String, Object> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
