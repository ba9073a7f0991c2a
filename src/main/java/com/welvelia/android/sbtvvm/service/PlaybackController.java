/*
 * Drives playback of the widget service's last voicemail call. requestPlay works as a toggle: a
 * first press sets isPlayRequested and posts a PlayMediaTask to the service handler, and a second
 * press stops. playMedia resolves the call's file, creates an AudioPlaybackManager wired to the
 * prepared, completion and error listeners if needed, and starts asynchronous preparation.
 * PlaybackPreparedListener then starts playback only if the request still stands. The listeners
 * and the two tasks read and write isPlayRequested and prepared directly.
 */
package com.welvelia.android.sbtvvm.service;

import android.os.Handler;

import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.view.greeting.AudioPlaybackManager;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;
import com.welvelia.vvm.data.model.Call;

import java.io.File;

final class PlaybackController
{
    AudioPlaybackManager audioPlayer;
    /**
     * Set by a play press and cleared by a stop, a failure, completion or a second press.
     * PlaybackPreparedListener checks it, so a stop before preparation ends prevents the start.
     */
    boolean isPlayRequested;
    File mediaFile;
    /**
     * Set only when the call's file throws NotAvailableMediaException. Nothing in this class
     * clears it after construction.
     */
    boolean mediaUnavailable;
    /**
     * Set by PlaybackPreparedListener and cleared by stopPlayback. stopMedia skips the reset while
     * it is false.
     */
    boolean prepared;
    final VVMWidgetService service;
    final Runnable stopTask;
    protected final Runnable startTask;

    PlaybackController(VVMWidgetService paramVVMWidgetService)
    {
        this.service = paramVVMWidgetService;
        this.isPlayRequested = false;
        this.prepared = false;
        this.mediaFile = null;
        this.mediaUnavailable = false;
        this.stopTask = new PlayerStopTask(this);
        this.startTask = new PlayerStartTask(this);
    }

    /**
     * Runs PlayerStopTask 200 ms later on the service handler. release removes a task that is
     * still pending.
     */
    private void postStopTask()
    {
        this.service.handler.postDelayed(this.stopTask, 200L);
    }

    public final void requestPlay()
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMWidgetService.TAG;
        }
        // release sets the handler to null, so the first press afterwards creates a new Handler on
        // the calling thread's looper.
        if (this.service.handler == null)
            this.service.handler = new Handler();
        // A press while a request already stands acts as stop.
        if (this.isPlayRequested)
        {
            stopMedia();
            return;
        }
        this.isPlayRequested = true;
        this.service.handler.post(new PlayMediaTask(this));
    }

    protected final void playMedia()
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMWidgetService.TAG;
            new StringBuilder("## playMedia(").append(this.mediaFile != null ? this.mediaFile.getAbsolutePath() : "null").append(")").toString();
        }
        SessionLogger.addElement(this.service.getApplication(), "widget", "widget_play", "true");
        try
        {
            // With no call to play, the request is undone, the widget is refreshed and the button
            // goes back to state 0.
            if (this.service.lastCall == null)
            {
                if (Logger.isErrorEnabled())
                {
                    String tag = VVMWidgetService.TAG;
                }
                this.isPlayRequested = false;
                stopPlayback();
                this.service.updateWidget();
                this.service.updatePlayButton(0);
                return;
            }
            // getFile may throw NotAvailableMediaException, which is caught below and sets button
            // state 1.
            this.mediaFile = this.service.lastCall.getFile();
        }
        catch (NotAvailableMediaException localNotAvailableMediaException)
        {
            if (Logger.isDebugEnabled())
            {
                String tag = VVMWidgetService.TAG;
                localNotAvailableMediaException.getMessage();
            }
            this.isPlayRequested = false;
            this.mediaUnavailable = true;
            this.service.updatePlayButton(1);
            stopPlayback();
            // The call is handed to fetchCalls and the method returns. Playback is not retried
            // here.
            this.service.voicemailModel.fetchCalls(new Call[] { this.service.lastCall });
            return;
        }
        catch (IllegalStateException localIllegalStateException)
        {
            this.isPlayRequested = false;
            this.service.updatePlayButton(0);
            stopPlayback();
            if (Logger.isErrorEnabled())
            {
                String tag = VVMWidgetService.TAG;
                localIllegalStateException.getMessage();
            }
            return;
        }
        // State 2 is shown while the file is prepared. Each failure path below sets the button
        // back to 0.
        this.service.updatePlayButton(2);
        // The player and its listeners are built once and reused. release drops them, so the next
        // play builds them again.
        if (this.audioPlayer == null)
        {
            if (Logger.isDebugEnabled())
            {
                String tag = VVMWidgetService.TAG;
            }
            this.audioPlayer = new AudioPlaybackManager(this.service);
            this.audioPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));
            this.audioPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            this.audioPlayer.setOnErrorListener(new PlaybackErrorListener(this));
        }
        if (Logger.isDebugEnabled())
        {
            String tag = VVMWidgetService.TAG;
        }
        if (this.mediaFile == null)
        {
            if (Logger.isDebugEnabled())
            {
                String tag = VVMWidgetService.TAG;
            }
            this.isPlayRequested = false;
            this.service.updatePlayButton(0);
            stopPlayback();
            return;
        }
        try
        {
            // prepareAsync returns at once, and playback starts later from
            // PlaybackPreparedListener.
            this.audioPlayer.setFileToPlay(this.mediaFile);
            this.audioPlayer.prepareAsync();
        }
        catch (IllegalStateException localIllegalStateException1)
        {
            if (Logger.isDebugEnabled())
            {
                String tag = VVMWidgetService.TAG;
            }
            // isPlayRequested is not cleared here. The stop task clears it 200 ms later and also
            // restores the audio preference.
            postStopTask();
            this.service.updatePlayButton(0);
        }
        catch (Exception localException)
        {
            if (Logger.isErrorEnabled())
            {
                String tag = VVMWidgetService.TAG;
                localException.getMessage();
            }
            postStopTask();
            this.service.updatePlayButton(0);
        }
    }

    protected final void stopMedia()
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMWidgetService.TAG;
        }
        SessionLogger.addElement(this.service.getApplication(), "widget", "widget_play", "false");
        this.isPlayRequested = false;
        // Before preparation ends, only the request flag is cleared and the button is left
        // unchanged. The later onPrepared then sees the flag false and does not start.
        if (!this.prepared)
        {
            if (Logger.isDebugEnabled())
            {
                String tag = VVMWidgetService.TAG;
            }
            return;
        }
        if (this.audioPlayer != null)
            this.audioPlayer.reset();
        this.service.updatePlayButton(0);
    }

    public final void release()
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMWidgetService.TAG;
        }
        this.isPlayRequested = false;
        if (this.service.handler != null)
            this.service.handler.removeCallbacks(this.stopTask);
        if (this.audioPlayer != null)
        {
            this.audioPlayer.setOnCompletionListener(null);
            this.audioPlayer.setOnErrorListener(null);
            this.audioPlayer.setOnPreparedListener(null);
            this.audioPlayer.release();
            this.audioPlayer = null;
        }
        // With the handler set to null, requestPlay creates a fresh one on the next press.
        this.service.handler = null;
    }

    /**
     * Unlike stopMedia, this leaves isPlayRequested and the button unchanged, so callers set those
     * themselves.
     */
    protected final void stopPlayback()
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMWidgetService.TAG;
        }
        this.prepared = false;
        if (this.audioPlayer != null)
            this.audioPlayer.reset();
    }
}
