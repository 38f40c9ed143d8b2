// Stand-in for mail-service.example/email.aspx (AccessWebService.emailDialog): appends each message
// to a mailbox file (system property stubs.mailbox, default target/stub-mailbox.txt) and answers a receipt.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.Map;

class MailService {

    void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equalsIgnoreCase("/email.aspx")) {
            StubServer.reply(exchange, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> q = StubServer.query(exchange);
        String app = q.getOrDefault("app", "");
        String from = q.getOrDefault("from", "");
        String message = q.getOrDefault("message", "");

        File mailbox = new File(System.getProperty("stubs.mailbox", "target/stub-mailbox.txt"));
        if (mailbox.getAbsoluteFile().getParentFile() != null) {
            mailbox.getAbsoluteFile().getParentFile().mkdirs();
        }
        String record = "=== message " + Instant.now() + "\n"
                + "app: " + app + "\n"
                + "from: " + from + "\n"
                + "message:\n" + message + "\n"
                + "=== end\n";
        synchronized (MailService.class) {
            Files.write(mailbox.toPath(), record.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }

        String text = "پیام شما از " + from + " (" + message.codePointCount(0, message.length())
                + " نویسه) برای " + app + " دریافت شد.";
        StubServer.reply(exchange, 200, "text/html",
                StubServer.echo(text) + "<br/><!-- mail-service stand-in -->");
    }
}
