/*
 * Checked exception that carries a message, a cause, or both, so callers must catch or declare it.
 */
package eu.mirirel.server.database.model;

public final class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(Throwable cause) {
        super(cause);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
