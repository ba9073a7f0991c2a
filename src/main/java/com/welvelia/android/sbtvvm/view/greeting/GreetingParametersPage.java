/*
 * Builds and feeds the greeting parameters screen registered as "/ri/parameters".
 * createViewProvider either reuses the current GreetingParametersView or creates one together with
 * a GreetingEventListener added to the activity. destroyView cancels that listener's request,
 * releases the view and clears both references. The bundle's "backview" value chooses how it is
 * read: values returned from the time, date or recurrence screens update one part of the panel,
 * while any other value sets up the mode and greeting.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Bundle;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.GreetingMode;
import com.welvelia.android.sbtvvm.view.GreetingParameterType;
import com.welvelia.android.sbtvvm.view.GreetingParametersView;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.VVMGreetingContact;
import com.welvelia.vvm.download.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing the parameters of a greeting.
 */
public class GreetingParametersPage extends BaseScreen {

    static final String LOG_TAG = "[RI " + GreetingParametersPage.class.getSimpleName() + "]";

    /**
     * Created only when a new view is built, and handed to cancelRequest before being cleared in
     * destroyView.
     */
    private GreetingEventListener greetingListener;

    /**
     * Package-private so GreetingEventListener and the Runnable tasks can reach runOnUiThread,
     * getCurrentViewId and getApplication through it.
     */
    SFRVVMMain activity;

