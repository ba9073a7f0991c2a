package com.welvelia.android.sbtvvm.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
 * user what start.taps names when it shows (a button or list row by its text, "Hint=text" types
 * into a field; the first launch's notice asks to go on), prints each screen's texts and writes a
 * picture of the last one.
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
        AppHost host = new AppHost();
        try {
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
                    if (!taps.isEmpty() && !taps.get(0).isEmpty() && tap(host, taps.get(0))) {
                        System.out.println("tap: " + taps.remove(0));
                    }
                } else if ((target.equals(main.getCurrentViewId()) || taps.isEmpty() && main.getCurrentViewId() != null)
                        && System.currentTimeMillis() - settled > 3000) {
                    break;
                }
            }
            host.png(png);
            System.out.println("picture of the screen: " + png.getAbsolutePath());
            for (standin.MmscStandin.Message mms : AppHost.mmsc.received()) {
                System.out.print("MMSC received an M-Send.req to " + mms.to + ":");
                for (standin.MmscStandin.Part part : mms.parts) {
                    System.out.print(" " + part.contentType + " (" + part.data.length + " bytes)");
                }
                System.out.println();
            }
        } finally {
            host.tearDown();
        }
    }

    /**
     * Does for the user what a taps entry names, if it shows: "Hint=text" types the text into the
     * field with that hint; a text in a list row taps the row; any other text taps its button.
     */
    private static boolean tap(AppHost host, String entry) {
        int eq = entry.indexOf('=');
        View view = host.shown(eq > 0 ? entry.substring(0, eq) : entry);
        if (view == null) {
            return false;
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (eq > 0) {
            ((TextView) view).setText(entry.substring(eq + 1));
        } else if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return true;
    }
}
