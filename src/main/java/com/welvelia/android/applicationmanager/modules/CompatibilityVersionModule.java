package com.welvelia.android.applicationmanager.modules;

import android.content.Context;

import com.welvelia.android.applicationmanager.ApplicationInitializer;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.NpsAxis;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.config.ProviderInfo;
import com.welvelia.android.applicationmanager.config.ProviderType;
import com.welvelia.android.applicationmanager.storage.AppPreferences;

import java.util.List;

/**
 * Module de contrôle de compatibilité de version
 *
 */
public class CompatibilityVersionModule extends BaseModule {

    private static final String TAG = "[AppMgrModule " + CompatibilityVersionModule.class.getSimpleName() + "]";

    /** Application Context */
    protected Context context;

    /**
     * Données de présentation
     */
    private ApplicationInitializer appData;
    /**
     * Numéro de la première présentation NPS
     */
    private int npsFirstValue = 0;
    /**
     * Numéro de la seconde présentation NPS
     */
    private int npsSecondValue = 0;
    /**
     * Indicateur de position du NPS X ou Y dans l'ordre de présentation
     */
    private boolean npsXMatched, npsYMatched;

    /**
     * Constructeur pour le module de controle de compatibilité et de la version
     *
     * @param context
     * @param name
     */
    public CompatibilityVersionModule(Context context, String name, ApplicationInitializer appData) {
        super(ModuleType.APP_MANAGER_COMPATIBILITY_AND_VERSION_MODULE, 1, name);
        this.context = context;
        this.appData = appData;
    }

    @Override
    public final boolean checkPrecondition() {
        return true;
    }

    @Override
    public final void initModule() {
        // The lookup may throw; the exception is swallowed so vcm stays null and the saved
        // positions are used instead.
        VersionCompatibilityModule vcm = null;
        try {
            vcm = (VersionCompatibilityModule) super.getManager().getModule(VersionCompatibilityModule.class);
        } catch(Exception e) {
            // ignore
        }
        // Positions come from the configuration only when VersionCompatibilityModule ended with OK
        // and a config is present. Otherwise the values saved by an earlier launch are reused.
        if(vcm != null && vcm.getModuleStatus().getResult() == ResultCode.OK && appData.getConfig() != null) {
            // Lit les positions NPS dans la configuration et les enregistre
            List<ProviderInfo> info = appData.getConfig().extras;
            // Only the first two NPS providers fill the slots. A priority of 0 leaves a slot open.
            // For example, NPS priorities 3, 0, 7 give first = 3 and second = 7.
            for(int i = 0 ; i < info.size() ; i++) {
                if(info.get(i).provider == ProviderType.NPS) {
                    if(npsFirstValue == 0) {
                        npsFirstValue = info.get(i).priority;
                    } else if(npsSecondValue == 0) {
                        npsSecondValue = info.get(i).priority;
                    }
                }
            }
            // Saved so that a later launch without a usable config keeps the same positions.
            AppPreferences.saveNpsPosition(context, npsFirstValue, npsSecondValue);
        } else {
            // On lit les valeurs enregistrées
            int[] nps = AppPreferences.getNpsPosition(context);
            npsFirstValue = nps[0];
            npsSecondValue = nps[1];
        }
    }

    @Override
    public final void runAction() {
        // The counter advances on every run. Each axis fires only on the launch whose count equals
        // its position exactly. With positions 3 and 7, launch 3 sets X and launch 7 sets Y.
        int nbCount = AppPreferences.incrementNpsLaunchCount(context);
        // With else-if, equal positions only ever set X.
        if(nbCount == npsFirstValue) {
            npsXMatched = true;
        } else if(nbCount == npsSecondValue) {
            npsYMatched = true;
        }
    }

    @Override
    public final void completeModule() {
        // Nothing to do
    }

    /**
     * Est-ce que NPS est activé au lancement déclenché pour cet utilisateur et cette configuration ?
     *
     * @return Vrai si NPS doit être activé pour ce lancement
     */
    public final boolean isNpsMatched() {
        return npsXMatched || npsYMatched;
    }

    /**
     * Retourne la définition de NPS concerné par le lancement ({@link com.welvelia.android.applicationmanager.core.NpsAxis#NPS_X} ou {@link com.welvelia.android.applicationmanager.core.NpsAxis#NPS_Y})
     *
     * @return NPS_X, NPS_Y ou null si NPS ne doit pas être utilisé pour ce lancement
     */
    public final NpsAxis getNpsMode() {
        // X wins when both flags are set. Null means no NPS on this launch.
        return npsXMatched ? NpsAxis.NPS_X : npsYMatched ? NpsAxis.NPS_Y : null;
    }
}
