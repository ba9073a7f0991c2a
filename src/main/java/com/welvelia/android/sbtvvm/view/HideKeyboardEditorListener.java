/*
 * Hides the soft keyboard whenever the editor reports an action, using the window token of the
 * owner's nameEdit rather than the view passed in.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvelia.vvm.download.Logger;

final class HideKeyboardEditorListener implements OnEditorActionListener {

  final GreetingParametersView owner;

  HideKeyboardEditorListener(final GreetingParametersView parent) {
    this.owner = parent;
  }

  @Override
  public final boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
    if (Logger.isDebugEnabled()) {
      Log.d(GreetingParametersView.TAG7, "onEditorAction()");
    }

    InputMethodManager imm = (InputMethodManager) this.owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);

    imm.hideSoftInputFromWindow(this.owner.nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    // Returning false leaves the action unconsumed, so the text view's default handling for it
    // still runs after the keyboard is hidden.
    return false;
  }
}
