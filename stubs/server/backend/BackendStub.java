// Stand-in for the app's own PHP backend, which can't be had here. It holds subscriptions and
// payments (a billing service), so it stays a plain stand-in: a small HTTP server on the JDK's
// own classes, in memory, answering the three calls the app makes. Every email is unpaid, then
// pending once it has sent a request; only a test's own call to setActive makes one active.
// Try it (from the repository's root): java stubs/server/backend/BackendStub.java 8080
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {

    /** Subscription requests by email: number, email, transaction_id, price, plan, daily_earn. */
    public final Map<String, Map<String, String>> requests = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> active = new ConcurrentHashMap<>();
    private final List<String> paymentNumbers; // id,method,number
    private final HttpServer server;

    public BackendStub(int port) throws IOException {
        paymentNumbers = Files.readAllLines(Paths.get("stubs/server/backend/payment_numbers.csv"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/checkSubscription.php", this::checkSubscription);
        server.createContext("/api/subscription_req.php", this::subscriptionRequest);
        server.createContext("/api/get_payment_number.php", this::paymentNumber);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests only: the email's subscription is active from that date (yyyy-MM-dd). */
    public void setActive(String email, String plan, String amount, String dailyEarn, String country, String date) {
        active.put(email, Map.of("status", "active", "date", date, "plan", plan, "amount", amount,
                "daily_earn", dailyEarn, "country", country));
    }

    private void checkSubscription(HttpExchange exchange) throws IOException {
        String email = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("email");
        Map<String, String> subscription = active.get(email);
        if (subscription == null) {
            Map<String, String> request = requests.getOrDefault(email, Map.of());
            subscription = Map.of("status", request.isEmpty() ? "unpaid" : "pending", "date", LocalDate.now().toString(),
                    "plan", request.getOrDefault("plan", ""), "amount", request.getOrDefault("price", ""),
                    "daily_earn", request.getOrDefault("daily_earn", ""), "country", "");
        }
        StringBuilder json = new StringBuilder("[{");
        subscription.forEach((key, value) -> json.append(json.length() > 2 ? "," : "").append(quote(key)).append(':').append(quote(value)));
        answer(exchange, json.append("}]").toString());
    }

    private void subscriptionRequest(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        fields.remove("reqPassword");
        requests.put(fields.getOrDefault("email", ""), fields);
        answer(exchange, "Request received");
    }

    private void paymentNumber(HttpExchange exchange) throws IOException {
        String method = form(exchange.getRequestURI().getRawQuery()).get("method");
        StringBuilder json = new StringBuilder("[");
        for (String line : paymentNumbers) {
            String[] row = line.split(",");
            if (row[1].equals(method)) {
                json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(quote(row[0]))
                        .append(",\"method\":").append(quote(row[1])).append(",\"number\":").append(quote(row[2])).append('}');
            }
        }
        answer(exchange, json.append(']').toString());
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend stand-in at " + new BackendStub(Integer.parseInt(args[0])).url());
    }
}
