/*
 * Main screen with a two-page pager: ApplicationCardsFragment on page 0 and
 * ApplicationPreferencesFragment on page 1. It sits under a sliding side menu that holds a
 * SettingsFragment, with a pull-to-refresh header and a shared ImageLoader for card icons.
 * onCreate wires the pager, menu listeners and action bar. Only when FrameworkValidatorXposed
 * reports the module active does it go on to the EULA, server lookups, log-permission grant, label
 * loading, one-shot dialogs and billing connection. As the search callback, onSelected enters a
 * search action mode that locks paging and the side menu, and onCancelled unlocks them.
 * currentPage, written by MainPageChangeListener, decides which options menu is built.
 */
package eu.mirirel.gui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.torsanor.cardui.adapter.DimenUtils;

import eu.mirirel.R;
import eu.mirirel.apicheck.FrameworkValidatorXposed;
import eu.mirirel.apicheck.RescueBootstrap;
import eu.mirirel.billing.BillingManager;
import eu.mirirel.debug.DebugSettings;
import eu.mirirel.eula.EulaDialog;
import eu.mirirel.eula.EulaListener;
import eu.mirirel.eula.EulaPreferences;
import eu.mirirel.gui.adapters.LoggingFragmentPagerAdapter;
import eu.mirirel.gui.adapters.SearchActionModeCallback;
import eu.mirirel.ui.dialog.ErrorDialog;
import eu.mirirel.gui.dialogs.FrameworkErrorDialog;
import eu.mirirel.gui.dialogs.oneshot.OneShotManager;
import eu.mirirel.gui.filter.FilterManager;
import eu.mirirel.gui.fragments.ApplicationCardsFragment;
import eu.mirirel.gui.fragments.ApplicationPreferencesFragment;
import eu.mirirel.gui.fragments.SettingsFragment;
import eu.mirirel.gui.headerscroll.HeaderScroller;
import eu.mirirel.gui.images.IconCache;
import eu.mirirel.gui.images.ImageLoader;
import eu.mirirel.gui.listeners.ScrollListenerRegistry;
import eu.mirirel.gui.listeners.TouchListenerRegistry;
import eu.mirirel.gui.pagers.DonkeyViewPager;
import eu.mirirel.gui.pullrefresh.PullRefreshHeader;
import eu.mirirel.gui.tour.ShowcaseHelper;
import eu.mirirel.logs.labels.PermissionLabels;
import eu.mirirel.server.ManagementException;
import eu.mirirel.server.ServerLocator;
import eu.mirirel.settings.search.SearchCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MainActivity extends BaseActivity implements EulaListener, SearchCallback {

  /**
   * Package-private so MainPageChangeListener can log under the same tag.
   */
  static final String TAG = MainActivity.class.getSimpleName();

  /**
   * Package-private because MainPageChangeListener reads pages from it; releaseViews clears it and
   * then nulls it.
   */
  LoggingFragmentPagerAdapter pagerAdapter;
  private DonkeyViewPager viewPager;
  private ImageLoader imageLoader;
  private PullToRefreshAttacher pullToRefreshAttacher;
  /**
   * True while the search action mode runs; while it is set, the back and menu keys are swallowed.
   */
  private final AtomicBoolean actionModeActive = new AtomicBoolean(false);
  private ActionMode actionMode;
  /**
   * Set from outside through setMenuBlocked; while true, the menu key no longer toggles the side
   * menu.
   */
  private boolean menuBlocked = false;
  /**
   * Index of the visible page, 0 or 1, kept by MainPageChangeListener; onCreateOptionsMenu adds
   * the filter item only when it is 0.
   */
  int currentPage = 0;
  /**
   * Set when onCreate starts OneShotManager.showNext, so that onAccept does not start it a second
   * time for the same instance.
   */
  private boolean eulaShown = false;

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    eu.mirirel.codec.Logger.setLevel(DebugSettings.getLogLevel(this));
    setContentView(R.layout.main_app_screen);
    initSlidingMenu();
    // The side-menu content comes from a SettingsFragment placed in content_frame, which is
    // separate from the pager pages.
    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();

    // setup imageLoader
    final Resources res = getResources();
    final int cardIconWidth = res.getDimensionPixelSize(R.dimen.card_icon_width);
    final int cardIconHeight = res.getDimensionPixelSize(R.dimen.card_icon_height);
    // The loader is sized to the card icon dimensions, and init runs only after its cache is set.
    // onPause, onResume and onDestroy later drive its exit flag and its cache.
    this.imageLoader = new ImageLoader(getApplicationContext(), cardIconWidth, cardIconHeight);
    IconCache cache = new IconCache(this, "icon_cache");
    this.imageLoader.setImageCache(cache);
    this.imageLoader.init();

    // setup viewPager
    this.viewPager = (DonkeyViewPager) findViewById(R.id.jazzy_pager);
    // The order of the addFragment calls below fixes the page indices: cards at 0 and preferences
    // at 1. getCurrentFragment, onSelected and MainPageChangeListener all rely on these indices.
    this.pagerAdapter = new LoggingFragmentPagerAdapter(getSupportFragmentManager(), this.viewPager);

    ApplicationCardsFragment applicationCardsFragment = new ApplicationCardsFragment();
    applicationCardsFragment.setController(this.imageLoader);
    this.pagerAdapter.addFragment(applicationCardsFragment);

    ApplicationPreferencesFragment applicationPreferencesFragment = new ApplicationPreferencesFragment();
    applicationPreferencesFragment.setPager(this.viewPager);
    this.pagerAdapter.addFragment(applicationPreferencesFragment);

    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.preloadPages();
    this.viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

    PullToRefreshAttacher.Options options = new PullToRefreshAttacher.Options();
    options.refreshOnUp = false;
    options.refreshScrollDistance = 0.4f;
    options.headerLayout = R.layout.ab_overlay_layout;
    options.headerTransformer = new PullRefreshHeader(MainActivity.this);
    this.pullToRefreshAttacher = PullToRefreshAttacher.get(this, options);

    // setup slidingMenu
    SlidingMenu menu = getSlidingMenu();
    menu.setMode(0);
    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    menu.setFadeDegree(0.35f);
    // This second setTouchModeAbove call overrides the one above, so the menu starts with
    // full-screen touch; MainPageChangeListener then switches it per page.
    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    // Sizes are given in dp and converted to pixels, so the 60 dp behind-offset keeps the same
    // physical width across screen densities.
    menu.setBehindOffset(DimenUtils.dpToPx(this, 60.0f));
    menu.setShadowWidth(DimenUtils.dpToPx(this, 5.0f));
    menu.setShadowDrawable(R.drawable.shadow_sliding_menu);

    // setup event listeners
    menu.setOnOpenedListener(new MainMenuOpenedListener(this));
    menu.setOnClosedListener(new MainMenuClosedListener(this));
    menu.setOnOpenListener(new MainMenuOpenListener(this));
    menu.setOnCloseListener(new MainMenuCloseListener(this));

    ActionBar actionBar = getSupportActionBar();
    actionBar.setIcon(R.drawable.ab_main_logo);
    actionBar.setTitle("");

    HeaderScroller.scrollPastActionBar(this);

    lockScale(6);

    // Without an active module only the framework error dialog is shown, and everything below,
    // including the EULA and billing, is skipped.
    if(!FrameworkValidatorXposed.isModuleActive()) {
      new FrameworkErrorDialog(this).show();
    } else {
      RescueBootstrap.scheduleCopy(getApplicationContext());

      if(!EulaPreferences.isAccepted(this)) {
        new EulaDialog(this, this).show();
      }

      // The three lookups are made only for their exceptions: a ManagementException from any of
      // them shows an ErrorDialog, and setup then continues.
      try {
        ServerLocator.getSettingsServer();
        ServerLocator.getInterceptionServer();
        ServerLocator.getManagementServer();
      } catch(ManagementException e) {
        new ErrorDialog(this, e).show();
      }
      
      PackageManager p = getPackageManager();
      // checkPermission returns 0 (PERMISSION_GRANTED) when the package holds the permission.
      boolean hasLogsPermission = (p.checkPermission("android.permission.READ_LOGS", "eu.mirirel") == 0);
      // without READ_LOGS, try to grant it through the package manager shell
      if(!hasLogsPermission) {
        Process process = null;
        try {
          process = Runtime.getRuntime().exec("pm grant eu.mirirel android.permission.READ_LOGS");
          // waitFor blocks onCreate until the pm command exits; any failure is only printed, and
          // finally always destroys a started process.
          process.waitFor();
        } catch(Throwable e) {
          e.printStackTrace();
        } finally {
          if(process != null) {
            process.destroy();
          }
        }
      }

      // Labels are loaded only when PermissionLabels is still empty.
      if(PermissionLabels.isEmpty()) {
        PermissionLabels.load(this);
      }

      // When the EULA is not yet accepted, this step is left to onAccept, which runs after the
      // dialog.
      if(EulaPreferences.isAccepted(this) && !eulaShown) {
        eulaShown = true;
        OneShotManager.showNext(this);
      }

      BillingManager.getInstance(getApplicationContext()).connect();
    }
  }

  /**
   * @return pagerAdapter.getItem(0)
   */
  public final Fragment getCurrentFragment() {
    // Page 0 is returned whatever currentPage is; the result is null once releaseViews has dropped
    // the adapter.
    return (pagerAdapter != null) ? pagerAdapter.getItem(0) : null;
  }

  /**
   * @return attacher for the pullToRefresh-library
   */
  public final PullToRefreshAttacher getPullToRefreshAttacher() {
    return this.pullToRefreshAttacher;
  }

  @Override
  public void onBackPressed() {
    // While the search action mode is active, back presses do nothing here.
    if(!this.actionModeActive.get()) {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if(keyCode == KeyEvent.KEYCODE_MENU) {
      if(!this.actionModeActive.get() && !this.menuBlocked) {
        getSlidingMenu().toggle();
      }
      // The menu key is consumed in every case, even when the toggle is suppressed.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onResume() {
    eu.mirirel.codec.Logger.info(TAG, "onResume called");
    // Pairs with onPause: loader tasks run normally again while the screen is visible.
    this.imageLoader.setExitTasksEarly(false);
    // The decor view is captured as the showcase anchor only once, the first time no anchor is
    // set.
    if(!ShowcaseHelper.isAnchored()) {
      ShowcaseHelper.captureAnchor(MainActivity.this.getWindow().getDecorView());
    }
    super.onResume();
  }

  @Override
  protected final void releaseViews() {
    this.imageLoader = null;
    this.viewPager = null;
    // pagerAdapter and pullToRefreshAttacher are used here without null checks, so releaseViews
    // expects onCreate to have set them.
    this.pagerAdapter.clearItems();
    this.pagerAdapter = null;
    this.actionMode = null;
    this.pullToRefreshAttacher.destroy();
    this.pullToRefreshAttacher = null;
    TouchListenerRegistry.getInstance().clearAll();
    ScrollListenerRegistry.getInstance().clearAll();
    FilterManager.getInstance().destroy();
    BillingManager.getInstance((Context) this).resetFeatures();
  }

  @Override
  protected void onPause() {
    eu.mirirel.codec.Logger.info(TAG, "onPause called");
    // Tells pending loader tasks to exit early and flushes the loader cache while the screen is
    // hidden.
    this.imageLoader.setExitTasksEarly(true);
    this.imageLoader.flushCache();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    eu.mirirel.codec.Logger.info(TAG, "onDestroy called");
    BillingManager.getInstance((Context) this).resetFeatures();
    this.imageLoader.closeCache();
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning false on page 1 shows no options menu there; invalidateOptionsMenu in
    // MainPageChangeListener rebuilds the menu on each page change.
    if(this.currentPage == 0) {
      menu.add(0, 0, 0, R.string.filter_open_hint).setIcon(R.drawable.ic_menu_more).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      return true;
    }
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 0:
        // enable is called only after FilterManager has been initialized, so the item does nothing
        // before then.
        if(FilterManager.isInitialized()) {
          FilterManager.getInstance().enable();
        }
        break;

      default:
        break;
    }
    return true;
  }

  @Override
  public final void onSelected() {
    // Sets the flag read by the back and menu keys, locks paging, shows the content and locks the
    // side menu, then starts the action mode with the cards fragment passed in several callback
    // roles.
    this.actionModeActive.set(true);
    this.viewPager.setPagingEnabled(false);
    ComponentName cm = getComponentName();
    // Page 0 must be the ApplicationCardsFragment for this cast to hold.
    ApplicationCardsFragment fragment = (ApplicationCardsFragment) this.pagerAdapter.getItem(0);
    getSlidingMenu().showContent(true);
    getSlidingMenu().setSlidingEnabled(false);
    SearchActionModeCallback actionModeCallback = new SearchActionModeCallback(fragment, this, fragment, fragment, cm, this.imageLoader, fragment.getCardsView());
    this.actionMode = startActionMode(actionModeCallback);
  }

  @Override
  public final void onCancelled() {
    // Reverses the three locks set in onSelected.
    this.actionModeActive.set(false);
    this.viewPager.setPagingEnabled(true);
    getSlidingMenu().setSlidingEnabled(true);
  }

  public final void setMenuBlocked(boolean menuBlocked) {
    this.menuBlocked = menuBlocked;
  }

  @Override
  public final void onAccept() {
    eu.mirirel.codec.Logger.info(TAG, "EULER ACCEPTED!");
    // Writes accepted=true to the private "epref" preferences with a blocking commit before going
    // on.
    SharedPreferences.Editor editor = MainActivity.this.getSharedPreferences("epref", MODE_PRIVATE).edit();
    editor.putBoolean("accepted", true);
    editor.commit();
    if(!eulaShown) {
      OneShotManager.showNext(MainActivity.this);
    }
  }

  @Override
  public final void onDecline() {
    eu.mirirel.codec.Logger.info(TAG, "EULER DECLINED");
    SharedPreferences.Editor editor = MainActivity.this.getSharedPreferences("epref", MODE_PRIVATE).edit();
    editor.putBoolean("accepted", false);
    editor.commit();
    // Declining records false and closes the activity.
    finish();
  }
}
