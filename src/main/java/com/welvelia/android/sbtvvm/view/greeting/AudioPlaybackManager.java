package com.welvelia.android.sbtvvm.view.greeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;

import com.welvelia.android.sbtvvm.audio.MenuHelper;
import com.welvelia.vvm.download.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Wraps one MediaPlayer and routes its sound by wired headset, Bluetooth and loudspeaker state.
 * release() must be called to unregister the headset receiver and free the player.
 */
public class AudioPlaybackManager {
    protected static final String TAG = AudioPlaybackManager.class.getSimpleName();

    /**
     * standard <code>IntentFilter</code> to catch <code>ACTION_HEADSET_PLUG</code> events
     */
    protected static final IntentFilter HEADSET_PLUG_FILTER = new IntentFilter("android.intent.action.HEADSET_PLUG");

    /**
     * handler used for the headset receiver and delayed tasks
     */
    protected final Handler handler = new Handler();

    /**
     * object responsible for audio preferences management
     */
    protected MenuHelper audioManagerWrapper;

    /**
     * <code>MediaPlayer</code> to play back audio stream
     */
    private MediaPlayer player;

    /**
     * indicates whether loudspeaker is on or not
     */
    boolean loudspeaker = false;

    /**
     * indicates whether headset is plugged or not.
     */
    boolean headsetPlugged = false;

    /**
     * <code>Runnable</code> posted after release when no headset is plugged
     */
    final Runnable delayedStopTask = new DeferredRefresh(this);

    /**
     * player volume as a ratio of the maximum volume
     */
    float volume;
    /**
     * One system volume step as a fraction of the maximum; for a maximum of 15 this is 1/15, about
     * 0.067.
     */
    private float volumeTick;
    final Context context;
    /**
     * receiver object of broadcasted <code>ACTION_HEADSET_PLUG</code>
     */
    protected final BroadcastReceiver headsetReceiver = new HeadsetPlugReceiver(this);
    /**
     * reference on A2DP profile listener
     */
    private VoicemailMarker bluetoothListener;


    /**
     * constructor
     */
    public AudioPlaybackManager(Context context) {
        super();
        this.context = context;


        // Created once here. Most methods use player without a null check, so none of them may be
        // called after release().
        player = new MediaPlayer();
        player.setOnPreparedListener(new PlayerPreparedListener(this));

        // Creates the wrapper and the volume fields before the stream type is read.
        getAudioManagerWrapper().hasBluetoothChanged();

        if (Logger.isInfoEnabled()) {
            String tag = TAG;
            String message = "SFRVVMAudioManagerImpl streamtype=" + MenuHelper.getStreamType();
        }
        // MediaPlayer takes the stream type only before it is prepared, so this comes before any
        // data source.
        player.setAudioStreamType(MenuHelper.getStreamType());

        if (Logger.isInfoEnabled()) {
            String tag = TAG;
            String message = "SFRVVMAudioManagerImpl setup streamtype=" + MenuHelper.getStreamType();
        }


        handler.removeCallbacks(delayedStopTask);
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
        // new Handler() binds to the constructing thread, which must have a Looper; headset
        // broadcasts are delivered on that thread.
        this.context.registerReceiver(headsetReceiver, HEADSET_PLUG_FILTER, null, handler);

        getAudioManagerWrapper().register(context, handler);

    }

    /**
     * utility method to get the AudioManagerWrapper instance
     */
    private MenuHelper getAudioManagerWrapper() {
        if (audioManagerWrapper == null) {
            audioManagerWrapper = new MenuHelper(context);

            if (Logger.isDebugEnabled()) {
                String tag = TAG;
                String message = "getAudioManagerWrapper audioManagervolume=" + audioManagerWrapper.getVolume()
                        + " audiomanagermaxvolume=" + audioManagerWrapper.getMaxVolume();
            }

            // For a current volume of 7 and a maximum of 15, volume is about 0.467. A maximum of 0
            // gives NaN or Infinity rather than an exception.
            volume = (float) audioManagerWrapper.getVolume() / (float) audioManagerWrapper.getMaxVolume();
            volumeTick = 1f / audioManagerWrapper.getMaxVolume();

            if (Logger.isDebugEnabled()) {
                String tag = TAG;
                String message = "getAudioManagerWrapper setup volume=" + volume + " volumeTick=" + volumeTick;
            }
        }

        return audioManagerWrapper;
    }


