package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

/**
 * A task to switch the screen in update mode.
 *
 * 
 */
final class ValidateTask implements Runnable {
    /**
     * The enclosing instance.
     */
    final GreetingValidateListener owner;
    
    /**
     * Constructor.
     * 
     * @param owner the enclosing instance.
     */
    ValidateTask(GreetingValidateListener owner) {
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Log the validation first, then save the greeting in update mode. owner.owner.context
        // must be an SFRVVMMain.
        SessionLogger.addUserActionElement(((SFRVVMMain) owner.owner.context).getApplication(), "validate_greeting_perso", "OK");
        owner.owner.saveGreeting(GreetingMode.UPDATE.name());
    }
}
