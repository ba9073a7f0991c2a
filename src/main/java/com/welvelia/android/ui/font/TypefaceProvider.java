package com.welvelia.android.ui.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The application's custom font, one file per style, loaded once from the assets.
 */
public final class TypefaceProvider {

    /** Asset paths, indexed by Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC). */
    private static final String[] fontPaths = {
            "fonts/Regular.ttf", "fonts/Bold.ttf", "fonts/Italic.ttf", "fonts/BoldItalic.ttf" };

    private static final Typeface[] typefaces = new Typeface[fontPaths.length];

    private TypefaceProvider() {
    }

    /**
     * Returns the font drawn in the given style. A missing asset throws a RuntimeException.
     */
    public static synchronized Typeface getTypeface(final Context context, final int style) {
        final int index = style & Typeface.BOLD_ITALIC;
        if (typefaces[index] == null) {
            typefaces[index] = Typeface.createFromAsset(context.getAssets(), fontPaths[index]);
        }
        return typefaces[index];
    }
}
