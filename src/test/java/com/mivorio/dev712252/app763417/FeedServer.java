/*
 * Serves feed and photo files over loopback HTTP for the tests, answering each path from overrides
 * if that path is a key there, else from a file under dir, else with 404. A test may set gate to
 * hold every answer until the latch opens, so it can watch an app state while a fetch is in
 * flight. stop opens the gate before shutting down, so a held handler cannot block the shutdown.
 */
package com.mivorio.dev712252.app763417;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ConcurrentHashMap;

/** Serves stubs/feed on the port of the app's feed setting; a path may be given other bytes. */
final class FeedServer {
    static final String FEED = "/rss.xml";
    private final HttpServer server;
    /**
     * The feed.dir system property can point the server at another directory.
     */
    private final Path dir = Paths.get(System.getProperty("feed.dir", "stubs/feed"));
    final Map<String, byte[]> overrides = new ConcurrentHashMap<>();
    /** While set, answers wait for it to open. */
    volatile CountDownLatch gate;

    FeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                if (gate != null) {
                    gate.await();
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Dropping the leading slash makes the path resolve under dir, while overrides stay
            // keyed by the full path with its slash, as FEED is.
            Path file = dir.resolve(path.substring(1));
            byte[] body = overrides.containsKey(path) ? overrides.get(path)
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    String feed() throws IOException {
        return new String(Files.readAllBytes(dir.resolve("rss.xml")), "UTF-8");
    }

    void stop() {
        if (gate != null) {
            gate.countDown();
        }
        server.stop(0);
    }
}
