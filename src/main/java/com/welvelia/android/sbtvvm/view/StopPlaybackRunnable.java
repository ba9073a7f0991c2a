/*
 * When run, starts the controller's current player if there is one; player is read at run time, so
 * one already released and nulled is skipped.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.vvm.download.Logger;

final class StopPlaybackRunnable
    implements Runnable
{

    final GreetingPlaybackController owner;

    StopPlaybackRunnable(GreetingPlaybackController greetingplaybackcontroller)
    {
        owner = greetingplaybackcontroller;
    }

    @Override
    public final void run()
    {
        if(Logger.isDebugEnabled())
        {
            String s = GreetingPlaybackController.LOG_TAG;
        }
        if(owner.player != null)
        {
            owner.player.start();
        }
    }
}
