// Stand-in for the SDK's ad server, which cannot be had here: a small HTTP server on 127.0.0.1,
// port chosen at start. GET /ad?group_id=G&unit_id=U answers the body kept for "G,U" in a data
// file (a JSON object as JSON, a string as HTML), with "{server}" replaced by this server's url,
// or no content (204) for an unknown unit. GET /imp counts an impression.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdServer implements Closeable {
    private final HttpServer server;
    private final JSONObject units;
    private final List<String> requests = new ArrayList<>();
    private final AtomicInteger impressions = new AtomicInteger();

    private AdServer(JSONObject units) throws IOException {
        this.units = units;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts a server that answers with the units of the data file. */
    public static AdServer start(Path dataFile) throws IOException, JSONException {
        return new AdServer(new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each request answered so far, as its path and query. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public int impressions() {
        return impressions.get();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(query == null ? path : path + "?" + query);
        }
        int status = 404;
        String contentType = "text/plain";
        String body = "";
        if (path.equals("/imp")) {
            impressions.incrementAndGet();
            status = 200;
        } else if (path.equals("/ad")) {
            Map<String, String> params = parse(query);
            Object unit = units.opt(params.get("group_id") + "," + params.get("unit_id"));
            if (unit == null) {
                status = 204;
            } else {
                status = 200;
                contentType = unit instanceof JSONObject ? "application/json" : "text/html";
                body = unit.toString().replace("{server}", url());
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
