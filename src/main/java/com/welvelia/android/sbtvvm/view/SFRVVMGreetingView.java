/*
 * A list row that shows one greeting with its title, an activation checkbox and a progress bar
 * while a sync action is pending, and that persists activation changes. onFinishInflate must run
 * before setGreeting, which binds a greeting, reads the active-greeting key from the greeting
 * store preferences and wires the edit, delete and activation listeners. activateGreeting runs the
 * data session's pre-activation check and shows a failure dialog for a blocking rule. Otherwise it
 * either passes greetings without contacts or planning to applyGreetingChange or saves the
 * greeting directly. applyGreetingChange swaps the active unconditional greeting through
 * saveGreeting and updatePair, and every store or repository lookup casts the hosting Context to
 * the main activity class.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.data.cache.CheckResult;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.VoicemailRepository;
import com.welvelia.vvm.download.Logger;


public class SFRVVMGreetingView extends LinearLayout {

    static final String logTag = "[VVM " + SFRVVMGreetingView.class.getSimpleName() + "]";

    /**
     * The greeting last bound by setGreeting; null until the first call.
     */
    protected GreetingMedia greeting = null;

    private TextView titleView = null;
    /**
     * Found in onFinishInflate and looked up again in setGreeting after its checked state is set.
     */
    CheckBox activateCheckBox = null;

    /**
     * Id value of the greeting recorded as active in the store preferences' status message,
     * refreshed on each setGreeting; findUnconditionalGreeting matches against it, so it reflects
     * the most recent bind.
     */
    String activeKey = "";

    /**
     * Both listeners are rebuilt for each bound greeting and kept so they can be reattached once
     * no sync action is pending.
     */
    private OnLongClickListener longClickListener;
    private OnClickListener clickListener;

    /**
     * Cast to the main activity class wherever the greeting store, data session or repository is
     * needed, so this view must be inflated in that activity.
     */
    final Context context;


    public SFRVVMGreetingView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        this.context = context;

    }

    /**
     * Swaps the active greeting: active is saved inactive and newGreeting saved active, both with
     * an UPDATE sync state, and the repository's archived flag is cleared. On
     * MainActivityException a failure dialog naming newGreeting is shown and false returned; flags
     * already set on the objects before the exception stay set.
     */
    private boolean updatePair( final GreetingMedia active, final GreetingMedia newGreeting) {
        final CustomDialog dialog = new CustomDialog(context, (byte) 0);
        final GreetingDialogCloseListener doNothingListener = new GreetingDialogCloseListener(this, dialog);

        if (Logger.isDebugEnabled()) {
            final String message = "Update " + active;
        }

        try {
            final SFRVVMMain appCtx = (SFRVVMMain) context;
            final VoicemailRepository repository = appCtx.postDeferredCheck().getProfile();
            final SyncStatus sync = new SyncStatus(SyncAction.UPDATE);

            // The old greeting is saved before the new one, so at no point between the two saves
            // are both stored as active.
            active.setActive(false);
            active.setState(sync);
            repository.saveGreetingWithFlag(active, false);

            if (Logger.isDebugEnabled()) {
                final String message = "Update " + newGreeting;
            }
            newGreeting.setState(new SyncStatus(SyncAction.UPDATE));
            newGreeting.setActive(true);
            repository.saveGreetingWithFlag(newGreeting, false);

            repository.setArchived(false);

            return true;

        } catch (final MainActivityException e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
            dialog.resetContent();
            dialog.setTitle(R.string.alert_dialog_failure_title);
            dialog.setMessage(context.getString(R.string.greeting_access_error, newGreeting.getLabel()));
            dialog.setPositiveButton(R.string.alert_dialog_ok, doNothingListener);
            dialog.show();
            return false;
        }

    }

    /**
     * Saves one greeting with the given active flag and an UPDATE sync state, then clears the
     * archived flag. Failure handling matches updatePair, but the OK button uses a
     * GreetingDismissListener.
     */
    private boolean saveGreeting(final GreetingMedia newGreeting, final boolean active) {
        final CustomDialog dialog = new CustomDialog(context, (byte) 0);
        final GreetingDismissListener doNothingListener = new GreetingDismissListener(this, dialog);

        if (Logger.isDebugEnabled()) {
            final String message = "Update " + newGreeting;
        }

        try {
            final SFRVVMMain appCtx = (SFRVVMMain) context;
            final VoicemailRepository repository = appCtx.postDeferredCheck().getProfile();

            newGreeting.setState(new SyncStatus(SyncAction.UPDATE));
            newGreeting.setActive(active);

            repository.saveGreetingWithFlag(newGreeting, false);

            repository.setArchived(false);

            return true;

        } catch (final MainActivityException e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
            dialog.resetContent();
            dialog.setTitle(R.string.alert_dialog_failure_title);
            dialog.setMessage(context.getString(R.string.greeting_access_error, newGreeting.getLabel()));
            dialog.setPositiveButton(R.string.alert_dialog_ok, doNothingListener);
            dialog.show();
            return false;
        }

    }

    /**
     * Runs the checker's rules before saving. Only the active-count limit applies whatever the
     * greeting's state; the past-date and contact conflicts block only when the greeting is
     * active. If the checker cannot be reached, this returns false with no dialog and nothing
     * saved.
     */
    final Boolean activateGreeting(final GreetingMedia greeting) {
        if (Logger.isDebugEnabled()) {
        }

        // One dialog is shared by every blocking branch below and dismissed on the path that
        // saves.
        final CustomDialog dialog = new CustomDialog(context, (byte) 0);

        final CheckResult checkResult;

        try {
            final SFRVVMMain appCtx = (SFRVVMMain) context;
            checkResult = appCtx.postDeferredCheck().getDataSession().checkBeforeActivation2(greeting);

        } catch (final MainActivityException e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
            return false;
        }
        final GreetingCloseListener doNothingListener = new GreetingCloseListener(this, dialog);

        // The checks run in order and the first blocking one wins, so an exceeded active limit is
        // reported even when a date or contact conflict also exists.
        if (checkResult.activeMaxExceeded) {
            dialog.resetContent();
            dialog.setTitle(R.string.alert_dialog_failure_title);
            dialog.setMessage(context.getString(R.string.disactivate_greeting_main, ((SFRVVMMain) context)
                    .wizardOrdinalMap()));
            dialog.setPositiveButton(R.string.alert_dialog_ok, doNothingListener);
            dialog.show();

            return false;

        } else if (greeting.getContacts() == null || greeting.getContacts().length <= 0) {
            if (greeting.getPlanning() == null) {

                return applyGreetingChange(greeting);

            } else if (greeting.isActive() && checkResult.planningPastDates) {
                dialog.resetContent();
                dialog.setTitle(R.string.alert_dialog_failure_title);
                dialog.setMessage(context.getString(R.string.activate_date_past_info, greeting.getLabel()));
                dialog.setPositiveButton(R.string.alert_dialog_ok, doNothingListener);
                dialog.show();

                return false;
            }
        } else if (greeting.isActive() && checkResult.anonymousContactAlreadyInUse) {
            dialog.resetContent();
            dialog.setTitle(R.string.alert_dialog_failure_title);

            final String message = context.getString(R.string.anonymous_contact_already_in_used,
                    checkResult.anonymousContactLabel);
            dialog.setMessage(message);

            dialog.setPositiveButton(R.string.alert_dialog_ok, doNothingListener);
            dialog.setNegativeButton(0, null);

            dialog.show();

            return false;
        } else if (greeting.isActive() && checkResult.contactShared) {
            dialog.resetContent();
            dialog.setTitle(R.string.alert_dialog_failure_title);
            final String message = context.getString(R.string.shared_contact_error, checkResult.sharedContact.getName(),
                    checkResult.sharedContactLabel);
            dialog.setMessage(message);
            dialog.setPositiveButton(R.string.alert_dialog_ok, doNothingListener);
            dialog.setNegativeButton(0, null);
            dialog.show();
            return false;
        }

        // Reaching here means no rule blocked the change. The result is false if the repository
        // lookup below throws.
        dialog.dismiss();
        if (Logger.isDebugEnabled()) {
            final String message = "Update " + greeting;
        }
        // The UPDATE state is set before the repository lookup, so if that lookup throws, the
        // greeting keeps the UPDATE state in memory although nothing was saved.
        greeting.setState(new SyncStatus(SyncAction.UPDATE));


        try {
            final SFRVVMMain appCtx = (SFRVVMMain) context;
            final VoicemailRepository repository = appCtx.postDeferredCheck().getProfile();
            repository.saveGreetingWithFlag(greeting, false);
            repository.setArchived(false);
        } catch (final MainActivityException e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
            return false;
        }

        return true;



    }

    /**
     * Returns the first store greeting that is unconditional, not of DEFAULT type, active and
     * whose id value equals activeKey, with no contacts and no planning. A candidate with contacts
     * or planning is skipped and the scan continues; null is returned when nothing matches or any
     * exception is thrown.
     */
    final GreetingMedia findUnconditionalGreeting() {
        try {
            for (final GreetingMedia existing : ((SFRVVMMain) context).postDeferredCheck().getGreetingStore()
                    .getGreetings()) {
                if (existing.getCategory() == GreetingCategory.UNCONDITIONAL
                        && existing.getType() != GreetingType.DEFAULT && existing.isActive()
                        && existing.getId().getValue().equals(activeKey)) {
                    if ((existing.getContacts() == null || existing.getContacts().length == 0)
                            && existing.getPlanning() == null) {
                        return existing;
                    }
                }
            }
        } catch (final Exception e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
        }
        return null;
    }

    /**
     * Keeps the unconditional active greeting consistent with newGreeting. A PERSONALIZED
     * newGreeting is saved active when no personalized one is active, swapped in by updatePair
     * when a different personalized one is active, and refused with false when it is already the
     * active one.
     */
    private boolean applyGreetingChange(final GreetingMedia newGreeting) {
        if (Logger.isDebugEnabled()) {
        }

        final GreetingMedia activeNonConditional = findUnconditionalGreeting();


        if (newGreeting.getType().equals(GreetingType.PERSONALIZED)) {
            if (activeNonConditional == null
                    || !activeNonConditional.getType().equals(GreetingType.PERSONALIZED)) {
                if (Logger.isDebugEnabled()) {
                }
                return saveGreeting(newGreeting, true);

            } else {
                if (!newGreeting.getId().isSameAs(activeNonConditional.getId())) {
                    if (Logger.isDebugEnabled()) {
                    }

                    // the outcome of the swap is reported to the caller
                    return updatePair(activeNonConditional, newGreeting);

                } else {
                    return false;
                }
            }
        } else if (activeNonConditional != null
                && activeNonConditional.getType().equals(GreetingType.PERSONALIZED)) {
            if (Logger.isDebugEnabled()) {
            }

            boolean saved = saveGreeting(activeNonConditional, false);
            if (saved) {

                final GreetingMedia active = findActiveNamedGreeting();
                if (active != null && !active.getId().isSameAs(newGreeting.getId())) {

                    if (Logger.isDebugEnabled()) {
                    }

                    saved = saveGreeting(newGreeting, true);
                    if (saved) {

                        // The store update runs only after the save succeeded, and its exceptions
                        // are swallowed, so a store failure does not change the returned value.
                        active.setActive(false);

                        try {
                            final SFRVVMMain appCtx = (SFRVVMMain) context;
                            appCtx.postDeferredCheck().getGreetingStore()
                                    .updateGreeting(active.getId().getValue(), active);

                            if (Logger.isInfoEnabled()) {
                            }
                        } catch (final Exception e) {
                            if (Logger.isErrorEnabled()) {
                            }
                        }
                    }
                }
            }

            return saved;
        } else if (activeNonConditional != null
                && !newGreeting.getId().isSameAs(activeNonConditional.getId())) {

            if (Logger.isDebugEnabled()) {
            }

            if (saveGreeting(newGreeting, true)) {
                activeNonConditional.setActive(false);
                try {
                    final SFRVVMMain appCtx = (SFRVVMMain) context;
                    appCtx.postDeferredCheck().getGreetingStore()
                            .updateGreeting(activeNonConditional.getId().getValue(), activeNonConditional);
                    if (Logger.isInfoEnabled()) {
                    }
                } catch (final Exception e) {
                    if (Logger.isErrorEnabled()) {
                    }
                }
                return true;
            }
        }

        // Reached when newGreeting is not personalized and no unconditional greeting is active,
        // when newGreeting is already that greeting, or when the save failed.
        return false;
    }


    /**
     * Returns the first active greeting of type NAME, PRIMARY or SECONDARY in store order, or null
     * when there is none or the store lookup throws.
     */
    private GreetingMedia findActiveNamedGreeting() {
        try {
            for (final GreetingMedia existing : ((SFRVVMMain) context).postDeferredCheck().getGreetingStore()
                    .getGreetings()) {
                if ((existing.getType() == GreetingType.NAME || existing.getType() == GreetingType.PRIMARY || existing
                        .getType() == GreetingType.SECONDARY) && existing.isActive()) {
                    return existing;
                }
            }
        } catch (final Exception e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
        }
        return null;
    }

    public final void hideSeparator() {
        final View separator = findViewById(R.id.separateur);
        separator.setVisibility(View.GONE);
    }

    /**
     * PRIMARY, SECONDARY and NAME greetings get fixed labels, and their checkbox reflects whether
     * their id equals activeKey rather than their own active flag. All other types show their
     * label and isActive. titleView and activateCheckBox must already be set by onFinishInflate.
     */
    public final void setGreeting(final GreetingMedia greeting) {

        this.greeting = greeting;
        activeKey = "";

        try {
            // If this lookup throws, activeKey stays at the empty value just assigned rather than
            // the previous greeting's key.
            activeKey = ((SFRVVMMain) context).postDeferredCheck().getGreetingStore().getPreferences().getStatusMessage();
        } catch (final MainActivityException e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
        }

        if (greeting.getType() == GreetingType.PRIMARY || greeting.getType() == GreetingType.SECONDARY) {
            titleView.setText(context.getResources().getString(R.string.greeting_123_name_label));
            activateCheckBox.setChecked(greeting.getId().getValue().equals(activeKey));
        } else if (greeting.getType() == GreetingType.NAME) {
            titleView.setText(context.getResources().getString(R.string.greeting_name_label));
            activateCheckBox.setChecked(greeting.getId().getValue().equals(activeKey));
        } else {
            titleView.setText(greeting.getLabel());
            activateCheckBox.setChecked(greeting.isActive());
        }
        final ViewGroup pendingLayout = (ViewGroup) findViewById(R.id.inner_layout_greeting);
        pendingLayout.setTag(greeting.getId().getValue());
        activateCheckBox = (CheckBox) findViewById(R.id.ri_main_greeting_activate_btn);
        activateCheckBox.setTag(greeting.getId().getValue());


        // Rebuilt here so clicks act on the greeting just bound rather than on an earlier one.
        clickListener = new GreetingEditClickListener(this, greeting);

        longClickListener = new GreetingDeleteLongClickListener(this, greeting);

        if (titleView != null) {

            activateCheckBox.setOnCheckedChangeListener(new GreetingActivationChangeListener(this));
            pendingLayout.setOnLongClickListener(longClickListener);
            pendingLayout.setOnClickListener(clickListener);

        }

        // While any sync action other than NONE is pending, the row ignores clicks and long
        // clicks, shows the progress bar and hides the checkbox while keeping its space. With
        // NONE, both listeners and the checkbox are restored, which overrides whatever was
        // attached above.
        final SyncAction action = greeting.getState().getAction();
        final ProgressBar reporting = (ProgressBar) findViewById(R.id.ri_main_greeting_pendingstate_iv);
        if (!action.equals(SyncAction.NONE)) {
            pendingLayout.setOnClickListener(null);
            pendingLayout.setOnLongClickListener(null);

            reporting.setVisibility(View.VISIBLE);
            activateCheckBox.setVisibility(View.INVISIBLE);
        } else {
            pendingLayout.setOnClickListener(clickListener);
            pendingLayout.setOnLongClickListener(longClickListener);
            reporting.setVisibility(View.GONE);
            activateCheckBox.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Caches the title and checkbox views that setGreeting writes to, so it must complete before
     * any greeting is bound.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.ri_main_greeting_title_tv);
        activateCheckBox = (CheckBox) findViewById(R.id.ri_main_greeting_activate_btn);

    }

}
