/*
 * Builds the settings screen: a ViewPager whose adapter holds one SettingsCategoryFragment page, a
 * circle indicator that follows that pager, and a donate button. The button opens a single-choice
 * dialog, and a choice made there is handled by DonateClickListener, which opens a page and closes
 * the dialog. releaseResources clears the pager adapter's items and drops all three references.
 */
package eu.mirirel.gui.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.torsanor.cardui.adapter.DimenUtils;
import com.viewpagerindicator.CirclePageIndicator;

import eu.mirirel.R;
import eu.mirirel.gui.adapters.FragmentListPagerAdapter;

public class SettingsFragment extends BaseFragment implements View.OnClickListener
{
	private static final String LOG_TAG = SettingsFragment.class.getSimpleName();

	private ViewPager settingsPager;
	private FragmentListPagerAdapter settingsAdapter;
	private CirclePageIndicator pageIndicator;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.settings_menu, container, false);

		((ImageButton)view.findViewById(R.id.settings_donate_button)).setOnClickListener(this);

		// The pages are managed by the activity's support fragment manager.
		settingsAdapter = new FragmentListPagerAdapter(getActivity().getSupportFragmentManager());
		settingsAdapter.addFragment(new SettingsCategoryFragment());

		settingsPager = (ViewPager)view.findViewById(R.id.settings_menu_pager);
		settingsPager.setAdapter(settingsAdapter);
		// Converts 5 dp into pixels; at a density of 2.0 that is 10 pixels.
		settingsPager.setPageMargin(DimenUtils.dpToPx(getActivity(), 5.0F));
		settingsPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		pageIndicator = (CirclePageIndicator)view.findViewById(R.id.settings_page_indicator);
		pageIndicator.setViewPager(settingsPager);

		return view;
	}

	@Override
	protected final void releaseResources()
	{
		if (settingsAdapter != null) {
			settingsAdapter.clearItems();
		}

		settingsAdapter = null;
		pageIndicator = null;
		settingsPager = null;
	}

	@Override
	public void onClick(View view)
	{
		// The donate button is the only view with a handled id.
		switch (view.getId()) {

			// Click behaviour on donation button
			case R.id.settings_donate_button:
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				// With -1 no item starts checked, and picking an item calls the listener at once.
				dialog.setTitle(R.string.donation_hint)
						.setSingleChoiceItems(R.array.donation_currency, -1, new DonateClickListener(this));
				AlertDialog alertDialog = dialog.create();
				alertDialog.show();
				break;
			}
		}
	}
}
