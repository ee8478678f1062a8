/*
 * Stub server part: the newer backend (ContrastBackend's UserApi and StatisticsApi), on the files of
 * DATA/backend. Every call is a POST of a JSON body and answers {"success", "data", "message"}.
 *   config.json, products.json  read on each call (defaults below when missing): a run switches
 *                               adSwitch / paySwitch or changes the VIP products there
 *   users.json       accounts by mobile: id, password, token, uniquelyId, name, avatar, introduction
 *   codes.json       the code last sent to each mobile; it is printed to the log, as the SMS
 *                    service is only stood in for
 *   orders.json      orders, recorded unpaid: nothing here pays one, so VIP status stays unpaid
 *   statistics.json  the active, action and download reports
 *   avatars/ID       avatar images, served at /mobile/avatar/ID
 */
package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class NewBackend {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        server.route("/mobile/", exchange -> {
            String call = exchange.getRequestURI().getPath().substring("/mobile/".length());
            if (call.startsWith("avatar/")) {
                Path avatar = server.file("backend/avatars/" + call.substring("avatar/".length()).replaceAll("[^0-9a-f]", ""));
                StubServer.send(exchange, Files.isRegularFile(avatar) ? 200 : 404, "image/png", Files.isRegularFile(avatar) ? Files.readAllBytes(avatar) : new byte[0]);
                return;
            }
            Map<String, Object> answer = answer(server, call, request(exchange.getRequestBody().readAllBytes()));
            if (answer == null) {
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                StubServer.sendJson(exchange, answer);
            }
        });
        server.route("/statistics/", exchange -> {
            String kind = exchange.getRequestURI().getPath().substring("/statistics/".length());
            if (!List.of("active", "action", "download").contains(kind)) {
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, Object> report = request(exchange.getRequestBody().readAllBytes());
            synchronized (NewBackend.class) {
                Map<String, Object> statistics = map(server.readJson("backend/statistics.json", new LinkedHashMap<>()));
                list(statistics.computeIfAbsent(kind, k -> new ArrayList<>())).add(report);
                server.writeJson("backend/statistics.json", statistics);
            }
            StubServer.log("statistics " + kind + ": " + StubServer.toJson(report));
            StubServer.sendJson(exchange, ok(null, "ok"));
        });
    }

    /** The answer to one call of UserApi; null for an unknown one. */
    private static synchronized Map<String, Object> answer(StubServer server, String call, Map<String, Object> r) throws IOException {
        Map<String, Object> users = map(server.readJson("backend/users.json", new LinkedHashMap<>()));
        Map<String, Object> codes = map(server.readJson("backend/codes.json", new LinkedHashMap<>()));
        String mobile = text(r.get("mobile"));
        Map<String, Object> user = mobile == null ? null : map(users.get(mobile));
        switch (call) {
            case "config":
                return ok(server.readJson("backend/config.json", Map.of("adSwitch", false, "paySwitch", true)), "ok");
            case "products":
                return ok(Map.of("products", products(server)), "ok");
            case "register":
                if (mobile == null || text(r.get("password")) == null) return fail("请输入手机号和密码");
                if (user != null) return fail("该手机号已注册");
                user = account();
                user.put("password", r.get("password"));
                users.put(mobile, user);
                return signIn(server, users, user, r, "注册成功");
            case "login":
                if (user == null) return fail("该手机号未注册");
                if (text(r.get("password")) == null || !r.get("password").equals(user.get("password"))) return fail("密码错误");
                return signIn(server, users, user, r, "登录成功");
            case "vip":
                boolean vip = list(server.readJson("backend/orders.json", new ArrayList<>())).stream().map(NewBackend::map)
                        .anyMatch(order -> order.get("uniquelyId") != null && order.get("uniquelyId").equals(r.get("uniquelyId")) && Boolean.TRUE.equals(order.get("paid")));
                return ok(Map.of("isVip", vip), "ok");
            case "sendCode":
                if (mobile == null) return fail("请输入手机号");
                String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                codes.put(mobile, code);
                server.writeJson("backend/codes.json", codes);
                StubServer.log("verification code for " + mobile + ": " + code);
                return ok(null, "验证码已发送");
            case "bindMobile":
            case "changePassword":
                if (mobile == null || !codes.containsKey(mobile) || !codes.get(mobile).equals(r.get("code"))) return fail("验证码错误");
                if (call.equals("changePassword")) {
                    if (user == null) return fail("该手机号未注册");
                    if (text(r.get("password")) == null) return fail("请输入新密码");
                    user.put("password", r.get("password"));
                } else {
                    // The mobile's account (made here if it has none) is bound to this installation.
                    if (user == null) users.put(mobile, user = account());
                    user.put("uniquelyId", r.get("uniquelyId"));
                }
                codes.remove(mobile);
                server.writeJson("backend/codes.json", codes);
                server.writeJson("backend/users.json", users);
                return ok(null, call.equals("bindMobile") ? "绑定成功" : "密码已修改");
            case "userInfo":
            case "editUserInfo":
                user = byField(users, "token", r.get("token"));
                if (user == null) return fail("请先登录");
                if (call.equals("userInfo")) {
                    return ok(Map.of("avatar", user.get("avatar"), "name", user.get("name"), "introduction", user.get("introduction")), "ok");
                }
                for (String field : List.of("name", "introduction")) {
                    if (r.get(field) != null) user.put(field, r.get(field));
                }
                if (r.get("avatar") != null) {
                    List<Object> numbers = list(r.get("avatar"));
                    byte[] bytes = new byte[numbers.size()];
                    for (int i = 0; i < bytes.length; i++) bytes[i] = ((Number) numbers.get(i)).byteValue();
                    Path file = server.file("backend/avatars/" + user.get("id"));
                    Files.createDirectories(file.getParent());
                    Files.write(file, bytes);
                    // A new address each time, so a cached image of the old avatar is not shown.
                    user.put("avatar", server.address() + "/mobile/avatar/" + user.get("id") + "?t=" + System.currentTimeMillis());
                }
                server.writeJson("backend/users.json", users);
                return ok(null, "保存成功");
            case "deleteAccount":
                user = byField(users, "uniquelyId", r.get("uniquelyId"));
                if (user == null) return fail("账号不存在");
                users.values().remove(user);
                server.writeJson("backend/users.json", users);
                return ok(null, "账号已注销");
            case "order/wechat":
            case "order/alipay":
                return order(server, call.substring("order/".length()), r);
            default:
                return null;
        }
    }

    /** An account with a new id and an empty profile. */
    private static Map<String, Object> account() {
        return new LinkedHashMap<>(Map.of("id", UUID.randomUUID().toString().replace("-", ""), "name", "", "introduction", "", "avatar", ""));
    }

    /** A new token for the account, which this installation is now signed in to. */
    private static Map<String, Object> signIn(StubServer server, Map<String, Object> users, Map<String, Object> user, Map<String, Object> r, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        user.put("uniquelyId", r.get("uniquelyId"));
        server.writeJson("backend/users.json", users);
        return ok(Map.of("token", token), message);
    }

    /** Records an unpaid order of the product and answers what the payment app is handed. */
    private static Map<String, Object> order(StubServer server, String channel, Map<String, Object> r) {
        Map<String, Object> product = products(server).stream().map(NewBackend::map)
                .filter(p -> r.get("productId") != null && ((Number) p.get("id")).intValue() == ((Number) r.get("productId")).intValue())
                .findFirst().orElse(null);
        if (product == null) return fail("商品不存在");
        String orderNo = System.currentTimeMillis() + String.format("%06d", RANDOM.nextInt(1_000_000));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", orderNo);
        order.put("channel", channel);
        order.put("appId", r.get("appId"));
        order.put("market", r.get("market"));
        order.put("uniquelyId", r.get("uniquelyId"));
        order.put("productId", product.get("id"));
        order.put("price", product.get("price"));
        order.put("paid", false);
        List<Object> orders = list(server.readJson("backend/orders.json", new ArrayList<>()));
        orders.add(order);
        server.writeJson("backend/orders.json", orders);
        StubServer.log(channel + " order " + orderNo + " for product " + product.get("id") + ", unpaid");
        if (channel.equals("alipay")) {
            // A bare out_trade_no, total_amount and subject query, unsigned and without the
            // app_id, method and biz_content fields of an Alipay order string.
            return ok(Map.of("orderInfo", "out_trade_no=" + orderNo + "&total_amount=" + product.get("price") + "&subject=" + product.get("name")), "ok");
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The app and merchant ids are fixed texts, and sign is the hex of a Java string hash of
        // orderNo, nonce and time, not a WeChat Pay signature made with a merchant key.
        return ok(Map.of("appId", "stub-wechat-app", "partnerId", "stub-merchant", "prepayId", orderNo, "packageValue", "Sign=WXPay",
                "nonceStr", nonce, "timeStamp", time, "sign", Integer.toHexString((orderNo + nonce + time).hashCode())), "ok");
    }

    private static List<Object> products(StubServer server) {
        return list(server.readJson("backend/products.json", List.of(
                Map.of("id", 1, "name", "月度会员", "price", "19.9"),
                Map.of("id", 2, "name", "年度会员", "price", "29.9"),
                Map.of("id", 3, "name", "永久会员", "price", "49.9"))));
    }

    private static Map<String, Object> byField(Map<String, Object> users, String field, Object value) {
        return value == null ? null : users.values().stream().map(NewBackend::map).filter(u -> value.equals(u.get(field))).findFirst().orElse(null);
    }

    private static Map<String, Object> request(byte[] body) {
        return body.length == 0 ? new LinkedHashMap<>() : map(StubServer.parseJson(new String(body, StandardCharsets.UTF_8)));
    }

    private static Map<String, Object> ok(Object data, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("data", data);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> answer = ok(null, message);
        answer.put("success", false);
        return answer;
    }

    /** Non-empty text, else null. */
    private static String text(Object value) {
        return value == null || value.toString().isEmpty() ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return (List<Object>) value;
    }
}
