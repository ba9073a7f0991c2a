package com.welvelia.vvm.data.model;

/**
 * Gobal application success values.
 */
public enum ResultCode {
    //===== Polling terminations  caalback ===//
    /**
     * Message Polling end ok.
     */
    MESSAGE_SYNCHRONISATION_OK,
    /**
     * Greetings Polling end ok.
     */
    GREETING_SYNCHRONISATION_OK,
    /*
    ===== Provisionning ===============================================
     */
    /**
     * User profile applied ok.
     */
    SET_PROFILE_OK,

    //===== Messages  REad status handled ====//
    /**
     * Messages are marked as read ok.
     */
    MARK_HAS_READ_OK,

    //==== Call delivering ====================================//
    /**
     * Delivering of messages on server ok.
     */
    DELIVER_MESSAGES_OK,
    //==== Greeting management ================================//
    /**
     * Greeting creation succesfull.
     */
    CREATE_GREETING_OK,
    /**
     * Greeting update ok.
     */
    UPDATE_GREETING_OK,
    /**
     * Greenting deletion ok.
     */
    DELETE_GREETING_OK,

    //======Line management =======/
    /**
     * server suscription ok.
     */
    SUBSCRIBE_PRODUCT_OK,



    //======device status =======/
    /**
     * Device status received.
     */
    DEVICE_STATUS_UPDATED;


}
