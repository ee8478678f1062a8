/*
 * Stub server part: object storage. Objects are the files under DATA/oss, keyed by their path.
 *   GET /oss/?prefix=P   the keys under P, in key order (a JSON list)
 *   GET /oss/KEY         the object;  PUT /oss/KEY stores the body;  DELETE /oss/KEY removes it
 * On start it stores the blank deck beside this file (made with Apache POI's empty XMLSlideShow) as
 * public/ppt_empty.pptx, the fixed key of the app's 新建PPT, when that key is absent.
 */
package stub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class Storage {

    static void register(StubServer server) throws IOException {
        Path root = server.file("oss");
        Path blank = root.resolve("public/ppt_empty.pptx");
        if (!Files.exists(blank)) {
            try (InputStream deck = Storage.class.getResourceAsStream("ppt_empty.pptx")) {
                Files.createDirectories(blank.getParent());
                Files.copy(deck, blank);
            }
        }
        server.route("/oss/", exchange -> {
            String key = exchange.getRequestURI().getPath().substring("/oss/".length());
            Path object = root.resolve(key).normalize();
            if (!object.startsWith(root)) {
                StubServer.send(exchange, 400, "text/plain", new byte[0]);
                return;
            }
            switch (exchange.getRequestMethod()) {
                case "GET":
                    if (key.isEmpty()) {
                        String prefix = StubServer.params(exchange).getOrDefault("prefix", "");
                        StubServer.sendJson(exchange, list(root, prefix));
                    } else if (Files.isRegularFile(object)) {
                        StubServer.send(exchange, 200, type(key), Files.readAllBytes(object));
                    } else {
                        StubServer.send(exchange, 404, "text/plain", new byte[0]);
                    }
                    break;
                case "PUT":
                    Files.createDirectories(object.getParent());
                    Files.write(object, StubServer.body(exchange));
                    StubServer.log("stored " + key);
                    StubServer.send(exchange, 200, "text/plain", new byte[0]);
                    break;
                case "DELETE":
                    StubServer.send(exchange, Files.deleteIfExists(object) ? 200 : 404, "text/plain", new byte[0]);
                    break;
                default:
                    StubServer.send(exchange, 405, "text/plain", new byte[0]);
            }
        });
    }

    static List<String> list(Path root, String prefix) throws IOException {
        if (!Files.isDirectory(root)) {
            return List.of();
        }
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile)
                    .map(file -> root.relativize(file).toString().replace('\\', '/'))
                    .filter(key -> key.startsWith(prefix))
                    .sorted()
                    .collect(Collectors.toList());
        }
    }

    /** Whether the key is stored. */
    static boolean exists(StubServer server, String key) {
        Path root = server.file("oss");
        Path object = root.resolve(key).normalize();
        return object.startsWith(root) && Files.isRegularFile(object);
    }

    private static String type(String key) {
        String name = key.toLowerCase();
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }
}
