/*
 * Turns application-manager lifecycle callbacks and module events into the screens the user sees
 * during start-up. onAppMgrStart must come first: it stores whether this is a first launch and,
 * only then, takes the view stack from mainActivity and shows the wait screen; otherwise viewStack
 * stays null and progress goes to the title bar. Most incident callbacks then branch on a
 * first-launch flag. When it is set, they draw a prompt on the wait screen or push a quit-only
 * DefaultDialog. Otherwise they post a runnable to the UI thread, send an event back to the task
 * runner, or do nothing. The listeners and runnables built here receive this controller and read
 * its fields when they run.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ApplicationManagerActivity;
import com.welvelia.android.applicationmanager.activity.BaseActivityListener;
import com.welvelia.android.applicationmanager.modules.BadApnModule;
import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.sync.GreetingsSyncModule;
import com.welvelia.android.sbtvvm.sync.MessagesSyncModule;
import com.welvelia.android.sbtvvm.sync.NotificationModule;
import com.welvelia.android.sbtvvm.sync.OptionsSyncModule;
import com.welvelia.android.sbtvvm.sync.VvmInitModule;
import com.welvelia.android.sbtvvm.view.wizard.DefaultDialog;
import com.welvelia.android.sbtvvm.view.wizard.WizardView;
import com.welvelia.android.applicationmanager.collections.ValueMap;
import com.welvelia.android.applicationmanager.collections.ValueStore;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.vvm.download.Logger;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Set;

/**
 * InitListener.
 * 
 */
public class InitDialogController extends BaseActivityListener
{

    /**
     * Tag built from the simple class name, giving "[VVM InitDialogController]".
     */
    protected final static String logTag = "[VVM " + InitDialogController.class.getSimpleName() + "]";

    /**
     * Same object as the constructor argument, typed as the subclass so its own methods
     * (resetAppState, setTitleBarProgress, getString, restartApp) can be called;
     * RelaunchClickListener reaches restartApp through a RelaunchRunnable's controller field.
     */
    SFRVVMMain mainActivity;

    /**
     * The inherited activity, under the name the dialogs and their listeners read it.
     */
    final ApplicationManagerActivity appManagerActivity;

    /**
     * Boutons de l'ecran de la messagerie grand public : la lancer, ou l'installer
     */
    final View.OnClickListener launchVvmListener = new LaunchVvmListener(this);
    /**
     * Both listeners are created during field initialisation, which runs before the rest of the
     * constructor body, so at that moment mainActivity and appManagerActivity are still unset; the
     * listeners can only rely on those fields once they are clicked.
     */
    final View.OnClickListener installVvmListener = new InstallVvmListener(this);

    /**
     * Gere la pile des ecrans du wizard
     */
    ViewStack viewStack = null;

    /**
     * Premier lancement de l'application
     */
    private boolean firstLaunch = false;

    /**
     * Nom du package
     */
    private final String packageName = "com.welvelia.android.vvm";

    /**
     * Cree l'instance du listener avec le contexte de l'activite en parametre
     * 
     * @param activity
     *            holding activity
     */
    protected InitDialogController(SFRVVMMain activity)
    {
        super(activity);
        // The one activity is kept twice: as mainActivity for the subclass methods and as
        // appManagerActivity for the base type.
        this.mainActivity = activity;
        this.appManagerActivity = activity;
    }

    /**
     * Show the error dialog.
     * 
     * @param text
     *            the error text
     */
    private void showErrorDialog(String text)
    {
        // On a first launch viewStack was set by onAppMgrStart, so the error becomes a wizard
        // screen whose only link quits; later launches have no view stack and post
        // DefaultErrorDialogRunnable to the UI thread instead.
        if (firstLaunch)
        {
            DefaultDialog frag = viewStack.createDialogScreen();
            frag.setHeaderText(text);
            frag.setSecondLink(R.string.init_btn_quit, quitListener());
            // reset is called after the header and link are set and before showScreen, the same
            // order every dialog built in this class follows.
            frag.reset();
            viewStack.showScreen(frag);
        }
        else
        {
            // Display the dialog at runtime when the activity is already alive
            activity.runOnUiThread(new DefaultErrorDialogRunnable(this, text));
        }
    }

