/*
 * Tells the user that an add-on feature is missing and offers two buttons: the left one opens a
 * store listing for the add-on through an ACTION_VIEW intent, the right one closes the dialog. The
 * AppFeature passed to the constructor picks both the hint text and the store target, and dismiss
 * tears down the WebView.
 */
package eu.mirirel.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;

import eu.mirirel.R;
import eu.mirirel.gui.theme.DialogSizer;
import eu.mirirel.locationpicker.AppFeature;

public final class LocationPickerAddonDialog extends Dialog implements android.view.View.OnClickListener {
	private AppFeature addonType;
	private WebView webView;

	public LocationPickerAddonDialog(Context context, AppFeature appFeature) {
		super(context);
		this.addonType = appFeature;
		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsCustomInput;
		requestWindowFeature(1);
		setContentView(R.layout.dialog_hint_no_addon_available);
		setCancelable(false);
		DialogSizer.setDialogLayout(this, getContext(), -1, 95);
		((Button) findViewById(R.id.dialog_button_left)).setOnClickListener(this);
		((Button) findViewById(R.id.dialog_button_right)).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.addon_missing_hint);
		Resources resources = getContext().getResources();
		webView.setBackgroundColor(resources.getColor(android.R.color.transparent));
		// Only LOCATION_PICKER loads text; any other AppFeature leaves the WebView blank.
		switch (appFeature) {
		case LOCATION_PICKER:
			webView.loadData(resources.getString(R.string.general_help_location_pic_addon_not_installed), "text/html; charset=utf-8", "UTF-8");
			break;
		}
	}

	@Override
	public final void onClick(android.view.View view) {
		switch (view.getId()) {
		// The store button leaves the dialog open, so after returning from the store the user
		// still has to press the right button.
		case R.id.dialog_button_left:
			switch (addonType) {
			case LOCATION_PICKER:
				getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/details?id=eu.mirirel.locationpicker")));
				break;
			}
			break;
		case R.id.dialog_button_right:
			dismiss();
			break;
		}
	}

	@Override
	public final void dismiss() {
		// Releases the add-on type and destroys the WebView before the platform dismiss runs.
		addonType = null;
		webView.destroy();
		webView = null;
		super.dismiss();
	}
}
