/*
 * Handles confirmation of a greeting deletion. It shows the outer owner's record dialog, marks the
 * greeting built by that owner for deletion and saves it through the voicemail repository. When a
 * finder is supplied and returns a matching greeting, that greeting is then marked for update as
 * active and saved too. Both saves go through the repository returned by the main activity's
 * deferred check. The confirmation dialog passed in is dismissed when the work ends, including
 * after a MainActivityException.
 */
package com.welvelia.android.sbtvvm.view;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.UnconditionalGreetingFinder;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.VoicemailRepository;

final class DeleteGreetingClickListener implements OnClickListener {
  final DeleteClickListener owner;
  private final UnconditionalGreetingFinder settings;
  private final CustomDialog dialog;

  DeleteGreetingClickListener(final DeleteClickListener parent, final UnconditionalGreetingFinder settings,
      final CustomDialog alertDialog) {
    this.owner = parent;
    this.settings = settings;
    this.dialog = alertDialog;
  }

  @Override
  public final void onClick(final View view) {
    // delete dialog
    if (this.owner.owner.recordDialog == null) {
      // Created lazily on the first click, so the show call below does not see a null dialog.
      this.owner.owner.createRecordDialog();
    }
    this.owner.owner.recordDialog.show();

    final GreetingMedia currentGreeting = this.owner.owner.buildGreeting();

    try {

      // If this lookup throws MainActivityException, the catch below skips both saves.
      VoicemailRepository voicemailRepository = ((SFRVVMMain) this.owner.owner.context).postDeferredCheck()
          .getProfile();

      if (Logger.isDebugEnabled()) {
        Log.d(GreetingParametersView.TAG7, "Delete the private greeting");
      }

      // Log user action
      SessionLogger.addUserActionElement(((SFRVVMMain) this.owner.owner.context).getApplication(), "delete_greeting_perso", null);

      // delete the greeting
      currentGreeting.setState(new SyncStatus(SyncAction.DELETE));
      voicemailRepository.saveGreeting(currentGreeting);

      // reactivate the other greeting
      voicemailRepository.setArchived(false);
      // A null finder skips the reactivation step, but the deleted greeting has already been
      // saved.
      if (this.settings != null) {
        GreetingMedia publicCustomGreeting = this.settings.findPersonalizedGreeting(currentGreeting);
        if (publicCustomGreeting != null) {
          if (Logger.isDebugEnabled()) {
            Log.d(GreetingParametersView.TAG7, "ACtivate the other greeting " + publicCustomGreeting);
          }

          // activate the other greeting
          publicCustomGreeting.setState(new SyncStatus(SyncAction.UPDATE));
          publicCustomGreeting.setActive(true);
          voicemailRepository.saveGreetingWithFlag(publicCustomGreeting, false);
          voicemailRepository.setArchived(false);
        }
      }
    }
    catch (MainActivityException e) {
      // do nothing
      if (Logger.isErrorEnabled()) {
        // Logs only the exception's class name, then falls through to dismiss the dialog.
        Log.e(GreetingParametersView.TAG7, e.getClass().getSimpleName());
      }
    }
    // Close all
    this.dialog.dismiss();
  }
}
