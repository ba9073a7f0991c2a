/*
 * Stand-in for the VVM SOAP web service (VvmConfig.serviceUrl / wifiServiceUrl), which cannot be
 * had. It answers every operation that com.welvelia.vvm.calls.VvmWebService sends, from state kept
 * in memory (one line, its messages in inbox and trash with their audio, the profile, the
 * greetings with their sounds and planning), and changes that state with each call. Message audio
 * is served over plain GET with Range. Unknown ids, refused rights and bad greetings come back as
 * SOAP faults carrying detail/RIMiddleException/status. Listens on 127.0.0.1 only.
 *
 * Run: java stubs/servers/standin/VvmSoapService.java PORT
 * The service URL is then http://127.0.0.1:PORT/vvm/services/VoicemailService; a message's audio
 * is at http://127.0.0.1:PORT/audio/ID/ID-dl.amr (the URL that getMessageById answers).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * start binds two contexts. soap parses each envelope, checks the caller headers against the
 * single fixed line and AGS login, then dispatches on the operation's local name while holding the
 * object lock, so calls run one at a time and a Fault becomes a SOAP fault with HTTP 500. audio
 * looks up a message's bytes under the same lock. The constructor builds the state fresh for each
 * instance, and lastRequest, describe, sound and profileValue read it back for tests.
 */
public final class VvmSoapService {

    public static final String PATH = "/vvm/services/VoicemailService";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    /** A fault answered to a request, with the RIMiddleException status the client branches on. */
    static final class Fault extends Exception {
        final String status;
        final String conflict;
        Fault(String status, String text, String conflict) {
            super(text);
            this.status = status;
            this.conflict = conflict;
        }
        Fault(String status, String text) {
            this(status, text, "");
        }
    }

    static final class Message {
        String id, originator, folder = "Inbox", status = "NEW_MSG";
        long date, duration;
        boolean delivered;
        byte[] audio;
    }

    static final class Greeting {
        String id, label = "", type;
        boolean active;
        int priority;
        long soundDate;
        byte[] sound;
        List<Map<String, Object>> contacts;   // keys: contactId, externalContactId, name, source, msisdns
        Map<String, String> planning;         // keys: dayMask, startDate, endDate, startTime, endTime
    }

    // ---- state ----
    private final String lineNumber = "0612345678";
    private final String agsLogin = "0612345678";
    private final String agsPassword = "mdp-repondeur";
    private final int greetingMax = 8;
    private final int profileRights = 1023;
    /** The line's customer path that authenticate answers (ACTIVE, GP, MOBILE_ELIGIBLE, ERROR). */
    public volatile String customerPath = "ACTIVE";
    private final int greetingRights = 31;
    private long lastMessagesUpdate = System.currentTimeMillis();
    private long lastGreetingsUpdate = System.currentTimeMillis();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final Map<String, Greeting> greetings = new LinkedHashMap<>();
    private final Map<String, String> profile = new LinkedHashMap<>();
    private final List<String> archiveAddresses = new ArrayList<>();
    private final Map<String, String> lastRequests = new HashMap<>();
    private int nextId = 100;

    private HttpServer server;

