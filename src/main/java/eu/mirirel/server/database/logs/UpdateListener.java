package eu.mirirel.server.database.logs;

/**
 * Callback for the outcome of a database update.
 *
 */
public interface UpdateListener {

	/**
	 * LogCache allows no further flush until one of these is called.
	 */
	public abstract void onUpdateSuccess();
	
	public abstract void onUpdateFailure();
}
