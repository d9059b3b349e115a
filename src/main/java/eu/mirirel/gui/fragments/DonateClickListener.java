/*
 * Opens a donation web page for the option chosen in the single-choice dialog built by
 * SettingsFragment, and then closes that dialog.
 */
package eu.mirirel.gui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DonateClickListener implements DialogInterface.OnClickListener
{
	final SettingsFragment fragment;

	DonateClickListener(SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		String url = null;
		// which is the index of the chosen item, and indexes 0 and 1 each map to a fixed URL.
		switch (which) {
			case 0:
				url = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=PAYPAL_BUTTON_ID_1";
				break;
			case 1:
				url = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=PAYPAL_BUTTON_ID_2";
				break;
		}

		// ACTION_VIEW lets the system choose an app that can open the URL.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		fragment.startActivity(intent);

		dialog.dismiss();
	}

}
