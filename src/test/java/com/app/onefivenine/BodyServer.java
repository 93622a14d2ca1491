/*
 * Runs an HTTP server on the loopback address, on a port the system picks. A test points the app's
 * base URL at url() and chooses each answer by filling bodies before the request. A request whose
 * method parameter has no entry in bodies gets a 404, which is how tests make a request fail. Each
 * test must call stop() to free the port.
 */
package com.app.onefivenine;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A test's own small server on this machine: answers each "method" with the body the test puts in
 * bodies (404 for any other), and keeps the last request's verb and query.
 */
public class BodyServer {

    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    public volatile String lastVerb;
    public volatile String lastQuery;
    private final HttpServer server;

    public BodyServer() throws IOException {
        // Port 0 lets the system choose a free port; url() reads back the port that was bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lastVerb = exchange.getRequestMethod();
            lastQuery = exchange.getRequestURI().getRawQuery();
            // Takes the method parameter's value from the raw query: "a=1&method=echo&b=2" gives
            // "echo". When the regex does not match, replaceAll returns the query unchanged, so
            // the whole query is used as the key. No query at all looks up the empty key.
            String method = lastQuery == null ? "" : lastQuery.replaceAll(".*\\bmethod=([^&]*).*", "$1");
            String body = bodies.get(method);
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body follows, so a key mapped to "" still answers 200 with
            // nothing to read.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobileApi.do";
    }

    public void stop() {
        server.stop(0);
    }
}