    public VvmSoapService() {
        long now = System.currentTimeMillis();
        addMessage("0611111111", now - 3600_000L, 12, "Inbox", "NEW_MSG");
        addMessage("0622222222", now - 7200_000L, 25, "Inbox", "ARC_MSG");
        addMessage("0144556677", now - 86400_000L, 8, "Trash", "ARC_MSG");

        addGreeting("DEFAULT", "Annonce standard", false, 0, null);
        addGreeting("PRIMARY", "Annonce principale", true, 1, audio(40, 3));
        Greeting family = addGreeting("PERSONALIZED", "Famille", true, 2, audio(30, 5));
        Map<String, Object> contact = new LinkedHashMap<>();
        contact.put("contactId", "7");
        contact.put("name", "Maman");
        contact.put("source", "PHONE");
        contact.put("msisdns", new ArrayList<>(List.of("0622222222")));
        family.contacts = new ArrayList<>(List.of(contact));
        Greeting holidays = addGreeting("PERSONALIZED", "Congés", false, 3, audio(20, 7));
        holidays.planning = new LinkedHashMap<>();
        holidays.planning.put("dayMask", "31");
        holidays.planning.put("startDate", date(now + 86400_000L));
        holidays.planning.put("endDate", date(now + 15 * 86400_000L));
        holidays.planning.put("startTime", "2000-01-01T08:00:00+00:00");
        holidays.planning.put("endTime", "2000-01-01T18:00:00+00:00");

        profile.put("smsNotificationState", "true");
        profile.put("smsIconNotificationState", "false");
        profile.put("callNotificationState", "true");
        profile.put("callScreeningState", "false");
        profile.put("mediaBoxRecordState", "true");
        profile.put("missedCallState", "true");
        profile.put("pushMailNotificationState", "DISABLE");
        profile.put("pushMailEmailAddress", "");
        profile.put("secretCodeState", "false");
        profile.put("secretCode", "");
        archiveAddresses.add("archive@repondeur.example");
    }

    public synchronized Message addMessage(String originator, long date, long duration, String folder, String status) {
        Message m = new Message();
        m.id = "msg" + (nextId++);
        m.originator = originator;
        m.date = date;
        m.duration = duration;
        m.folder = folder;
        m.status = status;
        m.audio = audio((int) duration * 10, (int) duration);
        messages.put(m.id, m);
        return m;
    }

    private Greeting addGreeting(String type, String label, boolean active, int priority, byte[] sound) {
        Greeting g = new Greeting();
        g.id = String.valueOf(nextId++);
        g.type = type;
        g.label = label;
        g.active = active;
        g.priority = priority;
        g.sound = sound;
        g.soundDate = sound == null ? 0 : System.currentTimeMillis();
        greetings.put(g.id, g);
        return g;
    }

    /** An AMR file: the magic header, then frames of a silent-mode byte pattern that varies with seed. */
    private static byte[] audio(int frames, int seed) {
        byte[] head = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[head.length + frames * 13];
        System.arraycopy(head, 0, out, 0, head.length);
        for (int i = 0; i < frames; i++) {
            int p = head.length + i * 13;
            out[p] = 0x04;
            for (int j = 1; j < 13; j++) out[p + j] = (byte) (seed * 31 + i * 7 + j);
        }
        return out;
    }

    // ---- server ----