    /**
     * @return error fragment's click listener
     */
    private View.OnClickListener quitListener()
    {
        // A new ExitClickListener is made on each call, so each screen gets its own listener bound
        // to this controller.
        return new ExitClickListener(this);
    }

    @Override
    public final void onAppMgrStop()
    {
        // Base handling runs first; resetAppState then clears the main activity's state so a later
        // start begins from scratch.
        super.onAppMgrStop();

        if (Logger.isDebugEnabled())
        {
        }

        // Reset the activity state
        mainActivity.resetAppState();
    }

    @Override
    public final void onAppMgrProgress(int percent, ModuleType moduleType, String message)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** onAppMgrProgress(" + percent + "%, " + moduleType.name() + ", " + message + ")";
        }

        // viewStack is null unless onAppMgrStart saw a first launch, so progress reported on later
        // launches is dropped here and only the title-bar indicator shows activity.
        if (viewStack != null)
        {
            viewStack.getWaitScreen().setProgress(moduleType, percent, message);
        }
    }

    @Override
    public final void onAppMgrNewConfiguration(ValueStore config)
    {
        super.onAppMgrNewConfiguration(config);

        if (Logger.isDebugEnabled())
        {
        }

        ValueMap map = config.getMap();

        // Get all config parameters
        final Set<String> keySet = (Set<String>) map.keySet();
        for (Iterator<String> ite = keySet.iterator(); ite.hasNext();)
        {
            final String key = ite.next();
            final String val = (String) map.get(key);
            if (Logger.isDebugEnabled())
            {
                String logMessage = "New Configuration found : " + key + " / " + val;
            }

        }
    }

    /**
     * Callback du module qui vient devant terminer avec succes
     */
    @Override
    public final void onModuleCompleted(BaseModule completedModule)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "onModuleCompleted(" + completedModule.getClass().getSimpleName() + ")";
        }

        if (completedModule instanceof VvmInitModule)
        {
            ((VvmInitModule) completedModule).getStatus();
        }
    }

    /**
     * Callback de l'evennement provenant d'un module
     */
    @Override
    public final void onApplicationModuleEvent(BaseModule module, ModuleName event, Object... data)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "onApplicationModuleEvent(" + module + ", " + data + ")";
        }

        // Dispatch is by module class first, then by event identity with ==. Within VvmInitModule
        // the branch order matters: on a first launch WS_ERROR_EVENT is taken by the error branch,
        // so the last WS_ERROR_EVENT branch is reached only on later launches.
        if (module instanceof VvmInitModule)
        {
            if (Logger.isDebugEnabled())
            {
                String logMessage = "event " + event;
            }

            // A forced relaunch is only logged on a first launch; later launches post
            // RelaunchRunnable, which rebuilds the splash dialog around a relaunch button.
            if (event == VvmInitModule.FORCE_RELAUNCH_EVENT)
            {
                if (firstLaunch)
                {
                    if (Logger.isErrorEnabled())
                    {
                    }
                }
                else
                {
                    activity.runOnUiThread(new RelaunchRunnable(this));
                }
            }

            else if (event == VvmInitModule.ELIGIBLE_EVENT)
            {
                if (Logger.isErrorEnabled())
                {
                }
                // ELIGIBLE_EVENT shows the generic session error on any launch, and
                // showErrorDialog chooses the wizard screen or the UI-thread dialog.
                showErrorDialog(mainActivity.getString(R.string.event_init_session_error));
            }

            else if ((event == VvmInitModule.ERROR_EVENT || event == VvmInitModule.WS_ERROR_EVENT)
                    && firstLaunch)
            {
                // Default message for getting rid of null messages
                String message = null;

                // Try to get the specific error of message
                if (data != null && data.length > 0)
                {
                    // Only a String in data[0] is used; a null array, an empty array or any other
                    // type leaves message null.
                    if (data[0] instanceof String)
                    {
                        message = (String) data[0];

                        if (Logger.isVerboseEnabled())
                        {
                            String logMessage = "message_parse = " + message;
                        }
                    }
                }

                // Set a default message if none
                if (message == null)
                {
                    message = mainActivity.getString(R.string.event_init_session_error);
                }
                // Bad APN Access
                else if (message != null && message.contains("504"))
                {
                    // The null check comes first, so contains never sees null. Example: data =
                    // {"error 504"} shows the event_bad_apn text, data = {42} shows
                    // event_init_session_error, and any other string is shown as received.
                    message = mainActivity.getString(R.string.event_bad_apn);
                }

                if (Logger.isVerboseEnabled())
                {
                    String logMessage = "message " + message;
                }
                // message is never null here, and because this branch requires a first launch,
                // showErrorDialog always takes its wizard path.
                showErrorDialog(message);
            }

            else if (event == VvmInitModule.GP_EVENT && firstLaunch)
            {
                // GP_EVENT on a first launch starts PackageCheckThread so the work leaves the
                // callback thread; on later launches the event is ignored.
                Thread threadappel = new PackageCheckThread(this);
                threadappel.start();
            }

            else if (event == VvmInitModule.WS_ERROR_EVENT)
            {
                if (Logger.isWarnEnabled())
                {
                }
            }
        }
        else if (module instanceof NotificationModule)
        {
            if (event == NotificationModule.DESACTIVATE_OK_EVENT && firstLaunch)
            {
                // On a first launch a DESACTIVATE_OK_EVENT turns the wait screen into an info
                // message whose action is CatalogClickListener.
                CatalogClickListener appelCata = new CatalogClickListener(this);

                WizardView infoFragment = viewStack.getWaitScreen();
                infoFragment.showInfo(activity.getResources().getString(R.string.info_message_between_first_launch),
                        appelCata);
            }
        }
        else if (module instanceof MessagesSyncModule)
        {
            // The three sync modules share one rule: their web-service error event shows the
            // session error only on a first launch, which makes showErrorDialog use the wizard
            // path.
            if (event == MessagesSyncModule.messagesWsError && firstLaunch)
            {
                showErrorDialog(mainActivity.getString(R.string.event_init_session_error));
            }
        }
        else if (module instanceof GreetingsSyncModule)
        {
            if (event == GreetingsSyncModule.greetingsWsError && firstLaunch)
            {
                showErrorDialog(mainActivity.getString(R.string.event_init_session_error));
            }
        }
        else if (module instanceof OptionsSyncModule)
        {
            if (event == OptionsSyncModule.routingProfileWsError && firstLaunch)
            {
                showErrorDialog(mainActivity.getString(R.string.event_init_session_error));
            }
        }

    }

    /**
     * Callback du probleme lié au device dans la GreyList au premier lancement de l'application
     */
    @Override
    public final void showInitAppDeviceInGreyListAtFirstLaunchDialog(String message)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** showInitAppDeviceInGreyListAtFirstLaunchDialog(" + message + ")";
        }

        // A null message is replaced by device_unknown formatted with the application label.
        if (message == null)
        {
            message = activity.getResources().getString(R.string.device_unknown, this.getAppLabel());
        }

        // On a first launch the wait screen asks the user to continue or quit. Otherwise no prompt
        // is drawn, and dialogGreyListedUsagePositive is sent straight to the task runner.
        if (firstLaunch)
        {
            GreyListPositiveListener initLeaveClickListener = new GreyListPositiveListener(this);
            GreyListNegativeListener initUsageClickListener = new GreyListNegativeListener(this);

            WizardView infoFragment = viewStack.getWaitScreen();
            infoFragment.showPrompt(message, R.string.init_btn_continue, initLeaveClickListener,
                    R.string.init_btn_quit, initUsageClickListener);
        }
        else
        {

            if (Logger.isWarnEnabled())
            {
                String logMessage =
                        "****** showInitAppDeviceInGreyListAtFirstLaunchDialog() => Should never occured if firstLaunch="
                                + firstLaunch;
            }

            activity.getTaskRunner().sendEvent(
                    VersionCompatibilityModule.dialogGreyListedUsagePositive);
        }

    }

    /**
     * Callback de l'evenement de detection d'une nouvelle version de l'application
     */
    @Override
    public final void onNewVersion(String oldVersion, String newVersion)
    {
        // Only the base handling and logging happen; neither version string is kept here.
        super.onNewVersion(oldVersion, newVersion);

        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** onNewVersion(" + oldVersion + ", " + newVersion + ")";
        }
    }

    /**
     * Callback de l'évennement indiquant la prise en compte de la demande de démarrage asynchrone
     */
    @Override
    public final void onAppMgrStart(boolean firstLaunched)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** onAppMgrStart(" + firstLaunched + ")";
        }

        // The application is notified that the manager started before any screen changes.
        this.mainActivity.getSfrApplication().notifyAppMgrStarted();

        // Store flag for next runnings
        this.firstLaunch = firstLaunched;

        // display the initial wizard dialog
        if (this.firstLaunch)
        {
            if (Logger.isDebugEnabled())
            {
            }

            // Wizard branches in this class call viewStack without a null check and depend on it
            // being set here, so this callback must precede them.
            viewStack = mainActivity.getViewStack();
            viewStack.showWaitScreen();
        }
        // reset the application state
        else
        {
            // Later launches drop the view stack and turn on title-bar progress, which
            // onAppMgrASyncOperationsCompleted and the plane-mode path switch off.
            viewStack = null;
            mainActivity.setTitleBarProgress(true);
        }
    }

    /**
     * Exception Listener sur lors de la récupération du token
     */
    @Override
    public final void onAGSTokenGetError(boolean firstLaunch, int errorCode)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** onAGSTokenGetError(firstLaunch=" + firstLaunch + ", code=" + errorCode + ")";
        }

        // Tests the stored flag; the firstLaunch parameter shadows the field and only appears in
        // the log text.
        if (this.firstLaunch)
        {
            // tokenGetErrorContinue
            if (errorCode == 101 || errorCode == 102 || errorCode == 103 || errorCode == 104)
            {
                // Codes 101 to 104 share one prompt with accept and quit, 100 gets its own prompt
                // with continue and quit, and any other code, e.g. 0 or 105, gets a quit-only
                // dialog pushed onto the view stack.
                AgsFetchErrorContinueListener tokenGetErrorConfirmClickListener = new AgsFetchErrorContinueListener(this);

                WizardView infoFragment = viewStack.getWaitScreen();
                infoFragment.showPrompt(activity.getResources()
                        .getString(R.string.event_ags_token_get_error_10X), R.string.init_btn_accept,
                        tokenGetErrorConfirmClickListener,
                        R.string.init_btn_quit, quitListener());
            }
            // tokenGetErrorContinue
            else if (errorCode == 100)
            {
                AgsFetchErrorSecondContinueListener tokenGetErrorConfirmClickListener = new AgsFetchErrorSecondContinueListener(this);

                WizardView infoFragment = viewStack.getWaitScreen();
                infoFragment.showPrompt(activity.getResources().getString(R.string.event_ags_token_get_error_100),
                        R.string.init_btn_continue, tokenGetErrorConfirmClickListener,
                        R.string.init_btn_quit, quitListener());
            }
            // Annulation
            else
            {
                DefaultDialog frag = viewStack.createDialogScreen();
                frag.setHeaderText(activity.getString(R.string.event_ags_token_get_error));
                frag.setSecondLink(R.string.init_btn_quit, quitListener());
                frag.reset();
                viewStack.showScreen(frag);
            }
        }
    }

    /**
     * Callback de l'incident lié au mauvais APN au premier lancement de l'application au demarrage
     * 
     * @param badApnOnFirstLaunch
     *            indique que l'incident survient au premier lancement
     * @param currentAPN
     *            le nom de l'APN courant
     */
    @Override
    public final void showBadAPNDialog(boolean badApnOnFirstLaunch, String currentAPN)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** showBadAPNDialog(duringFirstLaunch=" + badApnOnFirstLaunch + ", currentAPN="
                    + currentAPN + ")";
        }

        // No dialog is drawn: on a first launch BAD_APN_CONTINUE is sent to the task runner at
        // once, and otherwise the callback only logs.
        if (badApnOnFirstLaunch)
        {
            activity.getTaskRunner().sendEvent(BadApnModule.BAD_APN_CONTINUE);
        }
    }

    @Override
    public final void onServicesStarted(boolean communicationOk, boolean firstLaunch)
    {
        super.onServicesStarted(communicationOk, firstLaunch);

        // Tests the parameter, which shadows the field; a failed communication on a first launch
        // shows the default text with only a quit link.
        if (!communicationOk && firstLaunch)
        {
            String message = activity.getString(R.string.event_default_text);
            DefaultDialog frag = viewStack.createDialogScreen();
            frag.setHeaderText(message);
            frag.setSecondLink(R.string.init_btn_quit, quitListener());
            frag.reset();
            viewStack.showScreen(frag);
        }

    }

    /**
     * Callback de l'incident lié au SIM card qui n'est pas une carte SFR au démarrage
     * 
     * @param duringFirstLaunch
     *            boolean indiquant le premier lancement
     * @param notSfrOnFirstLaunch
     *            boolean indiquant que l'incident est bloquant au premier lancement
     * @param sfrSimCard
     *            boolean indiquant que la carte SIM est une carte SFR
     */
    @Override
    public final void showNotSFRSimCardDialog(boolean duringFirstLaunch, boolean notSfrOnFirstLaunch,
            boolean sfrSimCard)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** showNotSFRSimCardDialog(duringFirstLaunch=" + duringFirstLaunch
                    + ", isBlockingOnFirstLaunch=" + notSfrOnFirstLaunch + ", isSRRSimCard=" + sfrSimCard + ")";
        }

        // Carte non SFR au premier demarrage de l'application
        if (this.firstLaunch && notSfrOnFirstLaunch)
        {
            // Both the stored flag and the blocking flag must be true; duringFirstLaunch and the
            // third flag only reach the log text.
            DefaultDialog frag = viewStack.createDialogScreen();
            frag.setHeaderText(R.string.event_no_sfr_network);
            frag.setSecondLink(R.string.init_btn_quit, quitListener());
            frag.reset();
            viewStack.showScreen(frag);
        }
    }

    /**
     * Callback de l'incindent lié au mode Avion au premier lancement de l'application
     * 
     * @param firstLaunch
     *            le premier demarrage de l'application
     */
    @Override
    public final void showPlaneModeBlockingDialog(boolean firstLaunch)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** showPlaneModeBlockingDialog() " + viewStack;
        }

        // Tests the parameter; later launches post NoNetworkDialogRunnable and stop the title-bar
        // progress started in onAppMgrStart.
        if (firstLaunch)
        {
            DefaultDialog frag = viewStack.createDialogScreen();
            frag.setHeaderText(R.string.event_plane_mode_first_launch);
            frag.setSecondLink(R.string.init_btn_quit, quitListener());
            frag.reset();
            viewStack.showScreen(frag);
        }
        else
        {
            activity.runOnUiThread(new NoNetworkDialogRunnable(this));

            mainActivity.setTitleBarProgress(false);
        }
    }

    /**
     * Callback de l'incident lié au device dans la BlackList au premier lancement de l'application
     * 
     * @param blackListOnFirstLaunch
     *            flag boolean indiquant que l'appli est lancée suite à un effacement des données
     *            applicatifs
     * @param message
     *            the message to format
     */
    @Override
    public final void showInitAppDeviceInBlackListDialog(boolean blackListOnFirstLaunch, String message)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** showInitAppDeviceInBlackListDialog(firstLaunch=" + blackListOnFirstLaunch
                    + ", message=" + message + ")";
        }

        // A null message is replaced by device_in_blacklist formatted with the application label;
        // the stored flag, not blackListOnFirstLaunch, picks the path.
        if (message == null)
        {
            message = activity.getResources().getString(R.string.device_in_blacklist, this.getAppLabel());
        }

        if (this.firstLaunch)
        {
            DefaultDialog frag = viewStack.createDialogScreen();
            frag.setHeaderText(message);
            frag.setSecondLink(R.string.init_btn_quit, quitListener());
            frag.reset();
            viewStack.showScreen(frag);
        }
        else
        {
            // Display the dialog at runtime when the activity is already alive
            activity.runOnUiThread(new BlacklistDialogRunnable(this, message));
        }
    }

    /**
     * Callback de l'incident de probes injoignables lors du premier lancement de l'application ou
     * lies a l'application chargee en arriere-plan.
     */
    @Override
    public final void showProbesCheckError(boolean firstLaunch, boolean background)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** showProbesCheckError(duringFirstLaunch=" + firstLaunch + ", currentAPN="
                    + background + ")";
        }

        // ecran d'erreur en cas de non injoignabilite des probes pendant le premier lancement
        // d'application
        if (firstLaunch)
        {
            DefaultDialog frag = viewStack.createDialogScreen();
            frag.setHeaderText(R.string.event_checkprobes);
            frag.setSecondLink(R.string.init_btn_quit, quitListener());
            frag.reset();
            viewStack.showScreen(frag);
        }
        else if (background)
        {
            // The parameter, not the field, decides the first-launch case; after that a background
            // check posts ProbeWifiDialogRunnable and a foreground one ProbeResultToastRunnable.
            activity.runOnUiThread(new ProbeWifiDialogRunnable(this));
        }
        else
        {
            activity.runOnUiThread(new ProbeResultToastRunnable(this));
        }
    }

    @Override
    public final void showBearedDialog(boolean firstLaunch)
    {
        if (Logger.isDebugEnabled())
        {
        }

        // Requires both the stored flag and the parameter to be true; otherwise nothing is shown.
        if (this.firstLaunch && firstLaunch)
        {
            DefaultDialog frag = viewStack.createDialogScreen();
            frag.setHeaderText(R.string.event_beared);
            frag.setSecondLink(R.string.init_btn_quit, quitListener());
            frag.reset();
            viewStack.showScreen(frag);
        }
    }

    /**
     * Callback de l'incident lié à l'obligation de mise à jour de l'application au premier
     * lancement de l'application
     * 
     * @param firstLaunch
     *            flag boolean indiquant que l'appli est lancée suite à un effacement des données
     *            applicatifs
     * @param message
     *            the message to format
     */
    @Override
    public final void showInitAppNewVersionMandatoryDialog(boolean firstLaunch, String message)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** showInitAppNewVersionMandatoryDialog(firstLaunch=" + firstLaunch
                    + ", message=" + message + ")";
        }

        if (message == null)
        {
            message = activity.getResources().getString(R.string.update_message_mandatory, this.getAppLabel());
        }

        // A mandatory update offers install or quit on the wizard; later launches post
        // UpdateDialogRunnable with the same message.
        if (this.firstLaunch)
        {
            UpgradeMandatoryPositiveListener initNewVersionOkClickListener = new UpgradeMandatoryPositiveListener(this);
            UpgradeMandatoryNegativeListener initNewVersionCancelClickListener = new UpgradeMandatoryNegativeListener(this);

            WizardView infoFragment = viewStack.getWaitScreen();
            infoFragment.showPrompt(message, R.string.init_btn_install, initNewVersionOkClickListener,
                    R.string.init_btn_quit, initNewVersionCancelClickListener);

        }
        else
        {
            activity.runOnUiThread(new UpdateDialogRunnable(this, message));
        }
    }

    /**
     * Callback de l'incident lié à la possibilité de mettre à jour de l'application au premier
     * lancement de l'application
     * 
     * @param firstLaunch
     *            flag boolean indiquant que l'appli est lancée suite à un effacement des données
     *            applicatifs
     * @param message
     *            the message to format
     */
    @Override
    public final void showInitAppNewVersionOptionalDialog(boolean firstLaunch, String message)
    {
        if (Logger.isDebugEnabled())
        {
            String logMessage = "****** showInitAppNewVersionOptionalDialog(firstLaunch=" + firstLaunch
                    + ", message=" + message + ")";
        }

        if (message == null)
        {
            message = activity.getResources().getString(R.string.update_message_optional, this.getAppLabel());
        }

        // Unlike the mandatory case, the second button is reject rather than quit, and later
        // launches post UpdateRejectDialogRunnable.
        if (this.firstLaunch)
        {
            UpgradeOptionalPositiveListener initNewVersionOkClickListener = new UpgradeOptionalPositiveListener(this);
            UpgradeOptionalNegativeListener initNewVersionCancelClickListener = new UpgradeOptionalNegativeListener(this);

            WizardView infoFragment = viewStack.getWaitScreen();
            infoFragment.showPrompt(message, R.string.init_btn_install, initNewVersionOkClickListener,
                    R.string.init_btn_reject, initNewVersionCancelClickListener);
        }
        else
        {
            activity.runOnUiThread(new UpdateRejectDialogRunnable(this, message));
        }

    }

    @Override
    public final void onConfCheckStart()
    {
        if (Logger.isDebugEnabled())
        {
        }

    }

    @Override
    public final void onAppMgrASyncOperationsCompleted()
    {
        if (Logger.isDebugEnabled())
        {
        }

        // Ends the title-bar progress turned on by onAppMgrStart for a non-first launch.
        mainActivity.setTitleBarProgress(false);
    }

    /**
     * Callback de l'évennement indiquant la prise en compte de l'arret asynchrone
     */
    @Override
    public final void onAppMgrAsyncStop()
    {
        mainActivity.showDialog();
    }

    @Override
    public final void onIncidentLowActivation()
    {
        if (Logger.isDebugEnabled())
        {
        }

        // Only a first launch reacts: the wait screen shows the activation view with
        // WifiDisconnectionApprovedListener and a quit listener.
        if (firstLaunch)
        {
            WifiDisconnectionApprovedListener activationClickListener = new WifiDisconnectionApprovedListener(
                    this);

            WizardView infoFragment = viewStack.getWaitScreen();
            infoFragment.showActivation(activationClickListener, quitListener());
        }
    }

    @Override
    public final void onIncidentRoaming()
    {
        if (Logger.isDebugEnabled())
        {
        }

        // Roaming blocks only a first launch, with a quit-only dialog; later launches ignore it.
        if (firstLaunch)
        {
            DefaultDialog frag = viewStack.createDialogScreen();
            frag.setHeaderText(R.string.event_roaming);
            frag.setSecondLink(R.string.init_btn_quit, quitListener());
            frag.reset();
            viewStack.showScreen(frag);
        }
    }

    @Override
    public final void onIncidentBadTime()
    {
        if (Logger.isDebugEnabled())
        {
        }

        // format takes the millisecond count as a Number and writes it in the default locale as
        // weekday, day, month name, year and 24-hour time. The text then goes into event_bad_time
        // with the app label on a first launch, or to BadTimeDialogRunnable otherwise.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy HH:mm:ss");
        String currentTime = sdf.format(System.currentTimeMillis());

        if (firstLaunch)
        {
            StoreActionListener storeActionClickListener = new StoreActionListener(this);

            WizardView infoFragment = viewStack.getWaitScreen();
            infoFragment.showPrompt(activity.getResources().getString(R.string.event_bad_time,
                    currentTime, getAppLabel()), R.string.init_btn_continue,
                    storeActionClickListener, R.string.init_btn_quit, quitListener());
        }
        else
        {
            activity.runOnUiThread(new BadTimeDialogRunnable(this, currentTime));
        }
    }

    @Override
    public final void onStoreIncompatibility()
    {
        if (Logger.isDebugEnabled())
        {
        }

    }

    @Override
    public final void onGreyListInformative()
    {
        if (Logger.isDebugEnabled())
        {
        }

    }

}
