package com.welvelia.android.sbtvvm.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.welvelia.android.applicationmanager.activity.ApplicationManagerActivity;
import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.anim.VVMViewAnimator;
import com.welvelia.android.sbtvvm.view.wizard.DefaultDialog;
import com.welvelia.android.sbtvvm.view.wizard.WizardView;
import com.welvelia.vvm.download.Logger;

/**
 * Stack of wizard fragments.
 * 
 */
public class ViewStack
{

    private static final String logTag = "[VVM " + ViewStack.class.getSimpleName() + "]";

    private ApplicationManagerActivity activity;

    /**
     * Main animator for displaying panels
     */
    VVMViewAnimator animator;

    /**
     * Wait screen is a dedicated full screen
     */
    private WizardView waitScreen;

    /**
     * Contains the currently shown panel
     */
    ViewProvider currentScreen;

    /**
     * Instantiate a new ViewStack using the animator for switching panels
     * 
     * @param activity
     *            the main activity
     * @param viewFlipper
     *            the animator for swtiching panels
     * @param groupHeader
     *            group header view
     * @param groupHeaderText
     *            group header text view
     */
    public ViewStack(ApplicationManagerActivity activity, ViewAnimator viewFlipper, View groupHeader,
            TextView groupHeaderText)
    {
        this.activity = activity;
        // The animator passed in must be a VVMViewAnimator, or this cast throws
        // ClassCastException.
        this.animator = (VVMViewAnimator) viewFlipper;
        // The first child is then shown without running the in animation.
        this.animator.setAnimateFirstView(false);

        // Header views are updated on the UI thread, since this constructor may run elsewhere.
        activity.runOnUiThread(new ViewTextUpdateRunnable(this, groupHeader, groupHeaderText));

        // Instantiate the wait screen
        this.waitScreen = new WizardView(this.activity);
    }

    /**
     * Affiche l'ecran d'attente
     */
    public final void showWaitScreen()
    {
        if (Logger.isDebugEnabled())
        {
        }
        showScreen(this.waitScreen);
    }

    /**
     * Affiche l'ecran concerné et pousse l'ecran courant dans la pile
     * 
     * @param screen
     *            l'ecran a afficher
     */
    public final void showScreen(ViewProvider screen)
    {
        if (Logger.isInfoEnabled())
        {
            String logMessage = "display "
                    + ((currentScreen == null) ? null : (currentScreen.getClass().getSimpleName()))
                    + "->" + screen.getClass().getSimpleName();
        }

        final View screenView = screen.getView();
        // Child count taken before appending is the index the new screen will get. For example,
        // with 2 children the new screen lands at 2 and the child at 1 becomes the previous
        // screen. With no children, getChildAt(-1) yields null.
        int currentPos = animator.getChildCount();
        // If the screen is already shown, do nothing
        if (screenView.getParent() == null)
        {
            // Add the new screen to layout
            animator.appendScreen(screenView);

            animator.setPreviousScreen(animator.getChildAt(currentPos - 1));

            // Select animation depending on screen class
            if (screen instanceof WizardView)
            {
                // A wizard screen is never switched to on top of another wizard screen. Note the
                // view has already been appended above at this point.
                if (currentScreen != null && (currentScreen instanceof WizardView))
                {
                    if (Logger.isErrorEnabled())
                    {
                    }
                    return;
                }

                // Wizard screens use animation mode 4 and all other screens mode 3.
                animator.setAnimationMode(4);

            }
            else
            {
                // showError is called on the wait screen before any non-wizard screen is switched
                // in.
                waitScreen.showError();

                animator.setAnimationMode(3);
            }

            // The switch runs on the UI thread. currentScreen is not assigned in this method.
            activity.runOnUiThread(new ViewSwitchRunnable(this, screenView, currentPos, screen));
        }
    }

    /**
     * Retourne l'ecran d'attente
     * 
     * @return la vue de l'ecran d'attente
     */
    public final WizardView getWaitScreen()
    {
        return waitScreen;
    }

    /**
     * @return {@link DefaultDialog} instance for use with {@link #showScreen(ViewProvider)}
     */
    public final DefaultDialog createDialogScreen()
    {
        if (Logger.isDebugEnabled())
        {
        }
        return new DefaultDialog(this.activity);
    }

    /**
     * Lorsque l'utilisateur appuie sur le bouton back sur un ecran, on revient sur l'ecran
     * precedant
     */
    public final void goBack()
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage =
                    "BACK during " + ((currentScreen == null) ? null : (currentScreen.getClass().getSimpleName()));
        }
        // We have to finish the activity when that is the top of current stack
        if (currentScreen == null
                || ((currentScreen instanceof WizardView) && (currentScreen.getView().getParent() != null)))
        {
            this.activity.finish();
            return;
        }

        // Or we shall trigger a callback
        if (currentScreen instanceof DefaultDialog)
        {
            DefaultDialog dialog = (DefaultDialog) currentScreen;
            dialog.postCallback();
        }
        else
        {
            if (Logger.isErrorEnabled())
            {
            }
        }
    }

    /**
     * Liberation de la memoire des ecrans
     */
    public final void release()
    {
        if (Logger.isDebugEnabled())
        {
        }

        // Delete all listeners
        if (currentScreen != null)
        {
            // Only the current screen's listeners are cleared; other appended views keep theirs.
            if (currentScreen instanceof DefaultDialog)
            {
                ((DefaultDialog) currentScreen).clearListeners();
            }
            else if (currentScreen instanceof WizardView)
            {
                ((WizardView) currentScreen).clearListeners();
            }
        }

        // Delete screens
        waitScreen = null;

        // Delete animator
        animator = null;

    }

}
