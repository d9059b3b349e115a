/*
 * Holds the sliding menu of each screen and frees memory as the screen stops and is destroyed.
 * initSlidingMenu must run before getSlidingMenu returns a menu and before lockScale is called.
 * After onDestroy the menu is null.
 */
package eu.mirirel.gui.activities;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import eu.mirirel.R;
import eu.mirirel.executor.TaskExecutor;

/**
 * The app's screens: an ActionBarSherlock activity with a sliding menu behind its content.
 * Subclasses free their views in releaseViews, which runs after their own onDestroy.
 */
public abstract class BaseActivity extends SherlockFragmentActivity {

  private SlidingMenu slidingMenu;

  /** Puts the sliding menu, whose content_frame takes the menu fragment, behind the content. */
  public void initSlidingMenu() {
    this.slidingMenu = new SlidingMenu(this);
    this.slidingMenu.setMenu(getLayoutInflater().inflate(R.layout.menu_frame, null));
    this.slidingMenu.attachToActivity(this);
  }

  public SlidingMenu getSlidingMenu() {
    return this.slidingMenu;
  }

  /** Sets how far the menu moves with the content, in tenths. */
  public void lockScale(int tenths) {
    // Divides by 10: lockScale(5) gives a scroll scale of 0.5.
    this.slidingMenu.setBehindScrollScale(tenths / 10f);
  }

  /** The sliding menu opened or closed: the action bar's items follow its state. */
  static void onMenuStateChanged(MainActivity activity) {
    // Makes the action bar rebuild its items, so they match whether the menu is now open or
    // closed.
    activity.invalidateOptionsMenu();
  }

  protected abstract void releaseViews();

  @Override
  protected void onStop() {
    super.onStop();
    // Runs as a background task, so stopping the screen doesn't wait for it.
    TaskExecutor.getInstance().execute(new IdleGcRunnable(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy, so subclass views are freed only once the platform has finished
    // tearing the screen down.
    releaseViews();
    this.slidingMenu = null;
    TaskExecutor.getInstance().execute(new DelayedGcRunnable(this));
  }
}
