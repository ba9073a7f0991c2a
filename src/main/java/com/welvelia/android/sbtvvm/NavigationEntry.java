package com.welvelia.android.sbtvvm;

import android.os.Bundle;

/**
 * Structure used to store page history in a stack by a Navigator
 */
final class NavigationEntry {
    /**
	 * URL of the visiting page
	 */
    public final String path;
    /**
	 * Bundle of parameters associated with the visited page.
	 */
    public final Bundle arguments;

    /**
	 * Build a new navigation entry.
	 * 
	 * @param path
	 *            URI path
	 * @param arguments
	 *            Bundle of parameters associated with the visited page.
	 */
    public NavigationEntry(final String path, final Bundle arguments) {
        // Keeps the given bundle reference, which may be null. Later changes to that bundle are
        // visible through this entry.
        super();
        this.path = path;
        this.arguments = arguments;
    }
}
