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
 * [-Dstart.png=target/start-screen.png] [-Dstart.taps=Continuer]). It starts the stand-ins on
 * 127.0.0.1, points the settings at them, launches the manifest's launcher activity in its
 * Application (with the page to open, if one is given), lets the startup checks run, taps for the
 * user the buttons named in start.taps when they show (the first launch's notice asks to go on),
 * prints each screen's texts and writes a picture of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = JdkXmlShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String view = System.getProperty("start.view");
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        List<String> taps = new java.util.ArrayList<String>(java.util.Arrays.asList(
                System.getProperty("start.taps", "Continuer").split(",")));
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
                    if (!taps.isEmpty() && !taps.get(0).isEmpty() && host.shown(taps.get(0)) != null) {
                        System.out.println("tap: " + taps.get(0));
                        host.shown(taps.remove(0)).performClick();
                    }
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
