/*
 * Stand-in for the two servers the app talks to, which cannot be had here:
 * - the pharmacy chain's content server: the XML feeds and images under stubs/www, with every
 *   "https://app.farmacia.example/xml/" in a feed rewritten to this server's own address, and
 *   php/post.php, which keeps the contact requests;
 * - Parse's backend: POST /1/classes/<Class> keeps the object and answers 201 with a new
 *   objectId and createdAt.
 * Anything else gets 404. It listens on 127.0.0.1, on a free port.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    /** The address the feeds are written with. */
    static final String FEED_BASE = "https://app.farmacia.example/xml/";
    /** The fields php/post.php needs to accept a contact request; it answers "1" when one is missing. */
    static final String[] REQUIRED = {"IDFarma", "nombre", "apellidos", "email", "telefono"};

    /** Each contact request received, as its form fields. */
    public final List<Map<String, String>> contactRequests = Collections.synchronizedList(new ArrayList<>());
    /** Each Parse object saved, as "Class " followed by its JSON. */
    public final List<String> parseObjects = Collections.synchronizedList(new ArrayList<>());

    private final Path www;
    private final HttpServer server;

    public StubServer(Path www) throws IOException {
        this.www = www;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves stubs/www, seen from the project's folder. */
    public static StubServer start() throws IOException {
        return new StubServer(Paths.get("stubs", "www"));
    }

    /** The base address, in place of the content server's "…/xml/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = exchange.getRequestMethod().equals("POST");
        if (post && path.startsWith("/1/classes/")) {
            String className = path.substring("/1/classes/".length());
            parseObjects.add(className + " " + body);
            System.out.println("[stub] Parse " + className + " " + body);
            String reply = "{\"objectId\":\"" + UUID.randomUUID().toString().replace("-", "").substring(0, 10)
                    + "\",\"createdAt\":\"" + Instant.now() + "\"}";
            send(exchange, 201, "application/json", reply.getBytes(StandardCharsets.UTF_8));
        } else if (post && path.equals("/php/post.php")) {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            contactRequests.add(form);
            System.out.println("[stub] post.php " + form);
            String reply = "0";
            for (String field : REQUIRED) {
                if (form.getOrDefault(field, "").isEmpty()) {
                    reply = "1";
                }
            }
            send(exchange, 200, "text/plain", reply.getBytes(StandardCharsets.UTF_8));
        } else {
            Path file = www.resolve(path.substring(1)).normalize();
            if (post || !file.startsWith(www) || !Files.isRegularFile(file)) {
                // In Parse's error form, which Parse takes as final rather than retrying.
                send(exchange, 404, "application/json", "{\"code\":404,\"error\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".png")) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                String text = Files.readString(file).replace(FEED_BASE, url());
                send(exchange, 200, path.endsWith(".xml") ? "text/xml" : "text/html",
                        text.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Runs the server on its own until stopped, printing its address. */
    public static void main(String[] args) throws IOException {
        System.out.println("[stub] serving " + start().url());
    }
}
