/*
 * Checks that SendLogReportActivity, reached through the log-sending intent action, opens a
 * chooser for a plain-text email to the report addresses and then finishes. The test first
 * resolves the intent through the package manager, which covers the manifest entry. It then builds
 * the activity with that same intent and polls for the chooser it starts.
 */
package com.welvelia.android.sbtvvm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welvelia.android.sbtvvm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendLogReportActivityTest {

    @Test
    public void sendsTheLogByEmailToTheReportAddresses() throws Exception {
        // Built as SFRVVMMain builds it, resolved through the manifest.
        Application app = RuntimeEnvironment.getApplication();
        // Read from resources, so the intent and the checks use the same list; the later length
        // check keeps an empty array from passing the equality.
        String[] addresses = app.getResources().getStringArray(R.array.log_report_addresses);
        Intent intent = new Intent("logcollector.intent.action.SEND_LOG");
        intent.putExtra("logcollector.intent.extra.SEND_INTENT_ACTION", "android.intent.action.SEND");
        intent.putExtra("android.intent.extra.EMAIL", addresses);
        // Fails if no activity, or another activity, answers the action.
        assertEquals(SendLogReportActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        SendLogReportActivity activity = Robolectric.buildActivity(SendLogReportActivity.class, intent).setup().get();
        Intent chooser = null;
        // Up to 300 rounds of a 10 ms sleep and a main-looper idle, about 3 s in all, for work
        // that posts back to the main thread; stops at the first started activity.
        for (int i = 0; i < 300 && (chooser = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent sits inside the chooser as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertTrue(addresses.length > 0);
        assertArrayEquals(addresses, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Journal de Messagerie Vocale Visuelle 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(mail.getStringExtra(Intent.EXTRA_TEXT));
        // The activity finishes itself once the chooser is started.
        assertTrue(activity.isFinishing());
    }
}
