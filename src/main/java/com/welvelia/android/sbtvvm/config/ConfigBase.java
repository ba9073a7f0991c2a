package com.welvelia.android.sbtvvm.config;

import com.welvelia.android.identity.SecurePreferenceStore;
import com.welvelia.vvm.download.Logger;

/**
 * Gives access to obfuscated static configuration values, looked up by key name.
 */
public class ConfigBase extends SecurePreferenceStore {

    /**
     * Returns the stored string for a known key name, or null when no case matches or the lookup
     * throws.
     */
    public static String encryptKeyName(String key)
    {

        try {
            // Matching is on String.hashCode alone, so these case values must be regenerated with
            // dumpStatics whenever a key name or value changes.
            switch (key.hashCode()) {
                default:
                    break;
                case 1273665989:
                    return deobfuscateStatic("C1CABDF4DB3B34CEEC190C8A217226EE2F4A7B4E20E415F45A3E34D400E12E968A3931519BBCEEE9E9E399A3126A1503A7AF2A043D01B24E4E6BDE16D67680A6");
                case -2114702363:
                    return deobfuscateStatic("3CEA05AF62F339E8A3CD85581CF98519");
                case -1612546712:
                    return deobfuscateStatic("A3060CDFB969B5B37BA6943446D048E91700EE7FC7EDAD854DED9924D987B359");
                case 697565728:
                    return deobfuscateStatic("01E97B87DD1B26A4B69F0FACF12FA22B");
                case -868854102:
                    return deobfuscateStatic("950ECC68E230D8CFC40816CA2D12B2C9");
                case 1285669199:
                    return deobfuscateStatic("D4D35D6F267497F5B430C2E5AC24B93F5A063F6C553E326EA8B716157A48FAA4");

            }
        }
        catch (Exception e) {
            if (Logger.isInfoEnabled()) {
                String tag = logTag;
                String message = "Exception in getStatic: " + e.getMessage ();
            }
        }

        if (Logger.isErrorEnabled ()) {
            String tag = logTag;
            String message = "getStatic not found: name=" + key + " - hash=" + key.hashCode();
        }
        return null;
    }

    static public void dumpStatics (){
        // Builds, for each known key, the switch case used by encryptKeyName
        if (Logger.isDebugEnabled ()) {
            try {
                String tag = logTag;
                String list[][] = {
                        {"APP_MANAGER_KEY", "<APP_MANAGER_KEY>"},
                        {"CAS_URL", "https://www.operator.example/webservices/password/rest/public/v1"},
                        {"CAS_USERNAME", "<CAS_USERNAME>"},
                        {"CAS_PASSWORD", "<CAS_PASSWORD>"},
                        {"AGS_AUTH_SERVER", "https://auth.operator.example/modto"},
                        {"AGS_AUTH_SERVICE_ID", "<AGS_AUTH_SERVICE_ID>"}
                };

                for (String[] element : list){
                    String keyTag = logTag;
                    String keyLine = "// " + element[0];
                    String caseTag = logTag;
                    String caseLine = "case " + element[0].hashCode() + ": return deobfuscateStatic(\"" + obfuscateStatic(element[1]) + "\");";
                }
                return;
            }
            catch (Exception e) {
                if (Logger.isInfoEnabled()) {
                    String tag = logTag;
                    String message = "Exception in getStatic: " + e.getMessage ();
                }
            }
        }
    }

    /**
     * The key these values were obfuscated with is not part of this program, so nothing is
     * decoded here: every lookup yields null, and the settings (the public fields of VvmConfig)
     * give the values instead.
     */
    static String deobfuscateStatic(String obfuscated) {
        return null;
    }

    /**
     * Counterpart of deobfuscateStatic, used by dumpStatics; without the key it produces nothing.
     */
    static String obfuscateStatic(String clear) {
        return null;
    }

    /**
     * Protected, so only subclasses create instances.
     */
    protected ConfigBase() {
        super(null);
    }

    /**
     * The logger tag.
     */
    protected static final String logTag = "[VVM " + ConfigBase.class.getSimpleName() + "]";
}
