/*
 * Tests SendMMSHelper against an MmscStandin server started for each test, with MmsApn.DEFAULT
 * pointed at its port on 127.0.0.1. send() writes the audio to a temporary file, builds an MmsData
 * and waits for the listener, idling the main looper so callbacks posted to it run. The tests then
 * read the message the server parsed (sender, recipient and parts), or expect a failure when the
 * server is down.
 */
package com.welvelia.android.mms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.MmscStandin;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendMMSHelperTest {

    private MmscStandin mmsc;
    /**
     * Filled by the listener callbacks; send's wait loop stops as soon as either list has an
     * entry.
     */
    private final List<MmsData> sent = new ArrayList<MmsData>();
    private final List<MmsData> failed = new ArrayList<MmsData>();
    /**
     * Written into the audio file and compared byte for byte with the part the server receives.
     */
    private final byte[] sound = "#!AMR\nsound".getBytes();

    @Before
    public void setUp() throws Exception {
        mmsc = MmscStandin.start(0);
        // The setting that replaces the APN's fixed proxy address.
        MmsApn.DEFAULT = new MmsApn("http://mms1", mmsc.port(), "127.0.0.1");
    }

    @After
    public void tearDown() {
        mmsc.stop();
    }

    private MmsData send(String sender, String text) throws Exception {
        // Each send writes its own temporary file, which is attached as the audio part.
        final File audio = File.createTempFile("msg", ".amr");
        Files.write(audio.toPath(), sound);
        final MmsData data = new MmsData();
        data.sender = sender;
        data.recipient = "0612345678";
        data.text = text;
        data.file = audio;
        data.contentType = "audio/amr";
        data.name = "Record";
        new SendMMSHelper(RuntimeEnvironment.getApplication(), new SendListener() {
            public void onSuccess(MmsData d) { sent.add(d); }
            public void onFailure(MmsData d) { failed.add(d); }
        }).sendMms(data);
        // Ends on the first callback or after about 4 seconds; data is returned either way, and
        // the tests then check the lists.
        for (int i = 0; i < 200 && sent.isEmpty() && failed.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data;
    }

    @Test
    public void sendsTheVoicemailAsAnMmsThatTheMmscReceives() throws Exception {
        final MmsData data = send("Message vocal", "Écoutez ce message");

        assertEquals(1, sent.size());
        assertTrue(data.isSent());
        final MmscStandin.Message got = mmsc.received().get(0);
        assertEquals("Message vocal", got.from);
        // The recipient is expected with the /TYPE=PLMN address suffix.
        assertEquals("[0612345678/TYPE=PLMN]", got.to.toString());
        assertEquals("application/vnd.wap.multipart.mixed", got.contentType);
        assertEquals(2, got.parts.size());
        assertEquals("text/plain", got.parts.get(0).contentType);
        assertEquals(106, got.parts.get(0).charset);
        // The text part comes first, ahead of the audio part.
        assertEquals("message", got.parts.get(0).contentId);
        assertEquals("Écoutez ce message", new String(got.parts.get(0).data, "UTF-8"));
        assertEquals("audio/amr", got.parts.get(1).contentType);
        assertEquals("Record", got.parts.get(1).name);
        assertArrayEquals(sound, got.parts.get(1).data);
    }

    @Test
    public void anEmptyTextAndSenderLeaveOnlyTheAudioAndLetTheMmscInsertTheSender() throws Exception {
        send("", "");

        assertEquals(1, sent.size());
        final MmscStandin.Message got = mmsc.received().get(0);
        // An empty sender leaves no From value, and an empty text adds no text part.
        assertNull(got.from);
        assertEquals(1, got.parts.size());
        assertEquals("audio/amr", got.parts.get(0).contentType);
    }

    @Test
    public void anUnreachableMmscReportsAFailure() throws Exception {
        // With the server stopped before sending, the helper must report onFailure and leave the
        // data not sent.
        mmsc.stop();
        final MmsData data = send("Message vocal", "texte");

        assertEquals(1, failed.size());
        assertFalse(data.isSent());
    }
}
