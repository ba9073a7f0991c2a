/*
 * Shows the activity's alert with the remote-profile error title and text; it is posted on the UI
 * thread when setting the profile fails.
 */
package com.welvelia.android.sbtvvm;

final class ProfileErrorRunnable implements Runnable {
    final GreetingListener owner;

    ProfileErrorRunnable(GreetingListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        owner.activity.showAlert(R.string.error_setRemoteProfile_title, R.string.error_setRemoteProfile);
    }
}