    public GreetingParametersPage(SFRVVMMain activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final String[] getPageNames() {

        return new String[] { "/ri/parameters" };
    }

    @Override
    public final ViewProvider createViewProvider(String code, Bundle bundle) {

        if (Logger.isDebugEnabled()) {
            String message = "build " + GreetingParametersView.class.getSimpleName();
        }

        final GreetingParametersView panel;
        // A reused view keeps its listener; only a new panel gets a new GreetingEventListener
        // added to the activity's message listeners.
        if (view != null) {
            panel = (GreetingParametersView) view;
        } else {
            panel = new GreetingParametersView(activity);
            greetingListener = new GreetingEventListener(this);
            activity.addMessageListener(greetingListener);
        }

        // A null bundle skips all setup, so only updateLayoutForScreen runs on the panel's
        // existing state.
        if (bundle != null) {
            final String backCode = bundle.getString("backview");
            final GreetingParameterType type = (GreetingParameterType) bundle.getSerializable("type");

            // The backview string picks the branch. For example, "/ri/datesplot" reads
            // VVM_GREETING_PLANNING_DATE_ARRAY into setDateRange, while a missing or unknown
            // backview falls to the final else as a fresh mode and greeting setup.
            if (backCode != null && backCode.equals("/ri/timesplot")) {
                if (Logger.isDebugEnabled()) {
                    String message = "Back from  [" + backCode + "]";
                }

                // get extra parameters (planning)
                final Serializable greetingPlanning = bundle.getSerializable("VVM_GREETING_PLANNING_TIME_ARRAY");

                // A missing period, or a value of another Serializable type, leaves the panel's
                // time range unchanged.
                if (greetingPlanning != null) {
                    if (greetingPlanning instanceof PlanningPeriod) {
                        final PlanningPeriod greetingPeriod = (PlanningPeriod) greetingPlanning;
                        if (Logger.isDebugEnabled()) {
                        }

                        panel.setTimeRange(greetingPeriod);
                    } else if (Logger.isErrorEnabled())
                    {
                        String message = "Bad Greeting planning object [" + greetingPlanning + "]";
                    }

                } else if (Logger.isInfoEnabled()) {
                }
            } else
                if (backCode != null && backCode.equals("/ri/datesplot")) {
                    if (Logger.isDebugEnabled()) {
                        String message = "Back from  [" + backCode + "]";
                    }

                    // get extra parameters (planning)
                    final Serializable greetingPlanning = bundle.getSerializable("VVM_GREETING_PLANNING_DATE_ARRAY");

                    // As with the time range, a null or non-PlanningPeriod value leaves the date
                    // range as it is.
                    if (greetingPlanning != null) {
                        if (greetingPlanning instanceof PlanningPeriod) {
                            final PlanningPeriod greetingPeriod = (PlanningPeriod) greetingPlanning;
                            if (Logger.isDebugEnabled()) {
                            }

                            panel.setDateRange(greetingPeriod);
                        } else if (Logger.isErrorEnabled())
                        {
                            String message = "Bad Greeting planning object [" + greetingPlanning + "]";
                        }

                    } else if (Logger.isInfoEnabled()) {
                    }
                } else if (backCode != null && backCode.equals("/ri/recurrencesplot")) {
                    if (Logger.isDebugEnabled()) {
                        String message = "Back from  [" + backCode + "]";
                    }

                    // get extra parameters (week days)
                    final boolean[] tmp = bundle.getBooleanArray("VVM_GREETING_PLANNING_RECURRENCE");

                    // A null array leaves the selected days unchanged; otherwise the array goes
                    // straight to setDays.
                    if (tmp != null) {
                        if (tmp instanceof boolean[]) {
                            final boolean[] days = (boolean[]) tmp;
                            if (Logger.isDebugEnabled()) {
                            }

                            panel.setDays(days);
                        } else if (Logger.isErrorEnabled())
                        {
                            String message = "Bad Greeting planning object [" + tmp + "]";
                        }

                    } else if (Logger.isInfoEnabled()) {
                    }
                }
            else {
              //Greeting Mode
                final GreetingMode mode = GreetingMode.valueOf(bundle.getString("mode"));
                // The mode is applied before any greeting, and it is set even when no greeting
                // follows.
                panel.setScreenMode(mode);

                // Bundle.getBoolean returns false when "name_exist" is absent.
                final boolean nameExists = bundle.getBoolean("name_exist");

                // get extra parameters (greeting)
                final GreetingMedia greeting = (GreetingMedia) bundle.getSerializable("greeting");

                // Only CREATE and UPDATE record an analytics view element; other modes record
                // none.
                if (mode == GreetingMode.CREATE) {
                    //Analytics Hit
                    SessionLogger.addViewElement(activity.getApplication(), "greeting_create");
                } else if (mode == GreetingMode.UPDATE) {
                    //Analytics Hit
                    SessionLogger.addViewElement(activity.getApplication(), "greeting_update");
                }

                // With no greeting in the bundle the mode is set but setGreeting is never called;
                // the "type" entry is likewise only used here.
                if (greeting != null) {

                    if (type != null) {
                        panel.setGreeting(greeting, type, nameExists);
                    } else {
                        // When no type is passed, it is derived from the greeting. NAME gives
                        // GREETING_NAME, and PRIMARY or SECONDARY give GREETING123. PERSONALIZED
                        // with at least one contact gives WHO, and PERSONALIZED with a planning
                        // but no contacts gives WHEN. Every other case gives ALL_ALWAYS. For
                        // example, a PERSONALIZED greeting with an empty contact array and a
                        // planning resolves to WHEN.
                        final GreetingParameterType gtype;
                        if (greeting.getType() == GreetingType.NAME) {
                            gtype = GreetingParameterType.GREETING_NAME;
                        } else if (greeting.getType() != GreetingType.PRIMARY
                                && greeting.getType() != GreetingType.SECONDARY) {
                            if (greeting.getType() == GreetingType.PERSONALIZED
                                    && greeting.getContacts() != null && greeting.getContacts().length > 0) {
                                gtype = GreetingParameterType.WHO;
                            } else if (greeting.getType() == GreetingType.PERSONALIZED
                                    && greeting.getPlanning() != null) {
                                gtype = GreetingParameterType.WHEN;
                            } else {
                                gtype = GreetingParameterType.ALL_ALWAYS;
                            }
                        } else {
                            gtype = GreetingParameterType.GREETING123;
                        }
                        panel.setGreeting(greeting, gtype, nameExists);
                    }

                } else if (Logger.isErrorEnabled()) {
                }
			}
        }

        // Runs on every build, including reused views and null bundles.
        panel.updateLayoutForScreen();

        return panel;
    }

    @Override
    public final void destroyView(String mode) {
        if (Logger.isDebugEnabled()) {
        }
        // cancelRequest gets the listener before it is nulled. A MainActivityException from
        // postDeferredCheck or cancelRequest is swallowed, so the release and clearing below still
        // happen.
        try {
            activity.postDeferredCheck().cancelRequest(greetingListener);
        } catch (final MainActivityException e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
        }
        greetingListener = null;
        if (view != null) {
            ((GreetingParametersView) view).release();
        }
        view = null;
    }

    @Override
    public final void onResume() {
        if (view != null) {
            ((GreetingParametersView) view).updateLayoutForScreen();
        }
    }

    /**
     * Removes duplicates by equals, keeping the last copy of each contact in the order of those
     * last copies, then replaces the view's contacts. Example: [A, B, A] drops the first A because
     * it matches index 2, giving [B, A]. contacts must be non-null and the page must hold a
     * GreetingParametersView.
     */
    public final void setPickedContacts(VVMGreetingContact[] contacts) {
        if (Logger.isDebugEnabled()) {
        }

        final List<VVMGreetingContact> okContacts = new ArrayList<>();
        for (int i = 0; i < contacts.length; i++) {
            final VVMGreetingContact contact = contacts[i];
            if (Logger.isDebugEnabled()) {
                String message = "addPickedContact - treat contact : " + contact.toString();
            }

            boolean keep = true;
            // skip the contact if an identical one follows in the array
            for (int j = i + 1; j < contacts.length; j++) {
                if (keep && contact.equals(contacts[j])) {
                    if (Logger.isDebugEnabled()) {
                    }
                    keep = false;
                }
            }

            if (keep) {
                okContacts.add(contact);
            }
        }

        final VVMGreetingContact[] newContacts = okContacts.toArray(new VVMGreetingContact[okContacts.size()]);
        ((GreetingParametersView) view).setContacts(newContacts);
    }
}
