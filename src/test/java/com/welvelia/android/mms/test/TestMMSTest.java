package com.welvelia.android.mms.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.welvelia.android.mms.MmsApn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import standin.MmscStandin;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestMMSTest {
    private MmscStandin mmsc;

    @After
    public void tearDown() {
        mmsc.stop();
    }

    @Test
    public void sendsTheTestMmsToTheMmsc() throws Exception {
        mmsc = MmscStandin.start(0);
        MmsApn.DEFAULT = new MmsApn("http://mms1", mmsc.port(), "127.0.0.1");
        // The bytes written here are compared byte for byte with the second part received.
        byte[] sound = "#!AMR\ntest".getBytes("US-ASCII");
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "myRecord.amr").toPath(), sound);

        Robolectric.buildActivity(TestMMS.class).setup();
        // Gives the send about 300 rounds of 10 ms, each running the main looper's due work. It
        // stops early once a message has arrived. If none arrives, get(0) below fails the test.
        for (int i = 0; i < 300 && mmsc.received().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        MmscStandin.Message got = mmsc.received().get(0);
        assertEquals("TestConnectivity", got.from);
        assertEquals("[0600000000/TYPE=PLMN]", got.to.toString());
        assertEquals(2, got.parts.size());
        assertEquals("Voilà un super texte à envoyer. \nC'est complètement génial.", new String(got.parts.get(0).data, "UTF-8"));
        assertEquals("audio/amr", got.parts.get(1).contentType);
        assertEquals("myRecord", got.parts.get(1).name);
        assertArrayEquals(sound, got.parts.get(1).data);
    }
}
