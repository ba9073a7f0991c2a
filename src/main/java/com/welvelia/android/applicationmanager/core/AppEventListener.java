/*
 * Callback contract through which module-run readiness, progress, per-module events with payloads
 * and stopping reach listeners.
 */
package com.welvelia.android.applicationmanager.core;

import java.util.EventListener;

public interface AppEventListener extends EventListener {

    void onReady();

    void onProgress(int step, ModuleType type, String moduleName);

    void onEvent(BaseModule module);

    void onEventData(BaseModule module, ModuleName evtName, Object... datas);

    void onStop();

}
