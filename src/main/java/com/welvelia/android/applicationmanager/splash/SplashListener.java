/*
 * Callbacks for the end of the splash and the start of its fade.
 */
package com.welvelia.android.applicationmanager.splash;

public interface SplashListener {
    void onFinish();
    void onFadeStart();
}
