package com.welvelia.android.vvm.config;

/** Current environment. */
enum Environment2 {

    /** Environment Qualification. */
    QLF,

    /** Environment Pre-Production. */
    PP,

    /** Environment Production. */
    PROD,
}
