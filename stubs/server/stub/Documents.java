/*
 * Stub server part: the document service's getUrl and the page that stands in for the online editor.
 *   POST /wps/v1/3rd/file/getUrl  form ossFileUrl (a storage key), _w_userid
 *        -> {"code":200,"msg":"ok","redirect_url":PAGE}; a key that isn't stored: code 404, no address
 *   GET  /wps/v1/3rd/file/view?key=KEY  PAGE: the document's key and size
 */
package stub;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

class Documents {

    static void register(StubServer server) {
        server.route("/wps/v1/3rd/file/getUrl", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            String key = params.getOrDefault("ossFileUrl", "");
            Map<String, Object> answer = new LinkedHashMap<>();
            if (Storage.exists(server, key)) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                answer.put("code", 200);
                answer.put("msg", "ok");
                answer.put("redirect_url", (host == null ? server.address() : "http://" + host)
                        + "/wps/v1/3rd/file/view?key=" + URLEncoder.encode(key, StandardCharsets.UTF_8));
                StubServer.log("document " + key + " for " + params.get("_w_userid"));
            } else {
                answer.put("code", 404);
                answer.put("msg", "文件不存在: " + key);
            }
            StubServer.sendJson(exchange, answer);
        });
        server.route("/wps/v1/3rd/file/view", exchange -> {
            String key = StubServer.params(exchange).getOrDefault("key", "");
            if (!Storage.exists(server, key)) {
                StubServer.send(exchange, 404, "text/plain; charset=utf-8", ("文件不存在: " + key).getBytes(StandardCharsets.UTF_8));
                return;
            }
            long size = Files.size(server.file("oss").resolve(key));
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(key) + "</title></head><body>"
                    + "<h1>" + html(key) + "</h1><p>" + size + " bytes</p>"
                    + "<p>This page stands in for the online document editor.</p></body></html>";
            StubServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
