/*
 * Loads the contacts through ContactReader in doInBackground and checks each one whose id appears
 * in the given list. onPostExecute then passes the list to the callback. After delivery it
 * releases the progress tracker and drops every reference it held.
 */
package eu.mirirel.gui.contacts;

import android.content.Context;

import eu.mirirel.gui.task.BackgroundTask;
import eu.mirirel.gui.theme.ProgressTracker;

import java.util.Arrays;
import java.util.List;

public class ContactsLoadTask extends BackgroundTask {

	private static final String TAG = ContactsLoadTask.class.getSimpleName();

	private ContactsCallback contactsCallback;
	private Context context;
	private ProgressTracker progressListener;
	private List filterNames;

	public ContactsLoadTask(Context context, ProgressTracker progressListener, ContactsCallback contactsCallback, String[] filterNames) {
		this.context = context;
		this.progressListener = progressListener;
		this.contactsCallback = contactsCallback;
		if (filterNames != null) {
			// A null array leaves filterNames null, and then no contact is preselected.
			this.filterNames = Arrays.asList(filterNames);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		List contacts = ContactReader.loadContacts(context, progressListener);

		// Preselect the contacts whose id is in the given list
		if (filterNames != null) {
			for (int i = 0; i < contacts.size(); i++) {
				ContactItem c = (ContactItem) contacts.get(i);
				// Matching uses String equality on the raw contact id: with the filter {"12"},
				// every item whose id is "12" is checked, including each number of that contact.
				if (filterNames.contains(c.getId())) {
					c.select();
				}
			}
		}
		return contacts;
	}

	@Override
	protected final void onPostExecute(Object result) {
		@SuppressWarnings("unchecked")
		List<ContactItem> contacts = (List<ContactItem>) result;
		if (contactsCallback != null)
			contactsCallback.onContactsLoaded(contacts);
		this.context = null;
		if (this.progressListener != null)
			this.progressListener.release();
		this.progressListener = null;
		this.contactsCallback = null;
		this.filterNames = null;
	}
}
