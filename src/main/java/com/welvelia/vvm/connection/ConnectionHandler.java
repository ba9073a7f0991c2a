package com.welvelia.vvm.connection;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Interface for the connection handler.
 */
public interface ConnectionHandler {

    /**
     * Open connexion.
     *
     * @param url the url
     * @param forceGprs true or false
     * @return a Http open connexion (should be closed)
     * @throws ConnectionException the connection exception.
     */
    HttpURLConnection openConnection(URL url, boolean forceGprs) throws ConnectionException;

    /**
     * Close connexion.
     *
     * @param conn the {@link HttpURLConnection}
     */
    void closeConnection(HttpURLConnection conn) throws ConnectionException;

    /**
     * Retourne vrai is vrai si l'appareil est en mode avion.
     *
     * @return vrai si est en mode avion.
     */
    boolean isAirplaneMode();

    /**
     * Retourne vrai si une connexion est disponible. Différent de isAirplaneMode.
     *
     * @return true si une connectivité réseau est disponible.
     */
    boolean isNetworkAvailable();
}
