/*
 * Holds one application's identity: the constructor reads the installed version name once, and
 * buildRequest assembles the request text from it, from preferences and from the stored stats and
 * sessions. Every attribute goes through attribute, which escapes the value and drops nulls. The
 * static helpers computeSignature, compress and encrypt share no state with the instance, and the
 * caller chooses which of them to apply to the text that buildRequest returns.
 */
package com.welvelia.android.applicationmanager.errors;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.welvelia.android.applicationmanager.alerting.AlertingPrefs;
import com.welvelia.android.applicationmanager.connectivity.AppVersion;
import com.welvelia.android.applicationmanager.core.ApplicationInfo;
import com.welvelia.android.applicationmanager.storage.AlertSession;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.applicationmanager.storage.ElementEntry;
import com.welvelia.android.applicationmanager.storage.SessionStore;
import com.welvelia.android.applicationmanager.storage.StatEntry;
import com.welvelia.android.applicationmanager.storage.StatsStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the initApp request: an XML document describing the application and the device, with the
 * stored stats (V1) or sessions (V2) when a session is initialised. The V1 body is signed with
 * HMAC-SHA1; the V2 body is gzipped then ciphered with AES (ECB, PKCS5 padding) under the MD5 of
 * the secret key.
 */
public final class RequestBuilder {

    private static final String TAG = RequestBuilder.class.getSimpleName();

    /** The installed version of the application. */
    public AppVersion currentVersion;

    private final Context context;
    private final ApplicationInfo appInfo;
    private final String applicationVersion;
    /**
     * Stays null until setAlertId is called, and a null value leaves the alert attribute out of
     * the request.
     */
    private String alertId = null;

    /**
     * Throws LookupException when the package manager does not know this package, so no builder
     * exists without a version; currentVersion is parsed from the same name that
     * applicationVersion keeps.
     */
    public RequestBuilder(Context ctx, ApplicationInfo appInfo) throws LookupException {
        this.context = ctx;
        this.appInfo = appInfo;
        this.applicationVersion = lookupVersion();
        this.currentVersion = new AppVersion(this.applicationVersion);
    }

    private String lookupVersion() throws LookupException {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new LookupException("package not found: " + context.getPackageName());
        }
    }

    /**
     * Returns the same value as getApplicationKey, since both return the package name.
     */
    public final String getApplicationName() {
        return appInfo.getPackageName();
    }

    /** The key of this application in a V1 application map: its package name. */
    public final String getApplicationKey() {
        return appInfo.getPackageName();
    }

    public final String getApplicationVersion() {
        return applicationVersion;
    }

    public final String getSecretKey() {
        return appInfo.getAppManagerKey();
    }

    /**
     * Built as name/version (Android release; model), so package a.b at version 1.2 yields a.b/1.2
     * followed by the release and the model in parentheses.
     */
    public final String getUserAgent() {
        return getApplicationName() + "/" + applicationVersion + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public final void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    /**
     * pushData adds the alerting registration; initSession adds the records stored since the last
     * session, which the caller clears once the server has accepted them.
     */
    public final String buildRequest(boolean pushData, boolean initSession) throws LookupException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuilder xml = new StringBuilder("<request");
        attribute(xml, "app", getApplicationName());
        // The version is looked up again here rather than read from applicationVersion, so the
        // request carries the name installed at the time of the call and this line can throw
        // LookupException.
        attribute(xml, "version", lookupVersion());
        attribute(xml, "initApp", appInfo.getInitAppVersion().name());
        attribute(xml, "device", Build.MODEL);
        attribute(xml, "os", Build.VERSION.RELEASE);
        // Without a telephony service the manager is null, and the operator attribute is then left
        // out.
        attribute(xml, "operator", tm != null ? tm.getSimOperator() : null);
        attribute(xml, "alias", AppPreferences.getAlias(context));
        attribute(xml, "user", AlertingPrefs.getUserId(context));
        attribute(xml, "alert", alertId);
        if (pushData) {
            attribute(xml, "registration", AlertingPrefs.getRegistrationId(context));
        }
        xml.append(">");
        // All stat tags come before all session tags; each session opens a tag, nests one element
        // tag per logged element and then closes, so every session's elements list must be
        // non-null.
        if (initSession) {
            for (Object o : StatsStore.getEntries(context)) {
                StatEntry stat = (StatEntry) o;
                xml.append("<stat");
                // A stat with a null name or value loses only that attribute and still writes its
                // tag.
                attribute(xml, "name", stat.name);
                attribute(xml, "value", stat.value);
                xml.append("/>");
            }
            List sessions = SessionStore.getSessions(context);
            for (Object o : sessions) {
                AlertSession session = (AlertSession) o;
                xml.append("<session");
                attribute(xml, "ts", session.timestamp);
                attribute(xml, "network", session.networkType);
                attribute(xml, "wifi", session.wifiInfo);
                attribute(xml, "operator", session.networkOperator);
                attribute(xml, "device", session.deviceInfo);
                attribute(xml, "sim", session.simOperator);
                attribute(xml, "roaming", session.roaming);
                attribute(xml, "trigger", session.nps);
                attribute(xml, "user", session.userId);
                xml.append(">");
                for (Object e : session.elements) {
                    ElementEntry element = (ElementEntry) e;
                    xml.append("<element");
                    attribute(xml, "type", element.type);
                    attribute(xml, "label", element.label);
                    attribute(xml, "detail", element.detail);
                    attribute(xml, "duration", element.duration);
                    xml.append("/>");
                }
                xml.append("</session>");
            }
        }
        return xml.append("</request>").toString();
    }

    /**
     * A null value writes nothing at all. The ampersand is escaped first: a value a"b becomes
     * a&quot;b, whereas escaping the quote first would turn the ampersand it adds into &amp;quot;.
     */
    private static void attribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"")
                    .append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
                    .append('"');
        }
    }

    /** HMAC-SHA1 of the content under the key, in lowercase hex. */
    public static String computeSignature(String key, String content) throws GeneralSecurityException, IOException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes("UTF-8"))) {
            // The mask b & 0xff lifts a negative byte into 0 to 255, so byte -1 prints as ff
            // rather than as a sign-extended value; the 20 bytes of SHA-1 output give 40 hex
            // characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static byte[] compress(String content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(content.getBytes("UTF-8"));
        // Closing the gzip stream writes its remaining deflated data and trailer into out, so
        // toByteArray must come after it.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] encrypt(String key, byte[] data) throws GeneralSecurityException, IOException {
        // MD5 always yields 16 bytes, so the cipher runs AES with a 128-bit key whatever the
        // length of the secret.
        byte[] rawKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rawKey, "AES"));
        // PKCS5 padding rounds the output up to the next multiple of 16 bytes and adds a full
        // block when the input is already aligned, so 20 bytes give 32 and 16 bytes also give 32.
        return cipher.doFinal(data);
    }
}