    public static VvmSoapService start(int port) throws IOException {
        VvmSoapService s = new VvmSoapService();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext(PATH, s::soap);
        s.server.createContext("/audio/", s::audio);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The body of the last request received for an operation (e.g. "updateProfile"), or null. */
    public synchronized String lastRequest(String operation) {
        return lastRequests.get(operation);
    }

    /** A message's or greeting's state in one line (null when unknown), e.g. "folder=Trash status=ARC_MSG delivered=false". */
    public synchronized String describe(String id) {
        Message m = messages.get(id);
        if (m != null) return "folder=" + m.folder + " status=" + m.status + " delivered=" + m.delivered;
        for (Greeting g : greetings.values()) {
            if (g.id.equals(id) || g.label.equals(id)) {
                return "id=" + g.id + " label=" + g.label + " type=" + g.type + " active=" + g.active
                        + " sound=" + (g.sound == null ? 0 : g.sound.length);
            }
        }
        return null;
    }

    /** The audio of a message, or the sound of a greeting, by id. */
    public synchronized byte[] sound(String id) {
        return messages.containsKey(id) ? messages.get(id).audio : greetings.containsKey(id) ? greetings.get(id).sound : null;
    }

    public synchronized String profileValue(String field) {
        return profile.get(field);
    }

    public static void main(String[] args) throws IOException {
        VvmSoapService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("VVM SOAP stand-in on " + s.url());
    }

    private void audio(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/audio/".length());
        String id = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        byte[] data;
        synchronized (this) {
            Message m = messages.get(id);
            data = m == null ? null : m.audio;
        }
        if (data == null || !"GET".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only the first byte position of the Range header is read; the last-byte position and any
        // further ranges are ignored, so bytes=0-99 still gets the whole rest of the file, where
        // an HTTP range request would limit the reply to the requested span.
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6);
            from = Integer.parseInt(spec.substring(0, spec.indexOf('-')));
        }
        if (from >= data.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "audio/amr");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, data.length - from);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data, from, data.length - from);
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        int code = 200;
        String answer;
        try {
            Element op = operation(body);
            String name = local(op);
            synchronized (this) {
                lastRequests.put(name, body);
                checkCredentials(ex.getRequestHeaders().getFirst("X-Up-Calling-Line-Id"),
                        ex.getRequestHeaders().getFirst("X-Ags-Login"), ex.getRequestHeaders().getFirst("X-Ags-Password"));
                answer = "<" + name + "Response>" + handle(name, op, base, ex.getRequestHeaders().getFirst("X-Device-Identifier")) + "</" + name + "Response>";
            }
        } catch (Fault f) {
            code = 500;
            answer = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + esc(f.getMessage())
                    + "</faultstring><detail><RIMiddleException><code>" + code
                    + "</code><conflict>" + esc(f.conflict) + "</conflict><status>" + f.status
                    + "</status></RIMiddleException></detail></soapenv:Fault>";
        } catch (Exception e) {
            code = 500;
            answer = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + esc(String.valueOf(e))
                    + "</faultstring></soapenv:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + answer + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A calling-line header names the line the mobile network saw; no AGS login means that network
     * identified the caller, while a given login must match.
     */
    private void checkCredentials(String callingLine, String login, String password) throws Fault {
        if (callingLine != null && !callingLine.equals(lineNumber)) throw new Fault("Generic_UserNotFound", "Unknown line " + callingLine);
        if (login == null) return;
        if (!login.equals(agsLogin)) throw new Fault("Generic_InvalidAgsCredential", "Unknown AGS login " + login);
        if (!agsPassword.equals(password)) throw new Fault("Generic_FailedAgsAuthentication", "Wrong AGS password");
    }

    private String handle(String name, Element op, String base, String deviceHeader) throws Fault {
        switch (name) {
            case "authenticate": return authenticate(op, deviceHeader);
            case "getMessages": return getMessages();
            case "getMessageById": return getMessageById(op, base);
            case "markAsRead":
                message(text(op, "idCall")).status = "ARC_MSG";
                return "";
            case "deliverMessages":
                for (Message m : selected(op)) m.delivered = true;
                return "";
            case "moveMessageToTrash":
                for (Message m : selected(op)) m.folder = "Trash";
                return "";
            case "moveMessageFromTrash":
                for (Message m : selected(op)) m.folder = "Inbox";
                return "";
            case "deleteMessages":
                for (Message m : selected(op)) messages.remove(m.id);
                return "";
            case "getProfile": return getProfile();
            case "updateProfile": return updateProfile(child(op, "settings"));
            case "getGreetings": return getGreetings();
            case "getGreetingSound": return getGreetingSound(text(op, "greetingId"));
            case "initNewGreeting": return initNewGreeting(text(op, "type"));
            case "updateGreeting": return updateGreeting(child(op, "greeting"), child(op, "sound"));
            case "deleteGreeting":
                greeting(text(op, "greetingId"));
                greetings.remove(text(op, "greetingId"));
                lastGreetingsUpdate = System.currentTimeMillis();
                return "";
            default:
                throw new Fault("Generic_NotAllowed", "Unknown operation " + name);
        }
    }

    private String authenticate(Element op, String deviceHeader) {
        String hw = text(op, "hwIdentifier");
        String key = hw != null ? hw : deviceHeader != null ? deviceHeader : "";
        String device = devices.computeIfAbsent(key, k -> "DEV-" + (nextId++));
        StringBuilder sb = new StringBuilder("<out><lines><PhoneLine>");
        el(sb, "activeGreetingMax", String.valueOf(greetingMax / 2));
        el(sb, "contactMaxPerGreeting", "20");
        el(sb, "customerPath", customerPath);
        sb.append("<extendedParams><Params><key>CODE</key><value>ACT</value></Params>"
                + "<Params><key>PRODUCTS</key><value>VVM</value></Params></extendedParams>");
        el(sb, "greetingMax", String.valueOf(greetingMax));
        el(sb, "lastGreetingsUpdateDate", date(lastGreetingsUpdate));
        el(sb, "lastMessagesUpdateDate", date(lastMessagesUpdate));
        el(sb, "phoneNumber", lineNumber);
        el(sb, "type", "M");
        sb.append("<userRights>");
        el(sb, "availableGreetingMask", String.valueOf(greetingRights));
        el(sb, "profileAccessMask", String.valueOf(profileRights));
        sb.append("</userRights></PhoneLine></lines><availableLines><AvailableLine>");
        el(sb, "phoneNumber", lineNumber);
        sb.append("</AvailableLine></availableLines>");
        el(sb, "deviceIdentifier", device);
        return sb.append("</out>").toString();
    }

    private String getMessages() {
        StringBuilder sb = new StringBuilder("<out>");
        for (Message m : messages.values()) {
            sb.append("<Call>");
            el(sb, "attachedLine", lineNumber);
            el(sb, "callee", lineNumber);
            el(sb, "calleeType", "M");
            el(sb, "callerType", m.originator.startsWith("06") || m.originator.startsWith("07") ? "M" : "F");
            el(sb, "dateAppel", date(m.date));
            el(sb, "folder", m.folder);
            el(sb, "idCall", m.id);
            sb.append("<messageVocal>");
            el(sb, "delivery", m.delivered ? "True" : "False");
            el(sb, "dureeMsg", String.valueOf(m.duration));
            el(sb, "formatMsg", "AMR");
            sb.append("</messageVocal>");
            el(sb, "msisdn", m.originator);
            el(sb, "recipient", lineNumber);
            el(sb, "recipientType", "M");
            el(sb, "statutAppel", m.status);
            sb.append("</Call>");
        }
        return sb.append("</out>").toString();
    }

    private String getMessageById(Element op, String base) throws Fault {
        Message m = message(text(op, "id"));
        if (!"AMR".equalsIgnoreCase(text(op, "format"))) throw new Fault("Message_unsupportedFormat", "Only AMR is served");
        StringBuilder sb = new StringBuilder("<out>");
        el(sb, "delivery", String.valueOf(m.delivered));
        el(sb, "dureeMsg", String.valueOf(m.duration));
        el(sb, "formatMsg", "AMR");
        el(sb, "urlMsg", base + "/audio/" + m.id + "/" + m.id + "-dl.amr");
        return sb.append("</out>").toString();
    }

    private String getProfile() {
        StringBuilder sb = new StringBuilder("<out>");
        for (Map.Entry<String, String> e : profile.entrySet()) el(sb, e.getKey(), e.getValue());
        sb.append("<emailsAddressToArchive>");
        for (String a : archiveAddresses) el(sb, "string", a);
        sb.append("</emailsAddressToArchive>");
        el(sb, "voiceMailStatus", "ACTIVE");
        el(sb, "quotaLeft", String.valueOf(100 - messages.size()));
        return sb.append("</out>").toString();
    }

    /** Bit n of the profile access mask allows the field at index n of this list. */
    private static final List<String> PROFILE_FIELDS = List.of("callNotificationState", "callScreeningState",
            "mediaBoxRecordState", "missedCallState", "pushMailNotificationState", "pushMailEmailAddress",
            "secretCodeState", "secretCode", "smsIconNotificationState", "smsNotificationState");

    private String updateProfile(Element settings) throws Fault {
        Map<String, String> changes = new LinkedHashMap<>();
        for (Element e : children(settings)) {
            String field = local(e);
            int bit = PROFILE_FIELDS.indexOf(field);
            if (bit < 0 || (profileRights & (1 << bit)) == 0) throw new Fault("Generic_NotAllowed", field + " cannot be changed");
            String value = e.getTextContent().trim();
            if (field.endsWith("State") && !field.startsWith("pushMail")) value = String.valueOf(Boolean.parseBoolean(value));
            if (field.equals("secretCode") && !value.isEmpty() && !value.matches("\\d{4}")) throw new Fault("SetProfile_NotUpdated", "Secret code must be 4 digits");
            if (!value.equals(profile.get(field))) changes.put(field, value);
        }
        if (changes.isEmpty()) throw new Fault("SetProfile_NotUpdated", "Nothing to update");
        profile.putAll(changes);
        return "";
    }

    private String getGreetings() {
        StringBuilder sb = new StringBuilder("<out>");
        for (Greeting g : greetings.values()) sb.append("<ClientGreeting>").append(greetingFields(g, true)).append("</ClientGreeting>");
        return sb.append("</out>").toString();
    }

    private String greetingFields(Greeting g, boolean withSoundDate) {
        StringBuilder sb = new StringBuilder();
        if (withSoundDate && g.soundDate > 0) el(sb, "dtLastSoundUpdate", date(g.soundDate));
        el(sb, "greetingId", g.id);
        el(sb, "isActive", withSoundDate ? (g.active ? "True" : "False") : String.valueOf(g.active));
        el(sb, "label", g.label);
        if (g.contacts != null || g.planning != null) {
            sb.append("<params>");
            if (g.contacts != null) {
                sb.append("<contacts>");
                for (Map<String, Object> c : g.contacts) {
                    sb.append("<GreetingContact>");
                    el(sb, "contactId", (String) c.get("contactId"));
                    if (c.get("externalContactId") != null) el(sb, "externalContactId", (String) c.get("externalContactId"));
                    sb.append("<msisdns>");
                    for (Object n : (List<?>) c.get("msisdns")) el(sb, "string", (String) n);
                    sb.append("</msisdns>");
                    el(sb, "name", (String) c.get("name"));
                    el(sb, "source", (String) c.get("source"));
                    sb.append("</GreetingContact>");
                }
                sb.append("</contacts>");
            }
            if (g.planning != null) {
                sb.append("<planning>");
                for (Map.Entry<String, String> e : g.planning.entrySet()) el(sb, e.getKey(), e.getValue());
                sb.append("</planning>");
            }
            sb.append("</params>");
        }
        el(sb, "priority", String.valueOf(g.priority));
        el(sb, "type", g.type);
        return sb.toString();
    }

    private String getGreetingSound(String id) throws Fault {
        Greeting g = greeting(id);
        if (g.sound == null) throw new Fault("Greeting_NoSound", "Greeting " + id + " has no sound");
        StringBuilder sb = new StringBuilder("<out>");
        el(sb, "MD5", md5(g.sound));
        el(sb, "file", Base64.getEncoder().encodeToString(g.sound));
        el(sb, "greetingId", g.id);
        return sb.append("</out>").toString();
    }

    private String initNewGreeting(String type) throws Fault {
        int bit = List.of("DEFAULT", "NAME", "PRIMARY", "SECONDARY", "PERSONALIZED").indexOf(type);
        if (bit < 0 || (greetingRights & (1 << bit)) == 0) throw new Fault("Generic_NotAllowed", "Greeting type " + type + " not allowed");
        if (greetings.size() >= greetingMax) throw new Fault("Greeting_MaxReached", "No more than " + greetingMax + " greetings");
        Greeting g = addGreeting(type, "", false, greetings.size(), null);
        lastGreetingsUpdate = System.currentTimeMillis();
        return "<out>" + greetingFields(g, false) + "</out>";
    }

    private String updateGreeting(Element ge, Element sound) throws Fault {
        Greeting g = greeting(text(ge, "greetingId"));
        String label = text(ge, "label");
        for (Greeting other : greetings.values()) {
            if (other != g && label != null && !label.isEmpty() && label.equalsIgnoreCase(other.label)) {
                throw new Fault("Greeting_LabelAlreadyUsed", "Label " + label + " already used", other.id);
            }
        }
        List<Map<String, Object>> contacts = null;
        Map<String, String> planning = null;
        Element params = child(ge, "params");
        if (params != null && child(params, "contacts") != null) {
            contacts = new ArrayList<>();
            for (Element ce : children(child(params, "contacts"))) {
                Map<String, Object> c = new LinkedHashMap<>();
                String cid = text(ce, "contactId");
                c.put("contactId", cid != null ? cid : String.valueOf(nextId++));
                c.put("externalContactId", text(ce, "externalContactId"));
                List<String> numbers = new ArrayList<>();
                if (child(ce, "msisdns") != null) {
                    for (Element n : children(child(ce, "msisdns"))) {
                        String number = n.getTextContent().trim();
                        if (!number.matches("\\+?\\d{4,15}")) throw new Fault("Greeting_InvalidMsisdns", "Invalid number " + number);
                        numbers.add(number);
                    }
                }
                c.put("msisdns", numbers);
                c.put("name", text(ce, "name"));
                c.put("source", text(ce, "source"));
                contacts.add(c);
            }
        }
        if (params != null && child(params, "planning") != null) {
            planning = new LinkedHashMap<>();
            for (Element pe : children(child(params, "planning"))) planning.put(local(pe), pe.getTextContent().trim());
            try {
                if (!OffsetDateTime.parse(planning.get("endDate")).isAfter(OffsetDateTime.parse(planning.get("startDate")))) {
                    throw new Fault("Greeting_IncoherentPlanning", "The planning ends before it starts");
                }
            } catch (RuntimeException e) {
                throw new Fault("Greeting_IncoherentPlanning", "Bad planning dates");
            }
        }
        byte[] data = null;
        if (sound != null && child(sound, "file") != null) {
            data = Base64.getMimeDecoder().decode(child(sound, "file").getTextContent().trim());
        }
        g.label = label == null ? "" : label;
        g.active = "True".equalsIgnoreCase(text(ge, "isActive"));
        g.priority = Integer.parseInt(text(ge, "priority"));
        g.contacts = contacts;
        g.planning = planning;
        if (data != null) {
            g.sound = data;
            g.soundDate = System.currentTimeMillis();
        }
        lastGreetingsUpdate = System.currentTimeMillis();
        return "";
    }

    // ---- state lookups ----

    private Message message(String id) throws Fault {
        Message m = id == null ? null : messages.get(id.trim());
        if (m == null) throw new Fault("Message_NotFound", "No message " + id);
        return m;
    }

    private Greeting greeting(String id) throws Fault {
        Greeting g = id == null ? null : greetings.get(id.trim());
        if (g == null) throw new Fault("Greeting_NotFound", "No greeting " + id);
        return g;
    }

    /** The messages named by the selector; all are checked before any is changed. */
    private List<Message> selected(Element op) throws Fault {
        List<Message> out = new ArrayList<>();
        Element selector = child(op, "selector");
        if (selector != null) {
            for (Element list : children(selector)) {
                for (Element id : children(list)) out.add(message(id.getTextContent()));
            }
        }
        lastMessagesUpdate = System.currentTimeMillis();
        return out;
    }

    // ---- XML helpers ----

    private static Element operation(String body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Element b = child(env, "Body");
        if (b == null || children(b).isEmpty()) throw new IllegalArgumentException("No SOAP body");
        return children(b).get(0);
    }

    private static String local(Node n) {
        String name = n.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) out.add((Element) n);
        }
        return out;
    }

    private static Element child(Element e, String name) {
        for (Element c : children(e)) {
            if (local(c).equals(name)) return c;
        }
        return null;
    }

    private static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? null : c.getTextContent().trim();
    }

    private static void el(StringBuilder sb, String name, String value) {
        sb.append('<').append(name).append('>').append(esc(value == null ? "" : value)).append("</").append(name).append('>');
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String date(long millis) {
        return DATE.format(OffsetDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneOffset.UTC));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
