/*
 * Stand-in for the remote configuration service ("initApp"), used by the
 * application manager (ApplicationInitializer, VersionCompatibilityModule and the modules after it).
 * It keeps its state in memory and answers from it: the latest version of the application and how
 * an older one must upgrade, the device verdict, the application list, the configuration
 * parameters, an error and the NPS polls. It listens on 127.0.0.1 only.
 *
 *   java stubs/servers/standin/InitAppServer.java PORT [SECRET_KEY]
 *
 * POST /initapp/{application}/{version}: the body is the app's request, gzipped then ciphered with
 * AES/ECB/PKCS5 under the MD5 of the shared secret key; it is deciphered and kept in requests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class InitAppServer {

    /** An application of the list sent back. */
    public static final class App {
        public String name, packageName, version, url, installMode, icon;

        public App(String name, String packageName, String version, String url, String installMode) {
            this.name = name;
            this.packageName = packageName;
            this.version = version;
            this.url = url;
            this.installMode = installMode;
        }
    }

    // ---- state, set by a run or a test ----
    public volatile String secretKey;
    /** Latest version; an older requesting version must or should upgrade. */
    public volatile String latestVersion = "1.0";
    public volatile boolean upgradeMandatory = false;
    public volatile String upgradeMessage = null;
    public volatile String updateUrl = "http://127.0.0.1/update";
    /** Maximum number of optional upgrade popups, sent as the popup key. */
    public volatile String optionalPopupMax = null;
    /** Device verdict: OK, SHOULD_WORK (grey list) or NOT_COMPATIBLE (black list). */
    public volatile String deviceStatus = "OK";
    public volatile String deviceMessage = null;
    public final List<App> apps = new ArrayList<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    /** When set, the answer carries this error instead of a usable configuration. */
    public volatile String errorCode = null;
    public volatile String errorMessage = null;
    /** HTTP status answered to initApp; anything but 200 is a server failure. */
    public volatile int httpStatus = 200;
    public final List<Integer> npsPolls = new ArrayList<>();
    /** Offset of the server clock from this machine's, in seconds. */
    public volatile long clockOffsetSeconds = 0;

    /** Deciphered requests, oldest first. */
    public final List<String> requests = new ArrayList<>();

    private final HttpServer server;

    private InitAppServer(int port, String secretKey) throws IOException {
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/initapp/", this::initApp);
        server.start();
    }

    public static InitAppServer start(int port, String secretKey) throws IOException {
        return new InitAppServer(port, secretKey);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The initApp URL format, taking the application name and version. */
    public String initAppUrl() {
        return "http://127.0.0.1:" + port() + "/initapp/%s/%s";
    }

    public void stop() {
        server.stop(0);
    }

    private void initApp(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!"POST".equals(ex.getRequestMethod()) || path.length < 4) {
            send(ex, 400, "");
            return;
        }
        String request;
        try {
            request = decipher(body);
        } catch (Exception e) {
            send(ex, 403, "");
            return;
        }
        synchronized (requests) {
            requests.add(request);
        }
        if (httpStatus != 200) {
            send(ex, httpStatus, "");
            return;
        }
        send(ex, 200, answer(path[3]));
    }

    private String decipher(byte[] body) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(cipher.doFinal(body)));
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The verdict on the requesting version: the device verdict first, then the version. */
    String verdict(String version) {
        if (!"OK".equals(deviceStatus)) {
            return deviceStatus;
        }
        if (compareVersions(version, latestVersion) < 0) {
            return upgradeMandatory ? "MUST_UPGRADE" : "SHOULD_UPGRADE";
        }
        return "OK";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private synchronized String answer(String version) {
        String code = verdict(version);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        xml.append("<response ts=\"").append(System.currentTimeMillis() / 1000L + clockOffsetSeconds).append("\">");
        xml.append("<check><action>").append(code).append("</action>");
        String reason = code.endsWith("UPGRADE") ? upgradeMessage : deviceMessage;
        if (reason != null) {
            xml.append("<message>").append(esc(reason)).append("</message>");
        }
        if (code.endsWith("UPGRADE")) {
            xml.append("<url>").append(esc(updateUrl)).append("</url>");
            if (optionalPopupMax != null) {
                xml.append("<countInteraction>").append(esc(optionalPopupMax)).append("</countInteraction>");
            }
        }
        xml.append("</check>");
        for (App app : apps) {
            xml.append("<app name=\"").append(esc(app.name)).append("\" appId=\"").append(esc(app.packageName))
                    .append("\" version=\"").append(esc(app.version)).append("\">");
            element(xml, "appURL", app.url);
            element(xml, "install_mode", app.installMode);
            element(xml, "appIcon", app.icon);
            xml.append("</app>");
        }
        xml.append("<conf>");
        for (Map.Entry<String, String> p : params.entrySet()) {
            xml.append("<param k=\"").append(esc(p.getKey())).append("\" v=\"").append(esc(p.getValue())).append("\"></param>");
        }
        xml.append("</conf>");
        if (errorCode != null) {
            xml.append("<error code=\"").append(esc(errorCode)).append("\" message=\"")
                    .append(esc(errorMessage == null ? "" : errorMessage)).append("\"></error>");
        }
        if (!npsPolls.isEmpty()) {
            xml.append("<polls>");
            for (Integer count : npsPolls) {
                xml.append("<poll type=\"nps\" count=\"").append(count).append("\"></poll>");
            }
            xml.append("</polls>");
        }
        return xml.append("</response>").toString();
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** initApp answers are read as ISO-8859-1. */
    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=ISO-8859-1");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        InitAppServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "standin-key");
        System.out.println("initApp stand-in on " + s.initAppUrl());
    }
}
