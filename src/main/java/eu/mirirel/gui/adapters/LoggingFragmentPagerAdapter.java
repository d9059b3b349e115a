/*
 * Pages through fragments added with addFragment, in insertion order, and tells the
 * DonkeyViewPager which object sits at each position whenever the base adapter instantiates one.
 * clearItems drops both the list and the pager; afterwards getItem returns null, getCount returns
 * 0 and addFragment does nothing.
 */
package eu.mirirel.gui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import eu.mirirel.codec.Logger;
import eu.mirirel.gui.pagers.DonkeyViewPager;

import java.util.ArrayList;

/**
 * This PagerAdapter uses a {@link android.support.v4.app.FragmentStatePagerAdapter} instead of the usual FragmentPagerAdapter.
 */
public class LoggingFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = LoggingFragmentPagerAdapter.class.getSimpleName();
    private ArrayList items = new ArrayList();
    private DonkeyViewPager pager;

    public LoggingFragmentPagerAdapter(FragmentManager fm, DonkeyViewPager pager) {
        super(fm);
        this.pager = pager;
    }

    public final void clearItems() {
        items.clear();
        items = null;
        pager = null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment it already holds instead of calling getItem, so the
        // pager is given the returned object rather than the list entry.
        Object obj = super.instantiateItem(container, position);
        pager.setObjectForPosition(obj, position );
        return obj;
    }

    @Override
    public Fragment getItem(int position) {
        return items != null ? (Fragment) items.get(position) : null;
    }

    public final void addFragment(Fragment fragment) {
        if ((fragment != null) && (items != null)) {
            items.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {

        // Each teardown is logged at warning level before the base class removes the fragment and
        // keeps its saved state.
        Logger.warn(TAG, "onDestroyItem - now destroying item position: [" + position + "]");
        super.destroyItem(container, position, object);
	}


}
