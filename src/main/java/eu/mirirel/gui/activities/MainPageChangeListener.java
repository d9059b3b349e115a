/*
 * Keeps MainActivity in step with the pager: on each change to page 0 or 1 it records currentPage,
 * sets the side menu's touch mode and rebuilds the options menu. When a drag starts, any swipe in
 * progress on the cards fragment is cancelled. On page 1 it also sizes the preferences list. The
 * list fills the remaining weight while the cards fragment has selection enabled, and otherwise
 * takes a fixed computed height.
 */
package eu.mirirel.gui.activities;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import eu.mirirel.gui.theme.Dimens;
import eu.mirirel.gui.fragments.ApplicationCardsFragment;
import eu.mirirel.gui.fragments.ApplicationPreferencesFragment;
import eu.mirirel.gui.headerscroll.ActionBarUtils;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {

  final MainActivity mainActivity;

  MainPageChangeListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public final void onPageScrollStateChanged(int status) {
    switch (status) {
      case ViewPager.SCROLL_STATE_DRAGGING:
        // Any exception is logged and swallowed, so a failed cancel does not interrupt the drag.
        try {
          ((ApplicationCardsFragment) this.mainActivity.pagerAdapter.getItem(0)).getCardsController().cancelSwipe();
        } catch(Exception e) {
          eu.mirirel.codec.Logger.error(MainActivity.TAG, "onPageScrollStateChanged [dragging] - wasn't able to fix actionbar-status");
          e.printStackTrace();
        }
        break;

      default:
        break;
    }
  }

  @Override
  public final void onPageScrolled(int position, float offset, int offsetPixels) {
    // not used yet
  }

  @Override
  public final void onPageSelected(int page) {
    switch (page) {
      // card-view
      case 0:
        this.mainActivity.currentPage = 0;
        // Full-screen touch lets the side menu be swiped open on the cards page; page 1 turns it
        // off.
        this.mainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        this.mainActivity.invalidateOptionsMenu();
        break;

      // filter / custom-preferences
      case 1:
        this.mainActivity.currentPage = 1;
        this.mainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        this.mainActivity.invalidateOptionsMenu();
        ApplicationPreferencesFragment item = (ApplicationPreferencesFragment) this.mainActivity.pagerAdapter.getItem(page);
        ListView listView = item.getListView();

        ApplicationCardsFragment cardz = (ApplicationCardsFragment) this.mainActivity.pagerAdapter.getItem(0);
        if(cardz.isSelectionEnabled()) {
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
          // Weight 1 with MATCH_PARENT lets the list fill the space left in its LinearLayout.
          layoutParams.weight = 1f;
          layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
          listView.setLayoutParams(layoutParams);
        } else {
          final int offset = ActionBarUtils.getActionBarHeight(this.mainActivity.getApplicationContext());
          LinearLayout.LayoutParams pagerParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
          // Weight 0 makes the explicit height below apply instead of a share of the leftover
          // space.
          pagerParams.weight = 0f;
          // Screen height minus action bar height minus status bar offset; for example, 1920 - 168
          // - 75 gives 1677 px.
          int calcHeight = Dimens.getScreenHeight(this.mainActivity.getApplicationContext()) - offset - ActionBarUtils.getStatusBarOffset(this.mainActivity.getApplicationContext(), this.mainActivity);
          pagerParams.height = calcHeight;
          listView.setLayoutParams(pagerParams);
        }
        break;

      default:
        // Any other page only turns off menu touch; currentPage and the options menu are left
        // unchanged.
        this.mainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        break;
    }
  }
}
