package com.welvelia.android.vvm.config;

import com.welvelia.android.sbtvvm.config.ConfigBase;

/**
 * Configuration variables and defaults for the application.
 * 
 */
public final class VvmConfig {

    /** Activate verbose logging? */
    public static boolean debug = false;

    /** Configured timeout in milliseconds to establish connection. */
    public static int connectTimeout = 10000;

    /** Configured timeout in milliseconds to transmit and receive data. */
    public static int readTimeout = 50000;

    //environment

    /** VVM Server Web Service URL (Plain text communication) */
    public static String serviceUrl;

    /** VVM WiFi Server Web Service URL (Secure text communication like SSL) */
    public static String wifiServiceUrl;

    static {
        // Fields declared below without an initializer keep these values. Later initializers, such
        // as secureTransport and initialized, run after this block and overwrite whatever it
        // assigned.
        isQlf = false;
        appId = "GPHVVM";
        // Each value is looked up by its name, once, when the class is loaded.
        casUrl = ConfigBase.encryptKeyName("CAS_URL");
        casUsername = ConfigBase.encryptKeyName("CAS_USERNAME");
        casPassword = ConfigBase.encryptKeyName("CAS_PASSWORD");
        agsAuthServer = ConfigBase.encryptKeyName("AGS_AUTH_SERVER");
        agsAuthServiceId = ConfigBase.encryptKeyName("AGS_AUTH_SERVICE_ID");
        appManagerKey = ConfigBase.encryptKeyName("APP_MANAGER_KEY");
        // Retries for login and account info services.
        retryCount = 7;
        secureTransport = false;

        // Fixed at PROD, so only that case runs. isQlf is set for QLF and PP.
        Environment2 currentEnvironment = Environment2.PROD;

        switch (currentEnvironment) {
        case QLF:
            isQlf = true;
            serviceUrl = "http://qualif.voicemail.example/vvm/services/VoicemailService";
            wifiServiceUrl = "https://wifi-qualif.voicemail.example/wifi/services/VoicemailService";
            break;
        case PP:
            isQlf = true;
            serviceUrl = "http://qualif.voicemail.example:8082/vvm/services/VoicemailService";
            wifiServiceUrl = "https://wifi-qualif.voicemail.example:8082/wifi/services/VoicemailService";
            break;
        case PROD:
            isQlf = false;
            serviceUrl = "http://middle.voicemail.example/vvm/services/VoicemailService";
            wifiServiceUrl = "https://wifi-middle.voicemail.example/wifi/services/VoicemailService";
            break;
        // Every Environment2 value is handled above.
        default:
            break;
        }
    }

    /** CAS server url. */
    public static String casUrl;
    /** CAS service server username. */
    public static String casUsername;
    /** CAS service password. */
    public static String casPassword;
    /** Application refenrece ID. */
    public static String appId;
    /** SSO authentication client AGS Authendication Server variable. */
    public static String agsAuthServer;
    /** SSO authentication client AGS Service Id variable. */
    public static String agsAuthServiceId;
    /** Number of retries for login and account info services. */
    public static int retryCount;

    /** Flag that indicates that a qualification environment is used. */
    public static boolean isQlf;

    /** Secure VVM server username. */
    public static String username;

    /** 
     * Secure data transmission policy.
     */
    public static boolean secureTransport = false;

    /**
     * Does the configuration information is valid and up to date.
     */
    public static boolean initialized = false;

    /** Application manager key. */
    public static String appManagerKey;
}
