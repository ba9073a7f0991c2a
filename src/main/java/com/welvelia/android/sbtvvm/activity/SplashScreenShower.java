/*
 * Inflates the splash layout into the activity's splash container and schedules SplashEndRunnable
 * on the activity handler to end it.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

final class SplashScreenShower implements Runnable {
    final SFRVVMMain activity;

    SplashScreenShower(SFRVVMMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.sbt_vvm_splash, (FrameLayout) this.activity.findViewById(R.id.splash_container), true);
            // The delay is 4000 ms minus the platform's short animation time; for example, it is
            // 3800 ms when config_shortAnimTime is 200.
            this.activity.mHandler.postDelayed(new SplashEndRunnable(this), 4000 - this.activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                String tag = SFRVVMMain.LOG_TAG;
                StringBuilder sb = new StringBuilder("show3DSplashScreen error ");
                sb.append(e);
            }
        }
    }
}
