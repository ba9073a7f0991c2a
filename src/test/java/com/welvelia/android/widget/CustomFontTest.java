/*
 * Checks that the custom text view and button draw with the Typeface that TypefaceProvider gives
 * for the requested style. The typeface passed in is ignored. Each widget's typeface must be the
 * very object the provider returns for that style, and the bold and normal objects must differ.
 */
package com.welvelia.android.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;

import com.welvelia.android.ui.font.TypefaceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SFR widgets draw their text in the application's font, in the asked style. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomFontTest {

    @Test
    public void theStylePicksTheFontFile() {
        Application context = RuntimeEnvironment.getApplication();
        SFRTextView text = new SFRTextView(context);
        // Typeface.DEFAULT is passed but not kept; only the BOLD style decides what the view ends
        // up with.
        text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        Typeface bold = TypefaceProvider.getTypeface(context, Typeface.BOLD);
        assertNotNull(bold);
        // The provider is called after the view has set its typeface, so assertSame also shows it
        // returns the same object for the same style on each call.
        assertSame(bold, text.getTypeface());

        SFRButton button = new SFRButton(context);
        button.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        assertSame(TypefaceProvider.getTypeface(context, Typeface.NORMAL), button.getTypeface());
        assertNotSame(bold, button.getTypeface());
    }
}
