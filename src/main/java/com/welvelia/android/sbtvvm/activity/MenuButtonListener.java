/*
 * Handles the buttons of the settings menu dialog. Each click closes the dialog and hides the
 * menu, then maps the button id fixed at construction to a session-log view element and a
 * navigation path. Because the id is fixed per instance, one listener is made for each button.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.view.greeting.SettingsPresenter;

final class MenuButtonListener implements View.OnClickListener {
    
    final SFRVVMMain main;
    
    private final int buttonId;
    private final SettingsPresenter menu;
    private final CustomDialog dialog;
    
    MenuButtonListener(final SFRVVMMain main, final CustomDialog dialog, final SettingsPresenter menu, final int buttonId) {
        super();
        this.main = main;
        this.dialog = dialog;
        this.menu = menu;
        this.buttonId = buttonId;
    }
    
    @Override
    public final void onClick(final View v) {
        // Dialog and menu are closed before any navigation, for every id, including ones that
        // match no case.
        this.dialog.dismiss();
        this.menu.hide();
        switch (this.buttonId) {
            case R.id.layout_button1: {
                // Only the messages entry clears the history before navigating; the other entries
                // keep it.
                this.main.getSfrApplication().clearHistory();
                SessionLogger.addViewElement(this.main.getSfrApplication(), "messages");
                this.main.getSfrApplication().navigate("/vvm/inbox");
                break;
            }
            case R.id.layout_button2: {
                SessionLogger.addViewElement(this.main.getSfrApplication(), "greetings");
                this.main.getSfrApplication().navigate("/ri/main");
                break;
            }
            case R.id.layout_button3: {
                SessionLogger.addViewElement(this.main.getSfrApplication(), "options");
                this.main.getSfrApplication().navigate("/ri/settings");
                break;
            }
            case R.id.layout_button4: {
                SessionLogger.addViewElement(this.main.getSfrApplication(), "more_info");
                this.main.getSfrApplication().navigate("/aide");
                break;
            }
            // An id outside the four buttons only closes the dialog and menu, with nothing logged
            // and no navigation.
            default: {
                break;
            }
        }
    }
}
