/*
 * Stand-in for the AGS credentials service that AgsFetchModule calls: a sign-in service, here a
 * plain XML-RPC server on 127.0.0.1. Its "initialization" method hands out the login and password
 * kept for the requested service_id, or the fault code set for it. It refuses unknown methods and
 * services.
 *
 *   java stubs/servers/standin/AgsServer.java PORT [SERVICE_ID LOGIN PASSWORD]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AgsServer {

    /** Fault code answered for an unknown method or service. */
    public static final int UNKNOWN_SERVICE = 100;

    /** service_id to {login, password}. */
    public final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** service_id to the fault code answered instead of credentials. */
    public final Map<String, Integer> faults = new ConcurrentHashMap<>();
    public volatile int calls = 0;

    private static final Pattern METHOD = Pattern.compile("<methodName>\\s*([^<]*?)\\s*</methodName>");
    private static final Pattern SERVICE = Pattern.compile(
            "<name>\\s*service_id\\s*</name>\\s*<value>\\s*(?:<string>)?\\s*([^<]*?)\\s*(?:</string>)?\\s*</value>");

    private final HttpServer server;

    private AgsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::call);
        server.start();
    }

    public static AgsServer start(int port) throws IOException {
        return new AgsServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ags";
    }

    public void stop() {
        server.stop(0);
    }

    private void call(HttpExchange ex) throws IOException {
        calls++;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher method = METHOD.matcher(body);
        Matcher service = SERVICE.matcher(body);
        String serviceId = service.find() ? service.group(1) : null;
        String answer;
        if (!method.find() || !"initialization".equals(method.group(1)) || serviceId == null) {
            answer = fault(UNKNOWN_SERVICE, "unknown method or service");
        } else if (faults.containsKey(serviceId)) {
            answer = fault(faults.get(serviceId), "refused");
        } else if (accounts.containsKey(serviceId)) {
            String[] account = accounts.get(serviceId);
            answer = "<?xml version=\"1.0\"?>\n<methodResponse><params><param><value><struct>\n"
                    + "<member><name>login</name><value><string>" + account[0] + "</string></value></member>\n"
                    + "<member><name>password</name><value><string>" + account[1] + "</string></value></member>\n"
                    + "</struct></value></param></params></methodResponse>\n";
        } else {
            answer = fault(UNKNOWN_SERVICE, "unknown service");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String fault(int code, String message) {
        return "<?xml version=\"1.0\"?>\n<methodResponse><fault><value><struct>\n"
                + "<member><name>faultCode</name><value><int>" + code + "</int></value></member>\n"
                + "<member><name>faultString</name><value><string>" + message + "</string></value></member>\n"
                + "</struct></value></fault></methodResponse>\n";
    }

    public static void main(String[] args) throws IOException {
        AgsServer s = start(Integer.parseInt(args[0]));
        if (args.length >= 4) {
            s.accounts.put(args[1], new String[] { args[2], args[3] });
        }
        System.out.println("AGS stand-in on " + s.url());
    }
}
