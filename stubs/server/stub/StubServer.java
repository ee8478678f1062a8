/*
 * Stub server: one small program that stands in for every server the app calls (the newer backend,
 * the older backend, object storage and the document service), doing their work on the files of a
 * data folder. Run it on its own (see the README) or start it in-process with StubServer.start.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public final Path data;
    public final HttpServer http;

    private StubServer(Path data, int port) throws IOException {
        this.data = data;
        Files.createDirectories(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        Storage.register(this);
        Documents.register(this);
        NewBackend.register(this);
        OldBackend.register(this);
        http.start();
    }

    /** Starts a server on the port (0: any free one) with its data in the folder. */
    public static StubServer start(Path data, int port) throws IOException {
        return new StubServer(data, port);
    }

    /** The address the app's "ppt.server" setting takes. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Usage: StubServer DATA_FOLDER [PORT] (8080 by default). */
    public static void main(String[] args) throws IOException {
        StubServer server = start(Paths.get(args.length > 0 ? args[0] : "stub-data"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("stub server at " + server.address() + ", data in " + server.data.toAbsolutePath());
    }

    /** Serves a path prefix; a failure answers 500 with its message. */
    public void route(String prefix, HttpHandler handler) {
        http.createContext(prefix, exchange -> {
            try {
                // A handler's IOException or RuntimeException, e.g. the NumberFormatException from
                // a page that is not a number, becomes a 500 whose body is the exception's text,
                // and the exchange is closed in every case.
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    public static void log(String line) {
        System.out.println("[stub] " + line);
    }

    // ---- requests and answers ----

    public static byte[] body(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    /** The query's parameters and, for a form post, the body's. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body(exchange), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // sendResponseHeaders takes -1 to mean no body, while 0 would announce a chunked body of
        // unknown length, so an empty answer passes -1.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void sendJson(HttpExchange exchange, Object value) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    // ---- data files ----

    public Path file(String name) {
        return data.resolve(name);
    }

    /** A JSON file of the data folder, or the fallback when it is missing. */
    public Object readJson(String name, Object fallback) {
        try {
            Path file = file(name);
            return Files.exists(file) ? parseJson(Files.readString(file)) : fallback;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized void writeJson(String name, Object value) {
        try {
            Path file = file(name);
            Files.createDirectories(file.getParent());
            // written beside the file and moved over it in one step, so a reader sees the whole old or new file
            Path next = Files.createTempFile(file.getParent(), file.getFileName().toString(), ".tmp");
            Files.writeString(next, toJson(value));
            Files.move(next, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- JSON: maps, lists, strings, numbers, booleans and null ----

    public static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value == null || value instanceof Boolean || value instanceof Number) {
            // Whole Doubles print without a fraction, so an id that was read back from a file as
            // 3.0 is written as 3 again.
            out.append(value instanceof Double && (Double) value % 1 == 0 ? String.valueOf(((Double) value).longValue()) : String.valueOf(value));
        } else if (value instanceof Map) {
            out.append('{');
            String sep = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(sep);
                write(String.valueOf(entry.getKey()), out);
                out.append(':');
                write(entry.getValue(), out);
                sep = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String sep = "";
            for (Object item : (List<?>) value) {
                out.append(sep);
                write(item, out);
                sep = ",";
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }

    public static Object parseJson(String text) {
        int[] at = {0};
        Object value = read(text, at);
        skip(text, at);
        if (at[0] != text.length()) {
            throw new IllegalArgumentException("trailing text in JSON at " + at[0]);
        }
        return value;
    }

    private static void skip(String text, int[] at) {
        while (at[0] < text.length() && Character.isWhitespace(text.charAt(at[0]))) {
            at[0]++;
        }
    }

    private static Object read(String text, int[] at) {
        skip(text, at);
        char c = text.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            at[0]++;
            skip(text, at);
            if (text.charAt(at[0]) == '}') {
                at[0]++;
                return map;
            }
            while (true) {
                String key = (String) read(text, at);
                skip(text, at);
                at[0]++; // ':'
                map.put(key, read(text, at));
                skip(text, at);
                if (text.charAt(at[0]++) == '}') {
                    return map;
                }
            }
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            at[0]++;
            skip(text, at);
            if (text.charAt(at[0]) == ']') {
                at[0]++;
                return list;
            }
            while (true) {
                list.add(read(text, at));
                skip(text, at);
                if (text.charAt(at[0]++) == ']') {
                    return list;
                }
            }
        }
        if (c == '"') {
            StringBuilder out = new StringBuilder();
            at[0]++;
            for (char ch; (ch = text.charAt(at[0]++)) != '"'; ) {
                if (ch == '\\') {
                    char esc = text.charAt(at[0]++);
                    if (esc == 'u') {
                        out.append((char) Integer.parseInt(text.substring(at[0], at[0] + 4), 16));
                        at[0] += 4;
                    } else {
                        out.append(esc == 'n' ? '\n' : esc == 't' ? '\t' : esc == 'r' ? '\r' : esc == 'b' ? '\b' : esc == 'f' ? '\f' : esc);
                    }
                } else {
                    out.append(ch);
                }
            }
            return out.toString();
        }
        int start = at[0];
        // A bare word ends at a comma, a closing bracket or brace, or whitespace, so true, false,
        // null and numbers are read without quotes.
        while (at[0] < text.length() && ",}] \n\r\t".indexOf(text.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = text.substring(start, at[0]);
        switch (word) {
            case "true": return true;
            case "false": return false;
            case "null": return null;
            // Every number, whole or not, reads as a Double, e.g. 7 reads as 7.0.
            default: return Double.parseDouble(word);
        }
    }
}
