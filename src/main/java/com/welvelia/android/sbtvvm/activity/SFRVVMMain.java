/*
 * The activity hosts the app's pages, each registered in a map from a page path such as
 * "/vvm/inbox" to the PageManager that builds it. onNewIntent takes a target path from an intent
 * extra or from the URI path, asks the matching controller for a view, and swaps that view into
 * the ViewAnimator. It then pauses or destroys the previous page's view, depending on which pair
 * of paths is involved. Until isAppManagerDone is true, incoming targets are only stored in
 * mPendingViewId, and prepareUi navigates to one of them once the page registry exists. The
 * activity also owns a wake lock tied to the title bar and the drawer menu, and on destroy it
 * prunes the listeners it left on the shared voicemail data manager.
 */
package com.welvelia.android.sbtvvm.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.welvelia.android.api_compatibility.contacts.ContactAccessor;
import com.welvelia.android.api_compatibility.view.ViewLayerDispatch;
import com.welvelia.android.applicationmanager.activity.ApplicationManagerActivity;
import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.applicationmanager.core.ModuleConfig;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.common.ActivityHolder;
import com.welvelia.android.common.PageManager;
import com.welvelia.android.common.SFRApplication;
import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.android.sbtvvm.ErrorDialog;
import com.welvelia.android.sbtvvm.GreetingListener;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.VvmResultListener;
import com.welvelia.android.sbtvvm.anim.VVMViewAnimator;
import com.welvelia.android.sbtvvm.config.ConfigBase;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.android.sbtvvm.enabler.theme.DrawerMenu;
import com.welvelia.android.sbtvvm.enabler.theme.MenuCallback;
import com.welvelia.android.sbtvvm.enabler.theme.ProgressOverlay;
import com.welvelia.android.sbtvvm.enabler.theme.ThemeDialog;
import com.welvelia.android.sbtvvm.enabler.theme.help.HelpScreenBuilder;
import com.welvelia.android.sbtvvm.menu.MenuHelper;
import com.welvelia.android.sbtvvm.service.CallEventListener;
import com.welvelia.android.sbtvvm.service.VVMService;
import com.welvelia.android.sbtvvm.service.VVMWidgetService;
import com.welvelia.android.sbtvvm.service.VoicemailDataListener;
import com.welvelia.android.sbtvvm.util.RoutingTimer;
import com.welvelia.android.sbtvvm.view.greeting.GreetingDatePage;
import com.welvelia.android.sbtvvm.view.greeting.GreetingParametersPage;
import com.welvelia.android.sbtvvm.view.greeting.HelpPage;
import com.welvelia.android.sbtvvm.view.greeting.MainPage;
import com.welvelia.android.sbtvvm.view.greeting.MmsTransferPresenter;
import com.welvelia.android.sbtvvm.view.greeting.PlayerScreen;
import com.welvelia.android.sbtvvm.view.greeting.RecurrencePlanController;
import com.welvelia.android.sbtvvm.view.greeting.SettingsPresenter;
import com.welvelia.android.sbtvvm.view.greeting.TimesPlotController;
import com.welvelia.android.sbtvvm.view.greeting.VoicemailScreen;
import com.welvelia.android.sbtvvm.widget.SFRVVMWidget;
import com.welvelia.android.ui.CallPanel;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.cache.RetryManager;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.VoicemailStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as the ActivityHolder that page controllers are built with and as the MenuCallback for
 * drawer clicks; prepareUi is the hook where controllers, the data manager and the first
 * navigation are set up.
 */
public class SFRVVMMain extends ApplicationManagerActivity implements ActivityHolder, MenuCallback {

    /**
     * Identifiant de debug + flag de debug.
     */
    protected static final String LOG_TAG = "[VVM " + SFRVVMMain.class.getSimpleName() + "]";
    /**
     * Gates the log-collector shortcut on a long MENU hold in onKeyDown; it is read from
     * VvmConfig.secureTransport and is independent of the Logger levels.
     */
    static final boolean isDebug = VvmConfig.secureTransport;

    /**
     * Gestionnaire de configuration de vues.
     */
    private ModuleConfig mViewFactory;

    /**
     * Gestionnaire des interactions avec la vue de contacts.
     */
    ContactAccessor mContactsHelper;

    /**
     * Gestionnaire du swipe menu.
     */
    private MenuHelper mMenuHelper;

    /**
     * Gestionnaire de thème d'affichage.
     */
    ProgressOverlay mThemeManager;

    /**
     * Gestionnaire de canevas associé à la barre de titre.
     */
    private ViewStack mTitleBar;

    /**
     * Timer annulé à la destruction de l'activité.
     */
    private RoutingTimer mHelper;

    /**
     * Contrôleurs de vues enregistrés sur cette activité.
     */
    HashMap mViewControllers;

    /**
     * Vue en cours d'affichage.
     */
    protected String mCurrentViewId = null;
    /**
     * Holds a target page received by onNewIntent before the application manager is done;
     * prepareUi navigates to it unless the starting intent carries its own view extra, and
     * onDestroy clears it.
     */
    protected String mPendingViewId = null;

    /**
     * Conteneur de vues affichées dans l'activité.
     */
    private ViewAnimator mMainAnimator;

    /**
     * Gestionnaire de dialogues d'informations.
     */
    private ErrorDialog mRequestHandler = null;

    /**
     * Etat de l'écran.
     */
    private ToggleState mScreenState = ToggleState.OFF;

    /**
     * Gestionnaire de l'écran.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Gestionnaire de l'UI principale.
     */
    GreetingParametersPage mMainView;

    /**
     * Kept in a field as well as in the registry; it is the controller that the BACK key asks to
     * reload before going back.
     */
    MmsTransferPresenter mPlayerView;

    /**
     * Gestionnaire d'exceptions restauré à la destruction de l'activité.
     */
    Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

    /**
     * Gestionnaire du modèle de données métier.
     */
    private VoicemailDataManager vvmManager;

    /**
     * Gestionnaire des actions.
     */
    public GreetingListener mListener;

    /**
     * Created with the instance; onDestroy sets it to null, and onActivityResult builds a new one
     * if it finds it null.
     */
    Handler mHandler = new Handler();

    /**
     * Captured in onCreate; prepareUi checks its view-to-display extra first, ahead of
     * mPendingViewId and the inbox default.
     */
    private Intent mStartingIntent;

