/*
 * Drives one AudioPlaybackManager through prepare, start, pause and a headset broadcast, and after
 * each step checks what it did to the system AudioManager's speakerphone flag and mode. The media
 * player is given a fixed length. The main looper is idled so that the asynchronous prepare and
 * the broadcast receiver have both run before the checks.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** The player's sound routing: the loudspeaker while playing, the settings back on pause, the headset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlaybackManagerTest {

    @Test
    public void theLoudspeakerIsOnOnlyWhilePlaying() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Every data source reports a 45000 ms length with a preparation delay of 0. One idle of
        // the main looper therefore completes prepareAsync, and 45000 is what getDuration must
        // return.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(45000, 0));
        final File file = File.createTempFile("msg", ".amr");
        Files.write(file.toPath(), new byte[] { 1 });

        final AudioPlaybackManager player = new AudioPlaybackManager(context);
        player.setFileToPlay(file);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        // Asking for the loudspeaker before start only records the choice, so the speakerphone
        // flag must still be off here.
        player.setLoudspeaker(true);
        assertFalse(audio.isSpeakerphoneOn());

        player.start();
        assertTrue(player.isPlaying());
        assertEquals(45000, player.getDuration());
        assertTrue(audio.isSpeakerphoneOn());

        // Pausing hands the routing back: the speaker goes off and the mode returns to
        // MODE_NORMAL.
        player.pause();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        // Only the state extra is set, with 1 for plugged in, and the idle afterwards lets the
        // player's receiver handle it.
        context.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isHeadsetPlugged());
        player.release();
    }
}
