// Stand-in for licence-service.example/sana_user_request.aspx (AccessWebService.requestLicence):
// always refuses, naming the serial and field it was sent.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

class LicenceService {

    void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equalsIgnoreCase("/sana_user_request.aspx")) {
            StubServer.reply(exchange, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> q = StubServer.query(exchange);
        String text = "خطا: درخواست مجوز برای سریال «" + StubServer.echo(q.get("serial"))
                + "» و رشتهٔ «" + StubServer.echo(q.get("field"))
                + "» پذیرفته نشد؛ این سرویس مجوز جانشین است و مجوزی صادر نمی‌کند.";
        StubServer.reply(exchange, 200, "text/html",
                StubServer.echo(text) + "<br/><!-- licence-service stand-in -->");
    }
}
