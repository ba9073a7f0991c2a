/*
 * Two-valued enum for an on/off setting: ON or OFF.
 */
package com.welvelia.android.sbtvvm.activity;

public enum ToggleState {
    ON,
    OFF
}
