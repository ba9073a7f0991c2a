/*
 * Swaps the view stack's displayed screen. It appends the new view to the animator, shows the
 * child at the given index, removes every child before it, clears the outgoing DefaultDialog's
 * listeners and records the new provider as the current screen. Nothing happens when the animator
 * is null.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.view.wizard.DefaultDialog;

final class ViewSwitchRunnable implements Runnable {
    
    final ViewStack host;
    
    private final View displayedView;
    private final int viewIndex;
    private final ViewProvider view;
    
    ViewSwitchRunnable(final ViewStack host, final View displayedView, final int viewIndex, final ViewProvider view) {
        super();
        this.host = host;
        this.displayedView = displayedView;
        this.viewIndex = viewIndex;
        this.view = view;
    }
    
    @Override
    public final void run() {
        if (this.host.animator != null) {
            this.host.animator.addView(this.displayedView);
            // addView appends, so this shows the new view only when viewIndex equals the child
            // count before the add; for example, one old child gives index 1.
            this.host.animator.setDisplayedChild(this.viewIndex);
            // Removes viewIndex children from the front; with index 1 the single old view goes and
            // the new one is left at position 0.
            this.host.animator.removeViews(0, this.viewIndex);
            // Listeners are cleared while currentScreen still points at the outgoing screen,
            // before it is overwritten below.
            if (this.host.currentScreen instanceof DefaultDialog) {
                ((DefaultDialog) this.host.currentScreen).clearListeners();
            }
            this.host.currentScreen = this.view;
        }
    }
    
}
