/*
 * Serves a growing list of fragments to a ViewPager in insertion order; after clearItems the list
 * is gone, so getItem returns null, getCount returns 0 and addFragment silently ignores new
 * fragments.
 */
package eu.mirirel.gui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList items = new ArrayList();

	public FragmentListPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public final void clearItems() {
		if(items != null) {
			items.clear();
		}
		items = null;
	}

	@Override
	public final Fragment getItem(int position) {
		return items != null ? (Fragment) items.get(position) : null;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}
	
	public final void addFragment(Fragment fragment) {
		if(fragment != null && items != null) {
			items.add(fragment);			
		}
	}
}
