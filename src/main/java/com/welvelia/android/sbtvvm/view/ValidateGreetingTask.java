/*
 * Runs on the UI thread after being posted by the validate click listener: it records the
 * validation as a user action, then saves the owner's greeting in create mode.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

final class ValidateGreetingTask implements Runnable {

  final ValidateGreetingClickListener parent;

  ValidateGreetingTask(final ValidateGreetingClickListener owner) {
    this.parent = owner;
  }

  @Override
  public final void run() {

    // Log user action
    SessionLogger.addUserActionElement(((SFRVVMMain) this.parent.owner.context).getApplication(),
        "validate_greeting_perso", "OK");

    // save the model
    this.parent.owner.saveGreeting(GreetingMode.CREATE.name());
  }
}
