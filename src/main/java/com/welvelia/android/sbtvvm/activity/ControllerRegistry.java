/*
 * Maps path strings to PageManager controllers and resolves a lookup by trimming the last path
 * segment until a match is found, so a deep path falls back to the nearest registered ancestor.
 */
package com.welvelia.android.sbtvvm.activity;

import android.net.Uri;

import com.welvelia.android.common.PageManager;
import com.welvelia.vvm.download.Logger;

import java.util.HashMap;

final class ControllerRegistry extends HashMap<String, PageManager> {
    
    final SFRVVMMain main;
    
    ControllerRegistry(final SFRVVMMain main) {
        super();
        this.main = main;
    }
    
    // Falls back to the parent path until a controller is registered for it
    @Override
    public final PageManager get(final Object key) {
        Object nextKey = key;
        while (true) {
            if (Logger.isDebugEnabled()) {
                final String tag = SFRVVMMain.LOG_TAG;
                final String message = "Getting Controller with key " + nextKey;
            }
            // The key is cast to String, so a key of any other type throws ClassCastException.
            final String path = (String) nextKey;
            final PageManager ctrl = super.get(path);
            if (ctrl != null || path == null || path.length() < 2) {
                return ctrl;
            }
            final Uri uri = Uri.parse(path);
            // Drops the last segment and its slash. For example, "/vvm/inbox/42" becomes
            // "/vvm/inbox", then "/vvm", then the empty string, whose length under 2 ends the
            // loop.
            nextKey = path.substring(0, path.length() - uri.getLastPathSegment().length() - 1);
        }
    }
}
