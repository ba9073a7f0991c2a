/*
 * Provides the home-screen app widget. Two static helpers attach click actions to a widget's
 * RemoteViews: one sends a toggle-pause action to VVMWidgetService, the other opens SFRVVMMain on
 * the inbox view. onEnabled and onDisabled report install and removal to AnalyticsTracker when the
 * first instance is added or the last one is removed. onUpdate starts VVMWidgetService on every
 * update request. onDisabled also broadcasts a release-player action and then stops that service.
 * hasWidgetInstances lets callers check whether any instance is still placed.
 */
package com.welvelia.android.sbtvvm.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.welvelia.android.applicationmanager.activity.AnalyticsTracker;
import com.welvelia.android.applicationmanager.core.InitAppVersion;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.service.VVMWidgetService;
import com.welvelia.vvm.download.Logger;

public class SFRVVMWidget extends AppWidgetProvider {

    // Constantes
    protected static final String logTag = "[VVM "+SFRVVMWidget.class.getSimpleName()+"]";
    
    /**
     * Attache l'intent associe au Bouton d'ecoute
     * @param context contexte de l'application
     * @param remoteViews layout du widget
     */
    public static void bindPlayButton(Context context, RemoteViews remoteViews) {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }
        // Setting the component makes the intent explicit, so the custom action is delivered
        // straight to VVMWidgetService rather than resolved through intent filters.
        ComponentName serviceName = new ComponentName(context, VVMWidgetService.class);
        Intent togglePauseIntent = new Intent("com.welvelia.android.vvm.togglepause");
        togglePauseIntent.setComponent(serviceName);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls match the same PendingIntent
        // and update its intent instead of creating another.
        PendingIntent togglePendingIntent = PendingIntent.getService(context, 0, togglePauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The binding takes effect only once these RemoteViews are applied to the widget through
        // AppWidgetManager.
        remoteViews.setOnClickPendingIntent(R.id.widget_play_button, togglePendingIntent);
    }
    
    /**
     * Verifie la presence d'au moins une instance du widget VVM
     * @param context contexte de l'application
     * @return TRUE si au moins une instance du widget est presente sur l'ecran d'accueil
     */
    public static boolean hasWidgetInstances(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Only ids bound to this provider class are returned. A null or empty array means no
        // instance is placed, and the method returns false.
        int[] widgetInstances = manager.getAppWidgetIds(new ComponentName(context, SFRVVMWidget.class));
        if (widgetInstances != null && widgetInstances.length>0) return true;
        else return false;
    }
    
    /**
     * Ajout l'intent associe au clic d'ouverture de l'application
     * @param context contexte de l'application
     * @param remoteViews layout du widget
     */
    public static void bindOpenInboxClick(Context context, RemoteViews remoteViews) {
        
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }
        
        // The widget_launch event is sent each time this binding is built, not when the user taps.
        // A null tracker just skips reporting.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context, InitAppVersion.INIT_APP_V2);
        if(tracker != null) tracker.onActionWithParams("widget", "widget_launch", null);

        Intent advancedSettingsIntent = new Intent(context, SFRVVMMain.class);
        // The inbox path is carried under the viewtodisplay key for SFRVVMMain to pick up.
        advancedSettingsIntent.putExtra("com.welvelia.android.sbtvvm.viewtodisplay", "/vvm/inbox");
        // FLAG_UPDATE_CURRENT keeps the extra up to date if a matching PendingIntent already
        // exists.
        PendingIntent advancedSettingsPendingIntent = PendingIntent.getActivity(context, 123467, advancedSettingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The handler is bound to the root widget view id, so a tap on the widget body opens the
        // inbox.
        remoteViews.setOnClickPendingIntent(R.id.widget, advancedSettingsPendingIntent);
    }
    
    /**
     * {@inheritDoc}
     * @see android.appwidget.AppWidgetProvider#onDeleted(android.content.Context, int[])
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }
    }
    
    /**
     * {@inheritDoc}
     * @see android.appwidget.AppWidgetProvider#onDisabled(android.content.Context)
     */
    @Override
    public void onDisabled(Context context) {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }

        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context, InitAppVersion.INIT_APP_V2);
        if(tracker != null) tracker.onActionWithParams("widget", "widget_remove", null);

        // This is sent before stopService, so it goes out while the service is still running.
        // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime,
        // excluding manifest-declared ones.
        Intent releasePlayer = new Intent("com.welvelia.android.vvm.releaseserviceplayer");
        releasePlayer.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(releasePlayer);

        // Failures while stopping the service are caught so removal still completes.
        // SecurityException is handled apart from any other Exception.
        try {
            Intent stopService = new Intent(context, VVMWidgetService.class);
            context.stopService(stopService);
        }
        catch(SecurityException securityEx) {
            if (Logger.isDebugEnabled()) {
                String message = securityEx.getMessage();
            }
        }
        catch(Exception ex) {
            if (Logger.isDebugEnabled()) {
                String message = ex.getMessage();
            }
        }
    }
    
    /**
     * {@inheritDoc}
     * @see android.appwidget.AppWidgetProvider#onEnabled(android.content.Context)
     */
    @Override
    public void onEnabled(Context context) {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }

        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context, InitAppVersion.INIT_APP_V2);
        if(tracker != null) tracker.onActionWithParams("widget", "widget_install", null);
    }
    
    /**
     * {@inheritDoc}
     * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Logger.isDebugEnabled()) {
            String message = "intent action: " + intent.getAction();
        }
        // super dispatches the broadcast by action to onUpdate, onEnabled, onDisabled or
        // onDeleted, so none of those callbacks run without this call.
        super.onReceive(context, intent);
    }
    
    /**
     * {@inheritDoc}
     * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context, android.appwidget.AppWidgetManager, int[])
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (Logger.isDebugEnabled()) {
            String tag = logTag;
        }
        // The service is started for any set of ids, and appWidgetIds are not passed to it.
        // Repeated calls deliver a new start request to an already running service.
        context.startService(new Intent(context, VVMWidgetService.class));
    }
}
