package com.welvelia.android.sbtvvm.menu;

import android.app.Activity;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.SFRSlidingDrawer;

/**
 * Gestionnaire du menu lateral ("Swipe") de l'activite : active ou verrouille son tiroir.
 */
public final class MenuHelper {

    /**
     * Tiroir du menu, libere par release()
     */
    private SFRSlidingDrawer drawer;

    public MenuHelper(Activity activity) {
        this.drawer = (SFRSlidingDrawer) activity.findViewById(R.id.menuSlidingDrawer);
    }

    /**
     * Un tiroir desactive ne s'ouvre plus par sa poignee.
     * @param enabled vrai pour activer le tiroir
     */
    public final void setDrawerEnabled(boolean enabled) {
        if (drawer != null) {
            drawer.setLocked(!enabled);
        }
    }

    public final void release() {
        drawer = null;
    }
}
