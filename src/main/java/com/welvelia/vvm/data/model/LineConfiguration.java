package com.welvelia.vvm.data.model;

import com.welvelia.vvm.download.Logger;

/**
 * Line configuration definition class.
 */
public class LineConfiguration {
    // Fields -------------------------------------------------------------------------------------
    private static final String LOG_TAG = "[VVM " + LineConfiguration.class.getSimpleName() + "]";
    /**
     * Liste des numéros de téléphone associées au compte VockNote.
     */
    private VoicemailAccount[] phoneLines = new DefaultVoicemailAccount[0];
    /**
     * Liste des lignes actives propres au client courant.
     */
    private String[] availableLines = new String[0];
    /**
     * Identifier handled by the client app.
     */
    private String deviceIdentifier;

    /**
     * Find the first Fix line.
     *
     * @return first Fix line found, or null
     */
    private VoicemailAccount findFixLine() {
        // Returns the first F account in array order, or null when there is none or phoneLines is
        // empty. Any further F accounts are ignored.
        VoicemailAccount fixLineFound = null;
        // phoneLines must not be null, and every account needs a non-null line type for equals.
        for (VoicemailAccount account : this.phoneLines) {
            if (account.getLineType().equals(LineType.F)) {
                fixLineFound = account;
                break;
            }
        }
        return fixLineFound;
    }

    /**
     * deviceIdentifier setter.
     *
     * @param aDeviceIdentifier device identifier
     */
    public final void setDeviceIdentifier(final String aDeviceIdentifier) {
        this.deviceIdentifier = aDeviceIdentifier;
    }

    /**
     * Phone lines setter.
     *
     * @param someLines some lines array
     */
    public final void setPhoneLines(final VoicemailAccount[] someLines) {
        // The array is stored as given, not copied, so later edits by the caller change this
        // configuration.
        this.phoneLines = someLines;
    }

    /**
     * Available lines setter.
     *
     * @param someLines lines available by line numbers
     */
    public final void setAvailableLines(final String[] someLines) {
        this.availableLines = someLines;
    }

    /**
     * Phone lines getter.
     *
     * @return nphone lines
     */
    public final VoicemailAccount[] getPhoneLines() {
        return this.phoneLines;
    }

    /**
     * Available lines getter.
     *
     * @return lines available by line numbers
     */
    public final String[] getAvailableLines() {
        return this.availableLines;
    }

    /**
     * DeviceIdentifier getter.
     * @return device id in use
     * */
    public final String getDeviceIdentifier() {
        return this.deviceIdentifier;
    }

    /**
     * Get active line number.
     * @return the active line number
     */
    public final ActiveLineType getActiveLineType() {
        // A fix line counts only when three things hold: availableLines is not empty, the first F
        // account has customer path ACTIVE, and its number appears in availableLines. A mobile
        // line counts whenever an M account exists, whatever its customer path.
        boolean fixLineOk = false;

        final VoicemailAccount fixLine = this.findFixLine();

        // b) verify the fix line registered is known in availableLines list
        if ((this.availableLines != null) && (this.availableLines.length > 0)) {
            // a) verify customer path
            final VoicemailAccount fixLineRegistered = this.findFixLine();
            if ((fixLineRegistered != null) && fixLineRegistered.getCustomerPath().equals(CustomerPath.ACTIVE)) {
                for (String line : this.availableLines) {
                    // Numbers must match character for character, so the same line written in two
                    // different formats does not match.
                    if (line.equals(fixLine.getPhoneNumber())) {
                        fixLineOk = true;
                        break;
                    }
                }
            }
        }

        // test & return, mobile line checked first
        if (this.hasMobileLine() && fixLineOk) {
            return ActiveLineType.MOBILE_AND_FIX;
        }
        if (this.hasMobileLine()) {
            return ActiveLineType.MOBILE_ONLY;
        }
        if (fixLineOk) {
            return ActiveLineType.FIX_ONLY;
        }
        return ActiveLineType.NO_ACTIVE_LINE;
    }

    /**
     * If the user has  a mobile line.
     *
     * @return the mobile line
     */
    public final VoicemailAccount findMobileLine() {
        if (Logger.isDebugEnabled()) {
        }

        VoicemailAccount mobLine = null;
        // The first M account in array order wins; later ones are ignored.
        for (VoicemailAccount currLine : this.phoneLines) {
            if (currLine.getLineType() == LineType.M) {
                if (Logger.isDebugEnabled()) {
                    final String logMessage = "m<-- " + currLine.getLineType().name();
                }
                mobLine = currLine;
                break;
            } else if (Logger.isDebugEnabled()) {
                final String logMessage = "ELSE m<-- " + currLine.getLineType().name();
            }
        }

        return mobLine;
    }

    /**
     * If the user has  a mobile line.
     *
     * @return true if the line is a mobile
     */
    public final boolean hasMobileLine() {
        // Scans phoneLines on every call, and getActiveLineType may trigger the scan twice.
        return this.findMobileLine() != null;
    }

    @Override
    public String toString() {
        StringBuilder globalSb;
        // Returns an empty string unless debug logging is enabled, so use it only for logs.
        if (Logger.isDebugEnabled()) {
            globalSb = new StringBuilder();
            globalSb.append("{").append(LineConfiguration.class.getSimpleName()).append("=[");
            globalSb.append("availableLines:{");
            for (String availableLine : this.availableLines) {
                globalSb.append(availableLine).append(" / ");
            }
            globalSb.append("} / phoneLines:{");
            for (VoicemailAccount account : this.phoneLines) {
                globalSb.append(account.getPhoneNumber())
                        .append("," + account.getLineType())
                        .append("," + account.getCustomerPath());
            }
            globalSb.append("} / deviceIdentifier:").append(this.deviceIdentifier).append(" / ");
            globalSb.append("]}");

            return globalSb.toString();
        } else {
            return "";
        }
    }
}
