/*
 * Runnable form of syncPlaybackState, so the loudspeaker sync can be scheduled instead of called
 * directly.
 */
package com.welvelia.android.sbtvvm.view;

final class SyncStateRunnable
    implements Runnable
{

    final GreetingPlaybackController owner;

    SyncStateRunnable(GreetingPlaybackController greetingplaybackcontroller)
    {
        owner = greetingplaybackcontroller;
    }

    @Override
    public final void run()
    {
        owner.syncPlaybackState();
    }
}
