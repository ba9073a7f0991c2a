/*
 * Toggles a drawer on click: while unlocked, an expanded drawer is closed and a collapsed one
 * opened; while locked, clicks do nothing.
 */
package com.welvelia.android.sbtvvm.enabler.theme;

import android.view.View;

/**
 * Ecouteur d'evenement class pour les toggles du {@link SFRSlidingDrawer}
 *
 */
final class DrawerToggleListener implements View.OnClickListener {
    final SFRSlidingDrawer drawer;

    DrawerToggleListener(SFRSlidingDrawer drawer) {
        this.drawer = drawer;
    }
    @Override
    public final void onClick(View v) {
        if (!drawer.locked) {
            if (drawer.expanded) {
                drawer.close();
            } else {
                drawer.open();
            }
        }
    }
}