    /**
     * verify if bluetooth has breen connected to enable streaming on
     *
     * @return indic the bluetooth has been connected in between
     */
    private boolean hasBluetoothHeadsetStatChanged() {
        boolean result = false;

        if (Logger.isInfoEnabled()) {
            String tag = TAG;
            String message = "hasBluetoothHeadsetStatChanged bluetoothChanged=" + getAudioManagerWrapper().hasBluetoothChanged();
        }

        // has bluetooth changed ?
        if (getAudioManagerWrapper().hasBluetoothChanged()) {

            if (Logger.isInfoEnabled()) {
                String tag = TAG;
                String message = "hasBluetoothHeadsetStatChanged player=" + (player != null)
                        + " mA2DPListener=" + (bluetoothListener != null);
            }
            if (player != null) {
                player.reset();

                
                if (bluetoothListener != null) {
                    VoicemailMarker listener = bluetoothListener;
                }
                player.setAudioStreamType(MenuHelper.getStreamType());

            }
            result = true;
        }

        return result;
    }

    /**
     * pause the player if running
     */
    public final void pause() {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }

        if (player.isPlaying()) {
            player.pause();
        }

        restoreAudioPreference();

    }

    /**
     * @see android.media.MediaPlayer#seekTo(int)
     */
    public final void seekTo(int msec) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String message = "** seekTo(" + msec + ")";
        }

        player.seekTo(msec);
    }

    /**
     * @see android.media.MediaPlayer#setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener)
     */
    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        player.setOnCompletionListener(onCompletionListener);
    }

    /**
     * @see android.media.MediaPlayer#setOnErrorListener(android.media.MediaPlayer.OnErrorListener)
     */
    public final void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        player.setOnErrorListener(onErrorListener);
    }

    /**
     * @see android.media.MediaPlayer#setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener)
     */
    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        player.setOnPreparedListener(onPreparedListener);
    }

    /**
     * set file to play
     *
     * @param f the file to play back
     * @throws IOException in case file is not accessible
     */
    public final void setFileToPlay(File f) throws IOException {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String message = "** setFileToPlay(" + f.getAbsolutePath() + ")";
        }

        // The player must be idle (new or reset) for setDataSource. A missing file throws
        // FileNotFoundException, which is an IOException.
        FileInputStream fi = new FileInputStream(f);
        try {
            FileDescriptor fd = fi.getFD();
            player.setDataSource(fd);
        } finally {
            fi.close();
        }

    }

    /**
     * set the loudspeaker on/off
     *
     * @param state true to set the loudspeaker on, false otherwise
     */
    public final void setLoudspeaker(boolean state) {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String message = "** setLoudspeaker(" + state + ")";
        }

        // Stored even when not playing, so that start() can apply it.
        this.loudspeaker = state;

        // Hardware routing changes only while playing. Both headset branches pass the same value,
        // because loudspeaker equals state here.
        if (player != null && player.isPlaying()) {
            if (!this.isHeadsetPlugged()) {
                boolean result = this.getAudioManagerWrapper().setLoudspeaker(loudspeaker);

                if (Logger.isDebugEnabled()) {
                    String tag = TAG;
                    String message = "** setLoudspeaker(" + state + ") -> " + result;
                }
            } else {
                if (Logger.isDebugEnabled()) {
                    String tag = TAG;
                    String message = "** Headset Plugged => setLoudspeaker(" + state + ")";
                }
                boolean result = this.getAudioManagerWrapper().setLoudspeaker(state);
                if (Logger.isDebugEnabled()) {
                    String tag = TAG;
                    String message = "** setLoudspeaker(" + state + ") -> " + result;
                }
            }
        } else {
            if (Logger.isDebugEnabled()) {
                String tag = TAG;
                String message = "** setLoudspeaker(" + state + ") -> Don't change Hardware mode as isPlaying = false";
            }
        }
    }

    /**
     * start the audio player
     */
    public final void start() {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }


        // If Bluetooth changed, the player was just reset and is no longer prepared, so start is
        // skipped.
        if (!hasBluetoothHeadsetStatChanged()) {
            player.start();
            // Now isPlaying is true, so the stored loudspeaker choice reaches the hardware.
            this.setLoudspeaker(loudspeaker);
        }

    }

    /**
     * release all resources used by the audio player and unregister the headset plug broadcast receiver
     */
    public final void release() {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }

        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }


        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
        try {
            // Throws IllegalArgumentException when the receiver is not registered, for example on
            // a second release.
            context.unregisterReceiver(headsetReceiver);
        } catch (IllegalArgumentException iae) {
            if (Logger.isWarnEnabled()) {
                String tag = TAG;
            }
        }
        getAudioManagerWrapper().unregister(context);

        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String message = "unregisterToHeadsetPlug headsetPlugged=" + headsetPlugged;
        }

        // The delayed task runs 200 ms later, and only when no wired headset is plugged.
        if (!headsetPlugged) {
            handler.postDelayed(delayedStopTask, 200);
        }

        // The getAudioManagerWrapper call above has already created it, so this is not null here.
        if (audioManagerWrapper != null) {
            if (Logger.isDebugEnabled()) {
                String tag = TAG;
            }

            audioManagerWrapper.release();
        }

    }

    /**
     * restore audio configuration to properly restore state before starting message playback
     */
    public final void restoreAudioPreference() {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }

        // check whether bluetooth headset has been connected in between
        hasBluetoothHeadsetStatChanged();

        boolean result = getAudioManagerWrapper().restore();

        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String message = "restoreAudioPreference restored=" + result;
        }
    }

    /**
     * return the loudspeaker state
     *
     * @return true if loudspeaker is on false otherwise
     */
    public final boolean isLoudspeaker() {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
        return loudspeaker;
    }

    /**
     * reset the audio player
     */
    public final void reset() {
        // The restore goes first, since its Bluetooth check can reset the player; the reset below
        // then always runs.
        restoreAudioPreference();
        player.reset();
    }

    /**
     * return the current position of the file player
     *
     * @return the current position of the file player
     */
    public final int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * prepare asynchronously the file for playback
     */
    public final void prepareAsync() {
        // Completion goes to the prepared listener, which is PlayerPreparedListener unless
        // setOnPreparedListener replaced it.
        player.prepareAsync();
    }

    /**
     * return the duration os the current file
     *
     * @return the duration of the current file
     */
    public final int getDuration() {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
        }
        return player.getDuration();
    }

    /**
     * return whether the player is running or not
     *
     * @return true if player running false otherwise
     */
    public final boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * return whether the headset is plugged or not
     *
     * @return true if headset is plugged false otherwise
     */
    public final boolean isHeadsetPlugged() {
        if (Logger.isDebugEnabled()) {
            String tag = TAG;
            String message = "isHeadsetPlugged" + " isHeadsetPlugged=" + this.headsetPlugged
                    + " a2dp=" + getAudioManagerWrapper().isA2dpConnected()
                    + " sco=" + MenuHelper.isScoConnected();
        }


        boolean result;
        // A wired headset flag wins. Otherwise an A2DP or SCO connection also counts as a headset.
        if (this.headsetPlugged) {
            if (Logger.isDebugEnabled()) {
                String tag = TAG;
            }
            result = headsetPlugged;
        } else {
            result = getAudioManagerWrapper().isA2dpConnected() || MenuHelper.isScoConnected();
        }


        return result;
    }
}
