/*
 * On a click, disables the owner's buttons and posts a task to nameEdit's message queue that saves
 * the greeting in create mode.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Valid the greeting
 */
final class ValidateGreetingClickListener implements OnClickListener {

  final GreetingParametersView owner;

  ValidateGreetingClickListener(final GreetingParametersView parent) {
    this.owner = parent;
  }

  @Override
  public final void onClick(final View view) {

    this.owner.setButtonsEnabled(false);

    // Save on the UI thread
    this.owner.nameEdit.post(new ValidateGreetingTask(this));
  }
}
