package com.welvelia.android.api_compatibility;

/**
 * Reports on API level support
 */
public final class ApiLevel {
    private static final int sdkLevel;

    static {
        // Level 3 is the fallback when the read fails, which makes every atLeastApi flag false.
        int tmpSdkLevel = 3;
        try {
            // The read lives in a separate class, so a failure surfaces here as a Throwable
            // instead of breaking this class's initialization.
            tmpSdkLevel = SdkLevelReader.readSdkInt();
        } catch (Throwable t) {
            // ignore
        }
        sdkLevel = tmpSdkLevel;
    }

    /**
     * These flags need sdkLevel set first; static initializers run in the order written, so they
     * must stay below the static block.
     */
    public static final boolean atLeastApi4 = (sdkLevel >= 4);
    public static final boolean atLeastApi5 = (sdkLevel >= 5);
    public static final boolean atLeastApi8 = (sdkLevel >= 8);
    public static final boolean atLeastApi9 = (sdkLevel >= 9);
    public static final boolean atLeastApi11 = (sdkLevel >= 11);
    public static final boolean atLeastApi14 = (sdkLevel >= 14);
    public static final boolean atLeastApi16 = (sdkLevel >= 16);

    /**
     * Gets the SDK int
     * @return the SDK level, or 3 if it could not be read
     */
    public static int getSdkLevel() {
        return sdkLevel;
    }
}
