/*
 * Holds a greeting's playback state and a loudspeaker flag tied to the main activity's screen
 * state. enabled starts from SFRVVMMain.getScreenState. syncPlaybackState, reachable through
 * syncRunnable, pushes enabled to the player and writes it back to the activity. stopPlayback
 * clears playing and releases the player after detaching its listeners, and resetPlayback also
 * unchecks the toggle. stopRunnable starts the current player when run.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.widget.ToggleButton;

import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.activity.ToggleState;
import com.welvelia.android.sbtvvm.view.greeting.AudioPlaybackManager;
import com.welvelia.vvm.download.Logger;

import java.io.File;

public class GreetingPlaybackController
{

    static final String LOG_TAG;
    AudioPlaybackManager player;
    private ToggleButton toggle;
    boolean paused;
    boolean playing;
    Context context;
    File audioFile;
    boolean enabled;
    private Object lock;
    final Runnable syncRunnable = new SyncStateRunnable(this);
    protected final Runnable stopRunnable;

    public GreetingPlaybackController(Context context1)
    {
        paused = false;
        playing = false;
        audioFile = null;
        enabled = false;
        lock = new Object();
        stopRunnable = new StopPlaybackRunnable(this);
        context = context1;
        // The context must be an SFRVVMMain or the cast throws; any screen state other than ON
        // leaves enabled false.
        if(((SFRVVMMain)context).getScreenState() == ToggleState.ON)
        {
            enabled = true;
        } else
        {
            enabled = false;
        }
    }

    protected final void resetPlayback()
    {
        if(Logger.isDebugEnabled())
        {
            String s = LOG_TAG;
        }
        // The player is released before the toggle is unchecked.
        stopPlayback();
        if(toggle != null)
        {
            toggle.setChecked(false);
        }
    }

    public final void stopPlayback()
    {
        if(Logger.isDebugEnabled())
        {
            String s = LOG_TAG;
        }
        playing = false;
        if(player != null)
        {
            // Listeners are detached before release and the field is then nulled, so later calls,
            // including a second stopPlayback, skip the player.
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnPreparedListener(null);
            player.release();
            player = null;
        }
    }

    protected final void syncPlaybackState()
    {
        // Nothing happens without a player or when its loudspeaker setting already equals enabled.
        // Otherwise the player is switched, and the activity is set to ON or OFF to match.
        if(player != null && player.isLoudspeaker() != enabled)
        {
            player.setLoudspeaker(enabled);
            if(enabled)
            {
                ((SFRVVMMain)context).setScreenState(ToggleState.ON);
                return;
            }
            ((SFRVVMMain)context).setScreenState(ToggleState.OFF);
        }
    }

    static 
    {
        // Builds "[VVM " + simple class name + "]", for example "[VVM
        // GreetingPlaybackController]".
        StringBuilder stringbuilder = (new StringBuilder("[VVM ")).append(GreetingPlaybackController.class.getSimpleName());
        stringbuilder.append("]");
        LOG_TAG = stringbuilder.toString();
    }
}
