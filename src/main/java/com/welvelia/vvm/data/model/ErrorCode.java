package com.welvelia.vvm.data.model;

/**
 * Global  definite error codes for vvm service layer.
 */
public enum ErrorCode {

    /**
     * These two codes sit outside the commented groups. The group headings are only comments, and
     * nothing in the enum ties a code to a group. Inserting a code anywhere shifts the ordinal()
     * of every later constant, which matters wherever ordinals rather than names are stored or
     * compared.
     */
    USER_NOT_FOUND,
    USER_PROFILE_MIGRATION,


    /*
     *                          Provisionning errors
     */
    /**
     * Roaming mode error occurs when trying to changer roaming mode.
     */
    ROAMING_MODE_ERROR,
    /**
     * Plane mode error occurs when trying to changer plane mode.
     */
    PLANE_MODE_ERROR,
    /**
     * FORCE_GPRS error occurs when trying to changer GPRS mode.
     */
    FORCE_GPRS_ERROR,
    /**
     * Set profile error.
     */
    SET_PROFILE_ERROR,
    /**
     * Set profile NOK.
     */
    SET_PROFILE_NOK,
    /*
     *                          General errors
     */
    /**
     * Calls fetching related error.
     */
    FETCH_CALLS_ERROR,
    /**
     * call reading error.
     */
    MARK_AS_READ_ERROR,
    /**
     * MOVE_FROM_TRASH_MESSAGES error
     */
    MOVE_FROM_TRASH_MESSAGES_ERROR,
    /**
     * MOVE_TO_TRASH_MESSAGES error
     */
    MOVE_TO_TRASH_MESSAGES_ERROR,
    /**
     * Call deleting error.
     */
    DELETE_MESSAGES_ERROR,
    /**
     * Call delivering error
     */
    DELIVER_MESSAGES_ERROR,
    /**
     * Get Deatils error.
     */
    GET_PROFILE_ERROR,
    /**
     * SetGreeting  error.
     */
    SET_GREETING_ERROR,
    /**
     * SetGreeting   error label already Used.
     */
    SET_GREETING_ERROR_LABEL_ALREADY_USED,
    /**
     * SetGreeting   error INVALID_MSISDN error.
     */
    SET_GREETING_ERROR_INVALID_MSISDN,
    /**
     * SetGreeting   error INCOHERENT_PLANNING.
     */
    SET_GREETING_ERROR_INCOHERENT_PLANNING,
    /**
     * SetGreeting   error CONFLICT_DETECTED error.
     */
    SET_GREETING_ERROR_CONFLICT_DETECTED,
    /**
     * These are retrieval failures for greetings, greeting audio and messages. They are separate
     * constants from FETCH_CALLS_ERROR and DELIVER_MESSAGES_ERROR, so a switch must list each one
     * it handles.
     */
    GET_GREETINGS_ERROR,
    GET_GREETING_SOUND_ERROR,
    GET_MESSAGES_ERROR,
    /**
     * product suscription already running.
     */
    SUBSCRIBE_PRODUCT_ERROR_RUNNING,
    /**
     * product suscription not editable.
     */
    SUBSCRIBE_PRODUCT_ERROR_INELIGIBLE,
    /**
     * product suscription  error.
     */
    SUBSCRIBE_PRODUCT_ERROR,
    /**
     * vvm_delete_greeting error.
     */
    DELETE_GREETING_ERROR,
    /**
     * database error.
     */
    DATABASE_ERROR,
    /**
     * authentication error.
     */
    AUTHENTICATE_ERROR,
    /*
     *                  MailBox service errors
     */
    /**
     * Error when fetching available lines (list of lines the user can activate voicemail on).
     */
    GET_AVAILABLE_LINES_ERROR
}
