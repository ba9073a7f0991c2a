/*
 * Stand-in for the operator's MMSC (the MMS relay that SendMMSHelper posts to): receives
 * M-Send.req PDUs over HTTP on 127.0.0.1, decodes them (WAP-209 MMS encapsulation), keeps what it
 * got in memory and answers each with an M-Send.conf.
 * Run: java stubs/servers/standin/MmscStandin.java PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Decodes each POSTed body through decode and the Reader cursor, stores the result in received
 * under the same lock that numbers its message id, and answers with sendConf. Unlike a real MMSC,
 * it forwards nothing to the recipients and keeps every accepted message in memory until the
 * process ends.
 */
public final class MmscStandin {

    /** One decoded M-Send.req */
    public static final class Message {
        public int messageType;
        public String transactionId;
        public int version;
        public String from;
        public final List<String> to = new ArrayList<String>();
        public String subject;
        public String contentType;
        public final List<Part> parts = new ArrayList<Part>();
        public String messageId;
    }

    /** One entry of the multipart body */
    public static final class Part {
        public String contentType;
        public int charset;
        public String name;
        public String contentId;
        public byte[] data;
    }

    private final HttpServer server;
    private final List<Message> received = Collections.synchronizedList(new ArrayList<Message>());

    private MmscStandin(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static MmscStandin start(int port) throws IOException {
        final MmscStandin standin = new MmscStandin(port);
        standin.server.start();
        return standin;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Message> received() {
        synchronized (received) {
            return new ArrayList<Message>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                final Message message;
                try {
                    message = decode(readAll(exchange.getRequestBody()));
                } catch (RuntimeException e) {
                    reply(exchange, 400, "text/plain", ("bad PDU: " + e).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                // Recipients are collected only from To headers, so a send addressed solely by Cc
                // or Bcc is refused here with HTTP 400, although the MMS encapsulation accepts any
                // one of To, Cc or Bcc.
                if (message.messageType != 0x80 || message.to.isEmpty()) {
                    reply(exchange, 400, "text/plain", "not an M-Send.req with a recipient".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                synchronized (received) {
                    message.messageId = "msg-" + (received.size() + 1);
                    received.add(message);
                }
                reply(exchange, 200, "application/vnd.wap.mms-message", sendConf(message));
            }
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** M-Send.conf: message type, transaction id, version, response status Ok, message id */
    private static byte[] sendConf(Message message) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x8C);
        out.write(0x81);
        out.write(0x98);
        text(out, message.transactionId);
        out.write(0x8D);
        out.write(0x92);
        out.write(0x92);
        out.write(0x80);
        out.write(0x8B);
        text(out, message.messageId);
        return out.toByteArray();
    }

    private static void text(ByteArrayOutputStream out, String s) {
        final byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
        out.write(0);
    }

    /** Decodes an M-Send.req: headers up to Content-Type, then the multipart body */
    public static Message decode(byte[] pdu) {
        final Reader r = new Reader(pdu);
        final Message m = new Message();
        while (r.more()) {
            final int field = r.octet();
            switch (field) {
                case 0x8C: m.messageType = r.octet(); break;
                case 0x98: m.transactionId = r.text(); break;
                case 0x8D: m.version = r.octet(); break;
                case 0x89: {
                    final int end = r.valueLength() + r.pos;
                    // When the sender asks the relay to insert its address instead, from stays
                    // null, whereas a real MMSC fills in the sender itself.
                    if (r.octet() == 0x80) {
                        m.from = r.encodedString();
                    }
                    r.pos = end;
                    break;
                }
                case 0x97: m.to.add(r.encodedString()); break;
                case 0x96: m.subject = r.encodedString(); break;
                case 0x84: {
                    m.contentType = r.contentType(null);
                    final long count = r.uintvar();
                    for (long i = 0; i < count; i++) {
                        final int headersLength = (int) r.uintvar();
                        final int dataLength = (int) r.uintvar();
                        final int headersEnd = r.pos + headersLength;
                        final Part part = new Part();
                        part.contentType = r.contentType(part);
                        while (r.pos < headersEnd) {
                            final int header = r.octet();
                            if (header == 0xC0) {
                                if (r.peek() == '"') {
                                    r.octet();
                                }
                                part.contentId = r.text();
                            } else if (header == 0x8E) {
                                part.name = r.text();
                            } else {
                                r.skipValue();
                            }
                        }
                        r.pos = headersEnd;
                        part.data = r.bytes(dataLength);
                        m.parts.add(part);
                    }
                    return m;
                }
                default:
                    r.skipValue();
            }
        }
        return m;
    }

    private static final class Reader {
        final byte[] b;
        int pos;

        Reader(byte[] b) {
            this.b = b;
        }

        boolean more() {
            return pos < b.length;
        }

        int peek() {
            return b[pos] & 0xFF;
        }

        int octet() {
            if (pos >= b.length) {
                throw new IllegalArgumentException("truncated PDU");
            }
            return b[pos++] & 0xFF;
        }

        byte[] bytes(int n) {
            if (pos + n > b.length) {
                throw new IllegalArgumentException("truncated PDU");
            }
            final byte[] out = new byte[n];
            System.arraycopy(b, pos, out, 0, n);
            pos += n;
            return out;
        }

        long uintvar() {
            long v = 0;
            int o;
            do {
                o = octet();
                v = (v << 7) | (o & 0x7F);
            } while ((o & 0x80) != 0);
            return v;
        }

        int valueLength() {
            final int o = octet();
            return o < 31 ? o : (int) uintvar();
        }

        String text() {
            if (peek() == 0x7F) {
                pos++;
            }
            final int start = pos;
            while (octet() != 0) {
                // up to the terminating 0x00
            }
            return new String(b, start, pos - 1 - start, StandardCharsets.UTF_8);
        }

        long integer() {
            final int o = octet();
            if (o >= 0x80) {
                return o & 0x7F;
            }
            long v = 0;
            for (int i = 0; i < o; i++) {
                v = (v << 8) | octet();
            }
            return v;
        }

        /** Encoded-string-value; the charset is read and the text taken as UTF-8 (US-ASCII fits in it) */
        String encodedString() {
            if (peek() < 32) {
                final int end = valueLength() + pos;
                integer();
                final String s = text();
                pos = end;
                return s;
            }
            return text();
        }

        /** Content-type value; the Charset and Name parameters go into part when given */
        String contentType(Part part) {
            final int first = peek();
            if (first >= 0x80) {
                pos++;
                return wellKnownMedia(first & 0x7F);
            }
            if (first >= 32) {
                return text();
            }
            final int end = valueLength() + pos;
            final String type = peek() >= 0x80 ? wellKnownMedia(octet() & 0x7F) : text();
            while (pos < end) {
                final int param = octet();
                if (param == 0x81) {
                    final int charset = (int) integer();
                    if (part != null) {
                        part.charset = charset;
                    }
                } else if (param == 0x85 || param == 0x97) {
                    final String name = text();
                    if (part != null) {
                        part.name = name;
                    }
                } else {
                    skipValue();
                }
            }
            pos = end;
            return type;
        }

        /** Skips any header value: short-integer, value-length data or text */
        void skipValue() {
            final int o = peek();
            if (o >= 0x80) {
                pos++;
            } else if (o < 32) {
                final int end = valueLength() + pos;
                pos = end;
            } else {
                text();
            }
        }
    }

    /**
     * Only three well-known media codes are named; any other, such as 0x1E, comes back as the text
     * "0x1e" rather than the type name that the WSP table assigns to it.
     */
    private static String wellKnownMedia(int code) {
        switch (code) {
            case 0x03: return "text/plain";
            case 0x23: return "application/vnd.wap.multipart.mixed";
            case 0x33: return "application/vnd.wap.multipart.related";
            default: return "0x" + Integer.toHexString(code);
        }
    }

    public static void main(String[] args) throws IOException {
        final MmscStandin standin = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("MMSC stand-in on 127.0.0.1:" + standin.port());
    }
}
