package com.welvelia.vvm.connection;

import com.welvelia.vvm.download.Logger;

import java.util.Iterator;
import java.util.Vector;

/**
 * Connection counter manager.
 */
public class ConnectionCounterManager implements Runnable {

    /** Timeout avant libération de handlers. */
    private long idleTimeout = 20000;

    /** Boolean to star/stop de thread principal */
    private boolean running = false;

    /** Compteur de connection ouverte */
    private int connectionCount = 0;

    /** Instant de référence pour le timeout d'attente avant libération des listes */
    private volatile long idleSince;

    /** Liste des listeners */
    private Vector listeners = new Vector();

    /** Thread worker asynchrone */
    private Thread workerThread;

    /**
     * dispatche à tous les listeners le détection de la
     * libération des connections. Attention les listener s'exécutent
     * de manière synchrone.
     */
    private void notifyNoMoreConnection() {
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            ConnectionListener lst = (ConnectionListener) iter.next();
            lst.onNoMoreConnection();
        }
    }

    /**
     * A appeler pour signaler la nouvelle connection.
     */
    public final synchronized void connectionOpened() {
        // on coupe toujours l'éventuel thread chargé de la surveillance.
        this.running = false;
        this.connectionCount++;
    }

    /**
     * add listener.
     * @param lst the listener
     */
    public final void addListener(final ConnectionListener lst) {
        this.listeners.add(lst);
    }

    /**
     * A appeler pour signaler la fermeture d'une connection.
     */
    public final synchronized void connectionClosed() {
        if (connectionCount > 0) {
            connectionCount--;
        }
        if (Logger.isDebugEnabled()) {
            String message = "ConnectionCounterManager - Connection counter : " + connectionCount;
        }
        if (connectionCount == 0) {
            this.idleSince = System.currentTimeMillis();
            this.running = true;
            if (this.workerThread == null) {
                this.workerThread = new Thread(this, ConnectionCounterManager.class.getSimpleName() + "_"
                        + System.currentTimeMillis());
                this.workerThread.start();
            }
        }
    }

    @Override
    public void run() {
        while (keepRunning()) {
            long delta = System.currentTimeMillis() - idleSince;
            if (delta > idleTimeout) {
                if (Logger.isDebugEnabled()) {
                    String message = "ConnectionCounterManager - Event : OnNoMoreConnectionSince(" + delta + "ms)";
                }
                synchronized (this) {
                    this.running = false;
                }
                notifyNoMoreConnection();
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    if (Logger.isWarnEnabled()) {
                        String message = "ConnectionCounterManager : " + e.getMessage();
                    }
                }
            }
        }
        Logger.isDebugEnabled();
    }

    private synchronized boolean keepRunning() {
        if (!this.running) {
            this.workerThread = null;
        }
        return this.running;
    }

}
