package com.welvelia.vvm.data.model;

/**
 * Main line type, the type of line used as primary activation line.
 */
public enum ActiveLineType {
    /**
     * Only a mobile line.
     */
    MOBILE_ONLY,
    /**
     * Only fix line (landline).
     */
    FIX_ONLY,
    /**
     * Fix and mobile lines.
     */
    MOBILE_AND_FIX,
    /**
     * There are no active lines.
     */
    NO_ACTIVE_LINE
}