    /**
     * Initialise les contrôleurs de vues.
     * @param pController : le contrôleur de vues.
     */
    private void registerPage(PageManager pController) {
        // Each name the controller reports is mapped to the same controller, so one controller can
        // serve several paths; onNewIntent, onPause, onResume and the key handling all look
        // controllers up by these names.
        for (String str : pController.getPageNames()) {
            mViewControllers.put(str, pController);
        }
    }

    /**
     * Menu latéral de navigation.
     */
    DrawerMenu mDrawerMenu = null;

    /**
     * Constructeur de l'activité.
     */
    public SFRVVMMain() {
        // The registry exists from construction, so registerPage and the lifecycle lookups have a
        // map; onDestroy clears it and sets the field to null.
        mViewControllers = new ControllerRegistry(this);
    }

    /**
     * Enregistre l'erreur puis envoie le rapport de crash.
     * @param pThrowable : the Throwable
     */
    void handleError(Throwable pThrowable) {
        // An OutOfMemoryError is logged to the session under "out_of_memory" and any other
        // throwable under "internal_error"; either way, a crash report follows on a separate
        // thread.
        if (pThrowable instanceof OutOfMemoryError) {
            SessionLogger.addErrorElement((SFRApplication)getApplication(), "out_of_memory", pThrowable.toString());
        }
        else {
            SessionLogger.addErrorElement((SFRApplication)getApplication(), "internal_error", pThrowable.toString());
        }
        reportCrash(pThrowable);
    }

    /**
     * Détermine si la vue est de premier niveau (essentielle, niveau 1).
     * @param param : identifiant de la vue.
     * @return vrai si la vue est de niveau 1.
     */
    private static Boolean isFirstLevelView(String param) {
        // Exactly four paths count as first level, the same four that the drawer buttons open;
        // equals is called on param, so param must not be null.
        boolean ret = false;
        if (Logger.isDebugEnabled()) {
            String message = "isFirstLevelView(" + param + ")";
        }
        if (param.equals("/vvm/inbox") || param.equals("/ri/main") || param.equals("/ri/settings") || param.equals("/aide")) {
            ret = true;
        }
        if (Logger.isDebugEnabled()) {
            String message = "isFirstLevelView(" + param + ")" + "->" + ret;
        }
        return ret;
    }

    /**
     * Envoie le rapport de crash.
     * @param pThrowable : le Throwable
     */
    private void reportCrash(Throwable pThrowable) {
        // The report runs on a FatalErrorThread started here, so the calling thread is not blocked
        // while it is sent.
        FatalErrorThread lThread = new FatalErrorThread(this, pThrowable, this);
        lThread.start();
    }

    /**
     * Active ou non le menu à onglet "Swipe".
     * @param pToEnable : vrai s'il faut activer le menu à onglet "Swipe".
     */
    private void setDrawerEnabled(boolean pToEnable) {
        // Does nothing until prepareUi has created mMenuHelper.
        if (mMenuHelper != null) {
            mMenuHelper.setDrawerEnabled(pToEnable);
        }
    }

    /**
     * Hide the splash screen.
     */
    final void hideSplash() {
        if (Logger.isDebugEnabled()) {
        }
        // The splash container, if present, is switched to a software layer and then removed by a
        // runnable posted to the UI thread; the title layout is shown and the window background
        // becomes white even when no splash is found.
        ViewGroup _lSplashContainer = (ViewGroup)findViewById(R.id.splash_container);
        if (_lSplashContainer != null) {
            ViewLayerDispatch.setLayerType(_lSplashContainer, View.LAYER_TYPE_SOFTWARE, null);
            runOnUiThread(new SplashContainerRemover(this, _lSplashContainer));
        }
        findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
    }

    /**
     * Releases the wake lock that getViewStack acquired before releasing the title bar itself; the
     * field ends up null in every case, so the BACK key then falls through to the
     * controller-specific handling.
     */
    final void clearTitleBar() {
        if (mTitleBar != null) {
            setScreenLock(false);
            mTitleBar.release();
        }
        mTitleBar = null;
    }

