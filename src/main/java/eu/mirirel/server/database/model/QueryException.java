package eu.mirirel.server.database.model;

/**
 * Checked, so callers must catch or declare it.
 */
public final class QueryException extends Exception {

	public QueryException(String message) {
		super(message);
	}

	public QueryException(String message, Throwable cause) {
		super(message, cause);
	}

}
