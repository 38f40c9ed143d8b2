// Stand-in for the app's five servers: one HTTP server on 127.0.0.1:80 that hands each request to the
// class standing in for the server named in its Host header (stubs/hosts points those names here).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer implements HttpHandler {

    private static final String STARTED = "stubs.started";

    /** Starts the stand-ins once per JVM, whichever class loader calls it. */
    public static synchronized void start() throws IOException {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", new StubServer());
            server.start();
        } catch (BindException e) {
            // already running (another class loader, or another process)
        }
        System.setProperty(STARTED, "true");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stubs listening on 127.0.0.1:80");
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            switch (host) {
                case "licence-service.example": new LicenceService().handle(exchange); break;
                case "mail-service.example": new MailService().handle(exchange); break;
                case "news.example":
                case "feeds.example": new NewsFeeds().handle(exchange, host); break;
                case "updates.example": new UpdateServer().handle(exchange); break;
                default: reply(exchange, 404, "text/plain", "no stand-in for host " + host);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    /** Query parameters, decoded as UTF-8 with '+' as a space, as a form-encoding server does. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Sends text as UTF-8 with its length. */
    static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Text sent back to the app: no '<' (it cuts there) and never the word the app takes as success. */
    static String echo(String s) {
        return s == null ? "" : s.replace("<", "‹").replace("موفقیت", "…");
    }
}
