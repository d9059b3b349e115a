/*
 * Checked exception signalling that the addon binder service could not be obtained.
 */
package eu.mirirel.ipc;

public final class AddonServerException extends Exception {

	public AddonServerException() {
		super();
	}

	public AddonServerException(final String msg) {
		super(msg);
	}
}
