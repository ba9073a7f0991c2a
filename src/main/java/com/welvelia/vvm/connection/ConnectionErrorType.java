package com.welvelia.vvm.connection;

/**
 * Type d'erreurs pour la connection.
 */
public enum ConnectionErrorType {

    /** En situation de Roaming. */
    ROAMING_MODE,

    /** En mode avion. */
    PLANE_MODE,

    /** En cas d'impossibilité de désactiver le wifi. */
    FORCE_GPRS_NOK,

    /** En cas d'impossibilité d'activer le wifi. */
    FORCE_WIFI_NOK,

    /** En cas d'erreur d'I/O. */
    IO_ERROR,

    /** En cas d'erreur d'I/O réseau. */
    NO_NETWORK_IO_ERROR
}
