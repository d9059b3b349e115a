/*
 * Receives the contact item list once ContactsLoadTask has finished loading it.
 */
package eu.mirirel.gui.contacts;

import java.util.List;

public interface ContactsCallback {

	public void onContactsLoaded(List contacts);

}
