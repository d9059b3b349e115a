/*
 * Feeds the premium feature fragments to a DonkeyViewPager, reports each instantiated page back to
 * the pager, and titles the pages with two strings read from the pager's context.
 */
package eu.mirirel.gui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import eu.mirirel.R;
import eu.mirirel.gui.fragments.BaseFragment;
import eu.mirirel.gui.pagers.DonkeyViewPager;

import java.util.ArrayList;

public final class PremiumPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList items = new ArrayList();
    /**
     * Titles are matched to fragments by position, so the first fragment added gets the inventory
     * header and the second gets the basket header; a page at position 2 or beyond has no title,
     * and getPageTitle would throw ArrayIndexOutOfBoundsException.
     */
    public final String titles[];
    private DonkeyViewPager pager;

	public PremiumPagerAdapter(FragmentManager fm, DonkeyViewPager pager) {
		super(fm);      
        this.pager = pager;
        Context context = pager.getContext();
        titles = new String[]{context.getString(R.string.premium_feature_inventory_header),
                context.getString(R.string.premium_feature_basket_header)};
	}
	
	@Override
    public final CharSequence getPageTitle(int position) {
		return this.titles[position];
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		Object fragment = super.instantiateItem(container, position);
		pager.setObjectForPosition(fragment, position);
		return fragment;
	}

	@Override
	public final Fragment getItem(int position) {
		return items != null ? (Fragment) items.get(position) : null;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}
	
	public final void addFragment(BaseFragment fragment) {
		if(items != null && fragment != null) {
			items.add(fragment);			
		}
	}
}
