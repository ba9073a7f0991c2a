/*
 * Pairs a page name with its argument bundle for the navigation history stack.
 */
package com.welvelia.android.common;

import android.os.Bundle;

final class HistoryEntry {
    public final String url;
    public final Bundle args;

    public HistoryEntry(final String url, final Bundle args) {
        this.url = url;
        this.args = args;
    }
}
