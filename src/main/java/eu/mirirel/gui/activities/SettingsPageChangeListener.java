/*
 * Reacts to page selection in the settings pager by recording which page is shown in the
 * activity's optionsMenuState and asking the activity to rebuild its options menu; scroll
 * callbacks are ignored.
 */
package eu.mirirel.gui.activities;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import eu.mirirel.gui.fragments.AllSettingsFragment;
import eu.mirirel.gui.fragments.SettingsMainFragment;

final class SettingsPageChangeListener
implements OnPageChangeListener {
    final SettingsActivity activity;

    SettingsPageChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int n) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageSelected(int n) {
        // Only pages 0 and 1 are handled; any other index returns without touching the menu state.
        switch (n) {
            default: {
                return;
            }
            case 0: {
                this.activity.optionsMenuState = 0;
                ((SettingsMainFragment)this.activity.pagerAdapter.getItem(n)).releaseListViews();
                this.activity.invalidateOptionsMenu();
                return;
            }
            case 1: {
                this.activity.optionsMenuState = 1;
                // The list is refreshed before the menu is invalidated, and the hint is shown
                // last, after the menu rebuild has been requested.
                AllSettingsFragment allSettingsFragment = (AllSettingsFragment)this.activity.pagerAdapter.getItem(n);
                allSettingsFragment.refreshList();
                this.activity.invalidateOptionsMenu();
                allSettingsFragment.showHintIfNeeded();
                return;
            }
        }
    }
}
