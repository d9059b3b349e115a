/*
 * Lets the user tick contacts and returns the ticked ids to a UserInputListener. show() starts a
 * ContactsLoadTask whose callback, onContactsLoaded, fills the list. A chain of animations then
 * runs: the loading views slide off to the left, ListFadeInListener hides them and fades the list
 * in, and ButtonBarShowListener reveals the button bar. The listeners read this dialog's
 * package-visible view fields, which the constructor assigns. The buttons get their click handler
 * only in onContactsLoaded, so they do nothing before loading finishes.
 */
package eu.mirirel.ui.dialog;

import static eu.mirirel.codec.Logger.error;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.mirirel.R;
import eu.mirirel.app.data.Permission;
import eu.mirirel.gui.adapters.CompositeListAdapter;
import eu.mirirel.gui.contacts.ContactItem;
import eu.mirirel.gui.contacts.ContactsCallback;
import eu.mirirel.gui.contacts.ContactsLoadTask;
import eu.mirirel.gui.permission.UserInputData;
import eu.mirirel.gui.permission.UserInputListener;
import eu.mirirel.gui.theme.DialogSizer;
import eu.mirirel.gui.theme.ProgressTracker;
import eu.mirirel.gui.theme.Dimens;

import java.util.ArrayList;
import java.util.List;

public final class ContactsPickerDialog extends Dialog implements
		View.OnClickListener, ContactsCallback {

    /**
     * Ids to preselect; they are passed on to the load task, which checks the matching items.
     */
    private String[] initialNumbers;
    private Permission contactProvider;
    ListView contactsList;
    TextView loadingText;
    ProgressBar progressBar;
    private ListFadeInListener showAnimation;
    ButtonBarShowListener showButtonsAnimation;
    TableRow buttonBar;
	View fakePart;
	TextView loadingStatus;
	private UserInputListener listener;

	public ContactsPickerDialog(Context context, UserInputListener listener,
                                Permission contactProvider, String[] initialNumbers) {
		super(context);
		this.listener = listener;
        this.contactProvider = contactProvider;
        this.initialNumbers = initialNumbers;

		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsCustomInput;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_custom_contacs_input_dialog);
		// The back key cannot cancel the dialog, so the user leaves it through one of the two
		// buttons.
		setCancelable(false);
		DialogSizer.setDialogLayout(this, getContext(),
				LayoutParams.MATCH_PARENT, 98);
        // Both listeners are created before show() because the animation chain started in
        // onContactsLoaded hands them on to each other.
        showAnimation = new ListFadeInListener(this);
        showButtonsAnimation = new ButtonBarShowListener(this);

		contactsList = (ListView) findViewById(R.id.dialog_contacts_listview);

		loadingStatus = (TextView) findViewById(R.id.progress_wait_for_contacts_status);
		loadingText = (TextView) findViewById(R.id.progress_wait_for_contacts_loading);
		progressBar = (ProgressBar) findViewById(R.id.progress_wait_for_contacts);

		buttonBar = (TableRow) findViewById(R.id.button_bar);
		fakePart = findViewById(R.id.fake_part);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogButtonLeft:
			if (this.listener != null) {
				CompositeListAdapter adapter = (CompositeListAdapter) this.contactsList
						.getAdapter();

				// Collects the id of each checked item in list order; with no adapter or no
				// checked item, the listener receives an empty array.
				List<String> whitelist = new ArrayList<String>();

				if (adapter != null) {
					for (int i = 0; i < adapter.getCount(); i++) {
						ContactItem c = (ContactItem) adapter.getItemAt(i);
						if (c.isChecked()) {
							whitelist.add(c.getId());
						}
					}
				}
				String[] myValue = whitelist.size() == 0 ? new String[0]
						: whitelist.toArray(new String[whitelist.size()]);
				this.listener.onUserInputReady(new UserInputData(
						(byte) 2, myValue));
			}
			// Both buttons dismiss after informing the listener, and dismiss clears the listener,
			// so later clicks reach no listener.
			dismiss();
			break;
		case R.id.dialogButtonRight:
			if (this.listener != null)
				this.listener.onUserInputInterrupt();
			dismiss();
			break;
		default:
			error("XCustomSetingInputContacts",
					"onClick - no such element supported");
		}
	}

	@Override
	public final void show() {
		ProgressTracker progressTracker = new ProgressTracker(progressBar,
				loadingStatus);
		// A new load task starts on every show(), before the dialog itself appears; the tracker
		// drives the progress bar and status text until loading ends.
		new ContactsLoadTask(getContext(), progressTracker, this, initialNumbers).start();
		super.show();
	}

	@Override
	public final void dismiss() {
		// Dismiss drops the listener and clears the adapter's items before the views are released.
		this.listener = null;
		CompositeListAdapter adp = (CompositeListAdapter) contactsList
				.getAdapter();
		if (adp != null) {
			adp.clearItems();
			contactsList.setAdapter(null);
		}
		loadingText = null;
		loadingStatus = null;
		progressBar = null;
		buttonBar = null;

		super.dismiss();
	}

    @Override
    public final void onContactsLoaded(List contacts) {
        // The adapter receives the loaded list directly, so its items are the ContactItem objects
        // whose checked state onClick reads back.
        contactsList.setAdapter(new CompositeListAdapter(this.getContext(), contacts));

        AnimatorSet loadingSlideOut = new AnimatorSet();
        // Each loading view slides from its place to one full screen width further left.
        ObjectAnimator statusSlide = ObjectAnimator.ofFloat(loadingStatus, "translationX",
                0f, -Dimens.getScreenWidth(getContext()));

        ObjectAnimator textSlide = ObjectAnimator.ofFloat(loadingText, "translationX",
                0f,  -Dimens.getScreenWidth(getContext()));

        ObjectAnimator progressSlide = ObjectAnimator.ofFloat(progressBar, "translationX",
                0f,  -Dimens.getScreenWidth(getContext()));

        // ListFadeInListener, passed here, hides the loading views and reveals the list in its
        // onAnimationEnd.
        loadingSlideOut.addListener(showAnimation);

        loadingSlideOut.setInterpolator(new DecelerateInterpolator());
        loadingSlideOut.playTogether(statusSlide, textSlide, progressSlide);
        loadingSlideOut.start();

        ((Button) findViewById(R.id.dialogButtonLeft)).setOnClickListener(this);
        ((Button) findViewById(R.id.dialogButtonRight)).setOnClickListener(this);
    }
}
