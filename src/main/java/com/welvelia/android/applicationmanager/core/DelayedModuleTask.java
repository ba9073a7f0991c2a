/*
 * Timer task that reads the module's mode and then tells the relay's controller that the
 * configuration check starts; ModuleEventRelay schedules it once, after a computed delay.
 */
package com.welvelia.android.applicationmanager.core;

import com.welvelia.android.applicationmanager.modules.CompatibilityVersionModule;

import java.util.TimerTask;

final class DelayedModuleTask extends TimerTask {


    private final CompatibilityVersionModule event;

    final ModuleEventRelay owner;

    DelayedModuleTask(ModuleEventRelay eventRelay, CompatibilityVersionModule event) {
        super();
        this.owner = eventRelay;
        this.event = event;
    }

    @Override
    public final void run() {
        AppManagerListener listener = owner.controller;
        event.getNpsMode();
        listener.onConfCheckStart();
    }

}
