/*
 * Supplies fragments to a DonkeyViewPager in the order they were added and reports each
 * instantiated page object back to the pager by position.
 */
package eu.mirirel.gui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import eu.mirirel.gui.pagers.DonkeyViewPager;

import java.util.ArrayList;

public final class PagerFragmentAdapter extends FragmentStatePagerAdapter {

	private ArrayList items;
	private DonkeyViewPager pager;

	public PagerFragmentAdapter(FragmentManager fm, DonkeyViewPager pager) {
		super(fm);
		items = new ArrayList();
		this.pager = pager;
	}
	
	public final void clearItems() {
		if(items != null) {
			items.clear();
		}
		// Once cleared, getItem returns null, getCount returns 0 and addFragment ignores input;
		// instantiateItem must not run after this, because it calls the pager that is now null.
		items = null;
		pager = null;
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		pager.setObjectForPosition(obj, position);
		return obj;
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
