/*
 * Stand-in for the network probe URLs checked by NetworkCheckModule. It serves the probe file at any
 * path on 127.0.0.1, from its state: whether it is reachable and the content it holds. Each hit is
 * counted.
 *
 *   java stubs/servers/standin/ProbeServer.java PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProbeServer {

    /** False makes every probe answer 503. */
    public volatile boolean reachable = true;
    public volatile String content = "ABCd\n";
    public final AtomicInteger hits = new AtomicInteger();

    private final HttpServer server;

    private ProbeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::probe);
        server.start();
    }

    public static ProbeServer start(int port) throws IOException {
        return new ProbeServer(port);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void probe(HttpExchange ex) throws IOException {
        hits.incrementAndGet();
        ex.getRequestBody().readAllBytes();
        byte[] body = (reachable ? content : "").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reachable ? 200 : 503, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ProbeServer s = start(Integer.parseInt(args[0]));
        System.out.println("probe stand-in on " + s.url("/4o.zzz"));
    }
}
