/*
 * Stand-in for the ad server behind RequestConstants.API_BASE (a server that cannot be had here).
 * A small HTTP server on 127.0.0.1: /.../init answers the campaign JSON it was given ({base} in it
 * becomes the server's own address), /files/... serves the files it was given (creatives,
 * templates, images; 404 for any other), and every other path (trackers, signals, beacons, crash
 * reports) is answered 200. It keeps each request it received. Point the SDK at it with the
 * system property greedygame.api.base set to getBaseUrl() + "/v1".
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInAdServer {

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String campaign = "";

    public StandInAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setCampaign(String json) {
        campaign = json;
    }

    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** Each request received: "METHOD /path?query", then its body on the next line when it has one. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.size() == 0 ? "" : "\n" + body.toString(StandardCharsets.UTF_8)));
        byte[] answer;
        int status = 200;
        if (path.endsWith("/init")) {
            answer = campaign.replace("{base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/files/")) {
            answer = files.get(path);
            if (answer == null) {
                answer = new byte[0];
                status = 404;
            }
        } else {
            answer = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
