/*
 * Turns greeting results and errors into small Runnable tasks that update the greeting parameters
 * screen. Most overrides queue their task with runOnUiThread on the parent page's activity, but
 * onAlertRemoved posts to the view instead. onSuccess picks a branch through a lazily built table
 * from ResultCode ordinals to case numbers; codes missing from the table map to 0 and are ignored.
 * Each task reads the parent page's view, so that page must still hold a GreetingParametersView
 * when the tasks run.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.GreetingParametersView;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.GreetingId;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.download.Logger;

final class GreetingEventListener extends NoOpListener {

    /**
     * Null until the first onSuccess call fills it; later calls reuse the same array.
     */
    private static int[] ordinalMap = null;

    final GreetingParametersPage parent;

    /**
     * Stores a fixed case number at each listed ResultCode ordinal, so the switch in onSuccess can
     * pick a branch. For example, 8 is stored at DELETE_GREETING_OK's ordinal, which selects the
     * delete branch. Each NoSuchFieldError catch lets a constant absent from ResultCode at run
     * time leave its slot at 0 rather than abort the build.
     */
    private static int[] buildOrdinalMap() {
        int[] map = ordinalMap;
        if (map == null)
        {
            map = new int[ResultCode.values().length];
            try {
                map[ResultCode.CREATE_GREETING_OK.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) { }
            try {
                map[ResultCode.DELETE_GREETING_OK.ordinal()] = 8;
            } catch (NoSuchFieldError ignored) { }
            try {
                map[ResultCode.DELIVER_MESSAGES_OK.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) { }
            try {
                map[ResultCode.DEVICE_STATUS_UPDATED.ordinal()] = 10;
            } catch (NoSuchFieldError ignored) { }
            try {
                map[ResultCode.GREETING_SYNCHRONISATION_OK.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) { }
            try {
                map[ResultCode.MARK_HAS_READ_OK.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) { }
            try {
                map[ResultCode.MESSAGE_SYNCHRONISATION_OK.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) { }
            try {
                map[ResultCode.SET_PROFILE_OK.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) { }
            try {
                map[ResultCode.SUBSCRIBE_PRODUCT_OK.ordinal()] = 9;
            } catch (NoSuchFieldError ignored) { }
            try {
                map[ResultCode.UPDATE_GREETING_OK.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) { }
            ordinalMap = map;
        }
        return map;
    }

    GreetingEventListener(GreetingParametersPage parent) {
        this.parent = parent;
    }

    @Override
    public final void onAlert(final GreetingMedia greeting) {
        if (Logger.isErrorEnabled()) {
            String message = "OnInitNewGreetingError (" + greeting.toString() + ")";
        }
        parent.activity.runOnUiThread(new InitErrorTask(this));
    }

    /**
     * Every error code gets the same handling: ShowErrorTask closes the dialog, and instance and
     * extra are not read.
     */
    @Override
    public final void onError3(ErrorCode code, String instance, Object extra) {
        if (Logger.isErrorEnabled()) {
            String message = "onError (" + code + ")";
        }
        parent.activity.runOnUiThread(new ShowErrorTask(this));
    }

    @Override
    public final void onSuccess(ResultCode result, Object event) {
        if (Logger.isDebugEnabled()) {
            String message = "onEvent (" + result + "): " + event;
        }
        switch (buildOrdinalMap()[result.ordinal()]) {
            case 6 /* CREATE_GREETING_OK */:
            case 7 /* UPDATE_GREETING_OK */:
                // Create and update share this branch; an event that is not a GreetingMedia queues
                // nothing.
                if (event instanceof GreetingMedia) {
                    final GreetingMedia greeting = (GreetingMedia) event;
                    parent.activity.runOnUiThread(new GreetingUpdateTask(this, greeting));
                }
                break;
            case 8 /* DELETE_GREETING_OK */:
                // The dialog is closed for every delete, but going back also needs a GreetingId
                // event.
                parent.activity.runOnUiThread(new GreetingDeleteTask(this));
                if (event instanceof GreetingId) {
                    final GreetingId greetingId = (GreetingId) event;
                    // go back when the deleted greeting is the one shown on this screen
                    if (parent.activity.getCurrentViewId().equals("/ri/parameters")) {
                        if (((GreetingParametersView) parent.view).getGreetingId().equals(greetingId.getBaseId())) {
                            parent.application.goBackWithLoading();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void onAlerts(final GreetingMedia[] childs) {
        if (Logger.isDebugEnabled()) {
            String message = "onGetGreetings " + ((childs == null) ? null : childs.length);
        }
        if (parent.view == null) {
            return;
        }
    }

    /**
     * Unlike the other callbacks, this posts GreetingAddTask straight to the view, so the page
     * must hold its view when this is called. With debug logging on, greeting must also be
     * non-null.
     */
    @Override
    public final void onAlertRemoved(final GreetingMedia greeting) {

        if (Logger.isDebugEnabled()) {
            String message = "onNewGreeting(id=" + greeting.getId().getValue() + ")";
        }
        ((GreetingParametersView) parent.view).getView().post(new GreetingAddTask(this, greeting));

    }
}
