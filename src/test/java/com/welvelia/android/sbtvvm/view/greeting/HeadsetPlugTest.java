/*
 * Checks that plugging in a headset while a message plays makes AudioPlaybackManager re-apply the
 * loudspeaker choice and the communication mode, and that unplugging clears its headset flag.
 * Playback is prepared with a fixed 60-second media length. The main looper is idled after prepare
 * and after each broadcast so the player's receiver has run before the asserts.
 */
package com.welvelia.android.sbtvvm.view.greeting;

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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeadsetPlugTest {

    @Test
    public void headsetPlugReappliesTheLoudspeakerChoiceWhilePlaying() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Nothing is written into the temp file; the length comes from the media info provider set
        // above.
        File message = File.createTempFile("message", ".amr");

        AudioPlaybackManager player = new AudioPlaybackManager(app);
        player.setFileToPlay(message);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        // Here the loudspeaker is chosen after start, so it must take effect at once.
        player.setLoudspeaker(true);
        assertTrue(audio.isSpeakerphoneOn());

        // The system moved the sound away from the speaker when the headset went in
        audio.setSpeakerphoneOn(false);
        // Because the flag was just cleared by hand, only the player's handling of this state-1
        // plug broadcast can turn the speaker back on.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isHeadsetPlugged());
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(audio.getMode() == AudioManager.MODE_IN_COMMUNICATION);

        // State 0 reports the headset as removed.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isHeadsetPlugged());
        player.release();
    }
}
