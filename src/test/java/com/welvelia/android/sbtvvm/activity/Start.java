package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.activity.JdkXmlShadow;
import com.welvelia.android.sbtvvm.VVMApplication;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric, its host here (not a test of the suite: run it with
 * mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.view=/ri/main]
 * [-Dstart.png=target/start-screen.png]). It starts the stand-ins on 127.0.0.1, points the
 * settings at them, launches the manifest's launcher activity in its Application (with the
 * page to open, if one is given), lets the startup checks run, prints each screen's texts and
 * writes a picture of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = JdkXmlShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String view = System.getProperty("start.view");
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        AppHost.setUp();
        System.out.println("stand-ins: VVM service " + AppHost.vvm.url() + ", MMSC port " + AppHost.mmsc.port()
                + ", remote config/probes/AGS on 127.0.0.1");
        try {
            AppHost host = new AppHost();
            SFRVVMMain main = host.launch(view);
            String target = view != null ? view : "/vvm/inbox";
            List<String> last = null;
            long settled = 0;
            long end = System.currentTimeMillis() + 60000;
            // Prints each new screen until the page asked for has stayed on screen for 3 s.
            while (System.currentTimeMillis() < end) {
                host.runFor(100);
                List<String> texts = host.texts();
                if (!texts.equals(last)) {
                    System.out.println("screen " + (main.getCurrentViewId() != null ? main.getCurrentViewId() : "(startup)")
                            + ": " + texts);
                    last = texts;
                    settled = System.currentTimeMillis();
                } else if (target.equals(main.getCurrentViewId()) && System.currentTimeMillis() - settled > 3000) {
                    break;
                }
            }
            host.png(png);
            System.out.println("picture of the screen: " + png.getAbsolutePath());
        } finally {
            AppHost.tearDown();
        }
    }
}
