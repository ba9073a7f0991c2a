package com.welvelia.vvm.connection;

/**
 * Connection exception.
 */
public final class ConnectionException extends Exception {

    /** Type de l'erreur. */
    private ConnectionErrorType errorType;

    /**
     * Constructeur.
     *
     * @param type the exception type
     */
    public ConnectionException(final ConnectionErrorType type) {
        super(type.name());
        this.errorType = type;
    }

    /**
     * Constructeur.
     *
     * @param type the exception type
     * @param message the message
     */
    public ConnectionException(final ConnectionErrorType type, final String message) {
        super(type.name() + " : " + message);
        this.errorType = type;
    }

    /**
     * Constructeur.
     *
     * @param type the exception type
     * @param cause the cause
     */
    public ConnectionException(final ConnectionErrorType type, final Throwable cause) {
        super(type.name(), cause);
        this.errorType = type;
    }

    /**
     * Accesseur.
     * @return le type d'erreur.
     */
    public ConnectionErrorType getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString()).append(" / ");
        builder.append("type :").append(this.errorType.name());
        return builder.toString();
    }
}
