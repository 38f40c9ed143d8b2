// Stand-in for the two RSS feeds read by Activity1.fetchXML: news.example/index.php (feed_id=1) and
// feeds.example/arshad-phd-behdasht-rss. Each is built at request time from a data file in the feeds
// folder (system property stubs.feeds, default <stubs.dir>/feeds): news.txt and arshad.txt.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/*
 * Data file: UTF-8, one entry a line, "title | description | link"; blank lines and lines starting
 * with '#' are skipped. The first entry is the channel itself, each further entry an item.
 */
class NewsFeeds {

    void handle(HttpExchange exchange, String host) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = null;
        if (host.equals("news.example") && path.equals("/index.php")) {
            Map<String, String> q = StubServer.query(exchange);
            if ("com_ninjarsssyndicator".equals(q.get("option")) && "1".equals(q.get("feed_id"))) {
                file = "news.txt";
            }
        } else if (host.equals("feeds.example") && path.equals("/arshad-phd-behdasht-rss")) {
            file = "arshad.txt";
        }
        if (file == null) {
            StubServer.reply(exchange, 404, "text/plain", "no such feed");
            return;
        }
        String dir = System.getProperty("stubs.feeds",
                System.getProperty("stubs.dir", "stubs") + File.separator + "feeds");
        File data = new File(dir, file);
        if (!data.isFile()) {
            StubServer.reply(exchange, 404, "text/plain", "feed data missing: " + data);
            return;
        }

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\">\n<channel>\n");
        boolean channel = true;
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", 3);
            String title = f[0].trim();
            String description = f.length > 1 ? f[1].trim() : "";
            String link = f.length > 2 ? f[2].trim() : "";
            if (!channel) {
                xml.append("<item>\n");
            }
            xml.append("<title>").append(escape(title)).append("</title>\n")
               .append("<link>").append(escape(link)).append("</link>\n")
               .append("<description>").append(escape(description)).append("</description>\n");
            if (!channel) {
                xml.append("</item>\n");
            }
            channel = false;
        }
        xml.append("</channel>\n</rss>\n");
        StubServer.reply(exchange, 200, "application/rss+xml", xml.toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
