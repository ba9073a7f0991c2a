package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardFocusListener implements OnFocusChangeListener {

  final GreetingParametersView owner;

  HideKeyboardFocusListener(final GreetingParametersView parent) {
    this.owner = parent;
  }

  @Override
  public final void onFocusChange(final View view, boolean hasFocus) {
    // Hide the soft keyboard
    InputMethodManager imm = (InputMethodManager) this.owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Only losing focus hides the keyboard. The window token comes from nameEdit, not
    // from the view passed in.
    if (!hasFocus) {
      if (imm != null) {
        imm.hideSoftInputFromWindow(this.owner.nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }
}
