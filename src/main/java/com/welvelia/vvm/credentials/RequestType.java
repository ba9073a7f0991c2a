/*
 * Names each server request, the VVM calls and two CAS password calls, so listeners can tell which
 * request an outcome belongs to.
 */
package com.welvelia.vvm.credentials;

public enum RequestType {

    // VVM requests
    VVM_INIT_SESSION_V2,
    VVM_GET_PROFILE,
    VVM_GET_MESSAGE_BY_ID,
    VVM_UPDATE_PROFILE,
    VVM_UPDATE_GREETING,
    VVM_DELIVER_MESSAGES,
    VVM_MARK_AS_READ_CALL,
    VVM_MOVE_TO_TRASH_MESSAGES,
    VVM_MOVE_FROM_TRASH_MESSAGES,
    VVM_DELETE_MESSAGES,
    VVM_GET_MESSAGES,
    VVM_GET_GREETINGS,
    VVM_INIT_NEW_GREETING,
    VVM_DELETE_GREETING,
    VVM_GET_GREETING_SOUND,
    VVM_SUBSCRIBE_PRODUCT,
    // Authentication
    VVM_AUTHENTICATE,

    // CAS requests
    CAS_RESET_PASSWORD,
    CAS_CHANGE_PASSWORD
}
