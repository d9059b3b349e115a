/*
 * Receives the selection or cancellation of a settings search entry.
 */
package eu.mirirel.settings.search;

public interface SearchCallback {

	public void onSelected();

	public void onCancelled();
	
}
