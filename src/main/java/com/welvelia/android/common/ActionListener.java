/*
 * Receives lifecycle changes per page name and named actions or events with zero, one or two
 * parameters.
 */
package com.welvelia.android.common;

public interface ActionListener {
    void onStateChanged(LifecycleState state, String pageName);

    void onAction(String actionName);

    void onActionWithParam(String actionName, String paramName);

    void onActionWithParams(String actionName, String paramName1, String paramName2);

    void onEvent(String eventName, String params);
}
