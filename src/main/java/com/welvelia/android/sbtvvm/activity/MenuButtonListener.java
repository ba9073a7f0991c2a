package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.view.greeting.SettingsPresenter;

/**
 * Handler for a menu entry; the button id chosen at construction selects which page to show.
 */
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
        // The dialog and the menu close first, even for an unknown id, which then navigates
        // nowhere.
        this.dialog.dismiss();
        this.menu.hide();
        switch (this.buttonId) {
            case R.id.layout_button1: {
                // Only the messages entry clears the page history before showing its page.
                this.main.getPageController().clearHistory();
                // Each entry logs its view element before navigating.
                SessionLogger.addViewElement(this.main.getPageController(), "messages");
                this.main.getPageController().showView("/vvm/inbox");
                break;
            }
            case R.id.layout_button2: {
                SessionLogger.addViewElement(this.main.getPageController(), "greetings");
                this.main.getPageController().showView("/ri/main");
                break;
            }
            case R.id.layout_button3: {
                SessionLogger.addViewElement(this.main.getPageController(), "options");
                this.main.getPageController().showView("/ri/settings");
                break;
            }
            case R.id.layout_button4: {
                SessionLogger.addViewElement(this.main.getPageController(), "more_info");
                this.main.getPageController().showView("/aide");
                break;
            }
            default: {
                break;
            }
        }
    }
}
