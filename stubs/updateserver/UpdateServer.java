/*
 * Replacement for the app's update server (not to be had here): answers
 * POST /System/lastVersion with {"version", "download_url"} holding the values it is started with.
 * Reach it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=<port>.
 */
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServer {

    /** Starts on 127.0.0.1 at the given port (0: any free one). */
    public static HttpServer start(int port, String version, String downloadUrl) throws IOException, JSONException {
        byte[] body = new JSONObject().put("version", version).put("download_url", downloadUrl)
                .toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/System/lastVersion", exchange -> {
            int status = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status == 200) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1], args[2]);
    }
}
