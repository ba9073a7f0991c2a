package com.welvelia.vvm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvelia.vvm.connection.HttpConnectionManager;
import com.welvelia.vvm.credentials.AuthSchemeManager;

import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.VvmSoapService;

/** A message's audio that the server does not hold ends the download in error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {

    private VvmSoapService server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; URLs are built from server.port().
        server = VvmSoapService.start(0);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "calls");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DownloadEvent download(String path) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous observer hand the latest event back to this
        // method.
        final DownloadEvent[] last = new DownloadEvent[1];
        new Downloader(new HttpConnectionManager(RuntimeEnvironment.getApplication())).download(dir,
                "http://127.0.0.1:" + server.port() + path, new AuthSchemeManager(), new Observer() {
                    @Override
                    public void update(Observable task, Object data) {
                        last[0] = ((DownloadTask) task).getProgress();
                        // Any status other than DOWNLOADING ends the wait; extra countDown calls
                        // after the first have no effect.
                        if (last[0].getStatus() != DownloadStatus.DOWNLOADING) {
                            done.countDown();
                        }
                    }
                });
        // The assertion fails if no final status arrives within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return last[0];
    }

    @Test
    public void anUnknownMessageEndsInError() throws Exception {
        assertEquals(DownloadStatus.ERROR, download("/audio/gone/gone-dl.amr").getStatus());
    }
}
