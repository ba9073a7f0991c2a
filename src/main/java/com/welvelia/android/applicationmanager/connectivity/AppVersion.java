/*
 * Parses a version string such as "2.5.1 rc" into numeric major, minor and patch fields plus a
 * free-text label, and rebuilds it in toString. For that input, major is 2, minor is 5, patch is 1
 * and label is "rc". Null input or any parse failure leaves the defaults 0 and "" in place for
 * fields not yet set.
 */
package com.welvelia.android.applicationmanager.connectivity;

/**
 * Objet encapsulant le code de version
 */
public final class AppVersion {
    public int major = 0;
    public int minor = 0;
    public int patch = 0;
    public String label = "";

    public AppVersion(String appVersion) {
        if(appVersion != null) {
            try {
                String[] versionAndLabel = appVersion.split(" ");
                // The label is split off only when there is exactly one space. With no space, or
                // with several, the whole string goes on to the dot split.
                switch (versionAndLabel.length) {
                    case 2:
                        label = versionAndLabel[1];
                        appVersion = versionAndLabel[0];
                        break;
                }
                String[] appVersionArray = appVersion.split("\\.");
                switch(appVersionArray.length) {
                    // The cases fall through on purpose. With four or more parts, the fourth part
                    // replaces any label taken from the space split. Parsing then runs patch,
                    // minor, major in that order, so "1.x.3" keeps patch 3 but stops before major.
                    default:
                        label = appVersionArray[3];
                    case 3:
                        patch = Integer.parseInt(appVersionArray[2]);
                    case 2:
                        minor = Integer.parseInt(appVersionArray[1]);
                    case 1:
                        major = Integer.parseInt(appVersionArray[0]);
                    case 0:
                }
            } catch(Exception e) {
                // Ignore
            }
        }
    }

    @Override
    public final String toString() {
        // An empty label gives "1.0.0" with no trailing space.
        if(label.length() > 0) {
            return "" + major + "." + minor + "." + patch + " " + label;
        } else {
            return "" + major + "." + minor + "." + patch;
        }
    }
}
