/*
 * Lifecycle phases passed to ActionListener.onStateChanged together with a page name.
 */
package com.welvelia.android.common;

public enum LifecycleState {
    STOP, START, DESTROY, INIT
}
