package com.welvelia.vvm.connection;

import java.util.EventListener;

/**
 * Connection listener.
 */
public interface ConnectionListener extends EventListener {

    /**
     * Call when all connection is closed.
     */
    void onNoMoreConnection();

}
