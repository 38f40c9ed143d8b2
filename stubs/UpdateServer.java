// Stand-in for updates.example (ReminderService.sendRequest, UpdateActivityNew): answers
// "versionName#downloadLink$" when the code sent is below the newest version it is given (system
// properties stubs.update.code and stubs.update.name, read at each request), and serves the file given
// by stubs.update.file at the download link.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

class UpdateServer {

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equalsIgnoreCase("/sana_user_request.aspx")) {
            check(exchange);
        } else if (path.equals("/SanaLeitner.apk")) {
            download(exchange);
        } else {
            StubServer.reply(exchange, 404, "text/plain", "not found");
        }
    }

    private void check(HttpExchange exchange) throws IOException {
        String sent = StubServer.query(exchange).getOrDefault("code", "");
        String newestCode = System.getProperty("stubs.update.code");
        int code;
        try {
            code = Integer.parseInt(sent.trim());
        } catch (NumberFormatException e) {
            StubServer.reply(exchange, 200, "text/plain", "bad code '" + sent + "'$");
            return;
        }
        if (newestCode != null && code < Integer.parseInt(newestCode.trim())) {
            String name = System.getProperty("stubs.update.name", newestCode.trim());
            StubServer.reply(exchange, 200, "text/plain", name + "#http://updates.example/SanaLeitner.apk$");
        } else {
            StubServer.reply(exchange, 200, "text/plain", "version code " + code + " is the newest$");
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        String given = System.getProperty("stubs.update.file");
        File file = given == null ? null : new File(given);
        if (file == null || !file.isFile()) {
            StubServer.reply(exchange, 404, "text/plain", "no update file");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
