package com.welvelia.android.applicationmanager.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helper concernant la connectivity
 */
public class ConnectivityHelper {

    private static final String TAG = ConnectivityHelper.class.getSimpleName();

    /**
     * Retourne le réseau actif, en réessayant tant qu'il n'est pas disponible
     *
     * @param context
     * @return NetworkInfo
     * @throws NetworkRetryException
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) throws NetworkRetryException {
        // getActiveNetworkInfo returns null while no default network is available, which triggers
        // the retries.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        int nbrTry = 0;
        return getActiveNetworkInfoWithRetry(connectivityManager, nbrTry);
    }

    /**
     * Retourne le réseau actif, en réessayant tant qu'il n'est pas disponible
     *
     * @param connectivityManager
     * @return NetworkInfo
     * @throws NetworkRetryException
     */
    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager connectivityManager) throws NetworkRetryException {
        int nbrTry = 0;
        return getActiveNetworkInfoWithRetry(connectivityManager, nbrTry);
    }

    /**
     * Queries at nbrTry 0 to 3 with a 3 s pause after each null. The fourth null throws. This
     * blocks the calling thread for about 9 s in the worst case.
     */
    private static NetworkInfo getActiveNetworkInfoWithRetry(ConnectivityManager connectivityManager, int nbrTry) throws NetworkRetryException {

        NetworkInfo result = connectivityManager.getActiveNetworkInfo();

        if(result == null) {

            if(nbrTry > 2) {
                //La méthode a été appelée une fois de trop
                throw new NetworkRetryException("Max number of retry reach (2)");
            } else {
                // An interrupt is swallowed, so the retry runs at once and the thread's
                // interrupted status is cleared.
                try { Thread.sleep(3000); } catch (InterruptedException e) { /*ignore*/ }
                return getActiveNetworkInfoWithRetry(connectivityManager, nbrTry + 1);
            }

        } else {
            return result;
        }
    }

}
