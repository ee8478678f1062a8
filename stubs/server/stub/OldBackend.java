/*
 * Stub server part: the older backend (net/Api.java's endpoints in Urls). Its answers are
 * {code, msg, data}, code 1 for success. Its data lives in DATA/old:
 *   users.json        the accounts (passwords kept as SHA-256), each with its login token
 *   codes.json        the SMS codes by mobile: the SMS service is not rebuilt, each code goes to the log
 *   courses.json      the courses, a list of {id, name, pic, info, video}
 *   comments.json     the comments by course id;  collects.json  the collected course ids by user id
 *   params.json       get_param_value's values by app id ("0" when missing)
 *   orders.json       the orders of wx_pay and ali_pay: recorded, never paid
 *   device_vip.json   the VIP records by device id: the stub never writes it (only a test may)
 *   statistics.json   what post_order and download_statistics sent
 *   uploads/          the uploaded images, served at /uploads/NAME
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

class OldBackend {

    static final int PAGE = 10;

    private interface Endpoint {
        Map<String, Object> answer(Map<String, String> params) throws IOException;
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();

    private OldBackend(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        OldBackend old = new OldBackend(server);
        String api = "/index/Api/";
        old.serve(api + "login_by_password", old::login);
        old.serve(api + "send_sms_code", old::sendCode);
        old.serve(api + "register", old::register);
        old.serve(api + "get_user_info", old::userInfo);
        old.serve(api + "get_collect_broatcasts", old::collects);
        old.serve(api + "find_password_step1", old::checkCode);
        old.serve(api + "find_password_step2", old::setPassword);
        old.serve(api + "edit_user_info", old::editUser);
        old.serve(api + "broatcast_list", p -> ok("", page(old.list("courses.json"), p.get("page"))));
        old.serve(api + "broatcast_info", old::course);
        old.serve(api + "comment_list", p -> ok("", page(old.<List<Object>>map("comments.json").getOrDefault(p.get("broatcast_id"), new ArrayList<>()), p.get("page"))));
        old.serve(api + "comments", old::comment);
        old.serve(api + "get_param_value", p -> ok("", Map.of("value", old.map("params.json").getOrDefault(p.get("app_id"), "0"))));
        old.serve(api + "set_vip", old::setVip);
        old.serve(api + "app/tool/uploadImage", old::upload);
        old.serve("/index/Pay/wx_pay", p -> old.order(p, "wx_pay"));
        old.serve("/index/Pay/ali_pay", p -> old.order(p, "ali_pay"));
        old.serve(api + "get_device_vip", p -> {
            List<Object> vips = old.<List<Object>>map("device_vip.json").get(p.get("device_id"));
            return ok("", vips == null || vips.isEmpty() ? null : vips);
        });
        old.serve("/post_order", p -> old.statistics(p, "post_order"));
        old.serve("/download_statistics", p -> old.statistics(p, "download_statistics"));
        Path uploads = server.file("old/uploads");
        server.route("/uploads/", exchange -> {
            // The path after /uploads/ is resolved and normalized inside DATA/old/uploads; a path
            // that leaves that folder, or that names no regular file, gets a 404 with an empty
            // body.
            Path file = uploads.resolve(exchange.getRequestURI().getPath().substring("/uploads/".length())).normalize();
            boolean found = file.startsWith(uploads) && Files.isRegularFile(file);
            StubServer.send(exchange, found ? 200 : 404, "application/octet-stream", found ? Files.readAllBytes(file) : new byte[0]);
        });
    }

    /** One request at a time, so that each reads and writes the data files whole. */
    private void serve(String path, Endpoint endpoint) {
        server.route(path, exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(exchange, type, params);
            }
            Map<String, Object> answer;
            synchronized (this) {
                answer = endpoint.answer(params);
            }
            StubServer.sendJson(exchange, answer);
        });
    }

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = ok(msg, null);
        answer.put("code", 0);
        return answer;
    }

    // ---- accounts ----

    private Map<String, Object> login(Map<String, String> p) {
        List<Map<String, Object>> users = list("users.json");
        Map<String, Object> user = find(users, "mobile", p.get("mobile"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!hash(p.get("password")).equals(user.get("password"))) {
            return fail("密码错误");
        }
        // Each login replaces the stored token, so a token from an earlier login no longer finds
        // the account in userInfo, withUser, collects or comment.
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        write("users.json", users);
        return ok("登录成功", Map.of("access_token", user.get("token")));
    }

    private Map<String, Object> sendCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (mobile.isEmpty()) {
            return fail("请输入手机号");
        }
        // nextInt(1000000) gives 0 to 999999, and the format pads it to six digits, e.g. 4217
        // becomes "004217".
        String code = String.format("%06d", random.nextInt(1000000));
        Map<String, Object> codes = map("codes.json");
        codes.put(mobile, code);
        write("codes.json", codes);
        StubServer.log("SMS code for " + mobile + ": " + code);
        return ok("验证码已发送", null);
    }

    /** Whether the code is the one last sent to the mobile; a right code is used up. */
    private boolean takeCode(String mobile, String code) {
        Map<String, Object> codes = map("codes.json");
        if (code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        write("codes.json", codes);
        return true;
    }

    private Map<String, Object> register(Map<String, String> p) {
        List<Map<String, Object>> users = list("users.json");
        String mobile = p.getOrDefault("mobile", "");
        if (find(users, "mobile", mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!takeCode(mobile, p.get("code"))) {
            return fail("验证码错误");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", String.valueOf(users.size() + 1));
        user.put("mobile", mobile);
        user.put("password", hash(p.get("password")));
        user.put("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.put("is_vip", "0");
        users.add(user);
        write("users.json", users);
        return ok("注册成功", null);
    }

    private Map<String, Object> userInfo(Map<String, String> p) {
        Map<String, Object> user = find(list("users.json"), "token", p.get("token"));
        if (user == null) {
            return fail("请先登录");
        }
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("password");
        info.remove("token");
        return ok("", Map.of("user_info", info));
    }

    private Map<String, Object> checkCode(Map<String, String> p) {
        Map<String, Object> user = find(list("users.json"), "mobile", p.get("mobile"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        return takeCode(p.get("mobile"), p.get("code")) ? ok("验证成功", Map.of("user_id", user.get("id"))) : fail("验证码错误");
    }

    private Map<String, Object> setPassword(Map<String, String> p) {
        List<Map<String, Object>> users = list("users.json");
        Map<String, Object> user = find(users, "id", p.get("user_id"));
        if (user == null) {
            return fail("用户不存在");
        }
        user.put("password", hash(p.get("password")));
        write("users.json", users);
        return ok("密码修改成功", null);
    }

    private Map<String, Object> editUser(Map<String, String> p) {
        return withUser(p, user -> {
            p.forEach((key, value) -> {
                if (!List.of("token", "id", "mobile", "password", "is_vip").contains(key)) {
                    user.put(key, value);
                }
            });
            return ok("修改成功", null);
        });
    }

    /** What the app says of its own pay status (set_vip is the app's own call). */
    private Map<String, Object> setVip(Map<String, String> p) {
        return withUser(p, user -> {
            user.put("is_vip", p.getOrDefault("is_vip", "0"));
            return ok("设置成功", null);
        });
    }

    private interface UserChange {
        Map<String, Object> apply(Map<String, Object> user);
    }

    /** The change on the account of the request's token, written back. */
    private Map<String, Object> withUser(Map<String, String> p, UserChange change) {
        List<Map<String, Object>> users = list("users.json");
        Map<String, Object> user = find(users, "token", p.get("token"));
        if (user == null) {
            return fail("请先登录");
        }
        Map<String, Object> answer = change.apply(user);
        write("users.json", users);
        return answer;
    }

    // ---- courses ----

    private Map<String, Object> course(Map<String, String> p) {
        Map<String, Object> course = find(list("courses.json"), "id", p.get("broatcast_id"));
        return course == null ? fail("课程不存在") : ok("", course);
    }

    private Map<String, Object> collects(Map<String, String> p) {
        Map<String, Object> user = find(list("users.json"), "token", p.get("token"));
        if (user == null) {
            return fail("请先登录");
        }
        List<Object> ids = this.<List<Object>>map("collects.json").getOrDefault(String.valueOf(user.get("id")), new ArrayList<>());
        List<Map<String, Object>> courses = new ArrayList<>();
        for (Object id : ids) {
            // Ids read from collects.json come back as Double (3 reads as 3.0), so text turns them
            // back into "3" before they are matched against a course id.
            Map<String, Object> course = find(list("courses.json"), "id", text(id));
            if (course != null) {
                courses.add(course);
            }
        }
        return ok("", page(courses, p.get("page")));
    }

    private Map<String, Object> comment(Map<String, String> p) {
        Map<String, Object> user = find(list("users.json"), "token", p.get("token"));
        if (user == null) {
            return fail("请先登录");
        }
        String id = p.get("broatcast_id");
        if (find(list("courses.json"), "id", id) == null) {
            return fail("课程不存在");
        }
        if (p.getOrDefault("content", "").isEmpty()) {
            return fail("请输入评论内容");
        }
        Map<String, List<Object>> all = map("comments.json");
        List<Object> comments = all.computeIfAbsent(id, key -> new ArrayList<>());
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", comments.size() + 1);
        comment.put("user_id", user.get("id"));
        comment.put("nickname", user.get("nickname"));
        comment.put("content", p.get("content"));
        comment.put("create_time", System.currentTimeMillis() / 1000);
        comments.add(comment);
        write("comments.json", all);
        return ok("评论成功", null);
    }

    /** One page (from 1) of the list, PAGE items a page. */
    static Map<String, Object> page(List<?> all, String page) {
        // For example, page "2" of 23 items gives from 10 and items 10 to 19, and page "3" gives
        // 20 to 22; a page past the end gives from 23 and an empty data list. A page that is not a
        // number throws, and route answers that with a 500.
        int number = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
        int from = Math.min(all.size(), (number - 1) * PAGE);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total", all.size());
        answer.put("current_page", number);
        answer.put("per_page", PAGE);
        answer.put("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE))));
        return answer;
    }

    // ---- uploads, orders, statistics ----

    private Map<String, Object> upload(Map<String, String> p) throws IOException {
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, String> part : p.entrySet()) {
            if (part.getKey().startsWith("file:")) {
                String name = part.getKey().substring("file:".length());
                // The stored name keeps the text from the file name's last dot, e.g. photo.PNG
                // becomes the UUID plus ".PNG"; a name with no dot gives lastIndexOf -1, so the
                // whole name is appended.
                String stored = UUID.randomUUID() + name.substring(Math.max(0, name.lastIndexOf('.')));
                Path file = server.file("old/uploads/" + stored);
                Files.createDirectories(file.getParent());
                // The part's bytes arrive as ISO-8859-1 text, one char per byte, so encoding them
                // the same way gives back the uploaded bytes unchanged.
                Files.write(file, part.getValue().getBytes(StandardCharsets.ISO_8859_1));
                StubServer.log("uploaded " + name + " as uploads/" + stored);
                paths.add("uploads/" + stored);
            }
        }
        return paths.isEmpty() ? fail("请选择图片") : ok("上传成功", paths);
    }

    /** Records the order, unpaid: there is no pay service here to pay it. */
    private Map<String, Object> order(Map<String, String> p, String payment) {
        List<Map<String, Object>> orders = list("orders.json");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_no", UUID.randomUUID().toString().replace("-", ""));
        order.put("payment", payment);
        for (String key : List.of("device_id", "order_amount", "body", "vip_expired_at")) {
            order.put(key, p.get(key));
        }
        order.put("pay_status", "0");
        orders.add(order);
        write("orders.json", orders);
        StubServer.log("order " + order.get("order_no") + " (" + payment + ", " + p.get("order_amount") + ") recorded unpaid");
        return ok("下单成功", order);
    }

    private Map<String, Object> statistics(Map<String, String> p, String kind) {
        Map<String, List<Object>> all = map("statistics.json");
        Map<String, Object> record = new LinkedHashMap<>(p);
        record.put("time", System.currentTimeMillis() / 1000);
        all.computeIfAbsent(kind, key -> new ArrayList<>()).add(record);
        write("statistics.json", all);
        return ok("", null);
    }

    /**
     * A multipart body's parts: text parts into params, each file part as "file:" + its file name
     * with its bytes as ISO-8859-1 text.
     */
    private static void multipart(HttpExchange exchange, String type, Map<String, String> params) throws IOException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String body = new String(StubServer.body(exchange), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            // Skips the blank line that ends the part's headers, and drops the CRLF that comes
            // before the next boundary.
            String content = part.substring(split + 4, part.length() - 2);
            String name = header(headers, "name"), file = header(headers, "filename");
            if (file != null) {
                params.put("file:" + file, content);
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String header(String headers, String field) {
        int at = headers.indexOf(" " + field + "=\"");
        if (at < 0) {
            return null;
        }
        // Skips the leading space, the field name, '=' and the opening quote; for the field "name"
        // that is 4 + 3 characters.
        int from = at + field.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    // ---- data files ----

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) server.readJson("old/" + name, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private <T> Map<String, T> map(String name) {
        return (Map<String, T>) server.readJson("old/" + name, new LinkedHashMap<>());
    }

    private void write(String name, Object value) {
        server.writeJson("old/" + name, value);
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> item : items) {
            if (value != null && value.equals(text(item.get(key)))) {
                return item;
            }
        }
        return null;
    }

    /** A JSON value as the app sends it back: whole numbers without ".0". */
    private static String text(Object value) {
        return value instanceof Double ? StubServer.toJson(value) : String.valueOf(value);
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
