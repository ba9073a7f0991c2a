/*
 * Drives the screen that transfers a voicemail call by MMS. createViewProvider builds or reuses a
 * SendMmsView, registers an MmsTransferListener with the activity only when it builds a new view,
 * and loads the Call passed under the "message" key. destroyView undoes this by cancelling the
 * listener, releasing the view and clearing both fields. addPickedContacts and reload call the
 * view without a null check, so they need a built view.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Bundle;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.SendMmsView;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.VVMGreetingContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Message transfer screen
 */
public class MmsTransferPresenter extends BaseScreen {

    /** Log tag */
    protected static final String logTag = "[VVM " + MmsTransferPresenter.class.getSimpleName() + "]";

    /** VVM event listener */
    private MmsTransferListener listener;

    /** Reference to parent activity */
    SFRVVMMain mainActivity;

    /**
     * Constructor with prerequired parameters
     * @param activity Associated activity
     */
    public MmsTransferPresenter(SFRVVMMain activity) {
        super(activity);
        this.mainActivity = activity;
    }

    @Override
    public final void destroyView(String screenId) {
        if (Logger.isDebugEnabled()) {
        }
        try {
            // A MainActivityException here is swallowed so the listener and view are still
            // cleared.
            this.mainActivity.postDeferredCheck().cancelRequest(this.listener);
        } catch (MainActivityException e) {
            // Do nothing
        }
        this.listener = null;
        if (this.view != null) {
            ((SendMmsView) this.view).release2();
        }
        // Clearing the view makes runnables already queued by the listener skip their result
        // instead of reaching a released view.
        this.view = null;
    }

    /**
     * Add list of picked contacts (from contact picker return)
     * @param contacts List of picked contact
     */
    public final void addPickedContacts(VVMGreetingContact[] contacts) {
        if (Logger.isDebugEnabled()) {
        }

        // Keeps a contact only when no equal contact follows it, so the last copy of each
        // duplicate survives; for [A, B, A] the first A is dropped and the result is [B, A]. The
        // nested scan is quadratic in the array length.
        List<VVMGreetingContact> goodContacts = new ArrayList<>();
        boolean keepMe = true;
        for (int i = 0; i < contacts.length; i++) {
            VVMGreetingContact contact = contacts[i];
            if (Logger.isDebugEnabled()) {
                String message = "addPickedContact - treat contact : " + contact.toString();
            }
            keepMe = true;
            for (int j = i+1; j<contacts.length; j++) {
                if (keepMe && contact.equals(contacts[j])) {
                    if (Logger.isDebugEnabled()) {
                    }
                    keepMe = false;
                }
            }
            if (keepMe) {
                goodContacts.add(contact);
            }
        }

        VVMGreetingContact[] uniqueContacts = goodContacts.toArray(new VVMGreetingContact[goodContacts.size()]);

        ((SendMmsView) this.view).addContacts(uniqueContacts);
    }

    @Override
    public final String[] getPageNames() {
        return new String[]{"/vvm/sendmms"};
    }

    @Override
    public final ViewProvider createViewProvider(String screenId, Bundle args) {
        if (Logger.isDebugEnabled()) {
            String message = "buildSFRScreen (" + screenId + ")";
        }
        SendMmsView sfrScreen;
        // Reusing the existing view skips listener registration, so one listener serves each view
        // until destroyView runs.
        if (this.view != null) {
            sfrScreen = (SendMmsView) this.view;
        } else {
            sfrScreen = new SendMmsView(this.mainActivity);

            this.listener = new MmsTransferListener(this);
            this.mainActivity.addMessageListener(this.listener);
        }
        if (args != null) {
            com.welvelia.vvm.data.model.Call vvmCall = (com.welvelia.vvm.data.model.Call) args.getSerializable("message");

            // Recorded before the null check, so an open without a call is logged too.
            SessionLogger.addViewElement(this.mainActivity.getApplication(), "message_transf_mms");

            // Without a call the screen shows a fetch-error toast on the UI thread and returns
            // null instead of a view; the title is then left unchanged.
            if (vvmCall == null) {
                if (Logger.isErrorEnabled()) {
                    String message = "vvmCall=" + vvmCall;
                }
                this.mainActivity.runOnUiThread(new FetchErrorToastRunnable(this));
                return null;
            }
            sfrScreen.setMessage(vvmCall);
        }
        this.mainActivity.setTitle(R.string.title_transfer);
        return sfrScreen;
    }

    @Override
    public final void onPause() {
        if (this.view != null) {
            ((SendMmsView) this.view).stop();
        }
    }

    public final void reload() {
        ((SendMmsView) this.view).requestStop();
    }

}
