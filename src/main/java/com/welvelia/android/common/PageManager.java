/*
 * Creates and destroys views by page name and relays resume, pause and destroy events.
 */
package com.welvelia.android.common;

import android.os.Bundle;
import android.view.View;

public interface PageManager {
    View createView(String pageName, Bundle params);

    void destroyView(String pageName);

    String[] getPageNames();

    void onDestroy();

    void onResume();

    void onPause();
}