    /**
     * Rafraichit les écrans.
     */
    private void refreshScreens() {
        if (Logger.isDebugEnabled()) {
        }
        // Runs when a first-level page is opened, so every view held by a deeper page is dropped
        // and rebuilt on the next visit.
        if (mViewControllers != null) {
            Collection lList = mViewControllers.values();
            Iterator lIterator = lList.iterator();
            while (lIterator.hasNext()) {
                Object lString = lIterator.next();
                // The four first-level controllers are skipped; every page of the other
                // controllers gets destroyView.
                if (lString instanceof VoicemailScreen || 
                    lString instanceof MainPage ||
                    lString instanceof SettingsPresenter || 
                    lString instanceof HelpScreenBuilder) {
                    continue;
                }
                PageManager lPageManager = (PageManager)lString;
                String[] lLayouts = lPageManager.getPageNames();
                for (int i = 0; i < lLayouts.length; ++i) {
                    lPageManager.destroyView(lLayouts[i]);
                }
            }
        }
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    /**
     * Met à jour la vue en cours d'affichage.
     * @param pViewId : identifiant de la vue à mettre à jour.
     */
    @Override
    public final void onItemSelected(int pViewId) {
        // A drawer click first checks whether the current page is the settings presenter with
        // unsaved changes; if so, it asks for confirmation and hands pViewId to MenuButtonListener
        // instead of navigating at once.
        PageManager _lController = (PageManager)mViewControllers.get(mCurrentViewId);
        SFRApplication _application = null;
        if (_lController instanceof SettingsPresenter) {
            SettingsPresenter _lHelper = (SettingsPresenter)_lController;
            if (!_lHelper.canLeave()) {
                if (Logger.isDebugEnabled()) {
                }
                // The OK label goes on the negative button and carries MenuButtonListener, while
                // the cancel label goes on the positive button and only closes the dialog.
                CustomDialog lconfirmDialog = new CustomDialog(this, (byte) 0);
                lconfirmDialog.setTitle(R.string.information_title);
                lconfirmDialog.setMessage(R.string.confirm_option_validation);
                lconfirmDialog.setNegativeButton(R.string.ok_btn, new MenuButtonListener(this, lconfirmDialog, _lHelper, pViewId));
                lconfirmDialog.setPositiveButton(R.string.cancel_btn, new ThemeCloseListener(this, lconfirmDialog));
                lconfirmDialog.show();
                return;
            }
        }
        // Each of the four button ids logs its own view event and navigates to its first-level
        // path; any other id does nothing.
        switch (pViewId) {
            case R.id.layout_button1:
                // The inbox button also clears the navigation history before navigating, so the
                // inbox becomes the root page.
                _application = (SFRApplication)getApplication();
                _application.clearHistory();
                SessionLogger.addViewElement(_application, "messages");
                ((SFRApplication)getApplication()).navigate("/vvm/inbox");
                break;
            case R.id.layout_button2:
                SessionLogger.addViewElement((SFRApplication)getApplication(), "greetings");
                ((SFRApplication)getApplication()).navigate("/ri/main");
                break;
            case R.id.layout_button3:
                SessionLogger.addViewElement((SFRApplication)getApplication(), "options");
                ((SFRApplication)getApplication()).navigate("/ri/settings");
                break;
            case R.id.layout_button4:
                SessionLogger.addViewElement((SFRApplication)getApplication(), "more_info");
                ((SFRApplication)getApplication()).navigate("/aide");
                break;
        }
    }

    /**
     * Affiche la boite de dialogue d'information.
     * @param pTitle : titre de la boite de dialogue.
     * @param pMessage : message informatif à afficher.
     */
    public final void showAlert(int pTitle, int pMessage) {
        // No dialog is built while the activity is finishing, and a BadTokenException from show is
        // caught, so the alert is silently dropped when the window can no longer host it.
        if (!isFinishing()) {
            CustomDialog lDialog = new CustomDialog(this, (byte) 0);
            lDialog.dismissDialog();
            lDialog.setTitle(pTitle);
            lDialog.setMessage(pMessage);
            lDialog.setNegativeButton(android.R.string.ok, new DialogDismissListener(this, lDialog));
            try {
                lDialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * <p>showMessage.</p>
     * @param pTitle : le titre du message
     * @param pBody : le corps du message
     */
    @Override
    public final void showMessage(int pTitle, String pBody) {
        // The ErrorDialog is created on first use and reused afterwards; an OutOfMemoryError while
        // creating or showing it is passed to handleError.
        try {
            if(mRequestHandler == null) {
                mRequestHandler = new ErrorDialog(this);
            }

            mRequestHandler.showError(pTitle, pBody);
        } catch (OutOfMemoryError olme) {
            if (Logger.isErrorEnabled()) {
                String message = "OutOfMemoryError catched: " + olme;
            }
            handleError(olme);
        }
    }

    /**
     * @param pScreenState
     */
    public final void setScreenState(ToggleState pScreenState) {
        // Stores the value that getScreenState returns; nothing else in this class reads it.
        mScreenState = pScreenState;
    }

    /**
     * Ajoute un écouteur de messages.
     * @param pToAdd : écouteur de messages à ajouter.
     */
    public final void addMessageListener(NoOpListener pToAdd) {
        // Requires prepareUi to have run, since vvmManager is only assigned there; the listener is
        // handed to the data manager as a request.
        vvmManager.submitRequest(pToAdd);
    }

    /**
     * <p>callNumber.</p>
     * @param pCallToDo : le numéro de téléphone à appeler.
     */
    public final void callNumber(Call pCallToDo) {
        if (Logger.isDebugEnabled()) {
            String message = "Perform a Phone Call to : " + pCallToDo.getOriginator();
        }
        // The callback action is logged to the session before the call is attempted.
        SessionLogger.addUserActionElement((SFRApplication)getApplication(), "callback_message", null);
        // A call intent is started only when the originator string is present; it uses request
        // code 0, which onActivityResult sends to its default branch.
        if (pCallToDo != null) {
            String str = pCallToDo.getOriginator();
            if (str != null) {
                Uri uri = Uri.fromParts("tel", str, null);
                Intent intent = new Intent("android.intent.action.CALL", uri);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Creates an Intent containing the specified action, and starts it
     * with an id for the activity result.
     * @param pAction the action to assign to the Intent
     */
    public final void sendIntent(String pAction) {
        if (Logger.isDebugEnabled()) {
        }
        try {
            // The intent is started with request code 11, which onActivityResult treats as a
            // contact-pick result carrying a "contacts" extra.
            Intent _intent = new Intent();
            _intent.setAction(pAction);
            _intent.setData(Uri.parse("sfrvvmsbt://com.welvelia.android.sbtvvm"));
            startActivityForResult(_intent, 11);
        } catch (Throwable pThrowable) {
            // Any throwable raised while starting the intent, including no matching activity, is
            // turned into a toast that names the device's SDK level.
            CustomToast.createWithText(this, "Version Android " + Build.VERSION.SDK + " incompatible", 0).show();
        }
    }

    /**
     * <p>attachContacts.</p>
     * @param pNumbers : les numéros de téléphones
     */
    public final void attachContacts(ArrayList pNumbers) {
        // Hands the numbers to a PhoneAndEmailContactLoader created for this activity;
        // sendContacts does the same with a PhoneContactLoader.
        PhoneAndEmailContactLoader _lPhoneAndEmailContactLoader = new PhoneAndEmailContactLoader(this);
        _lPhoneAndEmailContactLoader.execute(pNumbers);
    }

    /**
     * <p>setTitleBarProgress.</p>
     * @param pVisible : le flag de visibilité
     */
    public final void setTitleBarProgress(boolean pVisible) {
        if (Logger.isInfoEnabled()) {
            String message = "setTitleBarProgress(" + pVisible + ")";
        }
        // The change is posted with runOnUiThread, so callers on any thread can use this.
        runOnUiThread(new ProgressBarVisibilityRunnable(this, pVisible));
    }

    /**
     * <p>sendContacts.</p>
     * @param pRecipients : les numéros de téléphones
     */
    public final void sendContacts(ArrayList pRecipients) {
        PhoneContactLoader _lPhoneContactLoader = new PhoneContactLoader(this);
        _lPhoneContactLoader.execute(pRecipients);
    }

    /**
     * <p>applyTheme.</p>
     * @param is
     */
    public final void applyTheme(boolean is) {
        // true shows the progress overlay and false hides it, both through the overlay's UI-thread
        // methods; it does nothing before prepareUi creates mThemeManager.
        if(is) {
            if(mThemeManager != null) {
                mThemeManager.showOnUiThread();
            }
        } else {
            if(mThemeManager != null) {
                mThemeManager.hideOnUiThread();
            }
        }
    }

    /**
     * Crée et retourne la fabrique de vues si elle n'est pas créée.
     * @return le configuration de vues.
     * @see com.welvelia.android.sbtvvm.activity.SFRVVMMain#mViewFactory
     * @see com.welvelia.android.applicationmanager.core.ModuleConfig
     */
    @Override
    public final ModuleConfig getConfig() {
        // The configuration is built on first request and the same instance is returned after
        // that.
        if (mViewFactory == null) {
            mViewFactory = new AppManagerConfig(this);
        }
        return mViewFactory;
    }

    /**
     * <p>setScreenLock.</p>
     * @param pIsleft : le flag qui indique si l'écran est verrouillé ou pas
     */
    public final void setScreenLock(boolean pIsleft) {
        if (Logger.isInfoEnabled()) {
            String message = "setScreenLock (" + pIsleft + ")";
        }
        // The wake lock is created on demand and tagged with LOG_TAG; its flag value is passed as
        // a raw integer.
        if (this.mWakeLock == null) {
            PowerManager _lPowerManager = (PowerManager)getSystemService("power");
            this.mWakeLock = _lPowerManager.newWakeLock(536870918, LOG_TAG);
        }

        // Acquiring only when the lock is not held keeps repeated true calls from stacking
        // acquisitions, so one false call is enough to release it.
        if (pIsleft) {
            if(!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }

        } else {
            if(mWakeLock.isHeld()) {
                mWakeLock.release();
            }

            // The lock is discarded after release, so the next true call creates a fresh one.
            this.mWakeLock = null;
        }
    }

    /**
     * <p>prepareUi.</p>
     */
    @Override
    protected final void prepareUi() {
        if (Logger.isDebugEnabled()) {
        }
        if (Logger.isDebugEnabled()) {
        }
        // All controllers are registered before any navigation, because navigation resolves target
        // paths through mViewControllers; MmsTransferPresenter and GreetingParametersPage are also
        // kept in fields.
        this.mMainView = new GreetingParametersPage(this);
        registerPage(this.mMainView);
        registerPage(new VoicemailScreen(this));
        registerPage(new MainPage(this));
        registerPage(new PlayerScreen(this));
        registerPage(new HelpScreenBuilder(this));
        registerPage(new TimesPlotController(this));
        registerPage(new GreetingDatePage(this));
        registerPage(new RecurrencePlanController(this));
        this.mPlayerView = new MmsTransferPresenter(this);
        registerPage(this.mPlayerView);
        registerPage(new SettingsPresenter(this));
        registerPage(new HelpPage(this));
        this.mThemeManager = new ProgressOverlay(this);

        // The data manager is obtained with the application context, so it is not bound to this
        // activity instance; onDestroy releases it only when no listeners remain on it.
        vvmManager = VoicemailDataManager.getInstance(getApplicationContext());

        SessionLogger.addViewElement((SFRApplication)getApplication(), "messages");
        mListener = new GreetingListener(this);
        // GreetingListener is submitted as a request and VvmResultListener is registered as a
        // result listener on the shared manager.
        vvmManager.submitRequest(mListener);
        vvmManager.registerListener(new VvmResultListener((SFRApplication)getApplication()));

        try {
            if (Logger.isDebugEnabled()) {
            }
            hideSplash();
            findViewById(R.id.drawerMenu).setVisibility(View.VISIBLE);
            mMenuHelper = new MenuHelper(this);
            // The first page is chosen in order: the starting intent's view extra, then a target
            // stored by onNewIntent, then the inbox.
            if (mStartingIntent != null && mStartingIntent.hasExtra("com.welvelia.android.sbtvvm.viewtodisplay")) {
                String lViewToDisplay = mStartingIntent.getStringExtra("com.welvelia.android.sbtvvm.viewtodisplay");
                if (Logger.isInfoEnabled()) {
                    String message = "mStartingIntent with VIEW to display=" + lViewToDisplay;
                }
                ((SFRApplication)getApplication()).navigate(lViewToDisplay);
            } else if (mPendingViewId != null) {
                ((SFRApplication)getApplication()).navigate(mPendingViewId);
            } else {
                ((SFRApplication)getApplication()).navigate("/vvm/inbox");
            }
            // If getViewStack has already produced a title bar, MainInitRunnable is posted to run
            // 500 ms later.
            mDrawerMenu.close();
            if (mTitleBar != null) {
                mHandler.postDelayed(new MainInitRunnable(this), 500);
            }
        } catch (Exception pException) {
            if (Logger.isErrorEnabled()) {
                String message = "Exception catched: " + pException;
            }
            // A failure anywhere in this UI setup is reported through handleError; the activity
            // itself is not finished here.
            handleError(pException);
        } catch (OutOfMemoryError olme) {
            if (Logger.isErrorEnabled()) {
                String message = "OutOfMemoryError catched: " + olme;
            }
            handleError(olme);
        }
    }

    /**
     * <p>createDialog.</p>
     * @return la boite de dialogue à afficher
     */
    @Override
    protected final Dialog createDialog() {
        // The base class receives a ThemeDialog for its own dialog, while getSplashState hands out
        // a fresh CustomDialog on each call.
        return new ThemeDialog(this);
    }

    /**
     * <p>getSplashState.</p>
     * @return une nouvelle boite de dialogue
     */
    @Override
    public final ManagedDialog getSplashState() {
        return new CustomDialog(this, (byte) 0);
    }

    /**
     * <p>Getter for the field vvmManager.</p>
     * @return le vvmManager
     * @throws MainActivityException si le gestionnaire des appels vocaux n'existe pas.
     */
    public final VoicemailDataManager postDeferredCheck() throws MainActivityException {
        // Returns the shared data manager, or throws MainActivityException when it is null, as it
        // is before prepareUi runs and after onDestroy releases it.
        if(vvmManager == null) {
            throw new MainActivityException(this);
        }
        return vvmManager;
    }

    /**
     * <p>showDialog.</p>
     */
    public final void showDialog() {
        if (Logger.isDebugEnabled()) {
        }
        // The splash is shown through a runnable posted to the UI thread.
        runOnUiThread(new SplashScreenShower(this));
    }

    /**
     * <p>getViewStack.</p>
     * @return une nouvelle barre de titre
     */
    public final ViewStack getViewStack() {
        // Creating the title bar hides the splash, on the UI thread since the application
        // manager's thread calls this, and takes the wake lock. The lock is held until
        // clearTitleBar or onDestroy releases it.
        runOnUiThread(new SplashScreenHider(this));
        setScreenLock(true);
        TextView _lTitleTextView = (TextView)findViewById(R.id.title_text);
        View _lViewGroup = (View)findViewById(R.id.title_layout);
        // The stack is built on the main ViewAnimator with the title layout and title text; it is
        // kept in mTitleBar, which the BACK key consults before any controller.
        this.mTitleBar = new ViewStack(this, this.mMainAnimator, _lViewGroup, _lTitleTextView);
        return this.mTitleBar;
    }

    /**
     * <p>wizardOrdinalMap.</p>
     * @return le nombre maximum d'annonces actives de la ligne mobile
     */
    public final int wizardOrdinalMap() {
        // Reads the greeting store's preferences and, for an authenticated line whose
        // configuration has a mobile line, returns that line's maximum number of active greetings.
        VoicemailStatus vasState = null;
        LineConfiguration lineConfig;
        try {
            vasState = vvmManager.getGreetingStore().getPreferences();
            // Returns 0 when the line never authenticated (date not above 0), has no configuration
            // or mobile line, or the database fails, so 0 does not mean there is no limit.
            if (vasState != null && vasState.getLastAuthenticateDate() > 0
                    && (lineConfig = vvmManager.getProfile().getLineConfiguration()) != null && lineConfig.hasMobileLine()) {
                // Only the mobile line is consulted, even when the configuration holds other
                // lines.
                return lineConfig.findMobileLine().getActiveGreetingMax();
            }
        } catch (DatabaseException e) {
            if (Logger.isErrorEnabled()) {
                e.getMessage();
            }

        }
        return 0;
    }

    /**
     * <p>getNewCount.</p>
     * @return le nombre maximum d'annonces de la ligne mobile
     */
    public final int getNewCount() {
        // Runs the same checks as wizardOrdinalMap but returns the mobile line's overall greeting
        // maximum; unauthenticated lines, lines with no mobile configuration and database errors
        // all yield 0.
        LineConfiguration lineConfig;
        VoicemailStatus vasState = null;
        try {
            vasState = vvmManager.getGreetingStore().getPreferences();
            if (vasState != null && vasState.getLastAuthenticateDate() > 0
                    && (lineConfig = vvmManager.getProfile().getLineConfiguration()) != null && lineConfig.hasMobileLine()) {
                return lineConfig.findMobileLine().getGreetingMax();
            }
        } catch (DatabaseException e) {
            if (Logger.isErrorEnabled()) {
                e.getMessage();
            }

        }
        return 0;
    }

    /**
     * <p>Getter for the field mCurrentViewId.</p>
     * @return la vue en cours d'affichage
     */
    public final String getCurrentViewId() {
        return this.mCurrentViewId;
    }

    /**
     * Appelé quand une activité retourne une réponse.
     *
     * @param pRequestCode : RequestCode original du startActivityForResult.
     * @param pResultCode : RequestCode renvoyé par l'activité.
     * @param pData : L'Intent en retour si il y en a un.
     */
    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        if (Logger.isDebugEnabled()) {
        }

        // Only request code 11, the contact pick started by sendIntent, is handled; the call
        // intent's code 0 and any other code fall to the default branch, and results other than
        // RESULT_OK are ignored.
        switch (pRequestCode) {
            case 11:  {
                if (Logger.isDebugEnabled()) {
                }
                if(pResultCode == RESULT_OK) {
                    if (pData != null) {
                        String _helper = mCurrentViewId;
                        if (_helper != null) {
                            // onDestroy sets the handler to null, so a new one is created here
                            // before anything is posted.
                            if (mHandler == null) {
                                mHandler = new Handler();
                            }
                            ArrayList _contacts = pData.getParcelableArrayListExtra("contacts");
                            // On the "/vvm/sendmms" page, the picked contacts go to
                            // ContactListUpdater; on any other current page they go to
                            // ContactListRefresher.
                            if(_helper.equals("/vvm/sendmms")) {
                                mHandler.post(new ContactListUpdater(this, _contacts));
                            } else {
                                mHandler.post(new ContactListRefresher(this, _contacts));
                            }
                        } else {
                            if (Logger.isDebugEnabled()) {
                            }
                            // With no current page to receive the contacts, an error toast is
                            // posted instead.
                            runOnUiThread(new ContactPickErrorToast(this));
                        }
                    } else {
                        if (Logger.isDebugEnabled()) {
                        }
                        // A successful result with no data intent is reported through
                        // ContactPickErrorDisplay.
                        runOnUiThread(new ContactPickErrorDisplay(this));
                    }
                }
                break;
            }
            default: {
                if (Logger.isDebugEnabled()) {
                }
                break;
            }
        }

    }

    /**
     * @param pNewConfig
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration pNewConfig) {
        super.onConfigurationChanged(pNewConfig);

        if (Logger.isDebugEnabled()) {
        }

        // The call panel is refreshed for the new configuration; the activity is not recreated
        // here.
        CallPanel.refresh(this);
        mViewControllers.get(mCurrentViewId);
    }

    /**
     * @param pBundle
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle pBundle) {
        if (Logger.isDebugEnabled()) {
            String message = "onCreate...Bundle=" + pBundle;
        }

        // FLAG_SECURE is set whenever debug logging is off, which blocks screenshots and display
        // of the window on non-secure screens.
        if (!Logger.isDebugEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        try {
            // CrashHandler becomes the process-wide default handler; onDestroy resets the default
            // to mDefaultExceptionHandler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            mStartingIntent = getIntent();
            // The no-title feature is requested before setContentView because Android rejects
            // window features once content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.main);
            mMainAnimator = (ViewAnimator)findViewById(R.id.main);

            // The drawer is bound to its view and given the four button ids that onItemSelected
            // and onNewIntent handle.
            mDrawerMenu = new DrawerMenu(this);
            mDrawerMenu.bindView(this.findViewById(R.id.drawerMenu));
            mDrawerMenu.registerItems(R.id.layout_button1, R.id.layout_button2, R.id.layout_button3, R.id.layout_button4);

            // super.onCreate runs after the layout, the animator and the drawer exist.
            super.onCreate(pBundle);
        } catch (Exception pException) {
            if (Logger.isErrorEnabled()) {
                String message = "Exception catched: " + pException;
            }
            handleError(pException);
        } catch (OutOfMemoryError olme) {
            if (Logger.isErrorEnabled()) {
                String message = "OutOfMemoryError catched: " + olme;
            }
            handleError(olme);
        }
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        if (Logger.isDebugEnabled()) {
        }

        // Teardown begins by releasing the wake lock and the title bar, then cancels the timer and
        // sends onDestroy to each registered controller.
        setScreenLock(false);

        clearTitleBar();

        if (mHelper != null) {
            mHelper.cancel();
            mHelper = null;
        }

        Collection lList = mViewControllers.values();
        Iterator lIterator = lList.iterator();
        while (lIterator.hasNext()) {
            PageManager _helper = (PageManager)lIterator.next();
            _helper.onDestroy();
        }

        // The registry is emptied and set to null after the controllers are destroyed, so onResume
        // and key lookups cannot reach them afterwards.
        if (mViewControllers != null) {
            mViewControllers.clear();
        }
        mViewControllers = null;

        if (mThemeManager != null) {
            mThemeManager.removeOverlay();
        }

        if (mMenuHelper != null) {
            mMenuHelper.release();
        }

        if (vvmManager != null) {
            // The listeners are copied into an array first, so removing them inside the loop does
            // not change the collection being iterated.
            CallListener[] lListenerList = (CallListener[]) vvmManager.getUpdateManager().getListeners().toArray(new CallListener[0]);
            for (CallListener lListener : lListenerList) {
                if (Logger.isDebugEnabled()) {
                    String message = "@@ listener.getClass().toString():" + lListener.getClass().toString();
                }
                // CallEventListener and VoicemailDataListener instances are kept; a RetryManager
                // is removed only when the manager reports no retry in progress, and every other
                // listener is removed.
                if (lListener instanceof CallEventListener
                        || lListener instanceof RetryManager
                        || lListener instanceof VoicemailDataListener) {

                    if (lListener instanceof RetryManager && !vvmManager.isRetryBusy()) {
                        vvmManager.getUpdateManager().removeVVMEventListener(lListener);
                    }
                    if (Logger.isDebugEnabled()) {
                        String message = "@@ will not be deleted:" + lListener.getClass().toString();
                    }
                } else {
                    vvmManager.getUpdateManager().removeVVMEventListener(lListener);
                }
            }
            // UI listeners in the listener registry are removed as well, when such a registry
            // exists.
            if (vvmManager.getListenerRegistry() != null) {
                vvmManager.getListenerRegistry().removeUiListeners();
            }
            if (Logger.isDebugEnabled()) {
                String message = "@@ vvmManager.getListenerList()=" + vvmManager.getUpdateManager().getListeners();
            }
            // The shared manager is released and set to null only when both the update manager and
            // the listener registry report zero listeners; otherwise it stays alive for the
            // listeners that were kept.
            if (vvmManager.getUpdateManager().getListenerCount() == 0
                    && vvmManager.getListenerRegistry() != null && vvmManager.getListenerRegistry().listenerCount() == 0) {
                if (Logger.isDebugEnabled()) {
                }
                vvmManager.release();
                vvmManager = null;
            } else {
                if (Logger.isDebugEnabled()) {
                }
            }
        }

        mListener = null;

        mContactsHelper = null;

        mHandler = null;

        // The default uncaught exception handler is set back before super.onDestroy, which runs
        // last.
        Thread.setDefaultUncaughtExceptionHandler(mDefaultExceptionHandler);

        mPendingViewId = null;

        super.onDestroy();
    }

    /**
     * Keys are handled here only after isAppManagerDone is true; before that, every key goes
     * straight to the superclass.
     */
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
        if (Logger.isDebugEnabled()) {
        }
        if (isAppManagerDone()) {
            switch (pKeyCode) {
                case KeyEvent.KEYCODE_MENU: {
                    // For MENU, a first press toggles the drawer; held repeats trigger debug
                    // actions, a statics dump at repeat 10 with debug logging and the log
                    // collector at repeat 99 when isDebug is set.
                    int _repeatCount = pKeyEvent.getRepeatCount();
                    if(_repeatCount == 0) {
                        mDrawerMenu.toggle();
                    } else if (isDebug && _repeatCount == 99) {
                        if(mDrawerMenu.isOpen()) {
                            mDrawerMenu.close();
                        }
                        // The log-collector intent asks for a send action addressed to the list in
                        // the log_report_addresses array resource.
                        Intent intent = new Intent("logcollector.intent.action.SEND_LOG");
                        intent.putExtra("logcollector.intent.extra.SEND_INTENT_ACTION", "android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.EMAIL", getResources().getStringArray(R.array.log_report_addresses));
                        startActivity(intent);
                    } else if (Logger.isDebugEnabled() && (_repeatCount == 10)) {
                        ConfigBase.dumpStatics();
                    }
                    return true;
                }
                // BACK is handled in priority order: close an open drawer, go back through the
                // title bar if one exists, then apply the current controller's own rule.
                case KeyEvent.KEYCODE_BACK: {
                    if (mDrawerMenu.isOpen()) {
                        mDrawerMenu.close();
                        return true;
                    }
                    PageManager _lHelper = (PageManager)mViewControllers.get(mCurrentViewId);
                    if (mTitleBar != null) {
                        mTitleBar.goBack();
                        return true;
                    }
                    if (_lHelper instanceof SettingsPresenter) {
                        SettingsPresenter _lOptionsScreenHelper = (SettingsPresenter)_lHelper;
                        // A settings page with unsaved changes asks for confirmation, and
                        // ThemeInboxListener is attached to the OK button.
                        if (!_lOptionsScreenHelper.canLeave()) {
                            if (Logger.isDebugEnabled()) {
                            }
                            CustomDialog lConfirmDialog = new CustomDialog(this, (byte) 0);
                            lConfirmDialog.setTitle(R.string.information_title);
                            lConfirmDialog.setMessage(R.string.confirm_option_validation);
                            lConfirmDialog.setNegativeButton(R.string.ok_btn, new ThemeInboxListener(this, lConfirmDialog, _lOptionsScreenHelper));
                            lConfirmDialog.setPositiveButton(R.string.cancel_btn, new ThemeDismissListener(this, lConfirmDialog));
                            lConfirmDialog.show();
                            return true;
                        }
                        if (Logger.isDebugEnabled()) {
                        }
                        // When the application cannot go back, the user lands on the inbox as a
                        // fallback.
                        if (((SFRApplication)getApplication()).goBackWithLoading()) {
                            return true;
                        }
                        if (Logger.isWarnEnabled()) {
                        }
                        ((SFRApplication)getApplication()).navigate("/vvm/inbox");
                    } else if (_lHelper instanceof VoicemailScreen) {
                        VoicemailScreen _lInbox = (VoicemailScreen)_lHelper;
                        // An inbox whose message count is exactly 1 is refreshed on BACK and the
                        // key is consumed, so the user stays on it; with 0 or 2 or more messages,
                        // the normal back path applies.
                        if (_lInbox.getMessageCount() == 1) {
                            _lInbox.refresh();
                            return true;
                        }
                        if (((SFRApplication)getApplication()).goBackWithLoading()) {
                            return true;
                        }
                        if (Logger.isWarnEnabled()) {
                        }
                        ((SFRApplication)getApplication()).navigate("/vvm/inbox");
                    } else if (_lHelper instanceof MmsTransferPresenter) {
                        ((MmsTransferPresenter)_lHelper).reload();
                        // The MMS transfer presenter has just been reloaded; if the application
                        // cannot go back, the fallback target is "/vvm/player" rather than the
                        // inbox.
                        if (((SFRApplication)getApplication()).goBackWithLoading()) {
                            return true;
                        }
                        ((SFRApplication)getApplication()).navigate("/vvm/player");
                    } else {
                        if (((SFRApplication)getApplication()).goBackWithLoading()) {
                            return true;
                        }
                        if (Logger.isWarnEnabled()) {
                        }
                        ((SFRApplication)getApplication()).navigate("/vvm/inbox");
                    }
                    break;
                }
                // Volume up and volume down enable and disable the drawer swipe and return true,
                // so the system volume is not changed by these keys here.
                case KeyEvent.KEYCODE_VOLUME_UP: {
                      setDrawerEnabled(true);
                      return true;
                }
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                      setDrawerEnabled(false);
                      return true;
                }
                // The inbox controller is looked up and queried, then the key falls through to the
                // superclass.
                case KeyEvent.KEYCODE_CALL: {
                      VoicemailScreen _lInbox = (VoicemailScreen)mViewControllers.get("/vvm/inbox");
                      _lInbox.isEmpty();
                      break;
                }
            }
        } else {
            if (Logger.isDebugEnabled()) {
            }
        }
        // Keys that were not consumed above, including a BACK that ended in navigate, reach the
        // superclass handler.
        return super.onKeyDown(pKeyCode, pKeyEvent);
    }

    /**
     * @param pIntent
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    public void onNewIntent(Intent pIntent) {
        if (Logger.isInfoEnabled()) {
        }

        // Once the application manager is done, a view-to-display extra is forwarded to navigate;
        // otherwise the intent's URI path is treated as the page id to load directly.
        if (isAppManagerDone()) {
            if (Logger.isInfoEnabled()) {
            }
            Bundle lExtras = pIntent.getExtras();
            if((lExtras != null) && (pIntent.hasExtra("com.welvelia.android.sbtvvm.viewtodisplay"))) {
                String lViewToDisplay = pIntent.getStringExtra("com.welvelia.android.sbtvvm.viewtodisplay");
                if (Logger.isInfoEnabled()) {
                    String message = "onNewIntent with VIEW to display=" + lViewToDisplay;
                }
                ((SFRApplication)getApplication()).navigate(lViewToDisplay);
            } else {
                Uri lUri = pIntent.getData();
                if (lUri != null) {
                    String lVueName = lUri.getPath();
                    if (Logger.isInfoEnabled()) {
                        String message = "Loading view " + mCurrentViewId + "->" + lVueName;
                    }
                    // Re-targeting the page already shown makes its controller rebuild the view
                    // with the new extras; nothing is swapped, paused or resumed.
                    if (lVueName.equals(mCurrentViewId)) {
                        if (Logger.isWarnEnabled()) {
                            String message = "setScreen: check your threads, already " + mCurrentViewId;
                        }
                        PageManager _lController = (PageManager)mViewControllers.get(lVueName);
                        _lController.createView(mCurrentViewId, lExtras);
                    } else {
                        String _lLastLayout = mCurrentViewId;
                        PageManager _lController = (PageManager)mViewControllers.get(lVueName);
                        // An unknown path clears mCurrentViewId and asks the application to go
                        // back.
                        if (_lController != null) {
                            View _lView = _lController.createView(lVueName, lExtras);
                            if (_lView != null) {
                                // A first-level target selects its matching drawer item, so the
                                // drawer highlights the page reached through any route.
                                if (lVueName.equals("/vvm/inbox")) {
                                    mDrawerMenu.selectItem(R.id.layout_button1);
                                } else if (lVueName.equals("/ri/main")) {
                                    mDrawerMenu.selectItem(R.id.layout_button2);
                                } else if (lVueName.equals("/ri/settings")) {
                                    mDrawerMenu.selectItem(R.id.layout_button3);
                                } else if (lVueName.equals("/aide")) {
                                    mDrawerMenu.selectItem(R.id.layout_button4);
                                }
                                // Worked example: with one child present (count 1), the new view
                                // is added at index 1, shown, and then removeViews(0, 1) drops the
                                // old view, leaving the new one alone at index 0.
                                int lChildCount = mMainAnimator.getChildCount();
                                ((VVMViewAnimator)mMainAnimator).setAnimationMode(0);
                                // A view that already has a parent is not re-added, and the
                                // animator's children are left as they are.
                                if (_lView.getParent() == null) {
                                    mMainAnimator.addView((View)_lView);
                                    mMainAnimator.setDisplayedChild(lChildCount);
                                    mMainAnimator.removeViews(0, lChildCount);
                                }
                                // The previous page is handled by the pair of paths: opening a
                                // first-level page calls refreshScreens, leaving a first-level
                                // page only pauses it, leaving the player for the trash destroys
                                // the player view, leaving the player or parameters page for a
                                // deeper page pauses it, and any other move destroys the previous
                                // view.
                                if (_lLastLayout != null) {
                                    PageManager _lLastController = (PageManager)mViewControllers.get(_lLastLayout);
                                    if (isFirstLevelView(lVueName)) {
                                        refreshScreens();
                                    } else if (isFirstLevelView(_lLastLayout)) {
                                        if (_lLastController != null) {
                                            _lLastController.onPause();
                                        }
                                    } else if(_lLastLayout.equals("/vvm/player") && lVueName.equals("/vvm/trash")) {
                                        if (_lLastController != null) {
                                            _lLastController.destroyView(_lLastLayout);
                                        }
                                    } else if ((_lLastLayout.equals("/vvm/player") || _lLastLayout.equals("/ri/parameters")) && !isFirstLevelView(lVueName)) {
                                        if (_lLastController != null) {
                                            _lLastController.onPause();
                                        }
                                    } else {
                                        _lLastController.destroyView(_lLastLayout);
                                    }
                                }
                                // The new controller gets onResume only once a view was produced.
                                // mCurrentViewId changes only on this path, so a failed load
                                // leaves the previous id in place.
                                _lController.onResume();
                                mCurrentViewId = lVueName;
                            } else {
                                if (Logger.isWarnEnabled()) {
                                    String message = "loading of the screen " + lVueName + " has return no view";
                                }
                            }
                        } else {
                            if (Logger.isWarnEnabled()) {
                                String message = "loading of the screen " + lVueName + "has failed - no controller";
                            }
                            mCurrentViewId = null;
                            ((SFRApplication)getApplication()).goBackWithLoading();
                        }
                    }
                }
            }
        } else {
            if (Logger.isInfoEnabled()) {
            }
            // Before the application manager is done, the target is only recorded, with the extra
            // preferred over the URI path; prepareUi navigates to it later.
            if ((pIntent.getExtras() != null) && (pIntent.hasExtra("com.welvelia.android.sbtvvm.viewtodisplay"))) {
                String _lViewToDisplay = pIntent.getStringExtra("com.welvelia.android.sbtvvm.viewtodisplay");
                if (Logger.isInfoEnabled()) {
                    String message = "onNewIntent with VIEW to display=" + _lViewToDisplay;
                }
                mPendingViewId = _lViewToDisplay;
            } else {
                Uri _lUri = pIntent.getData();
                if (_lUri != null) {
                    mPendingViewId = _lUri.getPath();
                }
            }
        }
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        if (Logger.isDebugEnabled()) {
            String message = "onPause(mCurrentViewId=" + this.mCurrentViewId + ")";
        }
        // super.onPause runs before the visible page's controller is paused.
        super.onPause();

        // On pause the controller of the visible view gets onPause. On resume the same
        // controller gets onResume.
        if (mViewControllers != null && mCurrentViewId != null) {
            PageManager topHelper = (PageManager)this.mViewControllers.get(this.mCurrentViewId);
            if (topHelper != null) {
                topHelper.onPause();
            }
        }
    }

    /**
     * Each resume asks VVMWidgetService to stop widget playback, then resumes the controller of
     * the current page; a null mCurrentViewId matches no controller, so nothing is resumed.
     */
    @Override
    protected void onResume() {
        if (Logger.isDebugEnabled()) {
            String message = "onResume(mCurrentViewId=" + this.mCurrentViewId + ")";
        }
        super.onResume();
        if (Logger.isInfoEnabled()) {
        }
        Intent widgetIntent = new Intent(this, VVMWidgetService.class);
        widgetIntent.setAction("com.welvelia.android.vvm.widgetstopplay");
        startService(widgetIntent);
        PageManager topHelper = (PageManager)this.mViewControllers.get(this.mCurrentViewId);
        if (topHelper != null) {
            topHelper.onResume();
        }
    }

    public final ContactAccessor getContactsHelper() {
        // The contacts accessor is created on first use; onDestroy sets it to null, so a later
        // call creates a new one.
        if (mContactsHelper == null) {
            mContactsHelper = ContactAccessor.create(this);
        }
        return mContactsHelper;
    }

    public final void resetAppState() {
        if (Logger.isDebugEnabled()) {
        }
        // The widget reset action is sent only when widget instances exist; the service reset and
        // the application's initialize run in every case.
        if(SFRVVMWidget.hasWidgetInstances(this)) {
            if (Logger.isInfoEnabled()) {
            }
            Intent widgetIntent = new Intent(this, VVMWidgetService.class);
            widgetIntent.setAction("com.welvelia.android.vvm.widgetreset");
            startService(widgetIntent);
        }
        VVMService.reset(this);
        ((SFRApplication)getApplication()).initialize();
    }

    /**
     * A full restart: the app state is reset, preferences are cleared, the launcher intent is
     * scheduled through AlarmManager, and the process exits.
     */
    public final void restartApp() {
        if (Logger.isWarnEnabled()) {
        }
        SessionLogger.addUserActionElement(getApplication(), "reset", null);
        if (Logger.isDebugEnabled()) {
        }
        resetAppState();
        AppPreferences.clearPreferences(getBaseContext());
        Boolean.valueOf(true);
        Intent lIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        // The launcher intent gets extra flags from a raw integer, and the same flags are passed
        // when the PendingIntent is created.
        lIntent.addFlags(335544320);
        PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0, lIntent, lIntent.getFlags());
        AlarmManager manager = (AlarmManager)getSystemService("alarm");
        // The alarm fires 1000 ms after the current wall-clock time, so the app is relaunched
        // about one second after System.exit ends the process.
        manager.set(1, System.currentTimeMillis() + 1000L, pIntent);
        System.exit(2);
    }

    public final ToggleState getScreenState() {
        // Returns the value last passed to setScreenState, OFF until then.
        return this.mScreenState;
    }

    /**
     * Changes the title of Main app Title bar.
     * @param pTitle
     */
    @Override
    public void setTitle(int pTitle) {
        ((TextView)this.findViewById(R.id.title_text)).setText(pTitle);
    }

    /**
     * Changes the title of Main app Title bar.
     * @param pTitle
     */
    @Override
    public void setTitle(CharSequence pTitle) {
        ((TextView)this.findViewById(R.id.title_text)).setText(pTitle);
    }
}
